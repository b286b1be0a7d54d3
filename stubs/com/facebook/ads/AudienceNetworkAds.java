/*
 * Stand-in for Meta's Audience Network SDK, which can't be had here: the app never runs in its
 * ad process.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static boolean isInAdsProcess(Context context) {
        // Always false here, whatever the process.
        return false;
    }
}

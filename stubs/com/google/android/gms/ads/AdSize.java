/*
 * Stand-in for Google Mobile Ads, which can't be had here: a plain ad service that loads
 * instantly, shows nothing and earns nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as asked and a standard 50 dp high.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The library derives the height from the screen; here it never varies.
        return new AdSize(width, 50);
    }
}

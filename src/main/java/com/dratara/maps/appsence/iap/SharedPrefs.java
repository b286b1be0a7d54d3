/*
 * Writes one string setting into the preferences file named by InAppPurchase.PREF_FILE; apply()
 * saves it in the background, so the call doesn't block.
 */
package com.dratara.maps.appsence.iap;

import android.content.Context;

/**
 * Stores the offer's string settings in the app's preferences file, "mypref".
 */
public class SharedPrefs {

    public static void setSomeStringValue(Context context, String key, String value) {
        context.getSharedPreferences(InAppPurchase.PREF_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

/*
 * Holds the app-private "mypref" preferences, the file where the tests keep the isPurchased flag.
 */
package com.dratara.maps.appsence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, "mypref".
 */
public class PrefManager {

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }
}

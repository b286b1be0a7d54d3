package com.dratara.maps.appsence;

/**
 * App-wide flags.
 */
public class Constant {

    /**
     * True once a splash ad has been shown; it moves the interstitial cycle of the mode cards.
     */
    public static boolean isSplashAdLoaded = false;
}

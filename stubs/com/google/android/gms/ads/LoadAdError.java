/*
 * Stand-in for Google Mobile Ads, which can't be had here: a plain ad service that loads
 * instantly, shows nothing and earns nothing.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

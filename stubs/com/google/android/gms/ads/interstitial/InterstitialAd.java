/*
 * Stand-in for Google Mobile Ads, which can't be had here: a plain ad service that loads
 * instantly, shows nothing and earns nothing.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A full-screen ad: showing it reports it shown, then dismissed, or the failure set.
 */
public class InterstitialAd {

    private FullScreenContentCallback callback;

    private static LoadAdError loadError;

    private static AdError showError;

    /**
     * Makes every later load fail with error, or succeed again when it is null.
     */
    public static void setLoadError(LoadAdError error) {
        loadError = error;
    }

    /**
     * Makes every later show fail with error, or succeed again when it is null.
     */
    public static void setShowError(AdError error) {
        showError = error;
    }

    /**
     * Answers on the main looper, as the real service does: failed with the error set, else loaded.
     */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        final LoadAdError error = loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onAdLoaded(new InterstitialAd());
                } else {
                    callback.onAdFailedToLoad(error);
                }
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null && showError != null) {
            callback.onAdFailedToShowFullScreenContent(showError);
        } else if (callback != null) {
            // Both callbacks fire at once inside show, while the library reports dismissal only
            // when the user closes the ad.
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}

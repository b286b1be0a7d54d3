/*
 * Inflates the home layout and wires its two buttons to start StandardModeCompass and
 * InAppPurchase. It also holds count_ad, which lives for the whole process because it is static
 * and nothing here resets it.
 */
package com.dratara.maps.appsence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratara.maps.appsence.iap.InAppPurchase;

/**
 * Home screen: one button opens the compass, the other the ads-free offer.
 */
public class HomeScreenActivity extends Activity {

    /**
     * App-wide count of mode-card taps that decides when an interstitial is shown.
     */
    public static int count_ad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which would otherwise return null and make
        // setOnClickListener throw.
        setContentView(R.layout.activity_home_screen);
        findViewById(R.id.open_compass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), StandardModeCompass.class));
            }
        });
        findViewById(R.id.open_ads_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), InAppPurchase.class));
            }
        });
    }
}

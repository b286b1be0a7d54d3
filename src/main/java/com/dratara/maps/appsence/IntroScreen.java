/*
 * Shows nothing itself: it starts HomeScreenActivity and finishes, so Back from the home screen
 * doesn't return here.
 */
package com.dratara.maps.appsence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: opens the home screen and closes itself.
 */
public class IntroScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
        finish();
    }
}

package com.dratara.maps.appsence;

import android.app.Activity;

/**
 * A compass mode screen opened from a card of the compass screen; the manifest names the mode.
 */
public class CompassMode extends Activity {
}

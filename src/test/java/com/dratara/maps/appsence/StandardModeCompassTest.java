/*
 * Robolectric tests of the compass screen StandardModeCompass. They cover heading text and dial
 * rotation from the orientation sensor, location display and permission handling, the banner and
 * interstitial ads a non-purchaser sees, and navigation from the mode cards and Back. Each test
 * opens a fresh screen. The static ad counter and splash flag are reset before each test, and the
 * load and show errors of InterstitialAd are cleared after it, because all of these outlive one
 * screen and would shift the next test's results.
 */
package com.dratara.maps.appsence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandardModeCompassTest {

    /**
     * CARDS, TARGETS and EVENTS are parallel arrays: index i pairs a card with the activity it
     * opens and the analytics event it logs, e.g. index 2 is night_mode, NightModeActivity and
     * Compass_Night_Mode.
     */
    private static final int[] CARDS = {R.id.camera_mode, R.id.telescope_mode, R.id.night_mode};
    private static final Class<?>[] TARGETS = {CameraModeActivity.class, CompassMode.class, NightModeActivity.class};
    private static final String[] EVENTS = {"Compass_Camera_Mode", "Compass_Telescope_Mode", "Compass_Night_Mode"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAppWideState() {
        // count_ad is static, so without this reset an earlier test's clicks would shift which
        // click shows an ad.
        HomeScreenActivity.count_ad = 0;
        Constant.isSplashAdLoaded = false;
    }

    @After
    public void loadAdsAgain() {
        InterstitialAd.setLoadError(null);
        InterstitialAd.setShowError(null);
    }

    private StandardModeCompass open() {
        // setup() runs create, start and resume, so tests add sensors, grant permissions or set
        // the purchase flag before calling it.
        return Robolectric.buildActivity(StandardModeCompass.class).setup().get();
    }

    private void purchased() {
        // commit() writes synchronously, so the next screen opened already reads isPurchased as
        // true; mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("mypref", 0).edit().putBoolean("isPurchased", true).commit();
    }

    private Sensor addOrientationSensor() {
        // Registers a TYPE_ORIENTATION sensor with the shadow SensorManager so that a listener the
        // screen registers on it can receive events.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    private String headingAfter(StandardModeCompass compass, Sensor sensor, float azimuth) {
        // The first value is the azimuth in degrees, which the heading text is built from; pitch
        // and roll are left at 0.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{azimuth, 0, 0}).setTimestamp(1).build());
        // The text is read right away because the shadow delivers sensor events synchronously to
        // listeners.
        return ((TextView) compass.findViewById(R.id.tvHeading)).getText().toString();
    }

    /** Clicks a card, lets the ad (if any) load and close, and tells whether the loading dialog showed. */
    private boolean clickShowsAd(StandardModeCompass compass, int card) {
        // Counting dialogs before the click means only a dialog opened by this click counts as the
        // ad's loading dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        compass.findViewById(card).performClick();
        boolean shown = ShadowDialog.getShownDialogs().size() > dialogs;
        if (shown) {
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Idling the main looper runs the queued ad load, show and dismiss callbacks, after which
        // the loading dialog must be closed.
        shadowOf(Looper.getMainLooper()).idle();
        if (shown) {
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        return shown;
    }

    private String nextStarted(StandardModeCompass compass) {
        // getNextStartedActivity pops the intent, so each call returns the next start, or null
        // once none is left.
        Intent next = shadowOf(compass).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void headingReadingSetsTextAndTurnsDial() {
        Sensor sensor = addOrientationSensor();
        StandardModeCompass compass = open();

        // 90 degrees falls in the E band; the text has a leading space and one decimal place.
        assertEquals(" 90.0\u00b0E", headingAfter(compass, sensor, 90));
        assertTrue(compass.findViewById(R.id.imageViewCompass).getAnimation() instanceof RotateAnimation);
    }

    @Test
    public void headingBandEdgesAndRounding() {
        Sensor sensor = addOrientationSensor();
        StandardModeCompass compass = open();
        // Each pair is an azimuth and its expected text; the bands are 45 degrees wide around the
        // eight directions. 22 stays N while 22.5 shows as 23.0 with NE, and 359.6 shows as 360.0
        // with N, so 360 counts as north.
        Object[][] cases = {{0f, "0.0\u00b0N"}, {22f, "22.0\u00b0N"}, {23f, "23.0\u00b0NE"}, {67f, "67.0\u00b0NE"},
                {68f, "68.0\u00b0E"}, {112f, "112.0\u00b0E"}, {113f, "113.0\u00b0SE"}, {157f, "157.0\u00b0SE"},
                {158f, "158.0\u00b0S"}, {202f, "202.0\u00b0S"}, {203f, "203.0\u00b0SW"}, {247f, "247.0\u00b0SW"},
                {248f, "248.0\u00b0W"}, {292f, "292.0\u00b0W"}, {293f, "293.0\u00b0NW"}, {337f, "337.0\u00b0NW"},
                {338f, "338.0\u00b0N"}, {359.6f, "360.0\u00b0N"}, {22.5f, "23.0\u00b0NE"}};
        for (Object[] c : cases) {
            assertEquals(" " + c[1], headingAfter(compass, sensor, (Float) c[0]));
        }
    }

    @Test
    public void missingCompassFeatureWarnsAndScreenStillWorks() {
        Sensor sensor = addOrientationSensor();
        StandardModeCompass compass = open();
        // Robolectric reports no compass feature by default, so the screen warns, yet the added
        // orientation sensor still drives the heading.
        assertEquals("Couldn't support your device, You have no Compass Sensors", ShadowToast.getTextOfLatestToast());
        assertEquals(" 180.0\u00b0S", headingAfter(compass, sensor, 180));

        ShadowToast.reset();
        // ShadowToast.reset clears the earlier toast, so assertNull checks only the second
        // opening, which has FEATURE_SENSOR_COMPASS declared.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        open();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationShowsOnceGrantedAndStopsOnPause() {
        // The permission is granted before setup so the screen can register for location updates
        // while it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        org.robolectric.android.controller.ActivityController<StandardModeCompass> controller =
                Robolectric.buildActivity(StandardModeCompass.class).setup();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        // simulateLocation delivers the fix to registered listeners; idling runs any posted UI
        // update before txtLat is read.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Latitude:52.5, Longitude:13.25", ((TextView) controller.get().findViewById(R.id.txtLat)).getText().toString());
        // Pausing must remove the location listener, so no updates reach a paused screen.
        controller.pause();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutLocationPermissionItIsRequestedAndNoListenerRegistered() {
        StandardModeCompass compass = open();

        // Without the grant, the screen asks only for fine location and registers no listener.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(compass).getLastRequestedPermission().requestedPermissions);
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void bannerOnlyForNonPurchaser() {
        ViewGroup banner = open().findViewById(R.id.adaptive_banner);
        // Idling first lets anything the screen posts while setting up the banner run before its
        // children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        purchased();
        // A purchaser's screen leaves the banner container empty.
        assertEquals(0, ((ViewGroup) open().findViewById(R.id.adaptive_banner)).getChildCount());
    }

    @Test
    public void eachCardLogsItsEventAndOpensItsModeAfterTheAd() {
        for (int i = 0; i < CARDS.length; i++) {
            // Resetting per card makes each card's first click count 1, which shows an ad when
            // there is no splash ad.
            HomeScreenActivity.count_ad = 0;
            StandardModeCompass compass = open();
            // Clearing the log makes get(0) the event logged by this click, not one logged while
            // the screen opened.
            ShadowLog.clear();

            assertTrue(clickShowsAd(compass, CARDS[i]));
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith(EVENTS[i]));
            assertEquals(TARGETS[i].getName(), nextStarted(compass));
        }
    }

    @Test
    public void purchaserOpensModesStraightWithoutAdOrCount() {
        purchased();
        StandardModeCompass compass = open();
        for (int i = 0; i < CARDS.length; i++) {
            assertFalse(clickShowsAd(compass, CARDS[i]));
            assertEquals(TARGETS[i].getName(), nextStarted(compass));
        }
        // Purchasers never advance the shared counter.
        assertEquals(0, HomeScreenActivity.count_ad);
    }

    @Test
    public void adCycleOnSharedCounterWithAndWithoutSplashAd() {
        for (boolean splash : new boolean[]{false, true}) {
            Constant.isSplashAdLoaded = splash;
            for (int i = 0; i < CARDS.length; i++) {
                HomeScreenActivity.count_ad = 0;
                StandardModeCompass compass = open();
                for (int count = 1; count <= 8; count++) {
                    // Expected ad clicks follow the click count modulo 4 from a zero counter:
                    // without a splash ad the 1st and 5th clicks show one, with a splash ad the
                    // 4th and 8th, e.g. count 5 gives 5 % 4 == 1.
                    boolean adDue = splash ? count % 4 == 0 : count % 4 == 1;
                    assertEquals("count " + count + " splash " + splash, adDue, clickShowsAd(compass, CARDS[i]));
                    // Every click opens the mode, whether or not an ad showed.
                    assertEquals(TARGETS[i].getName(), nextStarted(compass));
                }
            }
        }
    }

    @Test
    public void failedAdLoadStillOpensTheMode() {
        // The ad fails to load, yet the loading dialog still shows and closes and the mode still
        // opens.
        InterstitialAd.setLoadError(new LoadAdError());
        StandardModeCompass compass = open();

        assertTrue(clickShowsAd(compass, R.id.night_mode));
        assertEquals(NightModeActivity.class.getName(), nextStarted(compass));
    }

    @Test
    public void adThatFailsToShowStillOpensEachMode() {
        InterstitialAd.setShowError(new AdError());
        for (boolean splash : new boolean[]{false, true}) {
            Constant.isSplashAdLoaded = splash;
            for (int i = 0; i < CARDS.length; i++) {
                // With a splash ad a counter of 3 makes the first click the 4th, which is due an
                // ad; without one, 0 makes the first click due.
                HomeScreenActivity.count_ad = splash ? 3 : 0;
                StandardModeCompass compass = open();

                assertTrue(clickShowsAd(compass, CARDS[i]));
                assertEquals(TARGETS[i].getName(), nextStarted(compass));
            }
        }
    }

    @Test
    public void backOpensHomeAndFinishes() {
        StandardModeCompass compass = open();
        // Back must start HomeScreenActivity and finish this screen.
        compass.onBackPressed();

        assertEquals(HomeScreenActivity.class.getName(), nextStarted(compass));
        assertTrue(compass.isFinishing());
    }
}

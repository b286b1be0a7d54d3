/*
 * Runs a compass screen that turns a compass image to match the device heading and shows the
 * heading in degrees with a compass point, plus the current GPS position. Sensor and GPS listeners
 * are registered in onResume and removed in onPause, so readings arrive only while the screen is
 * in front. Each heading reading goes through onSensorChanged, which labels it with getDegToGeo
 * and animates the image from the angle kept in currentDegree. Taps on three mode cards log an
 * analytics event and open another screen. For users without the stored purchase flag, an
 * interstitial ad is shown before some of these openings, based on a counter shared across
 * screens, and a width-fitted banner is loaded.
 */
package com.dratara.maps.appsence;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The activity is its own sensor, location and click listener, so all device readings and card
 * taps arrive at this one instance, and onPause unregisters it by passing this.
 */
public class StandardModeCompass extends Activity implements SensorEventListener, LocationListener, View.OnClickListener {

    ImageView image;
    TextView tvHeading;
    /**
     * Rotation in degrees that the compass image was last animated to. It is the negated heading,
     * so a heading of 90 leaves -90 here, and it is the start angle of the next animation. It
     * starts at 0, the image's unrotated pose.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    private LocationManager mLocationManager;
    TextView txtLat;
    CardView camera_mode,telescope_mode,night_mode;
    RelativeLayout layout;
    private FrameLayout adContainerView;
    private AdView adView_banner;
    /**
     * Read once in onCreate from the "isPurchased" preference and not reread, so a change to that
     * preference only takes effect when the activity is created again. When true, the banner and
     * every interstitial in onClick are skipped.
     */
    boolean temp_purchase;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private PrefManager prf;
    /**
     * Holds the interstitial that has just loaded in onClick, so its full-screen callback can
     * clear it. It is set to null when loading or showing fails.
     */
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle params;
    /**
     * Loading dialog shown while an interstitial loads. Each ad attempt replaces it with a new
     * Dialog, and both load callbacks dismiss whichever dialog the field holds at that moment.
     */
    private Dialog adDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_mode_compass);
        AudienceNetworkAds.isInAdsProcess(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        prf = new PrefManager(getApplicationContext());
        // The purchase flag lives in the private "mypref" preferences file. A missing key reads as
        // false, so a user with no stored flag is treated as not purchased and sees ads.
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        temp_purchase = sharedPreferences.getBoolean("isPurchased", false);
        // The Mobile Ads SDK is initialised before loadBanner builds its first request.
        MobileAds.initialize(this);


        adContainerView = findViewById(R.id.adaptive_banner);
        // Only users without the purchase flag get a banner; for purchasers the container stays as
        // the layout inflated it.
        if (!temp_purchase)
        loadBanner();


        camera_mode = findViewById(R.id.camera_mode);
        telescope_mode = findViewById(R.id.telescope_mode);
        night_mode = findViewById(R.id.night_mode);
        // All three mode cards share this activity as their click listener, and onClick tells them
        // apart by view id.
        camera_mode.setOnClickListener(this);
        telescope_mode.setOnClickListener(this);
        night_mode.setOnClickListener(this);

        image = findViewById(R.id.imageViewCompass);
        // TextView that will tell the user what degree is he heading
        tvHeading = findViewById(R.id.tvHeading);
        txtLat = findViewById(R.id.txtLat);
        // Only the manager reference is taken here. Updates are requested in onResume, after the
        // permission check there.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The permission result is not handled here. Location updates start only when onResume
        // next finds the permission granted, so denying it leaves the position text unchanged
        // while the compass keeps working.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);


        // initialize your android device sensor capabilities
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            Log.d("COMPASS_SENSOR", "Device has no compass");
            Toast.makeText(this,"Couldn't support your device, You have no Compass Sensors",Toast.LENGTH_LONG).show();

            // your device don't support compass
        }
        // Fetched last in onCreate but first used in onResume, which the activity lifecycle runs
        // after onCreate.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    /**
     * Starts both data sources each time the activity comes to the front. The orientation sensor
     * is registered at game rate, and its first value feeds onSensorChanged as the heading; GPS
     * updates are added when allowed. onPause undoes both, so each resume is paired with one
     * pause.
     */
    protected void onResume() {
        super.onResume();

        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
        // The fine-location permission is checked again at each resume because it may have been
        // granted or revoked since onCreate. With a minimum time of 0 and a minimum distance of 0,
        // every GPS fix the provider reports is passed to onLocationChanged.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
        // removeUpdates is called whether or not onResume requested updates, for example when the
        // permission was missing.
        mLocationManager.removeUpdates(this);
    }


    /**
     * Turns one orientation reading into the heading label and an image rotation. values[0] is the
     * angle around the z-axis in degrees. Math.round yields a whole number that is widened back to
     * float, so the label and rotation move in one-degree steps.
     */
    public void onSensorChanged(SensorEvent event) {

        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // For a reading of 45.6 the rounding gives 46.0, and Float.toString makes "46.0". The
        // label is then a space, "46.0", the 0x00B0 character and "NE" from getDegToGeo.
        tvHeading.setText(" "+Float.toString(degree)+(char)0x00B0+getDegToGeo(degree));


        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // how long the animation will take place
        ra.setDuration(210);
        // keep the final rotation after the animation ends
        ra.setFillAfter(true);
        // Start the animation
        image.startAnimation(ra);
        // Stored negated to match the animation's end angle, and the next event starts from here.
        // With a previous heading of 350 and a new one of 10, the image turns from -350 to -10, a
        // sweep of 340 degrees within 210 ms. Each new event starts a fresh animation on the
        // image, replacing any that is still running.
        currentDegree = -degree;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Shows both coordinates as decimal degrees using Java's default double-to-string
        // formatting, all in the single txtLat view.
        txtLat.setText("Latitude:" + location.getLatitude() + ", Longitude:" + location.getLongitude());
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not in use
    }

    /**
     * The three provider callbacks only log under the "Latitude" tag. When GPS is disabled, the
     * last coordinates shown stay on screen because txtLat is not cleared.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Latitude", "disable");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Latitude", "enable");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Latitude", "status");
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_mode:

                // A fresh Bundle is built on every tap; the params field is not reused between
                // events. VALUE is 1 for camera, 2 for telescope and 3 for night mode, so the
                // three events can be told apart by value as well as by name.
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Maps & Navigations");
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Camera_Mode");
                params.putLong(FirebaseAnalytics.Param.VALUE, 1);
                mFirebaseAnalytics.logEvent("Compass_Camera_Mode", params);

                // The purchase path skips the counter entirely, so taps by purchasers do not
                // advance the ad rotation shared with other screens.
                if (temp_purchase) {
                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                } else {
                    // Constant.isSplashAdLoaded selects which counter residue triggers an ad and
                    // which ad unit is used. When it is false, ads use unit 1 on residue 1; when
                    // it is true, they use unit 2 on residue 0.
                    if (!Constant.isSplashAdLoaded) {

                        // count_ad is a static field of HomeScreenActivity, so taps here and on
                        // other screens that change it advance the same rotation. It is
                        // incremented before the test, so the tap that moves it is the one judged.
                        HomeScreenActivity.count_ad++;
                        // An ad is shown on every fourth increment. If the counter was 0 before
                        // the first tap, taps 1, 5 and 9 show an ad here, and taps 2, 3 and 4 open
                        // the target directly.
                        if (HomeScreenActivity.count_ad % 4 == 1) {

                            // The ad_dialog layout is shown on a transparent window background
                            // while the request is in flight, replacing any previous dialog held
                            // in adDialog.
                            adDialog = new Dialog(this);
                            adDialog.setContentView(R.layout.ad_dialog);
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.show();
                            // Making the dialog non-cancelable stops back or outside taps from
                            // closing it, so it only goes away through one of the two load
                            // callbacks below.
                            adDialog.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // The load is asynchronous. This method returns at once, and
                            // navigation to the target happens later inside one of the callbacks,
                            // not on this click.
                            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_1", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    super.onAdLoaded(interstitialAd);
                                    // The dialog is dismissed before the ad is shown, so it does
                                    // not sit over the interstitial or remain once the ad closes.
                                    adDialog.dismiss();
                                    // The mediation adapter name is read once at load time and
                                    // kept in a final local, so every paid event from this ad
                                    // reports the same network.
                                    final String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                    // Each paid impression is logged as "paid_ad_impression" with
                                    // the value in micros, the currency, the precision type, the
                                    // ad unit string and the network name. Revenue analytics
                                    // depend on these exact keys.
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("valuemicros", adValue.getValueMicros());
                                            bundle.putString("currency", adValue.getCurrencyCode());
                                            bundle.putInt("precision", adValue.getPrecisionType());
                                            bundle.putString("adunitid", "YOUR_INTERSTITIAL_AD_UNIT_ID_1");
                                            bundle.putString("network", mediationAdapterClassName);
                                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                        }
                                    });
                                    mInterstitialAd = interstitialAd;
                                    // The full-screen callback must be set before show, because
                                    // the dismiss and failed-to-show events are what move the user
                                    // on to CameraModeActivity once the ad appears.
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // The target starts only after the user closes the ad,
                                            // so the ad is never skipped silently on this path.
                                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // A failed show clears the stored ad and still opens
                                            // the target, so the tap is never lost.
                                            mInterstitialAd = null;
                                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    // mInterstitialAd was just assigned from the loaded ad, so
                                    // this check normally takes the show branch.
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(StandardModeCompass.this);
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    mInterstitialAd = null;
                                    // On a failed load the user waits only for the dialog and then
                                    // goes to the target without an ad. mInterstitialAd stays
                                    // null, so there is no stale ad to show later.
                                    adDialog.dismiss();
                                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                }
                            });
                        } else {
                            // Not an ad turn for the counter, so the target opens at once.
                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                        }
                    }else {

                        HomeScreenActivity.count_ad++;
                        // In the isSplashAdLoaded branch the ad falls on residue 0 instead of 1.
                        // From a counter of 0, that is taps 4, 8 and 12, so the first three taps
                        // after start open the target directly.
                        if (HomeScreenActivity.count_ad % 4 == 0) {

                            adDialog = new Dialog(this);
                            adDialog.setContentView(R.layout.ad_dialog);
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.show();
                            adDialog.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Same flow as the unit-1 load above, but with ad unit 2; that string
                            // is also written into each paid-impression event.
                            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    super.onAdLoaded(interstitialAd);
                                    adDialog.dismiss();
                                    final String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("valuemicros", adValue.getValueMicros());
                                            bundle.putString("currency", adValue.getCurrencyCode());
                                            bundle.putInt("precision", adValue.getPrecisionType());
                                            bundle.putString("adunitid", "YOUR_INTERSTITIAL_AD_UNIT_ID_2");
                                            bundle.putString("network", mediationAdapterClassName);
                                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                        }
                                    });
                                    mInterstitialAd = interstitialAd;
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // The target is still CameraModeActivity, matching the
                                            // card that was tapped.
                                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            mInterstitialAd = null;
                                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(StandardModeCompass.this);
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    mInterstitialAd = null;
                                    adDialog.dismiss();
                                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                                }
                            });
                        } else {
                            // Non-ad turn in the isSplashAdLoaded branch, which opens the camera
                            // screen directly.
                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                        }
                    }
                }
                break;

            case R.id.night_mode:
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Maps & Navigations");
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Night_Mode");
                // Night mode logs VALUE 3 under its own event name and then follows the same
                // purchase and counter rules as camera mode, with NightModeActivity as every
                // target.
                params.putLong(FirebaseAnalytics.Param.VALUE, 3);
                mFirebaseAnalytics.logEvent("Compass_Night_Mode", params);

                if (temp_purchase) {
                    startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                } else {
                    if (!Constant.isSplashAdLoaded) {

                        HomeScreenActivity.count_ad++;
                        // Night-mode taps advance the same shared counter as the other cards, so
                        // whether this tap shows an ad depends on all earlier counted taps, not
                        // only on night-mode ones.
                        if (HomeScreenActivity.count_ad % 4 == 1) {
                            adDialog = new Dialog(this);
                            adDialog.setContentView(R.layout.ad_dialog);
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.show();
                            adDialog.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Unit-1 load for night mode, in which every callback outcome leads to
                            // NightModeActivity.
                            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_1", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    super.onAdLoaded(interstitialAd);
                                    adDialog.dismiss();
                                    final String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("valuemicros", adValue.getValueMicros());
                                            bundle.putString("currency", adValue.getCurrencyCode());
                                            bundle.putInt("precision", adValue.getPrecisionType());
                                            bundle.putString("adunitid", "YOUR_INTERSTITIAL_AD_UNIT_ID_1");
                                            bundle.putString("network", mediationAdapterClassName);
                                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                        }
                                    });
                                    mInterstitialAd = interstitialAd;
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // After the ad is dismissed, night mode opens, as on
                                            // the direct path.
                                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            mInterstitialAd = null;
                                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(StandardModeCompass.this);
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    mInterstitialAd = null;
                                    adDialog.dismiss();
                                    // A failed load still opens night mode after the dialog
                                    // closes.
                                    startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                }
                            });
                        } else {
                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                        }
                    } else {

                        HomeScreenActivity.count_ad++;
                        // Residue 0 triggers the ad here, as in the camera branch's
                        // isSplashAdLoaded path.
                        if (HomeScreenActivity.count_ad % 4 == 0) {
                            adDialog = new Dialog(this);
                            adDialog.setContentView(R.layout.ad_dialog);
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.show();
                            adDialog.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Unit-2 load for night mode, in which every outcome again ends at
                            // NightModeActivity.
                            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    super.onAdLoaded(interstitialAd);
                                    adDialog.dismiss();
                                    final String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("valuemicros", adValue.getValueMicros());
                                            bundle.putString("currency", adValue.getCurrencyCode());
                                            bundle.putInt("precision", adValue.getPrecisionType());
                                            bundle.putString("adunitid", "YOUR_INTERSTITIAL_AD_UNIT_ID_2");
                                            bundle.putString("network", mediationAdapterClassName);
                                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                        }
                                    });
                                    mInterstitialAd = interstitialAd;
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            mInterstitialAd = null;
                                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(StandardModeCompass.this);
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    mInterstitialAd = null;
                                    adDialog.dismiss();
                                    startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                                }
                            });
                        } else {
                            // Non-ad turn, which opens night mode directly.
                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                        }
                    }
                }
                break;

            case R.id.telescope_mode:
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Maps & Navigations");
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Telescope_Mode");
                // The telescope card logs VALUE 2 and, on every path below, opens CompassMode.
                params.putLong(FirebaseAnalytics.Param.VALUE, 2);
                mFirebaseAnalytics.logEvent("Compass_Telescope_Mode", params);

                if (temp_purchase) {
                    // Purchasers reach CompassMode without touching the counter.
                    startActivity(new Intent(getApplicationContext(), CompassMode.class));
                } else {
                    if (!Constant.isSplashAdLoaded) {

                        HomeScreenActivity.count_ad++;
                        // The counter rule is the same as for the other cards: residue 1 triggers
                        // the ad when isSplashAdLoaded is false.
                        if (HomeScreenActivity.count_ad % 4 == 1) {
                            adDialog = new Dialog(this);
                            adDialog.setContentView(R.layout.ad_dialog);
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.show();
                            adDialog.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Unit-1 load for the telescope card, in which all outcomes lead to
                            // CompassMode.
                            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_1", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    super.onAdLoaded(interstitialAd);
                                    adDialog.dismiss();
                                    final String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("valuemicros", adValue.getValueMicros());
                                            bundle.putString("currency", adValue.getCurrencyCode());
                                            bundle.putInt("precision", adValue.getPrecisionType());
                                            bundle.putString("adunitid", "YOUR_INTERSTITIAL_AD_UNIT_ID_1");
                                            bundle.putString("network", mediationAdapterClassName);
                                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                        }
                                    });
                                    mInterstitialAd = interstitialAd;
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // After the ad is dismissed, CompassMode opens.
                                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            mInterstitialAd = null;
                                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(StandardModeCompass.this);
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    mInterstitialAd = null;
                                    adDialog.dismiss();
                                    // A failed load opens CompassMode once the dialog is
                                    // dismissed.
                                    startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                }
                            });
                        } else {
                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                        }
                    }else {

                        HomeScreenActivity.count_ad++;
                        // Residue 0 triggers the unit-2 ad when isSplashAdLoaded is true.
                        if (HomeScreenActivity.count_ad % 4 == 0) {
                            adDialog = new Dialog(this);
                            adDialog.setContentView(R.layout.ad_dialog);
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.show();
                            adDialog.setCancelable(false);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // Unit-2 load for the telescope card, in which all outcomes lead to
                            // CompassMode.
                            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    super.onAdLoaded(interstitialAd);
                                    adDialog.dismiss();
                                    final String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("valuemicros", adValue.getValueMicros());
                                            bundle.putString("currency", adValue.getCurrencyCode());
                                            bundle.putInt("precision", adValue.getPrecisionType());
                                            bundle.putString("adunitid", "YOUR_INTERSTITIAL_AD_UNIT_ID_2");
                                            bundle.putString("network", mediationAdapterClassName);
                                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                        }
                                    });
                                    mInterstitialAd = interstitialAd;
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            mInterstitialAd = null;
                                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(StandardModeCompass.this);
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    mInterstitialAd = null;
                                    adDialog.dismiss();
                                    startActivity(new Intent(getApplicationContext(), CompassMode.class));
                                }
                            });
                        } else {
                            // Non-ad turn, which opens CompassMode directly.
                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                        }
                    }
                }
                break;
        }

    }

    /**
     * Builds a banner in code, not in the layout, so its size can follow the current screen width.
     * It is called only from onCreate and only for users without the purchase flag.
     */
    private void loadBanner() {
        adView_banner = new AdView(this);
        adView_banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Clearing the container first ensures it holds only this banner, even if the method were
        // called again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The adaptive size is set before loadAd, since an AdView needs its size before the first
        // load.
        adView_banner.setAdSize(adSize);
        adView_banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The adapter name and paid listener are set on each successful load. A later
                // refresh replaces the listener, so the network reported matches the latest load.
                final String mediationAdapterClassName = adView_banner.getResponseInfo().getMediationAdapterClassName();
                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", "YOUR_BANNER_AD_UNIT_ID");
                        bundle.putString("network", mediationAdapterClassName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                    }
                });
            }
        });
        // The request is sent last, after the view is attached, sized and given its listener, so
        // the first onAdLoaded already finds the listener in place.
        adView_banner.loadAd(adRequest);


    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, whose width is the
     * full display width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp, and the cast truncates. For example, 1080 px at
        // density 2.75 is 392.7, which becomes 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Maps a heading in degrees to one of eight 45-degree compass points centred on N, NE, E and
     * so on. The two-sided checks leave no gaps for whole numbers: 22 is N, 23 is NE, 67 is NE, 68
     * is E, 337 is NW and 338 is N.
     */
    private String getDegToGeo(float degree) {
        // North covers both ends of the circle. With the whole numbers onSensorChanged passes, 0
        // to 22 and 338 and above give "N", and any negative value would also give "N".
        if (degree < 23 || degree > 337) return "N";
        // Because the previous check returned for values under 23, the lower bound here only
        // matters for non-whole inputs such as 22.5, which still fall to "N" above.
        if (degree > 22 && degree < 68) return "NE";
        if (degree > 67 && degree < 113) return "E";
        if (degree > 112 && degree < 158) return "SE";
        if (degree > 157 && degree < 203) return "S";
        if (degree > 202 && degree < 248) return "SW";
        if (degree > 247 && degree < 293) return "W";
        if (degree > 292 && degree < 338) return "NW";
        // For the whole-number values onSensorChanged supplies, one of the eight checks above
        // always matches, so the empty string is not reached from that caller.
        return "";
    }
}

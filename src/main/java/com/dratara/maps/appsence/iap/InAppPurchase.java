/*
 * Shows an ad-free purchase screen and drives a Play Billing purchase. onCreate fetches the remote
 * config "offer_pack" JSON on a worker pool; on success it stores the pack ids and share text,
 * sets offer_active, then starts the billing connection. Once billing is ready, it checks owned
 * purchases and loads product details, without launching a flow, to fill the prices and discount.
 * purchase() repeats the details query with launching on. Purchases from the owned query and from
 * onPurchasesUpdated both go through handlePurchase, which checks signatures, acknowledges, and
 * stores the bought flag in shared preferences, opening IntroScreen when it is set true.
 */
package com.dratara.maps.appsence.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratara.maps.appsence.HomeScreenActivity;
import com.dratara.maps.appsence.IntroScreen;
import com.dratara.maps.appsence.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchase extends Activity implements PurchasesUpdatedListener {

    /**
     * Fixed SKUs sent to querySkuDetailsAsync and matched against each purchase's SKUs in
     * handlePurchase.
     */
    public static final String PRODUCT_ID = "gps_ads_free";
    public static final String OFFER_ID = "gps_offer_pack";
    /**
     * The boolean under PURCHASE_KEY in the PREF_FILE preferences is the ad-free flag read by
     * getPurchaseValueFromPref and written by savePurchaseValueToPref.
     */
    public static final String PURCHASE_KEY = "isPurchased";
    public static final String PREF_FILE = "mypref";

    FirebaseInterface firebaseInterface;
    FirebaseRemoteConfig firebaseRemoteConfig;
    JSONObject offerPackJson;
    /**
     * Prices in micros (millionths of the currency unit) copied from SkuDetails; both stay 0 until
     * the details query returns, and update_offers divides by the original price.
     */
    long original_price_in_micros = 0, offer_price_in_micros = 0;
    /**
     * Set from the remote config pack; decides whether OFFER_ID is queried and whether the offer
     * or the original product goes into the billing flow.
     */
    boolean offer_active;
    private BillingClient billingClient;
    private SkuDetails originalProduct, offerProduct;
    TextView purchaseStatus, restore;
    ImageView close;
    Button purchaseButton, skip, tv_percent;
    ProgressBar iap_loading_progress;
    private TextView tv_purchasable_price,tv_premium_price;
    FrameLayout premium_price_layout;

    String offer_percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_in_app_purchase);
        purchaseButton = findViewById(R.id.get_ads_free);
        tv_purchasable_price = findViewById(R.id.purchasable_price);
        tv_premium_price = findViewById(R.id.premium_price);
        premium_price_layout = findViewById(R.id.premium_price_layout);
        skip = findViewById(R.id.skip_continue);
        tv_percent = findViewById(R.id.percent);
        iap_loading_progress = findViewById(R.id.iap_loading_progress);
        iap_loading_progress.bringToFront();
        iap_loading_progress.setVisibility(View.VISIBLE);
        restore = findViewById(R.id.restore);
        close = findViewById(R.id.close_iap);

        //  Get the instance of Firebase remote config.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are cached and refetched at most once per hour; the defaults from
        // remote_config_defaults apply until a fetch is activated.
        FirebaseRemoteConfigSettings config_settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        firebaseRemoteConfig.setConfigSettingsAsync(config_settings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        int coreCount = Runtime.getRuntime().availableProcessors();
        // The completion listener runs on this pool rather than the main thread, which is why
        // later view updates are posted back through runOnUiThread and a main-looper Handler.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreCount * 2, coreCount * 2, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(executor, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d("TAG", "Config params updated: " + updated);
                    // offer_pack is read as a JSON object with a "data" array; only its first
                    // element is used, holding the keys active, packname, offer, productID,
                    // offerID and share.
                    String offerPack = firebaseRemoteConfig.getString("offer_pack");
                    try {
                        //main object
                        offerPackJson = new JSONObject(offerPack);
                        //for nested data

                        JSONArray jsonArray = offerPackJson.getJSONArray("data");
                        JSONObject data_object = jsonArray.getJSONObject(0);
                        offer_active = data_object.getBoolean("active");
                        data_object.getString("packname");
                        offer_percent = data_object.getString("offer");
                        String productid = data_object.getString("productID");
                        String offerId = data_object.getString("offerID");
                        String share = data_object.getString("share");
                        SharedPrefs.setSomeStringValue(getApplicationContext(),"premium_pack_id",productid);
                        SharedPrefs.setSomeStringValue(getApplicationContext(),"offer_pack_id",offerId);
                        SharedPrefs.setSomeStringValue(getApplicationContext(),"share_text",share);
                        // Billing starts only after the config parses, so offer_active is already
                        // set when the SKU list is built; a JSONException skips billing setup,
                        // leaving billingClient null and the progress bar showing.
                        startBillingConnection();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed fetch the home screen is opened while this activity is not
                    // finished.
                    task.getException();
                    Intent next_intent = new Intent(InAppPurchase.this, HomeScreenActivity.class);
                    startActivity(next_intent);
                }
            }
        });


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and close behave the same: both return result code 1 to the caller and
                // finish.
                setResult(1);
                finish();
            }
        });

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_activity = new Intent(InAppPurchase.this, IntroScreen.class);
                startActivity(main_activity);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });
    }

    private void startBillingConnection() {
        billingClient = BillingClient.newBuilder(InAppPurchase.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Readiness is checked instead of the result code; owned purchases are queried
                // first, then the details query runs with launching off only to show prices.
                if (billingClient.isReady()) {
                    queryPurchase();
                    initiatePurchaseMethod(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    private void initiatePurchaseMethod(boolean billflowlaunch) {
        // PRODUCT_ID is always queried so the full price is known for the discount; OFFER_ID is
        // added only while the offer is active.
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        if (offer_active) {
            skuList.add(OFFER_ID);
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Non-OK responses are ignored, so the loading bar stays visible and no
                        // product is stored.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // The response may arrive off the main thread, so the views are
                            // updated inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Get purchase price in micros
                                    for (int i = 0; i < skuDetailsList.size(); i++) {

                                        if (skuDetailsList.get(i).getSku().equals(PRODUCT_ID)) {
                                            original_price_in_micros = skuDetailsList.get(i).getPriceAmountMicros();
                                            tv_premium_price.setText(skuDetailsList.get(i).getPrice());
                                            originalProduct = skuDetailsList.get(i);

                                        } else if (skuDetailsList.get(i).getSku().equals(OFFER_ID)) {
                                            offer_price_in_micros = skuDetailsList.get(i).getPriceAmountMicros();
                                            tv_purchasable_price.setText(skuDetailsList.get(i).getPrice());
                                            offerProduct = skuDetailsList.get(i);
                                        }
                                    }

                                    // With the offer active the flow uses offerProduct, otherwise
                                    // originalProduct; either one stays null if its SKU was not in
                                    // the returned list.
                                    if (offer_active) {
                                        setFlowParams(billflowlaunch,offerProduct);
                                    } else {
                                        setFlowParams(billflowlaunch,originalProduct);
                                    }
                                    // Passed true here, so only the discount branch of
                                    // update_offers runs after details load.
                                    update_offers(true, offer_percent);
                                }

                            });
                        }
                    }
                });
    }


    void update_offers(boolean active, String percent) {
        if (active) {
            if (!isFinishing() && !isDestroyed()) {

                // Posted to the main looper so the views are touched only on the UI thread, and
                // skipped once the activity is finishing or destroyed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (iap_loading_progress != null) {
                            iap_loading_progress.setVisibility(View.GONE);
                        }
                        // The config percent is shown first and then replaced by the value
                        // computed from the store prices below.
                        tv_percent.setText(percent);

                        double fullAmount = original_price_in_micros;
                        double offerAmount = offer_price_in_micros;

                        // Discount comes from the store prices. Example: original 4,990,000 and
                        // offer 1,990,000 micros give 1,990,000 × 100 / 4,990,000 ≈ 39.88, so 100
                        // − 39.88 = 60.12, rounded to 60.0 and shown as "Save 60% ".
                        double decimal_percent = 100 - (offerAmount * 100 / fullAmount);
                        double percentage = Math.round(decimal_percent);

                        String percentText = percentage + "";
                        // Math.round returns a long that is stored back into a double, so for a
                        // finite value the text ends in ".0" and the part before the dot is the
                        // whole percent.
                        String wholePercent = percentText.substring(0, percentText.indexOf("."));

                        tv_percent.setText("Save " + wholePercent + "% ");
                    }
                });

            }
        } else {
            // Opens IntroScreen and finishes this activity together with those below it in the
            // task that share its affinity.
            Intent main_activity = new Intent(InAppPurchase.this, IntroScreen.class);
            startActivity(main_activity);
            finishAffinity();
        }
    }

    private void setFlowParams(boolean billflowlaunch,SkuDetails product_pack) {
        // Params are built on every call, even when billflowlaunch is false; only a purchase tap
        // reaches launchBillingFlow.
        BillingFlowParams billingFlowParams = null;
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        try {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(product_pack)
                    .build();

        } catch (Exception e) {
            Log.d("INAPP", "SKU" + e.getLocalizedMessage());
        }
        if(billflowlaunch) {
            billingClient.launchBillingFlow(InAppPurchase.this, billingFlowParams);
        }

    }

    private void queryPurchase() {
        // Lists the in-app purchases the account already owns; an empty list stores the flag as
        // false, and storing false does not open IntroScreen.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (!list.isEmpty()) {
                    handlePurchase(list);
                } else {
                    savePurchaseValueToPref(false);
                }
            }
        });
    }

    /**
     * Response code 0 is BillingResponseCode.OK; only a successful acknowledgement stores the flag
     * as true.
     */
    AcknowledgePurchaseResponseListener acknowledgeListner = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                savePurchaseValueToPref(true);
            }
        }
    };

    private void handlePurchase(List<Purchase> purchases) {

        // Both SKUs set the same flag, and only items in the PURCHASED state count, so pending
        // purchases are passed over. An invalid signature returns from the whole method, so later
        // purchases in the list are not handled. Unacknowledged purchases are stored by the
        // acknowledgement listener; already acknowledged ones are stored only while the flag is
        // still false, so IntroScreen is not reopened on every check.
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(PRODUCT_ID) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                boolean intvalid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!intvalid) {
                    Log.d("INVALID", purchase.getPurchaseToken() + purchase.getDeveloperPayload());
                    return;
                }

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListner);

                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true);
                    }

                }
            } else if (purchase.getSkus().contains(OFFER_ID) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                boolean intvalid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!intvalid) {
                    Log.d("INVALID_IAP", purchase.getPurchaseToken() + "\n" + purchase.getDeveloperPayload());
                    return;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListner);

                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true);
                    }

                }
            }
        }

    }


    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // verifyPurchase checks the original purchase JSON against its signature with the
            // given key; an IOException is treated as an invalid signature.
            return Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("INVALID_IAP", "" + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // OK with a list passes new purchases to handlePurchase; ITEM_ALREADY_OWNED re-runs the
        // owned query so the flag is restored; a cancellation or any other code only shows a
        // toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchase(list);
            return;
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchase();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE.
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean(PURCHASE_KEY, false);
    }

    private void savePurchaseValueToPref(boolean value) {
        // commit() writes synchronously, so the flag is on disk before IntroScreen is started.
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
        // Only a true value navigates, so a found or acknowledged purchase opens IntroScreen.
        if (value) {
            startActivity(new Intent(this, IntroScreen.class));
        }
    }


    /**
     * Takes a View so it can serve as a click handler; it does nothing until billing setup has
     * made the client ready, then repeats the details query and launches the flow.
     */
    public void purchase(View view) {
        if (billingClient != null && billingClient.isReady()) {
            initiatePurchaseMethod(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // The connection is ended only while it is in the connected state.
            if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                billingClient.endConnection();

            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}

/*
 * Robolectric tests of the ads-free offer screen InAppPurchase, run against the
 * FirebaseRemoteConfig and BillingClient classes on the test classpath. The remote config fetch
 * runs on another thread, so tests poll with settle until a visible result appears. They cover the
 * stored offer ids and share text, the prices and saving, failed fetch and bad offer, buy,
 * unverified purchase, purchase update codes, and the skip, close, restore and destroy paths. The
 * static fetch error, server values and handed purchase are reset after each test.
 */
package com.dratara.maps.appsence.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dratara.maps.appsence.HomeScreenActivity;
import com.dratara.maps.appsence.IntroScreen;
import com.dratara.maps.appsence.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    /**
     * The same private "mypref" file the screen writes, read here to check what it stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0);

    @After
    public void resetStandIns() {
        FirebaseRemoteConfig.getInstance().setFetchError(null);
        FirebaseRemoteConfig.getInstance().setServerValues(Collections.emptyMap());
        // handPurchase(null) empties the store's owned purchases, so a purchase one test hands
        // over doesn't reach the next.
        BillingClient.handPurchase(null);
    }

    /** Lets the remote config thread and the main looper run until done holds (or 3 s pass). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms give the 3 s limit; each round sleeps so the background fetch
        // can progress, then idles the main looper to run what it posted. On timeout it returns
        // quietly and leaves the failing to the assertions.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(InAppPurchase screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ActivityController<InAppPurchase> openLoaded() throws InterruptedException {
        ActivityController<InAppPurchase> controller = Robolectric.buildActivity(InAppPurchase.class).setup();
        // The offer counts as loaded once the percent text starts with "Save".
        settle(() -> text(controller.get(), R.id.percent).startsWith("Save"));
        return controller;
    }

    @Test
    public void offerIsStoredAndPricedWithItsSaving() throws InterruptedException {
        InAppPurchase screen = openLoaded().get();

        assertEquals("gps_ads_free", prefs.getString("premium_pack_id", null));
        assertEquals("gps_offer_pack", prefs.getString("offer_pack_id", null));
        assertEquals("Find your way with Compass", prefs.getString("share_text", null));
        // With a default of true this is false only if isPurchased was stored as false, so it
        // proves the flag was written.
        assertFalse(prefs.getBoolean("isPurchased", true));
        assertEquals("$4.99", text(screen, R.id.premium_price));
        assertEquals("$1.99", text(screen, R.id.purchasable_price));
        assertEquals(View.GONE, screen.findViewById(R.id.iap_loading_progress).getVisibility());
        // 60 follows from the two prices: (4.99 - 1.99) / 4.99 = 0.601, shown as 60 with a
        // trailing space.
        assertEquals("Save 60% ", text(screen, R.id.percent));
    }

    @Test
    public void failedFetchOpensHomeScreen() throws InterruptedException {
        // The fetch fails with this exception, after which the screen must start
        // HomeScreenActivity.
        FirebaseRemoteConfig.getInstance().setFetchError(new Exception("offline"));
        InAppPurchase screen = Robolectric.buildActivity(InAppPurchase.class).setup().get();
        // peekNextStartedActivity doesn't pop, so the later getNextStartedActivity still sees the
        // intent.
        settle(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(HomeScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unparsableOfferLeavesBillingUnstartedAndBuyIdle() throws InterruptedException {
        FirebaseRemoteConfig.getInstance().setServerValues(Collections.singletonMap("offer_pack", "not json"));
        InAppPurchase screen = Robolectric.buildActivity(InAppPurchase.class).setup().get();
        // settle(() -> false) always waits the full 3 s, giving the fetch every chance to finish
        // before the button is tried.
        settle(() -> false);
        screen.findViewById(R.id.get_ads_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // billingClient is read by reflection; null shows billing was never set up, and the click
        // gives no toast while the progress stays visible.
        assertNull(ReflectionHelpers.getField(screen, "billingClient"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iap_loading_progress).getVisibility());
    }

    @Test
    public void buyIsAnsweredUnpaid() throws InterruptedException {
        InAppPurchase screen = openLoaded().get();
        screen.findViewById(R.id.get_ads_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The store owns nothing here, so the flow answers USER_CANCELED and the screen toasts
        // "Purchase Canceled".
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isPurchased", true));
    }

    @Test
    public void offerPurchaseWithBadSignatureIsNotGranted() throws Exception {
        InAppPurchase screen = openLoaded().get();
        // Clears intents started while loading, so the final assertNull sees only what the
        // purchase handling started.
        shadowOf(screen).clearNextStartedActivities();
        // The offer product is handed over with purchaseState 1 and a signature that doesn't
        // verify under the screen's key, so the screen must log INVALID_IAP, keep isPurchased
        // false and start nothing.
        BillingClient.handPurchase(new Purchase(
                "{\"productId\":\"gps_offer_pack\",\"purchaseState\":1,\"purchaseToken\":\"token\"}", "c2lnbmF0dXJl"));
        ShadowLog.clear();
        screen.findViewById(R.id.get_ads_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowLog.getLogsForTag("INVALID_IAP").isEmpty());
        assertFalse(prefs.getBoolean("isPurchased", true));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void alreadyOwnedRequeriesAndOtherCodesToast() throws InterruptedException {
        InAppPurchase screen = openLoaded().get();
        // isPurchased is set to true first, so the assertion below proves ITEM_ALREADY_OWNED makes
        // the screen query purchases again, find none owned and store false.
        prefs.edit().putBoolean("isPurchased", true).commit();
        screen.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("isPurchased", true));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Code 6 has no special handling here; the toast joins "Error " with the debug message.
        screen.onPurchasesUpdated(new BillingResult(6, "Service error"), null);
        assertEquals("Error Service error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipAndCloseReturnOneRestoreOpensIntroDestroyEndsBilling() throws InterruptedException {
        for (int button : new int[]{R.id.skip_continue, R.id.close_iap}) {
            InAppPurchase screen = Robolectric.buildActivity(InAppPurchase.class).setup().get();
            screen.findViewById(button).performClick();
            // Both buttons finish the screen with result code 1, RESULT_FIRST_USER.
            assertEquals(1, shadowOf(screen).getResultCode());
            assertTrue(screen.isFinishing());
        }

        ActivityController<InAppPurchase> controller = openLoaded();
        controller.get().findViewById(R.id.restore).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(IntroScreen.class.getName(), next.getComponent().getClassName());

        BillingClient billing = ReflectionHelpers.getField(controller.get(), "billingClient");
        // Loading the offer connects billing, and destroying the screen must end the connection,
        // which the store reports as CLOSED.
        assertEquals(BillingClient.ConnectionState.CONNECTED, billing.getConnectionState());
        controller.pause().stop().destroy();
        assertEquals(BillingClient.ConnectionState.CLOSED, billing.getConnectionState());
    }
}

/*
 * Stand-in for Google Play Billing, which can't be had here: a store that sells nothing, so every
 * purchase is answered unpaid; only a test's own call hands it a purchase.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

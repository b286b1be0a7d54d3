/*
 * Stand-in for Google Play Billing, which can't be had here: a store that sells nothing, so every
 * purchase is answered unpaid; only a test's own call hands it a purchase.
 */
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {

    private final String sku;
    private final long priceAmountMicros;

    SkuDetails(String sku, long priceAmountMicros) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * The price in US dollars, e.g. "$1.99".
     */
    public String getPrice() {
        // The price is always US dollars from micros here, while the library returns the store's
        // own formatted price.
        return String.format(Locale.US, "$%.2f", priceAmountMicros / 1e6);
    }
}

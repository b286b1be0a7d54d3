/*
 * Stand-in for Google Play Billing, which can't be had here: a store that sells nothing, so every
 * purchase is answered unpaid; only a test's own call hands it a purchase.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Ignores the token, which the real builder keeps.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}

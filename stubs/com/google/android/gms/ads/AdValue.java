/*
 * Stand-in for Google Mobile Ads, which can't be had here: a plain ad service that loads
 * instantly, shows nothing and earns nothing.
 */
package com.google.android.gms.ads;

/**
 * What an ad earned; this stand-in never reports one.
 */
public class AdValue {

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}

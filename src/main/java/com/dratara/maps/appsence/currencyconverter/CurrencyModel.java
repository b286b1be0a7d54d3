/*
 * Holds one currency name, the text each spinner row shows.
 */
package com.dratara.maps.appsence.currencyconverter;

/**
 * One currency that the spinner lists.
 */
public class CurrencyModel {

    public String currency;
}

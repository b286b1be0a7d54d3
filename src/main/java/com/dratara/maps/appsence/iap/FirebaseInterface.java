package com.dratara.maps.appsence.iap;

/**
 * Type of the offer screen's Firebase hook.
 */
public interface FirebaseInterface {
}

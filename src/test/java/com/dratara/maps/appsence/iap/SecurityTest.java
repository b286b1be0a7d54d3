/*
 * Signs a fixed purchase JSON with a fresh 2048-bit RSA key pair, then checks verifyPurchase
 * accepts it only with that key, those exact bytes and a real signature.
 */
package com.dratara.maps.appsence.iap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void acceptsOnlyDataSignedWithTheKeysPrivateHalf() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        // A second pair's public key, which must reject the first pair's signature.
        String otherKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"gps_ads_free\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        // NO_WRAP keeps the base64 on one line; the Base64.DEFAULT decoding in Security reads it
        // either way.
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // replace('1', '0') changes purchaseState to 0, so the bytes no longer match the
        // signature.
        assertFalse(Security.verifyPurchase(key, data.replace('1', '0'), signature));
        assertFalse(Security.verifyPurchase(otherKey, data, signature));
        assertFalse(Security.verifyPurchase(key, data, "not a signature"));
        // An empty signature is refused by the early empty check.
        assertFalse(Security.verifyPurchase(key, data, ""));
        // A key string that can't be decoded and parsed as an X.509 key raises IOException instead
        // of returning false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature));
    }
}

/*
 * Verifies a purchase with RSA public-key signatures. The base64 X.509 key is decoded and parsed
 * into a PublicKey, then a SHA1withRSA verifier is fed the signed data's bytes and checks them
 * against the base64-decoded signature.
 */
package com.dratara.maps.appsence.iap;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the private key of the app's RSA public key.
 */
public class Security {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True when signature is a valid base64 RSA signature of signedData under base64PublicKey. A
     * key that can't be read throws IOException; a missing or malformed signature is false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Empty or null inputs return false before the key is parsed, so even an unreadable key
        // gives false rather than IOException when the data or signature is empty.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Both failure kinds are wrapped with the cause kept: bad base64
            // (IllegalArgumentException) and a key spec that isn't an RSA X.509 key.
            throw new IOException("Invalid key: " + e.getMessage(), e);
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            // A mismatched signature gives false; a signature that won't decode or has the wrong
            // length can throw instead, and the catch below turns that into false too.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }
}

/*
 * Verifies a purchase signature: decodes an RSA public key from base64, then checks a SHA1withRSA
 * signature over the signed data. Blank input and any malformed or non-matching signature return
 * false. If the platform has no RSA or SHA1withRSA implementation, the exception is rethrown
 * unchecked.
 */
package bot.touchkin.billing.manager;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's Play public key. A key that cannot be read
 * throws IOException, which rejects the purchase.
 */
public class PurchaseVerifier {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // A blank key, blank data or blank signature rejects the purchase before any decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // The key text must be base64 of an X.509 SubjectPublicKeyInfo encoding; Base64.decode
            // throws IllegalArgumentException on bad base64, which the catch below turns into
            // IOException.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes uses the platform default charset, so these bytes must match the bytes that
            // were signed.
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException | IllegalArgumentException e) {
            // A bad base64 signature or an unusable key gives false here instead of an exception.
            return false;
        }
    }
}

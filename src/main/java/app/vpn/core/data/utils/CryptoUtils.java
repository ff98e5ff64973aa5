/*
 * Hashing and encoding helpers: SHA-256 of text or of the app's first signing certificate, both as
 * 64 lower-case hex digits, and Base64 of UTF-8 text.
 */
package app.vpn.core.data.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class CryptoUtils {
    /** SHA-256 of the text, in lower-case hex. */
    public static String hash(String text) {
        return sha256(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Hash of the app's signing certificate, or null when the package manager reports none. */
    public static String hash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate is hashed; any further signers are left out.
            return signatures == null || signatures.length == 0 ? null : sha256(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Base64 with padding of the UTF-8 bytes, and null stays null; for example, "ab" gives "YWI=".
     */
    public static String encode(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256(byte[] bytes) {
        try {
            // The positive BigInteger drops leading zero bytes, so %064x pads back to 64 digits; a
            // digest starting 00 1f would otherwise print with only 62.
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}

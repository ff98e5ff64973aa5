package device.info.core.signature;

import android.app.ActivityThread;

import app.vpn.core.data.utils.CryptoUtils;

public final class SignatureInfo {
    /** Hash of the running application's signing certificate, or null when it has none. */
    public static String getSignatureHash() {
        return CryptoUtils.hash(ActivityThread.currentApplication());
    }
}

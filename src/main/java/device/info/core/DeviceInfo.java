package device.info.core;

import android.app.ActivityThread;
import android.provider.Settings;

public final class DeviceInfo {
    /** The device's Settings.Secure ANDROID_ID, or null when it has none. */
    public static String getAndroidId() {
        return Settings.Secure.getString(ActivityThread.currentApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

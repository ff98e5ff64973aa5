package app.vpn.core.data.utils;

import android.content.Context;

/** The saved VPN protocol: vpnprotocolikeyv2, vpnprotocolopenvpn, or vpnprotocolautomatic when none is saved. */
public class ProtocolManager {
    public ProtocolManager(Context context) {
    }

    public String getProtocol(Context context) {
        return context.getSharedPreferences("protocolPrefs", Context.MODE_PRIVATE).getString("protocol", "vpnprotocolautomatic");
    }

    public void refreshProtocol(Context context) {
        context.getSharedPreferences("protocolPrefs", Context.MODE_PRIVATE).edit().putString("protocol", getProtocol(context)).apply();
    }
}

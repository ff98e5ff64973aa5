package app.vpn.core.data.utils;

public final class AppConstants {
    /** Salt of the backend's proof sc = hash(api_key*qrCode*sessionSalt); the backend holds the same. */
    public static final String sessionSalt = "vpncognito-session-salt";
    public static final int pingTimeout = 1000;
}

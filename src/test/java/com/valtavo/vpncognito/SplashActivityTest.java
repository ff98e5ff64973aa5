/*
 * Robolectric tests of the SplashActivity start-up against the local backend from Start. Each test
 * saves sign-in prefs, builds a splash, lets time pass until it starts another activity, and
 * checks which screen it chose: LoginActivity or LaunchVPN_IKEV2. A fresh backend is started
 * before each test and stopped after it. Its data file, stubs/backend.json, supplies the accounts,
 * pids, codes and servers the expectations rest on.
 */
package com.valtavo.vpncognito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.animation.Animation;

import com.valtavo.vpncognito.model.ServerListModel;
import com.valtavo.vpncognito.view.activities.SplashActivity;

import java.util.List;

import app.vpn.core.data.ServerRepository;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String QR = "fsd@#$%qrcode3485@$#%";
    private static final String LOGIN = "com.valtavo.vpncognito.view.activities.LoginActivity";
    private static final String VPN = "de.blinkt.openvpn.LaunchVPN_IKEV2";
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Start.backend("stubs/backend.json");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Saves the credentials, runs a new splash to its next screen and returns that screen's class
     * name; if no screen opens in time, the null Intent throws NullPointerException here.
     */
    private static String opens(String username, String password, String apiKey) throws InterruptedException {
        Start.signIn(username, password, apiKey);
        return Start.runSplash(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName();
    }

    @Test
    public void withoutSignInLogoBouncesAndLoginOpensOnceConfigured() throws Exception {
        // Stopped first, so the splash's first configuration fetch fails and the splash keeps
        // waiting with the logo bouncing.
        backend.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Animation bounce = splash.findViewById(R.id.iv_logo).getAnimation();
        assertSame(splash.bounceAnimation, bounce);
        assertFalse(bounce.hasEnded());
        // Leaves time for the first fetch to fail before the backend comes back on a new port.
        Thread.sleep(500);
        backend = Start.backend("stubs/backend.json"); // up once the first fetch failed
        // No sign-in was saved in this test, so once the fetch succeeds the splash opens login.
        assertEquals(LOGIN, Start.runSplash(splash).getComponent().getClassName());
        // Start.backend blanked rootUrl, so this equality shows the splash took its root URL from
        // the url.php answer, which begins with backend.url.
        assertEquals(backend.url, SplashActivity.rootUrl);
    }

    @Test
    public void savedAccountOrQrCodeLoginOpensVpnScreenWithServers() throws Exception {
        assertEquals(VPN, opens("alice", "alice-pass", "alice-key"));
        // 42 is the pid that the data file gives alice's service; the default of 0 shows when
        // nothing was saved.
        assertEquals(42, app.getSharedPreferences("loginPrefs", 0).getInt("pid", 0));
        List<ServerListModel> servers = ServerRepository.getInstance().getServers();
        ServerListModel tokyo = servers.get(1);
        assertEquals("Europe", servers.get(0).getGroupName());
        assertEquals("Asia Tokyo 127.0.0.2 1195 4500 premium [\"127.0.0.2\",\"127.0.0.3\"]", String.join(" ", tokyo.getGroupName(), tokyo.getServerName(),
                tokyo.getServerIP(), tokyo.getServerPort_OpenVPN(), tokyo.getServerPort_IKEV2(), tokyo.getType(), tokyo.getLB().toString()));
        // The two listed servers on 127.0.0.x must have had a latency set, while the third keeps
        // its default of 0.
        assertTrue(servers.get(0).getLatency() > 0 && tokyo.getLatency() > 0);
        assertEquals(0, servers.get(2).getLatency(), 0);

        // Clearing the live list makes the size check below prove that the second run filled the
        // repository again.
        servers.clear();
        assertEquals("QR code login", VPN, opens("qr-bob", QR, "bob-key"));
        assertEquals(3, ServerRepository.getInstance().getServers().size());
    }

    @Test
    public void failedSignInsOpenLogin() throws Exception {
        assertEquals("wrong password", LOGIN, opens("alice", "wrong", "alice-key"));
        // The password is right, but the backend builds sc from alice's own api_key, so it cannot
        // match the proof derived from the saved bob-key.
        assertEquals("validation sc of another api_key", LOGIN, opens("alice", "alice-pass", "bob-key"));
        assertEquals("login answers error", LOGIN, opens("nobody", QR, "bob-key"));
        assertEquals("server list sc of another api_key", LOGIN, opens("qr-bob", QR, "alice-key"));
        assertEquals("no service details", LOGIN, opens("carol", "carol-pass", "carol-key"));
    }

    @Test
    public void mismatchedSignatureDisablesAutoSignIn() throws Exception {
        // With an ANDROID_ID set and the package's signature replaced by three bytes, the same
        // credentials that opened the VPN screen above must now lead to login.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertEquals(LOGIN, opens("alice", "alice-pass", "alice-key"));
    }
}

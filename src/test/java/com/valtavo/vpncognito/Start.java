/*
 * Test helpers that start the local backend, save sign-in prefs and drive a SplashActivity until
 * it starts another activity. The start test runs the whole start-up once, configured through
 * system properties, and prints the screen that opened and, for the VPN screen, each server with
 * its latency.
 */
package com.valtavo.vpncognito;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtavo.vpncognito.model.ServerListModel;
import com.valtavo.vpncognito.view.activities.SplashActivity;

import java.time.Duration;

import app.vpn.core.data.ServerRepository;
import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start under Robolectric, with the backend stand-in: see README. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Points config.url at this backend's url.php and blanks the static SplashActivity.rootUrl,
     * which the test later expects to be filled with backend.url.
     */
    public static Backend backend(String dataFile) throws Exception {
        Backend backend = new Backend(dataFile);
        System.setProperty("config.url", backend.url + "url.php");
        SplashActivity.rootUrl = "";
        return backend;
    }

    public static void signIn(String username, String password, String apiKey) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the prefs are in place before the splash is built.
        app.getSharedPreferences("loginPrefs", 0).edit().putString("username", username).putString("password", password).commit();
        app.getSharedPreferences("sharedprefremberme", 0).edit().putString("api_key", apiKey).commit();
    }

    /** Lets time pass until the splash opens the next screen (60 s at most). */
    public static Intent runSplash(SplashActivity splash) throws InterruptedException {
        // Each round sleeps 50 ms of real time, which lets background requests run, then advances
        // the main looper by 100 ms so that posted results and delayed steps run; 600 rounds give
        // 60 s of looper time.
        for (int i = 0; i < 600; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null)
                return next;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // null when the splash started nothing within the rounds.
        return null;
    }

    @Test
    public void start() throws Exception {
        // The system properties backend.data, username, password and api_key configure the run;
        // without username nothing is saved, and a missing password or api_key becomes empty.
        Backend backend = backend(System.getProperty("backend.data", "stubs/backend.json"));
        if (System.getProperty("username") != null)
            signIn(System.getProperty("username"), System.getProperty("password", ""), System.getProperty("api_key", ""));
        Intent next = runSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNotNull("the splash opened no screen", next);
        String screen = next.getComponent().getClassName();
        System.out.println(screen + " opened");
        // Only for the VPN screen are the repository's servers listed, with latency in ms to three
        // decimals.
        if (screen.endsWith("LaunchVPN_IKEV2"))
            for (ServerListModel server : ServerRepository.getInstance().getServers())
                System.out.printf("%s  %s  %s  %.3f ms%n", server.getGroupName(), server.getServerName(), server.getServerIP(), server.getLatency());
        backend.stop();
    }
}

/*
 * Runs the splash screen, which chooses between auto-login and the login screen while it fetches
 * the remote config. onCreate starts HttpAsync to fill the static rootUrl, apiCode and qrCode,
 * then initialize loads the stored credentials, identity hashes and protocol. If the identity
 * checks pass and credentials exist, onCreate either stores them through CredentialStore or starts
 * LoginTask. Each listener callback compares the response's sc value with a hash of apiKey, qrCode
 * and the session salt before acting. A valid server list fills ServerRepository and opens
 * LaunchVPN_IKEV2, while the callbacks' failure branches fall back to goToLoginDelayed, which
 * waits for rootUrl before opening LoginActivity.
 */
package com.valtavo.vpncognito.view.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.network.ping.Pinger;
import app.vpn.core.data.utils.AppConstants;
import app.vpn.core.data.utils.CryptoUtils;
import app.vpn.core.data.utils.LoginTask;
import app.vpn.core.data.utils.ProtocolManager;
import app.vpn.core.data.ServerRepository;
import app.vpn.core.session.CredentialStore;
import app.vpn.core.session.SessionManager;
import app.vpn.core.contract.listeners.LoginListener;
import app.vpn.core.contract.listeners.ServiceListener;
import app.vpn.core.contract.listeners.WhmcsListener;
import device.info.core.DeviceInfo;
import device.info.core.signature.SignatureInfo;

import com.valtavo.vpncognito.R;
import com.valtavo.vpncognito.model.ServerListModel;
import com.valtavo.vpncognito.model.callbacks.GetMaxConnectionCallback;
import com.valtavo.vpncognito.model.callbacks.GetServiceDetailsCallback;
import com.valtavo.vpncognito.model.callbacks.GetValidateWhmcsUserCallback;

import de.blinkt.openvpn.LaunchVPN_IKEV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements LoginListener,ServiceListener,WhmcsListener {

    /**
     * Encoded Android ID that onCreate compares with appSignature; when this or packageHash is
     * null, neither comparison runs.
     */
    public String signatureHash;

    public static String packageName;
    /**
     * Encoded app signature hash, compared in onCreate with the package name; a mismatch turns
     * auto-login off.
     */
    public String packageHash;
    public Context context= this;
    public LoginTask loginTask = null;
    /**
     * Handle of the latest config fetch; goToLoginDelayed starts a new one only after this reports
     * FINISHED.
     */
    public AsyncTask httpAsync;
    public Animation bounceAnimation;
    public String username = "";
    public String password = "";
    public int pid=0;
    public String apiKey = "";
    public SharedPreferences loginPrefs;
    public SharedPreferences rememberMePrefs;
    public CredentialStore credentialStore;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Stays true unless an identity check in onCreate fails; false sends onCreate straight to
     * goToLoginDelayed.
     */
    public Boolean loginAllowed = true;
    public SessionManager sessionManager;
    public ProtocolManager protocolManager;
    public String protocol;
    /**
     * Static, so the fetch thread and the UI thread share it; it is empty until HttpAsync parses a
     * response, and goToLoginDelayed keeps polling while it is empty.
     */
    public static String rootUrl = "";
    public static String mapUrl = "";
    public static String apiCode = "";
    /**
     * Mixed into every sc hash check; HttpAsync replaces it with the third field of the config
     * response, so checks made before that use this initial value.
     */
    public static String qrCode = "YOUR_QR_CODE_KEY";
    public static String qrCode2 = "";
    /**
     * Hash computed from the app context in initialize; it must equal signatureHash for
     * auto-login.
     */
    public static String appSignature ;

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(String error) {
        // Errors lead to the login screen, which goToLoginDelayed holds back until rootUrl is set.
        goToLoginDelayed();
    }

    @Override
    public void onStatusChanged(boolean status) {

    }

    @Override
    public void onResponse(String response) {

        //delete all files in directory before processing server list
        String dir = String.valueOf(getFilesDir());
        File file = new File(dir);
        // The files directory is cleared before parsing, and deleteRecursively removes the
        // directory itself as well, so files from an earlier server list do not remain.
        deleteRecursively(file);

        parseServerList(response);
    }

    @Override
    public void handleServiceDetails(GetServiceDetailsCallback serviceDetails) {
        // Expected sc is the stored api_key, qrCode and AppConstants.sessionSalt joined with '*'
        // and hashed; for api_key "k" and qrCode "q", the hashed input is "k*q*" followed by the
        // salt.
        String sc = rememberMePrefs.getString("api_key", "") + "*" + qrCode + "*" + AppConstants.sessionSalt;
        sc = CryptoUtils.hash(sc);

        // Accepts the details only when result is exactly success, sc matches the expected hash
        // and both username and password are non-empty; anything else, including a null object,
        // goes to goToLoginDelayed. Each null test comes before the call that would dereference
        // it.
        if (serviceDetails != null && serviceDetails.getData() != null && serviceDetails.getResult() != null
                && serviceDetails.getResult().equals("success") && serviceDetails.getSc() != null && !serviceDetails.getSc().isEmpty()
                && serviceDetails.getSc().equals(sc) && serviceDetails.getData().getUsername() != null && serviceDetails.getData().getPassword() != null
                && !serviceDetails.getData().getUsername().isEmpty() && !serviceDetails.getData().getPassword().isEmpty()) {

            username = serviceDetails.getData().getUsername();
            password = serviceDetails.getData().getPassword();
            pid = serviceDetails.getData().getPid();
            loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            // prefsEditor was made from the same loginPrefs file in initialize, so pid is stored
            // there; apply writes asynchronously.
            prefsEditor.putInt("pid", pid);
            prefsEditor.apply();

            // The protocol is read before refreshProtocol runs, so the switch sees the value held
            // before the refresh; values other than the three listed start nothing.
            String selectedProtocol = protocolManager.getProtocol(context);
            protocolManager.refreshProtocol(context);
            switch (selectedProtocol) {

                case "vpnprotocolikeyv2":
                case "vpnprotocolautomatic":
                case "vpnprotocolopenvpn":
                    startLogin();
                    break;
            }
        }
        else
            goToLoginDelayed();
    }

    @Override
    public void handleWhmcsValidation(GetValidateWhmcsUserCallback validateWhmcsUserCallback) {

        // Credentials are persisted only for an exact success result whose sc equals the hash of
        // apiKey, qrCode and the salt; apiKey is the field loaded in initialize, not a fresh read
        // of the preferences.
        if (validateWhmcsUserCallback!=null&&validateWhmcsUserCallback.getResult()!=null&&validateWhmcsUserCallback.getResult().equals("success"))
        {
            String sc=apiKey+"*"+qrCode+"*"+AppConstants.sessionSalt;
            sc = CryptoUtils.hash(sc);
            if (validateWhmcsUserCallback.getSc()!=null&&!validateWhmcsUserCallback.getSc().isEmpty()&&validateWhmcsUserCallback.getSc().equals(sc))
            {
                // Credentials are applied before the session starts, so they are written even when
                // startSession throws.
                prefsEditor.putString("username", username);
                prefsEditor.putString("password", password);
                prefsEditor.apply();

                try {
                    // An IOException from startSession is logged and sends the user to the login
                    // screen.
                    sessionManager.startSession(username);

                } catch (IOException e) {
                    e.printStackTrace();
                    goToLoginDelayed();
                }
            }
            else
                goToLoginDelayed();
        }
        else
            goToLoginDelayed();
    }

    @Override
    public void onMaxConnection(GetMaxConnectionCallback maxConnectionCallback) {

    }

    /**
     * Fetches the config line off the UI thread and writes its parts into the static fields; it
     * returns null and reports nothing back, so readers poll rootUrl instead.
     */
    class HttpAsync extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                // When the config.url system property is set, it overrides the default endpoint.
                String configUrl = System.getProperty("config.url", "https://service.example/url.php");

                URL url = new URL(configUrl);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                // Connect and read each time out after 10 seconds; the resulting exception lands
                // in the catch below and leaves the static fields as they were.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);

                urlConnection.connect();

                // Decodes as ISO-8859-1 through an 8-character buffer; readLine drops line breaks,
                // so a multi-line body is joined into one string before splitting.
                BufferedReader input = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "iso-8859-1"), 8);

                String line;
                StringBuilder total = new StringBuilder();
                while ((line = input.readLine()) != null) {
                    total.append(line);
                }

                urlConnection.disconnect();

                // response format: rootUrl##apiCode##qrCode
                String[] words = total.toString().split("##");

                // Example: the body a##b##c gives rootUrl a, apiCode b, qrCode c and qrCode2 b*c.
                // With only a##b, words[2] throws after rootUrl and apiCode are set, so rootUrl is
                // non-empty while qrCode keeps its old value.
                rootUrl= words[0];
               apiCode= words[1];
               qrCode = words[2];
               qrCode2 = words[1] + "*" + words[2];

                Log.i("HttpAsync", "root url " + rootUrl);


               mapUrl = rootUrl+"map.php?systpl=amarwebview";
                Log.i("HttpAsync", mapUrl);

            } catch (Exception e) {
                // Any failure, including a too-short split, is only logged; goToLoginDelayed later
                // starts a new fetch.
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. The boolean results are dropped, so failed deletes pass silently.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File subfile : file.listFiles()) {
                deleteRecursively(subfile);
            }
        }
        file.delete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            // Failures from the transition call are swallowed so they cannot stop startup.
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
        catch(Exception e){

        }

        // The fetch starts before initialize so it runs while preferences and hashes load;
        // onCreate never waits for it.
        httpAsync = new HttpAsync().execute();

        initialize();

        // auto-login is disabled when the signature or package checks do not match
        if (signatureHash != null && packageHash != null)
	    {
            // Auto-login needs appSignature to equal signatureHash and packageName to equal
            // packageHash; a failure of either sets loginAllowed to false.
            if (appSignature.equals(signatureHash))
            {
                if (signatureHash != null && packageHash != null) {
                    if (!packageName.equals(packageHash))
                        loginAllowed = false;
                }
            }
            else
                loginAllowed = false;
        }
	

        // Auto-login also needs both stored username and password to be non-empty; otherwise the
        // login screen follows.
        if (loginAllowed&&!username.isEmpty()&&!password.isEmpty()) {
            // Stored passwords other than this literal go to CredentialStore; only this literal
            // starts LoginTask directly, and only for the three listed protocol values.
            if (!password.equals("fsd@#$%qrcode3485@$#%")) {
                saveCredentials(username, password);
            } else {
                    switch (protocol) {
                        case "vpnprotocolikeyv2":
                        case "vpnprotocolautomatic":
                        case "vpnprotocolopenvpn":
                            startLogin();
                            break;
                    }
            }
        } else {
            goToLoginDelayed();
        }
    }

    /**
     * Must run before the checks in onCreate, which read the hashes, credentials and protocol
     * loaded here. The order inside matters: prefsEditor needs loginPrefs, and startLogoAnimation
     * needs the animation built by initBounceAnimation.
     */
    public final void initialize() {
        context = this;
        signatureHash = CryptoUtils.encode(DeviceInfo.getAndroidId());
        credentialStore = new CredentialStore(SplashActivity.this, context);
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        rememberMePrefs = getSharedPreferences("sharedprefremberme", Context.MODE_PRIVATE);
        SplashActivity.packageName = context.getApplicationContext().getPackageName();
        username = loginPrefs.getString("username", "");
        password = loginPrefs.getString("password", "");
        apiKey = rememberMePrefs.getString("api_key", "");
        sessionManager=new SessionManager(context,SplashActivity.this);
        appSignature = CryptoUtils.hash(context);
        prefsEditor = loginPrefs.edit();
        packageHash = CryptoUtils.encode(SignatureInfo.getSignatureHash());
        protocolManager=new ProtocolManager(context);
        protocol = protocolManager.getProtocol(context);
        initBounceAnimation();
        startLogoAnimation();
    }
    /**
     * Does nothing when the animation was not built.
     */
    public final void startLogoAnimation() {
        ImageView logo = findViewById(R.id.iv_logo);
        if (bounceAnimation != null)
            logo.startAnimation(bounceAnimation);
    }
    /**
     * The linear interpolator, infinite repeat and 200 ms duration override the bounce resource,
     * so the logo pulses until the activity finishes.
     */
    public final void initBounceAnimation() {
        if (context != null) {
            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
            bounceAnimation.setInterpolator(new LinearInterpolator());
            bounceAnimation.setRepeatCount(Animation.INFINITE);
            bounceAnimation.setDuration(200);
        }
    }

    /**
     * Verifies result and sc, then flattens every category under data.Servers into one list,
     * tagging each server with its category name. A JSONException outside the per-server block,
     * such as a missing result, sc or data key, reaches the outer catch and the login fallback.
     */
    public final void parseServerList(String json){
        String result = "";
        String sc = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getString("result");
            if (result != null && !result.isEmpty() && result.equalsIgnoreCase("success")) {
                sc = jsonObject.getString("sc");

                if (sc != null && !sc.isEmpty()) {

                    // Same sc formula as the callbacks: the hash of apiKey, qrCode and the session
                    // salt joined by '*'.
                    String expectedSc = apiKey + "*" + qrCode + "*" + AppConstants.sessionSalt;
                    expectedSc = CryptoUtils.hash(expectedSc);

                    if (sc != null && !sc.isEmpty() && sc.equals(expectedSc)) {
                        if (jsonObject.getJSONObject("data") != null) {
                            JSONObject serverList = jsonObject.getJSONObject("data").getJSONObject("Servers");

                            ArrayList<ServerListModel> servers = new ArrayList<>();

                            for (Iterator<String> item = serverList.keys(); item.hasNext(); ) {

                                String categoryName = item.next();

                                JSONArray categoryServers = serverList.getJSONArray(categoryName);

                                if (categoryServers != null && categoryServers.length() != 0) {

                                    for (int i = 0; i < categoryServers.length(); i++) {
                                        ServerListModel serverItem = new ServerListModel();
                                        // Name, Flag, IP, the two ports, type, ovpn, pem and LB
                                        // are required; if any is missing, get throws and the
                                        // empty catch below drops only that server. max_con and
                                        // onlineusers are optional.
                                        try {
                                            serverItem.setServerName(String.valueOf(categoryServers.getJSONObject(i).get("Name")));
                                            serverItem.setFlagURL(String.valueOf(categoryServers.getJSONObject(i).get("Flag")));
                                            serverItem.setServerIP(categoryServers.getJSONObject(i).get("IP").toString().trim());
                                            serverItem.setServerPort_OpenVPN(String.valueOf(categoryServers.getJSONObject(i).get("openvpnPort")));
                                            serverItem.setServerPort_IKEV2(String.valueOf(categoryServers.getJSONObject(i).get("ikevPort")));
                                            serverItem.setType(String.valueOf(categoryServers.getJSONObject(i).get("type")));
                                            serverItem.setOVPN(String.valueOf(categoryServers.getJSONObject(i).get("ovpn")));
                                            serverItem.setPem(String.valueOf(categoryServers.getJSONObject(i).get("pem")));
                                            serverItem.setGroupName(categoryName);
                                            if (categoryServers.getJSONObject(i).has("max_con"))
                                                serverItem.setMaxConnection(String.valueOf(categoryServers.getJSONObject(i).get("max_con")));
                                            if (categoryServers.getJSONObject(i).has("onlineusers"))
                                                serverItem.setOnlineUsers(String.valueOf(categoryServers.getJSONObject(i).get("onlineusers")));
                                            serverItem.setLB(categoryServers.getJSONObject(i).getJSONArray("LB"));

                                            // A ping that throws stores latency 0 instead of
                                            // dropping the server.
                                            try {
                                                Pinger pinger = Pinger.create(String.valueOf(categoryServers.getJSONObject(i).get("IP")));

                                                pinger.setTimeout(AppConstants.pingTimeout);

                                                serverItem.setLatency(pinger.ping().getLatency());

                                            } catch (Exception e) {
                                                serverItem.setLatency(0);
                                            }

                                            servers.add(serverItem);
                                        } catch (Exception e) {

                                        }


                                    }

                                }


                            }// for loop each server group

                            // The repository receives the list even when it is empty, and finish
                            // removes the splash from the back stack once LaunchVPN_IKEV2 starts.
                            ServerRepository.getInstance().setServers(servers);

                            Intent intent = new Intent(SplashActivity.this, LaunchVPN_IKEV2.class);
                            startActivity(intent);
                            finish();

                        } else {
                            goToLoginDelayed();
                        }
                    } else {
                        goToLoginDelayed();
                    }
                } else {
                    goToLoginDelayed();
                }
            } else // if action was error
                goToLoginDelayed();
        }catch (Exception e){
            goToLoginDelayed();
        }

    }

    /**
     * Builds a new LoginTask on each call from the current username and password fields,
     * registering this activity as its listener before execute.
     */
    public final void startLogin(){
        loginTask = new LoginTask(SplashActivity.this, username, password);
        loginTask.setListener(this);
        loginTask.execute();
    }
    /**
     * Only an IOException from the store is handled, by logging it and falling back to the login
     * screen.
     */
    public final void saveCredentials(String username, String password){
        try {
            credentialStore.store(username, password);
        } catch (IOException e) {
            e.printStackTrace();
            goToLoginDelayed();
        }
    }

    /**
     * Polls once per second on the calling thread's Looper until rootUrl is set, then opens
     * LoginActivity and finishes. On each empty pass it restarts HttpAsync only if the previous
     * fetch has FINISHED, so this method never starts a second concurrent fetch, and then it
     * schedules itself again.
     */
    public final void goToLoginDelayed(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!rootUrl.isEmpty())
                {
                    Log.d("Splash Activity","Variables are ready");
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    if (httpAsync.getStatus() == AsyncTask.Status.FINISHED)
                        httpAsync = new HttpAsync().execute();
                    goToLoginDelayed();
                    Log.d("Splash Activity","Variables are not available");
                }

            }
        }, 1000);
    }
}

/*
 * Posts the username to the backend's service action through an anonymous ApiTask. On the main
 * thread, the ServiceListener then gets a GetServiceDetailsCallback built from the JSON answer, or
 * null when the request failed or the body was not JSON.
 */
package app.vpn.core.session;

import android.content.Context;

import com.valtavo.vpncognito.model.callbacks.GetServiceDetailsCallback;

import java.io.IOException;

import app.vpn.core.contract.listeners.ServiceListener;
import app.vpn.core.data.utils.ApiTask;

import org.json.JSONObject;

/** Asks the backend for the account's VPN service details, and hands them to the listener. */
public class SessionManager {
    private final ServiceListener listener;

    public SessionManager(Context context, ServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the details arrive later, through the listener.
     */
    public void startSession(String username) throws IOException {
        new ApiTask("service", "username", username) {
            @Override
            protected void onAnswer(String body) {
                JSONObject answer = json(body);
                listener.handleServiceDetails(answer == null ? null : new GetServiceDetailsCallback(answer));
            }
        }.execute();
    }
}

/*
 * Posts the username and password to the backend's validate action through an anonymous ApiTask.
 * On the main thread, the WhmcsListener then gets a GetValidateWhmcsUserCallback parsed from the
 * answer, or null when no answer came or it was not JSON.
 */
package app.vpn.core.session;

import android.content.Context;

import com.valtavo.vpncognito.model.callbacks.GetValidateWhmcsUserCallback;

import java.io.IOException;

import app.vpn.core.contract.listeners.WhmcsListener;
import app.vpn.core.data.utils.ApiTask;

import org.json.JSONObject;

/** Has the backend validate the client-area account, and hands its answer to the listener. */
public class CredentialStore {
    private final WhmcsListener listener;

    public CredentialStore(WhmcsListener listener, Context context) {
        this.listener = listener;
    }

    /**
     * Returns at once; the result arrives later, through the listener.
     */
    public void store(String username, String password) throws IOException {
        new ApiTask("validate", "username", username, "password", password) {
            @Override
            protected void onAnswer(String body) {
                JSONObject answer = json(body);
                listener.handleWhmcsValidation(answer == null ? null : new GetValidateWhmcsUserCallback(answer));
            }
        }.execute();
    }
}

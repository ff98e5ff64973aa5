package app.vpn.core.data.utils;

import android.content.Context;

import app.vpn.core.contract.listeners.LoginListener;

/** Signs in to the VPN service and hands the answer, with the server list, to the listener. */
public class LoginTask extends ApiTask {
    private LoginListener listener;

    public LoginTask(Context context, String username, String password) {
        super("login", "username", username, "password", password);
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAnswer(String body) {
        if (body == null)
            listener.onError("VPN service unreachable");
        else
            listener.onResponse(body);
    }
}

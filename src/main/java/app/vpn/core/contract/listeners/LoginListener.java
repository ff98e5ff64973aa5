/*
 * Callbacks through which LoginTask reports a sign-in's answer or failure.
 */
package app.vpn.core.contract.listeners;

public interface LoginListener {
    void onMessage(String message);

    void onError(String error);

    void onStatusChanged(boolean status);

    void onResponse(String response);
}

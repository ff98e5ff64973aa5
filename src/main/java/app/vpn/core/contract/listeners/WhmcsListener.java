/*
 * Receives CredentialStore's validation answer, or null when the request failed or the body was
 * not JSON; onMaxConnection carries a GetMaxConnectionCallback, which has no fields.
 */
package app.vpn.core.contract.listeners;

import com.valtavo.vpncognito.model.callbacks.GetMaxConnectionCallback;
import com.valtavo.vpncognito.model.callbacks.GetValidateWhmcsUserCallback;

public interface WhmcsListener {
    void handleWhmcsValidation(GetValidateWhmcsUserCallback validateWhmcsUserCallback);

    void onMaxConnection(GetMaxConnectionCallback maxConnectionCallback);
}

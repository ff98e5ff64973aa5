/*
 * Receives SessionManager's service details, or null when the request or JSON parse failed.
 */
package app.vpn.core.contract.listeners;

import com.valtavo.vpncognito.model.callbacks.GetServiceDetailsCallback;

public interface ServiceListener {
    void handleServiceDetails(GetServiceDetailsCallback serviceDetails);
}

/*
 * Carries no data; it is only the type that WhmcsListener.onMaxConnection receives.
 */
package com.valtavo.vpncognito.model.callbacks;

public class GetMaxConnectionCallback {
}

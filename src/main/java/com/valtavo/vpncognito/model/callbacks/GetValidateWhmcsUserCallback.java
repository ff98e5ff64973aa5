/*
 * Holds the result and sc texts of a validation answer; a missing key leaves its field null, and
 * answer must not be null.
 */
package com.valtavo.vpncognito.model.callbacks;

import org.json.JSONObject;

public class GetValidateWhmcsUserCallback {
    private final String result;
    private final String sc;

    public GetValidateWhmcsUserCallback(JSONObject answer) {
        result = answer.optString("result", null);
        sc = answer.optString("sc", null);
    }

    public String getResult() { return result; }
    public String getSc() { return sc; }
}

/*
 * Copies the result and sc texts of a service answer, and its data object, into fields that never
 * change.
 */
package com.valtavo.vpncognito.model.callbacks;

import org.json.JSONObject;

public class GetServiceDetailsCallback {
    private final String result;
    private final String sc;
    private final Data data;

    /**
     * answer must not be null. A missing key leaves its field null, and a data entry that is
     * missing or not an object gives a null Data.
     */
    public GetServiceDetailsCallback(JSONObject answer) {
        result = answer.optString("result", null);
        sc = answer.optString("sc", null);
        JSONObject service = answer.optJSONObject("data");
        data = service == null ? null : new Data(service);
    }

    public String getResult() { return result; }
    public String getSc() { return sc; }
    public Data getData() { return data; }

    public static class Data {
        private final String username;
        private final String password;
        private final int pid;

        Data(JSONObject service) {
            username = service.optString("username", null);
            password = service.optString("password", null);
            // 0 when pid is missing or not numeric, so 0 cannot be told apart from an absent pid.
            pid = service.optInt("pid");
        }

        public String getUsername() { return username; }
        public String getPassword() { return password; }
        public int getPid() { return pid; }
    }
}

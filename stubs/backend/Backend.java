/*
 * Serves every request through one handler on a free loopback port, choosing the reply by the path
 * after its leading slash. A url.php request gets this server's URL, apiCode and qrCode joined by
 * ##. Any other path is read as a URL-encoded form, checked against apiCode, then matched against
 * the accounts in order, and the first match answers. Failures, thrown exceptions included, come
 * back with status 200 and a JSON error body.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the VPN provider's backend: an HTTP server on 127.0.0.1 that answers from a JSON data file the
 * configuration (url.php) and the API requests validate (account), service (its VPN service) and login (server list).
 */
public class Backend {
    private final JSONObject data;
    private final HttpServer server;
    public final String url;

    public Backend(String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        String body;
        try {
            body = action.equals("url.php") ? url + "##" + data.getString("apiCode") + "##" + data.getString("qrCode")
                    : api(action, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            body = error(String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String api(String action, Map<String, String> form) throws Exception {
        if (!data.getString("apiCode").equals(form.get("apiCode")))
            return error("wrong apiCode");
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i), service = account.getJSONObject("service");
            if (action.equals("validate") && signsIn(account, form))
                return success(account).toString();
            if (action.equals("service") && account.getString("username").equals(form.get("username")))
                return success(account).put("data", service).toString();
            if (action.equals("login") && signsIn(service, form))
                return success(account).put("data", new JSONObject().put("Servers", data.getJSONObject("Servers"))).toString();
        }
        return error("no account matches");
    }

    private static boolean signsIn(JSONObject account, Map<String, String> form) throws Exception {
        return account.optString("username").equals(form.get("username")) && account.optString("password").equals(form.get("password"));
    }

    /** A success answer for the account, with sc: SHA-256, in hex, of api_key*qrCode*salt. */
    private JSONObject success(JSONObject account) throws Exception {
        String text = account.getString("api_key") + "*" + data.getString("qrCode") + "*" + data.getString("salt");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("result", "success").put("sc", HexFormat.of().formatHex(digest));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2)
                form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String error(String message) {
        return "{\"result\":\"error\",\"message\":" + JSONObject.quote(message) + "}";
    }
}

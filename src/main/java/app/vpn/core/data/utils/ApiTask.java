/*
 * Runs one form POST off the main thread, and AsyncTask routes the text doInBackground returns to
 * onPostExecute on the main thread. Subclasses supply only onAnswer, and may turn the body into
 * JSON with json. SplashActivity's rootUrl and apiCode are read when the task runs, so both must
 * be set before execute.
 */
package app.vpn.core.data.utils;

import android.os.AsyncTask;

import com.valtavo.vpncognito.view.activities.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts apiCode and the fields (name, value, ...) to rootUrl + action; hands the answer, or null on failure, to onAnswer. */
public abstract class ApiTask extends AsyncTask<Void, Void, String> {
    private final String action;
    /**
     * Alternating names and values; the count must be even, since the loop reads fields[i + 1] for
     * each name.
     */
    private final String[] fields;

    protected ApiTask(String action, String... fields) {
        this.action = action;
        this.fields = fields;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Values are URL-encoded, so ("login", "username", "bo b", "password", "x") sends
            // apiCode=…&username=bo+b&password=x.
            StringBuilder form = new StringBuilder("apiCode=" + URLEncoder.encode(SplashActivity.apiCode, "UTF-8"));
            for (int i = 0; i < fields.length; i += 2)
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(SplashActivity.rootUrl + action).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            // Writing a body makes HttpURLConnection send the request as a POST.
            urlConnection.setDoOutput(true);
            urlConnection.getOutputStream().write(form.toString().getBytes("UTF-8"));

            BufferedReader input = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            // Lines are joined without their line breaks, which leaves a JSON body parseable.
            for (String line; (line = input.readLine()) != null; )
                body.append(line);
            urlConnection.disconnect();
            return body.toString();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String body) {
        onAnswer(body);
    }

    protected abstract void onAnswer(String body);

    protected static JSONObject json(String body) {
        try {
            // A null body passes through, so callers test one null for both a failed request and
            // unparseable text.
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}

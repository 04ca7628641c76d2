/*
 * Keeps one lazily created Volley RequestQueue, built from the application context, and exposes it
 * through synchronousRequest. That call blocks its caller until the JSON answer arrives or 30
 * seconds pass. Both overloads go through request, and the one without shouldCache leaves Volley's
 * cache setting as it is. For GET, appendQuery URL-encodes the params into the query string; other
 * methods send them as a JSON object body.
 */
package br.com.wellaren.cluberlibrary.prestador.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One Volley queue for the whole app.
 */
public class VolleyController {
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * Built on the first getInstance and kept afterwards. The synchronized getter keeps two
     * threads from building two queues.
     */
    private static VolleyController instance;

    private final RequestQueue requestQueue;

    private VolleyController(Context context) {
        // Using the application context keeps the long-lived queue from holding on to the caller's
        // Activity or Service.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyController(context);
        }
        return instance;
    }

    public JSONObject synchronousRequest(int method, String url, Map<String, String> params, String tag) {
        return request(method, url, params, tag, null);
    }

    public JSONObject synchronousRequest(int method, String url, Map<String, String> params, String tag, boolean shouldCache) {
        return request(method, url, params, tag, shouldCache);
    }

    /**
     * Blocks the calling worker thread (never the main one, on which Volley delivers) until the JSON
     * answer comes. GET params go into the query string, other methods send them as a JSON body. A
     * failed, refused or timed-out request throws a RuntimeException.
     */
    private JSONObject request(int method, String url, Map<String, String> params, String tag, Boolean shouldCache) {
        JSONObject body = null;
        if (method == Request.Method.GET) {
            url = appendQuery(url, params);
        } else if (params != null) {
            body = new JSONObject(params);
        }

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future acts as both listener and error listener, so success and failure both
        // complete it.
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, future, future);
        request.setTag(tag);
        if (shouldCache != null) {
            request.setShouldCache(shouldCache);
        }
        // Links the future to the request, so the cancel below also cancels the queued Volley
        // request.
        future.setRequest(request);
        requestQueue.add(request);

        try {
            return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Cancels so that a request that timed out is not delivered later. The wrapped message
            // carries the tag and url for the log.
            future.cancel(true);
            throw new RuntimeException(tag + ": " + url, e);
        }
    }

    private static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A key that could not be decrypted is null: it is sent empty
                String value = param.getValue() == null ? "" : param.getValue();
                builder.append(separator)
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
                // Only the first param gets the '?' or '&' chosen above; every later param is
                // joined with '&'.
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}

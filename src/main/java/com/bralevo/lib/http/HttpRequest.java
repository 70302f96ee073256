/*
 * Sends a form-encoded POST on a new thread, parses the JSON reply into an HttpResult and delivers
 * it to the listener on the main looper. post prefixes the fixed base address to a path, while
 * postUrl takes a full address. Any Exception on the way, from connecting to parsing, becomes
 * errcode -1 with its message, and the listener is still called.
 */
package com.bralevo.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    private static final HttpRequest single = new HttpRequest();
    /**
     * Posting through this handler makes listeners run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpRequest getSingle() {
        return single;
    }

    public <T> void post(String path, Map<String, String> params, Class<T> clazz, HttpCallBackListener<T> listener) {
        postUrl("http://api.backend.example/" + path, params, clazz, listener);
    }

    public static <T> void postUrl(final String url, final Map<String, ?> params, final Class<T> clazz, final HttpCallBackListener<T> listener) {
        // Keeps the blocking connection off the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResult<T> result = new HttpResult<>();
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        // Pairs join with & in map iteration order, each side URL-encoded: user "a
                        // b" and pw "x&y" give user=a+b&pw=x%26y.
                        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    // getInputStream sends the request and throws on an HTTP error status, which
                    // ends in the catch.
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
                    result.errcode = json.get("errcode").getAsInt();
                    // Takes errmsg if present, else msg; with neither, get returns null and the
                    // resulting NullPointerException yields errcode -1.
                    result.errmsg = json.get(json.has("errmsg") ? "errmsg" : "msg").getAsString();
                    JsonElement data = json.get("data");
                    if (data != null && !data.isJsonNull()) {
                        result.text = data.toString();
                        // String callers get the raw JSON text, so a number 0 becomes "0" and a
                        // JSON string keeps its quotes; other classes are parsed by Gson.
                        result.data = clazz == String.class ? clazz.cast(result.text) : new Gson().fromJson(data, clazz);
                    }
                } catch (Exception e) {
                    result.errcode = -1;
                    result.errmsg = e.getMessage();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBack(result);
                    }
                });
            }
        }).start();
    }
}

/*
 * A small builder. The constructor fixes the category, setName and setExtra fill optional text and
 * return the same event for chaining, and send posts it. The post runs on the platform's shared
 * background pool and reads the address from the manifest's meta-data on every send. It writes the
 * event as a JSON body and turns every failure into text, never into an exception.
 */
package com.startapp.sdk.adsbase.infoevents;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.startapp.sdk.adsbase.util.SdkUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An event about the SDK itself, posted as JSON to the info-events address that the app's
 * manifest holds in the meta-data {@link #ADDRESS_KEY}.
 */
public class InfoEvent {

    public static final String ADDRESS_KEY = "com.startapp.sdk.INFO_EVENTS_URL";
    /**
     * Used for both connecting and reading, so a post waits at most about ten seconds on each
     * step.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final InfoEventCategory category;
    /**
     * Stays null unless set. A null name or extra is left out of the JSON, since JSONObject.put
     * with a null value removes the key.
     */
    private String name;
    private String extra;

    public InfoEvent(InfoEventCategory category) {
        this.category = category;
    }

    public InfoEvent setName(String name) {
        this.name = name;
        return this;
    }

    public InfoEvent setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public void send(Context context) {
        send(context, null);
    }

    /**
     * Posts the event off the caller's thread. The callback, if any, then gets true on a 2xx
     * answer, else false with the error's text.
     */
    public void send(Context context, Callback callback) {
        // Only the application context is captured by the background task.
        final Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String errMsg = post(appContext);
            if (callback != null) {
                // Runs on the pool thread, not the caller's. The result is true exactly when post
                // returned no message.
                callback.onResult(errMsg == null, errMsg);
            }
        });
    }

    /**
     * @return null when the address answered 2xx, else the error's text
     */
    private String post(Context context) {
        try {
            Bundle metaData = SdkUtils.getManifestMetaData(context);
            String address = metaData == null ? null : metaData.getString(ADDRESS_KEY);
            if (address == null) {
                return "no info events address in the manifest";
            }
            byte[] body = new JSONObject()
                    .put("category", category.name())
                    .put("name", name)
                    .put("extra", extra)
                    .toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                // Any 2xx passes: 204 / 100 gives 2, while 302 / 100 gives 3 and produces the text
                // HTTP 302.
                return code / 100 == 2 ? null : "HTTP " + code;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Covers a bad address, a JSON error, timeouts and I/O failures. The text includes the
            // exception's class name.
            return e.toString();
        }
    }

    public interface Callback {
        void onResult(boolean result, String errMsg);
    }
}

/*
 * Sends ApiRequests to the server and hands their results back. addRequest queues each request on
 * a pool of four daemon threads that run perform, then posts onSuccess or onError to the main
 * looper. perform can also be called on its own, synchronously, by code already off the main
 * thread. It builds the URL from AppConfig's base URL and the request's path, and attaches the
 * stored patient's token. It then writes the JSON body, reads the whole response, and lets the
 * request parse and store it through the writable database.
 */
package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.config.AppConfig;
import com.teltarel.rxpharmacy.db.DatabaseManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the pharmacy's server (AppConfig's base URL) over HttpURLConnection, off the
 * main thread, with the patient's auth token in the header.
 */
public class RequestManager {
    public static final String AUTH_HEADER = "Auth-Token";

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * At most four requests run at once, with no ordering between them, so two requests for the
     * same account may finish in either order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "RequestManager");
        thread.setDaemon(true);
        return thread;
    });

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request in the background. Its listener hears on the main thread: onSuccess after
     * the request has stored the response; onError with a VolleyError carrying the status and body on an HTTP
     * error, or with a NetworkException when no server answered.
     */
    public <T> void addRequest(Context context, final ApiRequest<T> request) {
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            T result = null;
            VolleyError error = null;
            try {
                result = perform(appContext, request);
            } catch (VolleyError e) {
                error = e;
            }
            final T success = result;
            final VolleyError failure = error;
            final RequestCallbacks.Listener<T> listener = request.getListener();
            // With no listener the outcome is dropped, but perform has already let onResponse
            // store the response.
            if (listener == null) {
                return;
            }
            // Posting to a Handler on the main looper is what lets listeners touch views;
            // callbacks run after the worker thread has finished.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure == null) {
                    listener.onSuccess(success);
                } else {
                    listener.onError(failure);
                }
            });
        });
    }

    /**
     * Sends the request and waits for it, on the calling thread (for tasks already off the main
     * thread); the listener is not called. Returns the request's result or throws as addRequest
     * reports.
     */
    public <T> T perform(Context context, ApiRequest<T> request) throws VolleyError {
        SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
        int status;
        byte[] body;
        HttpURLConnection connection = null;
        try {
            // appendEncodedPath adds the path as given, without escaping it, so a request's path
            // must already be URL-safe; the base URL's trailing slash keeps segments from running
            // together.
            String url = Uri.parse(AppConfig.getInstance().getServerUrl()).buildUpon()
                    .appendEncodedPath(request.getPath()).build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read that passes 15 seconds throws an IOException, which is reported as
            // a NetworkException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.getMethod());
            String token = request.getAuthToken(db);
            if (token != null) {
                connection.setRequestProperty(AUTH_HEADER, token);
            }
            JSONObject json = request.getBody();
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // From status 400 up, the body comes from the error stream, which can be null; readAll
            // turns null into an empty body.
            body = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            throw new NetworkException(e);
        } catch (JSONException e) {
            // A body that cannot be built fails as a VolleyError with no network response, so
            // ApiError finds no message.
            throw new VolleyError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Any status outside 200–299 becomes a VolleyError carrying the status and body, which
        // ApiError reads for the server's "message".
        if (status < 200 || status >= 300) {
            throw new VolleyError(new NetworkResponse(status, body, false, 0, Collections.emptyList()));
        }
        try {
            // A blank body, for example on a 204, is passed to onResponse as null rather than
            // failing to parse.
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return request.onResponse(context, db, text.isEmpty() ? null : new JSONObject(text));
        } catch (JSONException e) {
            throw new VolleyError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        // Try-with-resources closes the stream even when a read fails; the bytes are gathered in 8
        // KB chunks.
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}

package com.teltarel.rxpharmacy.network;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A failed request as a ResponseCallback sees it: the server's "message", or null when there was
 * no response or no message.
 */
public class ApiError {
    private String errorMessage;

    public ApiError(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                errorMessage = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("message", null);
            } catch (JSONException e) {
                errorMessage = null;
            }
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

package com.teltarel.rxpharmacy.network;

import android.util.Log;

import com.android.volley.VolleyError;

/**
 * Hands a request's outcome on to a ResponseCallback; errors are logged under the tag.
 */
public class TaggedRequest<T> implements RequestCallbacks.Listener<T> {
    private final String tag;
    private final ResponseCallback<T> callback;

    public TaggedRequest(String tag, ResponseCallback<T> callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSuccess(T response) {
        callback.onSuccess(response);
    }

    @Override
    public void onError(VolleyError error) {
        ApiError apiError = new ApiError(error);
        Log.w(tag, "Request failed: " + apiError.getErrorMessage(), error);
        callback.onError(apiError);
    }
}

package com.teltarel.rxpharmacy.network;

/**
 * A callback that gets the server's error message instead of the raw error; wrap it in a
 * TaggedRequest to hand it to a request.
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onError(ApiError error);
}

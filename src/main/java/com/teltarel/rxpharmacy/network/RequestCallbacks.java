package com.teltarel.rxpharmacy.network;

import com.android.volley.VolleyError;

/**
 * The callbacks a request reports to. RequestManager calls them on the main thread.
 */
public class RequestCallbacks {
    public interface Listener<T> {
        void onSuccess(T response);

        void onError(VolleyError error);
    }

    /**
     * A Listener whose users override either onError or onFailure: onError hands the error on to
     * onFailure.
     */
    public abstract static class RequestCallback<T> implements Listener<T> {
        @Override
        public void onError(VolleyError error) {
            onFailure(error);
        }

        public void onFailure(VolleyError error) {
        }
    }
}

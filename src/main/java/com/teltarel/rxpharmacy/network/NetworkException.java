package com.teltarel.rxpharmacy.network;

import com.android.volley.VolleyError;

/**
 * A request that got no response: no server answered, or the connection failed or timed out.
 */
public class NetworkException extends VolleyError {
    public NetworkException(Throwable cause) {
        super(cause);
    }
}

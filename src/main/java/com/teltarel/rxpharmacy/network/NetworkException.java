package com.teltarel.rxpharmacy.network;

import com.a.b.u;

/**
 * A request that got no response: no server answered, or the connection failed or timed out.
 */
public class NetworkException extends u {
    public NetworkException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for the shrunk request-error class of the networking library the first commit calls as com.a.b.u:
// no registry serves it under this name. Field a is the HTTP response, or null when no server answered.
package com.a.b;

public class u extends Exception {
    public final k a;

    public u(k response) {
        this.a = response;
    }

    public u(Throwable cause) {
        super(cause);
        this.a = null;
    }
}

// Stand-in for the shrunk HTTP response class of the networking library the first commit calls as com.a.b.k:
// no registry serves it under this name. Only what the code reads: the status code (a) and the body.
package com.a.b;

public class k {
    public final int a;
    public final byte[] b;

    public k(int statusCode, byte[] body) {
        this.a = statusCode;
        this.b = body;
    }
}

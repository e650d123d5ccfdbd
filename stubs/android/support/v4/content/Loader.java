// Stand-in for the support library's Loader under its real name: the registry serves it only as an
// AAR, which is not the shrunk class android.support.v4.a.c that the first commit also calls.
// It is that class under its real name.
package android.support.v4.content;

import android.content.Context;

public class Loader<D> extends android.support.v4.a.c<D> {
    public Loader(Context context) {
        super(context);
    }
}

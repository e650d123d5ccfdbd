// Stand-in for the support library's AlertDialog under its real name: the registry serves it only as
// an AAR whose Builder lacks the shrunk members (a, b) that the first commit calls. It is the shrunk
// android.support.v7.app.b; its Builder creates this type.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends b {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends b.a {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public AlertDialog b() {
            return build(new AlertDialog(context, themeResId));
        }
    }
}

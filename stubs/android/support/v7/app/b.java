// Stand-in for the support library's AlertDialog under the shrunk name android.support.v7.app.b, with
// its builder b.a: no registry serves it under this name. A framework AlertDialog; the builder keeps
// what it is given (a: title, b: message, b(View): view, a/b with a listener: positive/negative
// button) and b() creates the dialog with it. android.support.v7.app.AlertDialog extends it.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class b extends android.app.AlertDialog {
    protected b(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class a {
        protected final Context context;
        protected final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public a a(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        public a b(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        public a b(View view) {
            this.view = view;
            return this;
        }

        public a a(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public a b(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public b b() {
            return build(new b(context, themeResId));
        }

        protected <T extends b> T build(T dialog) {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}

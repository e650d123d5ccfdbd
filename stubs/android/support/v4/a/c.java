// Stand-in for the support library's Loader, which the first commit calls by its shrunk name
// android.support.v4.a.c: no registry serves it under this name. android.support.v4.content.Loader
// extends it. A loader hands each result to the one listener registered on it (its LoaderManager)
// until that listener is unregistered.
package android.support.v4.a;

import android.content.Context;

public class c<D> {
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(c<D> loader, D data);
    }

    private final Context context;
    private OnLoadCompleteListener<D> listener;

    public c(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(OnLoadCompleteListener<D> listener) {
        this.listener = listener;
    }

    public void unregisterListener(OnLoadCompleteListener<D> listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void deliverResult(D data) {
        if (listener != null) {
            listener.onLoadComplete(this, data);
        }
    }

    public void startLoading() {
        onStartLoading();
    }

    protected void onStartLoading() {
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    public void reset() {
        onReset();
    }

    protected void onReset() {
    }
}

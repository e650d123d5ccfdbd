// Stand-in for the support library's LoaderManager, which the first commit calls by its shrunk name
// android.support.v4.app.t (initLoader is a, the callbacks are t.a): no registry serves it under
// this name. android.support.v4.app.LoaderManager extends it.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.a.c;
import android.support.v4.content.Loader;

import java.util.HashMap;
import java.util.Map;

public class t {
    public interface a<D> {
        c<D> a(int id, Bundle args);

        void a(c<D> loader, D data);

        void a(c<D> loader);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Entry<?>> entries = new HashMap<>();

    /**
     * initLoader: a known id keeps its loader and gets its last result again; a new id gets a
     * loader from the callbacks, which is started. Every result reaches the callbacks on the main
     * thread.
     */
    @SuppressWarnings("unchecked")
    public <D> c<D> a(int id, Bundle args, a<D> callbacks) {
        Entry<D> entry = (Entry<D>) entries.get(id);
        if (entry != null) {
            entry.callbacks = callbacks;
            if (entry.hasData) {
                callbacks.a(entry.loader, entry.data);
            }
            return entry.loader;
        }
        entry = new Entry<>(callbacks.a(id, args), callbacks);
        entries.put(id, entry);
        entry.loader.registerListener(entry);
        entry.loader.startLoading();
        return entry.loader;
    }

    /** Destroys every loader (the activity is destroyed): each is reset and delivers nothing more. */
    void destroy() {
        for (Entry<?> entry : entries.values()) {
            entry.destroy();
        }
        entries.clear();
    }

    public <D> Loader<D> a(int id, Bundle args, final LoaderManager.LoaderCallbacks<D> callbacks) {
        return (Loader<D>) a(id, args, new a<D>() {
            @Override
            public c<D> a(int loaderId, Bundle loaderArgs) {
                return callbacks.onCreateLoader(loaderId, loaderArgs);
            }

            @Override
            public void a(c<D> loader, D data) {
                callbacks.onLoadFinished((Loader<D>) loader, data);
            }

            @Override
            public void a(c<D> loader) {
                callbacks.onLoaderReset((Loader<D>) loader);
            }
        });
    }

    private final class Entry<D> implements c.OnLoadCompleteListener<D> {
        final c<D> loader;
        a<D> callbacks;
        boolean hasData;
        D data;

        Entry(c<D> loader, a<D> callbacks) {
            this.loader = loader;
            this.callbacks = callbacks;
        }

        @Override
        public void onLoadComplete(c<D> from, final D result) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                finished(result);
            } else {
                mainHandler.post(() -> finished(result));
            }
        }

        void destroy() {
            loader.unregisterListener(this);
            loader.reset();
        }

        private void finished(D result) {
            data = result;
            hasData = true;
            callbacks.a(loader, result);
        }
    }
}

// Stand-in for the support library's LoaderManager under its real name: the registry serves it only
// as an AAR without the shrunk initLoader a(...) that the first commit calls. It is the shrunk
// android.support.v4.app.t under its real name, with the real-named callbacks.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public class LoaderManager extends t {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}

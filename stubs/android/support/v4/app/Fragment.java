// Stand-in for the support library's Fragment: the registry serves it only as an AAR without the
// shrunk members (a, d, w, m, u) that the first commit calls, and the shrunk class
// android.support.v4.app.f extends this one. Each lifecycle call has its plain and its shrunk name;
// the plain one (called by FragmentActivity) calls the shrunk one, so a subclass may override
// either and call super.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity host;
    boolean activityCreated;
    private LoaderManager loaderManager;
    private boolean hasOptionsMenu;

    public void onAttach(Context context) {
        a(context);
    }

    public void a(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
    }

    public void onResume() {
        w();
    }

    public void w() {
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public FragmentActivity m() {
        return getActivity();
    }

    public Context getContext() {
        return host;
    }

    public LoaderManager getLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager();
        }
        return loaderManager;
    }

    public t u() {
        return getLoaderManager();
    }

    /** setHasOptionsMenu. */
    public void d(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }
}

// Stand-in for the support library's FragmentActivity: the registry serves it only as an AAR without
// the shrunk g() (getSupportLoaderManager) that the first commit calls. It makes the fragments named
// by <fragment android:name="..."> tags in its layout and drives them: attach, create and create
// view while the tag is inflated (the view takes the tag's place and id), activity-created in
// onStart, resume after each onResume. When the activity is destroyed, its loaders and its
// fragments' loaders are destroyed.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
    // android:name, android:id, in ascending attribute order as obtainStyledAttributes needs
    private static final int[] FRAGMENT_ATTRS = {android.R.attr.name, android.R.attr.id};

    private final List<Fragment> fragments = new ArrayList<>();
    private LoaderManager loaderManager;

    public LoaderManager getSupportLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager();
        }
        return loaderManager;
    }

    public t g() {
        return getSupportLoaderManager();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        TypedArray values = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = values.getString(0);
        }
        int id = values.getResourceId(1, View.NO_ID);
        values.recycle();

        Fragment fragment;
        try {
            fragment = (Fragment) getClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InflateException(attrs.getPositionDescription()
                    + ": cannot make fragment " + className, e);
        }
        fragment.host = this;
        fragment.onAttach(this);
        fragment.onCreate(null);
        View view = fragment.onCreateView(getLayoutInflater(), (ViewGroup) parent, null);
        if (view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        if (id != View.NO_ID) {
            view.setId(id);
        }
        fragments.add(fragment);
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (!fragment.activityCreated) {
                fragment.activityCreated = true;
                fragment.onActivityCreated(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).getLoaderManager().destroy();
        }
        getSupportLoaderManager().destroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onResume();
        }
    }
}

/*
 * Gives each screen a shared setup: onCreate stores the context, inflates the subclass's layout
 * from getLayoutResId and takes its toolbar as the action bar. Subclasses call super.onCreate
 * first and may use toolbar after that. A title set through setToolbarTitle reaches the toolbar
 * through onTitleChanged, and menus are built through the overridable onCreateMenu.
 */
package com.teltarel.rxpharmacy.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.Toolbar;

import com.rxwikiplus.a6626536441.R;

/**
 * Base of the app's screens: sets the subclass's layout, takes its toolbar as the action bar and
 * shows the screen's title in it.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
    }

    protected abstract int getLayoutResId();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Guards against a layout with no R.id.toolbar, where findViewById gave back null.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateMenu(menu);
    }

    protected boolean onCreateMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}

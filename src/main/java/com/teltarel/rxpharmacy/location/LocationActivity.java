package com.teltarel.rxpharmacy.location;

import android.os.Bundle;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.rxwikiplus.a6626536441.R;

/**
 * Activity hosting locations
 */

public class LocationActivity extends BaseActivity {
    /**
     * The title comes from a string resource, and getLayoutResId supplies the layout separately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.locations_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location;
    }
}

/*
 * Entry screen that pairs four buttons with their activities and watches the account data through
 * an RxDataLoader. When a loaded bundle has no patient info, it starts one GuestAccountTask. Once
 * patient info arrives, it loads the logo and tints the toolbar and buttons with the theme's
 * primary colour.
 */
package com.teltarel.rxpharmacy.landing;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.db.task.GuestAccountTask;
import com.teltarel.rxpharmacy.location.LocationActivity;
import com.teltarel.rxpharmacy.medication.MedicationActivity;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.orderhistory.OrderHistoryActivity;
import com.teltarel.rxpharmacy.profile.ProfileActivity;
import com.rxwikiplus.a6626536441.R;

/**
 * The launcher: makes the device a guest on first run, shows the pharmacy's logo in its colours
 * and opens each top-level screen.
 */
public class LandingActivity extends BaseActivity {
    /**
     * BUTTONS and SCREENS are parallel arrays: the button at index i opens the activity at the
     * same index, so both must keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.medications_button, R.id.locations_button,
            R.id.order_history_button, R.id.my_account_button};
    private static final Class<?>[] SCREENS = {MedicationActivity.class, LocationActivity.class,
            OrderHistoryActivity.class, ProfileActivity.class};

    private BrandingHelper brandingHelper;
    private boolean guestRequested;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_landing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        brandingHelper = new BrandingHelper(this, (ImageView) findViewById(R.id.logo));

        for (int i = 0; i < BUTTONS.length; i++) {
            // The screen is copied into a final local so each click listener captures its own
            // screen rather than the loop index.
            final Class<?> screen = SCREENS[i];
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LandingActivity.this, screen));
                }
            });
        }

        // This is the only loader here. initLoader reuses an existing loader with id 0 across
        // configuration changes instead of creating another.
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int id, Bundle args) {
                return new RxDataLoader(getApplicationContext());
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {
                if (data.getPatientInfo() == null) {
                    // First run: the guest patient comes from the server, then this loader delivers again.
                    if (!guestRequested) {
                        guestRequested = true;
                        new GuestAccountTask(LandingActivity.this).execute();
                    }
                    return;
                }
                brandingHelper.loadLogo(data.getPatientInfo());
                applyColors();
            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {
            }
        });
    }

    private void applyColors() {
        // The colour comes from ThemeManager, not from the loaded bundle; null leaves the layout's
        // default colours.
        Integer primaryColor = ThemeManager.getInstance().getPrimaryColor();
        if (primaryColor == null) {
            return;
        }
        toolbar.setBackgroundColor(primaryColor);
        for (int id : BUTTONS) {
            findViewById(id).setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        }
    }
}

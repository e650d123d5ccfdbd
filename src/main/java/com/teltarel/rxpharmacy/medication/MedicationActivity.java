/*
 * Hosts the medications screen with its title and layout, adds the health menu, and sends the
 * reminder menu item to ReminderActivity while handing every other item to the base class.
 */
package com.teltarel.rxpharmacy.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.teltarel.rxpharmacy.reminder.ReminderActivity;
import com.rxwikiplus.a6626536441.R;

/**
 * Activity hosting medications
 */

public class MedicationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.medications_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_medication;
    }

    @Override
    protected boolean onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);

        getMenuInflater().inflate(R.menu.health_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as unhandled without reaching the base class.
        if (item == null) return false;

        if (item.getItemId() != R.id.addMedicationReminder) {
            return super.onOptionsItemSelected(item);
        }

        // launch reminder
        startActivity(new Intent(this, ReminderActivity.class));
        // True marks the item handled so no further handler processes it.
        return true;
    }
}

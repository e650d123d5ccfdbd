/*
 * Checks that AddressActivity refuses to save while a required field is empty, and that a saved
 * address is shown again when the screen is reopened. A patient is stored before the screen is
 * opened.
 */
package com.teltarel.rxpharmacy.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    private static TextView field(AddressActivity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void addressNeedsItsRequiredFieldsAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setId("77");
        RxQueries.savePatientInfo(DatabaseManager.getInstance(app).getWritableDatabase(), patientInfo);

        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        field(screen, R.id.street_one).setText("12 Oak Lane");
        field(screen, R.id.city).setText("Austin");
        field(screen, R.id.zip).setText("78701");
        // State is still empty, so the save shows the required-field toast and the screen stays
        // open.
        screen.findViewById(R.id.save_button).performClick();
        assertEquals(app.getString(R.string.address_required_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        field(screen, R.id.state).setText("TX");
        screen.findViewById(R.id.save_button).performClick();
        // With state filled in, the same save succeeds and the screen finishes.
        assertTrue(screen.isFinishing());

        // A fresh instance reads the address back; the second street line, never filled in, comes
        // back as empty text.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        assertEquals("12 Oak Lane", field(again, R.id.street_one).getText().toString());
        assertEquals("TX", field(again, R.id.state).getText().toString());
        assertEquals("", field(again, R.id.street_two).getText().toString());
    }
}

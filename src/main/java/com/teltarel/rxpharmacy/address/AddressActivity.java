/*
 * Loads the patient record and that patient's saved home address from the database into six text
 * fields, then checks them and writes them back when the save button is tapped. onCreate has to
 * find a patient before a save can work, because saveAddress passes the patientInfo field to
 * AddressQueries.saveHomeAddress as the key of the row. Reads use the readable database and the
 * save uses the writable one, both from the same DatabaseManager helper.
 */
package com.teltarel.rxpharmacy.address;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.AddressQueries;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.rxwikiplus.a6626536441.R;

/**
 * The patient's own postal address, shown from the database, edited and saved back. Street line
 * one, city, state and zip are required; street line two and the phone are not.
 */
public class AddressActivity extends BaseActivity {

    /**
     * Set once in onCreate and used by saveAddress as the owner of the saved row; the activity
     * finishes when it comes back null.
     */
    private PatientInfo patientInfo;
    private EditText streetOneField;
    private EditText streetTwoField;
    private EditText cityField;
    private EditText stateField;
    private EditText zipField;
    private EditText phoneField;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutResId and assigns toolbar here, so
        // every findViewById and toolbar call below must come after this call.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.address_title);

        streetOneField = (EditText) findViewById(R.id.street_one);
        streetTwoField = (EditText) findViewById(R.id.street_two);
        cityField = (EditText) findViewById(R.id.city);
        stateField = (EditText) findViewById(R.id.state);
        zipField = (EditText) findViewById(R.id.zip);
        phoneField = (EditText) findViewById(R.id.phone_number);

        // The back arrow only closes the screen, so any edits in the fields are dropped without
        // saving.
        toolbar.setNavigationIcon(R.drawable.vector_icon_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        SQLiteDatabase db = DatabaseManager.getInstance(this).getReadableDatabase();
        patientInfo = RxQueries.getPatientInfo(db);
        // The address belongs to the patient, so without one there is nothing to show.
        if (patientInfo == null) {
            finish();
            return;
        }

        // Null when nothing has been saved for this patient yet, in which case the fields keep
        // whatever the layout gives them.
        Address address = AddressQueries.getHomeAddress(db, patientInfo);
        if (address != null) {
            streetOneField.setText(address.getAddressLineOne());
            streetTwoField.setText(address.getAddressLineTwo());
            cityField.setText(address.getCity());
            stateField.setText(address.getState());
            zipField.setText(address.getZip());
            phoneField.setText(address.getPhoneNumber());
        }
    }

    private void saveAddress() {
        Address address = new Address(null, null);
        // Every value is trimmed, so an entry of only spaces counts as empty in the check below,
        // and an optional field left blank is stored as an empty string.
        address.setAddressLineOne(streetOneField.getText().toString().trim());
        address.setAddressLineTwo(streetTwoField.getText().toString().trim());
        address.setCity(cityField.getText().toString().trim());
        address.setState(stateField.getText().toString().trim());
        address.setZip(zipField.getText().toString().trim());
        address.setPhoneNumber(phoneField.getText().toString().trim());

        // On failure nothing is written and the screen stays open so the user can fill in the
        // missing fields.
        if (TextUtils.isEmpty(address.getAddressLineOne()) || TextUtils.isEmpty(address.getCity())
                || TextUtils.isEmpty(address.getState()) || TextUtils.isEmpty(address.getZip())) {
            SnackbarUtils.showSnackbar(this, R.string.address_required_empty);
            return;
        }

        // The write runs on the main thread and replaces any earlier row for this patient, because
        // home_address is keyed on patient_id and the insert uses CONFLICT_REPLACE.
        AddressQueries.saveHomeAddress(DatabaseManager.getInstance(this).getWritableDatabase(), patientInfo, address);
        SnackbarUtils.showSnackbar(this, R.string.address_saved);
        // Finishing straight after the message is fine because SnackbarUtils shows it as a Toast,
        // which outlives the activity.
        finish();
    }
}

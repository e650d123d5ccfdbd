/*
 * Shared base for forms that send a medication query to the server. onCreate binds the views, lets
 * setupLayout build the profile spinner and starts an RxDataLoader whose results refill the
 * spinner and then call preselectRefill. submit checks hasInput, gets a query from buildRequest,
 * copies the chosen profile, name and dosage into it and queues the request from createTask. The
 * request's listener reports through trackResult, shows a message, and either finishes the
 * activity or re-enables the button.
 */
package com.teltarel.rxpharmacy.medication;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.common.BaseActivity;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.network.ApiRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.rxwikiplus.a6626536441.R;

/**
 * Base of the medication forms: the account's profiles in a spinner, name and dosage fields, a
 * submit button, and refill, hint and note sections that a subclass may hide. The subclass builds
 * the query and its request; submit sends it with the profile, name and dosage filled in, and
 * closes the form once it succeeds.
 */
public abstract class MedicationFormActivity extends BaseActivity {
    /**
     * Holds the latest bundle from the loader; it is null until the first delivery, and submit
     * reads its account.
     */
    protected AccountBundle accountBundle;
    protected View formContainer;
    protected View refillContainer;
    protected View hintView;
    protected View noteView;
    protected View submitButton;
    protected EditText nameField;
    protected EditText dosageField;
    protected Spinner medicationSpinner;
    /**
     * Holds the account's profiles and is cleared and refilled on each load.
     */
    protected ArrayAdapter<MedicationGroup> medicationAdapter;

    protected abstract int getTitleRes();

    protected abstract int getErrorRes();

    protected abstract int getSuccessRes();

    /** The query to send, or null when there is nothing to send it for. */
    protected abstract MedicationQuery buildRequest();

    /**
     * The listener passed as errorHandler receives both outcomes: onSuccess closes the form and
     * onError re-enables submit.
     */
    protected abstract ApiRequest createTask(Context context, Account account, MedicationQuery query,
                                             RequestCallbacks.Listener<Void> errorHandler);

    protected abstract void trackResult(boolean success);

    protected abstract boolean hasInput();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getTitleRes());

        formContainer = findViewById(R.id.formContainer);
        refillContainer = findViewById(R.id.refillContainer);
        hintView = findViewById(R.id.hintView);
        noteView = findViewById(R.id.noteView);
        submitButton = findViewById(R.id.submitButton);
        nameField = (EditText) findViewById(R.id.nameField);
        dosageField = (EditText) findViewById(R.id.dosageField);
        medicationSpinner = (Spinner) findViewById(R.id.medicationSpinner);
        // setupLayout must run before the loader starts, because onLoadFinished writes into
        // medicationAdapter, which setupLayout creates.
        setupLayout();

        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int id, Bundle args) {
                return new RxDataLoader(getApplicationContext());
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {
                accountBundle = data;
                // Clearing first keeps a reload from appending a second copy of every profile.
                medicationAdapter.clear();
                // A null group list leaves the spinner empty.
                if (data.getMedicationGroups() != null) {
                    medicationAdapter.addAll(data.getMedicationGroups());
                }
                preselectRefill();
            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_medication_form;
    }

    /** Gives the profile spinner its adapter, which shows each profile's name. */
    protected void setupLayout() {
        medicationAdapter = new ArrayAdapter<MedicationGroup>(this, R.layout.rx_spinner_dropdown_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Sets each row's text to the profile name; ArrayAdapter would otherwise show the
                // item's toString().
                view.setText(getItem(position).getName());
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Reusing getView makes dropdown rows show names the same way and in the same
                // layout.
                return getView(position, convertView, parent);
            }
        };
        medicationSpinner.setAdapter(medicationAdapter);
    }

    /** Runs each time the account loads, after the spinner has its profiles. */
    protected void preselectRefill() {
    }

    protected void submit() {
        // The check comes first, so buildRequest is called only after hasInput returns true.
        if (!hasInput()) {
            SnackbarUtils.showSnackbar(this, submitButton, R.string.medication_form_no_input);
            return;
        }

        MedicationQuery query = buildRequest();
        // When the subclass returns null, nothing is sent and the button stays enabled.
        if (query == null) return;

        // With an empty spinner getSelectedItem returns null, so the query gets a null group id
        // instead of throwing.
        MedicationGroup group = (MedicationGroup) medicationSpinner.getSelectedItem();
        query.setGroupId(group == null ? null : group.getId());
        query.setName(nameField.getText().toString());
        query.setDosage(dosageField.getText().toString());

        // Off until the request ends, so a second tap sends nothing.
        submitButton.setEnabled(false);
        RequestManager.getInstance().addRequest(this, createTask(this, accountBundle.getAccount(), query,
                new RequestCallbacks.Listener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        trackResult(true);
                        SnackbarUtils.showSnackbar(MedicationFormActivity.this, getSuccessRes());
                        // finish runs only on success, so after an error the form and its input
                        // remain for another try.
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        trackResult(false);
                        submitButton.setEnabled(true);
                        SnackbarUtils.showSnackbar(MedicationFormActivity.this, submitButton, getErrorRes());
                    }
                }));
    }
}

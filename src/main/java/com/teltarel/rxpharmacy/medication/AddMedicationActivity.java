/*
 * Fills in the hooks of MedicationFormActivity for adding a medication: it builds a
 * MedicationQuery for the signed-in account, creates an AddMedicationRequest, reports success to
 * analytics, and supplies titles and messages. Creating it flags RefillManager as pending, and
 * preselectRefill later uses that flag to select the pending medication in the spinner, clearing
 * it once a group is selected. The layout shows only the entry form, whose submit button calls
 * submit.
 */
package com.teltarel.rxpharmacy.medication;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.network.AddMedicationRequest;
import com.teltarel.rxpharmacy.network.ApiRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.refill.RefillManager;
import com.rxwikiplus.a6626536441.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity to add medication to pharmacy
 */
public class AddMedicationActivity extends MedicationFormActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mark that the user has come here to add a medication
        RefillManager.getInstance().setPending(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add medication");
    }

    @Override
    protected int getErrorRes() {
        return R.string.add_medication_network_error;
    }

    @Override
    protected MedicationQuery buildRequest() {
        // Returns null when no account data has loaded or the bundle carries no account.
        if (accountBundle == null) return null;

        Account account = accountBundle.getAccount();
        if (account == null) return null;

        return new MedicationQuery(account.getId());
    }

    @Override
    protected ApiRequest createTask(Context context, Account account,
                                         MedicationQuery query,
                                         RequestCallbacks.Listener<Void> errorHandler) {
        return new AddMedicationRequest(this, account, query, errorHandler);
    }

    @Override
    protected void trackResult(boolean success) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("Success", success);
        Analytics.getInstance().trackEvent("Add Medication", values);
    }

    @Override
    protected void preselectRefill() {
        super.preselectRefill();

        if (accountBundle == null) return;

        ArrayList<MedicationGroup> medicationGroups = accountBundle.getMedicationGroups();
        // Runs only while the pending flag set in onCreate is still up and there is at least one
        // medication group.
        if (RefillManager.getInstance().isPending() && !CollectionUtils.isEmpty(medicationGroups) &&
                medicationGroups.size() >= 1) {
            String medicationId = RefillManager.getInstance().getPendingMedicationId();
            MedicationGroup selectGroup = null;
            // With a pending medication id the group with that id is chosen, e.g. id "B" among
            // groups A and B picks B; with no id the first group is chosen. An id matching no
            // group leaves selectGroup null.
            if (!TextUtils.isEmpty(medicationId)) {
                for (MedicationGroup group : medicationGroups) {
                    if (medicationId.equals(group.getId())) {
                        selectGroup = group;
                        break;
                    }
                }
            } else {
                selectGroup = medicationGroups.get(0);
            }

            // A null group is ignored inside selectMedication, and the pending flag then stays set
            // for a later call.
            selectMedication(selectGroup);

            // clear the pending flag only once a medication was selected
            if (selectGroup != null) {
                RefillManager.getInstance().setPending(false);
            }
        }
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        // The refill part of the shared layout, along with its hint and note, is hidden so only
        // the new-medication form shows.
        formContainer.setVisibility(View.VISIBLE);
        refillContainer.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit
                submit();
            }
        });
    }

    @Override
    protected boolean hasInput() {
        String name = nameField.getText().toString();
        String dosage = dosageField.getText().toString();
        // Either field being non-empty counts as input; whitespace alone counts as text.
        return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(dosage);
    }

    private void selectMedication(MedicationGroup group) {
        if (group == null) return;

        int position = medicationAdapter.getPosition(group);
        // A negative position means the spinner's adapter does not hold this group, so the
        // selection is left unchanged.
        if (position < 0) return;

        medicationSpinner.setSelection(position);
    }

    @Override
    protected int getTitleRes() {
        return R.string.add_medication_title;
    }

    @Override
    protected int getSuccessRes() {
        return R.string.add_medication_success_message;
    }
}

/*
 * Asks the user to confirm removing one medication, then sends the removal request and updates the
 * screen with the result. confirmDelete checks its inputs and shows a dialog. The Delete button
 * leads to deleteMedication, while Cancel or dismissing the dialog ends with notifyDone.
 * deleteMedication shows the progress view, queues a RemoveMedicationRequest and, when it
 * completes, logs a "Remove Medication" analytics event and sets the view to visibilityWhenDone.
 * The callback's onDone runs on cancel, on missing input and on error, but not on success, where
 * the activity may be finished instead.
 */
package com.teltarel.rxpharmacy.medication;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.network.RemoveMedicationRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.rxwikiplus.a6626536441.R;

import java.util.HashMap;

public class MedicationDeleter {
    private Account medication;
    private MedicationQuery prescription;
    private DeleteCallback callback;
    private Activity activity;
    /**
     * Progress view: it is VISIBLE only while a request is running, and the snackbar is anchored
     * to it on error.
     */
    private View view;
    /**
     * Visibility applied to the view when the request ends; it defaults to View.GONE.
     */
    private int visibilityWhenDone;
    private boolean finishOnSuccess;

    public MedicationDeleter(
            android.app.Activity activity,
            Account medication,
            MedicationQuery prescription,
            View view
    ) {
        // With a null callback, notifyDone does nothing.
        this(activity, medication, prescription, view, null);
    }

    public MedicationDeleter(
            android.app.Activity activity,
            Account medication,
            MedicationQuery prescription,
            View view,
            DeleteCallback callback
    ) {
        this.activity = activity;
        this.medication = medication;
        this.prescription = prescription;
        this.view = view;
        this.callback = callback;
        this.visibilityWhenDone = View.GONE;
        this.finishOnSuccess = false;
    }

    /**
     * Read when the request completes, so calling it at any point before then still takes effect.
     */
    public  void setVisibilityWhenDone(int visibility) {
        this.visibilityWhenDone = visibility;
    }

    /**
     * When true, a successful delete closes the activity.
     */
    public void setFinishOnSuccess(boolean finish) {
        this.finishOnSuccess = finish;
    }

    public void confirmDelete() {
        // If any input is missing or the activity is closing, no dialog is shown and the callback
        // is told at once.
        if (this.activity == null || this.activity.isFinishing()
                || this.prescription == null || this.medication == null || view == null) {
            this.notifyDone();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, android.R.style.Theme_Material_Light_Dialog);
        builder.setTitle(R.string.delete_medication_dialog_title);
        builder.setMessage(R.string.delete_medication_dialog_message);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteMedication();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDone();
            }
        });

        // The dialog is created before it is shown so that the cancel listener and window feature
        // can be attached first.
        final AlertDialog dialog = builder.create();
        // Window features must be requested before the dialog's content is installed, which
        // happens on show.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Catches dismissal without a button, such as the back key, so the callback still receives
        // onDone.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyDone();
            }
        });
        dialog.show();
    }

    /**
     * Runs when the user confirms, and repeats the checks because the activity may have begun
     * finishing while the dialog was open.
     */
    private void deleteMedication() {
        if (this.activity == null || this.activity.isFinishing()) {
            this.notifyDone();
            return;
        }

        if (this.medication == null || this.prescription == null || this.view == null) {
            this.notifyDone();
            return;
        }

        // The view is shown while the request runs; a visible view means one is already running.
        if (this.view.getVisibility() == View.VISIBLE) {
            // A second tap while a request is in flight returns without calling onDone, since the
            // first request will report.
            return;
        }
        // Marks the request as in flight; restoreVisibility clears this mark on both outcomes.
        this.view.setVisibility(View.VISIBLE);

        RemoveMedicationRequest request = new RemoveMedicationRequest(activity, medication, prescription,
                new RequestCallbacks.Listener<Void>() {
                    @Override
                    public void onError(VolleyError error) {
                        HashMap<String, Object> properties = new HashMap<String, Object>();
                        properties.put("Success", false);
                        Analytics.getInstance().trackEvent("Remove Medication", properties);

                        // The view is reset before onDone so the callback sees the finished state.
                        restoreVisibility();
                        notifyDone();

                        // The snackbar appears only while the activity is still alive, because it
                        // is attached to the activity's view.
                        if (activity != null && !activity.isFinishing() && view != null) {
                            SnackbarUtils.showSnackbar(activity, view,
                                    R.string.delete_medication_network_error);
                        }
                    }

                    @Override
                    public void onSuccess(Void result) {
                        HashMap<String, Object> properties = new HashMap<String, Object>();
                        properties.put("Success", true);
                        Analytics.getInstance().trackEvent("Remove Medication", properties);

                        restoreVisibility();
                        // Success restores the view and may finish the activity, but it does not
                        // call notifyDone.
                        if (finishOnSuccess && activity != null) {
                            activity.finish();
                        }
                    }
                });
        RequestManager.getInstance().addRequest(activity, request);
    }

    /**
     * Safe to call repeatedly; with no callback it returns without doing anything.
     */
    private void notifyDone() {
        if (this.callback == null) {
            return;
        }
        this.callback.onDone();
    }

    /**
     * Sets the progress view to visibilityWhenDone, which is GONE unless changed by the setter.
     */
    private void restoreVisibility() {
        if (this.view == null) {
            return;
        }
        this.view.setVisibility(this.visibilityWhenDone);
    }

    /**
     * Told when the delete flow ends without success: on cancel, on invalid input or on a network
     * error.
     */
    public static interface DeleteCallback {
        public abstract void onDone();
    }
}

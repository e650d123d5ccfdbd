/*
 * Shows one order recipient as a list of medication rows followed by a line naming the recipient's
 * profile. Child views are inflated and found once in the constructor. showOrder can then be
 * called any number of times and rebuilds the medication rows from scratch on each call. Each name
 * is colored by whether its refill succeeded.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarel.rxpharmacy.model.OrderDetails;
import com.rxwikiplus.a6626536441.R;

public class MedicationListView extends RelativeLayout {
    private LinearLayout medicationListLayout;
    private TextView recipientView;

    /**
     * Only this code constructor exists; OrderHistoryDetailsFragment creates one instance per
     * recipient.
     */
    public MedicationListView(Context context) {
        super(context);
        initViews();
    }

    public void showOrder(OrderDetails.OrderRecipient recipient) {
        // Old rows are dropped first so a repeat call does not stack a second copy of the list.
        if (medicationListLayout.getChildCount() > 0) {
            medicationListLayout.removeAllViews();
        }

        for (OrderDetails.MedicationItem medication : recipient.getMedications()) {
            // Inflated with no parent, so the item root's layout_ attributes are not applied and
            // addView uses the LinearLayout's default layout params.
            View itemView = inflate(getContext(), R.layout.order_detail_med_list_item, null);

            boolean hasDisplayName = !(TextUtils.isEmpty(medication.getMedicationName())
                                    || medication.getMedicationName().equals("null"));
            TextView medicationNameView = (TextView)itemView.findViewById(R.id.medicationName);

            if (hasDisplayName) {
                medicationNameView.setText(medication.getMedicationName());
            } else {
                medicationNameView.setText(medication.getMedicationName());
            }

            // A successful refill uses the normal form text color and a failed one the error
            // color.
            int colorRes = medication.isRefillSuccessful() ? R.color.form_text : R.color.form_error;
            Context appContext = getContext().getApplicationContext();
            
            medicationNameView.setTextColor(ContextCompat.getColor(appContext, colorRes));

            medicationListLayout.addView(itemView);
        }

        Context appContext = getContext().getApplicationContext();
        // The profile name is formatted into the single-profile recipient string.
        recipientView.setText(appContext.getString(R.string.number_of_order_recipients_single_profile, recipient.getProfileName()));
    }

    /**
     * Attaching to this view makes order_detail_item its child, which is why findViewById on this
     * finds both views.
     */
    private void initViews() {
        inflate(getContext(), R.layout.order_detail_item, this);
        medicationListLayout = (LinearLayout) findViewById(R.id.medicationListLinearLayout);
        recipientView = (TextView) findViewById(R.id.orderRecipient);
    }
}

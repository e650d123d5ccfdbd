/*
 * One row of the order list, filled from an Order: medication summary, recipients, date and
 * status. bind keeps the order in a field that the click listener, set once in the constructor,
 * reads to open OrderHistoryDetailsActivity with that order's ID. The ID goes under
 * "OrderHistoryIdIntent", the key OrderHistoryDetailsFragment reads.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.model.Order;
import com.rxwikiplus.a6626536441.R;

public class OrderHistoryViewHolder extends RecyclerView.ViewHolder {
    private TextView descriptionView;
    private TextView recipientView;
    private TextView dateView;
    private TextView statusView;

    private Order order;

    public OrderHistoryViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void bind(Order order) {
        this.order = order;

        // Texts are cleared first, so any view a helper leaves untouched shows blank rather than
        // text from the row's previous order.
        clearViews();

        Context context = itemView.getContext();
        Context appContext = context.getApplicationContext();

        // The summary and recipient helpers get the view's context, while the status text gets the
        // app context.
        OrderHistoryUtils.setMedicationSummary(order, descriptionView, context);
        OrderHistoryUtils.setRecipientsText(order, recipientView, context);

        // The date is formatted only when an app context is available.
        if (appContext != null) {
            dateView.setText(CollectionUtils.formatDate(appContext, order.createdDate));
        }

        OrderHistoryUtils.setStatusText(order.statusCode, statusView, appContext);
    }

    private void initViews() {
        descriptionView = (TextView) itemView.findViewById(R.id.orderDescription);
        recipientView = (TextView) itemView.findViewById(R.id.orderRecipient);
        dateView = (TextView) itemView.findViewById(R.id.orderDate);
        statusView = (TextView) itemView.findViewById(R.id.orderStatus);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetails();
            }
        });
    }

    private void clearViews() {
        descriptionView.setText("");
        recipientView.setText("");
        dateView.setText("");
        statusView.setText("");
    }

    private void openDetails() {
        Activity context = (Activity)itemView.getContext();

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, OrderHistoryDetailsActivity.class);
        // The key must match the one OrderHistoryDetailsFragment reads from its host activity's
        // intent.
        intent.putExtra("OrderHistoryIdIntent", order.orderId);
        context.startActivity(intent);
    }
}

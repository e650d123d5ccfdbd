/*
 * Shows the details of one order, chosen by the ID in the host activity's intent. Lifecycle order
 * matters here: onAttach keeps the app context, onCreate reads the ID, onCreateView binds the
 * views, and onActivityCreated starts two loaders whose callbacks write to those views. Loader 0
 * yields the account, and each account result sends a server request for this order. Loader 12
 * yields the stored Order, and each delivery runs showOrder, which fills the date, total, status,
 * one medication list per recipient and the delivery section. Pick-up (method 0) and delivery (1
 * or 2) pick the address, labels and fallback message.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.loader.OrderHistoryDetailsLoader;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.Order;
import com.teltarel.rxpharmacy.model.OrderDetails;
import com.teltarel.rxpharmacy.network.OrderDetailsRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.rxwikiplus.a6626536441.R;

public class OrderHistoryDetailsFragment extends Fragment {
    /**
     * Used for loaders, string lookups and the request queue.
     */
    private Context appContext;
    /**
     * Null when there is no activity, intent or extra; the request is then skipped and the details
     * loader gets a null ID.
     */
    private String orderId;
    /**
     * The account from loader 0; sendOrderRequest needs it to build the request.
     */
    private Account orderHistory;

    private TextView orderedDateView;
    private TextView deliveryPhoneView;
    private TextView totalView;
    private TextView statusView;
    private TextView statusDetailsView;
    private LinearLayout itemsLayout;

    private LinearLayout deliveryMethodLayout;
    private TextView deliveryLocationView;
    private TextView deliveryAddress1View;
    private TextView deliveryAddress2View;
    private TextView deliveryCityStateZipView;

    private LinearLayout addressNotAvailableLayout;
    private TextView addressNotFoundTypeView;
    private View loadingSpinner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so getActivity is set here and the intent can be read.
        orderId = getOrderIdExtra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history_details, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loaders start only after onCreateView has bound the views their callbacks write to.
        loadOrder();
        loadOrderItems();
    }

    private void loadOrder() {
        // Loader IDs 0 and 12 must differ within this fragment's LoaderManager, or the second
        // initLoader would reuse the first loader.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int i, Bundle bundle) {
                return new RxDataLoader(appContext);
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {
                orderHistory = data.getAccount();
                // Every account delivery sends a fresh request, so a reloaded account fetches the
                // order again.
                sendOrderRequest(orderHistory, orderId);
            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {

            }
        });
    }

    private void loadOrderItems() {
        getLoaderManager().initLoader(12, null, new LoaderManager.LoaderCallbacks<Order>() {
            @Override
            public Loader<Order> onCreateLoader(int i, Bundle bundle) {
                return new OrderHistoryDetailsLoader(appContext, orderId);
            }

            @Override
            public void onLoadFinished(Loader<Order> loader, Order data) {
                showOrder(data);
            }

            @Override
            public void onLoaderReset(Loader<Order> loader) {

            }
        });
    }

    private void sendOrderRequest(Account orderHistory, String orderId) {
        // Without an account or an order ID no request is sent and the spinner is never shown.
        if (orderHistory == null || TextUtils.isEmpty(orderId)) {
            return;
        }

        final Activity activity = getActivity();

        // The activity is needed both to build the request and to show the error snackbar.
        if (activity == null) {
            return;
        }

        setLoading(true);

        // Both outcomes hide the spinner. Success carries no data; the views change only through
        // the order loader, which the request notifies once it has stored the order.
        OrderDetailsRequest orderRequest = new OrderDetailsRequest(activity, orderHistory, orderId, new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onError(VolleyError error) {
                setLoading(false);
                SnackbarUtils.showSnackbar(activity, R.string.order_history_server_error);
            }

            @Override
            public void onSuccess(Void data) {
                setLoading(false);
            }
        });

        RequestManager.getInstance().addRequest(appContext, orderRequest);
    }

    /**
     * The extra key must match the one OrderHistoryViewHolder puts on the intent.
     */
    private String getOrderIdExtra() {
        Activity activity = getActivity();

        if (activity != null) {
            Intent intent = activity.getIntent();

            if (intent != null) {
                return intent.getStringExtra("OrderHistoryIdIntent");
            }
        }

        return null;
    }

    private void bindViews(View view) {
        orderedDateView = (TextView) view.findViewById(R.id.orderedDate);
        deliveryPhoneView = (TextView) view.findViewById(R.id.orderDeliveryPhoneNumber);
        totalView = (TextView) view.findViewById(R.id.orderTotal);
        statusView = (TextView) view.findViewById(R.id.orderStatus);
        statusDetailsView = (TextView) view.findViewById(R.id.orderStatusDetails);
        itemsLayout = (LinearLayout) view.findViewById(R.id.orderItemsLinearLayout);

        deliveryMethodLayout = (LinearLayout) view.findViewById(R.id.orderDeliveryMethodLinearLayout);
        deliveryLocationView = (TextView) view.findViewById(R.id.orderDeliveryLocation);
        deliveryAddress1View = (TextView) view.findViewById(R.id.orderDeliveryLocationAddress1);
        deliveryAddress2View = (TextView) view.findViewById(R.id.orderDeliveryLocationAddress2);
        deliveryCityStateZipView = (TextView) view.findViewById(R.id.orderDeliveryLocationCityStateZip);

        addressNotAvailableLayout = (LinearLayout) view.findViewById(R.id.addressNotAvailableLinearLayout);
        addressNotFoundTypeView = (TextView) view.findViewById(R.id.addressNotFoundDeliveryType);

        loadingSpinner = view.findViewById(R.id.loadingSpinner);
    }

    /**
     * A null Order leaves the views unchanged. So does an absent activity, which setStatusDetails
     * needs.
     */
    private void showOrder(Order order) {
        if (order == null) {
            return;
        }

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        orderedDateView.setText(appContext.getString(R.string.order_summary_ordered_date, CollectionUtils.formatDate(appContext, order.createdDate)));
        showTotal(order);
        OrderHistoryUtils.setStatusText(order.statusCode, statusView, appContext);
        // Status details take the activity, while the status text only needs the app context.
        OrderHistoryUtils.setStatusDetails(order, statusDetailsView, activity);
        showItems(order);
        showDelivery(order);
    }

    /**
     * The total is hidden when it is zero or below, but its text is still set. The plural form is
     * chosen from the medication count: total 24.5 with 3 items uses the multiple-items string
     * with (24.5, 3), and a count of 1 or 0 uses the single-item string.
     */
    private void showTotal(Order order) {
        int visibility = order.total > 0d ? View.VISIBLE : View.GONE;
        int itemTotal = order.medicationCount();
        Spanned totalHtml;

        totalView.setVisibility(visibility);

        if (itemTotal > 1) {
            totalHtml = Html.fromHtml(appContext.getString(R.string.order_summary_order_total_multiple_items, order.total, itemTotal));
        } else {
            totalHtml = Html.fromHtml(appContext.getString(R.string.order_summary_order_total_single_item, order.total, itemTotal));
        }

        totalView.setText(totalHtml);
    }

    private void showItems(Order order) {
        // The loader can deliver more than once, so old recipient lists are removed before new
        // ones are added.
        if (itemsLayout.getChildCount() > 0) {
            itemsLayout.removeAllViews();
        }

        if (CollectionUtils.isEmpty(order.recipients)) {
            return;
        }

        for (OrderDetails.OrderRecipient recipient : order.recipients) {
            // Each list is built with the fragment's context rather than the app context, so it
            // inflates with the host's theme.
            MedicationListView listView = new MedicationListView(getContext());
            listView.showOrder(recipient);
            itemsLayout.addView(listView);
        }

    }

    /**
     * With no address, the delivery block is hidden and replaced by a not-available block whose
     * message depends on the method.
     */
    private void showDelivery(Order order) {
        Address address = getDeliveryAddress(order);

        if (address == null) {
            deliveryMethodLayout.setVisibility(View.GONE);
            addressNotAvailableLayout.setVisibility(View.VISIBLE);
            addressNotFoundTypeView.setText(getNoAddressMessage(order));
            return;
        }

        deliveryMethodLayout.setVisibility(View.VISIBLE);
        addressNotAvailableLayout.setVisibility(View.GONE);

        if (order.deliveryMethod != null) {
            // 0 is pick up, 1 and 2 are delivery.
            switch (order.deliveryMethod) {
                case 0:
                    String storePhone = "";

                    // A blank value or the literal text "null" counts as no store phone, giving an
                    // empty phone in the pick-up label.
                    if (!TextUtils.isEmpty(order.deliveryPhone) && !order.deliveryPhone.equals("null")) {
                        storePhone = order.deliveryPhone;
                    }

                    deliveryLocationView.setText(appContext.getString(R.string.order_summary_delivery_method_pick_up, storePhone));
                    break;
                case 1:
                    // Purposeful fall-through.
                case 2:
                    deliveryLocationView.setText(appContext.getString(R.string.order_summary_delivery_method_deliver_to));
                    break;

                default:
                    deliveryLocationView.setText("");
                    break;
            }
        }

        // The phone row is hidden only when the number is empty.
        int phoneVisibility = TextUtils.isEmpty(address.getPhoneNumber()) ? View.GONE : View.VISIBLE;
        int address1Visibility = hasValue(address.getAddressLineOne());
        int address2Visibility = hasValue(address.getAddressLineTwo());

        deliveryPhoneView.setVisibility(phoneVisibility);
        deliveryPhoneView.setText(address.getPhoneNumber());

        deliveryAddress1View.setVisibility(address1Visibility);

        // For the literal "null" the text is still set here, but hasValue has already hidden the
        // row.
        if (!TextUtils.isEmpty(address.getAddressLineOne())) {
            deliveryAddress1View.setText(address.getAddressLineOne());
        }

        deliveryAddress2View.setVisibility(address2Visibility);

        if (!TextUtils.isEmpty(address.getAddressLineTwo())) {
            deliveryAddress2View.setText(address.getAddressLineTwo());
        }

        // City, state and zip are always shown, formatted together into one string.
        deliveryCityStateZipView.setText(appContext.getString(R.string.city_state_zip, address.getCity(), address.getState(), address.getZip()));
    }

    /**
     * Returns the pick-up or delivery wording, and "" for a null or unknown method.
     */
    private String getNoAddressMessage(Order order) {
        if (order.deliveryMethod == null) {
            return "";
        }

        switch (order.deliveryMethod) {
            case 0:
                return appContext.getString(R.string.order_summary_delivery_address_not_provided_pick_up);
            case 1:
                // Purposeful fall through.
            case 2:
                return appContext.getString(R.string.order_summary_delivery_address_not_provided_delivery);
        }

        return "";
    }

    /**
     * Method 0 uses the pharmacy's address, 1 and 2 use the delivery address, and any other value
     * or null gives null.
     */
    private Address getDeliveryAddress(Order order) {
        if (order.deliveryMethod == null) {
            return null;
        }

        Address address = null;

        switch (order.deliveryMethod) {
            case 0:
                address = order.pharmacyAddress;
                break;
            case 1:
                // Purposeful fall-through.
            case 2:
                address = order.deliveryAddress;
                break;
        }

        return address;
    }

    /**
     * Returns a visibility constant, not a boolean: null, "" and "null" give GONE, and "12 Main
     * St" gives VISIBLE.
     */
    private int hasValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return View.GONE;
        }

        return !value.equals("null") ? View.VISIBLE : View.GONE;
    }

    private void setLoading(boolean loading) {
        int visibility = View.GONE;

        if (loading) {
            visibility = View.VISIBLE;
        }

        loadingSpinner.setVisibility(visibility);
    }

}

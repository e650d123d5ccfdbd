/*
 * Lists the user's past orders, or an empty state with a message and a sign-in button. Loader 0
 * yields the account; on each non-null result the button color and empty-state texts follow the
 * sign-in state, and requestOrders asks the server to refresh the orders. Loader 11 yields a
 * Cursor of stored orders, which decides between the list and the empty state and is handed to
 * OrderHistoryAdapter. The request callbacks only hide the spinner or show an error, so the list
 * itself changes only when the cursor loader delivers.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.db.loader.OrderHistoryLoader;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.network.OrderHistoryRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.teltarel.rxpharmacy.registration.RegistrationActivity;
import com.rxwikiplus.a6626536441.R;

public class OrderHistoryFragment extends Fragment {
    private Context appContext;

    private View emptyStateView;
    private RecyclerView recyclerView;
    private OrderHistoryAdapter adapter;
    private View signInButton;
    private TextView emptyStateMessage;

    private View loadingSpinner;

    private Account orderHistory;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        bindViews(view);
        // The color is applied here and again on every account load; each attempt is skipped while
        // ThemeManager returns null.
        applyButtonColor();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loaders start only after the views they update have been bound.
        loadOrders();
        loadOrderCursor();
    }

    private void loadOrders() {
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int id, Bundle args) {
                return new RxDataLoader(appContext);
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {
                // A null bundle leaves the screen as it is and sends no request.
                if (data == null) {
                    return;
                }

                applyButtonColor();
                orderHistory = data.getAccount();
                showOrders(orderHistory);
                // Runs on every account delivery, after the account field has been set, since
                // requestOrders reads it.
                requestOrders();
            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {

            }
        });
    }

    private void loadOrderCursor() {
        // ID 11 keeps this loader apart from loader 0 in the same LoaderManager.
        getLoaderManager().initLoader(11, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle args) {
                return new OrderHistoryLoader(appContext);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
                // Visibility is decided before the adapter gets the cursor; a null cursor shows
                // the empty state.
                showCursor(newCursor);
                adapter.swapCursor(newCursor);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    private void bindViews(View rootView) {
        emptyStateView = rootView.findViewById(R.id.empty_state);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingSpinner = rootView.findViewById(R.id.loadingSpinner);
        signInButton = rootView.findViewById(R.id.sign_in_button);
        emptyStateMessage = (TextView) rootView.findViewById(R.id.empty_state_message);

        // The adapter shows nothing until the cursor loader delivers.
        adapter = new OrderHistoryAdapter();
        recyclerView.setAdapter(adapter);
        
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivity.start(getActivity());
            }
        });
    }

    private void applyButtonColor() {
        Integer buttonColor = ThemeManager.getInstance().getPrimaryColor();

        if (buttonColor == null) {
            return;
        }

        signInButton.setBackgroundColor(buttonColor);
    }

    private void showOrders(Account orderHistory) {
        // Signed in: the button is hidden and the no-orders text is shown. Guest: the button is
        // shown with the guest text. Both appear only inside the empty state.
        boolean signedIn = CollectionUtils.isSignedIn(orderHistory);
        int loginVisibility = signedIn ? View.GONE : View.VISIBLE;
        int messageRes = signedIn ? R.string.order_status_no_orders_message : R.string.order_history_guest_state_message;

        signInButton.setVisibility(loginVisibility);
        emptyStateMessage.setText(messageRes);
    }

    private void showCursor(Cursor cursor) {
        // A null cursor or one with 0 rows shows the empty state and hides the list.
        boolean hasOrders = cursor != null && cursor.getCount() > 0;
        int emptyVisibility = hasOrders ? View.GONE : View.VISIBLE;
        int listVisibility = hasOrders ? View.VISIBLE : View.GONE;

        emptyStateView.setVisibility(emptyVisibility);
        recyclerView.setVisibility(listVisibility);
    }

    private void requestOrders() {
        // Before the account loads there is nothing to request with, so the spinner stays hidden.
        if (orderHistory == null) {
            return;
        }

        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        setLoading(true);

        OrderHistoryRequest orderRequest = new OrderHistoryRequest(activity, orderHistory, new RequestCallbacks.RequestCallback<Void>() {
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

    private void setLoading(boolean loading) {
        int visibility = View.GONE;

        if (loading) {
            visibility = View.VISIBLE;
        }

        loadingSpinner.setVisibility(visibility);
    }


}

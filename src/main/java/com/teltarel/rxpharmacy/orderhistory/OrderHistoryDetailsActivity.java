/*
 * Screen for a single order's details, titled from a string resource. OrderHistoryDetailsFragment
 * takes the order ID from the launching intent of whichever activity hosts it.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.os.Bundle;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.rxwikiplus.a6626536441.R;

public class OrderHistoryDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.order_details_title));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_history_details;
    }

}

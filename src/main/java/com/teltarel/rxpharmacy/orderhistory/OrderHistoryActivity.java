/*
 * Screen for the list of past orders, built on BaseActivity. It sets its title from a string
 * resource after super.onCreate has run.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.os.Bundle;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.rxwikiplus.a6626536441.R;

/**
 * This screen only sets its title. getLayoutResId supplies the content.
 */
public class OrderHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.order_history_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_history;
    }
}

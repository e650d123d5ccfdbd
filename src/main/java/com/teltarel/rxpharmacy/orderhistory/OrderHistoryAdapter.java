/*
 * Displays order history rows from a database cursor in a RecyclerView. Each cursor row becomes an
 * Order in createItem, and a matching OrderHistoryViewHolder fills its views from that Order in
 * bindItem, so these two overrides and createViewHolder must keep producing the types that
 * bindItem casts to.
 */
package com.teltarel.rxpharmacy.orderhistory;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltarel.rxpharmacy.db.CursorRecyclerAdapter;
import com.teltarel.rxpharmacy.model.Order;
import com.rxwikiplus.a6626536441.R;

/**
 * Order History adapter.
 */
public class OrderHistoryAdapter extends CursorRecyclerAdapter {

   @Override
   protected int getLayoutResId() {
      return R.layout.order_history_item;
   }

   @Override
   protected RecyclerView.ViewHolder createViewHolder(final View itemView) {
      return createOrderViewHolder(itemView);
   }

   @Override
   protected Object createItem(final Cursor cursor) {
      return createOrder(cursor);
   }

   @Override
   protected void bindItem(final Object item, final RecyclerView.ViewHolder holder) {
      // Both casts hold only while createItem returns an Order and createViewHolder returns an
      // OrderHistoryViewHolder; a subclass that overrides those hooks with other types would throw
      // ClassCastException here.
      bindOrder((Order) item, (OrderHistoryViewHolder) holder);
   }

   protected void bindOrder(final Order order, final OrderHistoryViewHolder holder) {
      holder.bind(order);
   }

   protected OrderHistoryViewHolder createOrderViewHolder(final View itemView) {
      return new OrderHistoryViewHolder(itemView);
   }

   protected Order createOrder(final Cursor cursor) {
      return new Order(cursor);
   }

}

/*
 * Holds a public list of profiles and one RecyclerView adapter that inflates a profile_item row
 * per profile and shows its name. The profiles field and the adapter are not linked: assigning
 * profiles does not update the adapter, and only ProfileAdapter.setItems does that.
 */
package com.teltarel.rxpharmacy.controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.rxwikiplus.a6626536441.R;

import java.util.ArrayList;

/**
 * The account's profiles and the adapter that shows one row per profile.
 */
public class ProfileListController {

   public ArrayList<MedicationGroup> profiles;
   public final ProfileAdapter adapter = new ProfileAdapter();

   public static class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {
      private ArrayList<MedicationGroup> items;

      @Override
      public ProfileViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
         return new ProfileViewHolder(view);
      }

      @Override
      public void onBindViewHolder(final ProfileViewHolder holder, final int position) {
         // The adapter keeps the list it was given rather than a copy, so later changes to that
         // list only show after setItems or another notify call.
         holder.nameView.setText(items.get(position).getName());
      }

      @Override
      public int getItemCount() {
         // Zero until setItems is called with a list.
         return items == null ? 0 : items.size();
      }

      public void setItems(final ArrayList<MedicationGroup> items) {
         this.items = items;
         notifyDataSetChanged();
      }
   }

   public static class ProfileViewHolder extends RecyclerView.ViewHolder {
      private final TextView nameView;

      public ProfileViewHolder(final View itemView) {
         super(itemView);
         // Looked up once per holder and reused each time the row is bound again.
         nameView = (TextView) itemView.findViewById(R.id.profile_name);
      }
   }
}

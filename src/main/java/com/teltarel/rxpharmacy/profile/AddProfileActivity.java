/*
 * Adds a profile using the shared form screen from ProfileFormActivity, supplying add-specific
 * labels, error strings, analytics and the network request. The new profile is a MedicationGroup
 * bound to the signed-in account's id, and AddProfileTask submits it together with the form seed.
 */
package com.teltarel.rxpharmacy.profile;

import android.os.Bundle;
import android.view.View;

import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.network.AddProfileTask;
import com.teltarel.rxpharmacy.network.ApiRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.rxwikiplus.a6626536441.R;

import java.util.HashMap;

/**
 * UI for adding a profile.
 */
public class AddProfileActivity extends ProfileFormActivity {

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Both views come from the parent form; the seed label is shown and the existing-account
      // view hidden.
      seedLabel.setVisibility(View.VISIBLE);
      existingAccountView.setVisibility(View.GONE);
   }

   @Override
   protected void onResume() {
      super.onResume();
      Analytics.getInstance().trackEvent("Add profile");
   }

   @Override
   protected MedicationGroup createProfile() {
      // Without a loaded account bundle or an account inside it, no profile can be tied to an
      // account id, so null is returned.
      if (accountBundle == null) {
         return null;
      }

      Account account = accountBundle.getAccount();
      if (account == null) {
         return null;
      }

      return new MedicationGroup(account.getId());
   }

   @Override
   protected ApiRequest createRequest(final Account account, final MedicationGroup profile, final String formSeed,
                                      final RequestCallbacks.RequestCallback<Void> callback) {
      return new AddProfileTask(this, account, profile, formSeed, callback);
   }

   /**
    * Records whether the request succeeded and whether it started from a seed, under a separate
    * event name from the screen-view event in onResume.
    */
   @Override
   protected void trackAddProfile(final boolean success, final boolean isSeedProfile) {
      HashMap<String, Object> parameters = new HashMap<>();
      parameters.put("Success", success);
      parameters.put("Seeded Profile", isSeedProfile);
      Analytics.getInstance().trackEvent("Add Profile", parameters);
   }

   @Override
   protected int getTitleResId() {
      return R.string.add_profile_title;
   }

   @Override
   protected int getAddLabelResId() {
      return R.string.add_person;
   }

   @Override
   protected int getErrorResId() {
      return R.string.add_profile_error;
   }

   @Override
   protected int getNetworkErrorResId() {
      return R.string.add_profile_network_error;
   }

}

package com.teltarel.rxpharmacy.profile;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.common.BaseActivity;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.network.ApiRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.rxwikiplus.a6626536441.R;

/**
 * Form for a profile: its name and an optional seed. The subclass makes the profile and the
 * request that sends it; the form closes when the request succeeds.
 */
public abstract class ProfileFormActivity extends BaseActivity {

   protected AccountBundle accountBundle;
   protected View seedLabel;
   protected View existingAccountView;

   private EditText nameField;
   private EditText seedField;

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_profile_form;
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setToolbarTitle(getTitleResId());
      nameField = (EditText) findViewById(R.id.profile_name_field);
      seedField = (EditText) findViewById(R.id.profile_seed_field);
      seedLabel = findViewById(R.id.profile_seed_label);
      existingAccountView = findViewById(R.id.profile_existing_account);
      Button addButton = (Button) findViewById(R.id.profile_add_button);
      addButton.setText(getAddLabelResId());
      addButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(final View v) {
            submit();
         }
      });

      getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
         @Override
         public Loader<AccountBundle> onCreateLoader(final int id, final Bundle args) {
            return new RxDataLoader(getApplicationContext());
         }

         @Override
         public void onLoadFinished(final Loader<AccountBundle> loader, final AccountBundle data) {
            accountBundle = data;
         }

         @Override
         public void onLoaderReset(final Loader<AccountBundle> loader) {
         }
      });
   }

   @SuppressWarnings("unchecked")
   private void submit() {
      final String name = nameField.getText().toString().trim();
      if (name.isEmpty()) {
         SnackbarUtils.showSnackbar(this, getErrorResId());
         return;
      }

      // No profile is made while there is no account to add it to.
      MedicationGroup profile = createProfile();
      if (profile == null) {
         return;
      }
      profile.setName(name);

      final String seed = seedField.getText().toString().trim();
      final String formSeed = TextUtils.isEmpty(seed) ? null : seed;
      ApiRequest request = createRequest(accountBundle.getAccount(), profile, formSeed,
            new RequestCallbacks.RequestCallback<Void>() {
               @Override
               public void onSuccess(final Void response) {
                  trackAddProfile(true, formSeed != null);
                  finish();
               }

               @Override
               public void onError(final VolleyError error) {
                  trackAddProfile(false, formSeed != null);
                  SnackbarUtils.showSnackbar(ProfileFormActivity.this, getNetworkErrorResId());
               }
            });
      RequestManager.getInstance().addRequest(this, request);
   }

   protected abstract MedicationGroup createProfile();

   protected abstract ApiRequest createRequest(Account account, MedicationGroup profile, String formSeed,
                                               RequestCallbacks.RequestCallback<Void> callback);

   protected abstract void trackAddProfile(boolean success, boolean isSeedProfile);

   protected abstract int getTitleResId();

   protected abstract int getAddLabelResId();

   protected abstract int getErrorResId();

   protected abstract int getNetworkErrorResId();
}

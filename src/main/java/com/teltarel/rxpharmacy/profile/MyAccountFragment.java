/*
 * Shows the account's medication-group profiles, or an empty state offering to add a profile or to
 * log in. onAttach creates the ProfileListController, onCreateView binds views and attaches the
 * controller's adapter, and onActivityCreated starts a loader. The loader's result feeds the
 * account, profile list and adapter before updateViewVisibility chooses which views appear. The
 * theme's primary colour tints the three buttons both at view creation and after each load.
 */
package com.teltarel.rxpharmacy.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.controller.ProfileListController;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.registration.RegistrationActivity;
import com.rxwikiplus.a6626536441.R;

/**
 * Fragment showing account profiles.
 */
public class MyAccountFragment extends Fragment {

   private Context appContext;
   private Account account;
   private ProfileListController profileController;

   private MaterialButton emptyStateButton;
   private MaterialButton loginButton;
   private FloatingActionButton addProfileButton;
   private RelativeLayout emptyStateView;
   private RecyclerView profileList;
   private TextView titleView;
   private TextView emptyStateSubtitle;

   @Override
   public void onAttach(final Context context) {
      super.onAttach(context);
      appContext = context.getApplicationContext();
      // The controller must exist before onCreateView, because bindViews attaches its adapter to
      // the list.
      profileController = new ProfileListController();
   }

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View fragmentView = inflater.inflate(R.layout.fragment_my_account, container, false);
      bindViews(fragmentView);
      applyThemeTint();
      return fragmentView;
   }

   @Override
   public void onActivityCreated(final Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      loadAccountProfiles();
   }

   private void bindViews(final View fragmentView) {
      titleView = (TextView) fragmentView.findViewById(R.id.myProfilesTitle);
      emptyStateView = (RelativeLayout) fragmentView.findViewById(R.id.emptyStateView);
      emptyStateButton = (MaterialButton) fragmentView.findViewById(R.id.emptyStateButton);
      profileList = (RecyclerView) fragmentView.findViewById(R.id.profileList);
      addProfileButton = (FloatingActionButton) fragmentView.findViewById(R.id.addNewProfile);
      loginButton = (MaterialButton) fragmentView.findViewById(R.id.empty_state_login_button);
      emptyStateSubtitle = (TextView) fragmentView.findViewById(R.id.emptyStateSubTitle);

      // The adapter is attached once here; later loads only replace its items in onLoadFinished.
      profileList.setAdapter(profileController.adapter);
      emptyStateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            openAddProfile();
         }
      });
      addProfileButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            openAddProfile();
         }
      });
      loginButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(final View v) {
            Activity activity = getActivity();
            RegistrationActivity.start(activity);
         }
      });
   }

   private void openAddProfile() {
      final Activity host = getActivity();
      // getActivity returns null once the fragment is detached, so a late click does nothing.
      if (host == null) {
         return;
      }

      Intent intent = new Intent(appContext, AddProfileActivity.class);
      host.startActivity(intent);
   }

   /**
    * An account without profiles: empty state with the add button and the first subtitle, and login
    * hidden. Profiles and an account: title, list and add button shown. With no account: empty
    * state with the login subtitle and the login button, whether or not there are profiles.
    */
   private void updateViewVisibility() {
      final boolean noProfiles = CollectionUtils.isEmpty(profileController.profiles);
      // The flag holds CollectionUtils.isSignedIn(account) as it stands. Every visibility rule
      // below reads this flag, and singleProfileLocal needs it true together with a non-empty
      // profile list.
      final boolean noAccount = CollectionUtils.isSignedIn(account);
      final boolean singleProfileLocal = !noProfiles && noAccount;
      final boolean showEmptyState = !singleProfileLocal;
      titleView.setVisibility(showEmptyState ? View.GONE : View.VISIBLE);
      emptyStateView.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
      emptyStateButton.setVisibility(noProfiles && noAccount ? View.VISIBLE : View.GONE);
      // The first subtitle appears only when there are no profiles and the flag is true; every
      // other empty state shows the login subtitle.
      emptyStateSubtitle.setText((noProfiles && noAccount) ? R.string.my_account_empty_state_subtitle : R.string.my_account_empty_login_state_subtitle);
      profileList.setVisibility(singleProfileLocal ? View.VISIBLE : View.GONE);
      addProfileButton.setVisibility(singleProfileLocal ? View.VISIBLE : View.GONE);
      loginButton.setVisibility(noAccount ? View.GONE : View.VISIBLE);
   }

   private void loadAccountProfiles() {
      // Loader id 0 lets initLoader reconnect to an existing loader after a configuration change
      // instead of starting a new load.
      getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
         @Override
         public Loader<AccountBundle> onCreateLoader(final int id, final Bundle args) {
            return new RxDataLoader(appContext);
         }

         @Override
         public void onLoadFinished(final Loader<AccountBundle> loader, final AccountBundle data) {
            // The tint is applied again here because the primary colour may not have been
            // available when the views were created.
            applyThemeTint();
            account = data.getAccount();
            profileController.profiles = data.getMedicationGroups();
            // The controller keeps the profile list for the visibility checks, and the adapter
            // gets the same list for display.
            profileController.adapter.setItems(data.getMedicationGroups());
            updateViewVisibility();
         }

         @Override
         public void onLoaderReset(final Loader<AccountBundle> loader) {
            // Nothing to do
         }
      });
   }

   private void applyThemeTint() {
      // A null colour means no theme colour is available, and the buttons keep their layout tint.
      final Integer color = ThemeManager.getInstance().getPrimaryColor();

      if (color == null) {
         return;
      }

      addProfileButton.setBackgroundTintList(ColorStateList.valueOf(color));
      emptyStateButton.setBackgroundTintList(ColorStateList.valueOf(color));
      loginButton.setBackgroundTintList(ColorStateList.valueOf(color));
   }

}

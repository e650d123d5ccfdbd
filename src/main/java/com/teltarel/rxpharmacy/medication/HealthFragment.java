/*
 * Shows the signed-in user's medications: a loader delivers an AccountBundle, after which the
 * fragment themes its buttons, shows or hides the sign-in prompt, and passes the bundle to
 * AsyncLoader to turn into MedicationItems for the recycler. The last bundle and its account are
 * kept in healthData and currentAccount, which updateVisibility reads to choose between the list
 * with its add button and the empty state. The MedicationAdapterHolder is created on attach,
 * before onCreateView gives its adapter to the RecyclerView. Both add buttons open
 * AddMedicationActivity, and the sign-in button opens registration.
 */
package com.teltarel.rxpharmacy.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.async.AsyncLoader;
import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.medicationlist.MedicationAdapterHolder;
import com.teltarel.rxpharmacy.viewmodel.MedicationItem;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.registration.RegistrationActivity;
import com.rxwikiplus.a6626536441.R;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Callable;

public class HealthFragment extends Fragment {
    private Context appContext;
    private View emptyStateView;
    private RecyclerView recyclerView;
    private FloatingActionButton addMedicationButton;
    private Button addMedicationEmptyButton;
    private Button signInButton;
    private View signInState;
    private MedicationAdapterHolder adapterHolder;
    private Account currentAccount;
    private AccountBundle healthData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        // A new holder on each attach, so the recycler bound in onCreateView gets this attach's
        // adapter.
        adapterHolder = new MedicationAdapterHolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Medications");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started after the views are bound, since the load callback themes buttons and changes
        // their visibility.
        loadHealthData(appContext, getLoaderManager());
    }

    private void bindViews(View view) {
        // Each helper only finds views and wires listeners, independently of the others;
        // bindRecycler relies on adapterHolder, which onAttach has already made.
        bindEmptyState(view);
        bindSignIn(view);
        bindRecycler(view);
        bindAddButtons(view);
    }

    private void bindRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapterHolder.adapter);
    }

    private void bindEmptyState(View view) {
        emptyStateView = view.findViewById(R.id.emptyMedicationStateView);
    }

    private void bindSignIn(View view) {
        signInState = view.findViewById(R.id.signInState);
        signInButton = (Button) view.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivity.start(getActivity());
            }
        });
    }

    private void bindAddButtons(View view) {
        addMedicationButton = (FloatingActionButton) view.findViewById(R.id.addNewMedicationButton);
        addMedicationEmptyButton = (Button)
                view.findViewById(R.id.addNewMedicationEmptyStateButton);

        addMedicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // A tap that lands while the host activity is gone or finishing starts nothing.
                if (activity == null || activity.isFinishing()) return;

                openAddMedication(activity);
            }
        });

        addMedicationEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;

                openAddMedication(activity);
            }
        });
    }

    private void loadHealthData(final Context context, LoaderManager loaderManager) {
        loaderManager.initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int id, Bundle args) {
                return new RxDataLoader(context);
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {
                // healthData is stored before the null check, so a null result replaces the kept
                // bundle while every view stays as it was.
                healthData = data;
                if (data == null) return;

                // Theme, sign-in prompt and medication list are refreshed on each delivered
                // bundle, not just the first.
                applyTheme();
                currentAccount = data.getAccount();
                updateSignInState(currentAccount);
                loadMedications(data);
            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {
                // do nothing
            }
        });
    }

    private void openAddMedication(Activity activity) {
        // Checked again here, so any caller passing a null or finishing activity starts nothing.
        if (activity == null || activity.isFinishing()) return;

        activity.startActivity(new Intent(activity, AddMedicationActivity.class));
    }

    private void loadMedications(final AccountBundle accountBundle) {
        // The callable wraps the bundle given here, so the items come from this delivery's bundle
        // even if healthData changes before it runs.
        AsyncLoader.load(medicationsCallable(accountBundle), updateCallback());
    }

    private Callable<List<MedicationItem>> medicationsCallable(final AccountBundle accountBundle) {
        return new Callable<List<MedicationItem>>() {
            @Override
            public List<MedicationItem> call() {
                // call delegates through medications to fetchMedications, which builds the items
                // from the captured bundle with the application context and a false flag.
                return medications();
            }

            public List<MedicationItem> medications() {
                return fetchMedications(accountBundle);
            }
        };
    }

    private Consumer<List<MedicationItem>> updateCallback() {
        return new Consumer<List<MedicationItem>>() {
            @Override
            public void accept(List<MedicationItem> medicationItems) {
                // An empty or null result leaves the adapter's earlier items as they are and only
                // updates visibility.
                if (CollectionUtils.isEmpty(medicationItems)) {
                    updateVisibility();
                    return;
                }

                adapterHolder.adapter.setItems(medicationItems);
                updateVisibility();
            }
        };
    }

    private List<MedicationItem> fetchMedications(AccountBundle accountBundle) {
        return MedicationItemFactory.buildMedicationItems(appContext, accountBundle, false);
    }

    private void updateVisibility() {
        // With no account, the list, add button and empty state keep their current visibility.
        if (currentAccount == null) return;

        // Emptiness is judged from healthData rather than from the items just built, so it
        // reflects the latest bundle the loader delivered.
        boolean isEmpty = MedicationItemFactory.isEmpty(healthData);
        int recyclerVisibility = isEmpty ? View.GONE : View.VISIBLE;
        int emptyStateVisibility = isEmpty ? View.VISIBLE : View.GONE;

        recyclerView.setVisibility(recyclerVisibility);
        // The floating add button shows and hides together with the list.
        addMedicationButton.setVisibility(recyclerVisibility);
        emptyStateView.setVisibility(emptyStateVisibility);
    }

    private void updateSignInState(Account account) {
        // The sign-in prompt shows when CollectionUtils treats the account as empty, and hides
        // otherwise.
        int visibility = CollectionUtils.isEmpty(account) ? View.VISIBLE : View.GONE;
        signInState.setVisibility(visibility);
    }

    private void applyTheme() {
        Integer primaryColor = ThemeManager.getInstance().getPrimaryColor();
        // Without a primary color nothing is themed, not even the add buttons, even when an accent
        // color exists.
        if (primaryColor == null) return;

        signInButton.setBackgroundColor(primaryColor);

        // apply theme to buttons
        Integer accentColor = ThemeManager.getInstance().getAccentColor();
        if (accentColor != null) {
            addMedicationButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
            addMedicationEmptyButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        }
    }
}

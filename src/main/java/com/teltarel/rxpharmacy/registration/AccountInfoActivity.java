/*
 * Shows the account's contact details, verification state and location shortcuts, and drives code
 * verification and HIPAA consent. A loader delivers an AccountBundle, and each delivery refreshes
 * the views; the first delivery also sends a consent update. When the account has a verified
 * channel and needs consent, the consent document is fetched and shown. Declining opens a second
 * dialog whose guest choice starts a GuestAccountTask, held back while a consent update is still
 * running. The loading spinner's visibility doubles as the busy flag that blocks repeated resend
 * and verify requests.
 */
package com.teltarel.rxpharmacy.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.address.AddressActivity;
import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.common.BaseActivity;
import com.teltarel.rxpharmacy.common.KeyboardUtils;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.config.AppConfig;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.db.task.GuestAccountTask;
import com.teltarel.rxpharmacy.location.LocationActivity;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.HippaDocument;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.network.ConsentUpdateRequest;
import com.teltarel.rxpharmacy.network.HippaConsentRequest;
import com.teltarel.rxpharmacy.network.HippaDocumentRequest;
import com.teltarel.rxpharmacy.network.NetworkException;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.teltarel.rxpharmacy.network.ResendVerificationRequest;
import com.teltarel.rxpharmacy.network.VerifyEmailRequest;
import com.rxwikiplus.a6626536441.R;

import java.util.HashMap;

public class AccountInfoActivity extends BaseActivity {

    /**
     * When this extra is true, the activity closes itself as soon as a loaded account reports
     * isVerified.
     */
    public static final String EXTRA_SHOULD_FINISH =
            "rxpharmacy.registration.EXTRA_SHOULD_FINISH";

    private Button resendButton;
    private Button verifyButton;
    private View loadingSpinner;
    private View rootView;
    private ScrollView scrollView;
    private EditText verificationCodeInput;
    private TextInputEditText emailInput;
    private TextInputEditText cellPhoneInput;
    private View emailContainer;
    private View cellPhoneContainer;
    private View verificationCodeLayout;
    private View verifyButtonLayout;
    private TextView verificationMessage;
    private View locationsTitle;
    private View pharmacyAddressContainer;
    private View personalAddressContainer;
    private TextView pharmacyNameView;
    private TextView addressLine1View;
    private TextView addressLine2View;
    private TextView cityStateZipView;
    /**
     * Latest account from the loader; the request methods return early while it is null, so they
     * do nothing before the first delivery.
     */
    private Account account;
    /**
     * Non-null once a guest task has been started; it stops a second task and blocks further
     * consent updates.
     */
    private GuestAccountTask guestAccountTask;
    /**
     * Set when the user continues as guest, so later verification successes no longer send consent
     * updates.
     */
    private boolean guestModeActive;
    /**
     * Lets only the first loader delivery send a consent update; requestConsentUpdate and
     * startGuestSession both clear it.
     */
    private boolean isFirstLoad;
    private boolean shouldFinishAfterLoad;
    /**
     * Cached consent document, so reopening the dialog after a decline reuses it instead of
     * fetching it again.
     */
    private HippaDocument hippaConsent;
    /**
     * Tracked so a second consent dialog is never stacked on one already showing; it is cleared on
     * accept and on decline.
     */
    private AlertDialog hippaDialog;
    private AlertDialog declinedDialog;
    /**
     * True while a consent update request is in flight; startGuestSession checks it and may defer
     * its work.
     */
    private boolean consentUpdateInProgress;
    /**
     * Records a guest start that arrived during a consent update; onConsentUpdateFinished replays
     * it.
     */
    private boolean deferredGuestRequest;

    /**
     * A null activity is ignored; the flag travels as EXTRA_SHOULD_FINISH and is read back in
     * onCreate.
     */
    public static void start(Activity context, boolean shouldFinish) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AccountInfoActivity.class);
        intent.putExtra(EXTRA_SHOULD_FINISH, shouldFinish);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.account_info);

        rootView = findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        emailInput = (TextInputEditText) findViewById(R.id.emailTextInput);
        emailContainer = findViewById(R.id.emailContainer);
        cellPhoneContainer = findViewById(R.id.cellPhoneContainer);
        cellPhoneInput = (TextInputEditText) findViewById(R.id.cellPhoneTextEditInput);
        locationsTitle = findViewById(R.id.yourLocationsTitle);
        pharmacyAddressContainer = findViewById(R.id.pharmacyAddressContainer);
        pharmacyNameView = (TextView) findViewById(R.id.pharmacyName);
        addressLine1View = (TextView) findViewById(R.id.addressLine1);
        addressLine2View = (TextView) findViewById(R.id.addressLine2);
        cityStateZipView = (TextView) findViewById(R.id.addressCityStateZip);
        personalAddressContainer = findViewById(R.id.personalAddressContainer);
        verificationMessage = (TextView) findViewById(R.id.verification_message);
        verificationCodeLayout = findViewById(R.id.verification_code_layout);
        verifyButtonLayout = findViewById(R.id.verify_button_layout);
        verificationCodeInput = (EditText) findViewById(R.id.verification_code);
        resendButton = (Button) findViewById(R.id.resend_button);
        verifyButton = (Button) findViewById(R.id.verify_button);
        loadingSpinner = findViewById(R.id.loading_spinner);
        // The tint is applied again on every loader delivery as well.
        applyButtonTint();

        // The state flags are reset here, before the loader can deliver, because the callbacks
        // below read them.
        readShouldFinishExtra();
        isFirstLoad = true;
        consentUpdateInProgress = false;
        deferredGuestRequest = false;
        guestModeActive = false;
        pharmacyAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountInfoActivity.this, LocationActivity.class));
            }
        });

        personalAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountInfoActivity.this, AddressActivity.class));
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendVerificationEmail();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitVerificationCode();
            }
        });

        // Focusing the code field scrolls the verify button into view; see scrollToVerifyButton.
        verificationCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    scrollToVerifyButton();
                }
            }
        });

        toolbar.setNavigationIcon(R.drawable.vector_icon_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The keyboard's Done action submits the code the same way the verify button does.
        KeyboardUtils.setOnDoneListener(verificationCodeInput, new KeyboardUtils.KeyboardUtilsListener() {
            @Override
            public void onDone() {
                submitVerificationCode();
            }
        });

        // The callbacks run on every delivery, so all of the view setup below is repeated whenever
        // the loader reports new data.
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int id, Bundle args) {
                return new RxDataLoader(getApplicationContext());
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {

                final PatientInfo patientInfo = data.getPatientInfo();
                // Without patient info there is nothing to show, so the screen closes.
                if (patientInfo == null) {
                    finish();
                    return;
                }

                // Handle the optional data
                final Address address = data.getPrimaryAddress();

                applyButtonTint();

                account = data.getAccount();
                Analytics.getInstance().setAccount(account);

                // Without an account the guest state is cleared, the spinner is hidden and the
                // screen closes.
                if (account == null) {
                    guestAccountTask = null;
                    guestModeActive = false;
                    loadingSpinner.setVisibility(View.GONE);
                    finish();
                    return;
                }

                // Only the first delivery sends a consent update; the request itself clears
                // isFirstLoad, so later reloads skip this.
                if (isFirstLoad) {
                    requestConsentUpdate();
                }

                final String emailAddress = account.getEmail();
                final boolean emailVerified = account.isEmailVerified();
                final boolean phoneVerified = account.isPhoneVerified();

                // True when at least one channel, email or phone, is verified; it controls the
                // location containers and the consent prompt.
                boolean onScreenVerificationRequired = (emailVerified || phoneVerified);
                boolean usingCellPhone = AppConfig.getInstance().usesCellPhone();
                String phoneNumber = account.getPhoneNumber();

                boolean emailVisible = !TextUtils.isEmpty(emailAddress);
                boolean phoneVisible = !TextUtils.isEmpty(phoneNumber);

                emailContainer.setVisibility(emailVisible ? View.VISIBLE : View.GONE);
                emailInput.setText(emailAddress);

                cellPhoneContainer.setVisibility(phoneVisible ? View.VISIBLE : View.GONE);
                cellPhoneInput.setText(phoneNumber);

                // AppConfig chooses which contact the verification message names: the phone number
                // in cell-phone mode, otherwise the email.
                String contactValue = usingCellPhone ? phoneNumber : emailAddress;
                showVerificationMessage(account, contactValue);

                populateAccountInfo(patientInfo, address, onScreenVerificationRequired);

                // Repeated deliveries are harmless here, because requestHippaDocument returns
                // while its dialog is showing and reuses a cached document.
                if (onScreenVerificationRequired && account.isHippaConsentRequired()) {
                    requestHippaDocument();
                }

                if (shouldFinishAfterLoad && account.isVerified()) {
                    // Close once the account is verified when the caller asked for it
                    finish();
                }

            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Account info");
        if (!Analytics.getInstance().isAccountVerified()) {
            // Also log the verify section while the account is not verified
            Analytics.getInstance().trackSubScreen("Account info", "Verify");
        }
    }

    private void readShouldFinishExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        shouldFinishAfterLoad = intent.getBooleanExtra(EXTRA_SHOULD_FINISH, false);
    }

    /**
     * Waits 200 ms, then scrolls 150 px past the verify button's bottom edge; for example, a
     * bottom of 900 scrolls to y 1050.
     */
    private void scrollToVerifyButton() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int bottom = verifyButton.getBottom() + 150;
                scrollView.scrollTo(0, bottom);
            }
        }, 200);
    }

    private void applyButtonTint() {
        // With no theme color, the buttons keep their default background tint.
        Integer themeColor = ThemeManager.getInstance().getPrimaryColor();
        if (themeColor == null) {
            return;
        }

        resendButton.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        verifyButton.setBackgroundTintList(ColorStateList.valueOf(themeColor));
    }

    /**
     * Verification counts as pending based on only one flag: phone verification in cell-phone
     * mode, otherwise email verification. For example, in phone mode with the phone unverified and
     * an empty number, the message is hidden but the code field and verify button still show.
     */
    private void showVerificationMessage(Account account, String contactValue) {

        boolean usingCellPhone = AppConfig.getInstance().usesCellPhone();
        boolean phoneVerified = account.isPhoneVerified();
        boolean emailVerified = account.isEmailVerified();
        boolean userNotVerified = false;
        if (usingCellPhone) {
            userNotVerified = !phoneVerified;
        } else {
            userNotVerified = !emailVerified;
        }

        boolean showVerification = userNotVerified;
        if (TextUtils.isEmpty(contactValue)) {
            // Without a contact value there is no message to show
            showVerification = false;
        }

        String verificationMessageString = null;
        if (usingCellPhone) {
            if (!TextUtils.isEmpty(contactValue)) {
                verificationMessageString = context.getString(
                        R.string.verification_message_phone, contactValue);
            }
        } else {
            if (!TextUtils.isEmpty(contactValue)) {
                verificationMessageString = context.getString(
                        R.string.verification_message_email, contactValue);
            }
        }

        // The text is set even when the message is hidden, and it is null when there is no contact
        // value.
        verificationMessage.setText(verificationMessageString);
        verificationMessage.setVisibility(showVerification ? View.VISIBLE : View.GONE);

        verificationCodeLayout.setVisibility(userNotVerified ? View.VISIBLE : View.GONE);
        verifyButtonLayout.setVisibility(userNotVerified ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early without an account or while the dialog is showing, and reuses the cached
     * document; otherwise it fetches the document, caches it and shows it. A snackbar appears only
     * for errors that are not NetworkException.
     */
    private void requestHippaDocument() {
        if (account == null) {
            return;
        }

        if (hippaDialog != null && hippaDialog.isShowing()) {
            return;
        }

        if (hippaConsent != null) {
            showHippaConsentDialog(hippaConsent);
            return;
        }

        HippaDocumentRequest request = new HippaDocumentRequest(this, account,
                new RequestCallbacks.Listener<HippaDocument>() {
            @Override
            public void onSuccess(HippaDocument hippaDocument) {
                hippaConsent = hippaDocument;
                showHippaConsentDialog(hippaDocument);
            }

            @Override
            public void onError(VolleyError error) {
                if (!(error instanceof NetworkException)) {
                    SnackbarUtils.showSnackbar(AccountInfoActivity.this, rootView, R.string
                            .show_hippa_network_error);
                }
            }
        });

        RequestManager.getInstance().addRequest(context, request);
    }

    /**
     * Sent only from the dialog's accept button, so both outcomes log Agree as true and differ
     * only in Success.
     */
    private void submitHippaConsent(HippaDocument hippaDocument) {
        if (account == null || hippaDocument == null) {
            return;
        }

        HippaConsentRequest request = new HippaConsentRequest(this, account,
                hippaDocument.getId(), new RequestCallbacks.Listener<Void>() {
            @Override
            public void onSuccess(Void result) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("Success", true);
                data.put("Agree", true);
                Analytics.getInstance().trackEvent("HIPAA Consent", data);
            }

            @Override
            public void onError(VolleyError error) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("Success", false);
                data.put("Agree", true);
                Analytics.getInstance().trackEvent("HIPAA Consent", data);

                if (!(error instanceof NetworkException)) {
                    SnackbarUtils.showSnackbar(AccountInfoActivity.this, rootView, R.string
                            .accept_hippa_failed);
                }
            }
        });

        RequestManager.getInstance().addRequest(context, request);
    }

    /**
     * Skipped while the activity is finishing or a consent dialog is already up. The body is
     * rendered as HTML inside a custom layout.
     */
    private void showHippaConsentDialog(HippaDocument hippaDocument) {
        if (hippaDocument == null || isFinishing()) {
            return;
        }

        if (hippaDialog != null && hippaDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder alert =
                new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);

        View view = getLayoutInflater().inflate(R.layout.html_dialog, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView messageView = (TextView) view.findViewById(R.id.body);

        titleView.setText(hippaDocument.getTitle());
        messageView.setText(Html.fromHtml(hippaDocument.getBody()));

        alert.setView(view);

        alert.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reference is cleared first so that a later requestHippaDocument is not
                // blocked by the showing check. Submission uses the cached hippaConsent rather
                // than the parameter; each caller passes either that field or the document just
                // stored in it.
                hippaDialog = null;
                submitHippaConsent(hippaConsent);

            }
        });

        alert.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onHippaDeclined();
            }
        });

        hippaDialog = alert.create();
        hippaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling the dialog, for example with the back key, is treated the same as pressing
        // reject.
        hippaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onHippaDeclined();
            }
        });
        hippaDialog.show();

        Analytics.getInstance().trackSubScreen("Account info", "HIPAA authorization");
    }

    /**
     * The reference is cleared so that the declined dialog's review button can open the consent
     * dialog again.
     */
    private void onHippaDeclined() {
        hippaDialog = null;
        showHippaDeclinedDialog();
    }

    /**
     * The declined dialog can only be left through a button, because cancel and outside touches
     * are disabled. Review reopens the cached consent document, and continue starts a guest
     * session.
     */
    private void showHippaDeclinedDialog() {
        if (isFinishing()) {
            return;
        }

        if (declinedDialog != null && declinedDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder alert =
                new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);

        alert.setTitle(R.string.hippa_declined_dialog_title);
        alert.setMessage(R.string.hippa_declined_dialog_message);

        alert.setPositiveButton(R.string.review_hippa_policy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                declinedDialog = null;
                showHippaConsentDialog(hippaConsent);
            }
        });

        alert.setNegativeButton(R.string.continue_as_guest, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               continueAsGuest();
            }
        });

        declinedDialog = alert.create();
        declinedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        declinedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                continueAsGuest();
            }
        });
        declinedDialog.setCancelable(false);
        declinedDialog.setCanceledOnTouchOutside(false);
        declinedDialog.show();

        Analytics.getInstance().trackSubScreen("Account info", "HIPAA rejected");
    }

    /**
     * Logs the refusal with Agree set to false, then starts the guest session.
     */
    private void continueAsGuest() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("Agree", false);
        Analytics.getInstance().trackEvent("HIPAA Consent", data);

        declinedDialog = null;
        startGuestSession();
    }

    /**
     * The spinner and flags are set before the guard, so a repeated call only refreshes that
     * state. Clearing isFirstLoad and setting guestModeActive keeps requestConsentUpdate from
     * running after this point.
     */
    private void startGuestSession() {
        loadingSpinner.setVisibility(View.VISIBLE);
        isFirstLoad = false;
        guestModeActive = true;

        if (guestAccountTask != null) {
            return;
        }

        // Wait for a running consent update before starting the guest task
        if (consentUpdateInProgress) {
            // A consent update is still running, so the start is recorded here and
            // onConsentUpdateFinished replays it once the update ends.
            deferredGuestRequest = true;
        } else {
            guestAccountTask = new GuestAccountTask(getApplicationContext());
            guestAccountTask.execute();
        }
    }

    /**
     * Skipped without an account or once guest mode has begun. Success and error both go to
     * onConsentUpdateFinished, so a deferred guest start is never left waiting.
     */
    private void requestConsentUpdate() {
        if (account == null || guestAccountTask != null || guestModeActive) {
            return;
        }

        isFirstLoad = false;
        consentUpdateInProgress = true;

        ConsentUpdateRequest request = new ConsentUpdateRequest(
                this, account, new RequestCallbacks.Listener<Void>() {
            @Override
            public void onSuccess(Void result) {
                onConsentUpdateFinished();
            }

            @Override
            public void onError(VolleyError error) {
                onConsentUpdateFinished();
            }
        });

        RequestManager.getInstance().addRequest(context, request);
    }

    private void onConsentUpdateFinished() {
        consentUpdateInProgress = false;
        // By the time startGuestSession runs, consentUpdateInProgress is already false, so it
        // creates the task instead of deferring again.
        if (deferredGuestRequest){
            startGuestSession();
            deferredGuestRequest = false;
        }
    }

    /**
     * A visible spinner means a request is already pending, so taps are ignored until the callback
     * hides it. A snackbar appears for every outcome except a NetworkException error.
     */
    private void resendVerificationEmail() {
        if (account == null) {
            return;
        }

        if (loadingSpinner.getVisibility() == View.VISIBLE) {
            return;
        }

        loadingSpinner.setVisibility(View.VISIBLE);

        ResendVerificationRequest request = new ResendVerificationRequest(this, account,
                new RequestCallbacks.Listener<Void>() {
            @Override
            public void onSuccess(Void result) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("Success", true);
                Analytics.getInstance().trackEvent("Resend Email Verify", data);
                loadingSpinner.setVisibility(View.GONE);
                SnackbarUtils.showSnackbar(AccountInfoActivity.this, rootView, R.string
                        .resend_verification_success);
            }

            @Override
            public void onError(VolleyError error) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("Success", false);
                Analytics.getInstance().trackEvent("Resend Email Verify", data);
                loadingSpinner.setVisibility(View.GONE);
                if (!(error instanceof NetworkException)) {
                    SnackbarUtils.showSnackbar(AccountInfoActivity.this, rootView, R.string
                            .resend_verification_failed);
                }
            }
        });

        RequestManager.getInstance().addRequest(getApplicationContext(), request);
    }

    /**
     * The keyboard is hidden and focus cleared even when the call then stops because a request is
     * busy or the code is empty. An empty code only shows a snackbar and sends nothing. On
     * success, requestConsentUpdate runs, which does nothing once guest mode has begun.
     */
    private void submitVerificationCode() {
        if (account == null) {
            return;
        }

        KeyboardUtils.hideKeyboard(this, verificationCodeInput);
        verificationCodeInput.clearFocus();

        if (loadingSpinner.getVisibility() == View.VISIBLE) {
            return;
        }

        final String verificationCode = verificationCodeInput.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            SnackbarUtils.showSnackbar(this, rootView, R.string.verification_code_empty);
            return;
        }

        loadingSpinner.setVisibility(View.VISIBLE);

        VerifyEmailRequest request = new VerifyEmailRequest(this, account, verificationCode,
                new RequestCallbacks.Listener<Void>() {
            @Override
            public void onSuccess(Void result) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("Success", true);
                Analytics.getInstance().trackEvent("Email Verify", data);
                loadingSpinner.setVisibility(View.GONE);
                SnackbarUtils.showSuccess(AccountInfoActivity.this, rootView, R
                            .string.verification_success);
                requestConsentUpdate();
            }

            @Override
            public void onError(VolleyError error) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("Success", false);
                Analytics.getInstance().trackEvent("Email Verify", data);
                loadingSpinner.setVisibility(View.GONE);
                if (!(error instanceof NetworkException)) {
                    SnackbarUtils.showSnackbar(AccountInfoActivity.this, rootView, R
                            .string.verification_failed);
                }
            }
        });

        RequestManager.getInstance().addRequest(getApplicationContext(), request);
    }

    /**
     * showVerifyLink shows or hides the locations title and both address containers together. A
     * missing address turns into empty strings, so all of its lines hide. Each text view is hidden
     * when its value is empty; for example, an address with a blank second line shows only line
     * one and the city line.
     */
    private void populateAccountInfo(
            PatientInfo patientInfo, Address address, boolean showVerifyLink) {
        // Handle the data
        final String firstName = patientInfo.getName();

        final String streetAddressLine1;
        if (address != null) {
            streetAddressLine1 = address.getAddressLineOne();
        } else {
            streetAddressLine1 = "";
        }

        final String streetAddressLine2;
        if (address != null) {
            streetAddressLine2 = address.getAddressLineTwo();
        } else {
            streetAddressLine2 = "";
        }

        final String cityStateZip;
        if (address != null) {
            cityStateZip = getString(R.string.city_state_zip, address.getCity(),
                    address.getState(), address.getZip());
        } else {
            cityStateZip = "";
        }

        int containersVisibility = View.GONE;
        if (showVerifyLink) {
            containersVisibility = View.VISIBLE;
        }

        int nameVisibility = View.VISIBLE;
        int address1Visibility = View.VISIBLE;
        int address2Visibility = View.VISIBLE;
        int cityZipAddressVisibility = View.VISIBLE;

        if (TextUtils.isEmpty(firstName)) {
            nameVisibility = View.GONE;
        }

        if (TextUtils.isEmpty(streetAddressLine1)) {
            address1Visibility = View.GONE;
        }

        if (TextUtils.isEmpty(streetAddressLine2)) {
            address2Visibility = View.GONE;
        }

        if (TextUtils.isEmpty(cityStateZip)) {
            cityZipAddressVisibility = View.GONE;
        }

        locationsTitle.setVisibility(containersVisibility);
        pharmacyAddressContainer.setVisibility(containersVisibility);
        personalAddressContainer.setVisibility(containersVisibility);

        pharmacyNameView.setVisibility(nameVisibility);
        addressLine1View.setVisibility(address1Visibility);
        addressLine2View.setVisibility(address2Visibility);
        cityStateZipView.setVisibility(cityZipAddressVisibility);

        // Apply the data:
        pharmacyNameView.setText(firstName);

        addressLine1View.setText(streetAddressLine1);
        addressLine2View.setText(streetAddressLine2);
        cityStateZipView.setText(cityStateZip);
    }
}

/*
 * Screen that signs a user in, creates an account or requests a password reset, all from one email
 * and password form whose meaning depends on the current mode. The static start methods choose
 * what to open: an account-info screen when an account is passed, otherwise a phone-based
 * registration screen or this one depending on configuration, with an optional refill id forwarded
 * as an extra. In onCreate the views are bound and a loader then supplies the patient info and
 * account. The patient info's auth token is needed by all three form actions, so they do nothing
 * until it has loaded. If the loaded data already holds an account, the screen either redirects to
 * complete the account info or sends a consent update and closes. Requests go through the request
 * manager, and a spinner blocks repeat submissions while analytics records each outcome.
 */
package com.teltarel.rxpharmacy.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.network.ApiError;
import com.teltarel.rxpharmacy.network.ConsentUpdateRequest;
import com.teltarel.rxpharmacy.network.ForgotPasswordRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.teltarel.rxpharmacy.network.ResponseCallback;
import com.teltarel.rxpharmacy.network.SignInRequest;
import com.teltarel.rxpharmacy.network.SignUpRequest;
import com.teltarel.rxpharmacy.network.TaggedRequest;
import com.teltarel.rxpharmacy.common.DeviceUtils;
import com.teltarel.rxpharmacy.common.KeyboardUtils;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.config.AppConfig;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.landing.BrandingHelper;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.rxwikiplus.a6626536441.R;

import java.util.HashMap;

public class RegistrationActivity extends AppCompatActivity {

    /**
     * The three modes are compared in onActionClicked and trackMode; any other value would make
     * the action button do nothing and track nothing.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_USER_CREATE = 1;
    private static final int MODE_PASSWORD_RESET = 2;

    private Context appContext;
    private BrandingHelper logoLoader;
    private PatientInfo user;

    /**
     * Read from the launching intent; when present the screen opens in sign-up mode and the id is
     * sent along with the sign-up request, otherwise it stays null.
     */
    private String submittedRefillId;
    /**
     * Set before redirecting so an existing account is handled only once, even if the loader
     * delivers its result again.
     */
    private boolean accountInfoShown;

    private View scrollView;
    private ImageView logo;
    private EditText emailField;
    private EditText passwordField;
    private View passwordContainer;
    private Button actionButton;
    private TextView modeSwitchButton;
    private View forgotPasswordButton;
    private View passwordRulesView;
    private TextView errorMessage;
    private View loadingSpinner;

    /**
     * Sign-in is the starting mode unless loadSubmittedRefill switches to sign-up during onCreate.
     */
    private int mode = MODE_LOGIN;

    public static void start(Activity activity) {
        RegistrationActivity.start(activity, (Account)null, null);
    }

    public static void start(Activity activity, Account account) {
        RegistrationActivity.start(activity, account, null);
    }

    public static void start(Activity activity, String refillId) {
        RegistrationActivity.start(activity, (Account)null, refillId);
    }

    /**
     * A non-null account always wins over the phone-registration flag. For example, an account
     * plus phone registration enabled still opens AccountInfoActivity, and with no activity
     * nothing is started.
     */
    private static void start(Activity activity, Account account, String refillId) {
        if (activity == null) {
            return;
        }

        AppConfig config = AppConfig.getInstance();
        Class signUpActivity = config.isPhoneRegistrationEnabled()
                ? PhoneRegistrationActivity.class
                : RegistrationActivity.class;

        Class activityClass = account != null ? AccountInfoActivity.class : signUpActivity;

        // Open activity
        Intent intent = new Intent(activity, activityClass);

        // The extra is added only for a non-empty id, and the key must match the one read in
        // loadSubmittedRefill.
        if (!TextUtils.isEmpty(refillId)) {
            intent.putExtra("rxpharmacy.refill.guest.EXTRA_SUBMITTED_REFILL_ID", refillId);
        }

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_registration);

        // On tablets the system is left to choose the orientation, so the form can rotate.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The status bar colour is changed only when the theme supplies a primary colour; null
        // keeps the window default.
        Integer statusBarColor = ThemeManager.getInstance().getPrimaryColor();
        if (statusBarColor != null) {
            getWindow().setStatusBarColor(statusBarColor);
        }

        scrollView = findViewById(R.id.scroll_view);
        logo = findViewById(R.id.logo);
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);
        passwordContainer = findViewById(R.id.password_container);
        actionButton = findViewById(R.id.action_button);
        modeSwitchButton = findViewById(R.id.login_mode_button);
        forgotPasswordButton = findViewById(R.id.forgot_password);
        passwordRulesView = findViewById(R.id.password_rules);
        errorMessage = findViewById(R.id.error_message);
        loadingSpinner = findViewById(R.id.loading_spinner);

        logoLoader = new BrandingHelper(getApplicationContext(), logo);

        // Called here and again in onLoadFinished, so the button takes the theme colour at
        // whichever point it is available.
        applyActionButtonColor();

        // Must run after the views are bound, because showSignUpMode sets text and visibility on
        // them and may change the mode before any click.
        loadSubmittedRefill();
        accountInfoShown = false;

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });

        modeSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide any messages
                errorMessage.setVisibility(View.GONE);
                // The password rules are hidden too, so a failed sign-up check doesn't linger in
                // another mode.
                passwordRulesView.setVisibility(View.GONE);

                // From sign-in this goes to sign-up; from sign-up or password reset it returns to
                // sign-in.
                if (mode == MODE_LOGIN) {
                    showSignUpMode();
                }
                else {
                    showSignInMode();
                }
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide any messages
                errorMessage.setVisibility(View.GONE);
                passwordRulesView.setVisibility(View.GONE);

                showForgotPasswordMode();
            }
        });

        // Pressing done on the password field submits the same way as the button, including the
        // spinner check that prevents double submission.
        KeyboardUtils.setOnDoneListener(passwordField, new KeyboardUtils.KeyboardUtilsListener() {
            @Override
            public void onDone() {
                // Submit the form
                onActionClicked();
            }
        });

        // Load the user information
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<AccountBundle>() {
            @Override
            public Loader<AccountBundle> onCreateLoader(int id, Bundle args) {
                // Loader id 0 is the only loader this activity starts, and its result carries both
                // the patient info and the optional account.
                return new RxDataLoader(getApplicationContext());
            }

            @Override
            public void onLoadFinished(Loader<AccountBundle> loader, AccountBundle data) {
                // Store the user information
                user = data.getPatientInfo();

                // Without patient info there is no auth token for any request, so the screen
                // closes.
                if (user == null) {
                    finish();
                    return;
                }

                applyActionButtonColor();

                // Check if this is an existing user
                Account account = data.getAccount();

                // Pass the account to the analytics tracker
                Analytics.getInstance().setAccount(account);

                // An existing account is handled once and the logo is not loaded. An incomplete
                // account opens AccountInfoActivity and finishes at once. A complete one sends a
                // consent update and finishes when that request returns, whether it succeeds or
                // fails.
                if (!accountInfoShown && account != null) {
                    if (!account.isComplete()) {
                        accountInfoShown = true;
                        AccountInfoActivity.start(RegistrationActivity.this, true);
                        finish();
                    }
                    else {
                        accountInfoShown = true;
                        claimAccount(account, true);
                    }
                    return;
                }

                // Set the logo and action button color
                logoLoader.loadLogo(user);
                applyActionButtonColor();
            }

            @Override
            public void onLoaderReset(Loader<AccountBundle> loader) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen records the current sub-screen again.
        Analytics.getInstance().trackScreen("Registration");
        trackMode();
    }

    private void loadSubmittedRefill() {
        // Check for the submitted refill from the intent
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        submittedRefillId = intent.getStringExtra("rxpharmacy.refill.guest.EXTRA_SUBMITTED_REFILL_ID");
        if (!TextUtils.isEmpty(submittedRefillId)) {
            showSignUpMode();
        }
    }

    /**
     * The keyboard is hidden even when the click is then ignored because a request is running.
     */
    private void onActionClicked() {
        KeyboardUtils.hideKeyboard(this, passwordField);

        // Don't do anything if the spinner is visible
        if (loadingSpinner.getVisibility() == View.VISIBLE) {
            // A visible spinner means a request is in flight. Success callbacks set it INVISIBLE
            // rather than GONE, and both count as not visible, so either outcome re-enables the
            // button.
            return;
        }

        switch (mode) {
            case MODE_LOGIN: {
                signIn();
                break;
            }
            case MODE_USER_CREATE: {
                signUp();
                break;
            }
            case MODE_PASSWORD_RESET: {
                resetPassword();
                break;
            }
        }
    }

    private void signIn() {
        if (user == null) {
            return;
        }

        // The token comes from the loaded patient info, which is why a null user makes this a
        // no-op.
        final String auth = user.getAuthToken();
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        // Password rules only apply to sign-up, so they are cleared before any sign-in check.
        passwordRulesView.setVisibility(View.GONE);

        // Verify fields are not empty
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            errorMessage.setText(R.string.account_info_empty);
            errorMessage.setVisibility(View.VISIBLE);
            return;
        }

        errorMessage.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);

        // Sign in the user
        TaggedRequest<Void> callback = new TaggedRequest<>("SignInRequest", new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Success", true);
                Analytics.getInstance().trackEvent("Sign In", properties);

                // INVISIBLE keeps the spinner's layout space, unlike the GONE used on error.
                // Nothing else in this callback navigates or changes the form.
                loadingSpinner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(ApiError error) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Success", false);
                Analytics.getInstance().trackEvent("Sign In", properties);

                loadingSpinner.setVisibility(View.GONE);
                // Passing true picks the sign-in fallback text when the server gives no message.
                showAuthError(true, error);
            }
        });

        // The request gets the activity as its context, while the queue is given the application
        // context.
        SignInRequest request = new SignInRequest(this, auth, email, password, callback);
        RequestManager.getInstance().addRequest(appContext, request);
    }

    private void signUp() {
        if (user == null) {
            return;
        }

        final String auth = user.getAuthToken();
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            errorMessage.setText(R.string.account_info_empty);
            passwordRulesView.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            return;
        }

        // For example, "abc12345" has letters and digits but no allowed symbol, so the rules view
        // is shown and no request is sent.
        boolean validPassword = isValidPassword(password);
        passwordRulesView.setVisibility(validPassword ? View.GONE : View.VISIBLE);
        errorMessage.setVisibility(View.GONE);

        if (!validPassword) {
            return;
        }

        // Create user
        loadingSpinner.setVisibility(View.VISIBLE);

        TaggedRequest<Void> callback = new TaggedRequest<>("SignUpRequest", new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Success", true);
                Analytics.getInstance().trackEvent("Sign Up", properties);

                loadingSpinner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(ApiError error) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Success", false);
                Analytics.getInstance().trackEvent("Sign Up", properties);

                loadingSpinner.setVisibility(View.GONE);
                showAuthError(false, error);
            }
        });

        // submittedRefillId is null when the screen was opened without a refill.
        SignUpRequest request = new SignUpRequest(this, auth, email, password, submittedRefillId, callback);
        RequestManager.getInstance().addRequest(appContext, request);
    }

    private void resetPassword() {
        if (user == null) {
            return;
        }

        String auth = user.getAuthToken();
        final String email = emailField.getText().toString();

        if (TextUtils.isEmpty(email)) {
            errorMessage.setText(R.string.email_empty);
            errorMessage.setVisibility(View.VISIBLE);
            return;
        }

        errorMessage.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);

        // Unlike sign-in and sign-up, this uses a VolleyError callback, so a failure always shows
        // the fixed reset-failure text instead of a server message.
        ForgotPasswordRequest request = new ForgotPasswordRequest(getApplicationContext(), auth, email, new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onError(VolleyError error) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Success", false);
                Analytics.getInstance().trackEvent("Forgot Password", properties);

                loadingSpinner.setVisibility(View.GONE);
                errorMessage.setText(R.string.reset_password_failure);
                errorMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Void response) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("Success", true);
                Analytics.getInstance().trackEvent("Forgot Password", properties);

                loadingSpinner.setVisibility(View.GONE);
                SnackbarUtils.showSnackbar(RegistrationActivity.this, scrollView, R.string.reset_password_success);
                // After a successful reset the form returns to sign-in with the typed email still
                // in the field, ready for the new password.
                showSignInMode();
            }
        });

        RequestManager.getInstance().addRequest(appContext, request);
    }

    private void showAuthError(boolean signIn, ApiError error) {
        // A non-empty server message takes priority; otherwise the text falls back to the sign-in
        // or sign-up failure string, chosen by the flag.
        String errorMessageText = error.getErrorMessage();

        if (TextUtils.isEmpty(errorMessageText)) {
            errorMessage.setText(signIn ? R.string.sign_in_failed : R.string.sign_up_failed);
        }
        else {
            errorMessage.setText(errorMessageText);
        }

        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Requires at least 8 characters with at least one letter, one digit and one of @ $ ! % * # ?
     * &. For example, "Passw0rd!" (9 characters, '!') passes, while "Passw0rd-" fails because '-'
     * is not in the set.
     */
    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            // Invalid password
            return false;
        }

        // At least 8 characters
        if (password.length() < 8) {
            return false;
        }

        // One letter
        // One number
        // One symbol
        boolean containsLetter = false;
        boolean containsNumber = false;
        boolean containsSymbol = false;

        char[] characters = password.toCharArray();
        for (char c : characters) {
            Character character = c;

            // Each character counts toward one class only. isAlphabetic and isDigit also accept
            // non-Latin letters and digits, and characters outside the three classes, such as
            // spaces, neither help nor reject.
            if (Character.isAlphabetic(character)) {
                containsLetter = true;
            }
            else if (Character.isDigit(character)) {
                containsNumber = true;
            }
            else if (character == '@' || character == '$' || character == '!'
                    || character == '%' || character == '*' || character == '#'
                    || character == '?' || character == '&') {
                containsSymbol = true;
            }
        }

        return containsLetter && containsNumber && containsSymbol;
    }

    private void applyActionButtonColor() {
        // The same primary colour as the status bar; when the theme has none, the button keeps its
        // layout background.
        Integer actionButtonColor = ThemeManager.getInstance().getPrimaryColor();
        if (actionButtonColor == null) {
            return;
        }

        actionButton.setBackgroundColor(actionButtonColor);
    }

    private void trackMode() {
        // This local shadows the mode field, and it stays null for an unknown mode, so nothing is
        // tracked.
        String mode = null;

        switch (this.mode) {
            case MODE_LOGIN: {
                mode = "Sign in";
                break;
            }
            case MODE_USER_CREATE: {
                mode = "Sign up";
                break;
            }
            case MODE_PASSWORD_RESET: {
                mode = "Password reset";
                break;
            }
        }

        if (!TextUtils.isEmpty(mode)) {
            Analytics.getInstance().trackSubScreen("Registration", mode);
        }
    }

    /**
     * Each show method sets the button texts, the password and forgot-password visibility and the
     * mode, then records the sub-screen.
     */
    private void showSignInMode() {
        actionButton.setText(R.string.sign_in);
        modeSwitchButton.setText(R.string.sign_up);
        passwordContainer.setVisibility(View.VISIBLE);
        forgotPasswordButton.setVisibility(View.VISIBLE);
        mode = MODE_LOGIN;

        trackMode();
    }

    private void showSignUpMode() {
        actionButton.setText(R.string.sign_up);
        modeSwitchButton.setText(R.string.sign_in);
        passwordContainer.setVisibility(View.VISIBLE);
        // The forgot-password link is hidden while creating an account.
        forgotPasswordButton.setVisibility(View.GONE);
        mode = MODE_USER_CREATE;

        trackMode();
    }

    private void showForgotPasswordMode() {
        actionButton.setText(R.string.reset_password);
        modeSwitchButton.setText(R.string.sign_in);
        // Password reset needs only the email, so the password container is hidden and
        // resetPassword never reads it.
        passwordContainer.setVisibility(View.GONE);
        forgotPasswordButton.setVisibility(View.GONE);
        mode = MODE_PASSWORD_RESET;

        trackMode();
    }

    /**
     * Sends a consent update for an existing account. Both outcomes hide the spinner and finish
     * when the flag is set, and the error itself is not shown to the user.
     */
    private void claimAccount(Account account, final boolean finishWhenDone) {
        if (account == null) {
            return;
        }

        loadingSpinner.setVisibility(View.VISIBLE);

        ConsentUpdateRequest request = new ConsentUpdateRequest(this, account, new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onError(VolleyError error) {
                loadingSpinner.setVisibility(View.GONE);
                if (finishWhenDone) {
                    finish();
                }
            }

            @Override
            public void onSuccess(Void response) {
                loadingSpinner.setVisibility(View.INVISIBLE);
                if (finishWhenDone) {
                    finish();
                }
            }
        });

        RequestManager.getInstance().addRequest(appContext, request);
    }
}

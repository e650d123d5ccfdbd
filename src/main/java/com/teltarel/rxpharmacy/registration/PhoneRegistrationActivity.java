/*
 * Runs a multi-step phone sign-up and log-in flow on one screen, moving a single input field
 * through the step constants. onCreate wires the views and starts an account loader. Each Next
 * click dispatches on the current step to a submit method that sends a request through
 * RequestManager, and its callback either shows an error or calls setStep to set up the field for
 * the next step. The ids in patientInfo and registrationResult, plus the stored phone number,
 * email and reset code, are shared by all later requests, so the phone step must succeed before
 * any other submit does anything. When the loader reports an account, either the HIPAA consent
 * dialog is shown or completeRegistration sends a consent update and finishes.
 */
package com.teltarel.rxpharmacy.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.analytics.Analytics;
import com.teltarel.rxpharmacy.common.DeviceUtils;
import com.teltarel.rxpharmacy.common.SnackbarUtils;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.db.task.GuestAccountTask;
import com.teltarel.rxpharmacy.db.task.PatientInfoUpdateTask;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.HippaDocument;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.model.PhoneVerifyResult;
import com.teltarel.rxpharmacy.network.ConsentUpdateRequest;
import com.teltarel.rxpharmacy.network.EmailCheckRequest;
import com.teltarel.rxpharmacy.network.HippaConsentRequest;
import com.teltarel.rxpharmacy.network.HippaDocumentRequest;
import com.teltarel.rxpharmacy.network.NetworkException;
import com.teltarel.rxpharmacy.network.PasswordCreateRequest;
import com.teltarel.rxpharmacy.network.PasswordEntryRequest;
import com.teltarel.rxpharmacy.network.PasswordResetCodeRequest;
import com.teltarel.rxpharmacy.network.PasswordUpdateRequest;
import com.teltarel.rxpharmacy.network.PhoneNumberRequest;
import com.teltarel.rxpharmacy.network.PhoneVerifyRequest;
import com.teltarel.rxpharmacy.network.RequestCallbacks;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.teltarel.rxpharmacy.network.ResendCodeRequest;
import com.rxwikiplus.a6626536441.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity for handling phone registration and verification.
 */
public class PhoneRegistrationActivity extends AppCompatActivity
{
    // Steps
    private static final int REGISTER_PHONE_NUMBER = 0; // Register the phone number
    /**
     * ENTER_PHONE_CODE and ENTER_PASSWORD_RESET_CODE share one layout in setStep (numeric input,
     * resend button, destination text), and onResendClicked is what tells them apart.
     */
    private static final int ENTER_PHONE_CODE = 1; // Confirm phone number by entering code
    private static final int ENTER_EMAIL = 2; // Add email
    private static final int CREATE_PASSWORD = 3; // Create password
    private static final int ENTER_PASSWORD = 4; // Enter password
    private static final int ENTER_PASSWORD_RESET_CODE = 5; // Enter reset code for password
    private static final int UPDATE_PASSWORD = 6; // Update password

    /**
     * Current step, written only by setStep. Its default 0 equals REGISTER_PHONE_NUMBER, so the
     * setStep call in onCreate sees no change and skips trackScreen, which leaves the first
     * sub-screen event to onResume.
     */
    private int step;
    /**
     * True while the password is shown as plain text. togglePasswordVisibility flips it and
     * setStep clears it.
     */
    private boolean passwordVisible;

    private FloatingActionButton nextButton;
    private View loadingSpinner;
    private TextView promptText;
    private EditText inputField;
    private TextInputLayout inputContainer;
    private TextView phoneNumberText;
    private View resendButton;
    private View termsDisclaimer;
    private View termsButton;
    private View forgotPasswordButton;
    private CheckBox showBox;
    private View showButton;
    private View charactersRow;
    private View capitalRow;
    private View numberRow;
    private ImageView characterIcon;
    private TextView characterText;
    private ImageView capitalIcon;
    private TextView capitalText;
    private ImageView numberIcon;
    private TextView numberText;

    /**
     * Each dialog field is set when its dialog is built and cleared by that dialog's button and
     * cancel handlers. The show methods also check isShowing, so a leftover reference does not
     * block a new dialog.
     */
    private AlertDialog termsDialog;
    private AlertDialog hippaDialog;
    private AlertDialog errorDialog;
    /**
     * Application context, used for network requests and the patient update task. Dialogs take the
     * activity itself, because an AlertDialog needs an activity window.
     */
    private Context context;

    /**
     * Set by the loader. Every phone, code, email and password submit returns silently while it is
     * null.
     */
    private PatientInfo patientInfo;
    /**
     * Result of the last successful phone request. Its id is sent with every later code, email and
     * password request, and those submits return early until it is set.
     */
    private PhoneVerifyResult registrationResult;
    /**
     * The formatted number last sent. It is cleared at the start of each send, so an empty entry
     * leaves it null; resends and the password requests reuse it.
     */
    private String phoneNumber;
    private String email;
    /**
     * Written only by submitPasswordResetCode. submitUpdatedPassword does nothing until it is
     * non-empty.
     */
    private String verificationCode;

    /**
     * Last terms-acceptance update task, kept so updatePatientInfo can skip starting another while
     * this one is still running.
     */
    private PatientInfoUpdateTask patientInfoTask;

    /**
     * When true, every text change re-runs validatePassword to recolor the rule rows. Only the
     * create and update password steps set it.
     */
    private boolean passwordRules;

    /**
     * Cached after the first successful fetch, so later consent prompts reuse it without another
     * request.
     */
    private HippaDocument hippaDocument;
    private Account account;
    /**
     * Non-null from a HIPAA decline until the loader next reports no account. That loader branch
     * uses it to reset the screen and then clears it.
     */
    private GuestAccountTask guestAccountTask;

    /**
     * Finds the views, starts on the phone step, wires the click and text listeners and starts the
     * account loader. Nothing is sent until the loader supplies patientInfo, because every submit
     * checks it first.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Setup the layout for this Activity
        setContentView( R.layout.activity_phone_registration );
        context = getApplicationContext();

        // Only on tablets is the requested orientation released; on other devices it is left as it
        // is.
        if ( DeviceUtils.isTablet( getApplicationContext() ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        }

        int statusBarColor = getResources().getColor( R.color.dark_gray );
        getWindow().setStatusBarColor( statusBarColor );

        // Get references to all Views
        nextButton = (FloatingActionButton) findViewById( R.id.next_fab );
        loadingSpinner = findViewById( R.id.loading_spinner );
        promptText = (TextView) findViewById( R.id.prompt );
        inputField = (EditText) findViewById( R.id.input );
        inputContainer = (TextInputLayout) findViewById( R.id.input_container );
        phoneNumberText = (TextView) findViewById( R.id.verification_phone_number );
        resendButton = findViewById( R.id.resend_verification_code_button );
        termsDisclaimer = findViewById( R.id.terms_disclaimer );
        termsButton = findViewById( R.id.terms_button );
        forgotPasswordButton = findViewById( R.id.forgot_password );
        showButton = findViewById( R.id.show_button );
        showBox = (CheckBox) findViewById( R.id.show_box );
        charactersRow = findViewById( R.id.characters_row );
        capitalRow = findViewById( R.id.capital_row );
        numberRow = findViewById( R.id.number_row );
        characterIcon = (ImageView) findViewById( R.id.character_icon );
        characterText = (TextView) findViewById( R.id.character_text );
        capitalIcon = (ImageView) findViewById( R.id.capital_icon );
        capitalText = (TextView) findViewById( R.id.capital_text );
        numberIcon = (ImageView) findViewById( R.id.number_icon );
        numberText = (TextView) findViewById( R.id.number_text );

        // Set the default step
        setStep( REGISTER_PHONE_NUMBER );
        passwordVisible = false;

        // Register the on click listeners
        nextButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                onNextClicked();
            }
        } );
        // The link always makes a first request, so the event is named Forgot Password and no
        // new-code snackbar appears.
        forgotPasswordButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                requestPasswordReset( false );
            }
        } );
        resendButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onResendClicked();
            }
        } );
        showButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                togglePasswordVisibility();
            }
        } );
        termsDisclaimer.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showTermsDialog();
            }
        } );
        termsButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showTermsDialog();
            }
        } );

        inputField.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Clearing the field in setStep also fires this watcher, and at that moment
                // passwordRules still holds the previous step's value.
                if ( passwordRules ) {
                    validatePassword( s.toString() );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {

            }
        } );

        // Register the account loader
        getSupportLoaderManager().initLoader( 0, null, new LoaderManager.LoaderCallbacks<AccountBundle>()
        {
            @Override
            public Loader<AccountBundle> onCreateLoader( int id, Bundle args )
            {
                return new RxDataLoader( getApplicationContext() );
            }

            // There are three outcomes. With no patient info the screen closes. With an account,
            // the flow moves on to HIPAA consent or completion. With no account while a guest task
            // exists, the flow returns to the phone step and moves the task to the background. No
            // account and no guest task leaves the screen unchanged.
            @Override
            public void onLoadFinished( Loader<AccountBundle> loader, AccountBundle data )
            {
                // Get the patient info and finish if the patient info is null
                patientInfo = data.getPatientInfo();
                if ( patientInfo == null ) {
                    finish();
                    return;
                }

                account = data.getAccount();
                Analytics.getInstance().setAccount( account );

                if ( account != null ) {
                    if ( account.isHippaConsentRequired() ) {
                        showHippaDocument();
                    }
                    else {
                        completeRegistration();
                    }
                }
                else if ( guestAccountTask != null ) {
                    // Clearing guestAccountTask here lets a later HIPAA decline start a new guest
                    // task, since startGuestAccountTask returns while the field is set.
                    loadingSpinner.setVisibility( View.GONE );
                    guestAccountTask = null;
                    setStep( REGISTER_PHONE_NUMBER );
                    // Like onBackPressed, this sends the whole task to the background instead of
                    // finishing the activity.
                    moveTaskToBack( true );
                }
            }

            @Override
            public void onLoaderReset( Loader<AccountBundle> loader ) {

            }
        } );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the parent screen and the current step's sub-screen are tracked on every resume.
        Analytics.getInstance().trackScreen( "Phone registration" );
        trackScreen();
    }

    /**
     * Routes the Next button to the submit method for the current step. CREATE_PASSWORD and
     * UPDATE_PASSWORD also call updatePatientInfo as soon as the submit returns, whether or not
     * the submit sent a request. That call marks terms accepted unless they already are.
     */
    private void onNextClicked()
    {
        switch ( step ) {
        case ENTER_PHONE_CODE:
            submitPhoneCode();
            break;
        case ENTER_EMAIL:
            submitEmail();
            break;
        case CREATE_PASSWORD:
            submitCreatePassword();
            updatePatientInfo();
            break;
        case REGISTER_PHONE_NUMBER:
            sendPhoneVerification( null, false );
            break;
        case ENTER_PASSWORD:
            submitPassword();
            break;
        case ENTER_PASSWORD_RESET_CODE:
            submitPasswordResetCode();
            break;
        case UPDATE_PASSWORD:
            submitUpdatedPassword();
            updatePatientInfo();
            break;
        }
    }

    /**
     * Other steps do nothing here; the resend button is visible only on the two code steps.
     */
    private void onResendClicked()
    {
        switch ( step ) {
        case ENTER_PHONE_CODE:
            resendPhoneVerification();
            break;
        case ENTER_PASSWORD_RESET_CODE:
            resendPasswordResetCode();
            break;
        }
    }

    private void resendPhoneVerification()
    {
        // Passes the stored, already formatted number, since setStep has cleared the field.
        // resend=true changes the event name, turns off the invalid-number dialog and adds a
        // new-code snackbar.
        sendPhoneVerification( phoneNumber, true );
    }

    private void resendPasswordResetCode()
    {
        // Sends the same ResendCodeRequest as the forgot-password link; only the event name and
        // the snackbar differ.
        requestPasswordReset( true );
    }

    /**
     * Sets up the single input field and its helper views for newStep. It clears the text and
     * hides every optional control. A switch then turns on what the step needs and picks the input
     * type, prompt and hint.
     */
    private void setStep( int newStep )
    {
        // Computed before step is overwritten. It only decides whether trackScreen runs, so
        // reapplying the current step refreshes the views without a duplicate event.
        boolean stepChanged = ( newStep != step );
        int inputType;
        int promptMessage = 0;
        // Defaults to the password hint, which the three password steps rely on because they do
        // not set one.
        int hintMessage = R.string.password;
        step = newStep;

        // Reset all fields
        inputField.setText( "" );
        // Every optional control starts hidden, and each case below turns on only what its step
        // needs.
        int resendVisibility = View.GONE;
        int termsVisibility = View.GONE;
        int forgotVisibility = View.GONE;
        int showPasswordVisibility = View.GONE;
        // This is reset after the field is cleared, so that text change is still checked against
        // the previous step's rules. If setStep runs while a password step is active,
        // validatePassword("") marks all three rules invalid, though the rows are hidden for any
        // non-password step.
        passwordRules = false;
        // Each step starts with the password hidden and the box checked.
        passwordVisible = false;
        showBox.setChecked( true );

        // Set all attributes by the step
        switch ( step ) {
        // Both code steps show the destination text and the resend button, take digits only and
        // use the verification-code prompt and hint.
        case ENTER_PHONE_CODE:
        case ENTER_PASSWORD_RESET_CODE:
            inputType = InputType.TYPE_CLASS_NUMBER;
            promptMessage = R.string.phone_verification_code_prompt;
            hintMessage = R.string.verification_code;
            resendVisibility = View.VISIBLE;
            break;
        case ENTER_EMAIL:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            promptMessage = R.string.add_email_prompt;
            hintMessage = R.string.email;
            break;
        // termsVisibility also drives the three password rule rows, so the rules and the terms
        // links appear together.
        case CREATE_PASSWORD:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            promptMessage = R.string.create_password_prompt;
            termsVisibility = View.VISIBLE;
            passwordRules = true;
            showPasswordVisibility = View.VISIBLE;
            break;
        // This step shows the forgot-password link and the show toggle, but no terms and no live
        // rule checking.
        case ENTER_PASSWORD:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            forgotVisibility = View.VISIBLE;
            promptMessage = R.string.enter_password_prompt;
            showPasswordVisibility = View.VISIBLE;
            break;
        case UPDATE_PASSWORD:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            promptMessage = R.string.update_password_prompt;
            termsVisibility = View.VISIBLE;
            passwordRules = true;
            showPasswordVisibility = View.VISIBLE;
            break;
        case REGISTER_PHONE_NUMBER:
            inputType = InputType.TYPE_CLASS_PHONE;
            promptMessage = R.string.phone_number_prompt;
            hintMessage = R.string.phone_number_label;
            break;
        // Only reached by a value outside the seven constants. A zero hint and zero prompt leave
        // both texts blank.
        default:
            inputType = InputType.TYPE_CLASS_TEXT;
            hintMessage = 0;
            break;
        }

        // setText(int) expects a resource id, and 0 is not one, so the zero case is replaced by an
        // empty string.
        if ( promptMessage == 0 ) {
            promptText.setText( "" );
        }
        else {
            promptText.setText( promptMessage );
        }

        String hint;
        // The same guard applies to the hint: any non-positive id becomes an empty hint.
        if ( hintMessage > 0 ) {
            hint = getString( hintMessage );
        }
        else {
            hint = "";
        }

        // Update all views by the attributes
        phoneNumberText.setVisibility( resendVisibility );
        resendButton.setVisibility( resendVisibility );
        termsDisclaimer.setVisibility( termsVisibility );
        termsButton.setVisibility( termsVisibility );
        charactersRow.setVisibility( termsVisibility );
        capitalRow.setVisibility( termsVisibility );
        numberRow.setVisibility( termsVisibility );
        forgotPasswordButton.setVisibility( forgotVisibility );
        showButton.setVisibility( showPasswordVisibility );
        // Setting the input type here also undoes any plain-text mode left by
        // togglePasswordVisibility.
        inputField.setInputType( inputType );
        inputContainer.setHint( hint );

        if ( stepChanged ) {
            trackScreen();
        }
    }

    /**
     * Sends the sub-screen event for the current step under the Phone registration screen.
     * screenName stays null for an unknown step, and the isEmpty check then skips the event.
     */
    private void trackScreen()
    {
        String screenName = null;

        switch ( step ) {
        case ENTER_PHONE_CODE:
            screenName = "Enter verification code";
            break;
        case ENTER_EMAIL:
            screenName = "Add email";
            break;
        case CREATE_PASSWORD:
            screenName = "Create password";
            break;
        case ENTER_PASSWORD:
            screenName = "Enter password";
            break;
        case ENTER_PASSWORD_RESET_CODE:
            screenName = "Enter password reset code";
            break;
        case UPDATE_PASSWORD:
            screenName = "Update password";
            break;
        case REGISTER_PHONE_NUMBER:
            screenName = "Enter phone number";
            break;
        }

        if ( !TextUtils.isEmpty( screenName ) ) {
            Analytics.getInstance().trackSubScreen( "Phone registration", screenName );
        }
    }

    /**
     * Recolors all three rule rows and returns true only when all three pass: at least 6
     * characters, an uppercase letter and a digit. For example, "Abc123" passes, "abc123" fails
     * only the capital rule, and "Ab1" fails only the length rule.
     */
    private boolean validatePassword( String password )
    {
        // Null or empty input marks every rule invalid without looping.
        if ( TextUtils.isEmpty( password ) ) {
            setLengthRuleValid( false );
            setCapitalRuleValid( false );
            setNumberRuleValid( false );
            return false;
        }

        // length() counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
        // as two toward the 6.
        boolean hasCharactersRule = ( password.length() >= 6 );
        boolean hasCapitalRule = false;
        boolean hasNumberRule = false;

        for ( Character c : password.toCharArray() ) {
            if ( Character.isAlphabetic( c ) && Character.isUpperCase( c ) ) {
                hasCapitalRule = true;
            } else if ( Character.isDigit( c ) ) {
                hasNumberRule = true;
            }
        }

        setLengthRuleValid( hasCharactersRule );
        setCapitalRuleValid( hasCapitalRule );
        setNumberRuleValid( hasNumberRule );

        return hasCharactersRule && hasCapitalRule && hasNumberRule;
    }

    /**
     * Hides the rows while a create or update request is in flight; the failure callbacks show
     * them again.
     */
    private void setPasswordRulesVisibility( int visibility ) {
        charactersRow.setVisibility( visibility );
        capitalRow.setVisibility( visibility );
        numberRow.setVisibility( visibility );
    }

    /**
     * Plain-text mode uses TYPE_CLASS_TEXT alone and hidden mode adds the password variation. The
     * checkbox is checked while the text is hidden, which matches the reset in setStep.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        int inputType;

        if ( passwordVisible ) {
            inputType = InputType.TYPE_CLASS_TEXT;
        }
        else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        inputField.setInputType( inputType );
        showBox.setChecked( !passwordVisible );

        // Fix the cursor so it appears at the end
        inputField.setSelection( inputField.getText().length() );
    }

    private void setLengthRuleValid( boolean valid ) {
        setRuleState( valid, characterIcon, characterText );
    }

    private void setCapitalRuleValid( boolean valid ) {
        setRuleState( valid, capitalIcon, capitalText );
    }

    private void setNumberRuleValid( boolean valid ) {
        setRuleState( valid, numberIcon, numberText );
    }

    /**
     * Green with a done icon when valid, the error color with a clear icon otherwise. The same
     * resolved color tints both the icon and the text.
     */
    private void setRuleState( boolean valid, ImageView image, TextView text ) {
        int actualColor;
        int contextColor;

        if ( valid ) {
            actualColor = R.color.form_green;
        }
        else {
            actualColor = R.color.form_error;
        }

        contextColor = getResources().getColor( actualColor );

        image.setImageResource( valid ? R.drawable.vector_icon_done_black : R.drawable.vector_icon_clear_black );
        image.setColorFilter( contextColor );
        text.setTextColor( contextColor );
    }

    /**
     * Needs the reset code kept by submitPasswordResetCode. The entered text, held in oldPassword,
     * is checked against the same rules as on creation and sent with the patient id, the
     * registration id and the code. On success it is passed straight to sendPassword, which
     * submits it through PasswordEntryRequest as on the log-in step.
     */
    private void submitUpdatedPassword() {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null || TextUtils.isEmpty( verificationCode ) ) {
            return;
        }

        final String oldPassword = inputField.getText().toString();
        if ( TextUtils.isEmpty( oldPassword ) ) {
            showSnackbar( R.string.empty_password );
            return;
        }

        if ( !validatePassword( oldPassword ) ) {
            showSnackbar( R.string.invalid_password );
            return;
        }

        setPasswordRulesVisibility( View.GONE );

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );
                Analytics.getInstance().trackEvent( "Update Password", attributes );
                setPasswordRulesVisibility( View.VISIBLE );
                loadingSpinner.setVisibility( View.GONE );
                showNetworkFailure();
            }

            @Override
            public void onSuccess( Void result ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                Analytics.getInstance().trackEvent( "Update Password", attributes );
                loadingSpinner.setVisibility( View.GONE );
                // The spinner is hidden here, and sendPassword shows it again for its own request.
                sendPassword( oldPassword );
            }
        };
        PasswordUpdateRequest request = new PasswordUpdateRequest( context,
                patientInfo.getId(), registrationResult.getId(), oldPassword, verificationCode, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    /**
     * The code is stored in verificationCode before the request is sent. It stays there even if
     * the request fails, and the next Next press overwrites it.
     */
    private void submitPasswordResetCode() {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null ) {
            return;
        }

        verificationCode = inputField.getText().toString();
        if ( TextUtils.isEmpty( verificationCode ) ) {
            showErrorDialog( R.string.verify_phone_code_empty_title, R.string.verify_phone_code_empty_message );
            return;
        }

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );
                Analytics.getInstance().trackEvent( "Enter Password Reset Code", attributes );
                loadingSpinner.setVisibility( View.GONE );
                // A failure with a null error.networkResponse is treated as a network problem. Any other failure
                // means the code was rejected.
                if ( error.networkResponse == null ) {
                    showNetworkFailure();
                }
                else {
                    showErrorDialog( R.string.verify_phone_failure_title, R.string.verify_phone_failure_message );
                }
            }

            @Override
            public void onSuccess( Void result ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                Analytics.getInstance().trackEvent( "Enter Password Reset Code", attributes );
                loadingSpinner.setVisibility( View.GONE );
                // UPDATE_PASSWORD then uses the stored verificationCode together with the new
                // password.
                setStep( UPDATE_PASSWORD );
            }
        };
        PasswordResetCodeRequest request = new PasswordResetCodeRequest( context,
                patientInfo.getId(), registrationResult.getId(), verificationCode, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    /**
     * Both the forgot-password link (resend=false) and the resend button on the reset-code step
     * (resend=true) send a ResendCodeRequest. The flag only changes the event name and whether a
     * new-code snackbar appears. Every failure shows the generic network dialog, whatever the
     * status.
     */
    private void requestPasswordReset( final boolean resend ) {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null ) {
            return;
        }

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );

                String eventName;
                if ( resend ) {
                    eventName = "Resend Password Reset Code";
                }
                else {
                    eventName = "Forgot Password";
                }
                Analytics.getInstance().trackEvent( eventName, attributes );

                loadingSpinner.setVisibility( View.GONE );
                showNetworkFailure();
            }

            @Override
            public void onSuccess( Void result ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );

                String eventName;
                if ( resend ) {
                    eventName = "Resend Password Reset Code";
                }
                else {
                    eventName = "Forgot Password";
                }
                Analytics.getInstance().trackEvent( eventName, attributes );

                loadingSpinner.setVisibility( View.GONE );
                // On a resend the step is already ENTER_PASSWORD_RESET_CODE, so setStep only
                // clears the field and tracks nothing.
                setStep( ENTER_PASSWORD_RESET_CODE );
                if ( resend ) {
                    showSnackbar( R.string.new_code_sent );
                }
            }
        };
        ResendCodeRequest request = new ResendCodeRequest( context, patientInfo.getId(), registrationResult.getId(), requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    private void submitPassword() {
        sendPassword( inputField.getText().toString() );
    }

    /**
     * Sends the password with the email and phone number. email is still null when the phone step
     * led straight to log-in. Success only hides the spinner and records the event; it changes no
     * step. In this class, finish is called only from the loader callback and
     * completeRegistration.
     */
    private void sendPassword( String password ) {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null ) {
            return;
        }

        // Make sure the password is not empty
        if ( TextUtils.isEmpty( password ) ) {
            showSnackbar( R.string.empty_password );
            return;
        }

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                loadingSpinner.setVisibility( View.GONE );

                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );
                Analytics.getInstance().trackEvent( "Enter Password", attributes );

                // A missing networkResponse means there was no HTTP reply, so the network dialog
                // shows. Any HTTP error shows the send-password failure snackbar instead.
                if ( error.networkResponse == null ) {
                    showNetworkFailure();
                }
                else {
                    showSnackbar( R.string.send_password_failure );
                }
            }

            @Override
            public void onSuccess( Void result ) {
                loadingSpinner.setVisibility( View.GONE );

                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                Analytics.getInstance().trackEvent( "Enter Password", attributes );
            }
        };
        PasswordEntryRequest request = new PasswordEntryRequest( context,
                patientInfo.getId(), registrationResult.getId(), password, email, phoneNumber, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    /**
     * The email is stored in the field as soon as it is non-empty, so later password requests send
     * it even if this check fails. Success leads to CREATE_PASSWORD and a 409 leads to
     * ENTER_PASSWORD.
     */
    private void submitEmail() {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null ) {
            return;
        }

        // Make sure the email is not empty
        email = inputField.getText().toString();
        if ( TextUtils.isEmpty( email ) ) {
            showSnackbar( R.string.email_empty );
            return;
        }

        // Change the phone number to the email
        phoneNumberText.setText( email );

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                loadingSpinner.setVisibility( View.GONE );

                NetworkResponse response = error.networkResponse;
                if ( response == null ) {
                    trackEmailResult( false, false );
                    showNetworkFailure();
                    return;
                }

                // An existing email comes back as a failure whose response.statusCode equals HTTP_CONFLICT
                // (409). It moves to ENTER_PASSWORD to log in rather than showing an error. Any
                // other status shows the register failure snackbar.
                boolean emailExists = ( response.statusCode == HttpURLConnection.HTTP_CONFLICT );
                // A 409 is logged as Success true and Email Exists true. Any other HTTP error is
                // logged as false and false, the same as no reply.
                trackEmailResult( emailExists, emailExists );

                if ( emailExists ) {
                    setStep( ENTER_PASSWORD );
                }
                else {
                    showSnackbar( R.string.register_email_failure );
                }
            }

            @Override
            public void onSuccess( Void result ) {
                // A new email is logged as Success true and Email Exists false.
                trackEmailResult( true, false );
                loadingSpinner.setVisibility( View.GONE );
                setStep( CREATE_PASSWORD );
            }
        };
        EmailCheckRequest request = new EmailCheckRequest( context,
                patientInfo.getId(), registrationResult.getId(), email, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    private void trackEmailResult( boolean success, boolean emailExists ) {
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put( "Success", success );
        attributes.put( "Email Exists", emailExists );
        Analytics.getInstance().trackEvent( "Add Email", attributes );
    }

    /**
     * Runs the same checks as submitUpdatedPassword but needs no reset code, and sends the
     * password, email and phone number. Success only hides the spinner and leaves the step
     * unchanged.
     */
    private void submitCreatePassword() {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null ) {
            return;
        }

        final String password = inputField.getText().toString();
        if ( TextUtils.isEmpty( password ) ) {
            showSnackbar( R.string.empty_password );
            return;
        }

        if ( !validatePassword( password ) ) {
            showSnackbar( R.string.invalid_password );
            return;
        }

        setPasswordRulesVisibility( View.GONE );

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );
                Analytics.getInstance().trackEvent( "Create Password", attributes );
                // The rule rows come back for a retry, and the field keeps its text because no
                // setStep runs.
                setPasswordRulesVisibility( View.VISIBLE );
                loadingSpinner.setVisibility( View.GONE );
                showNetworkFailure();
            }

            @Override
            public void onSuccess( Void result ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                Analytics.getInstance().trackEvent( "Create Password", attributes );
                loadingSpinner.setVisibility( View.GONE );
            }
        };
        PasswordCreateRequest request = new PasswordCreateRequest( context,
                patientInfo.getId(), registrationResult.getId(), password, email, phoneNumber, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    /**
     * A null or empty newPhoneNumber means the number is read from the input field, as on the
     * first send; a resend passes the stored number.
     */
    private void sendPhoneVerification( String newPhoneNumber, final boolean resend )
    {
        // Check if we can actually submit this
        if ( patientInfo == null ) {
            return;
        }

        if ( TextUtils.isEmpty( newPhoneNumber ) ) {
            newPhoneNumber = inputField.getText().toString();
        }
        // Cleared before validation, so an empty entry leaves no stale number for later requests.
        phoneNumber = null;

        // Make sure the phone is not empty
        if ( TextUtils.isEmpty( newPhoneNumber ) ) {
            phoneNumberText.setText( null );
            showSnackbar( R.string.phone_number_empty );
            return;
        }

        // Formatted with the US country code. The formatted text is what is shown, stored and sent
        // to the server; a number that cannot be formatted is kept as entered.
        String formattedNumber = PhoneNumberUtils.formatNumber( newPhoneNumber, Locale.US.getCountry() );
        if ( formattedNumber != null ) {
            newPhoneNumber = formattedNumber;
        }
        phoneNumberText.setText( newPhoneNumber );
        phoneNumber = newPhoneNumber;

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        PhoneNumberRequest request = new PhoneNumberRequest( context, patientInfo.getId(), newPhoneNumber, new RequestCallbacks.RequestCallback<PhoneVerifyResult>() {
            @Override
            public void onFailure( VolleyError error ) {
                loadingSpinner.setVisibility( View.GONE );

                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );

                String eventName;
                if ( resend ) {
                    eventName = "Resend Phone Verify";
                }
                else {
                    eventName = "Add Phone Number";
                }
                Analytics.getInstance().trackEvent( eventName, attributes );

                NetworkResponse response = error.networkResponse;
                // A response whose a equals HTTP_BAD_REQUEST (400) is reported as an invalid phone
                // number only on a first send. On a resend, and when error.networkResponse is null, every
                // failure shows the generic network dialog.
                boolean invalidPhone = ( !resend && response != null &&
                        response.statusCode == HttpURLConnection.HTTP_BAD_REQUEST );
                if ( !invalidPhone ) {
                    showNetworkFailure();
                }
                else {
                    showErrorDialog( R.string.register_phone_failure_title, R.string.register_phone_failure_message );
                }
            }

            @Override
            public void onSuccess( PhoneVerifyResult result ) {
                // Stored before the next step is chosen, so even the outcome with no next action
                // replaces the previous registration id.
                registrationResult = result;
                loadingSpinner.setVisibility( View.GONE );

                // Determine the next event, if any
                String eventName;
                int nextStep;

                // requiresSignUp is checked first, so a result that reports both leads to code
                // entry. With neither, the flow stays on the phone step and the Add Phone Result
                // attribute is left out.
                if ( result.requiresSignUp() ) {
                    eventName = "Sign Up";
                    nextStep = ENTER_PHONE_CODE;
                }
                else if ( result.requiresLogIn() ) {
                    eventName = "Log In";
                    nextStep = ENTER_PASSWORD;
                }
                else {
                    eventName = null;
                    nextStep = REGISTER_PHONE_NUMBER;
                }

                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                if ( !TextUtils.isEmpty( eventName ) ) {
                    attributes.put( "Add Phone Result", eventName );
                }

                String trackName;
                if ( resend ) {
                    trackName = "Resend Phone Verify";
                }
                else {
                    trackName = "Add Phone Number";
                }
                Analytics.getInstance().trackEvent( trackName, attributes );

                // Move to the next step
                setStep( nextStep );
                if ( resend ) {
                    showSnackbar( R.string.new_code_sent );
                }
            }
        } );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    /**
     * Sends the typed code with the patient and registration ids. Unlike the reset code, this code
     * is not stored. Success moves to ENTER_EMAIL; an HTTP error shows the verification failure
     * dialog and no reply shows the network dialog.
     */
    private void submitPhoneCode()
    {
        // Check if we can actually submit this
        if ( patientInfo == null || registrationResult == null ) {
            return;
        }

        String code = inputField.getText().toString();
        if ( TextUtils.isEmpty( code ) ) {
            showErrorDialog( R.string.verify_phone_code_empty_title, R.string.verify_phone_code_empty_message );
            return;
        }

        // Set loading view
        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callbacks
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );
                Analytics.getInstance().trackEvent( "Enter Phone Verify", attributes );
                loadingSpinner.setVisibility( View.GONE );
                if ( error.networkResponse == null ) {
                    showNetworkFailure();
                }
                else {
                    showErrorDialog( R.string.verify_phone_failure_title, R.string.verify_phone_failure_message );
                }
            }

            @Override
            public void onSuccess( Void result ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                Analytics.getInstance().trackEvent( "Enter Phone Verify", attributes );
                loadingSpinner.setVisibility( View.GONE );
                setStep( ENTER_EMAIL );
            }
        };
        PhoneVerifyRequest request = new PhoneVerifyRequest( context,
                patientInfo.getId(), registrationResult.getId(), code, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, request );
    }

    /**
     * Marks terms accepted at most once. It returns when they already are accepted or when an
     * earlier update task has not finished. The flag is set on the shared patientInfo before the
     * task starts, so a second call returns at once even while the task is still running.
     */
    private void updatePatientInfo() {
        if ( patientInfo == null ) {
            return;
        }

        if ( patientInfo.hasAcceptedTerms() ) {
            // Nothing to do here since we already have accepted terms
            return;
        }

        // Do not attempt to update the accepted terms if we already have a task running
        if ( patientInfoTask != null && patientInfoTask.getStatus() != AsyncTask.Status.FINISHED ) {
            return;
        }

        // Mark the patient info to accept terms and start the update task
        patientInfo.setAcceptedTerms( true );
        // A new task object is made each time because an AsyncTask instance can run only once.
        patientInfoTask = new PatientInfoUpdateTask( context );
        patientInfoTask.execute( patientInfo );
    }

    private void showTermsDialog()
    {
        // patientInfo is required because the Agree button goes on to update it.
        if ( isFinishing() || patientInfo == null ) {
            return;
        }

        if ( termsDialog != null && termsDialog.isShowing() ) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this,
                android.R.style.Theme_Material_Light_Dialog );
        View dialogView = getLayoutInflater().inflate( R.layout.html_dialog, null );
        TextView title = (TextView) dialogView.findViewById( R.id.title );
        TextView body = (TextView) dialogView.findViewById( R.id.body );

        // Set the text for the title and body
        title.setText( R.string.terms_of_service_dialog_title );
        // The terms text is a string resource parsed as HTML.
        body.setText( Html.fromHtml( dialogView.getContext().
                getApplicationContext().getString( R.string.terms_of_service_html ) ) );

        // Set the dialog options
        builder.setView( dialogView );
        builder.setPositiveButton( R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // Update the patient info
                updatePatientInfo();
                // Cleared after the update starts, so a later tap can build the dialog again.
                termsDialog = null;
            }
        } );
        builder.setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // Dismiss the dialog
                dismissTermsDialog();
            }
        } );

        // Build and set the options for the dialog
        termsDialog = builder.create();
        termsDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        termsDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel( DialogInterface dialog ) {
                dismissTermsDialog();
            }
        } );

        // Show this dialog
        termsDialog.show();
        Analytics.getInstance().trackSubScreen( "Phone registration", "Terms of service" );
    }

    private void dismissTermsDialog() {
        termsDialog = null;
    }

    /**
     * Shows the consent dialog, fetching the document once and then caching it. A fetch failure of
     * type NetworkException gets no snackbar here, while other errors show one. In both cases no
     * dialog appears, and nothing retries until this method is called again.
     */
    private void showHippaDocument() {
        if ( account == null ) {
            return;
        }

        // Returns while a consent dialog is already open, so a second call from the loader
        // callback does not open another.
        if ( hippaDialog != null && hippaDialog.isShowing() ) {
            return;
        }

        // Check if the app already got the HIPPA document
        if ( hippaDocument != null ) {
            showHippaDialog( hippaDocument );
            return;
        }

        // Create the request and callback
        RequestCallbacks.RequestCallback<HippaDocument> requestCallback = new RequestCallbacks.RequestCallback<HippaDocument>() {
            @Override
            public void onFailure( VolleyError error ) {
                if ( !( error instanceof NetworkException ) ) {
                    SnackbarUtils.showSnackbar( PhoneRegistrationActivity.this,
                            loadingSpinner, R.string.show_hippa_network_error );
                }
            }

            @Override
            public void onSuccess( HippaDocument document ) {
                hippaDocument = document;
                showHippaDialog( document );
            }
        };
        HippaDocumentRequest hippaDocumentRequest = new HippaDocumentRequest( this, account, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, hippaDocumentRequest );
    }

    /**
     * Sends consent for the given document id. Success only records the event; this method neither
     * finishes the activity nor calls completeRegistration.
     */
    private void submitHippaConsent( HippaDocument document ) {
        if ( account == null ) {
            return;
        }

        if ( document == null ) {
            return;
        }

        // Create the request and callback
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", false );
                attributes.put( "Agree", true );
                Analytics.getInstance().trackEvent( "HIPAA Consent", attributes );
                if ( !( error instanceof NetworkException ) ) {
                    SnackbarUtils.showSnackbar( PhoneRegistrationActivity.this,
                            loadingSpinner, R.string.accept_hippa_failed );
                }
            }

            @Override
            public void onSuccess( Void response ) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put( "Success", true );
                attributes.put( "Agree", true );
                Analytics.getInstance().trackEvent( "HIPAA Consent", attributes );
            }
        };
        HippaConsentRequest hippaConsentRequest = new HippaConsentRequest(
                this, account, document.getId(), requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, hippaConsentRequest );
    }

    /**
     * The dialog has only an Accept button. Cancelling it, for example with the back key, counts
     * as declining and starts the guest account task.
     */
    private void showHippaDialog( HippaDocument document ) {
        if ( document == null || isFinishing() ) {
            return;
        }

        if ( hippaDialog != null && hippaDialog.isShowing() ) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this,
                android.R.style.Theme_Material_Light_Dialog );
        View dialogView = getLayoutInflater().inflate( R.layout.html_dialog, null );
        TextView title = (TextView) dialogView.findViewById( R.id.title );
        TextView body = (TextView) dialogView.findViewById( R.id.body );

        // Set the text for the title and body
        title.setText( document.getTitle() );
        // The body comes from the fetched document and is rendered as HTML.
        body.setText( Html.fromHtml( document.getBody() ) );

        // Set the dialog options
        builder.setView( dialogView );
        builder.setPositiveButton( R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // Submit the HIPPA consent
                hippaDialog = null;
                // Passes the cached hippaDocument rather than the parameter. showHippaDocument
                // sets that field before every call it makes here, so both refer to the same
                // document.
                submitHippaConsent( hippaDocument );
            }
        } );

        // Build and set the options for the dialog
        hippaDialog = builder.create();
        hippaDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        hippaDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel( DialogInterface dialog ) {
                onHippaDeclined();
            }
        } );

        // Show this dialog
        hippaDialog.show();
        Analytics.getInstance().trackSubScreen( "Phone registration", "HIPAA authorization" );
    }

    /**
     * Records Agree=false and then falls back to a guest account. The loader callback handles what
     * the task produces.
     */
    private void onHippaDeclined() {
        hippaDialog = null;
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put( "Agree", false );
        Analytics.getInstance().trackEvent( "HIPAA Consent", attributes );
        startGuestAccountTask();
    }

    /**
     * Only one guest task runs at a time: the field stays set until onLoadFinished clears it, and
     * further calls return while it is set.
     */
    private void startGuestAccountTask() {
        if ( guestAccountTask != null ) {
            return;
        }
        loadingSpinner.setVisibility( View.VISIBLE );
        guestAccountTask = new GuestAccountTask( getApplicationContext() );
        guestAccountTask.execute();
    }

    private void showNetworkFailure() {
        showErrorDialog( R.string.generic_network_failure_title, R.string.generic_network_failure_message );
    }

    /**
     * Shows at most one error dialog at a time. An error raised while one is showing is dropped,
     * not queued, and nothing is shown while the activity is finishing.
     */
    private void showErrorDialog( int titleResId, int messageResId )
    {
        if ( isFinishing() ) {
            return;
        }

        if ( errorDialog != null && errorDialog.isShowing() ) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this,
                android.R.style.Theme_Material_Light_Dialog );

        // Set the dialog options
        builder.setTitle( titleResId ).setMessage( messageResId );
        builder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // Dismiss the dialog
                dismissErrorDialog();
            }
        } );

        // Build and set the options for the dialog
        errorDialog = builder.create();
        errorDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        errorDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel( DialogInterface dialog ) {
                dismissErrorDialog();
            }
        } );

        // Show this dialog
        errorDialog.show();
    }

    private void dismissErrorDialog() {
        errorDialog = null;
    }

    /**
     * The spinner view serves as the snackbar anchor. The null check covers calls made before
     * onCreate has found it.
     */
    private void showSnackbar( int rid )
    {
        if ( loadingSpinner == null ) {
            return;
        }

        // Show the snackbar
        SnackbarUtils.showSnackbar( this, loadingSpinner, rid );
    }

    /**
     * Sends the consent update and finishes the activity whichever way the request ends, so a
     * failure also closes the screen.
     */
    private void completeRegistration() {
        if ( account == null ) {
            return;
        }

        loadingSpinner.setVisibility( View.VISIBLE );

        // Create the request and callback
        RequestCallbacks.RequestCallback<Void> requestCallback = new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onFailure( VolleyError error ) {
                loadingSpinner.setVisibility( View.GONE );
                finish();
            }

            @Override
            public void onSuccess( Void response ) {
                loadingSpinner.setVisibility( View.GONE );
                finish();
            }
        };
        ConsentUpdateRequest consentRequest = new ConsentUpdateRequest( this, account, requestCallback );

        // Send the request
        RequestManager manager = RequestManager.getInstance();
        manager.addRequest( context, consentRequest );
    }

    /**
     * Back never finishes this activity or steps backward through the flow. The task moves to the
     * background and the current step is kept.
     */
    @Override
    public void onBackPressed()
    {
        moveTaskToBack( true );
    }
}

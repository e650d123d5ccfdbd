/*
 * Drives the email, phone, verification and HIPAA-consent registration screens under Robolectric
 * against a PharmacyServer that each test starts in setUp and stops in tearDown. Each test checks
 * what the screen shows, the server's JSON records and what the device database stores through
 * OrderQueries and RxQueries. setUp also creates a guest patient, and its auth token is what
 * signIn sends. The small helpers read TextViews, the latest toast and the latest dialog.
 * TestData.waitFor is given conditions that become true only after the screens' requests answer,
 * and several of those conditions click as well, so the click repeats with each check.
 */
package com.teltarel.rxpharmacy.registration;

import static com.teltarel.rxpharmacy.TestData.db;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.teltarel.rxpharmacy.TestData;
import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.network.RequestManager;
import com.teltarel.rxpharmacy.network.SignInRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowsTest {

    /**
     * String ids in the helpers are resolved against this application, so expected texts follow
     * the app's resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PharmacyServer server;
    /**
     * The guest patient's JSON. Tests read its auth_token, account_id, patient_id and
     * accepted_terms to see what the server recorded for this device.
     */
    private JSONObject patient;

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer();
        patient = TestData.guest(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both conditions are needed: a message that still holds the expected text but is hidden does
     * not count.
     */
    private boolean shows(Activity screen, int id, int stringId) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE && text(screen, id).equals(app.getString(stringId));
    }

    private boolean toasted(int stringId) {
        // Only the most recent toast is compared, so a toast followed by a later one no longer
        // matches.
        return app.getString(stringId).equals(ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog dialog() {
        // This is the most recently created dialog, or null before any dialog exists, which is why
        // callers test it for null before calling isShowing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogTitle() {
        // alertTitle is the title TextView inside the support AlertDialog layout.
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Another device's account; verified and complete. */
    private JSONObject account(String email, String password) throws Exception {
        // The account is created for a new patient rather than the guest from setUp, so it acts as
        // another device's account that this device can sign in to.
        return server.newAccount(server.newPatient(), email, password).put("email_verified", true)
                .put("hipaa_consent_required", false).put("complete", true);
    }

    /** Signs this device in to the account and stores it, as the app does. */
    private void signIn(String email, String password) throws Exception {
        // Uses the guest's auth_token from setUp, so it only works after setUp has run.
        RequestManager.getInstance().perform(app, new SignInRequest(app, patient.getString("auth_token"), email, password, null));
    }

    @Test
    public void emailSignInWithWrongThenRightPassword() throws Exception {
        JSONObject account = account("ann@example.com", "Secret#12");
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The click sits inside the condition, so it is repeated until the screen answers empty
        // fields with the account_info_empty error.
        waitFor(() -> {
            screen.findViewById(R.id.action_button).performClick();
            return shows(screen, R.id.error_message, R.string.account_info_empty);
        });

        type(screen, R.id.email, "ann@example.com");
        // Secret#13 differs from the stored Secret#12 by one character, so the server must reject
        // it. The check below then confirms that nothing was stored on the device.
        type(screen, R.id.password, "Secret#13");
        screen.findViewById(R.id.action_button).performClick();
        waitFor(() -> text(screen, R.id.error_message).equals("The e-mail or password is wrong."));
        assertNull(OrderQueries.getAccount(db()));

        type(screen, R.id.password, "Secret#12");
        screen.findViewById(R.id.action_button).performClick();
        // After the right password, the screen finishes and the account is stored with one family
        // member. The guest patient now carries the account's account_id, and the account has
        // received accepted_terms.
        waitFor(screen::isFinishing);
        assertEquals("ann@example.com", OrderQueries.getAccount(db()).getEmail());
        assertEquals(1, RxQueries.getFamilyMembers(db(), null).size());
        assertEquals(account.getString("account_id"), patient.getString("account_id"));
        assertTrue(account.has("accepted_terms"));
    }

    @Test
    public void aClosedSignInScreenNoLongerClaimsTheAccount() throws Exception {
        JSONObject account = account("ann@example.com", "Secret#12");
        signIn("ann@example.com", "Secret#12");
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        // The screen both sends accepted_terms and finishes. The test then destroys it to see
        // whether anything left over still reacts to account changes.
        waitFor(() -> account.has("accepted_terms") && screen.get().isFinishing());
        screen.pause().stop().destroy();

        // The flag is cleared and the account is stored again. The main looper then idles 100
        // times at 10 ms, about one second. A destroyed screen must not set the flag again.
        account.remove("accepted_terms");
        TestData.store(account);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(account.has("accepted_terms"));
    }

    @Test
    public void signUpShowsTheRulesThenCreatesTheAccount() throws Exception {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Switches the screen to sign-up before the fields are filled in.
        screen.findViewById(R.id.login_mode_button).performClick();
        type(screen, R.id.email, "new@example.com");
        type(screen, R.id.password, "abcd1234");
        waitFor(() -> {
            screen.findViewById(R.id.action_button).performClick();
            return screen.findViewById(R.id.password_rules).getVisibility() == View.VISIBLE;
        });
        // abcd1234 only brings up the password rules, and no request reaches the server. Replacing
        // the last digit with "!" gives a password the screen accepts.
        assertTrue(server.accounts.isEmpty());

        type(screen, R.id.password, "abcd123!");
        screen.findViewById(R.id.action_button).performClick();
        waitFor(screen::isFinishing);
        // After sign-up, the next screen started is AccountInfoActivity, and the server holds a
        // verification code for the new email.
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new@example.com", OrderQueries.getAccount(db()).getEmail());
        assertNotEquals(null, server.lastCode("new@example.com"));
    }

    @Test
    public void forgotPasswordSendsTheResetAndReturnsToSignIn() throws Exception {
        account("ann@example.com", "Secret#12");
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        screen.findViewById(R.id.forgot_password).performClick();
        // Forgot-password mode hides the password field. An empty email then gives the email_empty
        // error.
        assertEquals(View.GONE, screen.findViewById(R.id.password_container).getVisibility());
        waitFor(() -> {
            screen.findViewById(R.id.action_button).performClick();
            return shows(screen, R.id.error_message, R.string.email_empty);
        });

        type(screen, R.id.email, "ann@example.com");
        screen.findViewById(R.id.action_button).performClick();
        waitFor(() -> toasted(R.string.reset_password_success));
        // After the reset toast, the screen is back in sign-in mode: the button reads sign_in and
        // the password field is visible again.
        assertEquals(app.getString(R.string.sign_in), text(screen, R.id.action_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.password_container).getVisibility());
        assertNotEquals(null, server.lastCode("ann@example.com"));
    }

    /**
     * The empty-number toast shows that the phone screen is ready, so the following steps can
     * click once without retrying.
     */
    private PhoneRegistrationActivity phoneScreen() throws Exception {
        PhoneRegistrationActivity screen = Robolectric.buildActivity(PhoneRegistrationActivity.class).setup().get();
        waitFor(() -> {
            screen.findViewById(R.id.next_fab).performClick();
            return toasted(R.string.phone_number_empty);
        });
        return screen;
    }

    /**
     * Types the input and submits it, then waits until the prompt changes to the next step's
     * prompt.
     */
    private void next(Activity screen, String input, int promptId) throws Exception {
        type(screen, R.id.input, input);
        screen.findViewById(R.id.next_fab).performClick();
        waitFor(() -> text(screen, R.id.prompt).equals(app.getString(promptId)));
    }

    private int color(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void phoneRegistrationOfANewNumberStoresTheAccount() throws Exception {
        PhoneRegistrationActivity screen = phoneScreen();
        next(screen, "512-555-0199", R.string.phone_verification_code_prompt);
        // The typed number 512-555-0199 is looked up by its digits only, 5125550199, so the server
        // keys codes by the bare digits.
        next(screen, server.lastCode("5125550199"), R.string.add_email_prompt);
        next(screen, "pat@example.com", R.string.create_password_prompt);

        // abc123 turns the character rule green and the capital rule red. Submitting it toasts
        // invalid_password immediately, without waiting, so that check makes no request.
        type(screen, R.id.input, "abc123");
        assertEquals(app.getColor(R.color.form_green), color(screen, R.id.character_text));
        assertEquals(app.getColor(R.color.form_error), color(screen, R.id.capital_text));
        screen.findViewById(R.id.next_fab).performClick();
        assertTrue(toasted(R.string.invalid_password));

        type(screen, R.id.input, "Abc123");
        screen.findViewById(R.id.next_fab).performClick();
        // Once a valid password is submitted, a dialog appears, and by then the stored account is
        // already marked as phone-verified.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertTrue(OrderQueries.getAccount(db()).isPhoneVerified());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);

        Account account = OrderQueries.getAccount(db());
        assertEquals("pat@example.com", account.getEmail());
        // The stored account needs no HIPAA consent, and the guest patient's accepted_terms
        // becomes true after the dialog is confirmed.
        assertFalse(account.isHippaConsentRequired());
        waitFor(() -> patient.getBoolean("accepted_terms"));
    }

    @Test
    public void newNumberWithAnExistingEmailSignsInWithItsPassword() throws Exception {
        JSONObject account = account("omar@example.com", "Dune2024");
        PhoneRegistrationActivity screen = phoneScreen();
        next(screen, "(206) 555-0148", R.string.phone_verification_code_prompt);
        next(screen, server.lastCode("2065550148"), R.string.add_email_prompt);
        // Because this email already belongs to an account, the flow asks for its password instead
        // of creating one.
        next(screen, "omar@example.com", R.string.enter_password_prompt);

        type(screen, R.id.input, "Dune2025");
        screen.findViewById(R.id.next_fab).performClick();
        waitFor(() -> toasted(R.string.send_password_failure));
        // The wrong password Dune2025 leaves nothing stored on the device. The right one signs in,
        // and the server account gets the new number as typed.
        assertNull(OrderQueries.getAccount(db()));

        type(screen, R.id.input, "Dune2024");
        screen.findViewById(R.id.next_fab).performClick();
        waitFor(screen::isFinishing);
        assertEquals("omar@example.com", OrderQueries.getAccount(db()).getEmail());
        assertEquals(1, RxQueries.getFamilyMembers(db(), null).size());
        assertEquals("(206) 555-0148", account.getString("phone_number"));
    }

    @Test
    public void phonePasswordResetSignsInWithTheNewPassword() throws Exception {
        JSONObject account = account("kim@example.com", "Old123").put("phone_number", "(512) 555-0100");
        PhoneRegistrationActivity screen = phoneScreen();
        // The number is already on an account, so the flow goes straight to the password prompt.
        // Forgot-password then switches it to the code prompt.
        next(screen, "5125550100", R.string.enter_password_prompt);
        screen.findViewById(R.id.forgot_password).performClick();
        waitFor(() -> text(screen, R.id.prompt).equals(app.getString(R.string.phone_verification_code_prompt)));
        screen.findViewById(R.id.resend_verification_code_button).performClick();
        waitFor(() -> toasted(R.string.new_code_sent));

        // lastCode gives the code from the resend, which is the latest one issued for 5125550100.
        next(screen, server.lastCode("5125550100"), R.string.update_password_prompt);
        type(screen, R.id.input, "New456A");
        screen.findViewById(R.id.next_fab).performClick();
        waitFor(screen::isFinishing);
        // The server's password now holds the new value, so the update reached the server and not
        // only the screen.
        assertEquals("New456A", account.getString("password"));
        assertEquals("kim@example.com", OrderQueries.getAccount(db()).getEmail());
    }

    @Test
    public void badPhoneNumberShowsTheInvalidNumberDialog() throws Exception {
        PhoneRegistrationActivity screen = phoneScreen();
        // 555-01 has too few digits. The screen shows the register_phone_failure dialog and stays
        // at the phone-number prompt.
        type(screen, R.id.input, "555-01");
        screen.findViewById(R.id.next_fab).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.register_phone_failure_title), dialogTitle());
        assertEquals(app.getString(R.string.phone_number_prompt), text(screen, R.id.prompt));
    }

    @Test
    public void accountVerificationWithWrongThenRightCode() throws Exception {
        // The account belongs to this device's own guest patient and is signed in before the
        // verification screen opens.
        server.newAccount(patient, "joe@example.com", "Secret#12");
        signIn("joe@example.com", "Secret#12");
        String code = server.issueCode("joe@example.com");
        // With EXTRA_SHOULD_FINISH set to true, the screen is expected to finish after a
        // successful verification, as the last wait checks.
        Intent intent = new Intent(app, AccountInfoActivity.class).putExtra(AccountInfoActivity.EXTRA_SHOULD_FINISH, true);
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class, intent).setup().get();
        waitFor(() -> text(screen, R.id.emailTextInput).equals("joe@example.com"));
        assertEquals(app.getString(R.string.verification_message_email, "joe@example.com"), text(screen, R.id.verification_message));

        screen.findViewById(R.id.verify_button).performClick();
        assertTrue(toasted(R.string.verification_code_empty));
        // Picks a wrong code that cannot equal the issued one: 111111 if the code is 000000,
        // otherwise 000000.
        type(screen, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.verify_button).performClick();
        waitFor(() -> toasted(R.string.verification_failed));
        assertFalse(screen.isFinishing());

        type(screen, R.id.verification_code, code);
        screen.findViewById(R.id.verify_button).performClick();
        waitFor(() -> toasted(R.string.verification_success) && screen.isFinishing());
        assertTrue(OrderQueries.getAccount(db()).isEmailVerified());
    }

    @Test
    public void declinedHipaaConsentTurnsTheDeviceBackIntoAGuest() throws Exception {
        // Unlike account(), this leaves hipaa_consent_required as newAccount sets it, and the test
        // expects a consent dialog when the screen opens.
        server.newAccount(patient, "joe@example.com", "Secret#12").put("email_verified", true);
        signIn("joe@example.com", "Secret#12");
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // The first negative click declines consent. The second closes the declined dialog, which
        // turns the device back into a guest.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> app.getString(R.string.hippa_declined_dialog_title).equals(dialogTitle()));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitFor(screen::isFinishing);
        assertNull(OrderQueries.getAccount(db()));
        // The local account is gone, and the patient info now has an id different from the
        // original guest's, showing that a new guest was created.
        assertNotEquals(patient.getString("patient_id"), RxQueries.getPatientInfo(db()).getId());
    }
}

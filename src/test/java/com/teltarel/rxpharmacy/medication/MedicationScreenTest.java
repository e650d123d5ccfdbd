/*
 * Drives the medication list screen and the add-medication form under Robolectric against a local
 * PharmacyServer, which is started before each test and stopped after it. TestData seeds a guest
 * or signed-in account on that server and stores it locally. Each test then builds the activity
 * and polls with waitFor until the asynchronous loads settle, before checking which state view is
 * visible, the rows shown and the activities each button starts. The tests change the account JSON
 * returned by TestData in place, and later server responses and stored counts reflect those edits,
 * which is how server data is changed mid-test.
 */
package com.teltarel.rxpharmacy.medication;

import static com.teltarel.rxpharmacy.TestData.profile;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltarel.rxpharmacy.TestData;
import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.reminder.ReminderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class MedicationScreenTest {
    private PharmacyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestData.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * True only for View.VISIBLE, so GONE and INVISIBLE both count as hidden; a missing id makes
     * findViewById return null and the call throw.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Pops the next intent recorded by the Robolectric shadow, so each call consumes one started
     * activity; if none was started the call throws instead of returning null.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The name view of each row is a CheckBox; index is the position among laid-out child views,
     * not an adapter position.
     */
    private static CheckBox row(RecyclerView list, int index) {
        return (CheckBox) list.getChildAt(index).findViewById(R.id.healthItemName);
    }

    @Test
    public void guestSeesTheSignInPromptAndNoList() throws Exception {
        // A guest session has no account, so the screen should settle on the sign-in state alone.
        TestData.guest(server);
        MedicationActivity screen = Robolectric.buildActivity(MedicationActivity.class).setup().get();
        // The visibility changes after an asynchronous load, so it is polled for rather than
        // asserted straight after setup.
        waitFor(() -> shown(screen, R.id.signInState));
        assertFalse(shown(screen, R.id.recyclerView));
        assertFalse(shown(screen, R.id.emptyMedicationStateView));
        screen.findViewById(R.id.sign_in_button).performClick();
        assertEquals("com.teltarel.rxpharmacy.registration.RegistrationActivity", started(screen));
    }

    @Test
    public void accountSeesARowPerProfileWhoseCheckedStateSurvivesAReload() throws Exception {
        JSONObject account = TestData.account(server, new JSONObject().put("name", "Metformin").put("dosage", "500 mg")
                .put("refills_left", 2).put("note", "With food"));
        // A second profile with an empty medications list is added before storing, so two rows are
        // expected, only the first with a medication.
        account.getJSONArray("profiles").put(new JSONObject().put("profile_id", "7").put("name", "Ben")
                .put("medications", new JSONArray()));
        TestData.store(account);
        MedicationActivity screen = Robolectric.buildActivity(MedicationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Both conditions are needed, since rows can be laid out before the list itself is made
        // visible.
        waitFor(() -> list.getChildCount() == 2 && shown(screen, R.id.recyclerView));
        assertFalse(shown(screen, R.id.signInState));
        assertEquals("ann", row(list, 0).getText().toString());

        ViewGroup medications = (ViewGroup) list.getChildAt(0).findViewById(R.id.healthItemMedications);
        // Rows start collapsed; the click on the name CheckBox both checks it and expands the
        // medication block.
        assertEquals(View.GONE, medications.getVisibility());
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, medications.getVisibility());
        assertEquals("Metformin 500 mg", text(medications, R.id.medicationName));
        assertEquals("Refills left: 2", text(medications, R.id.refillsLeft));
        assertEquals("With food", text(medications, R.id.medicationNote));

        // Adding a medication with id 8 and storing again leads to a reload; a second child in the
        // medication block confirms that the reload happened, after which the first row must still
        // be checked and the second unchecked.
        profile(account).getJSONArray("medications").put(new JSONObject().put("medication_id", "8"));
        TestData.store(account);
        waitFor(() -> medications.getChildCount() == 2);
        assertTrue(row(list, 0).isChecked());
        assertFalse(row(list, 1).isChecked());

        // Each started() call consumes one intent, so the button and menu checks must stay in this
        // order, each right after its own action.
        screen.findViewById(R.id.addNewMedicationButton).performClick();
        assertEquals(AddMedicationActivity.class.getName(), started(screen));
        // Calls onOptionsItemSelected directly, with the item looked up from the shadow's options
        // menu, instead of tapping the toolbar.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(R.id.addMedicationReminder));
        assertEquals(ReminderActivity.class.getName(), started(screen));
    }

    @Test
    public void addedMedicationShowsOnTheListAfterAnEmptyTryAndAServerError() throws Exception {
        // An account with no medications, so the screen should end on the empty state.
        JSONObject account = TestData.account(server);
        MedicationActivity screen = Robolectric.buildActivity(MedicationActivity.class).setup().get();
        waitFor(() -> shown(screen, R.id.emptyMedicationStateView));
        screen.findViewById(R.id.addNewMedicationEmptyStateButton).performClick();
        assertEquals(AddMedicationActivity.class.getName(), started(screen));

        // The form is built as its own activity, because Robolectric only records the intent from
        // the empty-state button and does not launch it.
        AddMedicationActivity form = Robolectric.buildActivity(AddMedicationActivity.class).setup().get();
        // Waits until the spinner holds its single entry, so the submits below happen after its
        // data has loaded.
        waitFor(() -> ((Spinner) form.findViewById(R.id.medicationSpinner)).getCount() == 1);
        // An empty submit is refused at once: the no-input toast is asserted without waiting.
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.medication_form_no_input), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.nameField)).setText("Lisinopril");
        ((EditText) form.findViewById(R.id.dosageField)).setText("10 mg");
        // Emptying the profiles held by the server makes the next submit end in the network-error
        // toast; putting the saved array back lets the third submit succeed.
        JSONArray profiles = account.getJSONArray("profiles");
        account.put("profiles", new JSONArray());
        form.findViewById(R.id.submitButton).performClick();
        waitFor(() -> form.getString(R.string.add_medication_network_error).equals(ShadowToast.getTextOfLatestToast()));
        account.put("profiles", profiles);
        form.findViewById(R.id.submitButton).performClick();
        // Success finishes the form, so only then are the success toast and the new medication
        // count checked.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.add_medication_success_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, profile(account).getJSONArray("medications").length());

        // The list screen built at the start is expected to show the addition without being
        // rebuilt.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1 && shown(screen, R.id.recyclerView));
        row(list, 0).performClick();
        // text() on the list finds the first view with that id, which sits in the single row the
        // click has just expanded.
        assertEquals("Lisinopril 10 mg", text(list, R.id.medicationName));
    }
}

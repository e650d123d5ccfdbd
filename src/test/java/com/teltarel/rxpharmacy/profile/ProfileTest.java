/*
 * Covers the profile list and the add-profile form for three account states: guest, an account
 * without profiles, and an account with one profile. setUp starts the server with a guest patient
 * and saves the pharmacy's primary color into the stored patient, and signIn then creates and
 * stores an account, with its profiles optionally emptied. Each list test opens the screen and
 * polls until one of its two end states is visible before asserting. The form tests wait for
 * AddProfileActivity's accountBundle, then submit and check the toast, the profiles held by the
 * server and the row the list adds.
 */
package com.teltarel.rxpharmacy.profile;

import static com.teltarel.rxpharmacy.TestData.db;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltarel.rxpharmacy.TestData;
import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.registration.RegistrationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PharmacyServer server;
    private JSONObject patient;
    private int primaryColor;

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer();
        patient = TestData.guest(server);
        // The color string from the server's pharmacy JSON is parsed and saved into the stored
        // patient; the guest test compares the login button tint against it.
        primaryColor = Color.parseColor(server.pharmacy.getString("primary_color"));
        PatientInfo info = RxQueries.getPatientInfo(db());
        info.setPrimaryColor(primaryColor);
        RxQueries.savePatientInfo(db(), info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject signIn(boolean withProfile) throws JSONException {
        JSONObject account = server.newAccount(patient, "ana@example.com", "Secret#12");
        // Emptying the profiles array after creation gives an account with none, which the
        // add-state test needs.
        if (!withProfile) {
            account.put("profiles", new JSONArray());
        }
        TestData.store(account);
        return account;
    }


    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ProfileActivity openList() throws Exception {
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Either the empty state or the profiles title marks the end of loading; which one shows
        // is what each test then checks.
        waitFor(() -> shown(screen, R.id.emptyStateView) || shown(screen, R.id.myProfilesTitle));
        return screen;
    }

    @Test
    public void guestSeesLoginStateThatOpensRegistration() throws Exception {
        ProfileActivity screen = openList();
        assertEquals(context.getString(R.string.my_account_empty_login_state_subtitle), text(screen, R.id.emptyStateSubTitle));
        assertTrue(shown(screen, R.id.empty_state_login_button));
        // In the guest state the add button, the list and the add-profile action are all hidden,
        // leaving only the login button.
        assertFalse(shown(screen, R.id.emptyStateButton) || shown(screen, R.id.profileList) || shown(screen, R.id.addNewProfile));
        assertEquals(primaryColor, screen.findViewById(R.id.empty_state_login_button).getBackgroundTintList().getDefaultColor());
        screen.findViewById(R.id.empty_state_login_button).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ViewGroup toolbar = (ViewGroup) screen.findViewById(R.id.toolbar);
        assertEquals(context.getString(R.string.my_account_title), screen.getTitle().toString());
        // The toolbar's navigation icon is an ImageButton child; clicking each ImageButton
        // triggers up navigation, which should finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountWithoutProfilesSeesAddState() throws Exception {
        signIn(false);
        ProfileActivity screen = openList();
        assertEquals(context.getString(R.string.my_account_empty_state_subtitle), text(screen, R.id.emptyStateSubTitle));
        assertTrue(shown(screen, R.id.emptyStateButton));
        assertFalse(shown(screen, R.id.empty_state_login_button) || shown(screen, R.id.profileList));
        screen.findViewById(R.id.emptyStateButton).performClick();
        assertEquals(AddProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountWithProfilesSeesTitleListAndAddButton() throws Exception {
        signIn(true);
        ProfileActivity screen = openList();
        assertTrue(shown(screen, R.id.myProfilesTitle) && shown(screen, R.id.profileList) && shown(screen, R.id.addNewProfile));
        assertFalse(shown(screen, R.id.emptyStateView));
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.profileList);
        assertEquals(1, list.getChildCount());
        assertEquals("ana", ((TextView) list.getChildAt(0).findViewById(R.id.profile_name)).getText().toString());
    }

    private AddProfileActivity openForm() throws Exception {
        AddProfileActivity form = Robolectric.buildActivity(AddProfileActivity.class).setup().get();
        // accountBundle is filled once the form's account load finishes, so tests submit only
        // after that.
        waitFor(() -> form.accountBundle != null);
        return form;
    }

    @Test
    public void addProfileNeedsANameThenAddsTheRow() throws Exception {
        JSONObject account = signIn(true);
        ProfileActivity screen = openList();
        AddProfileActivity form = openForm();
        // With an account that already has a profile, the form shows the seed input, hides the
        // existing-account option and labels its button add_person.
        assertTrue(shown(form, R.id.profile_seed_label));
        assertFalse(shown(form, R.id.profile_existing_account));
        assertEquals(context.getString(R.string.add_person), text(form, R.id.profile_add_button));

        // An empty name is refused at once: the error toast is read without waiting.
        form.findViewById(R.id.profile_add_button).performClick();
        assertEquals(context.getString(R.string.add_profile_error), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.profile_name_field)).setText("Ben");
        ((EditText) form.findViewById(R.id.profile_seed_field)).setText("RX-4711");
        form.findViewById(R.id.profile_add_button).performClick();
        // The form finishes on success; the list screen opened earlier then shows two rows, the
        // new profile last.
        waitFor(form::isFinishing);
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.profileList);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Ben", ((TextView) list.getChildAt(1).findViewById(R.id.profile_name)).getText().toString());
        // The seed typed into the form reaches the server and is stored on the new profile under
        // seed.
        assertEquals("RX-4711", account.getJSONArray("profiles").getJSONObject(1).getString("seed"));
    }

    @Test
    public void serverRefusingAnotherAccountShowsNetworkError() throws Exception {
        JSONObject account = signIn(true);
        // Stores the account JSON with its id replaced by 999, so the form's request names an
        // account the server refuses.
        TestData.store(PharmacyServer.accountJson(account).put("account_id", "999"));
        AddProfileActivity form = openForm();
        ((EditText) form.findViewById(R.id.profile_name_field)).setText("Ben");
        form.findViewById(R.id.profile_add_button).performClick();
        String error = context.getString(R.string.add_profile_network_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the form stays open and the server still holds a single profile.
        assertFalse(form.isFinishing());
        assertEquals(1, account.getJSONArray("profiles").length());
    }
}

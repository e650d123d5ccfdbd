/*
 * Starts the server, launches LandingActivity and waits until the logo drawable is set, then
 * checks that a guest patient is stored. Each of the four buttons is clicked in turn, the started
 * intent is checked against the expected activity, and that activity is built from the intent to
 * read its title. The printed lines are a readable record of the run. The server is stopped in a
 * finally block so a failed assertion does not leave its port in use.
 */
package com.teltarel.rxpharmacy.landing;

import static com.teltarel.rxpharmacy.TestData.db;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.TestData;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.location.LocationActivity;
import com.teltarel.rxpharmacy.medication.MedicationActivity;
import com.teltarel.rxpharmacy.orderhistory.OrderHistoryActivity;
import com.teltarel.rxpharmacy.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import server.PharmacyServer;

/**
 * The app's first run as a user sees it. Also the README's start command: it prints what the
 * launcher shows and the screen each button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void firstRunGetsTheGuestShowsTheLogoAndOpensEachScreen() throws Exception {
        PharmacyServer server = TestData.startServer();
        try {
            LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
            ImageView logo = activity.findViewById(R.id.logo);
            // The logo is not set right after setup, so waitFor keeps idling the main looper until
            // it is.
            waitFor(() -> logo.getDrawable() != null);
            assertNotNull(RxQueries.getPatientInfo(db()));
            System.out.println("Launcher \"" + activity.getTitle() + "\": guest patient from " + activity.getString(R.string.server_url)
                    + ", pharmacy logo loaded: " + (logo.getDrawable() != null));

            // buttons and screens are parallel arrays: entry i of one goes with entry i of the
            // other.
            int[] buttons = {R.id.medications_button, R.id.locations_button, R.id.order_history_button, R.id.my_account_button};
            Class<?>[] screens = {MedicationActivity.class, LocationActivity.class, OrderHistoryActivity.class, ProfileActivity.class};
            for (int i = 0; i < buttons.length; i++) {
                Button button = activity.findViewById(buttons[i]);
                button.performClick();
                // getNextStartedActivity takes the intent off the shadow's queue, so each click is
                // checked only against the intent it started.
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[i].getName(), intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
                System.out.println("  [" + button.getText() + "] opens " + screens[i].getSimpleName()
                        + " titled \"" + screen.getTitle() + "\"");
            }
        } finally {
            server.stop();
        }
    }
}

/*
 * Builds a MedicationDeleter for the only medication of a stored account and drives its
 * confirmation dialog. A confirmed delete removes the medication from both the server's profile
 * and the database and finishes the activity without calling the done callback, while cancel, back
 * and a delete of a medication the server no longer has each call done once. The done counter
 * records those calls.
 */
package com.teltarel.rxpharmacy.medication;

import static com.teltarel.rxpharmacy.TestData.db;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.teltarel.rxpharmacy.TestData;
import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.model.Account;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class MedicationDeleterTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity, busy view and
     * counter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View busy = new View(activity);
    private final AtomicInteger done = new AtomicInteger();
    private PharmacyServer server;
    private JSONArray medications;
    private MedicationDeleter deleter;

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer();
        // The test reads and edits this array as the server's medication list for the profile.
        medications = TestData.profile(TestData.account(server, new JSONObject().put("name", "Metformin")))
                .getJSONArray("medications");
        Account account = OrderQueries.getAccount(db());
        busy.setVisibility(View.GONE);
        // The deleter targets the account's first favorite, the one medication added above;
        // done::incrementAndGet counts each done call.
        deleter = new MedicationDeleter(activity, account, OrderQueries.getFavorites(db(), account).get(0), busy,
                done::incrementAndGet);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AlertDialog confirm() {
        deleter.confirmDelete();
        // confirmDelete shows an AlertDialog, taken here as the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteRemovesTheMedicationFromServerAndDatabaseAndCloses() throws Exception {
        // With finishOnSuccess set, a successful delete finishes the activity, which the wait
        // below relies on.
        deleter.setFinishOnSuccess(true);
        confirm().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(0, medications.length());
        assertTrue(OrderQueries.getFavorites(db(), OrderQueries.getAccount(db())).isEmpty());
        assertEquals(View.GONE, busy.getVisibility());
        // A delete that finishes the activity leaves done at zero and hides the busy view again.
        assertEquals(0, done.get());
    }

    @Test
    public void cancelBackAndAFailedDeleteCallOnDone() throws Exception {
        confirm().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> done.get() == 1);
        // cancel() closes the dialog as the back key does, and it counts as done too.
        confirm().cancel();
        waitFor(() -> done.get() == 2);
        assertEquals(1, medications.length());

        // Removing the medication from the server's list first makes the confirmed delete fail,
        // which shows the network error toast and keeps the activity open.
        medications.remove(0);
        confirm().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> done.get() == 3);
        assertEquals(activity.getString(R.string.delete_medication_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}

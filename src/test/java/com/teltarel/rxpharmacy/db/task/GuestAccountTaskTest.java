/*
 * Runs GuestAccountTask against a server started for each test and checks that an existing
 * signed-in state is replaced by a new guest patient: the server's token and colors are stored,
 * terms are not accepted, the account is gone and two locations are saved. The Locations screen is
 * then opened to check that it lists what the task stored. tearDown stops the server so the next
 * test can start one on the same port.
 */
package com.teltarel.rxpharmacy.db.task;

import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarel.rxpharmacy.TestData;
import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.location.LocationActivity;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.PharmacyServer;

@RunWith(RobolectricTestRunner.class)
public class GuestAccountTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PharmacyServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer();
        db = DatabaseManager.getInstance(context).getWritableDatabase();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * execute runs the task in the background, so the helper polls until it reports FINISHED and
     * only then reads the stored patient info.
     */
    private PatientInfo runGuestTask() throws Exception {
        GuestAccountTask task = new GuestAccountTask(context);
        task.execute();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return RxQueries.getPatientInfo(db);
    }

    @Test
    @Config(qualifiers = "h2000dp") // both locations, the second with its seven days, fit on the screen
    public void replacesTheAccountWithAGuestAndItsLocations() throws Exception {
        // A prior patient with token old and an account with id 9 are stored so the test can see
        // both get replaced.
        PatientInfo old = new PatientInfo();
        old.setId("1");
        old.setAuthToken("old");
        RxQueries.savePatientInfo(db, old);
        Account account = new Account();
        account.setId("9");
        OrderQueries.saveAccount(db, account);

        PatientInfo patientInfo = runGuestTask();

        // The stored token must equal the one the server issued for the new patient id, so the old
        // token is no longer there.
        assertEquals(server.patients.get(patientInfo.getId()).getString("auth_token"), patientInfo.getAuthToken());
        assertEquals(Integer.valueOf(0xFF1B6B93), patientInfo.getPrimaryColor());
        assertFalse(patientInfo.hasAcceptedTerms());
        assertNull(OrderQueries.getAccount(db));
        ArrayList<Address> locations = RxQueries.getAddresses(db, patientInfo);
        assertEquals(2, locations.size());
        // Of the two stored locations, the one with id 2001 is the primary one.
        assertEquals("2001", RxQueries.getPrimaryAddress(db, patientInfo).getId());
        // The second location comes with seven hours entries, one per day.
        assertEquals(7, locations.get(1).getHours().size());

        // the Locations screen shows what the server sent
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // The rows may appear only after the looper runs, so the test waits for both before
        // reading the second row's name.
        RecyclerView list = screen.findViewById(R.id.location_list);
        waitFor(() -> list.getChildCount() == 2);
        TextView name = ((ViewGroup) list.getChildAt(1)).findViewById(R.id.location_name);
        assertEquals("Cedar Grove Pharmacy - Riverside", name.getText().toString());
    }
}

/*
 * Stores a patient with two locations and checks LocationActivity's list: each row's text and
 * hours, which star is ticked, moving the default by tapping the other star, and the map and dial
 * intents from tapping the address and the phone. The test waits on the list after setup and after
 * each star change, because the rows update only once the main looper has run.
 */
package com.teltarel.rxpharmacy.location;

import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.HoursEntry;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /**
     * All locations share street, state, zip, phone and coordinates; only id, name and city
     * differ. Hours are minutes from midnight, so Monday runs from 540 to 1080 and Sunday from 600
     * to 960.
     */
    private static Address location(String id, String name, String city) {
        Address address = new Address(null, id);
        address.setName(name);
        address.setAddressLineOne("1 Main St");
        address.setCity(city);
        address.setState("TX");
        address.setZip("78701");
        address.setPhoneNumber("(512)555-0100");
        address.setLatitude(30.25);
        address.setLongitude(-97.75);
        address.setHours(new ArrayList<>(Arrays.asList(new HoursEntry("Monday", 9 * 60, 18 * 60),
                new HoursEntry("Sunday", 10 * 60, 16 * 60))));
        return address;
    }

    @Test
    public void showsStoredLocationsAndMovesTheStar() throws Exception {
        SQLiteDatabase db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        PatientInfo patient = new PatientInfo();
        patient.setId("p1");
        RxQueries.savePatientInfo(db, patient);
        RxQueries.saveAddresses(db, patient, new ArrayList<>(Arrays.asList(
                location("a", "Main Street", "Austin"), location("b", "Riverside", "Dallas"))));

        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.location_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Locations", activity.getTitle().toString());

        ViewGroup first = (ViewGroup) list.getChildAt(0);
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        assertEquals("Main Street", ((TextView) first.findViewById(R.id.location_name)).getText().toString());
        assertEquals("1 Main St", ((TextView) first.findViewById(R.id.address_line_one)).getText().toString());
        // The third address line joins city, state and zip, giving "Austin, TX 78701" for the
        // first location.
        assertEquals("Austin, TX 78701", ((TextView) first.findViewById(R.id.address_line_three)).getText().toString());
        assertEquals("(512)555-0100", ((TextView) first.findViewById(R.id.phone)).getText().toString());
        RecyclerView hours = first.findViewById(R.id.hours_list);
        // Both hours entries become rows of the nested list, Monday first in the order they were
        // saved.
        assertEquals(2, hours.getChildCount());
        assertEquals("Monday", ((TextView) hours.getChildAt(0).findViewById(R.id.day)).getText().toString());
        // Before any tap the first saved location, a, holds the star.
        assertTrue(((CheckBox) first.findViewById(R.id.star_box)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.star_box)).isChecked());

        // The toast appears at once, but the tick moves to the second row only after the looper
        // runs, hence the wait.
        second.findViewById(R.id.star).performClick();
        assertEquals("Your default location was updated.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ((CheckBox) list.getChildAt(1).findViewById(R.id.star_box)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.star_box)).isChecked());
        // The change is stored as well as shown: b is now the primary address.
        assertEquals("b", RxQueries.getPrimaryAddress(db, patient).getId());

        // A ticked star only shows the message.
        ShadowToast.reset();
        list.getChildAt(1).findViewById(R.id.star).performClick();
        assertEquals("Your default location was updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("b", RxQueries.getPrimaryAddress(db, patient).getId());

        // Tapping the address opens a geo URI built from the stored latitude and longitude, 30.25
        // and -97.75, whose decoded query ends with the location's name in parentheses.
        list.getChildAt(0).findViewById(R.id.address_container).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:30.25,-97.75?q="));
        assertTrue(Uri.decode(map.getDataString()).endsWith("(Main Street)"));

        // Tapping the phone opens the dialer with the number exactly as stored, parentheses and
        // dash included.
        list.getChildAt(0).findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(512)555-0100", dial.getData().toString());
    }
}

/*
 * Exercises each database loader against the app database: data is stored through the query
 * helpers or raw table inserts, then each loader's result is checked. Several loaders also apply
 * the stored patient's colors to the ThemeManager singleton, so setUp clears both colors before
 * every test to keep one test's theme from leaking into the next. The two refill confirmation
 * tests first set a session and items on the GuestRefillManager or RefillManager singleton, then
 * build RefillData from them.
 */
package com.teltarel.rxpharmacy.db.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.common.ThemeManager;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.FeedQueries;
import com.teltarel.rxpharmacy.db.OrderHistoryQueries;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.AccountBundle;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.FeedRequest;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.model.Order;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.model.RefillData;
import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.model.RefillSession;
import com.teltarel.rxpharmacy.model.Reminder;
import com.teltarel.rxpharmacy.refill.RefillManager;
import com.teltarel.rxpharmacy.refill.guest.GuestRefillManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = DatabaseManager.getInstance(context).getWritableDatabase();
        // ThemeManager is shared across the process; without this reset a color set by an earlier
        // test would break the null checks on the theme.
        ThemeManager.getInstance().setPrimaryColor(null);
        ThemeManager.getInstance().setSecondaryColor(null);
    }

    /**
     * Stores patient p1 with both theme colors and a single address with id loc1, which the
     * guest-side loaders read.
     */
    private PatientInfo storePatient() {
        PatientInfo patient = new PatientInfo();
        patient.setId("p1");
        patient.setPrimaryColor(0xFF1B6B93);
        patient.setSecondaryColor(0xFFF0A030);
        RxQueries.savePatientInfo(db, patient);
        Address address = new Address(null, "loc1");
        address.setName("Main Street");
        RxQueries.saveAddresses(db, patient, new ArrayList<>(Arrays.asList(address)));
        return patient;
    }

    /**
     * Every medication built here belongs to account acc1, matching the account storeAccount
     * saves.
     */
    private static MedicationQuery medication(String id, String groupId, String name) {
        MedicationQuery medication = new MedicationQuery("acc1");
        medication.setId(id);
        medication.setGroupId(groupId);
        medication.setName(name);
        return medication;
    }

    /**
     * Saves account acc1 with one group, g1 named Mom, holding medication m1 named X and m2 named
     * Z.
     */
    private Account storeAccount() {
        Account account = new Account();
        account.setId("acc1");
        OrderQueries.saveAccount(db, account);
        MedicationGroup mom = new MedicationGroup("acc1");
        mom.setId("g1");
        mom.setName("Mom");
        OrderQueries.saveMedicationGroups(db, account, new ArrayList<>(Arrays.asList(mom)));
        OrderQueries.saveMedications(db, account, new ArrayList<>(Arrays.asList(
                medication("m1", "g1", "X"), medication("m2", "g1", "Z"))));
        return account;
    }

    @Test
    public void rxDataBundleForNobodyGuestAndAccount() {
        // With nothing stored the loader still returns a bundle, but it has no patient and no
        // theme color gets set.
        AccountBundle empty = new RxDataLoader(context).loadRxData();
        assertNull(empty.getPatientInfo());
        assertNull(ThemeManager.getInstance().getPrimaryColor());

        storePatient();
        AccountBundle guest = new RxDataLoader(context).loadRxData();
        assertEquals("p1", guest.getPatientInfo().getId());
        assertEquals("loc1", guest.getPrimaryAddress().getId());
        assertNull(guest.getAccount());
        // Loading the guest bundle also applies the patient's colors, and the secondary color is
        // read back as the accent color.
        assertEquals(Integer.valueOf(0xFF1B6B93), ThemeManager.getInstance().getPrimaryColor());
        assertEquals(Integer.valueOf(0xFFF0A030), ThemeManager.getInstance().getAccentColor());

        storeAccount();
        AccountBundle signedIn = new RxDataLoader(context).loadRxData();
        assertEquals("acc1", signedIn.getAccount().getId());
        assertEquals("Mom", signedIn.getMedicationGroups().get(0).getName());
        // getMedications filters by group id, and both stored medications are in g1.
        assertEquals(2, signedIn.getMedications("g1").size());
    }

    @Test
    public void couponsPromotionsAndColorsNeedThePatient() {
        // Before any patient exists, the coupon bundle's list and the promotions are null rather
        // than empty, and loadColors leaves the theme unset.
        assertNull(new CouponLoader(context).loadCoupon().getCoupons());
        assertNull(new PromotionListLoader(context).loadPromotions());
        new ColorLoader(context).loadColors();
        assertNull(ThemeManager.getInstance().getPrimaryColor());

        storePatient();
        // Rows go straight into the promotion table: c1 with coupon 1 and pr1 with coupon 0, so
        // the coupon column decides which loader returns each row.
        for (String[] row : new String[][] {{"c1", "1"}, {"pr1", "0"}}) {
            ContentValues values = new ContentValues();
            values.put("id", row[0]);
            values.put("patient_id", "p1");
            values.put("coupon", row[1]);
            db.insert("promotion", null, values);
        }
        assertEquals("c1", new CouponLoader(context).loadCoupon().getCoupons().get(0).id);
        // Only c1 is a coupon, so pr1 is left out of this list.
        assertEquals(1, new CouponLoader(context).loadCoupon().getCoupons().size());
        assertEquals("pr1", new PromotionListLoader(context).loadPromotions().get(0).id);
        new ColorLoader(context).loadColors();
        assertEquals(Integer.valueOf(0xFF1B6B93), ThemeManager.getInstance().getPrimaryColor());
    }

    @Test
    public void remindersAndNewsFeed() {
        // Reminders are read without any stored patient.
        FeedQueries.saveReminder(db, new Reminder("Aspirin", 1000L));
        assertEquals("Aspirin", new RemindersLoader(context).loadReminders().get(0).medicationName);

        // Article a1 belongs to feed f1 and a2 to f2, while only f1 gets a row in the feed table.
        for (String[] row : new String[][] {{"a1", "f1"}, {"a2", "f2"}}) {
            ContentValues values = new ContentValues();
            values.put("id", row[0]);
            values.put("feed_id", row[1]);
            db.insert("article", null, values);
        }
        ContentValues feed = new ContentValues();
        feed.put("id", "f1");
        feed.put("title", "Health");
        db.insert("feed", null, feed);
        // The request names feed f1, so only article a1 comes back, and getFeeds returns the
        // stored feed row f1.
        com.teltarel.rxpharmacy.model.NewsFeed news = new NewsFeedLoader(context, new FeedRequest("f1", "Health")).loadNewsFeed();
        assertEquals(1, news.getNewsFeed().size());
        assertEquals("a1", news.getNewsFeed().get(0).getId());
        assertEquals("f1", news.getFeeds().get(0).getFeedId());
    }

    @Test
    public void guestRefillAndOrderHistory() {
        storePatient();
        // The guest refill bundle carries the one address storePatient saved.
        assertEquals(1, new GuestRefillLoader(context).loadGuestRefill().getAddresses().size());

        // Order history is null until an account is stored.
        assertNull(new OrderHistoryLoader(context).loadOrderHistory());
        Account account = storeAccount();
        Order order = new Order();
        order.orderId = "o1";
        order.statusCode = 20001;
        OrderHistoryQueries.saveOrders(db, account, new ArrayList<>(Arrays.asList(order)));
        Cursor cursor = new OrderHistoryLoader(context).loadOrderHistory();
        assertEquals(1, cursor.getCount());
        cursor.close();
        // The details loader must return the statusCode that saveOrders stored for o1.
        assertEquals(20001, new OrderHistoryDetailsLoader(context, "o1").loadOrderHistoryDetails().statusCode);
    }

    @Test
    public void guestRefillConfirmationCountsAndMatchesItems() {
        // Without a refill session the loader builds no RefillData.
        GuestRefillManager.getInstance().setRefillSession(null);
        assertNull(new GuestRefillConfirmationLoader(context).buildRefillData());

        RefillSession session = new RefillSession();
        session.setMedicationQueries(new ArrayList<>(Arrays.asList(medication("m1", null, "X"), medication("m2", null, "Y"))));
        // Items are matched to session medications by name: X and Y have medications m1 and m2,
        // while the unnamed item and Z have no medication of that name.
        RefillItem x = new RefillItem("X", true, false);
        RefillItem y = new RefillItem("Y", false, true);
        RefillItem unnamed = new RefillItem("", true, true);
        RefillItem z = new RefillItem("Z", false, false);
        GuestRefillManager.getInstance().setRefillSession(session);
        GuestRefillManager.getInstance().setRefillItems(new ArrayList<>(Arrays.asList(x, y, unnamed, z)));

        RefillData data = new GuestRefillConfirmationLoader(context).buildRefillData();
        assertEquals(2, data.getActiveCount());
        assertTrue(data.hasSelected());
        assertTrue(data.hasDisabled());
        // Building the data links each item to the session medication with its name; nothing is
        // named Z, so that item's medication stays null.
        assertEquals("m1", x.getMedicationQuery().getId());
        assertEquals("m2", y.getMedicationQuery().getId());
        assertNull(z.getMedicationQuery());
    }

    @Test
    public void refillConfirmationKeepsOnlyTheGroupsStoredMedications() {
        storeAccount();
        MedicationGroup mom = new MedicationGroup("acc1");
        mom.setName("Mom");
        RefillSession session = new RefillSession();
        // The session's group has a name but no id; renaming it to Dad below makes the loader
        // return null, so the stored group is found by this name.
        session.setMedicationGroup(mom);
        // Session medications X and Y have no ids; the stored group Mom holds X as m1 and Z as m2.
        session.setMedicationQueries(new ArrayList<>(Arrays.asList(medication(null, null, "X"), medication(null, null, "Y"))));
        RefillManager.getInstance().setRefillSession(session);
        RefillManager.getInstance().setRefillItems(new ArrayList<>(Arrays.asList(new RefillItem("X", false, false))));

        RefillData data = new RefillConfirmationLoader(context).buildRefillData();
        assertFalse(data.hasSelected());
        // The session's list is changed: Y has no stored match and is dropped, and X picks up the
        // stored id m1.
        assertEquals(1, session.getMedicationQueries().size());
        assertEquals("m1", session.getMedicationQueries().get(0).getId());

        mom.setName("Dad");
        // No stored group is named Dad, so there is nothing to build.
        assertNull(new RefillConfirmationLoader(context).buildRefillData());
    }
}

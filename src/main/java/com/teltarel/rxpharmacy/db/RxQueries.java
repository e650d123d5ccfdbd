/*
 * Stores the patient row, the patient's pharmacy locations with their opening hours, and the
 * patient's promotions and coupons, and can wipe these together with the account data. The
 * replacing saves run in a transaction that deletes the old rows before inserting the new ones.
 * Lookups key on the patient id, taken from the PatientInfo that getPatientInfo returns.
 * readAddresses, readHours and readPromotions map cursor rows to model objects, and readAddresses
 * calls readHours once per location to attach its hours.
 */
package com.teltarel.rxpharmacy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.HoursEntry;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.Order;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.model.Promotion;

import java.util.ArrayList;

/**
 * The patient: patient info, the pharmacy's locations and offers.
 */
public class RxQueries
{
    /**
     * Null until a patient is stored.
     */
    public static PatientInfo getPatientInfo(SQLiteDatabase db)
    {
        // Only the first row is read; savePatientInfo clears the table before it inserts, so after
        // a save one row remains.
        Cursor cursor = db.rawQuery("SELECT * FROM patient", null);

        try
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }

            PatientInfo patientInfo = new PatientInfo();
            patientInfo.setId(DatabaseManager.getString(cursor, "id"));
            patientInfo.setAuthToken(DatabaseManager.getString(cursor, "auth_token"));
            patientInfo.setName(DatabaseManager.getString(cursor, "name"));
            // Colours come back as Long and are narrowed with intValue, which keeps the low 32
            // bits. A NULL column gives a null colour rather than 0.
            Long primaryColor = DatabaseManager.getLong(cursor, "primary_color");
            patientInfo.setPrimaryColor(primaryColor == null ? null : primaryColor.intValue());
            Long secondaryColor = DatabaseManager.getLong(cursor, "secondary_color");
            patientInfo.setSecondaryColor(secondaryColor == null ? null : secondaryColor.intValue());
            patientInfo.setLogoUrl(DatabaseManager.getString(cursor, "logo_url"));
            patientInfo.setAcceptedTerms(DatabaseManager.getBoolean(cursor, "accepted_terms"));
            return patientInfo;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Replaces the stored patient.
     */
    public static void savePatientInfo(SQLiteDatabase db, PatientInfo patientInfo)
    {
        ContentValues values = new ContentValues();
        values.put("id", patientInfo.getId());
        values.put("auth_token", patientInfo.getAuthToken());
        values.put("name", patientInfo.getName());
        values.put("primary_color", patientInfo.getPrimaryColor());
        values.put("secondary_color", patientInfo.getSecondaryColor());
        values.put("logo_url", patientInfo.getLogoUrl());
        values.put("accepted_terms", patientInfo.hasAcceptedTerms());

        // Delete and insert share one transaction, so a failed insert rolls back the delete and
        // the earlier patient stays.
        db.beginTransaction();
        try
        {
            db.delete("patient", null, null);
            db.insert("patient", null, values);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Writes only the accepted_terms column of the row whose id matches, leaving the token and
     * branding as stored; when no row matches, nothing changes.
     */
    public static void updateAcceptedTerms(SQLiteDatabase db, PatientInfo patientInfo)
    {
        ContentValues values = new ContentValues();
        values.put("accepted_terms", patientInfo.hasAcceptedTerms());
        db.update("patient", values, "id = ?", new String[] { patientInfo.getId() });
    }

    /**
     * Empty without patient info.
     */
    public static ArrayList<Address> getAddresses(SQLiteDatabase db, PatientInfo patientInfo)
    {
        if (patientInfo == null)
        {
            return new ArrayList<Address>();
        }

        // Ordering by rowid returns locations in the order saveAddresses inserted them.
        return readAddresses(db, "SELECT * FROM location WHERE patient_id = ? ORDER BY rowid", patientInfo.getId());
    }

    /**
     * The default location, or null (also without patient info).
     */
    public static Address getPrimaryAddress(SQLiteDatabase db, PatientInfo patientInfo)
    {
        if (patientInfo == null)
        {
            return null;
        }

        // With LIMIT 1 after ORDER BY rowid, the earliest saved row wins when several are marked
        // primary.
        ArrayList<Address> addresses = readAddresses(db,
                "SELECT * FROM location WHERE patient_id = ? AND is_primary = 1 ORDER BY rowid LIMIT 1", patientInfo.getId());

        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * Replaces the patient's locations with their hours. The first becomes the default when none
     * is marked primary.
     */
    public static void saveAddresses(SQLiteDatabase db, PatientInfo patientInfo, ArrayList<Address> addresses)
    {
        // The same one-element array serves as the selection arguments for both deletes.
        String[] patientId = { patientInfo.getId() };

        // hasPrimary is computed over the whole list before any insert. Deciding while inserting
        // would mark A primary in [A, B(primary)] before B is reached.
        boolean hasPrimary = false;
        for (Address address : addresses)
        {
            hasPrimary |= address.isPrimary();
        }

        db.beginTransaction();
        try
        {
            // Hours are deleted first because their subquery finds the patient's locations.
            // Deleting the locations first would leave that subquery empty and the old hours
            // behind.
            db.delete("hours", "location_id IN (SELECT id FROM location WHERE patient_id = ?)", patientId);
            db.delete("location", "patient_id = ?", patientId);

            for (int i = 0; i < addresses.size(); i++)
            {
                Address address = addresses.get(i);

                ContentValues values = new ContentValues();
                values.put("id", address.getId());
                values.put("patient_id", patientInfo.getId());
                values.put("name", address.getName());
                values.put("line_one", address.getAddressLineOne());
                values.put("line_two", address.getAddressLineTwo());
                values.put("city", address.getCity());
                values.put("state", address.getState());
                values.put("zip", address.getZip());
                values.put("phone", address.getPhoneNumber());
                values.put("latitude", address.getLatitude());
                values.put("longitude", address.getLongitude());
                // Example: [A, B] with no flag stores A as primary and B not; [A, B(primary)]
                // stores only B; two flagged addresses both stay flagged.
                values.put("is_primary", address.isPrimary() || (!hasPrimary && i == 0));
                db.insertWithOnConflict("location", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                // A location without an hours list gets no hours rows, and readHours later returns
                // an empty list for it.
                if (address.getHours() == null)
                {
                    continue;
                }

                for (HoursEntry entry : address.getHours())
                {
                    ContentValues hours = new ContentValues();
                    // Hours rows are keyed by the location's own id so readHours can find them. A
                    // plain insert is used, so each entry adds one row.
                    hours.put("location_id", address.getId());
                    hours.put("day", entry.getDay());
                    hours.put("open", entry.getOpen());
                    hours.put("close", entry.getClose());
                    db.insert("hours", null, hours);
                }
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public static void setPrimaryAddress(SQLiteDatabase db, String locationId)
    {
        // One statement covers the whole location table. The expression (id = ?) is 1 for the
        // matching row and 0 for every other row, so an unknown id clears the flag everywhere.
        db.execSQL("UPDATE location SET is_primary = (id = ?)", new Object[] { locationId });
    }

    public static ArrayList<Promotion> getCoupons(SQLiteDatabase db, PatientInfo patientInfo)
    {
        // Coupons and promotions share the promotion table; a coupon flag of 1 selects coupons.
        return readPromotions(db, patientInfo, 1);
    }

    public static ArrayList<Promotion> getPromotions(SQLiteDatabase db, PatientInfo patientInfo)
    {
        // A coupon flag of 0 selects the non-coupon promotions.
        return readPromotions(db, patientInfo, 0);
    }

    /**
     * Every stored order, of the account or placed as a guest.
     */
    public static ArrayList<Order> getOrders(SQLiteDatabase db, PatientInfo patientInfo)
    {
        // Rows are sorted by created_date descending and mapped by OrderHistoryQueries.readOrders.
        return OrderHistoryQueries.readOrders(db.rawQuery("SELECT * FROM orders ORDER BY created_date DESC", null));
    }

    /**
     * The profiles of the stored account; empty for a guest.
     */
    public static ArrayList<MedicationGroup> getFamilyMembers(SQLiteDatabase db, PatientInfo patientInfo)
    {
        // The subquery keeps only profiles whose account_id is in the account table, so with no
        // account row the list is empty. Rowid order follows the insert order of
        // saveMedicationGroups.
        Cursor cursor = db.rawQuery("SELECT * FROM medication_group WHERE account_id IN (SELECT id FROM account) ORDER BY rowid", null);
        ArrayList<MedicationGroup> groups = new ArrayList<MedicationGroup>();

        try
        {
            while (cursor.moveToNext())
            {
                MedicationGroup group = new MedicationGroup(DatabaseManager.getString(cursor, "account_id"));
                group.setId(DatabaseManager.getString(cursor, "id"));
                group.setName(DatabaseManager.getString(cursor, "name"));
                groups.add(group);
            }
        }
        finally
        {
            cursor.close();
        }

        return groups;
    }

    /**
     * Removes the patient, its locations and offers, and the account with all its data, so that a
     * new guest starts clean. Reminders and news stay.
     */
    public static void clearAll(SQLiteDatabase db)
    {
        // A single transaction means either every listed table is emptied or, if a delete fails,
        // none is.
        db.beginTransaction();
        try
        {
            for (String table : new String[] { "patient", "location", "hours", "promotion", "account", "medication_group", "medication", "orders", "home_address" })
            {
                db.delete(table, null, null);
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Shared by getAddresses and getPrimaryAddress; the SQL must take the patient id as its only
     * argument.
     */
    private static ArrayList<Address> readAddresses(SQLiteDatabase db, String sql, String patientId)
    {
        Cursor cursor = db.rawQuery(sql, new String[] { patientId });
        ArrayList<Address> addresses = new ArrayList<Address>();

        try
        {
            while (cursor.moveToNext())
            {
                Address address = new Address(null, DatabaseManager.getString(cursor, "id"));
                address.setName(DatabaseManager.getString(cursor, "name"));
                address.setAddressLineOne(DatabaseManager.getString(cursor, "line_one"));
                address.setAddressLineTwo(DatabaseManager.getString(cursor, "line_two"));
                address.setCity(DatabaseManager.getString(cursor, "city"));
                address.setState(DatabaseManager.getString(cursor, "state"));
                address.setZip(DatabaseManager.getString(cursor, "zip"));
                address.setPhoneNumber(DatabaseManager.getString(cursor, "phone"));
                address.setLatitude(DatabaseManager.getDouble(cursor, "latitude"));
                address.setLongitude(DatabaseManager.getDouble(cursor, "longitude"));
                address.setPrimary(DatabaseManager.getBoolean(cursor, "is_primary"));
                // Each location runs its own hours query while the outer cursor is still open,
                // which adds one query per location.
                address.setHours(readHours(db, address.getId()));
                addresses.add(address);
            }
        }
        finally
        {
            cursor.close();
        }

        return addresses;
    }

    private static ArrayList<HoursEntry> readHours(SQLiteDatabase db, String locationId)
    {
        // Rowid order keeps the entries in the order saveAddresses inserted them.
        Cursor cursor = db.rawQuery("SELECT * FROM hours WHERE location_id = ? ORDER BY rowid", new String[] { locationId });
        ArrayList<HoursEntry> hours = new ArrayList<HoursEntry>();

        try
        {
            while (cursor.moveToNext())
            {
                // getColumnIndexOrThrow makes a missing open or close column throw
                // IllegalArgumentException instead of reading index -1.
                hours.add(new HoursEntry(DatabaseManager.getString(cursor, "day"),
                        cursor.getInt(cursor.getColumnIndexOrThrow("open")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("close"))));
            }
        }
        finally
        {
            cursor.close();
        }

        return hours;
    }

    private static ArrayList<Promotion> readPromotions(SQLiteDatabase db, PatientInfo patientInfo, int coupon)
    {
        // rawQuery takes only string arguments, so the coupon flag is bound as "1" or "0" next to
        // the patient id.
        Cursor cursor = db.rawQuery("SELECT * FROM promotion WHERE patient_id = ? AND coupon = ? ORDER BY rowid",
                new String[] { patientInfo.getId(), String.valueOf(coupon) });
        ArrayList<Promotion> promotions = new ArrayList<Promotion>();

        try
        {
            while (cursor.moveToNext())
            {
                promotions.add(new Promotion(DatabaseManager.getString(cursor, "id"),
                        DatabaseManager.getString(cursor, "title"),
                        DatabaseManager.getString(cursor, "description"),
                        DatabaseManager.getString(cursor, "image_url")));
            }
        }
        finally
        {
            cursor.close();
        }

        return promotions;
    }
}

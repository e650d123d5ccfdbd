/*
 * Stores the signed-in account and its medication data in SQLite: one account row, the account's
 * profiles in medication_group and its medications in medication. Each save runs in one
 * transaction that first deletes the old rows and then inserts the given ones, so a failure part
 * way leaves the earlier data in place. The readers that take an Account return null when it is
 * null, so callers can pass the result of getAccount straight in. readMedication maps one
 * medication row for both medication readers.
 */
package com.teltarel.rxpharmacy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.model.Order;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account with its profiles (medication groups) and medications. Reads return null without an
 * account.
 */
public class OrderQueries
{
    /**
     * Null for a guest.
     */
    public static Account getAccount(SQLiteDatabase db)
    {
        // Only the first row is read; saveAccount clears the table before it inserts, so after a
        // save one row remains.
        Cursor cursor = db.rawQuery("SELECT * FROM account", null);

        try
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }

            Account account = new Account();
            account.setId(DatabaseManager.getString(cursor, "id"));
            account.setEmail(DatabaseManager.getString(cursor, "email"));
            account.setPhoneNumber(DatabaseManager.getString(cursor, "phone_number"));
            account.setEmailVerified(DatabaseManager.getBoolean(cursor, "email_verified"));
            account.setPhoneVerified(DatabaseManager.getBoolean(cursor, "phone_verified"));
            account.setVerified(DatabaseManager.getBoolean(cursor, "verified"));
            account.setHippaConsentRequired(DatabaseManager.getBoolean(cursor, "hippa_consent_required"));
            account.setComplete(DatabaseManager.getBoolean(cursor, "complete"));
            return account;
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Replaces the stored account.
     */
    public static void saveAccount(SQLiteDatabase db, Account account)
    {
        ContentValues values = new ContentValues();
        values.put("id", account.getId());
        values.put("email", account.getEmail());
        values.put("phone_number", account.getPhoneNumber());
        values.put("email_verified", account.isEmailVerified());
        values.put("phone_verified", account.isPhoneVerified());
        values.put("verified", account.isVerified());
        values.put("hippa_consent_required", account.isHippaConsentRequired());
        values.put("complete", account.isComplete());

        // If the insert fails, endTransaction rolls back the delete as well, because
        // setTransactionSuccessful was never reached, and the earlier account stays.
        db.beginTransaction();
        try
        {
            db.delete("account", null, null);
            db.insert("account", null, values);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Replaces the account's profiles.
     */
    public static void saveMedicationGroups(SQLiteDatabase db, Account account, ArrayList<MedicationGroup> groups)
    {
        db.beginTransaction();
        try
        {
            // Only this account's profiles are removed; rows with other account ids stay.
            db.delete("medication_group", "account_id = ?", new String[] { account.getId() });

            for (MedicationGroup group : groups)
            {
                ContentValues values = new ContentValues();
                values.put("id", group.getId());
                values.put("account_id", account.getId());
                values.put("name", group.getName());
                // CONFLICT_REPLACE makes a row that clashes with a stored one on a unique key
                // replace it instead of aborting the transaction; for example, if id is such a
                // key, a list with two groups sharing an id leaves only the later one.
                db.insertWithOnConflict("medication_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Replaces the account's medications.
     */
    public static void saveMedications(SQLiteDatabase db, Account account, ArrayList<MedicationQuery> medications)
    {
        db.beginTransaction();
        try
        {
            db.delete("medication", "account_id = ?", new String[] { account.getId() });

            for (MedicationQuery medication : medications)
            {
                ContentValues values = new ContentValues();
                values.put("id", medication.getId());
                values.put("account_id", account.getId());
                values.put("group_id", medication.getGroupId());
                values.put("name", medication.getName());
                values.put("dosage", medication.getDosage());
                values.put("refills_left", medication.getRefillsLeft());
                values.put("refill_date", medication.getRefillDate());
                values.put("note", medication.getNote());
                // Null getter values, such as an unknown refill count, are stored as SQL NULL,
                // which readMedication turns back into null.
                db.insertWithOnConflict("medication", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * All medications of the account.
     */
    public static ArrayList<MedicationQuery> getFavorites(SQLiteDatabase db, Account account)
    {
        // Only a null account gives null; an account with no medications gives an empty list, so
        // callers can tell "no account" apart from "nothing saved".
        if (account == null)
        {
            return null;
        }

        // Ordering by rowid returns medications in the order SQLite assigned rowids as
        // saveMedications inserted them.
        Cursor cursor = db.rawQuery("SELECT * FROM medication WHERE account_id = ? ORDER BY rowid", new String[] { account.getId() });
        ArrayList<MedicationQuery> medications = new ArrayList<MedicationQuery>();

        try
        {
            while (cursor.moveToNext())
            {
                medications.add(readMedication(cursor));
            }
        }
        finally
        {
            cursor.close();
        }

        return medications;
    }

    /**
     * The account's medications that are in a profile, keyed by the profile's name.
     */
    public static HashMap<String, ArrayList<MedicationQuery>> getMedicationQueriesByName(SQLiteDatabase db, Account account)
    {
        if (account == null)
        {
            return null;
        }

        // The inner join drops medications whose group_id is null or matches no profile. For
        // example, m1 in g1 "Mom", m2 without a group and m3 in g2 "Mom" give {"Mom": [m1, m3]}.
        Cursor cursor = db.rawQuery("SELECT m.*, g.name AS group_name FROM medication m JOIN medication_group g ON m.group_id = g.id "
                + "WHERE m.account_id = ? ORDER BY m.rowid", new String[] { account.getId() });
        HashMap<String, ArrayList<MedicationQuery>> medications = new HashMap<String, ArrayList<MedicationQuery>>();

        try
        {
            while (cursor.moveToNext())
            {
                String groupName = DatabaseManager.getString(cursor, "group_name");

                // Lists are keyed by name and not by id, so two profiles that share a name share
                // one list.
                if (!medications.containsKey(groupName))
                {
                    medications.put(groupName, new ArrayList<MedicationQuery>());
                }

                medications.get(groupName).add(readMedication(cursor));
            }
        }
        finally
        {
            cursor.close();
        }

        return medications;
    }

    /**
     * The account's orders, newest first.
     */
    public static ArrayList<Order> getOrderHistory(SQLiteDatabase db, Account account)
    {
        if (account == null)
        {
            return null;
        }

        // The cursor from OrderHistoryQueries.getOrderHistory is mapped by readOrders, the same
        // mapper that RxQueries.getOrders uses.
        return OrderHistoryQueries.readOrders(OrderHistoryQueries.getOrderHistory(db, account));
    }

    /**
     * Maps the current row without moving the cursor; each list reader calls it once per row.
     */
    private static MedicationQuery readMedication(Cursor cursor)
    {
        MedicationQuery medication = new MedicationQuery(DatabaseManager.getString(cursor, "account_id"));
        medication.setId(DatabaseManager.getString(cursor, "id"));
        medication.setGroupId(DatabaseManager.getString(cursor, "group_id"));
        medication.setName(DatabaseManager.getString(cursor, "name"));
        medication.setDosage(DatabaseManager.getString(cursor, "dosage"));
        // Reading a Long and then narrowing it keeps a NULL as null rather than 0, so "unknown"
        // stays apart from "none left"; a stored 3 becomes Integer 3.
        Long refillsLeft = DatabaseManager.getLong(cursor, "refills_left");
        medication.setRefillsLeft(refillsLeft == null ? null : refillsLeft.intValue());
        medication.setRefillDate(DatabaseManager.getLong(cursor, "refill_date"));
        medication.setNote(DatabaseManager.getString(cursor, "note"));
        return medication;
    }
}

/*
 * Reads and writes one home_address row per patient, keyed by the patient's id. getHomeAddress
 * maps the row's columns into an Address, and saveHomeAddress writes the same columns and replaces
 * any existing row for that patient.
 */
package com.teltarel.rxpharmacy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.PatientInfo;

/**
 * The patient's own postal address, one per patient.
 */
public class AddressQueries
{
    /**
     * Null until one is saved.
     */
    public static Address getHomeAddress(SQLiteDatabase db, PatientInfo patientInfo)
    {
        // The patient id is bound as a parameter, and because patient_id is the primary key at
        // most one row comes back.
        Cursor cursor = db.rawQuery("SELECT * FROM home_address WHERE patient_id = ?", new String[] { patientInfo.getId() });

        try
        {
            // No row means nothing has been saved yet; the finally block still closes the cursor
            // on this return.
            if (!cursor.moveToFirst())
            {
                return null;
            }

            Address address = new Address(null, null);
            // These column names must match the home_address CREATE TABLE in DatabaseManager,
            // because getColumnIndexOrThrow throws on a missing column.
            address.setAddressLineOne(DatabaseManager.getString(cursor, "line_one"));
            address.setAddressLineTwo(DatabaseManager.getString(cursor, "line_two"));
            address.setCity(DatabaseManager.getString(cursor, "city"));
            address.setState(DatabaseManager.getString(cursor, "state"));
            address.setZip(DatabaseManager.getString(cursor, "zip"));
            address.setPhoneNumber(DatabaseManager.getString(cursor, "phone"));
            return address;
        }
        finally
        {
            cursor.close();
        }
    }

    public static void saveHomeAddress(SQLiteDatabase db, PatientInfo patientInfo, Address address)
    {
        ContentValues values = new ContentValues();
        values.put("patient_id", patientInfo.getId());
        values.put("line_one", address.getAddressLineOne());
        values.put("line_two", address.getAddressLineTwo());
        values.put("city", address.getCity());
        values.put("state", address.getState());
        values.put("zip", address.getZip());
        values.put("phone", address.getPhoneNumber());
        // CONFLICT_REPLACE deletes the existing row with this patient_id and inserts the new one,
        // so saving twice leaves a single row with the latest values.
        db.insertWithOnConflict("home_address", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

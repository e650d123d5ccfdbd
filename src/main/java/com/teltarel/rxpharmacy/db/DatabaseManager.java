/*
 * Opens the app's SQLite database, creates every table on first use, and drops and recreates them
 * all when the version changes. One helper per application context is shared through getInstance.
 * The query classes in this package take their SQLiteDatabase from it and read typed column values
 * by name through its static getters.
 */
package com.teltarel.rxpharmacy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. Ids from the server are TEXT; flags are INTEGER 0/1.
 */
public class DatabaseManager extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "rxpharmacy.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Must name every table created in CREATE_TABLES, because onUpgrade drops only these names
     * before recreating them; a table missing here would survive the upgrade and its CREATE
     * statement would then fail.
     */
    private static final String[] TABLES = {
        "patient", "location", "hours", "promotion", "account", "medication_group", "medication",
        "orders", "reminder", "feed", "article", "home_address"
    };

    /**
     * onCreate runs these in array order; a schema change also needs DATABASE_VERSION raised so
     * that existing installs go through onUpgrade.
     */
    private static final String[] CREATE_TABLES = {
        "CREATE TABLE patient (id TEXT PRIMARY KEY, auth_token TEXT, name TEXT, primary_color INTEGER, "
                + "secondary_color INTEGER, logo_url TEXT, accepted_terms INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE location (id TEXT PRIMARY KEY, patient_id TEXT, name TEXT, line_one TEXT, line_two TEXT, "
                + "city TEXT, state TEXT, zip TEXT, phone TEXT, latitude REAL, longitude REAL, "
                + "is_primary INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE hours (location_id TEXT, day TEXT, open INTEGER, close INTEGER)",
        "CREATE TABLE promotion (id TEXT PRIMARY KEY, patient_id TEXT, title TEXT, description TEXT, "
                + "image_url TEXT, coupon INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE account (id TEXT PRIMARY KEY, email TEXT, phone_number TEXT, email_verified INTEGER, "
                + "phone_verified INTEGER, verified INTEGER, hippa_consent_required INTEGER, complete INTEGER)",
        "CREATE TABLE medication_group (id TEXT PRIMARY KEY, account_id TEXT, name TEXT)",
        "CREATE TABLE medication (id TEXT PRIMARY KEY, account_id TEXT, group_id TEXT, name TEXT, dosage TEXT, "
                + "refills_left INTEGER, refill_date INTEGER, note TEXT)",
        "CREATE TABLE orders (id TEXT PRIMARY KEY, account_id TEXT, status INTEGER, created_date INTEGER, "
                + "updated_date INTEGER, pharmacy_id TEXT, profiles_json TEXT, pharmacy_address_json TEXT, "
                + "delivery_address_json TEXT, reference_number TEXT, customer_name TEXT, total REAL, "
                + "delivery_method INTEGER, delivery_phone TEXT)",
        "CREATE TABLE reminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, medication_name TEXT, time INTEGER)",
        "CREATE TABLE feed (id TEXT PRIMARY KEY, title TEXT)",
        "CREATE TABLE article (id TEXT PRIMARY KEY, feed_id TEXT, slug TEXT, title TEXT, subtitle TEXT, "
                + "thumbnail_url TEXT, type TEXT, date TEXT)",
        "CREATE TABLE home_address (patient_id TEXT PRIMARY KEY, line_one TEXT, line_two TEXT, city TEXT, "
                + "state TEXT, zip TEXT, phone TEXT)"
    };

    private static DatabaseManager instance;

    private final Context context;

    /**
     * One helper per application (a new one under each Robolectric test's application).
     */
    public static synchronized DatabaseManager getInstance(Context context)
    {
        Context appContext = context.getApplicationContext();

        // The application context is stored instead of the caller's, so this static helper never
        // holds on to an activity.
        if (instance == null || instance.context != appContext)
        {
            instance = new DatabaseManager(appContext);
        }

        return instance;
    }

    private DatabaseManager(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (String sql : CREATE_TABLES)
        {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        for (String table : TABLES)
        {
            // An upgrade throws away every stored row, including ones entered on the device such
            // as the home address and reminders.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }

        onCreate(db);
    }

    public static String getString(Cursor cursor, String column)
    {
        // Gives null for an SQL NULL and throws IllegalArgumentException when the column is not in
        // the cursor.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Null for an SQL NULL.
     */
    public static Long getLong(Cursor cursor, String column)
    {
        int index = cursor.getColumnIndexOrThrow(column);

        // isNull is checked first because getLong reads NULL as 0, which could not be told apart
        // from a real zero.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static boolean getBoolean(Cursor cursor, String column)
    {
        // Any nonzero integer reads as true, and an SQL NULL reads as 0 and so as false.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }

    static double getDouble(Cursor cursor, String column)
    {
        // NULL reads as 0.0 here, unlike getLong.
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }
}

/*
 * Reads stored news feeds and their articles, and stores and lists medication reminders. Each read
 * builds a new list from a cursor and closes that cursor before returning. Feeds and articles keep
 * the order their rows were inserted in through ORDER BY rowid, while reminders sort by their time
 * value; saveReminder is the only write.
 */
package com.teltarel.rxpharmacy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltarel.rxpharmacy.model.Article;
import com.teltarel.rxpharmacy.model.FeedRequest;
import com.teltarel.rxpharmacy.model.Reminder;

import java.util.ArrayList;

/**
 * News feeds with their articles, and medication reminders; neither depends on the patient.
 */
public class FeedQueries
{
    /**
     * The articles of one feed, or of all feeds when feedId is null.
     */
    public static ArrayList<Article> getNewsFeed(SQLiteDatabase db, String feedId)
    {
        // Two queries instead of one with a nullable parameter, because feed_id = NULL matches no
        // rows in SQL.
        Cursor cursor = feedId == null
                ? db.rawQuery("SELECT * FROM article ORDER BY rowid", null)
                : db.rawQuery("SELECT * FROM article WHERE feed_id = ? ORDER BY rowid", new String[] { feedId });
        ArrayList<Article> articles = new ArrayList<Article>();

        try
        {
            // Starting before the first row, moveToNext visits each row once, and an empty result
            // gives an empty list.
            while (cursor.moveToNext())
            {
                // The strings are passed as id, slug, title, subtitle, thumbnail_url, type, date;
                // swapping two of them would still compile but put values in the wrong fields.
                articles.add(new Article(DatabaseManager.getString(cursor, "id"),
                        DatabaseManager.getString(cursor, "slug"),
                        DatabaseManager.getString(cursor, "title"),
                        DatabaseManager.getString(cursor, "subtitle"),
                        DatabaseManager.getString(cursor, "thumbnail_url"),
                        DatabaseManager.getString(cursor, "type"),
                        DatabaseManager.getString(cursor, "date")));
            }
        }
        finally
        {
            cursor.close();
        }

        return articles;
    }

    public static ArrayList<FeedRequest> getFeeds(SQLiteDatabase db)
    {
        Cursor cursor = db.rawQuery("SELECT * FROM feed ORDER BY rowid", null);
        ArrayList<FeedRequest> feeds = new ArrayList<FeedRequest>();

        try
        {
            while (cursor.moveToNext())
            {
                feeds.add(new FeedRequest(DatabaseManager.getString(cursor, "id"), DatabaseManager.getString(cursor, "title")));
            }
        }
        finally
        {
            cursor.close();
        }

        return feeds;
    }

    /**
     * Earliest first.
     */
    public static ArrayList<Reminder> getReminders(SQLiteDatabase db)
    {
        Cursor cursor = db.rawQuery("SELECT * FROM reminder ORDER BY time", null);
        ArrayList<Reminder> reminders = new ArrayList<Reminder>();

        try
        {
            while (cursor.moveToNext())
            {
                // time is read as a primitive long, so a NULL time becomes 0, and the query also
                // sorts NULLs first.
                reminders.add(new Reminder(DatabaseManager.getString(cursor, "medication_name"), cursor.getLong(cursor.getColumnIndexOrThrow("time"))));
            }
        }
        finally
        {
            cursor.close();
        }

        return reminders;
    }

    /**
     * Returns the new reminder's row id.
     */
    public static long saveReminder(SQLiteDatabase db, Reminder reminder)
    {
        ContentValues values = new ContentValues();
        values.put("medication_name", reminder.medicationName);
        values.put("time", reminder.time);
        // The row id comes from the AUTOINCREMENT _id column; insert returns -1 if the row could
        // not be written.
        return db.insert("reminder", null, values);
    }
}

/*
 * Loads all reminders from the readable database through FeedQueries, with no patient or account
 * filter applied here. RxDataLoader.notifyRxDataChanged also signals this loader's URI.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.FeedQueries;
import com.teltarel.rxpharmacy.model.Reminder;

import java.util.ArrayList;

public class RemindersLoader extends ContentLoader
{
	private static final Uri REMINDERS_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/reminders");
	
	public RemindersLoader(Context context)
	{
		super(context);
	}
	
	@Override
	protected Uri getUri()
	{
		return REMINDERS_URI;
	}
	
	@Override
	public Object load()
	{
		return loadReminders();
	}
	
	public ArrayList<Reminder> loadReminders()
	{
		SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
		
		// The list is passed on exactly as FeedQueries returns it, so a null or empty result
		// reaches the caller unchanged.
		return FeedQueries.getReminders(db);
	}
	
	public static void notifyRemindersChanged(Context context)
	{
		context.getContentResolver().notifyChange(REMINDERS_URI, null);
	}
}

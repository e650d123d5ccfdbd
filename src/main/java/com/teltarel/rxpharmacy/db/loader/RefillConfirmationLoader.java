/*
 * Supplies the signed-in refill flow to AbstractRefillLoader. Session and items come from the
 * RefillManager singleton. fetchItems replaces the session's medication queries with the stored
 * queries of the session's medication group, read for the stored account. The confirmation data
 * therefore holds the database copies rather than the session's own query objects.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.OrderQueries;
import com.teltarel.rxpharmacy.model.Account;
import com.teltarel.rxpharmacy.model.MedicationGroup;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.model.RefillSession;
import com.teltarel.rxpharmacy.refill.RefillManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RefillConfirmationLoader extends AbstractRefillLoader
{
	private static final Uri REFILL_CONFIRMATION_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/refill_confirmation");
	
	public RefillConfirmationLoader(Context context)
	{
		super(context);
	}
	
	@Override
	protected Uri getUri()
	{
		return REFILL_CONFIRMATION_URI;
	}
	
	@Override
	protected RefillSession getRefillSession()
	{
		return RefillManager.getInstance().getRefillSession();
	}
	
	@Override
	protected ArrayList<RefillItem> getRefillItems()
	{
		return RefillManager.getInstance().getRefillItems();
	}
	
	@Override
	protected ArrayList<MedicationQuery> fetchItems(RefillSession refillSession)
	{
		// Each early null return here makes buildRefillData return null, so the confirmation gets
		// no data when the session has no queries, no group or an unnamed group.
		ArrayList<MedicationQuery> medicationQueries = refillSession.getMedicationQueries();
		
		if (CollectionUtils.isEmpty(medicationQueries))
		{
			return null;
		}
		
		MedicationGroup medicationGroup = refillSession.getMedicationGroup();
		
		if (medicationGroup == null)
		{
			return null;
		}
		
		String groupName = medicationGroup.getName();
		
		if (TextUtils.isEmpty(groupName))
		{
			return null;
		}
		
		SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
		
		Account account = OrderQueries.getAccount(db);
		HashMap<String, ArrayList<MedicationQuery>> groupQueries = OrderQueries.getMedicationQueriesByName(db, account);
		// The map is looked up by the medication group's name; a group with no entry, or a null
		// map, yields null and ends the load.
		ArrayList<MedicationQuery> validMedicationQueries = groupQueries == null ? null : groupQueries.get(groupName);
		
		if (CollectionUtils.isEmpty(validMedicationQueries))
		{
			return null;
		}
		
		// Replace the session's queries with the stored ones of the same name
		ArrayList<MedicationQuery> filtered = new ArrayList<MedicationQuery>();
		
		// The output follows the order of the session's queries. Every stored query with a
		// matching name is added, and session queries with no stored match are dropped. For
		// example, session [A, B] against stored [B, A, A] gives [A, A, B].
		for (MedicationQuery medicationQuery: medicationQueries)
		{
			String medicationQueryName = medicationQuery.getName();
			
			for (MedicationQuery validMedicationQuery: validMedicationQueries)
			{
				if (medicationQueryName.equals(validMedicationQuery.getName()))
				{
					filtered.add(validMedicationQuery);
				}
			}
		}
		
		return filtered;
	}
	
	public static void notifyRefillConfirmationChanged(Context context)
	{
		context.getContentResolver().notifyChange(REFILL_CONFIRMATION_URI, null);
	}
}

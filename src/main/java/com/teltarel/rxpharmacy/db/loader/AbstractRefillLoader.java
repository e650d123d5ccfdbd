/*
 * Builds a single RefillData snapshot from a refill session, its items and the medication queries
 * that a subclass supplies through three hooks. load delegates to buildRefillData, which calls
 * getRefillSession and getRefillItems first and then fetchItems with that session. It returns null
 * when any of the three gives nothing usable. On the way it attaches matching queries to named
 * items and counts summary flags.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.text.TextUtils;

import com.teltarel.rxpharmacy.common.CollectionUtils;
import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.model.RefillData;
import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.model.RefillSession;

import java.util.ArrayList;

public abstract class AbstractRefillLoader extends ContentLoader
{
	public AbstractRefillLoader(Context context)
	{
		super(context);
	}
	
	@Override
	public Object load()
	{
		return buildRefillData();
	}
	
	public RefillData buildRefillData()
	{
		RefillSession refillSession = getRefillSession();
		  
		ArrayList<RefillItem> refillItems = getRefillItems();
		  
		// One null result covers both a missing session and an empty item list, so callers get
		// null rather than partial data.
		if (refillSession == null || CollectionUtils.isEmpty(refillItems))
		{
			return null;
		}
		  
		ArrayList<MedicationQuery> medicationQueries = fetchItems(refillSession);
		
		if (CollectionUtils.isEmpty(medicationQueries))
		{
			return null;
		}
		
		// The session keeps whatever list fetchItems returned, which may be a filtered replacement
		// of its original queries.
		refillSession.setMedicationQueries(medicationQueries);
		  
		boolean hasSelected = false;
		boolean hasDisabled = false;
		int activeCount = 0;
		  
		for (RefillItem refillItem: refillItems)
		{
			String name = refillItem.getName();
			  
			// Unnamed items are skipped entirely: they don't count toward the flags or activeCount
			// and get no query, but they stay in the refillItems list handed to RefillData.
			if (TextUtils.isEmpty(name))
			{
				continue;
			}
			  
			if (refillItem.isSelected())
			{
				hasSelected = true;
			}
			  
			// activeCount counts named items that are not disabled, whatever their selection. For
			// example, three named items with one disabled gives 2.
			if (refillItem.isDisabled())
			{
				hasDisabled = true;
			}
			else
			{
				activeCount++;
			}
			
			// Attach the first query whose name matches the item
			for (MedicationQuery medicationQuery: medicationQueries)
			{
				// Only the first query with a matching name is attached; an item with no match is
				// not touched, so it keeps whatever query it already had.
				if (name.equals(medicationQuery.getName()))
				{
					refillItem.setMedicationQuery(medicationQuery);
					break;
				}
			}
		}
		  
		RefillData refillData = new RefillData();
		refillData.setRefillSession(refillSession);
		refillData.setRefillItems(refillItems);
		refillData.setHasSelected(hasSelected);
		refillData.setHasDisabled(hasDisabled);
		refillData.setActiveCount(activeCount);
		
		return refillData;
	}
	
	protected abstract RefillSession getRefillSession();
	
	protected abstract ArrayList<RefillItem> getRefillItems();
	
	protected abstract ArrayList<MedicationQuery> fetchItems(RefillSession refillSession);
}

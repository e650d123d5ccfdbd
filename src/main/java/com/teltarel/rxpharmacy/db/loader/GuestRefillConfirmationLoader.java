/*
 * Supplies the guest refill flow to AbstractRefillLoader, which does the matching and counting in
 * buildRefillData. Session and items come from the GuestRefillManager singleton, and the session's
 * own medication queries are used unfiltered. GuestRefillLoader.notifyGuestRefillChanged also
 * sends this loader's change signal.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.net.Uri;

import com.teltarel.rxpharmacy.model.MedicationQuery;
import com.teltarel.rxpharmacy.model.RefillItem;
import com.teltarel.rxpharmacy.model.RefillSession;
import com.teltarel.rxpharmacy.refill.guest.GuestRefillManager;

import java.util.ArrayList;

public class GuestRefillConfirmationLoader extends AbstractRefillLoader
{
	private static final Uri GUEST_REFILL_CONFIRMATION_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/guest_refill_confirmation");
	
	public GuestRefillConfirmationLoader(Context context)
	{
		super(context);
	}
	
	@Override
	protected Uri getUri()
	{
		return GUEST_REFILL_CONFIRMATION_URI;
	}
	
	@Override
	protected RefillSession getRefillSession()
	{
		return GuestRefillManager.getInstance().getRefillSession();
	}
	
	@Override
	protected ArrayList<RefillItem> getRefillItems()
	{
		return GuestRefillManager.getInstance().getRefillItems();
	}
	
	@Override
	protected ArrayList<MedicationQuery> fetchItems(RefillSession refillSession)
	{
		// The session's list is returned as is, with no database lookup, so buildRefillData writes
		// the same list back onto the session.
		return refillSession.getMedicationQueries();
	}
	
	public static void notifyGuestRefillConfirmationChanged(Context context)
	{
		context.getContentResolver().notifyChange(GUEST_REFILL_CONFIRMATION_URI, null);
	}
}

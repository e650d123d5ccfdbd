/*
 * Gathers what the guest refill flow needs into one GuestRefillData: the stored patient info and
 * the current guest session from GuestRefillManager. It also reads the patient's primary address,
 * addresses and orders from the readable database. Its notify method also signals the guest
 * confirmation loader, so a single call refreshes both.
 */
package com.teltarel.rxpharmacy.db.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.GuestRefillData;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.refill.guest.GuestRefillManager;

public class GuestRefillLoader extends ContentLoader
{
	private static final Uri GUEST_REFILL_URI = Uri.parse("content://com.rxwikiplus.a6626536441.loader/guest_refill");
	
	public GuestRefillLoader(Context context)
	{
		super(context);
	}
	
	@Override
	protected Uri getUri()
	{
		return GUEST_REFILL_URI;
	}
	
	@Override
	public Object load()
	{
		return loadGuestRefill();
	}
	
	/**
	 * Returns an empty GuestRefillData rather than null when no patient info is stored. In that
	 * case the session is not attached either, even if GuestRefillManager holds one.
	 */
	public GuestRefillData loadGuestRefill()
	{
		GuestRefillData guestRefillData = new GuestRefillData();
		
		SQLiteDatabase db = DatabaseManager.getInstance(getContext().getApplicationContext()).getReadableDatabase();
		
		PatientInfo patientInfo = RxQueries.getPatientInfo(db);
		
		if (patientInfo == null)
		{
			return guestRefillData;
		}
		
		guestRefillData.setPatientInfo(patientInfo);
		guestRefillData.setRefillSession(GuestRefillManager.getInstance().getRefillSession());
		guestRefillData.setPrimaryAddress(RxQueries.getPrimaryAddress(db, patientInfo));
		guestRefillData.setAddresses(RxQueries.getAddresses(db, patientInfo));
		guestRefillData.setOrders(RxQueries.getOrders(db, patientInfo));
		
		return guestRefillData;
	}
	
	public static void notifyGuestRefillChanged(Context context)
	{
		context.getContentResolver().notifyChange(GUEST_REFILL_URI, null);
		// The confirmation loader reads the same GuestRefillManager session, so it is signalled
		// together with this one.
		GuestRefillConfirmationLoader.notifyGuestRefillConfirmationChanged(context);
	}
}

/*
 * Posts to patients with no body and turns the reply into a PatientInfo plus a list of Address
 * objects, each carrying its HoursEntry list. All parsing runs before anything is written. After
 * that, the database is wiped and refilled, and the rx data and location list loaders are notified
 * in turn. The auth token sent is the base class's, which is the stored patient's token if there
 * is one.
 */
package com.teltarel.rxpharmacy.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.db.loader.LocationListLoader;
import com.teltarel.rxpharmacy.db.loader.RxDataLoader;
import com.teltarel.rxpharmacy.model.Address;
import com.teltarel.rxpharmacy.model.HoursEntry;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server for a new guest patient. On success the device keeps only this patient: any
 * account and all its data are removed, the patient info and the pharmacy's locations (the first
 * as the default) are stored, and the screens are notified.
 */
public class GuestPatientRequest extends ApiRequest<PatientInfo> {
    public GuestPatientRequest(RequestCallbacks.Listener<PatientInfo> listener) {
        super(listener);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "patients";
    }

    @Override
    protected PatientInfo onResponse(Context context, SQLiteDatabase db, JSONObject response) throws JSONException {
        // A missing required field makes JsonUtils.getString throw JSONException, and
        // Color.parseColor throws IllegalArgumentException on a color string it cannot read. Both
        // happen before clearAll, so a bad reply leaves the stored data as it was.
        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setId(JsonUtils.getString(response, "patient_id"));
        patientInfo.setAuthToken(JsonUtils.getString(response, "auth_token"));
        patientInfo.setName(JsonUtils.getStringOrNull(response, "pharmacy_name"));
        patientInfo.setPrimaryColor(Color.parseColor(JsonUtils.getString(response, "primary_color")));
        patientInfo.setSecondaryColor(Color.parseColor(JsonUtils.getString(response, "secondary_color")));
        patientInfo.setLogoUrl(JsonUtils.getStringOrNull(response, "logo_url"));
        patientInfo.setAcceptedTerms(JsonUtils.getBoolean(response, "accepted_terms"));

        ArrayList<Address> locations = new ArrayList<>();
        // locations, latitude, longitude and hours are required: getJSONArray and getDouble throw
        // when they are missing. An empty locations array still reaches clearAll below.
        JSONArray locationArray = response.getJSONArray("locations");
        for (int i = 0; i < locationArray.length(); i++) {
            JSONObject json = locationArray.getJSONObject(i);
            Address location = new Address(null, JsonUtils.getString(json, "location_id"));
            location.setName(JsonUtils.getStringOrNull(json, "name"));
            location.setAddressLineOne(JsonUtils.getStringOrNull(json, "street_one"));
            location.setAddressLineTwo(JsonUtils.getStringOrNull(json, "street_two"));
            location.setCity(JsonUtils.getStringOrNull(json, "city"));
            location.setState(JsonUtils.getStringOrNull(json, "state"));
            location.setZip(JsonUtils.getStringOrNull(json, "zip"));
            location.setPhoneNumber(JsonUtils.getStringOrNull(json, "phone_number"));
            location.setLatitude(json.getDouble("latitude"));
            location.setLongitude(json.getDouble("longitude"));

            // Opening and closing times are minutes after midnight.
            ArrayList<HoursEntry> hours = new ArrayList<>();
            JSONArray hoursArray = json.getJSONArray("hours");
            for (int j = 0; j < hoursArray.length(); j++) {
                JSONObject day = hoursArray.getJSONObject(j);
                // For example, open 540 and close 1020 stand for 9:00 to 17:00.
                hours.add(new HoursEntry(JsonUtils.getString(day, "day"), day.getInt("open"), day.getInt("close")));
            }
            location.setHours(hours);
            locations.add(location);
        }

        // clearAll must come first, or it would erase the patient and addresses just saved.
        // savePatientInfo runs before saveAddresses, which is handed the same patientInfo.
        RxQueries.clearAll(db);
        RxQueries.savePatientInfo(db, patientInfo);
        RxQueries.saveAddresses(db, patientInfo, locations);
        RxDataLoader.notifyRxDataChanged(context);
        LocationListLoader.notifyLocationListChanged(context);
        return patientInfo;
    }
}

/*
 * Builds the app's stored state for tests against a PharmacyServer started on the configured port.
 * guest asks the server for a new patient and saves its id and token as the app's patient info.
 * account builds on guest, adds medications to the first profile and then stores the account
 * through an ApiRequest's own response handling, so the database holds what a sign-in response
 * would leave. waitFor idles the main looper between polls so results posted to it can arrive. The
 * server must be started before guest or account is called, since both go through it.
 */
package com.teltarel.rxpharmacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.rxwikiplus.a6626536441.R;
import com.teltarel.rxpharmacy.db.DatabaseManager;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;
import com.teltarel.rxpharmacy.network.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.PharmacyServer;

/** Test data and waiting: a guest, or a signed-in account whose first profile has the given medications, stored as the app stores them. */
public final class TestData {
    /** The server stand-in, started on the port of the app's server_url setting. */
    public static PharmacyServer startServer() throws Exception {
        // Only the port is taken from server_url; the host and path of that setting are not used
        // here.
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return new PharmacyServer().start(Uri.parse(url).getPort());
    }

    public static JSONObject guest(PharmacyServer server) throws JSONException {
        JSONObject patient = server.newPatient();
        PatientInfo info = new PatientInfo();
        // Both values come from the server's patient JSON; getString throws JSONException if
        // either key is missing.
        info.setId(patient.getString("patient_id"));
        info.setAuthToken(patient.getString("auth_token"));
        RxQueries.savePatientInfo(db(), info);
        return patient;
    }

    public static JSONObject account(PharmacyServer server, JSONObject... medications) throws JSONException {
        // The guest patient is created and stored first, and the account is built on top of it.
        JSONObject account = server.newAccount(guest(server), "ann@example.com", "Secret123!");
        for (JSONObject medication : medications) {
            // Each medication gets a fresh medication_id from the server; JSONObject.put changes
            // the given object and returns it, so the caller's medication gains the id too.
            profile(account).getJSONArray("medications").put(medication.put("medication_id", server.newId()));
        }
        // Storing runs after every medication has been added, so the stored account includes them
        // all.
        store(account);
        return account;
    }

    public static JSONObject profile(JSONObject account) throws JSONException {
        return account.getJSONArray("profiles").getJSONObject(0);
    }

    public static void store(JSONObject account) throws JSONException {
        // This request is never sent: method and path are null and only onResponse is called
        // directly, so the account goes through the same storeAccount handling a response would.
        new ApiRequest<Void>(null) {
            @Override
            protected String getMethod() {
                return null;
            }

            @Override
            protected String getPath() {
                return null;
            }

            @Override
            protected Void onResponse(Context context, SQLiteDatabase db, JSONObject json) throws JSONException {
                storeAccount(context, db, json);
                return null;
            }
        }.onResponse(RuntimeEnvironment.getApplication(), db(), PharmacyServer.accountJson(account));
    }

    public static SQLiteDatabase db() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Runs the main looper until the condition holds, while other threads finish their work (5 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of a 10 ms sleep plus a looper idle, about 5 seconds; the condition
        // is checked before each round, so one that already holds returns without sleeping.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that became true on the last idle still
        // passes.
        assertTrue("condition not met in time", condition.call());
    }
}

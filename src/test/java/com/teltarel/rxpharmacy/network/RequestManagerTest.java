/*
 * Each test starts a local server with a guest patient and reads that patient from the database.
 * sendAcceptedTerms queues one PatientUpdateRequest and polls until either callback sets done. The
 * callbacks store their result in fields, and the tests check those fields together with the
 * patient as stored locally and as held by the server.
 */
package com.teltarel.rxpharmacy.network;

import static com.teltarel.rxpharmacy.TestData.db;
import static com.teltarel.rxpharmacy.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltarel.rxpharmacy.TestData;
import com.android.volley.VolleyError;
import com.teltarel.rxpharmacy.db.RxQueries;
import com.teltarel.rxpharmacy.model.PatientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PharmacyServer;

/** RequestManager's three outcomes, through the patient update. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PharmacyServer server;
    private PatientInfo patientInfo;
    /**
     * Set by both callbacks and polled by sendAcceptedTerms as the sign that the request has
     * ended.
     */
    private boolean done;
    private boolean succeeded;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        server = TestData.startServer();
        TestData.guest(server);
        patientInfo = RxQueries.getPatientInfo(db());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void sendAcceptedTerms() throws Exception {
        // The record is saved before the flag is set, so the stored copy still has terms not
        // accepted; a true value found in the database later can only come from the request's own
        // success handling.
        RxQueries.savePatientInfo(db(), patientInfo);
        patientInfo.setAcceptedTerms(true);
        RequestManager.getInstance().addRequest(context, new PatientUpdateRequest(patientInfo, new RequestCallbacks.RequestCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                // Chained assignment sets both flags to true.
                succeeded = done = true;
            }

            @Override
            public void onFailure(VolleyError e) {
                error = e;
                done = true;
            }
        }));
        waitFor(() -> done);
    }

    @Test
    public void successIsStoredBeforeOnSuccess() throws Exception {
        sendAcceptedTerms();
        assertTrue(succeeded);
        // Read straight after onSuccess ran, so the stored value must already be written by the
        // time the callback fires.
        assertTrue(RxQueries.getPatientInfo(db()).hasAcceptedTerms());
        assertTrue(server.patients.get(patientInfo.getId()).getBoolean("accepted_terms"));
    }

    @Test
    public void httpErrorCarriesItsStatusAndMessage() throws Exception {
        // A wrong token makes the server answer 401 with a message body, which ApiError reads back
        // from the VolleyError.
        patientInfo.setAuthToken("wrong");
        sendAcceptedTerms();
        assertFalse(error instanceof NetworkException);
        assertEquals(401, error.networkResponse.statusCode);
        assertEquals("Invalid auth token", new ApiError(error).getErrorMessage());
        // The failed request leaves the stored record as it was saved, with terms not accepted.
        assertFalse(RxQueries.getPatientInfo(db()).hasAcceptedTerms());
    }

    @Test
    public void noServerIsANetworkException() throws Exception {
        // With the server stopped no response arrives, so the error must be a NetworkException
        // that has no networkResponse.
        server.stop();
        sendAcceptedTerms();
        assertTrue(error instanceof NetworkException);
        assertNull(error.networkResponse);
    }
}

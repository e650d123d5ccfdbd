// Part of the pharmacy's server stand-in (PharmacyServer): guest patients, the patient update and the pharmacy's logo.
package server;

import org.json.JSONObject;

final class PatientRoutes {
    static final String LOGO_PATH = "pharmacy/logo.png";

    static void register(PharmacyServer server) {
        // A new guest patient: id, auth token, the pharmacy's branding and its locations.
        server.route("POST", "/patients", call -> {
            JSONObject patient = server.newPatient();
            JSONObject reply = new JSONObject(patient.toString())
                    .put("pharmacy_name", server.pharmacy.getString("name"))
                    .put("primary_color", server.pharmacy.getString("primary_color"))
                    .put("secondary_color", server.pharmacy.getString("secondary_color"))
                    .put("logo_url", call.baseUrl + LOGO_PATH)
                    .put("locations", server.locations);
            return PharmacyServer.Reply.json(201, reply);
        });

        // The patient's accepted-terms flag.
        server.route("PUT", "/patients/{patientId}", call -> {
            JSONObject patient = call.patient();
            patient.put("accepted_terms", call.body.getBoolean("accepted_terms"));
            return PharmacyServer.Reply.ok(new JSONObject().put("patient_id", patient.getString("patient_id"))
                    .put("accepted_terms", patient.getBoolean("accepted_terms")));
        });

        server.route("GET", "/" + LOGO_PATH, call -> new PharmacyServer.Reply(200, "image/png", server.logo));
    }
}

// Part of the pharmacy's server stand-in (PharmacyServer): adding and removing a medication of a profile of the account.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MedicationRoutes {
    static void register(PharmacyServer server) {
        // A new medication of the profile, {name, dosage} with at least one of them; answers with the account.
        server.route("POST", "/accounts/{accountId}/profiles/{profileId}/medications", call -> {
            JSONObject account = call.account();
            JSONObject profile = profile(account, call.params.get("profileId"));
            String name = call.body.optString("name");
            String dosage = call.body.optString("dosage");
            if (name.isEmpty() && dosage.isEmpty()) {
                throw new PharmacyServer.Status(400, "A name or a dosage is required");
            }
            profile.getJSONArray("medications").put(new JSONObject().put("medication_id", server.newId())
                    .put("profile_id", profile.getString("profile_id")).put("name", name).put("dosage", dosage));
            return PharmacyServer.Reply.ok(PharmacyServer.accountJson(account));
        });

        // Removes the profile's medication; answers with the account.
        server.route("DELETE", "/accounts/{accountId}/profiles/{profileId}/medications/{medicationId}", call -> {
            JSONObject account = call.account();
            JSONArray medications = profile(account, call.params.get("profileId")).getJSONArray("medications");
            for (int i = 0; i < medications.length(); i++) {
                if (medications.getJSONObject(i).getString("medication_id").equals(call.params.get("medicationId"))) {
                    medications.remove(i);
                    return PharmacyServer.Reply.ok(PharmacyServer.accountJson(account));
                }
            }
            throw new PharmacyServer.Status(404, "No such medication");
        });
    }

    private static JSONObject profile(JSONObject account, String id) throws JSONException, PharmacyServer.Status {
        JSONArray profiles = account.getJSONArray("profiles");
        for (int i = 0; i < profiles.length(); i++) {
            if (profiles.getJSONObject(i).getString("profile_id").equals(id)) {
                return profiles.getJSONObject(i);
            }
        }
        throw new PharmacyServer.Status(404, "No such profile");
    }
}

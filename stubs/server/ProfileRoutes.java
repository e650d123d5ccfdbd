// Part of the pharmacy's server stand-in (PharmacyServer): the account's profiles.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileRoutes {
    static void register(PharmacyServer server) {
        // Adds a profile {name, seed (optional, kept with the profile)} to the signed-in account; replies with the account.
        server.route("POST", "/accounts/{accountId}/profiles", call -> {
            JSONObject account = call.account();
            String name = call.body.optString("name").trim();
            if (name.isEmpty()) {
                throw new PharmacyServer.Status(400, "A profile needs a name");
            }
            JSONObject profile = new JSONObject().put("profile_id", server.newId()).put("name", name)
                    .put("medications", new JSONArray());
            if (!call.body.isNull("seed")) {
                profile.put("seed", call.body.getString("seed"));
            }
            account.getJSONArray("profiles").put(profile);
            return PharmacyServer.Reply.ok(PharmacyServer.accountJson(account));
        });
    }
}

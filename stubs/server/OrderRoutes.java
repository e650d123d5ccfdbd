// Part of the pharmacy's server stand-in (PharmacyServer): the orders of each account, and the Java API through
// which the pharmacy (a test) records them.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders live in their account's "orders" array, in the shape the app parses: {order_id, status, created_date,
 * updated_date ("yyyy-MM-ddTHH:mm:ss", UTC), pharmacy_id, reference_number, customer_name, total, delivery_method
 * (0 pick up, 1 delivery), delivery_phone, profiles [{profile_id, profile_name, medication_list [{medication_id,
 * medication_name, prescription_number, refill_successful}]}], pharmacy_address, delivery_address (absent when
 * none): {location_id, street_one, street_two, city, state, zip, country, phone_number}}.
 */
public final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(PharmacyServer server) {
        // The signed-in account's orders.
        server.route("GET", "/accounts/{accountId}/orders", call ->
                PharmacyServer.Reply.ok(new JSONObject().put("orders", call.account().getJSONArray("orders"))));

        // One order of the signed-in account.
        server.route("GET", "/accounts/{accountId}/orders/{orderId}", call -> {
            JSONArray orders = call.account().getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getString("order_id").equals(call.params.get("orderId"))) {
                    return PharmacyServer.Reply.ok(orders.getJSONObject(i));
                }
            }
            throw new PharmacyServer.Status(404, "No such order");
        });
    }

    /**
     * Records a new order of the account, created at the given time, for pick-up at the pharmacy's default
     * location, with no items yet.
     */
    public static JSONObject addOrder(PharmacyServer server, JSONObject account, String createdDate, int status,
            double total) throws JSONException {
        JSONObject location = server.locations.getJSONObject(0);
        JSONObject pharmacyAddress = new JSONObject(location.toString()).put("country", "US");
        pharmacyAddress.remove("hours");
        String id = server.newId();
        JSONObject order = new JSONObject().put("order_id", id).put("status", status)
                .put("created_date", createdDate).put("updated_date", createdDate)
                .put("pharmacy_id", location.getString("location_id")).put("reference_number", "R-" + id)
                .put("customer_name", account.getString("email")).put("total", total).put("delivery_method", 0)
                .put("delivery_phone", location.getString("phone_number")).put("profiles", new JSONArray())
                .put("pharmacy_address", pharmacyAddress);
        account.getJSONArray("orders").put(order);
        return order;
    }

    /**
     * Adds a medication for one of the account's profiles ({profile_id, name}) to the order; filled false marks
     * it unavailable. The profile becomes a recipient of the order on its first medication.
     */
    public static void addItem(PharmacyServer server, JSONObject order, JSONObject profile, String medicationName,
            boolean filled) throws JSONException {
        JSONArray profiles = order.getJSONArray("profiles");
        JSONObject recipient = null;
        for (int i = 0; i < profiles.length(); i++) {
            if (profiles.getJSONObject(i).getString("profile_id").equals(profile.getString("profile_id"))) {
                recipient = profiles.getJSONObject(i);
            }
        }
        if (recipient == null) {
            recipient = new JSONObject().put("profile_id", profile.getString("profile_id"))
                    .put("profile_name", profile.getString("name")).put("medication_list", new JSONArray());
            profiles.put(recipient);
        }
        String id = server.newId();
        recipient.getJSONArray("medication_list").put(new JSONObject().put("medication_id", id)
                .put("medication_name", medicationName).put("prescription_number", "RX" + id)
                .put("refill_successful", filled));
    }

    /**
     * Makes the order a delivery to the given address ({street_one, street_two, city, state, zip}), or to an
     * address not yet known when it is null.
     */
    public static void deliverTo(PharmacyServer server, JSONObject order, JSONObject address) throws JSONException {
        order.put("delivery_method", 1);
        if (address != null) {
            order.put("delivery_address", new JSONObject(address.toString()).put("location_id", server.newId())
                    .put("country", "US"));
        }
    }
}

// Part of the pharmacy's server stand-in (PharmacyServer): sign in, sign up and password reset by e-mail, the
// account's verification codes, the HIPAA document and consent, and registration by phone number.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RegistrationRoutes {
    static final String HIPAA_DOCUMENT_ID = "hipaa-1";

    static void register(PharmacyServer server) {
        // ---- by e-mail ----
        server.route("POST", "/accounts/sign_in", call -> {
            JSONObject patient = call.patient();
            JSONObject account = find(server, "email", call.body.optString("email"));
            if (account == null || !account.getString("password").equals(call.body.optString("password"))) {
                throw new PharmacyServer.Status(401, "The e-mail or password is wrong.");
            }
            patient.put("account_id", account.getString("account_id"));
            return PharmacyServer.Reply.ok(PharmacyServer.accountJson(account));
        });

        // Sign up: the new account gets an e-mail verification code. (A submitted guest refill id is accepted and not used.)
        server.route("POST", "/accounts", call -> {
            JSONObject patient = call.patient();
            String email = call.body.getString("email");
            if (find(server, "email", email) != null) {
                throw new PharmacyServer.Status(409, "An account with this e-mail already exists.");
            }
            JSONObject account = server.newAccount(patient, email, call.body.getString("password"));
            server.issueCode(email);
            return PharmacyServer.Reply.json(201, PharmacyServer.accountJson(account));
        });

        server.route("POST", "/accounts/password_reset", call -> {
            call.patient();
            String email = call.body.optString("email");
            if (find(server, "email", email) == null) {
                throw new PharmacyServer.Status(404, "No account has this e-mail.");
            }
            server.issueCode(email);
            return PharmacyServer.Reply.empty();
        });

        // ---- the signed-in account ----
        // The account takes the device patient's accepted-terms consent.
        server.route("PUT", "/accounts/{accountId}/consent", call -> {
            JSONObject account = call.account();
            account.put("accepted_terms", call.patient().optBoolean("accepted_terms"));
            return PharmacyServer.Reply.empty();
        });

        server.route("GET", "/accounts/{accountId}/hipaa", call -> {
            call.account();
            return PharmacyServer.Reply.ok(new JSONObject().put("document_id", HIPAA_DOCUMENT_ID)
                    .put("title", "HIPAA Authorization")
                    .put("body", "<p>I allow the pharmacy to use and share my health information to fill my "
                            + "prescriptions and to send me reminders.</p>"));
        });

        server.route("POST", "/accounts/{accountId}/hipaa", call -> {
            JSONObject account = call.account();
            if (!HIPAA_DOCUMENT_ID.equals(call.body.optString("document_id"))) {
                throw new PharmacyServer.Status(400, "Unknown document.");
            }
            account.put("hipaa_consent_required", false);
            return PharmacyServer.Reply.ok(PharmacyServer.accountJson(complete(account)));
        });

        // body {contact: "phone" | "email"}
        server.route("POST", "/accounts/{accountId}/verification/resend", call -> {
            server.issueCode(contact(call.account(), call.body));
            return PharmacyServer.Reply.empty();
        });

        // body {contact, code}
        server.route("POST", "/accounts/{accountId}/verification", call -> {
            JSONObject account = call.account();
            if (!call.body.optString("code").equals(server.lastCode(contact(account, call.body)))) {
                throw new PharmacyServer.Status(401, "The code is wrong.");
            }
            account.put("phone".equals(call.body.optString("contact")) ? "phone_verified" : "email_verified", true);
            return PharmacyServer.Reply.ok(PharmacyServer.accountJson(complete(account)));
        });

        // ---- by phone: a registration per number entered; codes go to the number's 10 digits ----
        server.route("POST", "/patients/{patientId}/phone", call -> {
            call.patient();
            String digits = digits(call.body.optString("phone_number"));
            if (digits.length() != 10) {
                throw new PharmacyServer.Status(400, "This is not a valid phone number.");
            }
            JSONObject registration = new JSONObject().put("registration_id", server.newId())
                    .put("phone_number", call.body.getString("phone_number")).put("phone_verified", false);
            registrations(server).put(registration.getString("registration_id"), registration);
            boolean known = find(server, "phone_number", digits) != null;
            if (!known) {
                server.issueCode(digits);
            }
            return PharmacyServer.Reply.ok(new JSONObject().put("registration_id", registration.getString("registration_id"))
                    .put("requires_sign_up", !known).put("requires_log_in", known));
        });

        server.route("POST", "/patients/{patientId}/phone/{registrationId}/verify", call -> {
            JSONObject registration = registration(server, call);
            checkCode(server, registration, call.body.optString("code"));
            registration.put("phone_verified", true);
            return PharmacyServer.Reply.empty();
        });

        server.route("POST", "/patients/{patientId}/phone/{registrationId}/email", call -> {
            JSONObject registration = verified(registration(server, call));
            String email = call.body.getString("email");
            registration.put("email", email);
            if (find(server, "email", email) != null) {
                throw new PharmacyServer.Status(409, "An account with this e-mail already exists.");
            }
            return PharmacyServer.Reply.empty();
        });

        // Create password: the new account has the verified phone; its e-mail gets a verification code.
        server.route("POST", "/patients/{patientId}/phone/{registrationId}/account", call -> {
            JSONObject registration = verified(registration(server, call));
            String email = call.body.getString("email");
            if (find(server, "email", email) != null) {
                throw new PharmacyServer.Status(409, "An account with this e-mail already exists.");
            }
            JSONObject account = server.newAccount(call.patient(), email, call.body.getString("password"))
                    .put("phone_number", registration.getString("phone_number")).put("phone_verified", true);
            server.issueCode(email);
            return PharmacyServer.Reply.json(201, PharmacyServer.accountJson(complete(account)));
        });

        // Enter password: the number's account, else (a new number whose e-mail exists) the e-mail's account,
        // which then takes the verified number.
        server.route("POST", "/patients/{patientId}/phone/{registrationId}/sign_in", call -> {
            JSONObject registration = registration(server, call);
            JSONObject account = account(server, registration);
            if (account == null || !account.getString("password").equals(call.body.optString("password"))) {
                throw new PharmacyServer.Status(401, "The password is wrong.");
            }
            if (registration.getBoolean("phone_verified")) {
                complete(account.put("phone_number", registration.getString("phone_number")).put("phone_verified", true));
            }
            call.patient().put("account_id", account.getString("account_id"));
            return PharmacyServer.Reply.ok(PharmacyServer.accountJson(account));
        });

        // Forgot password and its resend: a reset code to the number.
        server.route("POST", "/patients/{patientId}/phone/{registrationId}/reset", call -> {
            JSONObject registration = registration(server, call);
            if (account(server, registration) == null) {
                throw new PharmacyServer.Status(404, "No account has this phone number.");
            }
            server.issueCode(digits(registration.getString("phone_number")));
            return PharmacyServer.Reply.empty();
        });

        server.route("POST", "/patients/{patientId}/phone/{registrationId}/reset_code", call -> {
            checkCode(server, registration(server, call), call.body.optString("code"));
            return PharmacyServer.Reply.empty();
        });

        // body {password, code}
        server.route("POST", "/patients/{patientId}/phone/{registrationId}/password", call -> {
            JSONObject registration = registration(server, call);
            checkCode(server, registration, call.body.optString("code"));
            JSONObject account = account(server, registration);
            if (account == null) {
                throw new PharmacyServer.Status(404, "No account has this phone number.");
            }
            account.put("password", call.body.getString("password"));
            return PharmacyServer.Reply.empty();
        });
    }

    /** complete: a contact is verified and no HIPAA consent is outstanding. */
    static JSONObject complete(JSONObject account) throws JSONException {
        return account.put("complete", (account.optBoolean("email_verified") || account.optBoolean("phone_verified"))
                && !account.optBoolean("hipaa_consent_required"));
    }

    /** The account whose e-mail equals value, or whose phone number has the digits of value. */
    private static JSONObject find(PharmacyServer server, String field, String value) {
        for (JSONObject account : server.accounts.values()) {
            String own = account.optString(field);
            if (field.equals("email") ? own.equalsIgnoreCase(value) : digits(own).equals(value)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject account(PharmacyServer server, JSONObject registration) {
        JSONObject account = find(server, "phone_number", digits(registration.optString("phone_number")));
        String email = registration.optString("email");
        return account != null || email.isEmpty() ? account : find(server, "email", email);
    }

    private static String contact(JSONObject account, JSONObject body) {
        return "phone".equals(body.optString("contact")) ? digits(account.optString("phone_number")) : account.optString("email");
    }

    private static String digits(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        return digits.length() == 11 && digits.startsWith("1") ? digits.substring(1) : digits;
    }

    private static Map<String, JSONObject> registrations(PharmacyServer server) {
        return server.state("registrations", ConcurrentHashMap::new);
    }

    private static JSONObject registration(PharmacyServer server, PharmacyServer.Call call) throws PharmacyServer.Status {
        call.patient();
        JSONObject registration = registrations(server).get(call.params.get("registrationId"));
        if (registration == null) {
            throw new PharmacyServer.Status(404, "No such registration.");
        }
        return registration;
    }

    private static JSONObject verified(JSONObject registration) throws PharmacyServer.Status {
        if (!registration.optBoolean("phone_verified")) {
            throw new PharmacyServer.Status(401, "The phone number is not verified.");
        }
        return registration;
    }

    private static void checkCode(PharmacyServer server, JSONObject registration, String code) throws PharmacyServer.Status {
        if (!code.equals(server.lastCode(digits(registration.optString("phone_number"))))) {
            throw new PharmacyServer.Status(401, "The code is wrong.");
        }
    }
}

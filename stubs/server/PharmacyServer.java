// Stand-in for the pharmacy's server (the app's backend): in memory, on the JDK's HttpServer, on 127.0.0.1.
// Tests start it in-process (new PharmacyServer().start(port), stop()); run alone: java server.PharmacyServer [port].
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The route table and the data every endpoint shares. Endpoints live in small files of their own
 * (PatientRoutes, ...), each with a static register(PharmacyServer) that calls route(...); the
 * constructor calls each register once.
 */
public class PharmacyServer {
    /** Header that carries the patient's auth token. */
    public static final String AUTH_HEADER = "Auth-Token";

    /** One endpoint: answers a call, or throws Status for an error reply. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** The pharmacy: name, colours. */
    public final JSONObject pharmacy = new JSONObject();
    /** The pharmacy's locations, in the order the app gets them (the first is the default). */
    public final JSONArray locations = new JSONArray();
    /** Patients by id: patient_id, auth_token, accepted_terms (route files may add fields). */
    public final Map<String, JSONObject> patients = new ConcurrentHashMap<>();
    /** Accounts by id: account_id, email, password, phone_number, email_verified, phone_verified,
     *  hipaa_consent_required, complete, profiles [{profile_id, name, medications [{medication_id, profile_id, name,
     *  dosage, refills_left, refill_date, note}]}], orders []. A signed-in patient carries account_id. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    public final byte[] logo;

    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new Random();
    private HttpServer http;

    public PharmacyServer() {
        try {
            pharmacy.put("name", "Cedar Grove Pharmacy").put("primary_color", "#1B6B93").put("secondary_color", "#F0A030");
            locations.put(location("2001", "Cedar Grove Pharmacy - Main Street", "120 Main Street", "Suite 4",
                    "Austin", "TX", "78701", "(512) 555-0142", 30.2672, -97.7431, 8 * 60, 20 * 60));
            locations.put(location("2002", "Cedar Grove Pharmacy - Riverside", "4500 Riverside Drive", "",
                    "Austin", "TX", "78741", "(512) 555-0178", 30.2381, -97.7270, 9 * 60, 18 * 60));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        logo = logoPng(0x1B6B93);
        PatientRoutes.register(this);
        RegistrationRoutes.register(this);
        OrderRoutes.register(this);
        MedicationRoutes.register(this);
        ProfileRoutes.register(this);
    }

    /** A location; opening hours are minutes after midnight, Sunday 10:00-16:00. */
    private static JSONObject location(String id, String name, String streetOne, String streetTwo, String city,
            String state, String zip, String phone, double latitude, double longitude, int open, int close)
            throws JSONException {
        JSONArray hours = new JSONArray();
        for (String day : new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}) {
            hours.put(new JSONObject().put("day", day).put("open", open).put("close", close));
        }
        hours.put(new JSONObject().put("day", "Sunday").put("open", 10 * 60).put("close", 16 * 60));
        return new JSONObject().put("location_id", id).put("name", name).put("street_one", streetOne)
                .put("street_two", streetTwo).put("city", city).put("state", state).put("zip", zip)
                .put("phone_number", phone).put("latitude", latitude).put("longitude", longitude).put("hours", hours);
    }

    /** Adds an endpoint. path segments written {name} match any segment and land in call.params. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Object[] {method, path.split("/"), handler});
    }

    public PharmacyServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::dispatch);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new PharmacyServer().start(port);
        System.out.println("Pharmacy server stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---- Java API for route files and tests ----

    /** Keyed store for data that route files keep (accounts, medications, ...), made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> initial) {
        return (T) state.computeIfAbsent(key, k -> initial.get());
    }

    /** Issues a 6-digit code sent to the given e-mail/phone: prints it (the SMS/e-mail stand-in) and keeps it. */
    public String issueCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        System.out.println("Pharmacy server: code for " + to + ": " + code);
        return code;
    }

    /** The last code issued to the given e-mail/phone, or null. */
    public String lastCode(String to) {
        return codes.get(to);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A new guest patient with a fresh auth token. */
    public JSONObject newPatient() throws JSONException {
        JSONObject patient = new JSONObject().put("patient_id", newId())
                .put("auth_token", UUID.randomUUID().toString()).put("accepted_terms", false);
        patients.put(patient.getString("patient_id"), patient);
        return patient;
    }

    /** A new account of the given patient (who is then signed in to it), with one profile named after the e-mail. */
    public JSONObject newAccount(JSONObject patient, String email, String password) throws JSONException {
        String id = newId();
        JSONObject profile = new JSONObject().put("profile_id", newId()).put("name", email.split("@")[0])
                .put("medications", new JSONArray());
        JSONObject account = new JSONObject().put("account_id", id).put("email", email).put("password", password)
                .put("phone_number", "").put("email_verified", false).put("phone_verified", false)
                .put("hipaa_consent_required", true).put("complete", false)
                .put("profiles", new JSONArray().put(profile)).put("orders", new JSONArray());
        accounts.put(id, account);
        patient.put("account_id", id);
        return account;
    }

    /** The account as the app gets it: everything but the password. */
    public static JSONObject accountJson(JSONObject account) throws JSONException {
        JSONObject json = new JSONObject(account.toString());
        json.remove("password");
        return json;
    }

    public JSONObject patientForToken(String token) {
        for (JSONObject patient : patients.values()) {
            if (patient.optString("auth_token").equals(token)) {
                return patient;
            }
        }
        return null;
    }

    // ---- calls and replies ----

    public static final class Call {
        public final String method;
        public final String path;
        /** The {name} segments of the route's path. */
        public final Map<String, String> params = new HashMap<>();
        public final String token;
        /** The JSON body; empty when none was sent. */
        public final JSONObject body;
        /** http://host:port/ as the client reached it. */
        public final String baseUrl;
        private final PharmacyServer server;

        Call(PharmacyServer server, HttpExchange exchange) throws IOException, JSONException {
            this.server = server;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            token = exchange.getRequestHeaders().getFirst(AUTH_HEADER);
            baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        }

        /** The patient whose token came with the call: 401 when the token is missing or wrong, or
         *  belongs to another patient than the path's {patientId}. */
        public JSONObject patient() throws Status {
            JSONObject patient = token == null ? null : server.patientForToken(token);
            String id = params.get("patientId");
            if (patient == null || (id != null && !id.equals(patient.optString("patient_id")))) {
                throw new Status(401, "Invalid auth token");
            }
            return patient;
        }

        /** The account the token's patient is signed in to: 401 when there is none, or when it is not the
         *  path's {accountId}. */
        public JSONObject account() throws Status {
            JSONObject account = server.accounts.get(patient().optString("account_id"));
            String id = params.get("accountId");
            if (account == null || (id != null && !id.equals(account.optString("account_id")))) {
                throw new Status(401, "Not signed in");
            }
            return account;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(int status, JSONObject json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(JSONObject json) {
            return json(200, json);
        }

        /** 204, no body. */
        public static Reply empty() {
            return new Reply(204, null, null);
        }
    }

    /** An error reply: the status and {"message": message}. */
    public static final class Status extends Exception {
        public final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(new Call(this, exchange));
        } catch (Status e) {
            reply = error(e.code, e.getMessage());
        } catch (JSONException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        if (reply.type != null) {
            exchange.getResponseHeaders().add("Content-Type", reply.type);
        }
        exchange.sendResponseHeaders(reply.status, reply.bytes == null ? -1 : reply.bytes.length);
        if (reply.bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        exchange.close();
    }

    private Reply answer(Call call) throws Exception {
        String[] segments = call.path.split("/");
        for (Object[] route : routes) {
            String[] pattern = (String[]) route[1];
            if (!route[0].equals(call.method) || pattern.length != segments.length) {
                continue;
            }
            call.params.clear();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    call.params.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    match = pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                return ((Handler) route[2]).handle(call);
            }
        }
        throw new Status(404, "No such endpoint: " + call.method + " " + call.path);
    }

    private static Reply error(int status, String message) {
        try {
            return Reply.json(status, new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x48 PNG: a white cross on the given colour, encoded by hand (no image library). */
    static byte[] logoPng(int rgb) {
        int size = 48;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    deflate.write(0);
                    for (int x = 0; x < size; x++) {
                        boolean cross = x >= 8 && x < 40 && y >= 8 && y < 40 && (Math.abs(2 * x - 47) < 12 || Math.abs(2 * y - 47) < 12);
                        int c = cross ? 0xFFFFFF : rgb;
                        deflate.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Login tokens (signed JWTs with the m1-context claim), web-login sessions, OTPs and biometric keys.
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Tokens {

    /** What one issued token stands for. */
    static final class Session {
        String id;
        String custid;
        String type;
        List<String> serviceIds = new ArrayList<>();
        String deviceid;
        boolean keepLoggedIn;
        long expires;
        boolean revoked;
        String token;
    }

    /** An OTP sent to a line. */
    static final class Otp {
        String code;
        long expires;
        int attempts;
        List<Long> requests = new ArrayList<>();
    }

    /** A biometric key and the login it repeats. */
    static final class BioKey {
        String custid;
        String type;
        List<String> serviceIds;
        String deviceid;
    }

    private final Store store;
    private final byte[] secret = new byte[32];
    private final SecureRandom random = new SecureRandom();
    final Map<String, Session> sessions = new HashMap<>();
    /** Web-login session id (cookie m1IdSession) to the m1Id it signed in. */
    final Map<String, String> webSessions = new HashMap<>();
    /** Line id to its pending OTP. */
    final Map<String, Otp> otps = new HashMap<>();
    final Map<String, BioKey> bioKeys = new HashMap<>();
    /** One-login tokens handed out, to the line or customer they were asked for. */
    final Map<String, String> oneLoginTokens = new HashMap<>();

    Tokens(Store store) {
        this.store = store;
        random.nextBytes(secret);
    }

    String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** The token type of a login: corporate customers get theirs, others the kind of login. */
    static String typeFor(JsonObject customer, String kind) {
        if (Store.bool(customer, "corporate")) {
            return Store.bool(customer, "whitelisted") ? "SRVID_CORP_WHITELIST" : "SRVID_CORP_NONWHITELIST";
        }
        return kind;
    }

    /** Issues "Bearer <jwt>" for the customer, covering the given lines. */
    Session issue(JsonObject customer, String type, List<String> serviceIds, String deviceid, boolean keepLoggedIn) {
        Session s = new Session();
        s.id = randomId();
        s.custid = Store.str(customer, "custid");
        s.type = type;
        s.serviceIds.addAll(serviceIds);
        s.deviceid = deviceid;
        s.keepLoggedIn = keepLoggedIn;
        long ttl = store.root.get(keepLoggedIn ? "keepLoggedInTtlSeconds" : "tokenTtlSeconds").getAsLong();
        long now = System.currentTimeMillis();
        s.expires = now + ttl * 1000;

        JsonArray services = new JsonArray();
        for (String id : serviceIds) {
            JsonObject line = store.service(id);
            services.add(Store.of("id", id, "type", Store.str(line, "type"), "name", Store.str(line, "name"),
                    "theme", Store.str(line, "theme"), "salayout", Store.str(line, "salayout"),
                    "activated", Store.bool(line, "activated")));
        }
        JsonObject context = Store.of("deviceid", deviceid, "tokentype", type, "keeploggedin", keepLoggedIn,
                "services", services);
        JsonObject payload = Store.of("sub", Store.str(customer, "loginid"), "custid", s.custid, "jti", s.id,
                "iat", now / 1000, "exp", s.expires / 1000, "m1-context", context.toString());
        String header = b64(Store.of("alg", "HS256", "typ", "JWT").toString().getBytes(StandardCharsets.UTF_8));
        String body = b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        s.token = "Bearer " + header + "." + body + "." + b64(sign(header + "." + body));
        sessions.put(s.id, s);
        return s;
    }

    /** Issues a token for all lines of the customer. */
    Session issueAll(JsonObject customer, String type, String deviceid, boolean keepLoggedIn) {
        List<String> ids = new ArrayList<>();
        for (JsonObject line : Store.objects(customer, "services")) ids.add(Store.str(line, "id"));
        return issue(customer, type, ids, deviceid, keepLoggedIn);
    }

    /**
     * The session of an Authorization value. Answers 401 with the codes the app tells apart:
     * no token is unauthorized_access, a forged, unknown or logged-out one invalid_token, an old
     * one token_expired.
     */
    Session check(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) {
            throw new Api.Failure(401, "unauthorized_access", "Login required");
        }
        Session s = find(authorization);
        if (s == null || s.revoked) throw new Api.Failure(401, "invalid_token", "Invalid token");
        if (System.currentTimeMillis() >= s.expires) throw new Api.Failure(401, "token_expired", "Token expired");
        return s;
    }

    /** The session of a token with a valid signature, whatever its age, or null. */
    Session find(String token) {
        String jwt = token.startsWith("Bearer") ? token.substring(6).trim() : token.trim();
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) return null;
        if (!MessageDigest.isEqual(b64(sign(parts[0] + "." + parts[1])).getBytes(StandardCharsets.UTF_8),
                parts[2].getBytes(StandardCharsets.UTF_8))) return null;
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.getDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return sessions.get(Store.str(payload, "jti"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    void expireAll() {
        long past = System.currentTimeMillis() - 1;
        for (Session s : sessions.values()) s.expires = Math.min(s.expires, past);
    }

    /** Signs a customer in on the web page: a new session id for the m1Id cookie. */
    String webLogin(JsonObject customer) {
        String sid = randomId();
        webSessions.put(sid, Store.str(customer, "m1Id"));
        return sid;
    }

    /** Spends a web-login session; answers the customer it signed in, or fails. */
    JsonObject useWebSession(String m1Id, String m1IdSession) {
        String owner = m1IdSession == null ? null : webSessions.get(m1IdSession);
        if (owner == null || !owner.equals(m1Id)) {
            throw new Api.Failure(401, "invalid_session", "The login session is not valid. Please log in again.");
        }
        webSessions.remove(m1IdSession);
        return store.customerByM1Id(m1Id);
    }

    String newBioKey(Session from, String type) {
        BioKey k = new BioKey();
        k.custid = from.custid;
        k.type = type;
        k.serviceIds = new ArrayList<>(from.serviceIds);
        k.deviceid = from.deviceid;
        String key = b64(sign(randomId()));
        bioKeys.put(key, k);
        return key;
    }

    void unlink(String custid) {
        for (Iterator<BioKey> it = bioKeys.values().iterator(); it.hasNext(); ) {
            if (it.next().custid.equals(custid)) it.remove();
        }
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Standard Base64 with padding, which android.util.Base64.DEFAULT reads (no '-' or '_'). */
    static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}

/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Login and session endpoints: web-login token, step-up, OTP, biometric keys, logout, device
 * registration, one-login tokens, line checks and line aliases.
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import static stubs.selfcare.Store.of;
import static stubs.selfcare.Store.str;

final class SessionRoutes {

    private SessionRoutes() {
    }

    static void register(Api.Routes r) {
        r.open("POST", "v3/adstoken", SessionRoutes::loginToken);
        r.add("POST", "upgtoken", SessionRoutes::upgradeToken);
        r.add("POST", "v1/logout", req -> {
            req.session.revoked = true;
            return JsonNull.INSTANCE;
        });
        r.open("POST", "v2/otp", SessionRoutes::requestOtp);
        r.open("POST", "v2/otptoken", SessionRoutes::otpToken);
        r.add("GET", "v1/biokey", req -> bioAnswer(req.session, req.tokens.newBioKey(req.session, req.session.type), req));
        r.add("GET", "v1/stepupbiokey", req -> {
            if (!str(req.customer(), "m1Id").equals(req.get("m1id"))) throw Api.forbidden("m1id does not match the login");
            return bioAnswer(req.session, req.tokens.newBioKey(req.session, "M1ID"), req);
        });
        r.add("POST", "v1/unlink", req -> {
            req.tokens.unlink(req.session.custid);
            return JsonNull.INSTANCE;
        });
        r.add("POST", "v1/stepupbiologin", SessionRoutes::stepUpBioLogin);
        r.open("POST", "v1/biologin", SessionRoutes::bioLogin);
        r.open("POST", "v1/registerdevice", SessionRoutes::registerDevice);
        r.add("POST", "v2/locationchanged", req -> {
            JsonObject line = req.service("serviceid");
            String country = req.need("countrycode");
            line.addProperty("location", country);
            return new JsonPrimitive(country);
        });
        r.add("GET", "v3/onelogintoken/svc", req -> oneLoginToken(req, str(req.service("serviceid"), "id")));
        r.add("GET", "v3/onelogintoken/cust", req -> oneLoginToken(req, req.session.custid));
        r.add("GET", "v2/onelogintoken", req -> oneLoginToken(req, str(req.service("serviceid"), "id")));
        // Asked before login (OTP screen), so it takes no token.
        r.open("GET", "v1/newstack/status", req -> {
            JsonObject line = req.store.service(req.need("serviceId"));
            if (line == null) throw Api.notFound("No such line");
            return of("isNewStackCustomer", Store.bool(line, "newStack"));
        });
        r.add("GET", "v1/corpusers/whitelist", req -> of("iswhitelist", Store.bool(req.customer(), "whitelisted")));
        r.add("GET", "v1/servicealias", SessionRoutes::aliases);
        r.add("POST", "v1/servicealias", SessionRoutes::setAliases);
    }

    private static JsonElement loginAnswer(Tokens.Session s, JsonObject customer) {
        return of("token", s.token, "loginid", str(customer, "loginid"), "custid", str(customer, "custid"),
                "custidtype", str(customer, "custidtype"));
    }

    /** POST v3/adstoken: the cookies of the login page become a token for all the customer's lines. */
    private static JsonElement loginToken(Api.Req req) {
        JsonObject customer = req.tokens.useWebSession(req.get("m1Id"), req.get("m1IdSession"));
        Tokens.Session s = req.tokens.issueAll(customer, Tokens.typeFor(customer, "M1ID"), req.get("deviceid"),
                req.flag("keeploggedin"));
        return loginAnswer(s, customer);
    }

    /** POST upgtoken: a step-up login on the web page turns the current token into a login token. */
    private static JsonElement upgradeToken(Api.Req req) {
        JsonObject customer = req.tokens.useWebSession(req.get("m1Id"), req.get("m1IdSession"));
        if (customer == null || !str(customer, "custid").equals(req.session.custid)) {
            throw Api.forbidden("The login is of another customer");
        }
        Tokens.Session s = req.tokens.issueAll(customer, "M1ID", req.session.deviceid, req.session.keepLoggedIn);
        return loginAnswer(s, customer);
    }

    /** POST v2/otp: sends a one-time code to the line (printed as the SMS; see SelfCareServer.lastOtp). */
    private static JsonElement requestOtp(Api.Req req) {
        String number = req.need("serviceid");
        JsonObject line = req.store.service(number);
        if (line == null || !str(line, "id").equals(number)) throw Api.notFound("This number is not a line of ours");
        JsonObject customer = req.store.owner(line);
        Tokens.Otp otp = req.tokens.otps.computeIfAbsent(number, k -> new Tokens.Otp());
        long now = System.currentTimeMillis();
        otp.requests.removeIf(t -> t < now - 3600_000L);
        if (otp.requests.size() >= req.store.root.get("otpRequestsPerHour").getAsInt()) {
            throw Api.forbidden("Too many OTP requests. Please try again in an hour.");
        }
        otp.requests.add(now);
        otp.code = req.tokens.digits(6);
        otp.attempts = 0;
        otp.expires = now + req.store.root.get("otpTtlSeconds").getAsLong() * 1000;
        System.out.println("[selfcare] SMS to " + number + ": your one-time password is " + otp.code);
        return of("iscorpuser", Store.bool(customer, "corporate"), "token", req.tokens.randomId(), "serviceid", number,
                "custid", str(customer, "custid"), "custidtype", str(customer, "custidtype"));
    }

    /** POST v2/otptoken: a right code gives a token for that one line. */
    private static JsonElement otpToken(Api.Req req) {
        String number = req.need("serviceid");
        Tokens.Otp otp = req.tokens.otps.get(number);
        if (otp == null || otp.code == null) throw new Api.Failure(400, "otp_not_requested", "Please request an OTP first");
        if (System.currentTimeMillis() >= otp.expires) {
            otp.code = null;
            throw new Api.Failure(400, "otp_expired", "The OTP has expired");
        }
        if (!otp.code.equals(req.get("otp"))) {
            if (++otp.attempts >= 3) otp.code = null;
            throw new Api.Failure(400, "invalid_otp", "The OTP is not correct");
        }
        otp.code = null;
        JsonObject line = req.store.service(number);
        JsonObject customer = req.store.owner(line);
        Tokens.Session s = req.tokens.issue(customer, Tokens.typeFor(customer, "SRVID"), Collections.singletonList(number),
                req.get("deviceid"), req.flag("keeploggedin"));
        return of("iscorpuser", Store.bool(customer, "corporate"), "token", s.token, "serviceid", number,
                "custid", str(customer, "custid"), "custidtype", str(customer, "custidtype"));
    }

    private static JsonElement bioAnswer(Tokens.Session s, String bioKey, Api.Req req) {
        JsonObject customer = req.store.customer(s.custid);
        return of("token", s.token, "m1id", str(customer, "m1Id"), "loginid", str(customer, "loginid"),
                "custid", s.custid, "custidtype", str(customer, "custidtype"), "biokey", bioKey);
    }

    private static Tokens.BioKey spendBioKey(Api.Req req, String custid) {
        String key = req.get("biokey");
        Tokens.BioKey k = req.tokens.bioKeys.get(key);
        if (k == null || (custid != null && !k.custid.equals(custid))) {
            throw new Api.Failure(400, "invalid_biokey", "The biometric key is not valid");
        }
        req.tokens.bioKeys.remove(key);
        return k;
    }

    /** POST v1/stepupbiologin: the fingerprint stands in for the web step-up. */
    private static JsonElement stepUpBioLogin(Api.Req req) {
        Tokens.BioKey k = spendBioKey(req, req.session.custid);
        JsonObject customer = req.customer();
        Tokens.Session s = req.tokens.issueAll(customer, "M1ID", k.deviceid, req.session.keepLoggedIn);
        return bioAnswer(s, req.tokens.newBioKey(s, k.type), req);
    }

    /** POST v1/biologin: key plus the (possibly expired) token it was saved with give a new login. */
    private static JsonElement bioLogin(Api.Req req) {
        Tokens.Session old = req.tokens.find(req.get("token"));
        Tokens.BioKey k = spendBioKey(req, old == null ? "" : old.custid);
        JsonObject customer = req.store.customer(k.custid);
        Tokens.Session s = req.tokens.issue(customer, k.type, k.serviceIds, k.deviceid, old.keepLoggedIn);
        return bioAnswer(s, req.tokens.newBioKey(s, k.type), req);
    }

    private static JsonElement registerDevice(Api.Req req) {
        String id = req.get("deviceid").isEmpty() ? "DEV-" + req.tokens.randomId() : req.get("deviceid");
        JsonObject devices = Store.obj(req.store.root, "devices");
        if (devices == null) {
            devices = new JsonObject();
            req.store.root.add("devices", devices);
        }
        devices.add(id, of("devicetype", req.get("devicetype"), "pushtoken", req.get("pushtoken")));
        return of("deviceid", id);
    }

    private static JsonElement oneLoginToken(Api.Req req, String subject) {
        String token = req.tokens.randomId();
        req.tokens.oneLoginTokens.put(token, subject);
        return of("token", token);
    }

    /** GET v1/servicealias: the aliases of the lines the token covers. */
    private static JsonElement aliases(Api.Req req) {
        JsonObject customer = req.customer();
        JsonArray items = new JsonArray();
        for (JsonObject line : Store.objects(customer, "services")) {
            if (!req.session.serviceIds.contains(str(line, "id"))) continue;
            items.add(of("loginid", str(customer, "loginid"), "alias", str(line, "alias"), "serviceid", str(line, "id")));
        }
        return of("srvAliasItems", items);
    }

    /** POST v1/servicealias: renames lines; every line must be covered by the token and named once. */
    private static JsonElement setAliases(Api.Req req) {
        JsonArray items = req.body.has("setaliasitems") && req.body.get("setaliasitems").isJsonArray()
                ? req.body.getAsJsonArray("setaliasitems") : new JsonArray();
        if (items.size() == 0) throw Api.bad("setaliasitems is required");
        Set<String> named = new HashSet<>();
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            String id = str(item, "serviceid");
            if (!req.session.serviceIds.contains(id)) throw Api.forbidden("Line " + id + " is not covered by this login");
            if (!named.add(id)) throw Api.bad("Line " + id + " is named more than once");
            if (str(item, "alias").trim().length() > 30) throw Api.bad("An alias has at most 30 characters");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            req.store.service(str(item, "serviceid")).addProperty("alias", str(item, "alias").trim());
        }
        return JsonNull.INSTANCE;
    }
}

/*
 * Replacement for the self-care backend (for runs and tests): a small working HTTP server on this
 * machine standing in for the self-care middleware that IMyM1Rest calls, the one-login web page,
 * and the remote config, version and maintenance files. It loads its data set from
 * stubs/selfcare-data.json and really does the work: subscriptions change the line, deletes remove,
 * redemptions spend points, tokens are signed JWTs carrying the m1-context claim and are checked
 * on every call (401 token_expired / invalid_token / unauthorized_access / login_token_required).
 *
 * Use:  SelfCareServer server = SelfCareServer.start(); server.useForApp(); ... server.stop();
 * useForApp() sets the settings mym1.backend.url (MyM1Request) and mym1.web.url (LocaleManager,
 * VersionProperties) to this server.
 */
package stubs.selfcare;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SelfCareServer {

    /** Path of the API root; the base URL the app's Retrofit uses ends here. */
    private static final String API = "/middleware/";

    private final Store store;
    private final Tokens tokens;
    private final WebPages pages;
    private final Api.Routes routes = new Api.Routes();
    private final Set<String> stepUpPaths = new LinkedHashSet<>();
    private final Set<String> downPaths = new LinkedHashSet<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private SelfCareServer(Path dataFile) throws IOException {
        store = new Store(dataFile);
        tokens = new Tokens(store);
        pages = new WebPages(store, tokens);
        stepUpPaths.addAll(Store.strings(store.root, "stepUpPaths"));
        SessionRoutes.register(routes);
        AccountRoutes.register(routes);
        UsageRoutes.register(routes);
        BillRoutes.register(routes);
        InboxRoutes.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "selfcare-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        store.web = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts on 127.0.0.1, a free port, with stubs/selfcare-data.json. */
    public static SelfCareServer start() {
        try {
            SelfCareServer server = new SelfCareServer(Paths.get("stubs/selfcare-data.json"));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The backend base URL (setting mym1.backend.url), ending in "/". */
    public String baseUrl() {
        return store.web + API.substring(1);
    }

    /** The web root (setting mym1.web.url): login page, config, version and maintenance files. */
    public String webUrl() {
        return store.web;
    }

    /** Points the app's settings at this server. */
    public void useForApp() {
        System.setProperty("mym1.backend.url", baseUrl());
        System.setProperty("mym1.web.url", webUrl());
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- driving the backend from a test or run ----

    /**
     * Signs in as the login page does and answers the cookies it sets (m1Id, m1IdSession,
     * rememberMeCookie), or null for a wrong login id or password.
     */
    public Map<String, String> signIn(String loginId, String password) {
        synchronized (store) {
            return pages.cookies(loginId, password, false);
        }
    }

    /** The last OTP sent to a line (what the SMS would carry), or null. */
    public String lastOtp(String serviceId) {
        synchronized (store) {
            Tokens.Otp otp = tokens.otps.get(serviceId);
            return otp == null ? null : otp.code;
        }
    }

    /** Makes every token issued so far expired, so the next call answers 401 token_expired. */
    public void expireTokens() {
        synchronized (store) {
            tokens.expireAll();
        }
    }

    /** Makes an endpoint (pattern as in IMyM1Rest, e.g. "v4/bill") answer 401 login_token_required to non-login tokens. */
    public void requireStepUp(String pattern) {
        synchronized (store) {
            stepUpPaths.add(pattern);
        }
    }

    /** Makes an endpoint (pattern as in IMyM1Rest, e.g. "v1/roamusage") answer 503 service_unavailable, or answer again. */
    public void setDown(String pattern, boolean down) {
        synchronized (store) {
            if (down) {
                downPaths.add(pattern);
            } else {
                downPaths.remove(pattern);
            }
        }
    }

    public void setMaintenance(boolean on, String message) {
        synchronized (store) {
            store.root.add("maintenance", Store.of("maintenance_flag", on, "maintenance_message", message));
        }
    }

    /** Sends a campaign to the customer: its notification (campid, title, feature, param, btntext...) joins the inbox, unread, sent now. */
    public void sendNotification(String custId, JsonObject notification) {
        synchronized (store) {
            JsonObject n = notification.deepCopy();
            n.addProperty("senddate", System.currentTimeMillis());
            n.addProperty("read", false);
            Store.arr(store.customer(custId), "notifications").add(n);
        }
    }

    /** Publishes a new value in the remote config file of a language ("en", "zh"), which is then served as modified now. */
    public void setConfig(String language, String key, String value) {
        synchronized (store) {
            Store.obj(Store.obj(store.root, "config"), language).addProperty(key, value);
            pages.changed("/middleware/configuration_" + language + ".properties");
        }
    }

    /** Publishes the latest app version (version.app.latest.android) in the version file, which is then served as modified now. */
    public void setLatestVersion(String version) {
        synchronized (store) {
            Store.obj(store.root, "version").addProperty("version.app.latest.android", version);
            pages.changed("/middleware/version.properties");
        }
    }

    // ---- reading back what the backend holds ----

    /** A copy of a customer record as the backend now holds it (lines, notifications, points...). */
    public JsonObject customer(String custId) {
        synchronized (store) {
            JsonObject c = store.customer(custId);
            return c == null ? null : c.deepCopy();
        }
    }

    /** A copy of a line record (its VAS, alias, contract, bills, eBill, nominated lines...). */
    public JsonObject line(String serviceId) {
        synchronized (store) {
            JsonObject s = store.service(serviceId);
            return s == null ? null : s.deepCopy();
        }
    }

    /** A copy of a device record (devicetype, pushtoken) as registered (v1/registerdevice), or null. */
    public JsonObject device(String deviceId) {
        synchronized (store) {
            JsonObject d = Store.obj(Store.obj(store.root, "devices"), deviceId);
            return d == null ? null : d.deepCopy();
        }
    }

    public List<String> subscribedVas(String serviceId) {
        synchronized (store) {
            return Store.strings(store.service(serviceId), "vas");
        }
    }

    public String alias(String serviceId) {
        synchronized (store) {
            return Store.str(store.service(serviceId), "alias");
        }
    }

    public List<String> notificationIds(String custId) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (JsonObject n : Store.objects(store.customer(custId), "notifications")) ids.add(Store.str(n, "campid"));
            return ids;
        }
    }

    /** The biometric keys the backend holds for the customer (each is spent by one biometric login). */
    public List<String> bioKeys(String custId) {
        synchronized (store) {
            List<String> keys = new ArrayList<>();
            tokens.bioKeys.forEach((key, k) -> {
                if (k.custid.equals(custId)) keys.add(key);
            });
            return keys;
        }
    }

    /** The line or customer a one-login token was handed out for, or null for a token it never issued. */
    public String oneLoginSubject(String token) {
        synchronized (store) {
            return tokens.oneLoginTokens.get(token);
        }
    }

    public int points(String custId) {
        synchronized (store) {
            return store.points(store.customer(custId));
        }
    }

    /** The reward ids of the customer's redemptions, oldest first. */
    public List<String> redemptionHistory(String custId) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (JsonObject r : Store.objects(store.customer(custId), "redemptions")) ids.add(Store.str(r, "rewardid"));
            return ids;
        }
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = decodeForm(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            if (path.startsWith(API) && !path.endsWith(".properties")) {
                api(ex, method, path.substring(API.length()), query, body);
            } else {
                WebPages.Page page;
                synchronized (store) {
                    page = pages.serve(method, path, query, decodeForm(body));
                }
                ex.getResponseHeaders().putAll(page.headers);
                send(ex, page.status, page.type, page.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope("server_error", String.valueOf(e.getMessage()), null).toString());
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, Map<String, String> query, String body) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            JsonObject json;
            try {
                JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                if (!parsed.isJsonObject()) throw Api.bad("The body must be a JSON object");
                json = parsed.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) {
                throw Api.bad("The body is not JSON");
            }
            Api.Route route = null;
            Map<String, String> vars = null;
            for (Api.Route r : routes.list) {
                vars = r.match(method, path);
                if (vars != null) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw Api.notFound("No endpoint " + method + " " + path);
            synchronized (store) {
                Api.Req req = new Api.Req(store, tokens, vars, query, json,
                        ex.getRequestHeaders().getFirst("Authorization"));
                if (downPaths.contains(route.pattern)) {
                    throw new Api.Failure(503, "service_unavailable", "The service is temporarily unavailable. Please try again.");
                }
                if (route.auth) {
                    req.session = tokens.check(req.authorization);
                    if (stepUpPaths.contains(route.pattern) && !"M1ID".equals(req.session.type)) {
                        throw new Api.Failure(401, "login_token_required", "Please log in with your login ID to continue");
                    }
                }
                answer = envelope("success", "Success", route.handler.handle(req));
            }
        } catch (Api.Failure f) {
            code = f.http;
            answer = envelope(f.code, f.getMessage(), null);
        }
        send(ex, code, "application/json; charset=utf-8", answer.toString());
    }

    private static JsonObject envelope(String code, String description, JsonElement response) {
        JsonObject o = new JsonObject();
        o.add("status", Store.of("code", code, "description", description));
        if (response != null && !(response instanceof JsonNull)) o.add("response", response);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    /** Decodes a query string or form body into a map (last value wins). */
    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty() || raw.trim().startsWith("{")) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}

/*
 * Replacement for the embedded SDK's backend (com.tallenex.customerconnectsdk.webservice), for runs and
 * tests: a small HTTP server on 127.0.0.1 that issues OAuth tokens, answers the SDK's calls and keeps what
 * it is sent so a run can read it back. Its baseUrl() goes into the system property tallenex.sdk.base.url.
 * The speed-test files are served by SpeedTestFiles on the same port.
 */
package stubs.sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Answers use the names the SDK's response classes read: ApiResponse {success}, ConfigResponse {success,
 * configValues: [KeyedValue {key, intValue|doubleValue|boolValue|stringValue}]}, TimeResponse {success,
 * serverTime}, TokenResponse {access_token, refresh_token, expires_in, token_type, error,
 * error_description}. Every call but the token and health-check ones needs a live bearer token, otherwise
 * 401 invalid_token.
 */
public final class SdkServer {
    private static final Pattern INSTALLATION_PATH = Pattern.compile("/tallenex/v2\\.0/installations/([^/]+)/(details|nps)");
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    /** One request body the server accepted, with who sent it. */
    public static final class Received {
        public final String username;
        public final String instanceId;
        public final JsonElement body;

        Received(String username, String instanceId, JsonElement body) {
            this.username = username;
            this.instanceId = instanceId;
            this.body = body;
        }
    }

    private static final class Account {
        final String clientId, clientSecret, username, password;

        Account(String clientId, String clientSecret, String username, String password) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.username = username;
            this.password = password;
        }
    }

    private static final class Grant {
        final Account account;
        volatile long expiresAt;

        Grant(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final SpeedTestFiles speedTest;

    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();

    private final Map<String, Object> configuration = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile long clockOffsetMillis;
    private volatile boolean healthy = true;

    private final List<String> tokenGrants = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> configRequests = new CopyOnWriteArrayList<>();
    private final List<Received> kciRegistrations = new CopyOnWriteArrayList<>();
    private final List<Received> installationDetails = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> installations = new ConcurrentHashMap<>();
    private final List<Received> tests = new CopyOnWriteArrayList<>();
    private final List<Received> heartbeats = new CopyOnWriteArrayList<>();
    private final List<Received> npsSubmissions = new CopyOnWriteArrayList<>();

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        speedTest = new SpeedTestFiles();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For example "http://127.0.0.1:41234/"; the SDK appends its paths to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- settings a test or run changes ----

    /** Registers the client (cn, cp) and user (un, up) that the SDK's API key carries. */
    public void addAccount(String clientId, String clientSecret, String username, String password) {
        accounts.add(new Account(clientId, clientSecret, username, password));
    }

    /** Every access token issued so far stops working; refresh tokens stay valid. */
    public void expireTokens() {
        for (Grant grant : accessTokens.values()) grant.expiresAt = 0;
    }

    /** A value returned by device_configurations under its key; null removes the key. */
    public void setConfiguration(String key, Object value) {
        if (value == null) configuration.remove(key); else configuration.put(key, value);
    }

    /** Server time = this machine's clock + offset. */
    public void setClockOffsetMillis(long offset) {
        clockOffsetMillis = offset;
    }

    private long serverTime() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** When false, the health check answers 503. */
    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    // ---- what the server received ----

    /** Grant types of the tokens issued, in order ("password", "refresh_token"). */
    public List<String> tokenGrants() { return new ArrayList<>(tokenGrants); }
    /** Query parameters of each device_configurations request. */
    public List<Map<String, String>> configRequests() { return new ArrayList<>(configRequests); }
    public List<Received> kciRegistrations() { return new ArrayList<>(kciRegistrations); }
    public List<Received> installationDetails() { return new ArrayList<>(installationDetails); }
    /** The installation's details, name to value, merged over all updates; empty if none. */
    public Map<String, String> installation(String instanceId) {
        Map<String, String> details = installations.get(instanceId);
        if (details == null) return Collections.emptyMap();
        synchronized (details) {
            return new LinkedHashMap<>(details);
        }
    }
    /** Uploaded tests (POST tallenex/v2.0/tests), decompressed and parsed. */
    public List<Received> tests() { return new ArrayList<>(tests); }
    public List<Received> heartbeats() { return new ArrayList<>(heartbeats); }
    public List<Received> npsSubmissions() { return new ArrayList<>(npsSubmissions); }

    /** The speed-test server URL (its upload.php), for the speedtestAddress configuration value. */
    public String speedTestUrl() { return baseUrl() + SpeedTestFiles.DIR + "upload.php"; }
    public long downloadedBytes() { return speedTest.downloadedBytes(); }
    public long uploadedBytes() { return speedTest.uploadedBytes(); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (speedTest.handles(path)) {
                speedTest.handle(ex, path);
            } else if ("/tallenex/oauth/token".equals(path)) {
                if (isMethod(ex, "POST")) token(ex, parseQuery(readForm(ex)));
            } else if ("/tallenex/v1.0/healthcheck".equals(path)) {
                if (isMethod(ex, "GET")) sendJson(ex, healthy ? 200 : 503, success(healthy));
            } else if (path.startsWith("/tallenex/")) {
                Grant grant = authorize(ex);
                if (grant == null) {
                    sendJson(ex, 401, error("invalid_token", "Access token expired or unknown"));
                } else {
                    call(ex, path, grant.account);
                }
            } else {
                sendJson(ex, 404, error("not_found", path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error("server_error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void call(HttpExchange ex, String path, Account account) throws IOException {
        Matcher installation = INSTALLATION_PATH.matcher(path);
        switch (path) {
            case "/tallenex/v2.0/device_configurations":
                if (isMethod(ex, "GET")) deviceConfigurations(ex);
                return;
            case "/tallenex/v2.0/system/time":
                if (isMethod(ex, "GET")) {
                    JsonObject time = success(true);
                    time.addProperty("serverTime", serverTime());
                    sendJson(ex, 200, time);
                }
                return;
            case "/tallenex/v2.0/resolve/kci_registration":
                if (isMethod(ex, "PUT")) kciRegistration(ex, account);
                return;
            case "/tallenex/v2.0/tests":
                store(ex, account, null, tests);
                return;
            case "/tallenex/v2.0/healthcheck/customerheartbeat":
                store(ex, account, null, heartbeats);
                return;
            case "/tallenex/v2.0/resolve/issues":
                if (isMethod(ex, "POST") && readJson(ex) != null) sendJson(ex, 200, success(true));
                return;
            default:
                if (!installation.matches()) {
                    sendJson(ex, 404, error("not_found", path));
                } else if ("nps".equals(installation.group(2))) {
                    store(ex, account, installation.group(1), npsSubmissions);
                } else {
                    Received details = store(ex, account, installation.group(1), installationDetails);
                    if (details != null) mergeInstallationDetails(details);
                }
        }
    }

    /** Password and refresh-token grants; the client is checked on both through Basic auth. */
    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String[] client = basicCredentials(ex.getRequestHeaders().getFirst("Authorization"));
        if (client == null || accounts.stream().noneMatch(a -> a.clientId.equals(client[0]) && a.clientSecret.equals(client[1]))) {
            sendJson(ex, 401, error("invalid_client", "Bad client credentials"));
            return;
        }
        String grantType = form.get("grant_type");
        Account account = null;
        if ("password".equals(grantType)) {
            for (Account a : accounts) {
                if (a.clientId.equals(client[0]) && a.clientSecret.equals(client[1])
                        && a.username.equals(form.get("username")) && a.password.equals(form.get("password"))) {
                    account = a;
                }
            }
        } else if ("refresh_token".equals(grantType)) {
            String refreshToken = form.get("refresh_token");
            Account owner = refreshToken == null ? null : refreshTokens.get(refreshToken);
            if (owner != null && owner.clientId.equals(client[0])) {
                refreshTokens.remove(refreshToken);
                account = owner;
            }
        } else {
            sendJson(ex, 400, error("unsupported_grant_type", "Unsupported grant type: " + grantType));
            return;
        }
        if (account == null) {
            sendJson(ex, 400, error("invalid_grant", "Bad credentials"));
            return;
        }
        String accessToken = newToken();
        String refreshToken = newToken();
        accessTokens.put(accessToken, new Grant(account, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L));
        refreshTokens.put(refreshToken, account);
        tokenGrants.add(grantType);

        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", refreshToken);
        token.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        sendJson(ex, 200, token);
    }

    private Grant authorize(HttpExchange ex) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Grant grant = accessTokens.get(authorization.substring("Bearer ".length()).trim());
        return grant != null && grant.expiresAt > System.currentTimeMillis() ? grant : null;
    }

    private void deviceConfigurations(HttpExchange ex) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        configRequests.add(query);
        if (query.get("deviceType") == null) {
            sendJson(ex, 400, error("invalid_request", "deviceType is required"));
            return;
        }
        JsonArray values = new JsonArray();
        synchronized (configuration) {
            for (Map.Entry<String, Object> entry : configuration.entrySet()) {
                JsonObject keyed = new JsonObject();
                keyed.addProperty("key", entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    keyed.addProperty("boolValue", (Boolean) value);
                } else if (value instanceof Double || value instanceof Float) {
                    keyed.addProperty("doubleValue", (Number) value);
                } else if (value instanceof Number) {
                    keyed.addProperty("intValue", (Number) value);
                } else {
                    keyed.addProperty("stringValue", String.valueOf(value));
                }
                values.add(keyed);
            }
        }
        JsonObject response = success(true);
        response.add("configValues", values);
        sendJson(ex, 200, response);
    }

    private void kciRegistration(HttpExchange ex, Account account) throws IOException {
        JsonElement body = readJson(ex);
        if (body == null) return;
        String token = member(body, "registrationToken");
        String instanceId = member(body, "instanceId");
        if (token == null || instanceId == null) {
            sendJson(ex, 400, error("invalid_request", "registrationToken and instanceId are required"));
            return;
        }
        kciRegistrations.add(received(ex, account, null, body));
        sendJson(ex, 200, success(true));
    }

    /** Accepts a POST body (gzip or plain JSON), keeps it in the list and answers success. */
    private Received store(HttpExchange ex, Account account, String instanceId, List<Received> into) throws IOException {
        if (!isMethod(ex, "POST")) return null;
        JsonElement body = readJson(ex);
        if (body == null) return null;
        Received received = received(ex, account, instanceId, body);
        into.add(received);
        sendJson(ex, 200, success(true));
        return received;
    }

    private void mergeInstallationDetails(Received details) {
        Map<String, String> merged = installations.computeIfAbsent(details.instanceId,
                k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        JsonElement params = details.body.isJsonObject() ? details.body.getAsJsonObject().get("params") : null;
        if (params != null && params.isJsonArray()) {
            for (JsonElement param : params.getAsJsonArray()) {
                String name = member(param, "name");
                String value = member(param, "value");
                if (name != null && value != null) merged.put(name, value);
            }
        }
    }

    private Received received(HttpExchange ex, Account account, String instanceId, JsonElement body) {
        String id = instanceId != null ? instanceId : ex.getRequestHeaders().getFirst("instanceId");
        return new Received(account.username, id, body);
    }

    /** The body as JSON, un-gzipped when sent so; answers 400 and returns null when it is not JSON. */
    private JsonElement readJson(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        try {
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    bytes = in.readAllBytes();
                }
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            return text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        } catch (IOException | JsonParseException e) {
            sendJson(ex, 400, error("invalid_request", "Body is not JSON: " + e.getMessage()));
            return null;
        }
    }

    /** The token endpoint's parameters, read from a form body only, never from the query. */
    private static String readForm(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) return null;
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String member(JsonElement element, String name) {
        if (element == null || !element.isJsonObject()) return null;
        JsonElement value = element.getAsJsonObject().get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private boolean isMethod(HttpExchange ex, String method) throws IOException {
        if (method.equals(ex.getRequestMethod())) return true;
        sendJson(ex, 405, error("method_not_allowed", ex.getRequestMethod()));
        return false;
    }

    private static String[] basicCredentials(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static JsonObject success(boolean success) {
        JsonObject object = new JsonObject();
        object.addProperty("success", success);
        return object;
    }

    private static JsonObject error(String error, String description) {
        JsonObject object = new JsonObject();
        object.addProperty("error", error);
        object.addProperty("error_description", description);
        return object;
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

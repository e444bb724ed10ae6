/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Holds the data set loaded from stubs/selfcare-data.json and every change the endpoints make to it.
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The data set as a Gson tree. Endpoints read and change it under the server's lock.
 */
final class Store {

    final JsonObject root;
    /** Root web address of the server, put in place of "${web}" in served values. */
    String web = "";
    private final AtomicLong sequence = new AtomicLong(1000);
    private static final java.util.regex.Pattern RELATIVE_DATE = java.util.regex.Pattern.compile("\\$\\{now([+-]\\d+)d\\}");

    Store(Path file) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        resolveDates(root, System.currentTimeMillis());
    }

    /** Turns each value "${now+Nd}" / "${now-Nd}" of the data set into epoch ms, N days from the start. */
    private static void resolveDates(JsonElement e, long now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Long date = relativeDate(a.get(i), now);
                if (date != null) a.set(i, new JsonPrimitive(date));
                else resolveDates(a.get(i), now);
            }
        } else if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                Long date = relativeDate(entry.getValue(), now);
                if (date != null) entry.setValue(new JsonPrimitive(date));
                else resolveDates(entry.getValue(), now);
            }
        }
    }

    private static Long relativeDate(JsonElement e, long now) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return null;
        java.util.regex.Matcher m = RELATIVE_DATE.matcher(e.getAsString());
        return m.matches() ? now + Long.parseLong(m.group(1).replace("+", "")) * 24L * 3600 * 1000 : null;
    }

    /** A new number for references (case ids, transaction refs, order ids). */
    long next() {
        return sequence.incrementAndGet();
    }

    List<JsonObject> customers() {
        return objects(root, "customers");
    }

    JsonObject customer(String custid) {
        for (JsonObject c : customers()) {
            if (str(c, "custid").equals(custid)) return c;
        }
        return null;
    }

    JsonObject customerByLogin(String loginid) {
        for (JsonObject c : customers()) {
            if (str(c, "loginid").equalsIgnoreCase(loginid == null ? "" : loginid.trim())) return c;
        }
        return null;
    }

    JsonObject customerByM1Id(String m1Id) {
        for (JsonObject c : customers()) {
            if (str(c, "m1Id").equals(m1Id)) return c;
        }
        return null;
    }

    /** The service whose id or account number is the given value, of any customer. */
    JsonObject service(String idOrAcct) {
        if (idOrAcct == null || idOrAcct.isEmpty()) return null;
        for (JsonObject c : customers()) {
            for (JsonObject s : objects(c, "services")) {
                if (str(s, "id").equals(idOrAcct) || str(s, "acctno").equals(idOrAcct)) return s;
            }
        }
        return null;
    }

    JsonObject owner(JsonObject service) {
        for (JsonObject c : customers()) {
            if (objects(c, "services").contains(service)) return c;
        }
        return null;
    }

    /** The catalogue entry of a VAS, or null. */
    JsonObject vas(String vasId) {
        for (JsonObject g : objects(root, "vasCatalogue")) {
            for (JsonObject v : objects(g, "vases")) {
                if (str(v, "vasId").equals(vasId)) return v;
            }
        }
        return null;
    }

    JsonObject groupOf(String vasId) {
        for (JsonObject g : objects(root, "vasCatalogue")) {
            for (JsonObject v : objects(g, "vases")) {
                if (str(v, "vasId").equals(vasId)) return g;
            }
        }
        return null;
    }

    /** The points of a customer: the balance left on its point accounts. */
    int points(JsonObject customer) {
        int sum = 0;
        for (JsonObject item : objects(customer, "sunperkItems")) sum += item.get("balance").getAsInt();
        return sum;
    }

    /** A deep copy of a value with "${web}" replaced by this server's root address. */
    JsonElement served(JsonElement value) {
        if (value == null) return JsonNull.INSTANCE;
        return JsonParser.parseString(value.toString().replace("${web}", web));
    }

    String served(String value) {
        return value == null ? null : value.replace("${web}", web);
    }

    // ---- small JSON helpers used by every route file ----

    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    /** The array under key, created empty when missing, so callers can add to it. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o == null || o.get(key) == null || !o.get(key).isJsonArray()) return list;
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o == null || o.get(key) == null || !o.get(key).isJsonArray()) return list;
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    static boolean contains(JsonArray a, String value) {
        return a.contains(new JsonPrimitive(value));
    }

    static JsonObject of(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}

/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Usage endpoints: local usage, data usage alert, data boost, roaming usage and data roaming charges.
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static stubs.selfcare.Store.bool;
import static stubs.selfcare.Store.obj;
import static stubs.selfcare.Store.of;
import static stubs.selfcare.Store.str;

final class UsageRoutes {

    private UsageRoutes() {
    }

    static void register(Api.Routes r) {
        r.add("GET", "v2/usage", UsageRoutes::usage);
        r.add("GET", "v1/localusage", req -> {
            JsonObject line = req.service("serviceid");
            JsonObject local = req.store.served(line.get("localusage")).getAsJsonObject();
            return of("currdate", System.currentTimeMillis(), "voice", local.get("voice"), "sms", local.get("sms"),
                    "serviceid", str(line, "id"));
        });
        r.add("GET", "v1/datausagealert", req -> alert(req.service("serviceid")));
        r.add("PUT", "v1/datausagealert", req -> {
            JsonObject line = req.service("serviceid");
            JsonObject a = obj(line, "dataAlert");
            boolean enable = req.flag("enabled");
            if (enable != bool(a, "enabled")) a.addProperty("orderid", enable ? "ORD-" + req.store.next() : null);
            a.addProperty("enabled", enable);
            return alert(line);
        });
        r.add("GET", "v1/booststatus", req -> req.store.served(req.service("serviceid").get("boost")));
        r.add("POST", "v1/databoost", req -> {
            JsonObject boost = obj(req.service("serviceid"), "boost");
            if (!bool(boost, "eligible")) throw Api.forbidden("The line cannot be boosted");
            boolean on = req.flag("activated");
            boost.addProperty("activated", on);
            boost.addProperty("boosted_usage_bytes", on ? 2 * boost.get("basic_usage_bytes").getAsDouble() : 0);
            return boost.deepCopy();
        });
        r.add("GET", "v1/roamusage", UsageRoutes::roaming);
        r.add("GET", "v1/drchargeamt", req -> req.store.served(req.service("serviceid").get("dataRoamCharge")));
        r.add("POST", "v1/resetdrc", req -> {
            JsonObject drc = obj(obj(req.service("serviceid"), "dataRoamCharge"), "drc");
            drc.addProperty("drcamt", "0.00");
            drc.addProperty("startdate", System.currentTimeMillis());
            return JsonNull.INSTANCE;
        });
    }

    private static JsonElement alert(JsonObject line) {
        JsonObject a = obj(line, "dataAlert");
        return of("serviceid", str(line, "id"), "orderid", a.get("orderid"), "enabled", bool(a, "enabled"));
    }

    /** GET v2/usage: the line's usage in its current bill cycle, which starts on the line's cycle day. */
    private static JsonElement usage(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject result = req.store.served(line.get("usage")).getAsJsonObject();
        Calendar start = Calendar.getInstance();
        int day = line.get("cycleDay").getAsInt();
        if (start.get(Calendar.DAY_OF_MONTH) < day) start.add(Calendar.MONTH, -1);
        start.set(Calendar.DAY_OF_MONTH, Math.min(day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        JsonObject u = obj(result, "usage");
        if (u != null) {
            u.addProperty("bc_start", format.format(start.getTime()));
            u.addProperty("end_date", format.format(end.getTime()));
        }
        return of("currdate", System.currentTimeMillis(), "result", result);
    }

    /** GET v1/roamusage: the per-country usage and its totals. */
    private static JsonElement roaming(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject roam = req.store.served(line.get("roaming")).getAsJsonObject();
        JsonObject summary = of("data", (double) total(roam.getAsJsonArray("roamingdata")),
                "sms", (int) (total(obj(roam, "roamingsms").getAsJsonArray("incoming")) + total(obj(roam, "roamingsms").getAsJsonArray("outgoing"))),
                "voice", (int) (total(obj(roam, "roamingvoice").getAsJsonArray("incoming")) + total(obj(roam, "roamingvoice").getAsJsonArray("outgoing"))));
        return of("serviceid", str(line, "id"), "roamingsms", roam.get("roamingsms"), "roamingvoice", roam.get("roamingvoice"),
                "summary", summary, "roamingdata", roam.get("roamingdata"));
    }

    private static long total(JsonArray items) {
        long sum = 0;
        for (JsonElement e : items) sum += e.getAsJsonObject().get("used").getAsLong();
        return sum;
    }
}

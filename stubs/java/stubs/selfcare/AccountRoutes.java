/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Account endpoints: plan, benefits, VAS catalogue and (un)subscription, offers, contract and
 * recontract, early termination, CIS PDF, multi-service saver, free-call lines, SIM, vouchers.
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.regex.Pattern;

import static stubs.selfcare.Store.arr;
import static stubs.selfcare.Store.bool;
import static stubs.selfcare.Store.obj;
import static stubs.selfcare.Store.of;
import static stubs.selfcare.Store.str;

final class AccountRoutes {

    private static final long DAY = 24L * 3600 * 1000;
    private static final Pattern LOCAL_NUMBER = Pattern.compile("^[689][0-9]{7}$");

    private AccountRoutes() {
    }

    static void register(Api.Routes r) {
        r.add("GET", "v2/planname", req -> req.store.served(req.service("serviceid").get("plan")));
        r.add("GET", "v1/benefits", req -> {
            JsonObject line = req.service("serviceid");
            return of("benefits", str(line, "benefits"), "enddate", line.get("benefitsEnd"));
        });
        r.add("GET", "v2/vas", AccountRoutes::vasGroups);
        r.add("POST", "v1/subscribe", req -> subscribe(req, false));
        r.add("POST", "v1/vascis", req -> subscribe(req, true));
        r.add("POST", "v1/unsubscribe", AccountRoutes::unsubscribe);
        r.add("GET", "v1/realtimeoffer", req -> {
            JsonObject line = req.service("serviceid");
            for (String vasId : Store.strings(line, "offers")) {
                if (!Store.contains(arr(line, "vas"), vasId)) return of("vasid", vasId);
            }
            return of("vasid", null);
        });
        r.add("POST", "v1/offer", req -> {
            JsonArray offers = arr(req.service("serviceid"), "offers");
            if (offers.size() == 0) throw Api.notFound("No offer for this line");
            offers.remove(0);
            return JsonNull.INSTANCE;
        });
        r.add("GET", "v1/etc", req -> of("etc", String.format("%.2f", earlyTermination(req.store, req.service("serviceid"), req.get("vasid")))));
        r.add("GET", "v2/cispdf", AccountRoutes::cisPdf);
        r.add("GET", "v1/cori/status", req -> {
            JsonObject line = req.service("serviceId");
            return of("serviceId", Long.parseLong(str(line, "id")), "cori", bool(line, "cori"));
        });
        r.add("POST", "v1/contractautorenewal", AccountRoutes::autoRenewal);
        r.add("POST", "v1/toggleautorenewal", AccountRoutes::toggleAutoRenewal);
        r.add("GET", "v1/contractexpirydate", req -> of("expirydate", contract(req.service("serviceid")).get("expirydate")));
        r.add("GET", "v1/recontracteligibility", AccountRoutes::recontract);
        r.add("GET", "v1/ercwaiver", req -> of("custvoucherlist", req.store.served(req.customer().get("ercVouchers"))));
        r.add("GET", "v1/mssnominatedlines", AccountRoutes::mssLines);
        r.add("POST", "v1/mssnominatedlines", AccountRoutes::addMssLines);
        r.add("DELETE", "v1/mssnominatedlines", AccountRoutes::removeMssLine);
        r.add("POST", "v1/primarynumber", AccountRoutes::primaryNumber);
        r.add("GET", "v1/nominatedline", req -> {
            JsonObject line = req.service("serviceid");
            JsonObject n = nominated(line);
            return of("serviceid", str(line, "id"), "vasid", str(n, "vasid"), "nominatelines", req.store.served(n.get("lines")));
        });
        r.add("POST", "v1/validatenominatedline/{serviceid}", req -> of("validatenominatelines", validate(req, req.service("serviceid"))));
        r.add("POST", "v1/nominatedline/{serviceid}", AccountRoutes::addNominated);
        r.add("DELETE", "v1/nominatedline/{serviceid}", AccountRoutes::removeNominated);
        r.add("GET", "v1/sunriservoucher", req -> {
            JsonObject line = req.service("serviceid");
            JsonObject s = obj(line, "sunriser");
            return of("sunrisereligible", bool(s, "eligible"), "sunriserVouchers", req.store.served(s.get("vouchers")),
                    "serviceid", str(line, "id"));
        });
        r.add("GET", "v1/simstatus", req -> of("activated", bool(req.service("serviceid"), "activated")));
        r.add("GET", "v1/esim/status", req -> of("has_esim", bool(req.service("serviceid"), "esim")));
        r.add("GET", "v1/billingaddr", req -> of("billingaddr", str(req.service("serviceid"), "billingaddr")));
    }

    /** GET v2/vas: the catalogue groups of the asked type that fit the line, marked with what it holds. */
    private static JsonElement vasGroups(Api.Req req) {
        JsonObject line = req.service("serviceid");
        String type = req.get("vastype").isEmpty() ? "VAS" : req.get("vastype");
        JsonArray held = arr(line, "vas");
        JsonArray groups = new JsonArray();
        for (JsonObject g : Store.objects(req.store.root, "vasCatalogue")) {
            if (!str(g, "vasType").equalsIgnoreCase(type) || !Store.strings(g, "serviceTypes").contains(str(line, "type"))) continue;
            JsonObject group = req.store.served(g).getAsJsonObject();
            group.remove("serviceTypes");
            for (JsonElement e : group.getAsJsonArray("vases")) {
                JsonObject v = e.getAsJsonObject();
                v.addProperty("groupId", str(g, "groupId"));
                v.addProperty("groupName", str(g, "groupName"));
                v.addProperty("isSubscribed", Store.contains(held, str(v, "vasId")));
                // The app reads these two as JSON text inside a string.
                for (String k : new String[]{"subscribe", "unsubscribe"}) {
                    if (v.has(k) && v.get(k).isJsonObject()) v.addProperty(k, v.get(k).toString());
                }
            }
            groups.add(group);
        }
        return of("vasGroups", groups);
    }

    private static JsonObject catalogueVas(Api.Req req, JsonObject line) {
        String vasId = req.need("vasid");
        JsonObject vas = req.store.vas(vasId);
        if (vas == null) throw Api.notFound("No such VAS: " + vasId);
        if (!Store.strings(req.store.groupOf(vasId), "serviceTypes").contains(str(line, "type"))) {
            throw Api.bad(str(vas, "vasName") + " is not offered for this line");
        }
        return vas;
    }

    /** POST v1/subscribe and v1/vascis: adds the VAS to the line. */
    private static JsonElement subscribe(Api.Req req, boolean withCis) {
        JsonObject line = req.service("serviceid");
        JsonObject vas = catalogueVas(req, line);
        JsonArray held = arr(line, "vas");
        if (Store.contains(held, str(vas, "vasId"))) throw Api.duplicate(str(vas, "vasName") + " is already subscribed");
        JsonObject rules = obj(vas, "subscribe");
        if (bool(rules, "reqEmail") && !req.get("email").contains("@")) throw Api.bad("A valid email is required");
        if (bool(rules, "reqPhoneNo") && !LOCAL_NUMBER.matcher(req.get("phoneno")).matches()) throw Api.bad("A valid phone number is required");
        if (withCis) {
            JsonArray issued = arr(req.store.root, "issuedCis");
            if (!Store.contains(issued, req.get("filepath"))) throw Api.bad("The contract summary was not issued for this request");
        }
        held.add(str(vas, "vasId"));
        return JsonNull.INSTANCE;
    }

    /** POST v1/unsubscribe: removes the VAS from the line; a contract package ends the contract. */
    private static JsonElement unsubscribe(Api.Req req) {
        JsonObject line = req.service("serviceid");
        String vasId = req.need("vasid");
        JsonArray held = arr(line, "vas");
        if (!held.remove(new JsonPrimitive(vasId))) throw Api.notFound("The line does not hold " + vasId);
        JsonObject contract = obj(line, "contract");
        if (contract != null && str(contract, "vasPackageId").equals(vasId)) {
            contract.addProperty("autoRenewalEnabled", false);
            contract.addProperty("cancelledOn", System.currentTimeMillis());
        }
        return JsonNull.INSTANCE;
    }

    private static JsonObject contract(JsonObject line) {
        JsonObject c = obj(line, "contract");
        if (c == null) throw Api.notFound("The line has no contract");
        return c;
    }

    private static boolean activeContract(JsonObject line) {
        JsonObject c = obj(line, "contract");
        return c != null && Store.contains(arr(line, "vas"), str(c, "vasPackageId"))
                && c.get("expirydate").getAsLong() > System.currentTimeMillis();
    }

    /**
     * The early termination charge of ending the VAS now: its fixed charge, or for the contract
     * package whole months left times the monthly charge.
     */
    private static double earlyTermination(Store store, JsonObject line, String vasId) {
        JsonObject vas = Store.contains(arr(line, "vas"), vasId) ? store.vas(vasId) : null;
        JsonObject rules = vas == null ? null : obj(vas, "unsubscribe");
        if (rules != null && rules.has("etcAmount")) return rules.get("etcAmount").getAsDouble();
        JsonObject c = obj(line, "contract");
        if (c == null || !str(c, "vasPackageId").equals(vasId) || !activeContract(line)) return 0;
        long left = c.get("expirydate").getAsLong() - System.currentTimeMillis();
        long months = (left + 30 * DAY - 1) / (30 * DAY);
        return months * c.get("etcPerMonth").getAsDouble();
    }

    private static JsonElement autoRenewal(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject c = obj(line, "contract");
        boolean active = activeContract(line);
        return of("hasAutoRenewalContract", active, "autoRenewalEnabled", active && bool(c, "autoRenewalEnabled"),
                "cancelContractEnabled", active && bool(c, "cancelContractEnabled"),
                "vasPackageId", c == null ? null : str(c, "vasPackageId"),
                "productComponentRefId", c == null ? null : str(c, "productComponentRefId"));
    }

    private static JsonElement toggleAutoRenewal(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject c = contract(line);
        if (!activeContract(line)) throw Api.bad("The contract is no longer active");
        if (!str(c, "productComponentRefId").equals(req.get("productcomponentrefid"))) throw Api.bad("Unknown product component");
        c.addProperty("autoRenewalEnabled", req.flag("enable"));
        return JsonNull.INSTANCE;
    }

    /** GET v1/recontracteligibility: eligible with no running contract or within its last days. */
    private static JsonElement recontract(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject c = obj(line, "contract");
        if (c == null || !activeContract(line)) return of("contractenddate", c == null ? null : c.get("expirydate"),
                "eligible", "true", "surchargeAmount", 0);
        long end = c.get("expirydate").getAsLong();
        boolean eligible = System.currentTimeMillis() >= end - c.get("recontractWindowDays").getAsLong() * DAY;
        return of("contractenddate", end, "eligible", String.valueOf(eligible),
                "surchargeAmount", eligible ? 0 : c.get("recontractSurcharge").getAsInt());
    }

    /** GET v2/cispdf: the contract summary of a VAS; its file path is what v1/vascis must quote. */
    private static JsonElement cisPdf(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject vas = catalogueVas(req, line);
        JsonObject customer = req.customer();
        String path = "cis/" + str(line, "id") + "/" + str(vas, "vasId") + "-" + req.store.next() + ".pdf";
        arr(req.store.root, "issuedCis").add(path);
        String pdf = Pdf.base64("Customer information summary", "Customer: " + str(customer, "name"),
                "Line: " + str(line, "id"), "Service: " + str(vas, "vasName"), str(vas, "longDesc"),
                "Charges: " + str(obj(vas, "subscribe"), "summaryChargeInfo"), "Email: " + req.get("email"));
        return of("pdf", pdf, "filepath", path);
    }

    // ---- multi-service saver ----

    private static JsonObject mssCustomer(Api.Req req) {
        JsonObject customer = req.customer();
        if (!bool(customer, "mssEligible")) throw Api.forbidden("Not eligible for the multi-service saver");
        return customer;
    }

    private static JsonElement mssLines(Api.Req req) {
        JsonObject customer = req.customer();
        JsonArray nominated = arr(customer, "mssNominatedLines");
        // The lines under the customer's saver, as the app lists them.
        JsonArray eligible = req.store.served(nominated).getAsJsonArray();
        // The asked line is a nominee when another customer's saver holds it.
        JsonObject nominee = null, nominator = null;
        for (JsonObject other : Store.objects(req.store.root, "customers")) {
            JsonObject found = other == customer ? null : findLine(arr(other, "mssNominatedLines"), req.get("mobileno"));
            if (found != null && nominee == null) {
                nominee = found;
                nominator = other;
            }
        }
        return of("nominatorcustid", str(customer, "custid"),
                "nominee", nominee == null ? null : of("custid", str(nominee, "custid"), "serviceid", str(nominee, "serviceid"),
                        "nominator", str(nominator, "custid")),
                "result", true, "msseligiblelines", of("msslineinfo", eligible),
                "msseligible", bool(customer, "mssEligible"), "address", str(customer, "mssAddress"));
    }

    private static JsonObject findLine(JsonArray lines, String mobileno) {
        for (JsonElement e : lines) {
            if (str(e.getAsJsonObject(), "mobileno").equals(mobileno)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonElement addMssLines(Api.Req req) {
        JsonObject customer = mssCustomer(req);
        JsonArray nominated = arr(customer, "mssNominatedLines");
        JsonArray result = new JsonArray();
        for (JsonElement e : arr(req.body, "mssnominatedlines")) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            String number = str(info, "mobileno").isEmpty() ? str(info, "serviceid") : str(info, "mobileno");
            JsonObject line = req.store.service(number);
            boolean ok = line != null && "GSM".equals(str(line, "type")) && findLine(nominated, number) == null;
            info.addProperty("result", ok ? "success" : "failed");
            if (ok) {
                JsonObject owner = req.store.owner(line);
                info.addProperty("mobileno", number);
                info.addProperty("serviceid", number);
                info.addProperty("custid", str(owner, "custid"));
                info.addProperty("isprimary", nominated.size() == 0);
                nominated.add(info.deepCopy());
            }
            result.add(info);
        }
        if (result.size() == 0) throw Api.bad("mssnominatedlines is required");
        return of("mssnominatedlinesresult", result);
    }

    private static JsonElement removeMssLine(Api.Req req) {
        JsonArray nominated = arr(mssCustomer(req), "mssNominatedLines");
        JsonObject line = findLine(nominated, req.need("mobileno"));
        if (line == null) throw Api.notFound("The number is not nominated");
        nominated.remove(line);
        return of("result", true);
    }

    private static JsonElement primaryNumber(Api.Req req) {
        JsonArray nominated = arr(mssCustomer(req), "mssNominatedLines");
        JsonObject line = findLine(nominated, req.need("mobileno"));
        if (line == null) throw Api.notFound("The number is not nominated");
        for (JsonElement e : nominated) e.getAsJsonObject().addProperty("isprimary", e == line);
        return of("result", true);
    }

    // ---- free-call lines ----

    private static JsonObject nominated(JsonObject line) {
        JsonObject n = obj(line, "nominated");
        if (n == null) throw Api.notFound("The line has no free-call plan");
        return n;
    }

    /**
     * The app sends one entry per slot (lineseq FFNBR1..n): a blank number leaves the slot as it is,
     * a number must be a local mobile or fixed number, not the line itself, not held in another slot.
     */
    private static JsonArray validate(Api.Req req, JsonObject line) {
        JsonArray current = arr(nominated(line), "lines");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(req.body, "nominatelines")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String number = str(item, "linenumber");
            boolean elsewhere = false;
            for (JsonElement c : current) {
                JsonObject held = c.getAsJsonObject();
                elsewhere |= str(held, "linenumber").equals(number) && !str(held, "lineseq").equals(str(item, "lineseq"));
            }
            item.addProperty("isvalid", number.isEmpty()
                    || LOCAL_NUMBER.matcher(number).matches() && !number.equals(str(line, "id")) && !elsewhere);
            out.add(item);
        }
        return out;
    }

    private static JsonObject slot(JsonArray lines, String lineseq) {
        for (JsonElement c : lines) {
            if (str(c.getAsJsonObject(), "lineseq").equals(lineseq)) return c.getAsJsonObject();
        }
        return null;
    }

    /** POST v1/nominatedline/{serviceid}: puts each given number in its slot. */
    private static JsonElement addNominated(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject n = nominated(line);
        JsonArray checked = validate(req, line);
        JsonArray lines = arr(n, "lines");
        JsonArray after = lines.deepCopy();
        for (JsonElement e : checked) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "linenumber").isEmpty()) continue;
            if (!bool(item, "isvalid")) throw Api.bad(str(item, "linenumber") + " cannot be nominated");
            JsonObject held = slot(after, str(item, "lineseq"));
            if (held != null) after.remove(held);
            after.add(of("linenumber", str(item, "linenumber"), "lineseq", str(item, "lineseq"), "isvalid", true));
        }
        if (after.size() == lines.size() && after.equals(lines)) throw Api.bad("nominatelines holds no number");
        if (after.size() > req.store.root.get("maxNominatedLines").getAsInt()) {
            throw Api.bad("At most " + req.store.root.get("maxNominatedLines").getAsInt() + " numbers can be nominated");
        }
        n.add("lines", after);
        return of("vasid", str(n, "vasid"), "nominatelines", after.deepCopy());
    }

    /** DELETE v1/nominatedline/{serviceid}: an entry with the number "-" empties its slot. */
    private static JsonElement removeNominated(Api.Req req) {
        JsonObject line = req.service("serviceid");
        JsonObject n = nominated(line);
        JsonArray lines = arr(n, "lines");
        boolean removed = false;
        for (JsonElement e : arr(req.body, "nominatelines")) {
            JsonObject item = e.getAsJsonObject();
            if (!"-".equals(str(item, "linenumber"))) continue;
            JsonObject held = slot(lines, str(item, "lineseq"));
            if (held == null) throw Api.notFound(str(item, "lineseq") + " holds no number");
            lines.remove(held);
            removed = true;
        }
        if (!removed) throw Api.bad("No slot to empty");
        return of("vasid", str(n, "vasid"), "nominatelines", lines.deepCopy());
    }
}

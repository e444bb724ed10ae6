/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Bill endpoints: summary, statement PDF, payments and their status, saved card, eBill.
 * A payment is settled on the stand-in gateway page (WebPages, /pay/{ref}).
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import static stubs.selfcare.Store.arr;
import static stubs.selfcare.Store.bool;
import static stubs.selfcare.Store.obj;
import static stubs.selfcare.Store.of;
import static stubs.selfcare.Store.str;

final class BillRoutes {

    private BillRoutes() {
    }

    static void register(Api.Routes r) {
        r.add("GET", "v4/bill", BillRoutes::summary);
        r.add("GET", "v1/billpdf", BillRoutes::statement);
        r.add("POST", "v1/billpayment", req -> pay(req, str(req.body, "paygateway")));
        r.add("POST", "v1/axspayment", req -> pay(req, "AXS"));
        r.add("POST", "v1/elasticpayment/{mode}", req -> {
            String mode = req.get("mode");
            if (!mode.equals("authorization") && !mode.equals("purchase")) throw Api.notFound("Unknown payment mode " + mode);
            return pay(req, str(req.body, "paygateway").isEmpty() ? "ELASTIC" : str(req.body, "paygateway"));
        });
        r.add("GET", "v1/billpaymentstatus", req -> {
            JsonObject t = transaction(req);
            return of("txnamt", str(t, "amount"), "txnstatus", str(t, "status"), "txntime", t.get("time"));
        });
        r.add("GET", "v2/billpaymentstatus", req -> {
            JsonObject t = transaction(req);
            return of("txnamt", str(t, "amount"), "txnstatus", str(t, "status"), "txntime", t.get("time"),
                    "cardnumber", t.get("cardnumber"), "cardtype", t.get("cardtype"));
        });
        r.add("GET", "v1/getcard", req -> {
            req.service("serviceid");
            JsonObject card = obj(req.customer(), "card");
            if (card == null) throw Api.notFound("No saved card");
            return card.deepCopy();
        });
        r.add("POST", "v1/savecard", BillRoutes::saveCard);
        r.add("GET", "v2/ebill/typeii", req -> ebillStatus(req));
        r.add("GET", "v2/ebill/typeiii", req -> ebillStatus(req));
        r.add("POST", "v4/ebill/subscribe", req -> {
            JsonObject e = obj(req.service("serviceid"), "ebill");
            if (bool(e, "subscribed")) throw Api.duplicate("Already subscribed to eBill");
            e.addProperty("email", email(req));
            e.addProperty("subscribed", true);
            return of("caseId", "CASE-" + req.store.next());
        });
        r.add("POST", "v1/ebill/unsubscribe", req -> {
            JsonObject e = obj(req.service("serviceid"), "ebill");
            if (!bool(e, "subscribed")) throw Api.bad("Not subscribed to eBill");
            e.addProperty("subscribed", false);
            return of("caseId", "CASE-" + req.store.next());
        });
        r.add("POST", "v4/ebill/changeemail", req -> {
            JsonObject e = obj(req.service("serviceid"), "ebill");
            if (!bool(e, "subscribed")) throw Api.bad("Not subscribed to eBill");
            e.addProperty("email", email(req));
            return of("caseId", "CASE-" + req.store.next());
        });
    }

    private static String email(Api.Req req) {
        String email = req.get("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Api.bad("A valid email is required");
        return email;
    }

    private static JsonElement ebillStatus(Api.Req req) {
        JsonObject e = obj(req.service("serviceid"), "ebill");
        return of("subscribed", bool(e, "subscribed"), "email", str(e, "email"));
    }

    static BigDecimal due(JsonObject bill) {
        return new BigDecimal(str(bill, "statementamt")).subtract(new BigDecimal(str(bill, "paid")));
    }

    /** GET v4/bill: the statements, what is still owed (billpayment) and the eBill state. */
    private static JsonElement summary(Api.Req req) {
        JsonObject line = req.service("serviceid");
        List<JsonObject> bills = Store.objects(line, "bills");
        JsonArray histories = new JsonArray();
        BigDecimal owed = BigDecimal.ZERO;
        for (JsonObject b : bills) {
            histories.add(of("statementamt", str(b, "statementamt"), "statementdate", b.get("statementdate"),
                    "invoiceno", str(b, "invoiceno")));
            owed = owed.add(due(b));
        }
        JsonObject payment = null;
        if (!bills.isEmpty()) {
            JsonObject latest = bills.get(bills.size() - 1);
            payment = of("duedate", latest.get("duedate"), "statementdate", latest.get("statementdate"),
                    "dueamt", owed.setScale(2).toPlainString(), "invoiceno", str(latest, "invoiceno"));
        }
        JsonObject e = obj(line, "ebill");
        return of("acctno", str(line, "acctno"), "billhistories", histories, "billpayment", payment,
                "ebillinfo", of("subscribed", bool(e, "subscribed"), "email", str(e, "email")),
                "recurringalert", bool(line, "recurringalert"));
    }

    /** GET v1/billpdf: the statement of one invoice as a PDF. */
    private static JsonElement statement(Api.Req req) {
        JsonObject line = req.service("serviceid", "acctno");
        JsonObject customer = req.customer();
        for (JsonObject b : Store.objects(line, "bills")) {
            if (!req.query.containsValue(str(b, "invoiceno"))) continue;
            return of("pdf", Pdf.base64("Bill statement " + str(b, "invoiceno"), "Customer: " + str(customer, "name"),
                    "Account: " + str(line, "acctno"), "Line: " + str(line, "id"),
                    "Statement date: " + new java.util.Date(b.get("statementdate").getAsLong()),
                    "Amount: $" + str(b, "statementamt"), "Paid: $" + str(b, "paid"),
                    "Address: " + str(line, "billingaddr")));
        }
        throw Api.notFound("No such invoice");
    }

    /** Starts a payment of the account; the gateway page at payurl settles it. */
    private static JsonElement pay(Api.Req req, String gateway) {
        JsonObject line = req.service("acctno", "serviceid");
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.need("billamt").trim());
        } catch (NumberFormatException e) {
            throw Api.bad("billamt is not an amount");
        }
        if (amount.signum() <= 0) throw Api.bad("billamt must be above zero");
        String ref = "TX" + req.store.next();
        arr(req.store.root, "transactions").add(of("ref", ref, "acctno", str(line, "acctno"), "serviceid", str(line, "id"),
                "custid", req.session.custid, "amount", amount.setScale(2).toPlainString(), "gateway", gateway,
                "status", "pending", "time", System.currentTimeMillis(), "cardnumber", null, "cardtype", null));
        return of("paytransact", of("paygateway", gateway, "payurl", req.store.web + "pay/" + ref, "txnref", ref));
    }

    static JsonObject transaction(Store store, String ref) {
        for (JsonObject t : Store.objects(store.root, "transactions")) {
            if (str(t, "ref").equals(ref)) return t;
        }
        return null;
    }

    /** The transaction a status call names: by a reference, else the latest of a named account. */
    private static JsonObject transaction(Api.Req req) {
        JsonObject latest = null;
        for (String value : req.query.values()) {
            JsonObject t = transaction(req.store, value);
            if (t != null && str(t, "custid").equals(req.session.custid)) return t;
            for (JsonObject u : Store.objects(req.store.root, "transactions")) {
                if (str(u, "acctno").equals(value) && str(u, "custid").equals(req.session.custid)) latest = u;
            }
        }
        if (latest == null) throw Api.notFound("No such payment");
        return latest;
    }

    /** Settles a pending payment (the gateway's part): an approved one pays the oldest bills first. */
    static void settle(Store store, JsonObject t, boolean approved, String cardNumber) {
        if (!"pending".equals(str(t, "status"))) return;
        t.addProperty("status", approved ? "successful" : "unsuccessful");
        t.addProperty("time", System.currentTimeMillis());
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\D", "");
        if (digits.length() >= 4) {
            t.addProperty("cardnumber", "XXXX-XXXX-XXXX-" + digits.substring(digits.length() - 4));
            t.addProperty("cardtype", digits.startsWith("4") ? "VISA" : digits.startsWith("5") ? "MASTERCARD" : "OTHER");
        }
        if (!approved) return;
        JsonObject line = store.service(str(t, "serviceid"));
        BigDecimal left = new BigDecimal(str(t, "amount"));
        for (JsonObject b : Store.objects(line, "bills")) {
            BigDecimal part = left.min(due(b));
            if (part.signum() <= 0) continue;
            b.addProperty("paid", new BigDecimal(str(b, "paid")).add(part).setScale(2).toPlainString());
            left = left.subtract(part);
        }
        arr(line, "payments").add(of("ref", str(t, "ref"), "amount", str(t, "amount"), "time", t.get("time")));
    }

    /** POST v1/savecard: keeps the card of a successful card payment for later payments. */
    private static JsonElement saveCard(Api.Req req) {
        JsonObject t = transaction(req.store, req.need("txId"));
        if (t == null || !str(t, "custid").equals(req.session.custid)) throw Api.notFound("No such payment");
        if (!"successful".equals(str(t, "status")) || str(t, "cardnumber").isEmpty()) throw Api.bad("The payment did not use a card");
        JsonObject customer = req.customer();
        JsonObject old = obj(customer, "card");
        String token = "CT" + req.store.next();
        customer.add("card", of("txId", str(t, "ref"), "tranState", "SUCCESS", "username", str(customer, "loginid"),
                "submitedBy", str(customer, "loginid"), "requestId", "RQ" + req.store.next(), "tranId", str(t, "ref"),
                "custName", str(customer, "name"), "cardNum", str(t, "cardnumber"), "cardType", str(t, "cardtype"),
                "payType", "CARD", "tranType", "SAVE", "status", "ACTIVE",
                "comverseBillingAcctNo", req.get("comverseBillingAcctNo").isEmpty() ? str(t, "acctno") : req.get("comverseBillingAcctNo"),
                "cardToken", token, "provider", str(t, "gateway"),
                "oldCardToken", old == null ? null : str(old, "cardToken"), "newCardToken", token));
        return new JsonObject();
    }
}

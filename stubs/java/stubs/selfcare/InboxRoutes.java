/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * Notification inbox and rewards endpoints: points, reward items, redemption and its history,
 * box office, promoted rewards and their claim and redemption.
 */
package stubs.selfcare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.selfcare.Store.arr;
import static stubs.selfcare.Store.bool;
import static stubs.selfcare.Store.of;
import static stubs.selfcare.Store.str;

final class InboxRoutes {

    private InboxRoutes() {
    }

    static void register(Api.Routes r) {
        r.add("GET", "v1/notifications", req -> {
            List<JsonObject> items = Store.objects(req.customer(), "notifications");
            items.sort(Comparator.comparingLong((JsonObject n) -> n.get("senddate").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject n : items) out.add(req.store.served(n));
            return of("notifications", out);
        });
        r.add("GET", "v1/notifications/unread/count", req -> {
            int count = 0;
            for (JsonObject n : Store.objects(req.customer(), "notifications")) if (!bool(n, "read")) count++;
            return of("count", count);
        });
        r.add("GET", "v1/notifications/{id}", req -> {
            JsonObject n = notification(req);
            n.addProperty("read", true);
            return req.store.served(n);
        });
        r.add("DELETE", "v1/notifications/{id}", req -> {
            arr(req.customer(), "notifications").remove(notification(req));
            return JsonNull.INSTANCE;
        });
        r.add("DELETE", "v1/notifications", req -> {
            req.customer().add("notifications", new JsonArray());
            return JsonNull.INSTANCE;
        });
        r.add("POST", "v1/notifications/btnclick/{id}", req -> {
            JsonObject n = notification(req);
            if (!bool(n, "showbtn")) throw Api.bad("The notification has no button");
            n.addProperty("read", true);
            n.addProperty("clicked", true);
            return JsonNull.INSTANCE;
        });

        r.add("GET", "v1/sunperks", req -> {
            req.service("serviceid");
            JsonObject c = req.customer();
            return of("sunperkitems", req.store.served(c.get("sunperkItems")), "points", req.store.points(c));
        });
        r.add("GET", "v1/sunperkseligibility", req -> {
            req.service("serviceid");
            return of("eligible", bool(req.customer(), "sunperksEligible"));
        });
        r.add("GET", "v1/sunperkspoint", req -> {
            req.service("serviceid");
            return of("points", req.store.points(req.customer()));
        });
        r.add("GET", "v1/rewarditems", req -> of("rewarditem", req.store.served(req.store.root.get("rewardItems"))));
        r.add("GET", "v2/redemptionhistory", req -> {
            List<JsonObject> items = Store.objects(req.customer(), "redemptions");
            items.sort(Comparator.comparingLong((JsonObject n) -> n.get("redemptiondate").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject n : items) out.add(n.deepCopy());
            return of("redemptions", out);
        });
        r.add("GET", "v1/verifyredemption", req -> {
            checkRedemption(req);
            return JsonNull.INSTANCE;
        });
        r.add("POST", "v1/confirmredemption", InboxRoutes::confirmRedemption);
        r.add("GET", "v1/mbo", req -> req.store.served(req.store.root.get("mbo")));
        r.add("GET", "v1/rewards/catalogue/promotion", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : Store.objects(req.store.root, "promotedRewards")) {
                if (!taken(req, str(p, "catalogueRewardId"))) out.add(req.store.served(p));
            }
            return out;
        });
        r.add("GET", "v1/rewards/catalogue/{reward_id}/claim", req -> {
            String id = req.get("reward_id");
            if (promoted(req, id) == null) throw Api.notFound("No such reward");
            if (taken(req, id)) throw Api.duplicate("The reward is already claimed");
            arr(req.customer(), "claimedRewards").add(id);
            return JsonNull.INSTANCE;
        });
        r.add("POST", "v1/rewards/wallet/{reward_id}/redeem", req -> {
            String id = req.get("reward_id");
            JsonArray claimed = arr(req.customer(), "claimedRewards");
            if (!claimed.remove(new JsonPrimitive(id))) throw Api.notFound("The reward is not in the wallet");
            arr(req.customer(), "redeemedRewards").add(id);
            return new JsonPrimitive("RDM-" + req.store.next());
        });
    }

    private static JsonObject notification(Api.Req req) {
        String id = req.get("id");
        for (JsonObject n : Store.objects(req.customer(), "notifications")) {
            if (str(n, "campid").equals(id)) return n;
        }
        throw Api.notFound("No such notification");
    }

    /** Whether the customer has claimed the promoted reward (still in the wallet or redeemed). */
    private static boolean taken(Api.Req req, String id) {
        return Store.contains(arr(req.customer(), "claimedRewards"), id) || Store.contains(arr(req.customer(), "redeemedRewards"), id);
    }

    private static JsonObject promoted(Api.Req req, String id) {
        for (JsonObject p : Store.objects(req.store.root, "promotedRewards")) {
            if (str(p, "catalogueRewardId").equals(id)) return p;
        }
        return null;
    }

    /** The reward asked for, when the customer may have it and has the points. */
    private static JsonObject checkRedemption(Api.Req req) {
        req.service("serviceid");
        JsonObject customer = req.customer();
        if (!bool(customer, "sunperksEligible")) throw Api.forbidden("Not eligible for rewards");
        String id = req.need("rewardid");
        JsonObject reward = null;
        for (JsonObject item : Store.objects(req.store.root, "rewardItems")) {
            if (str(item, "rewardid").equals(id)) reward = item;
        }
        if (reward == null) throw Api.notFound("No such reward");
        if (req.store.points(customer) < reward.get("points").getAsInt()) {
            throw new Api.Failure(400, "insufficient_points", "Not enough points for " + str(reward, "title"));
        }
        return reward;
    }

    /** POST v1/confirmredemption: spends the points, soonest-expiring first, and records the redemption. */
    private static JsonElement confirmRedemption(Api.Req req) {
        JsonObject reward = checkRedemption(req);
        String line = str(req.service("serviceid"), "id");
        JsonObject customer = req.customer();
        List<JsonObject> accounts = new ArrayList<>(Store.objects(customer, "sunperkItems"));
        accounts.sort(Comparator.comparingLong(a -> a.get("expdate").getAsLong()));
        int left = reward.get("points").getAsInt();
        for (JsonObject a : accounts) {
            int take = Math.min(left, a.get("balance").getAsInt());
            a.addProperty("balance", a.get("balance").getAsInt() - take);
            left -= take;
        }
        arr(customer, "redemptions").add(of("rewardname", str(reward, "title"), "rewardid", str(reward, "rewardid"),
                "redemptiondate", System.currentTimeMillis(), "rewardtitle", str(reward, "longdesc"),
                "redemptionpoints", reward.get("points").getAsInt(), "serviceid", line));
        return JsonNull.INSTANCE;
    }
}

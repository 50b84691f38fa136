/*
 * Stand-in server paths of the platform's payment gateway (/pay/...): the items and the purchase limit
 * of a user, the limit state of one item, the anti-addiction check (for the player whose web SSO token
 * the request carries), order serials, and the notify (delivery) paths of each store. See StandInServer.
 *
 * The item list is made from the game id. A purchase is delivered when the store's signature over the
 * signed data checks out (the billing stand-ins sign with the hex hash of the data) and the payload names
 * the user; each delivery adds the item's USD price to what the user spent that day. A user may spend
 * DAILY_QUOTA_USD a day: an item that would pass it is limited, and once not even the cheapest item fits,
 * the items answer carries the user limit. Amazon receipt ids carry a check made from the Amazon user and the sku; a receipt whose
 * check fails is "submitted but invalid" (-8).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class PayGatewayRoutes implements StandInServer.Routes {
    static final double DAILY_QUOTA_USD = 50.0;

    /** user|day -> USD spent. */
    private static final Map<String, Double> spent = new HashMap<>();
    /** purchase tokens / receipt ids already delivered. */
    private static final Set<String> delivered = new HashSet<>();
    /** user|item of notified subscriptions. */
    private static final Set<String> subscribed = new HashSet<>();

    @Override
    public void register(StandInServer server) {
        server.route("/pay/gateway/trade/app/items", this::items);
        server.route("/pay/gateway/trade/app/limit_state", this::limitState);
        server.route("/pay/gateway/trade/app/anti_addiction", this::antiAddiction);
        server.route("/pay/gateway/trade/app/is_subscription_available", this::subscriptionAvailable);
        server.route("/pay/gateway/samsung/app/order_serial", this::orderSerial);
        server.route("/pay/gateway/android/app/notify", this::androidNotify);
        server.route("/pay/gateway/android/sub/notify", this::subscriptionNotify);
        server.route("/pay/gateway/samsung/app/notify", this::samsungNotify);
        server.route("/pay/gateway/amazon/app/notify", this::amazonNotify);
        server.route("/pay/gateway/approval/app/notify", this::approvalNotify);
        server.route("/pay/gateway/alipay/app/order", this::order);
        server.route("/pay/gateway/wechat/app/order", this::order);
        server.route("/pay/gateway/alipay/app/qr_pay", this::qrPay);
        server.route("/pay/gateway/wechat/app/qr_pay", this::qrPay);
        server.route("/pay/gateway/alipay/app/qr_wait", this::qrWait);
        server.route("/pay/gateway/wechat/app/qr_wait", this::qrWait);
    }

    // ---- the catalogue of a game

    /** The first item id of a game's catalogue, made from the game id. */
    static int baseId(String gameId) {
        return (Math.abs(String.valueOf(gameId).hashCode()) % 90 + 10) * 100;
    }

    private static JSONArray catalogue(String gameId) throws JSONException {
        int base = baseId(gameId);
        JSONArray items = new JSONArray();
        // id offset, name, points, price USD, JSON "type" (the item's category), JSON "category" (1 consumable, 2 subscription)
        Object[][] rows = {
                {1, "Gem pouch", 60, 0.99, 1, 1},
                {2, "Gem bag", 300, 4.99, 1, 1},
                {3, "Gem chest", 1200, 19.99, 1, 1},
                {4, "Gem vault", 3000, 49.99, 1, 1},
                {11, "Order repayment", 0, 4.99, 11, 1},
                {21, "Monthly card", 0, 9.99, 99, 2},
        };
        for (Object[] r : rows) {
            double usd = (Double) r[3];
            JSONObject item = new JSONObject()
                    .put("id", base + (Integer) r[0])
                    .put("name", r[1])
                    .put("point", r[2])
                    .put("type", r[4])
                    .put("category", r[5])
                    .put("flag", 1)
                    .put("price_usd", String.valueOf(usd))
                    .put("price_cfg", new JSONObject().put("USD", usd).put("EUR", Math.round(usd * 92) / 100.0));
            if ((Integer) r[2] >= 1200) {
                // a 10% bonus that runs to the end of the current UTC day
                long endOfDay = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
                item.put("present_list", new JSONArray().put(new JSONObject().put("point", (Integer) r[2] / 10)
                        .put("end_time", endOfDay).put("memo", "+10% bonus").put("percent", 10)));
            }
            if ((Integer) r[5] == 1 && (Integer) r[4] == 1 && (Integer) r[0] == 4) item.put("related_sc_id", base + 21);
            items.put(item);
        }
        return items;
    }

    private static double priceOf(String gameId, String itemId) throws JSONException {
        JSONArray items = catalogue(gameId);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (String.valueOf(item.getInt("id")).equals(itemId)) return item.getJSONObject("price_cfg").getDouble("USD");
        }
        return -1;
    }

    private static String today(String userId) {
        return userId + "|" + LocalDate.now(ZoneOffset.UTC);
    }

    private static synchronized double spentToday(String userId) {
        return spent.getOrDefault(today(userId), 0.0);
    }

    // ---- handlers

    private StandInServer.Reply items(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String userId = p.get("user_id");
        if (isEmpty(userId) || isEmpty(p.get("game_id"))) return fail(400, 5000, "user_id and game_id are required");
        JSONArray items = catalogue(p.get("game_id"));
        double cheapest = Double.MAX_VALUE;
        for (int i = 0; i < items.length(); i++) cheapest = Math.min(cheapest, items.getJSONObject(i).getJSONObject("price_cfg").getDouble("USD"));
        // the user limit: not even the cheapest item fits in what is left of the day's quota
        int limit = spentToday(userId) + cheapest > DAILY_QUOTA_USD ? 1 : 0;
        return ok(new JSONObject().put("channel", p.get("channel")).put("items", items).put("purchase_limit", limit));
    }

    private StandInServer.Reply limitState(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String userId = p.get("user_id");
        double price = priceOf(p.get("game_id"), p.get("item_id"));
        if (isEmpty(userId) || price < 0) return fail(400, 5000, "unknown user or item");
        double used = spentToday(userId);
        boolean limited = used + price > DAILY_QUOTA_USD;
        int limitation = !limited ? 0 : used >= DAILY_QUOTA_USD ? 1 : 4;
        String message = limited ? String.format(java.util.Locale.US, "Daily purchase limit reached: %.2f of %.2f USD used.", used, DAILY_QUOTA_USD) : "";
        JSONObject answer = new JSONObject().put("limit", limited).put("limitation", limitation).put("message", message);
        // caps of a purchase restriction, when the request brings them
        String[] rules = {"single", "daily", "monthly"};
        double[] usedOf = {0, used, spentThisMonth(userId)};
        for (int i = 0; i < rules.length && !limited; i++) {
            if (p.get(rules[i]) == null) continue;
            double cap = parse(p.get(rules[i]));
            if (restricted(cap, usedOf[i], price)) {
                answer.put("limit", true).put("limitation", 4).put("message", "The " + rules[i] + " purchase cap is reached.")
                        .put("rule", rules[i]).put("quota", cap).put("used", usedOf[i]).put("remaining", remaining(cap, usedOf[i]));
                limited = true;
            }
        }
        return ok(answer);
    }

    private StandInServer.Reply antiAddiction(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String userId = GatewayAccountRoutes.userOfSso(p.get("sso_token"));
        if (isEmpty(userId)) return fail(401, 5000, "sso_token is invalid");
        double price = p.get("price") != null ? parse(p.get("price")) : Math.max(0, priceOf(p.get("game_id"), p.get("item_id")));
        double single = parse(p.get("single")), daily = parse(p.get("daily")), monthly = parse(p.get("monthly"));
        double usedDaily = spentToday(userId);
        double usedMonthly = spentThisMonth(userId);
        return ok(new JSONObject()
                .put("restriction", new JSONObject()
                        .put("single", restricted(single, 0, price))
                        .put("daily", restricted(daily, usedDaily, price))
                        .put("monthly", restricted(monthly, usedMonthly, price)))
                .put("used_quota", new JSONObject().put("daily", usedDaily).put("monthly", usedMonthly))
                .put("remaining_quota", new JSONObject().put("daily", remaining(daily, usedDaily)).put("monthly", remaining(monthly, usedMonthly))));
    }

    /** A negative cap allows no purchase, 0 sets no cap, a positive cap bounds what is used plus the price. */
    private static boolean restricted(double cap, double used, double price) {
        return cap < 0 || (cap > 0 && used + price > cap);
    }

    private static double remaining(double cap, double used) {
        return cap < 0 ? 0 : cap == 0 ? -1 : Math.max(0, cap - used);
    }

    private static synchronized double spentThisMonth(String userId) {
        String prefix = userId + "|" + LocalDate.now(ZoneOffset.UTC).toString().substring(0, 7);
        double sum = 0;
        for (Map.Entry<String, Double> e : spent.entrySet()) if (e.getKey().startsWith(prefix)) sum += e.getValue();
        return sum;
    }

    private StandInServer.Reply subscriptionAvailable(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        if (isEmpty(p.get("user_id")) || isEmpty(p.get("item_id"))) return fail(400, 5000, "user_id and item_id are required");
        boolean taken;
        synchronized (PayGatewayRoutes.class) {
            taken = subscribed.contains(p.get("user_id") + "|" + p.get("item_id"));
        }
        return ok(new JSONObject().put("is_available", !taken));
    }

    private StandInServer.Reply orderSerial(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        if (isEmpty(p.get("user_id")) || isEmpty(p.get("item_id"))) return fail(400, 5000, "user_id and item_id are required");
        String serial = "SS" + Integer.toHexString((p.get("user_id") + "|" + p.get("item_id") + "|" + System.nanoTime()).hashCode());
        return ok(new JSONObject().put("order_serial", serial));
    }

    private StandInServer.Reply androidNotify(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String signedData = p.get("signed_data"), signature = p.get("signature"), userId = p.get("user_id");
        if (isEmpty(signedData) || isEmpty(signature) || isEmpty(userId)) return fail(200, 120301, "signed data, signature and user are required");
        // The signature is only the hex String.hashCode of the signed data, while Google Play
        // signs purchase data with an RSA key.
        if (!Integer.toHexString(signedData.hashCode()).equals(signature)) return fail(200, 120302, "signature does not match the signed data");
        JSONObject purchase = new JSONObject(signedData);
        String payloadUser = payloadUser(p.get("payload"));
        if (payloadUser != null && !payloadUser.equals(userId)) return fail(200, 120303, "the payload names another user");
        String token = purchase.optString("purchaseToken");
        return deliver(token, userId, p.get("game_id"), purchase.optString("productId"), purchase.optString("orderId"));
    }

    private StandInServer.Reply subscriptionNotify(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String signedData = p.get("signed_data"), signature = p.get("signature"), userId = p.get("user_id");
        if (isEmpty(signedData) || isEmpty(signature) || isEmpty(userId)) return fail(200, 120301, "signed data, signature and user are required");
        if (!Integer.toHexString(signedData.hashCode()).equals(signature)) return fail(200, 120302, "signature does not match the signed data");
        String item = new JSONObject(signedData).optString("productId");
        synchronized (PayGatewayRoutes.class) {
            if (!subscribed.add(userId + "|" + item)) return fail(200, 120413, "subscription already notified");
        }
        return ok(new JSONObject().put("u_id", userId).put("item_id", item));
    }

    private StandInServer.Reply samsungNotify(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String purchaseId = p.get("purchase_id");
        if (isEmpty(purchaseId) || !"5.0".equals(p.get("protocol_version"))) return fail(200, 120301, "purchase_id and protocol_version 5.0 are required");
        return deliver(purchaseId, null, null, null, purchaseId);
    }

    private StandInServer.Reply amazonNotify(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        String receipt = p.get("receipt_id"), amazonUser = p.get("amazon_user_id"), item = p.get("item_id");
        if (isEmpty(receipt) || isEmpty(amazonUser) || isEmpty(item)) return fail(200, 120301, "receipt, Amazon user and item are required");
        int dot = receipt.indexOf('.');
        boolean valid = false;
        if (dot > 0) {
            String n = receipt.substring(0, dot);
            valid = receipt.substring(dot + 1).equals(Integer.toHexString((amazonUser + "|" + item + "|" + n).hashCode()));
        }
        if (!valid) return fail(200, -8, "receipt is not valid");
        return deliver(receipt, p.get("user_id"), p.get("game_id"), item, receipt);
    }

    private StandInServer.Reply approvalNotify(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        if (isEmpty(p.get("code")) || isEmpty(p.get("user_id")) || isEmpty(p.get("item_id"))) return fail(200, 120301, "code, user and item are required");
        return ok(new JSONObject().put("user_id", p.get("user_id")).put("item_id", p.get("item_id")));
    }

    /** An order number made from the user, the item and the time; the order's fields echo the request. */
    private StandInServer.Reply order(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        if (isEmpty(p.get("user_id")) || isEmpty(p.get("item_id"))) return fail(200, 120301, "user_id and item_id are required");
        String orderNo = (req.path.contains("alipay") ? "AP" : "WX") + Integer.toHexString((p.get("user_id") + "|" + p.get("item_id") + "|" + System.nanoTime()).hashCode());
        return ok(new JSONObject().put("order_no", orderNo).put("item_id", p.get("item_id")).put("price", p.get("price")).put("quantity", p.get("quantity")));
    }

    private StandInServer.Reply qrPay(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        if (isEmpty(p.get("qr_code"))) return fail(200, 120301, "qr_code is required");
        return ok(new JSONObject().put("qr_code", p.get("qr_code")).put("order_serial", "QR" + Integer.toHexString(p.get("qr_code").hashCode())).put("tag", p.get("tag")));
    }

    /** Nobody scans the code here, so the order stays unpaid. */
    private StandInServer.Reply qrWait(StandInServer.Request req) throws JSONException {
        Map<String, String> p = fields(req);
        if (isEmpty(p.get("qr_code"))) return fail(200, 120301, "qr_code is required");
        return ok(new JSONObject().put("qr_code", p.get("qr_code")).put("paid", false));
    }

    private static StandInServer.Reply deliver(String token, String userId, String gameId, String itemId, String orderId) throws JSONException {
        boolean first;
        synchronized (PayGatewayRoutes.class) {
            first = delivered.add(token);
            if (first && userId != null && gameId != null && itemId != null) {
                double price = priceOf(gameId, itemId);
                if (price > 0) spent.merge(today(userId), price, Double::sum);
            }
        }
        return ok(new JSONObject().put("order_id", orderId).put("delivered", first ? "new" : "again"));
    }

    // ---- helpers

    private static String payloadUser(String payload) {
        if (isEmpty(payload)) return null;
        try {
            return new JSONObject(payload).optString("u_id", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Query, form body and JSON body fields, merged. */
    static Map<String, String> fields(StandInServer.Request req) {
        Map<String, String> out = new LinkedHashMap<>(req.query);
        String body = req.bodyText().trim();
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    out.put(k, json.isNull(k) ? null : String.valueOf(json.get(k)));
                }
            } catch (JSONException ignored) {
                // not JSON after all
            }
        } else if (!body.isEmpty()) {
            out.putAll(StandInServer.parse(body));
        }
        return out;
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static StandInServer.Reply ok(JSONObject data) throws JSONException {
        return StandInServer.Reply.json(new JSONObject().put("error", new JSONObject().put("code", 0).put("message", "")).put("data", data).toString());
    }

    static StandInServer.Reply fail(int status, int code, String message) throws JSONException {
        return StandInServer.Reply.json(status, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).put("data", JSONObject.NULL).toString());
    }
}

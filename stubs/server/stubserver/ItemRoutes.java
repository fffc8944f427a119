// Part of the backend stand-in (see BackendServer): product details and what hangs on them
// (similar items, reviews, conversion units, flash sales, wholesale, segments, chat pages), login
// and sign-up, and the Smart PayPal checkout with its approval page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ItemRoutes {
    /** PayPal orders the approval page answers as paid; only tests add to it. */
    public static final Set<String> PAID_PAYPAL_ORDERS = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, JsonObject> PAYPAL_ORDERS = Collections.synchronizedMap(new HashMap<>());

    static void register(BackendServer server) {
        JsonObject store = server.store();
        long storeId = store.get("id").getAsLong();

        server.route("GET", "/api/items/(\\d+)", request -> {
            JsonObject product = product(server, request.longParam(1));
            return product != null ? server.withBase(product) : error(404, "error.item.notFound");
        });
        server.route("GET", "/api/stores/(\\d+)/items/(\\d+)/similar", request -> {
            JsonObject product = product(server, request.longParam(2));
            JsonArray similar = new JsonArray();
            for (JsonElement element : store.getAsJsonArray("products")) {
                JsonObject other = element.getAsJsonObject();
                if (product != null && other != product && !other.has("parentId") && other.get("categoryId").equals(product.get("categoryId"))) similar.add(other);
            }
            return server.withBase(similar);
        });
        server.route("GET", "/api/items/(\\d+)/(reviews|conversion-units)", request -> {
            JsonObject product = product(server, request.longParam(1));
            String key = request.param(2).equals("reviews") ? "reviews" : "conversionUnits";
            return product != null && product.has(key) ? product.get(key) : new JsonArray();
        });
        server.route("GET", "/api/stores/" + storeId + "/chat-pages", request -> store.get("chatPages"));
        server.route("GET", "/api/stores/" + storeId + "/review-settings", request -> store.get("reviewSetting"));
        server.route("GET", "/api/stores/" + storeId + "/flash-sale", request -> {
            JsonObject campaign = flashSale(store, Long.parseLong(request.query.get("itemId")), request.query.get("modelId"));
            return campaign != null ? campaign : new BackendServer.Reply(204, null);
        });
        server.route("GET", "/api/stores/" + storeId + "/branches/(\\d+)/wholesale", request -> {
            JsonObject product = product(server, Long.parseLong(request.query.get("itemId")));
            JsonElement userId = BackendServer.GSON.toJsonTree(Long.parseLong(request.query.get("userId")));
            if (product == null || !product.has("branchWholesale") || !store.getAsJsonArray("wholesaleUserIds").contains(userId)) return new JsonArray();
            JsonElement tiers = product.getAsJsonObject("branchWholesale").get(request.param(1));
            return tiers != null ? tiers : new JsonArray();
        });
        server.route("GET", "/api/stores/" + storeId + "/items/(\\d+)/wholesale-pricing", request -> {
            JsonObject product = product(server, request.longParam(1));
            JsonArray tiers = new JsonArray();
            if (product == null || !product.has("wholesalePricing") || StoreRoutes.findUser(server, Long.parseLong(request.query.get("userId"))) == null) return tiers;
            for (JsonElement tier : product.getAsJsonArray("wholesalePricing")) {
                JsonElement modelId = tier.getAsJsonObject().get("modelId");
                if (modelId == null || modelId.getAsString().equals(request.query.get("modelId"))) tiers.add(tier);
            }
            return tiers;
        });
        server.route("GET", "/api/stores/" + storeId + "/user-segments", request -> {
            JsonArray segments = new JsonArray();
            for (JsonElement segment : store.getAsJsonArray("segments")) {
                if (request.user != null && segment.getAsJsonObject().getAsJsonArray("userIds").contains(request.user.get("id"))) segments.add(segment);
            }
            return segments;
        });

        server.route("POST", "/socialservices/api/authenticate", request -> {
            JsonObject body = request.json();
            for (JsonElement element : server.seed.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("email").equals(body.get("email")) && user.get("password").equals(body.get("password"))) {
                    JsonObject account = user.deepCopy();
                    account.remove("password");
                    return server.issueTokens(account);
                }
            }
            return error(401, "error.login.invalid");
        });
        server.route("POST", "/socialservices/api/register", request -> {
            JsonObject body = request.json();
            for (JsonElement user : server.seed.getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("email").equals(body.get("email"))) return error(400, "error.email.used");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", server.newUserId());
            user.add("email", body.get("email"));
            user.add("displayName", body.get("displayName"));
            user.add("langKey", store.get("langKey"));
            user.addProperty("logged", true);
            return server.issueTokens(user);
        });

        server.route("POST", "/api/checkout/smart-paypal", request -> checkout(server, request));
        server.route("GET", "/api/checkout/paypal-orders/([^/]+)", request -> {
            JsonObject order = PAYPAL_ORDERS.get(request.param(1));
            if (order == null || request.user == null || !PAID_PAYPAL_ORDERS.contains(request.param(1))) return error(422, "error.paypal.order.notApproved");
            JsonObject detail = new JsonObject();
            detail.addProperty("id", request.param(1));
            detail.addProperty("status", "APPROVED");
            detail.add("payerEmail", request.user.get("email"));
            detail.add("shippingName", request.user.get("displayName"));
            detail.addProperty("shippingAddress", "12 Nguyen Hue, District 1, Ho Chi Minh City");
            return detail;
        });
        // PayPal's approval page: it returns the buyer to the cancel URL unless a test marked the order paid.
        server.page("/paypal/approve", exchange -> {
            String token = exchange.getRequestURI().getQuery().replace("token=", "");
            String next = server.base + (PAID_PAYPAL_ORDERS.contains(token) ? "paypal/return?token=" : "paypal/cancel?token=") + token;
            exchange.getResponseHeaders().set("Location", next);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
    }

    static JsonObject product(BackendServer server, long id) {
        for (JsonElement product : server.store().getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsLong() == id) return product.getAsJsonObject();
        }
        return null;
    }

    /** The model of a product, or null for -1, 0 or an unknown id. */
    static JsonObject model(JsonObject product, long modelId) {
        if (product.has("models")) {
            for (JsonElement model : product.getAsJsonArray("models")) {
                if (model.getAsJsonObject().get("id").getAsLong() == modelId) return model.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seed's campaign for the item and model, dated from its offsets in minutes around now. */
    static JsonObject flashSale(JsonObject store, long itemId, String modelId) {
        for (JsonElement element : store.getAsJsonArray("flashSales")) {
            JsonObject sale = element.getAsJsonObject();
            JsonElement saleModel = sale.get("modelId");
            if (sale.get("itemId").getAsLong() != itemId || (saleModel == null ? modelId != null : !saleModel.getAsString().equals(modelId))) continue;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            JsonObject campaign = new JsonObject();
            campaign.addProperty("startDate", format.format(new Date(now + sale.get("startOffsetMinutes").getAsLong() * 60000)));
            campaign.addProperty("endDate", format.format(new Date(now + sale.get("endOffsetMinutes").getAsLong() * 60000)));
            JsonArray items = new JsonArray();
            items.add(sale.getAsJsonObject("item"));
            campaign.add("items", items);
            return campaign;
        }
        return null;
    }

    /** The cart's draft order of the items, paid by PayPal; a signed-in buyer also gets the approval page. */
    private static Object checkout(BackendServer server, BackendServer.Request request) {
        Object built = CartRoutes.order(server, request);
        if (!(built instanceof JsonObject)) return built;
        JsonObject order = (JsonObject) built;
        boolean guest = !request.user.get("logged").getAsBoolean();
        JsonArray options = new JsonArray();
        options.add("PAYPAL");
        order.add("paymentOptions", options);
        JsonObject result = new JsonObject();
        result.addProperty("userGuest", guest);
        result.add("order", order);
        if (!guest) {
            String id = "PP" + (1000 + PAYPAL_ORDERS.size());
            PAYPAL_ORDERS.put(id, order);
            result.addProperty("paypalOrderId", id);
            result.addProperty("paypalReturnUrl", server.base + "paypal/approve?token=" + id);
        }
        return result;
    }

    static BackendServer.Reply error(int status, String key) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", key);
        body.addProperty("errorKey", key);
        return new BackendServer.Reply(status, body);
    }
}

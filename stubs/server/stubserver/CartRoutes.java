// Part of the backend stand-in (see BackendServer): the per-user carts kept in memory, and what the
// seed's cart rules ("cart": coupons, membership, wholesale, VAT, points, debt) make of them: the
// cart by branch, the check of the selected lines, edits, removals, checkout, coupons, debt, points.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class CartRoutes {
    /** Cart lines by user id: itemId, modelId (-1 for none), branchId, quantity; id and checked once listed. */
    public static final Map<Long, JsonArray> CARTS = Collections.synchronizedMap(new HashMap<>());
    private static final AtomicLong nextLineId = new AtomicLong(1);

    static void register(BackendServer server) {
        long storeId = server.store().get("id").getAsLong();

        server.route("GET", "/api/stores/" + storeId + "/carts/count", request -> request.user == null ? 0 : cart(request.user).size());
        // Adds to the line of the same item, model and branch; the branch's stock bounds the line.
        server.route("POST", "/api/stores/" + storeId + "/carts/items", request -> {
            if (request.user == null) return ItemRoutes.error(401, "unauthorized");
            if (!request.user.get("logged").getAsBoolean() && !server.store().getAsJsonObject("info").get("allowCheckoutWithoutAccount").getAsBoolean()) {
                return ItemRoutes.error(403, "error.store.not.enable.guest.checkout");
            }
            JsonObject body = request.json();
            JsonObject product = ItemRoutes.product(server, body.get("itemId").getAsLong());
            long modelId = body.get("modelId").getAsLong();
            JsonObject model = product == null ? null : ItemRoutes.model(product, modelId);
            if (product == null || (modelId > 0 && model == null)) return ItemRoutes.error(404, "error.item.notFound");
            long stock = stock(model != null ? model : product, body.get("branchId").getAsLong());
            JsonArray cart = cart(request.user);
            JsonObject line = null;
            for (JsonElement element : cart) {
                JsonObject other = element.getAsJsonObject();
                if (other.get("itemId").equals(body.get("itemId")) && other.get("modelId").getAsLong() == modelId && other.get("branchId").equals(body.get("branchId"))) line = other;
            }
            long inCart = line == null ? 0 : line.get("quantity").getAsLong();
            if (inCart + body.get("quantity").getAsLong() > stock) {
                BackendServer.Reply reply = ItemRoutes.error(400, "error.item.outOfStock");
                ((JsonObject) reply.body).addProperty("remainingQuantity", Math.max(0, stock - inCart));
                return reply;
            }
            if (line == null) {
                line = new JsonObject();
                line.add("itemId", body.get("itemId"));
                line.addProperty("modelId", modelId);
                line.add("branchId", body.get("branchId"));
                line.addProperty("quantity", 0);
                cart.add(line);
            }
            line.addProperty("quantity", inCart + body.get("quantity").getAsLong());
            JsonObject info = new JsonObject();
            info.addProperty("totalItem", cart.size());
            return info;
        });

        String cartPath = "/api/stores/" + storeId + "/carts";
        server.route("GET", cartPath, request -> request.user == null ? ItemRoutes.error(401, "unauthorized") : cartModel(server, request.user));
        server.route("POST", cartPath + "/check", request -> {
            if (request.user == null) return ItemRoutes.error(401, "unauthorized");
            JsonObject body = request.json();
            JsonArray items = body.getAsJsonArray("items");
            List<Long> ids = new ArrayList<>();
            for (JsonElement item : items) ids.add(item.getAsJsonObject().get("id").getAsLong());
            for (JsonElement line : cart(request.user)) line.getAsJsonObject().addProperty("checked", ids.contains(line.getAsJsonObject().get("id").getAsLong()));
            return price(server, request.user, items, body.has("couponCode") ? body.get("couponCode").getAsString() : "", body.get("usePoint").getAsLong());
        });
        server.route("PUT", cartPath + "/items", request -> {
            if (request.user == null) return ItemRoutes.error(401, "unauthorized");
            JsonObject body = request.json();
            JsonObject line = line(request.user, body.get("id").getAsLong());
            if (line == null) return ItemRoutes.error(404, "error.cart.item.notFound");
            long quantity = body.get("quantity").getAsLong();
            long stock = stock(lineSource(server, line), line.get("branchId").getAsLong());
            if (quantity > stock) return outOfStock(line, stock);
            line.addProperty("quantity", quantity);
            return cartModel(server, request.user);
        });
        server.route("DELETE", cartPath + "/items/(\\d+)", request -> {
            if (request.user == null) return ItemRoutes.error(401, "unauthorized");
            JsonObject line = line(request.user, request.longParam(1));
            if (line == null) return ItemRoutes.error(404, "error.cart.item.notFound");
            cart(request.user).remove(line);
            return cartModel(server, request.user);
        });
        // A draft order of the selected lines, priced like the check, for the checkout screen.
        server.route("POST", "/api/checkout", request -> order(server, request));
        String customerPath = "/api/stores/" + storeId + "/customers/(\\d+)/";
        server.route("GET", customerPath + "order-summary", request -> {
            JsonObject summary = new JsonObject();
            JsonElement debt = rules(server).getAsJsonObject("debts").get(request.param(1));
            if (isUser(request) && debt != null) summary.add("debtAmount", debt);
            return summary;
        });
        server.route("GET", customerPath + "loyalty-points", request -> {
            JsonObject points = new JsonObject();
            points.addProperty("value", isUser(request) ? balance(server, request.user) : 0);
            return points;
        });
        server.route("GET", "/api/stores/" + storeId + "/coupons", request -> {
            JsonArray coupons = new JsonArray();
            for (JsonElement coupon : rules(server).getAsJsonArray("coupons")) {
                if (coupon.getAsJsonObject().get("endOffsetDays").getAsLong() >= 0) coupons.add(coupon(coupon.getAsJsonObject()));
            }
            return coupons;
        });
        server.route("GET", "/api/stores/" + storeId + "/coupons/(\\d+)", request -> {
            for (JsonElement coupon : rules(server).getAsJsonArray("coupons")) {
                if (coupon.getAsJsonObject().get("id").getAsLong() == request.longParam(1)) return coupon(coupon.getAsJsonObject());
            }
            return ItemRoutes.error(404, "error.coupon.notFound");
        });
    }

    private static JsonObject rules(BackendServer server) {
        return server.store().getAsJsonObject("cart");
    }

    private static boolean isUser(BackendServer.Request request) {
        return request.user != null && request.user.get("logged").getAsBoolean() && request.user.get("id").getAsString().equals(request.param(1));
    }

    private static long balance(BackendServer server, JsonObject user) {
        JsonElement points = rules(server).getAsJsonObject("points").get(user.get("id").getAsString());
        return points == null ? 0 : points.getAsLong();
    }

    private static JsonObject line(JsonObject user, long id) {
        for (JsonElement line : cart(user)) {
            if (line.getAsJsonObject().has("id") && line.getAsJsonObject().get("id").getAsLong() == id) return line.getAsJsonObject();
        }
        return null;
    }

    private static long modelId(JsonObject line) {
        return line.has("modelId") && !line.get("modelId").isJsonNull() ? line.get("modelId").getAsLong() : -1;
    }

    /** The model a line names, else its product; null when the product is gone. */
    private static JsonObject lineSource(BackendServer server, JsonObject line) {
        JsonObject product = ItemRoutes.product(server, line.get("itemId").getAsLong());
        JsonObject model = product == null ? null : ItemRoutes.model(product, modelId(line));
        return model != null ? model : product;
    }

    static long stock(JsonObject source, long branchId) {
        for (JsonElement branch : source.getAsJsonArray("branches")) {
            if (branch.getAsJsonObject().get("branchId").getAsLong() == branchId) return branch.getAsJsonObject().get("totalItem").getAsLong();
        }
        return 0;
    }

    private static BackendServer.Reply outOfStock(JsonObject line, long stock) {
        BackendServer.Reply reply = ItemRoutes.error(400, "error.cart.outOfStock");
        JsonObject error = new JsonObject();
        error.add("itemId", line.get("itemId"));
        if (modelId(line) > 0) error.addProperty("modelId", modelId(line));
        error.add("branchId", line.get("branchId"));
        error.addProperty("remainingQuantity", stock);
        error.add("quantity", line.get("quantity"));
        JsonArray errors = new JsonArray();
        errors.add(error);
        ((JsonObject) reply.body).add("cartItemErrors", errors);
        return reply;
    }

    private static JsonObject branch(BackendServer server, long branchId) {
        for (JsonElement branch : server.store().getAsJsonArray("branches")) {
            if (branch.getAsJsonObject().get("id").getAsLong() == branchId) return branch.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The flash sale item of the line's product while its campaign runs, else null. */
    private static JsonObject runningSale(BackendServer server, JsonObject line) {
        for (JsonElement element : server.store().getAsJsonArray("flashSales")) {
            JsonObject sale = element.getAsJsonObject();
            if (sale.get("itemId").getAsLong() == line.get("itemId").getAsLong() && sale.get("startOffsetMinutes").getAsLong() <= 0 && sale.get("endOffsetMinutes").getAsLong() > 0) {
                return sale.getAsJsonObject("item");
            }
        }
        return null;
    }

    private static double unitPrice(BackendServer server, JsonObject line) {
        JsonObject sale = runningSale(server, line);
        return sale != null ? sale.get("newPrice").getAsDouble() : lineSource(server, line).get("newPrice").getAsDouble();
    }

    private static String name(BackendServer server, JsonObject line) {
        JsonObject product = ItemRoutes.product(server, line.get("itemId").getAsLong());
        JsonObject model = ItemRoutes.model(product, modelId(line));
        return product.get("name").getAsString() + (model != null ? " - " + model.get("name").getAsString() : "");
    }

    /** The cart by branch, in the order lines were added; lines get their ids here. */
    private static JsonObject cartModel(BackendServer server, JsonObject user) {
        Map<Long, JsonObject> groups = new LinkedHashMap<>();
        double total = 0;
        JsonArray cart = cart(user);
        String currency = server.store().getAsJsonObject("currencyProfile").get("symbol").getAsString();
        for (JsonElement element : cart) {
            JsonObject line = element.getAsJsonObject();
            if (!line.has("id")) line.addProperty("id", nextLineId.getAndIncrement());
            JsonObject product = ItemRoutes.product(server, line.get("itemId").getAsLong());
            JsonObject model = ItemRoutes.model(product, modelId(line));
            long branchId = line.get("branchId").getAsLong();
            JsonObject item = new JsonObject();
            item.add("id", line.get("id"));
            item.add("itemId", line.get("itemId"));
            if (model != null) item.add("modelId", model.get("id"));
            item.add("itemName", product.get("name"));
            if (model != null) item.add("modelName", model.get("name"));
            JsonObject image = product.getAsJsonArray("images").get(0).getAsJsonObject();
            item.addProperty("imageUrl", image.get("urlPrefix").getAsString() + "/" + image.get("imageUUID").getAsString() + "." + image.get("extension").getAsString());
            item.addProperty("itemType", "BUSINESS_PRODUCT");
            item.addProperty("price", unitPrice(server, line));
            item.add("orgPrice", (model != null ? model : product).get("orgPrice"));
            item.add("quantity", line.get("quantity"));
            item.addProperty("branchId", branchId);
            item.add("branchName", branch(server, branchId).get("name"));
            item.addProperty("currency", currency);
            item.addProperty("flashSale", runningSale(server, line) != null);
            item.addProperty("checked", line.has("checked") && line.get("checked").getAsBoolean());
            JsonObject group = groups.computeIfAbsent(branchId, id -> {
                JsonObject created = new JsonObject();
                created.addProperty("branchId", id);
                created.add("branchName", branch(server, id).get("name"));
                JsonObject seller = new JsonObject();
                seller.add("name", server.store().getAsJsonObject("info").get("shopName"));
                created.add("shoppingCartSeller", seller);
                created.add("shopCartItems", new JsonArray());
                created.addProperty("total", 0d);
                return created;
            });
            double lineTotal = item.get("price").getAsDouble() * line.get("quantity").getAsLong();
            group.getAsJsonArray("shopCartItems").add(item);
            group.addProperty("total", group.get("total").getAsDouble() + lineTotal);
            total += lineTotal;
        }
        for (JsonObject group : groups.values()) {
            double groupTotal = group.remove("total").getAsDouble();
            JsonElement minimum = rules(server).getAsJsonObject("freeShipping").get(group.get("branchId").getAsString());
            if (minimum != null) {
                JsonObject freeShipping = new JsonObject();
                freeShipping.addProperty("enable", true);
                freeShipping.add("minimumAmount", minimum);
                freeShipping.addProperty("remainingAmount", Math.max(0, minimum.getAsDouble() - groupTotal));
                group.add("freeShippingModel", freeShipping);
            }
        }
        JsonObject result = new JsonObject();
        result.add("id", user.get("id"));
        result.addProperty("itemCount", cart.size());
        result.addProperty("totalPrice", total);
        result.add("shopCartItemGroups", BackendServer.GSON.toJsonTree(groups.values()));
        return result;
    }

    /** A seed coupon as the app reads it, with its end date from the offset in days. */
    private static JsonObject coupon(JsonObject seed) {
        JsonObject coupon = seed.deepCopy();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        coupon.addProperty("endDate", format.format(new Date(System.currentTimeMillis() + seed.get("endOffsetDays").getAsLong() * 86400000L)));
        return coupon;
    }

    private static JsonObject discount(JsonObject line, double amount) {
        JsonObject discount = new JsonObject();
        discount.add("itemId", line.get("itemId"));
        if (modelId(line) > 0) discount.addProperty("modelId", modelId(line));
        discount.add("branchId", line.get("branchId"));
        discount.addProperty("promoAmount", amount);
        return discount;
    }

    /** A draft order of the request's lines, priced like the check; a Reply when it can't be made. */
    static Object order(BackendServer server, BackendServer.Request request) {
        if (request.user == null) return ItemRoutes.error(401, "unauthorized");
        if (!request.user.get("logged").getAsBoolean() && !server.store().getAsJsonObject("info").get("allowCheckoutWithoutAccount").getAsBoolean()) {
            return ItemRoutes.error(403, "error.store.not.enable.guest.checkout");
        }
        JsonObject body = request.json();
        JsonArray items = body.getAsJsonArray("editShoppingCartItemModels");
        Map<Long, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject source = lineSource(server, item);
            if (source == null) return ItemRoutes.error(404, "error.item.notFound");
            long stock = stock(source, item.get("branchId").getAsLong());
            if (item.get("quantity").getAsLong() > stock) return outOfStock(item, stock);
            if (item.get("flashSale").getAsBoolean() && runningSale(server, item) == null) return ItemRoutes.error(400, "error.order.flashSale.priceChange");
            JsonObject group = groups.computeIfAbsent(item.get("branchId").getAsLong(), branchId -> {
                JsonObject created = new JsonObject();
                created.add("branch", branch(server, branchId));
                created.add("items", new JsonArray());
                return created;
            });
            JsonObject orderLine = new JsonObject();
            orderLine.addProperty("name", name(server, item));
            orderLine.add("quantity", item.get("quantity"));
            orderLine.addProperty("price", unitPrice(server, item));
            group.getAsJsonArray("items").add(orderLine);
        }
        JsonArray coupons = body.has("coupons") ? body.getAsJsonArray("coupons") : new JsonArray();
        JsonObject priced = price(server, request.user, items, coupons.size() > 0 ? coupons.get(0).getAsString() : "", body.get("usePoint").getAsLong());
        if (priced.has("errorAppliedCouponCode")) return ItemRoutes.error(400, priced.getAsJsonObject("errorAppliedCouponCode").get("message").getAsString());
        JsonObject delivery = new JsonObject();
        delivery.add("contactName", request.user.get("displayName"));
        delivery.add("email", request.user.get("email"));
        JsonObject buyer = new JsonObject();
        buyer.add("deliveryInfo", delivery);
        JsonObject order = new JsonObject();
        order.add("buyer", buyer);
        order.add("orderGroups", BackendServer.GSON.toJsonTree(groups.values()));
        order.add("paymentOptions", rules(server).get("paymentOptions"));
        order.add("totalPrice", priced.get("totalPrice"));
        return order;
    }

    /**
     * Prices selected lines: a wholesale campaign (on list prices), else wholesale tiers and a valid coupon (a
     * free-shipping one keeps the membership discount, any other replaces it), VAT on what is
     * left, points used (one branch only, up to the balance and the total) and points earned.
     */
    static JsonObject price(BackendServer server, JsonObject user, JsonArray items, String couponCode, long usePoint) {
        JsonObject rules = rules(server);
        JsonObject result = new JsonObject();
        JsonArray pricing = new JsonArray();
        JsonArray campaign = new JsonArray();
        List<JsonObject> lines = new ArrayList<>();
        List<Double> totals = new ArrayList<>();
        List<Double> listTotals = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = ItemRoutes.product(server, line.get("itemId").getAsLong());
            long quantity = line.get("quantity").getAsLong();
            double price = unitPrice(server, line);
            if (product.has("wholesalePricing") && runningSale(server, line) == null) {
                for (JsonElement tier : product.getAsJsonArray("wholesalePricing")) {
                    JsonObject wholesale = tier.getAsJsonObject();
                    if (quantity >= wholesale.get("minQuantity").getAsLong() && wholesale.get("price").getAsDouble() < price) {
                        price = wholesale.get("price").getAsDouble();
                    }
                }
                if (price < unitPrice(server, line)) {
                    JsonObject applied = discount(line, 0);
                    applied.remove("promoAmount");
                    applied.addProperty("price", price);
                    pricing.add(applied);
                }
            }
            double lineTotal = unitPrice(server, line) * quantity;
            for (JsonElement rule : rules.getAsJsonArray("wholesaleCampaigns")) {
                JsonObject wholesale = rule.getAsJsonObject();
                if (wholesale.get("itemId").getAsLong() == line.get("itemId").getAsLong() && quantity >= wholesale.get("minQuantity").getAsLong()) {
                    JsonObject applied = discount(line, 0);
                    applied.remove("promoAmount");
                    applied.addProperty("discountAmount", Math.round(lineTotal * wholesale.get("discountPercent").getAsDouble() / 100));
                    campaign.add(applied);
                }
            }
            lines.add(line);
            listTotals.add(lineTotal);
            totals.add(price * quantity);
        }
        if (campaign.size() > 0) {
            pricing = new JsonArray();
            totals = listTotals;
        }
        double subtotal = 0;
        for (double total : totals) subtotal += total;
        result.add("appliedWholesalePricingItems", pricing);
        result.add("appliedWholesaleCampaignItems", campaign);
        double discount = 0;
        for (JsonElement applied : campaign) discount += applied.getAsJsonObject().get("discountAmount").getAsDouble();
        JsonObject coupon = null;
        if (campaign.size() == 0 && couponCode != null && !couponCode.trim().isEmpty()) {
            for (JsonElement element : rules.getAsJsonArray("coupons")) {
                if (element.getAsJsonObject().get("couponCode").getAsString().equalsIgnoreCase(couponCode.trim())) coupon = element.getAsJsonObject();
            }
            String error = coupon == null ? "error.coupon.notFound" : coupon.get("endOffsetDays").getAsLong() < 0 ? "error.coupon.expired"
                    : subtotal < coupon.get("minimumOrder").getAsDouble() ? "error.coupon.minimumOrder" : null;
            if (error != null) {
                JsonObject restError = new JsonObject();
                restError.addProperty("code", 400);
                restError.addProperty("message", error);
                result.add("errorAppliedCouponCode", restError);
                coupon = null;
            } else {
                JsonObject applied = coupon.deepCopy();
                JsonArray couponItems = new JsonArray();
                String type = coupon.get("couponType").getAsString();
                double value = coupon.get("couponValue").getAsDouble();
                double left = Math.min(value, subtotal);
                for (int i = 0; i < lines.size() && !"FREE_SHIPPING".equals(type); i++) {
                    double amount = "FIXED_AMOUNT".equals(type) ? (i == lines.size() - 1 ? left : Math.round(value * totals.get(i) / subtotal)) : Math.round(totals.get(i) * value / 100);
                    left -= amount;
                    discount += amount;
                    couponItems.add(discount(lines.get(i), amount));
                }
                applied.add("couponItems", couponItems);
                result.add("appliedCoupon", applied);
            }
        }
        JsonObject membership = rules.getAsJsonObject("membership");
        if (campaign.size() == 0 && (coupon == null || "FREE_SHIPPING".equals(coupon.get("couponType").getAsString()))
                && membership.getAsJsonArray("userIds").contains(user.get("id"))) {
            JsonObject applied = new JsonObject();
            JsonArray membershipItems = new JsonArray();
            double promo = 0;
            for (int i = 0; i < lines.size(); i++) {
                double amount = Math.round(totals.get(i) * membership.get("discountPercent").getAsDouble() / 100);
                promo += amount;
                membershipItems.add(discount(lines.get(i), amount));
            }
            applied.addProperty("promoAmount", promo);
            applied.add("items", membershipItems);
            result.add("appliedMembershipDiscount", applied);
            discount += promo;
        }
        double net = subtotal - discount;
        double vat = Math.round(net * rules.get("vatPercent").getAsDouble() / 100);
        JsonObject appliedVat = new JsonObject();
        appliedVat.addProperty("totalVATAmount", vat);
        result.add("appliedVAT", appliedVat);
        JsonObject loyalty = server.store().getAsJsonObject("loyalty");
        double pointValue = 0;
        if (loyalty.get("enabled").getAsBoolean() && user.get("logged").getAsBoolean()) {
            double exchange = loyalty.get("exchangeAmount").getAsDouble();
            Set<Long> branches = new HashSet<>();
            for (JsonObject line : lines) branches.add(line.get("branchId").getAsLong());
            if (loyalty.get("checkouted").getAsBoolean() && branches.size() == 1) {
                pointValue = Math.min(usePoint, Math.min(balance(server, user), (long) ((net + vat) / exchange))) * exchange;
            }
            double perPoint = rules.get("earnPointPerAmount").getAsDouble();
            JsonObject earning = new JsonObject();
            earning.addProperty("earnPoint", (long) (Math.max(0, net + vat - pointValue) / perPoint));
            JsonArray itemPoints = new JsonArray();
            for (int i = 0; i < lines.size(); i++) {
                JsonObject point = discount(lines.get(i), 0);
                point.remove("promoAmount");
                point.addProperty("point", (long) (totals.get(i) / perPoint));
                itemPoints.add(point);
            }
            earning.add("itemPoints", itemPoints);
            result.add("appliedEarningPoint", earning);
        }
        result.addProperty("totalPrice", Math.max(0, net + vat - pointValue));
        return result;
    }

    static JsonArray cart(JsonObject user) {
        return CARTS.computeIfAbsent(user.get("id").getAsLong(), id -> new JsonArray());
    }
}

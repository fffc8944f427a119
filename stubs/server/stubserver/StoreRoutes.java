// Part of the backend stand-in (see BackendServer): start-up, account and store endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

class StoreRoutes {
    private static final BackendServer.Reply NOT_FOUND = new BackendServer.Reply(404, Collections.singletonMap("message", "not found"));
    private static final BackendServer.Reply UNAUTHORIZED = new BackendServer.Reply(401, Collections.singletonMap("message", "unauthorized"));

    static void register(BackendServer server) {
        JsonObject store = server.store();
        long storeId = store.get("id").getAsLong();

        server.route("POST", "/api/device-tokens", request -> {
            Map<String, Object> token = BackendServer.GSON.fromJson(request.body, Map.class);
            if (request.user != null) token.put("userId", request.user.get("id").getAsLong());
            server.deviceTokens.add(token);
            return new BackendServer.Reply(201, null);
        });

        server.route("GET", "/socialservices/api/guest-info/([^/]+)", request -> {
            if (!store.get("bundleId").getAsString().equals(request.param(1))) return NOT_FOUND;
            JsonObject guest = new JsonObject();
            guest.add("countryCode", store.get("countryCode"));
            guest.add("langKey", store.get("langKey"));
            return guest;
        });
        server.route("POST", "/socialservices/api/pre-activate-users", request -> {
            JsonObject user = new JsonObject();
            user.addProperty("id", server.newUserId());
            user.addProperty("langKey", request.query.get("langKey"));
            user.addProperty("locationCode", request.query.get("locationCode"));
            user.addProperty("logged", false);
            return server.issueTokens(user);
        });
        server.route("POST", "/socialservices/api/refresh-token", request -> {
            JsonObject user = server.usersByRefreshToken.remove(request.json().get("refreshToken").getAsString());
            if (user == null) return UNAUTHORIZED;
            server.usersByToken.remove(user.get("accessToken").getAsString());
            return server.issueTokens(user);
        });
        server.route("GET", "/socialservices/api/account", request -> request.user != null ? request.user : UNAUTHORIZED);

        server.route("GET", "/api/mobile-configs/bundle/([^/]+)", request ->
                store.get("bundleId").getAsString().equals(request.param(1)) ? store.get("themeConfig") : NOT_FOUND);

        storeRoute(server, storeId, "info", request -> server.withBase(store.get("info")));
        storeRoute(server, storeId, "theme", request -> server.withBase(store.get("theme")).toString());
        storeRoute(server, storeId, "partner-settings", request -> store.get("partnerSettings"));
        storeRoute(server, storeId, "payment-settings", request -> store.get("paymentSettings"));
        storeRoute(server, storeId, "contact-channels", request -> store.get("contactChannels"));
        storeRoute(server, storeId, "loyalty-settings", request -> store.get("loyalty"));
        storeRoute(server, storeId, "currency-profile", request -> store.get("currencyProfile"));
        storeRoute(server, storeId, "currencies", request -> store.get("currencies"));
        storeRoute(server, storeId, "branches", request -> {
            JsonArray branches = store.getAsJsonArray("branches");
            int size = Integer.parseInt(request.query.getOrDefault("size", "20"));
            int from = Integer.parseInt(request.query.getOrDefault("page", "0")) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < branches.size() && i < from + size; i++) page.add(branches.get(i));
            return page;
        });
        storeRoute(server, storeId, "customers/(\\d+)/profile", request -> {
            JsonObject user = findUser(server, request.longParam(2));
            if (user == null) return NOT_FOUND;
            JsonObject profile = new JsonObject();
            profile.add("currencyCode", user.has("currencyCode") ? user.get("currencyCode") : store.getAsJsonObject("currencyProfile").get("currencyCode"));
            return profile;
        });
        storeRoute(server, storeId, "wholesale-users/(\\d+)", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("wholeSale", contains(store.getAsJsonArray("wholesaleUserIds"), request.longParam(2)));
            return result;
        });

        server.route("GET", "/generalservices/api/configs/force-update", request -> store.get("forceUpdate"));
        server.route("GET", "/generalservices/api/terms", request -> {
            JsonElement terms = store.getAsJsonObject("terms").get(request.query.get("taxonomy"));
            return terms != null ? terms.toString() : "[]";
        });
        server.route("GET", "/generalservices/api/fb-retargeting/(\\d+)", request ->
                request.longParam(1) == storeId ? store.get("fbRetargeting") : NOT_FOUND);
        server.route("GET", "/marketservices/api/notifications/count", request -> {
            int count = 0;
            for (JsonElement notification : store.getAsJsonArray("notifications")) {
                JsonElement to = notification.getAsJsonObject().get("to");
                if ("all".equals(to.getAsString()) || (request.user != null && to.getAsString().equals(request.user.get("id").getAsString()))) count++;
            }
            return count;
        });
    }

    /** A GET under /api/stores/{id}/...; another store's id gets 404. */
    private static void storeRoute(BackendServer server, long storeId, String tail, BackendServer.Handler handler) {
        server.route("GET", "/api/stores/(\\d+)/" + tail, request -> request.longParam(1) == storeId ? handler.handle(request) : NOT_FOUND);
    }

    static JsonObject findUser(BackendServer server, long id) {
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) return user.getAsJsonObject();
        }
        synchronized (server.usersByToken) {
            for (JsonObject user : server.usersByToken.values()) {
                if (user.get("id").getAsLong() == id) return user;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, long id) {
        for (JsonElement element : array) {
            if (element.getAsLong() == id) return true;
        }
        return false;
    }
}

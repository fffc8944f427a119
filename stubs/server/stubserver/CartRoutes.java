// Part of the backend stand-in (see BackendServer): the per-user carts kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CartRoutes {
    /** Cart lines by user id: itemId, modelId (-1 for none), branchId, quantity. */
    public static final Map<Long, JsonArray> CARTS = Collections.synchronizedMap(new HashMap<>());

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
            long stock = 0;
            for (JsonElement branch : (model != null ? model : product).getAsJsonArray("branches")) {
                if (branch.getAsJsonObject().get("branchId").equals(body.get("branchId"))) stock = branch.getAsJsonObject().get("totalItem").getAsLong();
            }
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
    }

    static JsonArray cart(JsonObject user) {
        return CARTS.computeIfAbsent(user.get("id").getAsLong(), id -> new JsonArray());
    }
}

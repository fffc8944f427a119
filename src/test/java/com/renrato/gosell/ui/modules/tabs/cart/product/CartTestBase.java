/*
 * Gives the cart tests the app state the splash screen leaves, a signed-in user with a cart the
 * test fills, and a way to open the cart screen. storeLoaded installs the theme config, store
 * info, loyalty and payment settings from the stub store, then caches a guest. signIn stores the
 * current user in the user field, and cart() keys the lines it writes into CartRoutes.CARTS by
 * that user's id, so a test that needs the seed user must call signInSeedUser before cart(). The
 * view helpers match only shown text and climb from a match to its list row.
 */
package com.renrato.gosell.ui.modules.tabs.cart.product;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrato.gosell.AppTestBase;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.rest.authenticator.TokenAuthenticator;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.StorePaymentSettings;
import com.renrato.gosell.utils.AppUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.CartRoutes;

/** The state the splash leaves, a signed-in user whose cart the test fills, and the cart screen. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class CartTestBase extends AppTestBase {
    static final Gson GSON = new Gson();
    /**
     * The user signed in last; cart() reads its id, so signing in again after filling a cart
     * leaves that cart under the old user.
     */
    JsonObject user;

    @Before
    public void storeLoaded() {
        GoSellApplication app = GoSellApplication.getInstance();
        app.setMobileThemeConfigModel(GSON.fromJson(server.store().get("themeConfig"), GSMobileThemeConfigModel.class));
        app.setGStoreInfoModel(GSON.fromJson(server.withBase(server.store().get("info")), GSStoreInfoModel.class));
        app.setLoyaltyPointSetting(GSON.fromJson(server.store().get("loyalty"), LoyaltyPointSettingModel.class));
        AppUtils.setStorePaymentSettings(GSON.fromJson(server.store().get("paymentSettings"), StorePaymentSettings.class));
        signIn(new JsonObject(), false);
    }

    /** Caches the user with fresh tokens; the seed's user (id 1) when seedUser. */
    void signIn(JsonObject newUser, boolean logged) {
        // Kept by reference, so the tokens and logged flag written below also appear in the user
        // field.
        user = newUser;
        // A caller's own id is kept, so the seed user stays id 1; a guest draws a new one.
        if (!user.has("id")) user.addProperty("id", server.newUserId());
        user.addProperty("logged", logged);
        // issueTokens must add accessToken and refreshToken, which the next line reads.
        server.issueTokens(user);
        TokenAuthenticator.getInstance().updateToken(user.get("accessToken").getAsString(), user.get("refreshToken").getAsString());
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(GSON.fromJson(user, GoSellUser.class));
    }

    void signInSeedUser() {
        // deepCopy keeps the flag and tokens off the shared seed object.
        signIn(server.seed.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy(), true);
    }

    /** Puts lines "itemId/modelId/branchId/quantity[/checked]" into the user's cart. */
    JsonArray cart(String... lines) {
        JsonArray cart = new JsonArray();
        for (String line : lines) {
            String[] parts = line.split("/");
            // "101/1011/11/1/checked" becomes
            // {"itemId":101,"modelId":1011,"branchId":11,"quantity":1,"checked":true} and
            // "103/-1/11/1" has checked false; any fifth part counts as checked whatever its text,
            // and the numbers go into the JSON unquoted.
            cart.add(JsonParser.parseString("{\"itemId\":" + parts[0] + ",\"modelId\":" + parts[1] + ",\"branchId\":" + parts[2] + ",\"quantity\":" + parts[3]
                    + ",\"checked\":" + (parts.length > 4) + "}"));
        }
        // put replaces any cart this user already had.
        CartRoutes.CARTS.put(user.get("id").getAsLong(), cart);
        return cart;
    }

    ProductShoppingCartFragment openCart(Intent intent) {
        ShoppingCartListingActivity activity = Robolectric.buildActivity(ShoppingCartListingActivity.class, intent).setup().get();
        // Assumes the cart fragment is the activity's first fragment; any other fragment makes the
        // cast throw.
        return (ProductShoppingCartFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    ProductShoppingCartFragment openCart() {
        return openCart(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartListingActivity.class));
    }

    /** The first TextView under root whose text starts with prefix, or null. */
    static TextView findText(View root, String prefix) {
        // isShown also requires every ancestor to be visible, so text in hidden sections is
        // skipped.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows a text starting with prefix. */
    static TextView waitFor(View root, String prefix) {
        // Polls the main looper until the text appears; the search runs once more to return the
        // view.
        idleUntil(() -> findText(root, prefix) != null);
        return findText(root, prefix);
    }

    /** The row view of the cart line whose name starts with name. */
    static View row(ProductShoppingCartFragment cart, String name) {
        // The text is found under rcList, so climbing its parents must reach rcList.
        View view = waitFor(cart.rcList, name);
        while (view.getParent() != cart.rcList) view = (View) view.getParent();
        // The direct child of rcList, which is the row holding the matched name.
        return view;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }
}

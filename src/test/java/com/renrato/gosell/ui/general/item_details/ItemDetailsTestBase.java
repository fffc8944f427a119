/*
 * Puts the app in the state the splash screen would leave, before each item-details test, and
 * gives helpers to open the product screen and reach its views. storeLoaded parses the stub
 * server's store JSON into the theme config, store info and payment settings, turns reviews on and
 * caches a guest. signIn registers tokens with both the server and the TokenAuthenticator, so the
 * screen's requests carry credentials the stub accepts. open starts ItemDetailsActivity by Intent
 * and polls until the title shows the product name; title and popup then resolve views by
 * resource-id name.
 */
package com.renrato.gosell.ui.general.item_details;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrato.gosell.AppTestBase;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.rest.authenticator.TokenAuthenticator;
import com.renrato.gosell.shared.model.ReviewSettingModel;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.StorePaymentSettings;
import com.renrato.gosell.utils.AppUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.CartRoutes;

/** The state the splash leaves (theme config, store info, settings, a guest), then the screen by Intent. */
public abstract class ItemDetailsTestBase extends AppTestBase {
    /**
     * One Gson instance shared by every parse in the class and its subclasses; Gson keeps no
     * per-call state, so reuse is fine.
     */
    static final Gson GSON = new Gson();

    @Before
    public void storeLoaded() {
        GSMobileThemeConfigModel config = GSON.fromJson(server.store().get("themeConfig"), GSMobileThemeConfigModel.class);
        // Replaces the URL parsed from the store JSON with a fixed one before the config is
        // installed on the application.
        config.setNewThemeEngineUrl("https://renrato.example");
        GoSellApplication app = GoSellApplication.getInstance();
        app.setMobileThemeConfigModel(config);
        ReviewSettingModel reviews = new ReviewSettingModel();
        reviews.isEnableReview = true;
        app.setReviewSetting(reviews);
        app.setGStoreInfoModel(GSON.fromJson(server.withBase(server.store().get("info")), GSStoreInfoModel.class));
        AppUtils.setStorePaymentSettings(GSON.fromJson(server.store().get("paymentSettings"), StorePaymentSettings.class));
        // An empty object has no id, so signIn gives it a fresh server id and caches it as a guest
        // (logged false).
        signIn(new JsonObject(), false);
        // CARTS is reached through the class, so its entries outlive a single test; clearing it
        // gives each test an empty set of carts.
        CartRoutes.CARTS.clear();
    }

    /** Caches a user with fresh tokens as the splash or the login screen does. */
    static JsonObject signIn(JsonObject user, boolean logged) {
        // A caller's own id is kept, so the seed user stays id 1; only a new guest draws one from
        // the server.
        if (!user.has("id")) user.addProperty("id", server.newUserId());
        user.addProperty("logged", logged);
        // issueTokens must add accessToken and refreshToken to the object; without them get
        // returns null and getAsString throws.
        server.issueTokens(user);
        TokenAuthenticator.getInstance().updateToken(user.get("accessToken").getAsString(), user.get("refreshToken").getAsString());
        GoSellCacheHelper.getSocialCache().putLong("key_uer_id", user.get("id").getAsLong());
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(GSON.fromJson(user, GoSellUser.class));
        return user;
    }

    /** The seed's registered user (id 1), logged in. */
    static JsonObject signInSeedUser() {
        // deepCopy keeps the logged flag and tokens written by signIn off the seed, which later
        // tests read again.
        return signIn(server.seed.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy(), true);
    }

    /** Opens the product and waits until its name is shown. */
    static ItemDetailsActivity open(long itemId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class).putExtra("Detail_ItemId", itemId);
        // setup() moves the activity through creation to resumed, which starts its loading of the
        // item given by the Detail_ItemId extra.
        ItemDetailsActivity activity = Robolectric.buildActivity(ItemDetailsActivity.class, intent).setup().get();
        // The name is loaded asynchronously, so the main looper is run until a view under
        // mTitleVariation starts with it; a prefix is enough.
        idleUntil(() -> findText(activity.mTitleVariation, name) != null);
        return activity;
    }

    /** The first TextView under root whose text starts with prefix, or null. */
    static TextView findText(View root, String prefix) {
        // Depth-first, the root checked before its children; visibility is not checked, so hidden
        // views can match too.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The title widget's view item_detail_title_NAME. */
    static <T extends View> T title(ItemDetailsActivity activity, String name) {
        // name is only the suffix: "price" resolves the id item_detail_title_price in the app's
        // own package, searched under mTitleVariation.
        return activity.mTitleVariation.findViewById(activity.getResources().getIdentifier("item_detail_title_" + name, "id", activity.getPackageName()));
    }

    static <T extends View> T popup(ItemDetailsActivity activity, String name) {
        // Same lookup as title, with the item_detail_popup_ prefix and searched under
        // selectingVariationPopup.
        return activity.selectingVariationPopup.findViewById(activity.getResources().getIdentifier("item_detail_popup_" + name, "id", activity.getPackageName()));
    }

    static String text(TextView view) {
        return view.getText().toString();
    }
}

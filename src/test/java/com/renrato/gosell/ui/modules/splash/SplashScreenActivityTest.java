/*
 * Drives SplashScreenActivity under Robolectric against the stub server and checks what it leaves
 * behind. Each test launches the splash by Intent, waits for it to start MainActivity, then checks
 * the cached user and tokens, the requests the server recorded and the views shown. Tests that
 * change server.store() put the old values back in finally blocks, and resetUpdate clears the
 * update version after each test, so no state carries into the next test. setOnline replaces the
 * shadow ConnectivityManager's active network to simulate going offline and back.
 */
package com.renrato.gosell.ui.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrato.gosell.AppTestBase;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SplashScreenActivityTest extends AppTestBase {

    private static Activity launch(Intent intent) {
        // setup() runs the activity from creation to resumed and visible, which starts the
        // splash's request chain.
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    private static Intent waitForMainScreen(Activity splash) {
        // peek leaves the intent queued, so polling does not consume it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // get removes the intent from the queue, so a later wait in the same test sees only newer
        // starts.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline sets none, so the app sees no
        // active network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @After
    public void resetUpdate() {
        // The factory field is static, so without this reset a forced update from one test would
        // reach later ones.
        AppUpdateManagerFactory.availableVersionCode = null;
    }

    @Test
    public void firstLaunchCreatesGuestAccountShowsStoreAndOpensMainScreen() {
        Activity splash = launch(new Intent());
        assertEquals("3.9.1", ((TextView) splash.findViewById(R.id.splash_screen_tv_app_version)).getText().toString());
        waitForMainScreen(splash);

        GoSellUser guest = AppUtils.getGoSellUserCache();
        assertFalse(guest.isLogged());
        // The cached token must be one the server issued, which shows the guest account was
        // created through the server.
        assertTrue(server.usersByToken.containsKey(GoSellCacheHelper.getSocialCache().getString("access_token")));
        assertEquals("Renrato Shop", ((TextView) splash.findViewById(R.id.splash_screen_tv_shop_name)).getText().toString());
        ImageView logo = splash.findViewById(R.id.splash_screen_riv_shop_logo);
        // The logo loads asynchronously, so the looper is run until the drawable is set.
        idleUntil(() -> logo.getDrawable() != null);
        assertTrue(server.requests.contains("GET /api/stores/1001/theme"));

        // The next launch shows the splash image of the stored store info.
        Activity second = launch(new Intent());
        // A second launch in the same test reads the store info the first launch stored and shows
        // the splash image.
        assertEquals(View.VISIBLE, second.findViewById(R.id.splash_screen_iv_slash_image).getVisibility());
    }

    @Test
    public void launchWithStoredUserRefreshesTokenAndOpensMainScreen() {
        // Caches the seed user with freshly issued tokens, as a previous session would have left
        // them.
        JsonObject user = server.issueTokens(server.seed.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy());
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(new com.google.gson.Gson().fromJson(user, GoSellUser.class));
        GoSellCacheHelper.getSocialCache().putString("access_token", user.get("accessToken").getAsString());
        GoSellCacheHelper.getSocialCache().putString("refresh_token", user.get("refreshToken").getAsString());
        // Kept to prove the launch replaced the token rather than reusing it.
        String oldToken = user.get("accessToken").getAsString();

        waitForMainScreen(launch(new Intent()));
        String newToken = GoSellCacheHelper.getSocialCache().getString("access_token");
        assertNotEquals(oldToken, newToken);
        assertTrue(server.usersByToken.containsKey(newToken));
        // The start sequence also writes the IS_WHOLE_SALE flag to the GoSell cache.
        assertTrue(GoSellCacheHelper.getGoSellCache().getBoolean("IS_WHOLE_SALE"));
    }

    @Test
    public void failedStartRequestsFallBackOrAreAskedAgainAndTheMainScreenOpens() {
        // server.store() is modified in place, so the original elements are saved for the finally
        // block.
        JsonObject store = server.store();
        JsonElement countryCode = store.get("countryCode");
        JsonElement forceUpdate = store.get("forceUpdate");
        // Only requests recorded after this index belong to this launch; requestsSince reads from
        // it.
        int start = server.requests.size();
        // Unreadable answers: the guest gets the default country, the theme loads as with no forced update.
        store.add("countryCode", new JsonObject());
        // An object in place of a code and a string in place of the expected value make both
        // answers unreadable.
        store.addProperty("forceUpdate", "unreadable");
        try {
            waitForMainScreen(launch(new Intent()));
        } finally {
            store.add("countryCode", countryCode);
            store.add("forceUpdate", forceUpdate);
        }
        // The guest is found on the server by the cached token; its locationCode shows which
        // country was chosen.
        JsonObject guest = server.usersByToken.get(GoSellCacheHelper.getSocialCache().getString("access_token"));
        assertEquals("vn-sg", guest.get("locationCode").getAsString());
        assertTrue(requestsSince(start).contains("GET /api/stores/1001/theme"));

        // A server error on the theme config: the splash asks again.
        JsonElement bundleId = store.remove("bundleId");
        String configs = "GET /api/mobile-configs/bundle/com.example.storeapp";
        int before = server.requests.size();
        Activity splash;
        try {
            splash = launch(new Intent());
            // bundleId is restored only after the config request has been seen twice, the first
            // attempt and the repeat, so the repeats that follow get a normal answer and the chain
            // can finish.
            idleUntil(() -> requestsSince(before).stream().filter(configs::equals).count() == 2);
        } finally {
            store.add("bundleId", bundleId);
        }
        waitForMainScreen(splash);
    }

    @Test
    public void newerStoreVersionShowsForceUpdateDialog() {
        // The static factory field makes the update check report a newer version code.
        AppUpdateManagerFactory.availableVersionCode = 7001;
        Activity splash = launch(new Intent());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.dialog_message_force_update), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the update dialog is shown, the splash must not go on to the main screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void liveDeepLinkReachesMainScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://renrato.storefront.example/live/8842"));
        // The live id from the deep-link path is passed to MainActivity as the OPEN_LIVE_STREAM
        // extra.
        assertEquals("8842", waitForMainScreen(launch(intent)).getStringExtra("OPEN_LIVE_STREAM"));
    }

    @Test
    public void offlineLaunchRequestsNothingAndReconnectRestartsChain() {
        int start = server.requests.size();
        setOnline(false);
        Activity splash = launch(new Intent());
        // The no-connection toast appears asynchronously, so the looper is run until one exists.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(splash.getString(R.string.general_no_internet_connection), ShadowToast.getTextOfLatestToast());
        List<String> offline = requestsSince(start);
        // Index just after the offline requests, so the later check counts only requests made
        // after reconnecting.
        int before = start + offline.size();
        // Offline, neither the pre-activate nor the mobile-configs request may be sent.
        assertFalse(offline.stream().anyMatch(r -> r.contains("pre-activate") || r.contains("mobile-configs")));

        setOnline(true);
        // Setting the network alone sends nothing; the broadcast is what tells the splash that
        // connectivity changed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The chain restarting is shown by the config request appearing again.
        idleUntil(() -> requestsSince(before).contains("GET /api/mobile-configs/bundle/com.example.storeapp"));
    }
}

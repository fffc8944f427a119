package com.renrato.gosell.theme.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.renrato.gosell.AppTestBase;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.general.event.UpdateShopEvent;
import com.renrato.gosell.ui.general.event.UpdateShopLogoEvent;
import com.renrato.gosell.ui.general.item_details.ItemDetailsActivity;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.messenger.model.event.LogoutEvent;
import com.renrato.gosell.ui.modules.splash.SplashScreenActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MainTabHomeWithThemeFragmentTest extends AppTestBase {
    /**
     * Filled by the two subscriber methods, only while the refresh test has registered this
     * instance on the default bus.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity main;
    private MainTabHomeWithThemeFragment home;
    private SwipeRefreshLayout refresh;

    /**
     * Subscriber methods must be public and annotated for the bus to find them on register().
     */
    @Subscribe
    public void onShop(UpdateShopEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onLogo(UpdateShopLogoEvent event) {
        events.add(event);
    }

    /** Launches the app as a user does: the splash's chain, then the main screen it opens. */
    @Before
    public void launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent()).setup().get();
        // peek leaves the intent in the queue, so the following call can still take it and hand it
        // to MainActivity.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The home tab is looked up by its fragment tag; the cast fails if "tab0" ever holds
        // another fragment.
        home = (MainTabHomeWithThemeFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("tab0");
        refresh = main.findViewById(R.id.fragment_tab_home_with_theme_swipe_refresh_layout);
        // All three checks are needed. Refresh alone can be off before the first load starts, and
        // the header is added to the layout later than the list.
        idleUntil(() -> !refresh.isRefreshing() && header() != null && "Renrato Shop".equals(headerText(R.id.view_home_theme_header_shop_name)));
    }

    private HomeThemeHeaderView header() {
        // The header is taken as the first child of the coordinator layout, so adding a view in
        // front of it breaks this cast.
        return (HomeThemeHeaderView) ((android.view.ViewGroup) main.findViewById(R.id.fragment_tab_home_with_theme_coordinator_layout)).getChildAt(0);
    }

    private String headerText(int id) {
        return ((TextView) header().findViewById(id)).getText().toString();
    }

    @Test
    public void showsThemeSectionsAndHeader() {
        RecyclerView list = main.findViewById(R.id.fragment_tab_home_with_theme_recycler_view);
        // The seeded theme gives three sections, and the first one is a product list.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.home_header_guest), headerText(R.id.view_home_theme_header_user_info));
        assertEquals("Best sellers", ((TextView) list.getChildAt(0).findViewById(R.id.item_home_theme_product_list_title)).getText().toString());
    }

    @Test
    public void pullToRefreshReloadsConfigThemeAndStoreInfoAndPostsEvents() {
        EventBus.getDefault().register(this);
        // The log size is taken before refreshing, so only requests made by this refresh are
        // checked afterwards.
        int before = server.requests.size();
        // The spinner is turned on by hand and the refresh listener is called directly instead of
        // through a swipe gesture.
        refresh.setRefreshing(true);
        home.onRefresh();
        // Waits for both bus events and for the spinner to stop. Unregistering right after keeps
        // later tests' events out of this instance.
        idleUntil(() -> events.size() == 2 && !refresh.isRefreshing());
        EventBus.getDefault().unregister(this);
        List<String> requests = requestsSince(before);
        assertTrue(requests.contains("GET /api/mobile-configs/bundle/com.example.storeapp"));
        assertTrue(requests.contains("GET /api/stores/1001/theme"));
        assertTrue(requests.contains("GET /api/stores/1001/info"));
        // The shop-name event is expected to arrive before the logo event.
        assertEquals("UPDATE_SHOP_NAME_EVENT", ((UpdateShopEvent) events.get(0)).type);
        assertTrue(((UpdateShopLogoEvent) events.get(1)).shopLogo.getFullUrl().endsWith("/img/logo.png"));
        assertEquals("Renrato Shop", headerText(R.id.view_home_theme_header_shop_name));
    }

    @Test
    public void collapsedHeaderTurnsPullToRefreshOff() {
        refresh.setRefreshing(true);
        // With the header collapsed, the refresh layout must be disabled and its running spinner
        // stopped. Expanding it again re-enables refresh.
        header().setExpanded(false, false);
        idleUntil(() -> !refresh.isEnabled());
        assertFalse(refresh.isRefreshing());
        header().setExpanded(true, false);
        idleUntil(refresh::isEnabled);
    }

    @Test
    public void logoutEventRefreshesHeaderUserInfo() {
        // The display name is cached first, because the logout event makes the header re-read the
        // cached user.
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(
                new Gson().fromJson("{\"id\":1,\"displayName\":\"Linh Tran\",\"logged\":true}", GoSellUser.class));
        EventBus.getDefault().post(new LogoutEvent());
        // Asserted right after post() with no idling, so the header text has to change during the
        // post call itself.
        assertEquals(main.getString(R.string.home_header_hello, "Linh Tran"), headerText(R.id.view_home_theme_header_user_info));
    }

    @Test
    public void tapOnProductOpensItsDetails() {
        RecyclerView list = main.findViewById(R.id.fragment_tab_home_with_theme_recycler_view);
        LinearLayout products = list.getChildAt(0).findViewById(R.id.item_home_theme_product_list_products);
        // Clicks the second product of the first section, which the seed data maps to item 102;
        // the details intent carries it as a long extra.
        products.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102L, next.getLongExtra("Detail_ItemId", 0));
    }
}

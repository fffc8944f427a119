/*
 * Runs the cart fragment end to end against the test backend server. Each test seeds cart lines
 * with cart(), opens the cart, then waits for texts and totals and checks the server's stored
 * lines. A cart string reads item/model/branch/quantity, with an optional checked flag. The prices
 * below all follow a 10% VAT: for example, one Herbal Shampoo at 85,000đ shows as 93,500đ.
 */
package com.renrato.gosell.ui.modules.tabs.cart.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ProductShoppingCartFragmentTest extends CartTestBase {

    @Test
    public void cartTabListsItemsByBranchWithCountAndBadge() {
        // Three lines with quantities 1, 2 and 1 give a badge of 3, so the badge counts lines, not
        // units; branches 11 and 12 give the two branch headings.
        cart("101/1011/11/1", "102/-1/11/2", "102/-1/12/1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.activity_main_tab_layout);
        // The badge fills in asynchronously, so the tab is selected only after the badge reaches
        // 3.
        idleUntil(() -> tabs.getTabAt(1).getBadge() != null && tabs.getTabAt(1).getBadge().getNumber() == 3);
        tabs.getTabAt(1).select();
        ProductShoppingCartFragment cart = (ProductShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        waitFor(cart.rcList, "Items in your cart: 3");
        assertNotNull(findText(cart.rcList, "Renrato Shop · Main branch"));
        assertNotNull(findText(cart.rcList, "Aloe Vera Gel - 100ml"));
        assertNotNull(findText(cart.rcList, "Renrato Shop · District 7"));
        // Inside MainActivity the fragment's own action bar stays hidden, while the empty-cart
        // test finds "Shopping cart" in it when the cart is opened through openCart.
        assertEquals(View.GONE, cart.mActionBarHome.getVisibility());
        assertTrue(tabs.getTabAt(1).getBadge().isVisible());
    }

    @Test
    public void emptyCartShowsEmptyState() {
        ProductShoppingCartFragment cart = openCart();
        idleUntil(() -> cart.getEmptyLayout().getVisibility() == View.VISIBLE && cart.rcList.getVisibility() == View.GONE);
        assertNotNull(findText(cart.getView(), "Your cart is empty"));
        assertNotNull(findText(cart.mActionBarHome, "Shopping cart"));
    }

    @Test
    public void pullToRefreshReloadsAlsoAfterAFailedCheck() {
        cart("101/1011/11/1/checked");
        // Removing vatPercent from the stored cart makes the cart check fail and show the generic
        // toast; the finally block puts it back so that the refresh below and later tests see a
        // normal cart.
        JsonElement vat = server.store().getAsJsonObject("cart").remove("vatPercent");
        ProductShoppingCartFragment cart;
        try {
            cart = openCart();
            waitFor(cart.rcList, "Items in your cart: 1");
            idleUntil(() -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.store().getAsJsonObject("cart").add("vatPercent", vat);
        }
        // Two lines are seeded after the failure, and onRefresh is called directly with the
        // spinner already on; the test then waits for the new line and for the spinner to stop.
        cart("101/1011/11/1", "103/-1/11/1");
        cart.swipeRefreshLayout.setRefreshing(true);
        cart.onRefresh();
        waitFor(cart.rcList, "Green Tea Toner");
        idleUntil(() -> !cart.swipeRefreshLayout.isRefreshing());
        assertNotNull(findText(cart.rcList, "Items in your cart: 2"));
    }

    @Test
    public void noInternetViewShowsOfflineAndRetries() {
        ProductShoppingCartFragment cart = openCart();
        idleUntil(() -> cart.getEmptyLayout().getVisibility() == View.VISIBLE);
        // The no-internet view shows right after the offline broadcast. The line seeded while
        // offline appears only after going online, through the retry.
        setOnline(false);
        assertEquals(View.VISIBLE, cart.noInternetConnectionView.getVisibility());
        cart("102/-1/11/1");
        setOnline(true);
        assertEquals(View.GONE, cart.noInternetConnectionView.getVisibility());
        waitFor(cart.rcList, "Herbal Shampoo");
    }

    /**
     * Sets a Wi-Fi network as connected or disconnected on the shadow ConnectivityManager, then
     * broadcasts CONNECTIVITY_ACTION so that the app's receivers react.
     */
    private static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition is already true, so this only drains the main looper once, letting the
        // broadcast's receivers run.
        idleUntil(() -> true);
    }

    @Test
    public void buyNowItemArrivesSelectedAndScrolledTo() {
        // Branch 12 and item 102 pick the last line (one shampoo, 93,500đ with VAT). Only that
        // line arrives checked, so the page shows that price.
        cart("101/1011/11/1", "102/-1/11/2", "101/1011/12/1", "102/-1/12/1");
        ProductShoppingCartFragment cart = openCart(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartListingActivity.class)
                .putExtra("BUY_NOW_BRANCH_ID", 12L).putExtra("BUY_NOW_ITEM_ID", 102L));
        waitFor(cart.getView(), "93,500đ");
        LinearLayoutManager layout = (LinearLayoutManager) cart.rcList.getLayoutManager();
        // Row 7 is the buy-now line: it must be scrolled into view and checked, while row 6 stays
        // unchecked.
        assertTrue(layout.findLastVisibleItemPosition() >= 7);
        assertTrue(((CheckBox) layout.findViewByPosition(7).findViewById(R.id.item_shopping_cart_item_cb)).isChecked());
        assertTrue(!((CheckBox) layout.findViewByPosition(6).findViewById(R.id.item_shopping_cart_item_cb)).isChecked());
    }

    @Test
    public void selectingItemsRechecksAndUpdatesSummary() {
        // Checking Aloe Vera gives 120,000 + 12,000 VAT = 132,000đ. Adding two shampoos gives a
        // subtotal of 290,000 and VAT of 29,000, so 319,000đ. Unchecking Aloe Vera leaves 170,000
        // + 17,000 = 187,000đ.
        cart("101/1011/11/1", "102/-1/11/2");
        ProductShoppingCartFragment cart = openCart();
        ((CheckBox) row(cart, "Aloe Vera Gel").findViewById(R.id.item_shopping_cart_item_cb)).performClick();
        waitFor(cart.getView(), "132,000đ");
        ((CheckBox) row(cart, "Herbal Shampoo").findViewById(R.id.item_shopping_cart_item_cb)).performClick();
        waitFor(cart.getView(), "319,000đ");
        // The summary's subtotal and VAT rows are checked after it is toggled open.
        cart.rlToggleOrderSummary.performClick();
        assertNotNull(findText(cart.orderSummaryView, "Subtotal"));
        assertEquals("290,000đ", text(cart.orderSummaryView.findViewById(R.id.view_order_summary_tv_subtotal)));
        assertEquals("29,000đ", text(cart.orderSummaryView.findViewById(R.id.view_order_summary_tv_vat)));
        ((CheckBox) row(cart, "Aloe Vera Gel").findViewById(R.id.item_shopping_cart_item_cb)).performClick();
        waitFor(cart.getView(), "187,000đ");
    }

    @Test
    public void quantityChangeIsSavedAndOverStockShowsRowError() {
        // lines is the server's stored array, so the saved quantity can be read from it.
        JsonArray lines = cart("102/-1/12/3/checked");
        ProductShoppingCartFragment cart = openCart();
        waitFor(cart.getView(), "280,500đ");
        // Going from 3 to 4 shampoos at 85,000 plus VAT turns 280,500đ into 374,000đ, and the
        // stored quantity must follow.
        row(cart, "Herbal Shampoo").findViewById(R.id.item_shopping_cart_item_btn_plus).performClick();
        waitFor(cart.getView(), "374,000đ");
        idleUntil(() -> lines.get(0).getAsJsonObject().get("quantity").getAsLong() == 4);
        // A fifth unit exceeds the stock: the row shows the error, the quantity and total fall
        // back to 4 and 374,000đ, and the stored quantity stays 4.
        row(cart, "Herbal Shampoo").findViewById(R.id.item_shopping_cart_item_btn_plus).performClick();
        waitFor(cart.rcList, "Only 4 left in stock");
        idleUntil(() -> "374,000đ".equals(text(cart.tvTotal)));
        assertEquals("4", text(row(cart, "Herbal Shampoo").findViewById(R.id.item_shopping_cart_item_tv_quantity)));
        assertEquals(4, lines.get(0).getAsJsonObject().get("quantity").getAsLong());
    }

    @Test
    public void removingAfterConfirmingDropsTheItem() {
        JsonArray lines = cart("101/1011/11/1", "103/-1/11/1");
        ProductShoppingCartFragment cart = openCart();
        // Deleting asks for confirmation first; the positive button then removes the line both on
        // screen and from the stored array.
        row(cart, "Green Tea Toner").findViewById(R.id.item_shopping_cart_item_btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(cart.rcList, "Items in your cart: 1");
        idleUntil(() -> findText(cart.rcList, "Green Tea Toner") == null);
        assertEquals(1, lines.size());
    }

    @Test
    public void membershipDiscountShowsInRowsAndSummary() {
        // With the seed user signed in, one Aloe Vera at 120,000 gets 6,000 off, so (120,000 −
        // 6,000) × 1.1 = 125,400đ. The summary keeps the subtotal from before the discount.
        signInSeedUser();
        cart("101/1011/11/1/checked");
        ProductShoppingCartFragment cart = openCart();
        waitFor(cart.rcList, "Member −6,000đ");
        waitFor(cart.getView(), "125,400đ");
        assertEquals("-6,000đ", text(cart.orderSummaryView.findViewById(R.id.view_order_summary_tv_discount)));
        assertEquals("120,000đ", text(cart.orderSummaryView.findViewById(R.id.view_order_summary_tv_subtotal)));
    }

    @Test
    public void wholesalePriceAndWholesaleCampaignShowInRowsAndSummary() {
        // Ten shampoos reach the wholesale price: 836,000đ is 760,000 plus 10% VAT, which is
        // 76,000 a unit instead of 85,000.
        cart("102/-1/11/10/checked");
        ProductShoppingCartFragment cart = openCart();
        waitFor(cart.rcList, "Wholesale price");
        waitFor(cart.getView(), "836,000đ");
        // Re-seeding and opening a second cart checks the wholesale campaign on three toners,
        // which shows as a discount rather than as a unit price.
        cart("103/-1/11/3/checked");
        ProductShoppingCartFragment campaign = openCart();
        waitFor(campaign.getView(), "Wholesale discount applied");
        waitFor(campaign.rcList, "Wholesale −29,700đ");
        assertEquals("-29,700đ", text(campaign.orderSummaryView.findViewById(R.id.view_order_summary_tv_discount)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loggedUserSeesRowsAndDebt() {
        signInSeedUser();
        cart("103/-1/11/1");
        ProductShoppingCartFragment cart = openCart();
        // The debt container is awaited rather than checked at once, because it becomes visible
        // only some time after the signed-in cart opens.
        idleUntil(() -> cart.rlDebtContainer.getVisibility() == View.VISIBLE);
        assertTrue(row(cart, "Green Tea Toner").getGlobalVisibleRect(new Rect()));
        assertEquals("250,000đ", text(cart.tvDebtAmount));
    }
}

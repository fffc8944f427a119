package com.renrato.gosell.ui.general.item_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.R;
import com.renrato.gosell.shared.model.BranchModel;
import com.renrato.gosell.ui.modules.messenger.chat.message.chatroom.ChatRoomActivity;
import com.renrato.gosell.ui.modules.partner.PartnerOrderManagement;
import com.renrato.gosell.ui.modules.partner.create_order.PartnerCreateOrderActivity;
import com.renrato.gosell.ui.modules.partner.create_order.model.ProductData;
import com.renrato.gosell.ui.modules.profile.account.login.AskForLoginOrCreateNewAccountDialogFragment;
import com.renrato.gosell.ui.modules.profile.account.login.LoginOrCreateAccountActivity;
import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.ShoppingCartCheckoutActivity;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.widget.CartButtonView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.CartRoutes;
import stubserver.ItemRoutes;

public class ItemDetailsPurchaseTest extends ItemDetailsTestBase {

    /**
     * PartnerOrderManagement is a singleton, so a test that switches partner mode on would
     * otherwise leave it on for the tests after it.
     */
    @After
    public void partnerModeOff() {
        PartnerOrderManagement.getInstance().stopPartnerOrder();
    }

    /** Opens the popup from the footer button, sets the quantity and taps the popup's button. */
    private static void buy(ItemDetailsActivity activity, View footerButton, int quantity) {
        // The first click opens the popup at quantity 1, so quantity 3 means two presses of plus.
        footerButton.performClick();
        for (int i = 1; i < quantity; i++) activity.selectingVariationPopup.findViewById(R.id.item_detail_popup_btn_plus).performClick();
        // The popup button must match the footer button used. Asserting it visible makes a hidden
        // button fail here instead of a click doing nothing.
        View button = footerButton == activity.btnBuyNow ? popup(activity, "btn_buy_now") : popup(activity, "btn_add_to_cart");
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    private static String cartOf(JsonObject user) {
        // String.valueOf turns a missing cart into "null" instead of throwing, and a stored array
        // into compact JSON for exact comparison.
        return String.valueOf(CartRoutes.CARTS.get(user.get("id").getAsLong()));
    }

    @Test
    public void addToCartPutsTheVariationAndQuantityIntoTheCartAndUpdatesTheBadge() {
        JsonObject user = signInSeedUser();
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        // Choosing District 7 makes the line carry branchId 12, with the preselected 100ml model
        // 1011 and quantity 3.
        findText(title(activity, "ll_branches"), "District 7").performClick();
        buy(activity, activity.btnAddToCart, 3);
        idleUntil(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[{\"itemId\":101,\"modelId\":1011,\"branchId\":12,\"quantity\":3}]", cartOf(user));
        CartButtonView badge = activity.actionBar.getShoppingCartButton();
        // The badge counts cart lines, so one line gives "1" whatever its quantity.
        idleUntil(() -> findText(badge, "1") != null);
    }

    @Test
    public void moreThanTheStockShowsTheOutOfStockToastAndSendsNothing() {
        signInSeedUser();
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        // Asking for 13 when 12 are in stock shows the toast at once. idleUntil with a condition
        // that is already true just idles the looper once before checking that no add-item request
        // was sent.
        int requests = server.requests.size();
        buy(activity, activity.btnAddToCart, 13);
        assertEquals("Only 12 left in stock", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> true);
        assertFalse(requestsSince(requests).stream().anyMatch(r -> r.endsWith("/carts/items")));
    }

    @Test
    public void buyNowOpensTheCartListingWithTheBuyNowExtras() {
        signInSeedUser();
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        // Buy-now skips the cart and passes the default branch 11, the item and its model as
        // extras to the cart listing.
        buy(activity, activity.btnBuyNow, 1);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingCartListingActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(11L, cart.getLongExtra("BUY_NOW_BRANCH_ID", 0));
        assertEquals(101L, cart.getLongExtra("BUY_NOW_ITEM_ID", 0));
        assertEquals(1011L, cart.getLongExtra("BUY_NOW_VARIATION_MODEL_ID", 0));
    }

    @Test
    public void guestIsAskedToLogInAndAfterLoginTheItemIsAdded() {
        ItemDetailsActivity activity = open(103, "Green Tea Toner");
        buy(activity, activity.btnAddToCart, 1);
        // A guest adding an item is asked to log in; the guest option is hidden because this store
        // doesn't allow guest checkout.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("AskForLoginOrCreateNewAccountDialogFragment") != null);
        AskForLoginOrCreateNewAccountDialogFragment dialog = (AskForLoginOrCreateNewAccountDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AskForLoginOrCreateNewAccountDialogFragment");
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ask_login_btn_guest).getVisibility());
        dialog.getView().findViewById(R.id.ask_login_btn_login).performClick();

        // The login screen is started for a result, so it is built from the captured intent,
        // filled in and submitted until it finishes with RESULT_OK.
        Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity login = Robolectric.buildActivity(LoginOrCreateAccountActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_et_email)).setText("linh@example.com");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret123");
        login.findViewById(R.id.login_btn_submit).performClick();
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Feeding the result back to the product screen finishes the pending add, and the item
        // lands in user 1's cart. modelId -1 marks an item without a variation.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
        idleUntil(() -> CartRoutes.CARTS.containsKey(1L));
        assertEquals("[{\"itemId\":103,\"modelId\":-1,\"branchId\":11,\"quantity\":1}]", String.valueOf(CartRoutes.CARTS.get(1L)));
    }

    @Test
    public void chatChooserOpensThePagesAndTheChatButtonOpensTheChatRoom() {
        signInSeedUser();
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        // The chat popup is clicked on each poll until it shows, after the chat-pages request has
        // gone out.
        idleUntil(() -> server.requests.contains("GET /api/stores/1001/chat-pages"));
        idleUntil(() -> { activity.llChat.performClick(); return activity.chatPopup.getVisibility() == View.VISIBLE; });
        // The page button opens the page's address with ACTION_VIEW.
        activity.chatPopup.findViewById(R.id.chat_popup_btn_zalo).performClick();
        Intent zalo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, zalo.getAction());
        assertEquals("https://zalo.me/4318190021", zalo.getDataString());

        // The chat button starts the chat room with the item id as a string extra, and the room
        // titles itself with the product name.
        activity.mBtnChat.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("101", chat.getStringExtra("friend_user_id"));
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get();
        assertEquals("Chat with Aloe Vera Gel", ((TextView) room.findViewById(R.id.simple_screen_title)).getText().toString());
    }

    @Test
    public void guestOfAStoreWithGuestCheckoutChatsAsGuestAndThenDirectly() {
        // The store info is changed and set back on the application, turning on guest checkout for
        // the screen opened next.
        GSStoreInfoModel storeInfo = GoSellApplication.getInstance().getStoreInfo();
        storeInfo.setAllowCheckoutWithoutAccount(true);
        GoSellApplication.getInstance().setGStoreInfoModel(storeInfo);
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        activity.mBtnChat.performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("AskForLoginOrCreateNewAccountDialogFragment") != null);
        // Here the ask-login dialog offers the guest button, and it opens the chat room straight
        // away.
        View guest = activity.getSupportFragmentManager().findFragmentByTag("AskForLoginOrCreateNewAccountDialogFragment").getView().findViewById(R.id.ask_login_btn_guest);
        assertEquals(View.VISIBLE, guest.getVisibility());
        guest.performClick();
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> true);
        // After choosing guest once, a second tap opens the chat room with no dialog. The empty
        // idleUntil calls drain pending main-thread work.
        activity.mBtnChat.performClick();
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> true);
    }

    @Test
    public void contactPriceProductShowsTheContactPopup() {
        ItemDetailsActivity activity = open(107, "Custom Gift Box");
        // A contact-price product swaps add-to-cart for a contact button. INVISIBLE keeps the
        // button's space in the layout, unlike GONE.
        assertEquals(View.VISIBLE, activity.btnContactNow.getVisibility());
        assertEquals(View.INVISIBLE, activity.btnAddToCart.getVisibility());
        assertEquals("Contact for price", text(title(activity, "tv_price")));
        activity.btnContactNow.performClick();
        idleUntil(() -> activity.contactPopup.getVisibility() == View.VISIBLE);
        // The popup's call entry starts ACTION_DIAL with a tel: address, so nothing is dialled
        // without the user.
        findText(activity.contactPopup, "Call 0901234567").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0901234567", dial.getDataString());
    }

    @Test
    public void partnerModeAddsToThePartnerCart() {
        BranchModel branch = new BranchModel();
        branch.id = 11;
        branch.name = "Main branch";
        // Starting the partner order screen with a branch and customer switches partner mode on.
        // The product footer then reads "View order", and adding goes to the local partner cart
        // instead of the server.
        Intent start = new Intent().putExtra("BRANCH", branch).putExtra("CUSTOMER_ID", "1");
        Robolectric.buildActivity(PartnerCreateOrderActivity.class, start).setup();
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        assertEquals("View order", activity.tvBuyNow.getText().toString());
        buy(activity, activity.btnAddToCart, 2);
        // The toast is checked with no idling, so the partner add finishes synchronously.
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        ProductData line = PartnerOrderManagement.getInstance().getShoppingCart().get(0);
        assertEquals(2, line.getBuyingQuantity());
        // The line keeps the unit price, 120000. The order screen shows "× 2: 120,000đ", the unit
        // price rather than 240,000đ.
        assertEquals(120000d, line.getPrice(), 0);
        PartnerCreateOrderActivity order = Robolectric.buildActivity(PartnerCreateOrderActivity.class, new Intent()).setup().get();
        assertTrue(findText(order.findViewById(R.id.simple_screen_content), "Aloe Vera Gel 100ml × 2: 120,000đ") != null);
    }

    /** Taps PayPal, follows the approval page as the web view would and hands its answer back. */
    private static Intent payWithPaypal(ItemDetailsActivity activity, boolean paid) throws Exception {
        activity.flSmartPaypalButton.performClick();
        // The approval page is started for a result. The same launch is also taken off the plain
        // started-activity queue, so later peeks see only what follows it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent webIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        PaypalItemDetailsActivity page = Robolectric.buildActivity(PaypalItemDetailsActivity.class, webIntent).setup().get();
        // The web view is the first child of the page's content view.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        if (paid) ItemRoutes.PAID_PAYPAL_ORDERS.add(url.substring(url.indexOf("token=") + 6));
        // The approval address is requested without following redirects, so its Location header
        // gives the return address the browser would go to next.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String next = connection.getHeaderField("Location");
        // The return address goes to the page's WebViewClient, which must take over the navigation
        // and set the page's result; that result is then delivered to the product screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        shadowOf(activity).receiveResult(webIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return webIntent;
    }

    @Test
    public void smartPaypalCancelShowsThePaymentErrorAndPaidApprovalOpensCheckoutStep3() throws Exception {
        signInSeedUser();
        ItemDetailsActivity activity = open(103, "Green Tea Toner");
        // The PayPal button appears only after loading, so it is awaited before tapping.
        idleUntil(() -> activity.flSmartPaypalButton.getVisibility() == View.VISIBLE);
        payWithPaypal(activity, false);
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        // An unpaid approval gives the generic error toast. After a second more of looper time no
        // dialog may still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        ItemDetailsActivity again = open(103, "Green Tea Toner");
        // Waiting for the flash banner too makes the checkout line use the flash price 99,000đ.
        idleUntil(() -> again.flSmartPaypalButton.getVisibility() == View.VISIBLE && again.rlFlashSaleContainer.getVisibility() == View.VISIBLE);
        payWithPaypal(again, true);
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(again).getNextStartedActivity();
        assertEquals(ShoppingCartCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The paid run opens checkout at its last step, with GO_TO_STEP_3 set and the PayPal order
        // id passed along and shown on that screen.
        assertTrue(checkout.getBooleanExtra("GO_TO_STEP_3", false));
        ShoppingCartCheckoutActivity screen = Robolectric.buildActivity(ShoppingCartCheckoutActivity.class, checkout).setup().get();
        assertEquals("Checkout, step 3 of 3: confirm", ((TextView) screen.findViewById(R.id.simple_screen_title)).getText().toString());
        assertTrue(findText(screen.findViewById(R.id.simple_screen_content), "PayPal order " + checkout.getStringExtra("PAYPAL_ORDER_ID")) != null);
        assertTrue(findText(screen.findViewById(R.id.simple_screen_content), "Green Tea Toner × 1: 99,000đ") != null);
    }
}

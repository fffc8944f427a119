/*
 * Checks the product cart's checkout flow: a test fills the cart, opens it and drives the coupon
 * dialog, the points dialog, the checkout button or Smart PayPal, then asserts the totals and the
 * intents of the screens started next. dialog and find look in the activity's fragment manager, or
 * in the cart's own child one, for a resumed fragment of the given type. approve imitates the
 * PayPal round trip: it takes the approval URL from the started intent, fetches it without
 * following redirects, hands the Location to the PayPal screen's WebViewClient and delivers that
 * screen's result back to the cart activity.
 */
package com.renrato.gosell.ui.modules.tabs.cart.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.general.dialog.ConfirmationDialog;
import com.renrato.gosell.ui.general.item_details.PaypalItemDetailsActivity;
import com.renrato.gosell.ui.modules.profile.account.login.AskForLoginOrCreateNewAccountDialogFragment;
import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.ShoppingCartCheckoutActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckoutResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.paypal.CCTPaymentPayPalActivity;
import com.renrato.gosell.ui.modules.tabs.cart.dialog.AddUsePointDialog;
import com.renrato.gosell.ui.modules.tabs.cart.dialog.ApplyDiscountDialog;
import com.renrato.gosell.ui.modules.tabs.cart.promotion.PromotionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.ItemRoutes;

public class ProductShoppingCartCheckoutTest extends CartTestBase {

    private static <T extends Fragment> T dialog(ProductShoppingCartFragment cart, Class<T> type, boolean child) {
        // Dialog fragments are added asynchronously, so the looper is run until one is resumed.
        idleUntil(() -> find(cart, type, child) != null);
        return find(cart, type, child);
    }

    private static <T extends Fragment> T find(ProductShoppingCartFragment cart, Class<T> type, boolean child) {
        // child picks the cart's child manager, used for dialogs the cart itself shows
        // (confirmation, login prompt); otherwise the activity's manager.
        for (Fragment fragment : (child ? cart.getChildFragmentManager() : cart.requireActivity().getSupportFragmentManager()).getFragments()) {
            // Only resumed fragments count, so a dialog still being added or already torn down is
            // skipped.
            if (type.isInstance(fragment) && fragment.isResumed()) return type.cast(fragment);
        }
        return null;
    }

    private static void enter(DialogFragment dialog, int field, String text, int button) {
        ((EditText) dialog.requireView().findViewById(field)).setText(text);
        // The text must be set before the click, since the button reads the field.
        dialog.requireView().findViewById(button).performClick();
    }

    private ProductShoppingCartFragment openWithCode(String code) {
        // The REWARD_CODE extra makes the cart apply the code as it opens.
        return openCart(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartListingActivity.class).putExtra("REWARD_CODE", code));
    }

    @Test
    public void couponAppliesMarksRowsShowsErrorsAndClears() {
        cart("101/1011/11/1/checked");
        ProductShoppingCartFragment cart = openCart();
        // Waiting for the loaded total makes sure the cart has its prices before the dialog opens.
        waitFor(cart.getView(), "132,000đ");
        cart.llDiscountContainer.performClick();
        ApplyDiscountDialog dialog = dialog(cart, ApplyDiscountDialog.class, false);
        enter(dialog, R.id.dialog_apply_discount_et_code, "TET5", R.id.dialog_apply_discount_btn_apply);
        // An expired code leaves the dialog open with an error; the next code is entered into the
        // same dialog.
        waitFor(dialog.requireView(), "This discount code has expired.");
        enter(dialog, R.id.dialog_apply_discount_et_code, "NOPE", R.id.dialog_apply_discount_btn_apply);
        waitFor(dialog.requireView(), "This discount code does not exist.");
        enter(dialog, R.id.dialog_apply_discount_et_code, "SALE10", R.id.dialog_apply_discount_btn_apply);
        waitFor(cart.getView(), "118,800đ");
        // The coupon's discount is also shown on the row of the item it applies to.
        assertNotNull(findText(cart.rcList, "Code −12,000đ"));
        assertEquals("SALE10", text(cart.tvAppliedCoupon));
        cart.flClearCoupon.performClick();
        // Clearing the coupon brings back the total without the discount and hides the coupon
        // line.
        waitFor(cart.getView(), "132,000đ");
        assertEquals("120,000đ", text(cart.orderSummaryView.findViewById(R.id.view_order_summary_tv_subtotal)));
        assertEquals(View.GONE, cart.llCouponContainer.getVisibility());
    }

    @Test
    public void conditionsOpenForTheCoupon() {
        cart("101/1011/11/1/checked");
        // The code is already applied on opening, so the dialog lists it with its rate.
        ProductShoppingCartFragment cart = openWithCode("SALE10");
        waitFor(cart.getView(), "118,800đ");
        cart.llDiscountContainer.performClick();
        ApplyDiscountDialog dialog = dialog(cart, ApplyDiscountDialog.class, false);
        waitFor(dialog.requireView(), "SALE10 · 10%");
        findText(dialog.requireView(), "Conditions").performClick();
        // The Conditions click starts PromotionDetailActivity; the test builds it from that intent
        // to check its contents.
        Intent next = shadowOf(cart.requireActivity()).getNextStartedActivity();
        View detail = Robolectric.buildActivity(PromotionDetailActivity.class, next).setup().get().getWindow().getDecorView();
        waitFor(detail, "Discount: 10%");
        assertEquals("SALE10", text(detail.findViewById(R.id.activity_promotion_detail_tv_code)));
        assertTrue(text(detail.findViewById(R.id.activity_promotion_detail_tv_conditions)).contains("Minimum order: 100,000đ"));
    }

    @Test
    public void rewardCodeFromOutsideIsApplied() {
        cart("101/1011/11/1/checked");
        ProductShoppingCartFragment cart = openWithCode("GIAM20K");
        waitFor(cart.getView(), "110,000đ");
        assertEquals("GIAM20K", text(cart.tvAppliedCoupon));
    }

    private ProductShoppingCartFragment usePoints(String points, String total) {
        ProductShoppingCartFragment cart = openWithCode("SALE10");
        // Waits for both the (300) text and the total with SALE10 applied before opening the
        // points dialog.
        idleUntil(() -> findText(cart.getView(), "(300)") != null && findText(cart.getView(), "118,800đ") != null);
        cart.llRedeemPointContainer.performClick();
        // Entering the points and clicking apply should lower the total to the given text.
        enter(dialog(cart, AddUsePointDialog.class, false), R.id.dialog_add_use_point_et_points, points, R.id.dialog_add_use_point_btn_apply);
        waitFor(cart.getView(), total);
        return cart;
    }

    @Test
    public void pointsLowerTheTotalUpToTheCap() {
        signInSeedUser();
        cart("101/1011/11/1/checked");
        ProductShoppingCartFragment cart = usePoints("50", "68,800đ");
        assertEquals("50", text(cart.tvUsePoint));
        cart.llRedeemPointContainer.performClick();
        enter(dialog(cart, AddUsePointDialog.class, false), R.id.dialog_add_use_point_et_points, "300", R.id.dialog_add_use_point_btn_apply);
        // 300 is more than the cart accepts: it records 118 points used and a total starting with
        // 800đ.
        waitFor(cart.getView(), "800đ");
        assertEquals("118", text(cart.tvUsePoint));
    }

    @Test
    public void earnPointsLineShows() {
        signInSeedUser();
        cart("101/1011/11/1/checked");
        ProductShoppingCartFragment cart = openCart();
        // The earning line is shown only for the signed-in seed user, who is signed in before the
        // cart is filled.
        waitFor(cart.tvEarningPoint, "You will earn 12 points with this order");
    }

    @Test
    public void checkoutSendsItemsCouponAndPointsAndOpensCheckout() {
        signInSeedUser();
        // The second line is left unchecked, so the order sent holds only the first item.
        cart("101/1011/11/1/checked", "103/-1/11/1");
        ProductShoppingCartFragment cart = usePoints("50", "68,800đ");
        cart.btnCheckout.performClick();
        idleUntil(() -> shadowOf(cart.requireActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart.requireActivity()).getNextStartedActivity();
        assertEquals(ShoppingCartCheckoutActivity.class.getName(), next.getComponent().getClassName());
        CheckoutResponseModel order = (CheckoutResponseModel) next.getSerializableExtra("PARAMS_CHECKOUT_RESPONSE");
        // Delta 0 makes the total match exactly: 68,800 after the coupon and 50 points.
        assertEquals(68800, order.getTotalPrice(), 0);
        assertEquals(1, order.getOrderGroups().get(0).getItems().size());
        assertEquals("Aloe Vera Gel - 100ml", order.getOrderGroups().get(0).getItems().get(0).getName());
        View screen = Robolectric.buildActivity(ShoppingCartCheckoutActivity.class, next).setup().get().findViewById(R.id.simple_screen_content);
        // The checkout screen shows the seed user's name and email together on one line.
        assertEquals("Linh Tran, linh@example.com", text(findText(screen, "Linh Tran")));
    }

    @Test
    public void storeWithoutPaymentMethodWarns() {
        signInSeedUser();
        cart("102/-1/11/1/checked");
        // The store's payment options are taken out and restored in finally, so other tests see
        // them unchanged.
        JsonArray options = server.store().getAsJsonObject("cart").remove("paymentOptions").getAsJsonArray();
        try {
            server.store().getAsJsonObject("cart").add("paymentOptions", new JsonArray());
            ProductShoppingCartFragment cart = openCart();
            // Checkout is clicked only after the total has loaded.
            waitFor(cart.getView(), "88,825đ");
            cart.btnCheckout.performClick();
            // With no payment option the cart shows a ConfirmationDialog in its own child manager
            // instead of opening checkout.
            assertNotNull(dialog(cart, ConfirmationDialog.class, true));
        } finally {
            server.store().getAsJsonObject("cart").add("paymentOptions", options);
        }
    }

    @Test
    public void guestSmartPaypalIsRefusedWithTheLoginPromptAndNoLoaderLeft() {
        cart("102/-1/11/1/checked");
        ProductShoppingCartFragment cart = openCart();
        // The Smart PayPal row appears only after loading, so clicking before would miss it.
        idleUntil(() -> cart.rlSmartPayPal.getVisibility() == View.VISIBLE);
        cart.btnSmartPayPal.performClick();
        assertNotNull(dialog(cart, AskForLoginOrCreateNewAccountDialogFragment.class, true));
        // Advancing the looper one second lets any delayed work run before the count of showing
        // dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one showing dialog, the login prompt; a loading dialog still open would make
        // two.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void guestWithoutGuestCheckoutIsAskedToLogIn() {
        cart("102/-1/11/1/checked");
        ProductShoppingCartFragment cart = openCart();
        waitFor(cart.getView(), "93,500đ");
        cart.btnCheckout.performClick();
        // A guest clicking checkout gets the login prompt in the cart's child manager.
        assertNotNull(dialog(cart, AskForLoginOrCreateNewAccountDialogFragment.class, true));
    }

    /** Opens the approval page as the PayPal screen does and answers the cart with its result. */
    private void approve(ProductShoppingCartFragment cart, boolean paid) throws Exception {
        // Runs main-looper work due within one second before the click, so the button is ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cart.btnSmartPayPal.performClick();
        // Waits until the PayPal screen has been requested for a result.
        idleUntil(() -> shadowOf(cart.requireActivity()).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(cart.requireActivity()).getNextStartedActivityForResult().intent;
        // The same start is also in the plain queue; consuming it here keeps a later peek at
        // started activities from finding this intent.
        shadowOf(cart.requireActivity()).getNextStartedActivity();
        // The greedy pattern keeps the text after the last token= in the approval URL; only a paid
        // run adds it to PAID_PAYPAL_ORDERS.
        if (paid) ItemRoutes.PAID_PAYPAL_ORDERS.add(request.getStringExtra("WebviewUrl").replaceAll(".*token=", ""));
        HttpURLConnection page = (HttpURLConnection) new URL(request.getStringExtra("WebviewUrl")).openConnection();
        // Without redirects the connection keeps the Location header that the WebView would have
        // gone on to.
        page.setInstanceFollowRedirects(false);
        String next = page.getHeaderField("Location");
        PaypalItemDetailsActivity paypal = Robolectric.buildActivity(PaypalItemDetailsActivity.class, request).setup().get();
        shadowOf((WebView) ((ViewGroup) paypal.findViewById(android.R.id.content)).getChildAt(0)).getWebViewClient()
                .shouldOverrideUrlLoading(null, next);
        // Hands the PayPal screen's result code and data to the cart activity, as a finished
        // startActivityForResult would.
        shadowOf(cart.requireActivity()).receiveResult(request, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
    }

    @Test
    public void smartPaypalCancelShowsErrorAndPaidOpensCheckoutStep3() throws Exception {
        signInSeedUser();
        cart("102/-1/11/1/checked");
        ProductShoppingCartFragment cart = openCart();
        idleUntil(() -> cart.rlSmartPayPal.getVisibility() == View.VISIBLE);
        approve(cart, false);
        // Cancelling shows an error toast.
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        // The flag reads false again after the canceled payment.
        assertFalse(CCTPaymentPayPalActivity.IS_PAYMENT_ERROR.get());

        approve(cart, true);
        idleUntil(() -> shadowOf(cart.requireActivity()).peekNextStartedActivity() != null);
        Intent step3 = shadowOf(cart.requireActivity()).getNextStartedActivity();
        assertTrue(step3.getBooleanExtra("GO_TO_STEP_3", false));
        // The checkout response carries PAYPAL as its first payment option.
        assertEquals("PAYPAL", ((CheckoutResponseModel) step3.getSerializableExtra("PARAMS_CHECKOUT_RESPONSE")).getPaymentOptions().get(0));
    }
}

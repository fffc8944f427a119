package com.renrato.gosell.ui.general.item_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.tabs.cart.main_tab_cart.CartListingActivity;
import com.renrato.gosell.ui.widget.CartButtonView;
import com.renrato.gosell.ui.modules.review.product_review.ProductReviewListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.CartRoutes;

public class ItemDetailsActivityTest extends ItemDetailsTestBase {

    @Test
    public void showsTheProductWithItsVariationsBranchesAndReviews() {
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        // Amounts use comma thousands separators and a trailing đ. The current price 120,000đ is
        // shown next to the crossed-out 150,000đ.
        assertEquals("120,000đ", text(title(activity, "tv_price")));
        assertEquals("150,000đ", text(title(activity, "tv_org_price")));
        // The image pager is the first child of the image container; the seeded product has two
        // images.
        assertEquals(2, ((ViewPager2) activity.mImages.getChildAt(0)).getAdapter().getItemCount());
        assertEquals("Soothing gel with 98% aloe vera.", text(activity.mDesc).trim());
        assertEquals(3, ((LinearLayout) title(activity, "ll_variations")).getChildCount());
        // Three variation chips are shown and the first is preselected.
        assertTrue(((LinearLayout) title(activity, "ll_variations")).getChildAt(0).isSelected());
        // Branch rows read "name · N in stock", and the first branch starts selected.
        assertTrue(findText(title(activity, "ll_branches"), "Main branch · 12 in stock").isSelected());
        assertNotNull(findText(title(activity, "ll_branches"), "District 7 · 3 in stock"));
        // Reviews load after the product itself, so they are waited for before checking the count
        // header and one rendered review line.
        idleUntil(() -> findText(activity.mReview, "Reviews (3)") != null);
        assertNotNull(findText(activity.mReview, "5★ Linh Tran: Cool and light on the skin."));

        // "See all reviews" starts the list screen with the item id; that screen is built from the
        // captured intent and loads its own reviews.
        findText(activity.mReview, "See all reviews").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(101L, next.getLongExtra("Detail_ItemId", 0));
        ProductReviewListActivity list = Robolectric.buildActivity(ProductReviewListActivity.class, next).setup().get();
        idleUntil(() -> findText(list.findViewById(R.id.simple_screen_content), "3★ An Vo: A bit sticky.") != null);
    }

    @Test
    public void pickingVariationBranchAndUnitUpdatesPriceStockAndAvailability() throws Exception {
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        assertEquals(View.GONE, activity.tvNotAvailable.getVisibility());
        // District 7 is chosen before the variations, so the stock messages below are for that
        // branch.
        findText(title(activity, "ll_branches"), "District 7").performClick();
        assertTrue(findText(title(activity, "ll_branches"), "District 7").isSelected());

        // 200ml has its own price, 210,000đ, but no stock at District 7. The screen says "Out of
        // stock" and disables add-to-cart.
        findText(title(activity, "ll_variations"), "200ml").performClick();
        assertEquals("210,000đ", text(title(activity, "tv_price")));
        assertEquals("Out of stock", text(activity.tvNotAvailable));
        assertTrue(!activity.btnAddToCart.isEnabled());

        // 300ml gets a different message from the out-of-stock case, and going back to 100ml hides
        // the label again.
        findText(title(activity, "ll_variations"), "300ml").performClick();
        assertEquals("This option is not available", text(activity.tvNotAvailable));
        findText(title(activity, "ll_variations"), "100ml").performClick();
        assertEquals(View.GONE, activity.tvNotAvailable.getVisibility());

        // Item 104 is inactive, which shows a third message.
        ItemDetailsActivity inactive = open(104, "Rose Lip Balm");
        assertEquals("This product is no longer sold", text(inactive.tvNotAvailable));

        JsonObject user = signInSeedUser();
        ItemDetailsActivity shampoo = open(102, "Herbal Shampoo");
        // The unit list fills in after opening, so it is awaited before picking "Box of 6".
        idleUntil(() -> findText(title(shampoo, "ll_units"), "Box of 6") != null);
        findText(title(shampoo, "ll_units"), "Box of 6").performClick();
        // The box price 480,000đ and a fractional stock of 3.33 show that price and stock are
        // shown per box and the stock isn't rounded to whole boxes.
        idleUntil(() -> "480,000đ".equals(text(title(shampoo, "tv_price"))));
        assertNotNull(findText(title(shampoo, "ll_branches"), "Main branch · 3.33 in stock"));
        // The footer button opens the choice popup, and the popup's own button sends the item.
        shampoo.btnAddToCart.performClick();
        popup(shampoo, "btn_add_to_cart").performClick();
        idleUntil(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        HttpURLConnection call = (HttpURLConnection) new URL(server.base + "api/stores/1001/carts").openConnection();
        call.setRequestProperty("Authorization", "Bearer " + user.get("accessToken").getAsString());
        String cart = new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(cart, cart.contains("\"itemId\":902,") && cart.contains("\"price\":480000.0,"));
    }

    @Test
    public void runningFlashSaleShowsBannerCountdownAndFlashPriceAndUpcomingOneItsStart() {
        ItemDetailsActivity activity = open(103, "Green Tea Toner");
        // The flash-sale banner appears only after its data loads.
        idleUntil(() -> activity.rlFlashSaleContainer.getVisibility() == View.VISIBLE);
        assertEquals("Ends in", text(activity.tvFlashSaleStatus));
        assertEquals("12 sold", text(activity.tvFlashSaleSoldCount));
        // The countdown is HH:mm:ss with hours 01 or 02, so the seeded sale has between one and
        // just under three hours left.
        assertTrue(text(activity.countDownTimerView).matches("0[12]:\\d\\d:\\d\\d"));
        // While the sale runs, the main price is the flash price.
        assertEquals("99,000đ", text(title(activity, "tv_price")));

        // For a sale that hasn't started, a start-time line is shown instead and the price stays
        // at the regular 180,000đ.
        ItemDetailsActivity upcoming = open(105, "Clay Mask");
        idleUntil(() -> upcoming.llFutureFlashSaleContainer.getVisibility() == View.VISIBLE);
        assertTrue(text(upcoming.tvFutureFlashSale).startsWith("Flash sale starts at "));
        assertEquals("180,000đ", text(title(upcoming, "tv_price")));
    }

    @Test
    public void loggedUserSeesWholesaleTiersAndTheViewMoreSheet() {
        signInSeedUser();
        ItemDetailsActivity activity = open(102, "Herbal Shampoo");
        idleUntil(() -> title(activity, "ll_wholesale").getVisibility() == View.VISIBLE);
        // The inline line shows only the first tier, while the popup joins all tiers with
        // newlines.
        assertEquals("From 10 items: 76,000đ", text(title(activity, "tv_wholesale")));
        assertEquals("From 10 items: 76,000đ\nFrom 50 items: 68,000đ", text(popup(activity, "tv_wholesale")));

        // "View more" opens a bottom sheet found by its fragment tag, which lists tiers with their
        // saving.
        title(activity, "tv_wholesale_more").performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("WholesalePricingInformationBottomSheet") != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("WholesalePricingInformationBottomSheet").getView();
        assertNotNull(findText(sheet, "Reseller: from 50 items, 68,000đ (save 20%)"));

        // With the IS_WHOLE_SALE cache flag set, a reopened screen shows the badge, and its popup
        // lists a different tier, from 5 items at 80,000đ.
        GoSellCacheHelper.getGoSellCache().putBoolean("IS_WHOLE_SALE", true);
        ItemDetailsActivity branchTiers = open(102, "Herbal Shampoo");
        idleUntil(() -> title(branchTiers, "tv_wholesale_badge").getVisibility() == View.VISIBLE);
        assertEquals("From 5 items: 80,000đ", text(popup(branchTiers, "tv_wholesale")));
    }

    @Test
    public void loggedUserSeesLoyaltyPointsAndSegmentPricesOfSimilarItems() {
        // A guest sees similar items at their list price and no loyalty line.
        ItemDetailsActivity guest = open(101, "Aloe Vera Gel");
        idleUntil(() -> findText(guest.mSimilarItems, "Green Tea Toner") != null);
        assertNotNull(findText(guest.mSimilarItems, "150,000đ"));
        assertEquals(View.GONE, title(guest, "tv_loyalty").getVisibility());

        signInSeedUser();
        // After sign-in the same product shows a loyalty line. Similar items switch to prices for
        // the user's segment, for example 135,000đ where the guest saw 150,000đ.
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        idleUntil(() -> title(activity, "tv_loyalty").getVisibility() == View.VISIBLE);
        assertEquals("Earn 120 points with this purchase", text(title(activity, "tv_loyalty")));
        idleUntil(() -> findText(activity.mSimilarItems, "135,000đ") != null);
        assertNotNull(findText(activity.mSimilarItems, "180,000đ"));
    }

    @Test
    public void productWithParentIdReloadsAsTheParent() {
        // Item 106 has a parent. Both items are fetched, and the screen ends up showing the
        // parent's name.
        ItemDetailsActivity activity = open(106, "Aloe Vera Gel");
        assertEquals("Aloe Vera Gel", text(title(activity, "tv_name")));
        assertTrue(server.requests.contains("GET /api/items/106"));
        assertTrue(server.requests.contains("GET /api/items/101"));
    }

    @Test
    public void tabsFollowTheScrollAndScrollOnTap() {
        ItemDetailsActivity activity = open(101, "Aloe Vera Gel");
        // Waits for similar items and a laid-out description, so the scroll below reaches the last
        // section.
        idleUntil(() -> findText(activity.mSimilarItems, "Green Tea Toner") != null && activity.mDesc.getHeight() >= 50);
        // scrollTo clamps an oversized offset to the bottom, which should select the third tab.
        activity.mScrollView.scrollTo(0, 100000);
        idleUntil(() -> activity.mTabLayout.getChildAt(2).isSelected());
        // Tapping the first tab scrolls back to the very top and selects that tab.
        activity.mTabLayout.getChildAt(0).performClick();
        assertEquals(0, activity.mScrollView.getScrollY());
        assertTrue(activity.mTabLayout.getChildAt(0).isSelected());
    }

    @Test
    public void cartBadgeMenuAndCartIcon() {
        JsonObject user = signIn(new JsonObject(), true);
        JsonArray cart = new JsonArray();
        cart.add(new JsonObject());
        cart.add(new JsonObject());
        CartRoutes.CARTS.put(user.get("id").getAsLong(), cart);
        ItemDetailsActivity activity = open(103, "Green Tea Toner");
        CartButtonView badge = activity.actionBar.getShoppingCartButton();
        idleUntil(() -> findText(badge, "2") != null && findText(badge, "2").getVisibility() == View.VISIBLE);

        // The cart icon opens the cart listing screen.
        activity.actionBarBasic.findViewById(R.id.action_bar_basic_cart).performClick();
        Intent cartScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartListingActivity.class.getName(), cartScreen.getComponent().getClassName());

        // The second right-hand button opens a popup menu. Its share entry starts a chooser whose
        // wrapped intent carries the product address ending in the item id.
        activity.actionBarBasic.findViewById(R.id.action_bar_basic_btn_right_2).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.popup_product_detail_ll_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://renrato.example/product/103", share.getStringExtra(Intent.EXTRA_TEXT));
        // The menu's home entry opens the main screen.
        menu.findViewById(R.id.popup_product_detail_ll_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A product that hasn't loaded is shared by its address.
        ItemDetailsActivity unknown = Robolectric.buildActivity(ItemDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class).putExtra("Detail_ItemId", 999L)).setup().get();
        // Item 999 has no loaded product data, yet sharing still builds the address from the id in
        // the intent.
        unknown.actionBarBasic.findViewById(R.id.action_bar_basic_btn_right_2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_product_detail_ll_share).performClick();
        share = shadowOf(unknown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://renrato.example/product/999", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}

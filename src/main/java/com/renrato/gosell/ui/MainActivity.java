/*
 * Hosts two tabs, home and cart, and swaps the matching fragment into the content area whenever a
 * tab is selected. On creation it also fetches the store's review setting into the application
 * object. On each resume it fetches the cart count for the cart tab's badge. Failures of either
 * request are ignored and leave earlier values in place.
 */
package com.renrato.gosell.ui;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.R;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.theme.home.MainTabHomeWithThemeFragment;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.modules.tabs.cart.product.ProductShoppingCartFragment;

import butterknife.BindView;

/**
 * The main screen: the app's tabs over a content area.
 */
public class MainActivity extends BaseActivity {
    /**
     * Tab indexes follow the order of the addTab calls in initView.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CART = 1;
    public static boolean backToHome;

    @BindView(R.id.activity_main_tab_layout)
    TabLayout mTabLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_home));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_cart));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // addTab selects the first tab before the listener exists, so the home fragment has to be
        // shown explicitly here.
        showTab(TAB_HOME);
        // Whether product screens show reviews is the store's setting.
        GoSellApi.getGoSellService().getReviewSetting(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(response -> {
                    if (response.isSuccessful()) GoSellApplication.getInstance().setReviewSetting(response.body());
                }, throwable -> {
                });
    }

    /** The cart's item count on the cart tab, none when 0. */
    public void updateProductShoppingCartBadge(int count) {
        TabLayout.Tab tab = mTabLayout.getTabAt(TAB_CART);
        if (tab == null) return;
        tab.getOrCreateBadge().setNumber(count);
        // A count of 0 hides the badge instead of showing a zero.
        tab.getOrCreateBadge().setVisible(count > 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume refreshes the badge after the cart was changed on another
        // screen.
        GoSellApi.getGoSellService().getCartItemCount(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) updateProductShoppingCartBadge(response.body());
                }, throwable -> {
                });
    }

    private Fragment createTab(int position) {
        if (position == TAB_CART) return ProductShoppingCartFragment.newInstance(-1, -1, -1);
        return MainTabHomeWithThemeFragment.newInstance();
    }

    private void showTab(int position) {
        // Tags are "tab0" and "tab1". A tab's fragment is reused only while it is still in the
        // fragment manager, for example one restored with the activity. replace removes the
        // previous tab's fragment, so switching back creates a new one.
        String tag = "tab" + position;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // commitNow applies the swap at once, so the next lookup by tag already sees it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_content, fragment != null ? fragment : createTab(position), tag)
                .commitNow();
    }
}

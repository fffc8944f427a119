/*
 * Hosts one ProductShoppingCartFragment, built from the buy-now branch, item and model ids (each
 * -1 when the extra is missing) and an optional reward code. The fragment is added only while the
 * container is empty. A recreated activity therefore keeps the fragment the manager restored
 * instead of stacking a second one.
 */
package com.renrato.gosell.ui.modules.tabs.cart;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.modules.tabs.cart.product.ProductShoppingCartFragment;

/**
 * The cart as a screen of its own. BUY_NOW_* extras preselect the bought item; REWARD_CODE is a
 * discount code to apply.
 */
public class ShoppingCartListingActivity extends BaseActivity {
    private boolean loginFromGuestShoppingCart;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shopping_cart_listing;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.activity_shopping_cart_listing_container) != null) return;
        ProductShoppingCartFragment fragment = ProductShoppingCartFragment.newInstance(
                getIntent().getLongExtra(ProductShoppingCartFragment.BUY_NOW_BRANCH_ID, -1),
                getIntent().getLongExtra(ProductShoppingCartFragment.BUY_NOW_ITEM_ID, -1),
                getIntent().getLongExtra(ProductShoppingCartFragment.BUY_NOW_VARIATION_MODEL_ID, -1));
        // The reward code is set on the fragment before the transaction, so the fragment has it
        // when it is attached.
        if (getIntent().hasExtra("REWARD_CODE")) fragment.setRewardCode(getIntent().getStringExtra("REWARD_CODE"));
        // commitNow adds the fragment synchronously, so it is in place when initView returns.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_shopping_cart_listing_container, fragment).commitNow();
    }

    public void setLoginFromGuestShoppingCart(boolean loginFromGuestShoppingCart) {
        this.loginFromGuestShoppingCart = loginFromGuestShoppingCart;
    }
}

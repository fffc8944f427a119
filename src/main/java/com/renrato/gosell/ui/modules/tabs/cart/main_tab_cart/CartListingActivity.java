package com.renrato.gosell.ui.modules.tabs.cart.main_tab_cart;

import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;

/** The cart opened from a cart icon: the same screen as ShoppingCartListingActivity. */
public class CartListingActivity extends ShoppingCartListingActivity {
}

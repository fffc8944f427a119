package com.renrato.gosell.ui.modules.tabs.cart.main_tab_cart;

import androidx.appcompat.app.AppCompatActivity;

/** The cart opened from a toolbar ("From" tells where from); the cart issue fills it. */
public class CartListingActivity extends AppCompatActivity {
}

package com.renrato.gosell.ui.modules.tabs.cart;

import androidx.appcompat.app.AppCompatActivity;

/** The cart screen; the cart issue fills it (it reads the BUY_NOW_* extras). */
public class ShoppingCartListingActivity extends AppCompatActivity {
}

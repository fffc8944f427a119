/*
 * Has no fields or methods, so it carries no data.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.model;

public class ShoppingCartInfoModel {
}

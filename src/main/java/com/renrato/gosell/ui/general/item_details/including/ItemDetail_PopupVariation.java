/*
 * Drives the purchase sheet inflated from its layout: bindView resets it for a product, the update
 * methods replace the chosen variation, unit, price and wholesale text, and the buttons report
 * back through CallBackListener. The listener is not null-checked, so setListener must be called
 * before the close, add-to-cart or buy-now buttons are tapped. The listener gets the variation and
 * quantity the fields hold at tap time, and a null variation means none was chosen. Two methods
 * write the wholesale text, and the last call wins.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.shared.model.conversion_unit.ConversionUnitModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ProductWholesalePricingItem;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSWholeSale;
import com.renrato.gosell.ui.modules.tabs.home.model.VariationModel;
import com.renrato.gosell.utils.BCNumberFormat;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/** The purchase sheet: the chosen variation and unit, its price and tiers, the quantity and the buttons. */
public class ItemDetail_PopupVariation extends LinearLayout {
    @BindView(R.id.item_detail_popup_tv_name)
    TextView tvName;
    @BindView(R.id.item_detail_popup_tv_price)
    TextView tvPrice;
    @BindView(R.id.item_detail_popup_tv_selection)
    TextView tvSelection;
    @BindView(R.id.item_detail_popup_tv_wholesale)
    TextView tvWholesale;
    @BindView(R.id.item_detail_popup_tv_quantity)
    TextView tvQuantity;
    @BindView(R.id.item_detail_popup_btn_add_to_cart)
    TextView btnAddToCart;
    @BindView(R.id.item_detail_popup_btn_buy_now)
    TextView btnBuyNow;

    private CallBackListener listener;
    private VariationModel variation;
    private ConversionUnitModel unit;
    /**
     * Starts at one and never goes below it.
     */
    private int quantity = 1;

    public interface CallBackListener {
        void onExitClick();

        void onAddToCartClick(VariationModel variation, int quantity);

        void onBuyNowClick(VariationModel variation, int quantity);
    }

    public ItemDetail_PopupVariation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.item_detail_popup_variation, this);
        ButterKnife.bind(this);
        btnBuyNow.setBackgroundColor(ItemDetailViews.primaryColor());
        findViewById(R.id.item_detail_popup_btn_close).setOnClickListener(v -> listener.onExitClick());
        // Minus and plus both go through setQuantity, which limits only the lower end.
        findViewById(R.id.item_detail_popup_btn_minus).setOnClickListener(v -> setQuantity(quantity - 1));
        findViewById(R.id.item_detail_popup_btn_plus).setOnClickListener(v -> setQuantity(quantity + 1));
        btnAddToCart.setOnClickListener(v -> listener.onAddToCartClick(variation, quantity));
        btnBuyNow.setOnClickListener(v -> listener.onBuyNowClick(variation, quantity));
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    private void setQuantity(int quantity) {
        // Clamped at one: tapping minus at 1 asks for 0 and keeps 1. No upper limit is applied.
        this.quantity = Math.max(1, quantity);
        tvQuantity.setText(String.valueOf(this.quantity));
    }

    /**
     * Shows the product's own price and forgets any earlier variation; the unit keeps its value.
     */
    public void bindView(GSProductModel product) {
        tvName.setText(product.getName());
        tvPrice.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, product.getNewPrice()));
        variation = null;
        setQuantity(1);
        showSelection();
    }

    public void updateSelectedVariation(VariationModel variation) {
        // Same as the two-argument form with the flag set to false.
        updateSelectedVariation(variation, false);
    }

    public void updateSelectedVariation(VariationModel variation, boolean isFlashSale) {
        this.variation = variation;
        // The variation must not be null, because its price is read directly.
        tvPrice.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, variation.getNewPrice()));
        showSelection();
    }

    public void updateSelectedConversionUnit(ConversionUnitModel unit) {
        this.unit = unit;
        showSelection();
    }

    private void showSelection() {
        // Joins the variation name and the unit name with a space, so "Red" and "Box" give "Red
        // Box". With only a unit, the leading space is trimmed; with neither, the line is hidden.
        String text = (variation != null ? variation.getName() : "") + (unit != null ? " " + unit.conversionUnitName : "");
        tvSelection.setText(text.trim());
        tvSelection.setVisibility(text.trim().isEmpty() ? GONE : VISIBLE);
    }

    public void updateWholesalePricing(List<ProductWholesalePricingItem> list, Double sellingPrice) {
        // Replaces the price with the given selling price, then writes one line per tier.
        tvPrice.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, sellingPrice));
        StringBuilder text = new StringBuilder();
        if (list != null) {
            for (ProductWholesalePricingItem item : list) {
                text.append(getContext().getString(R.string.item_detail_wholesale_from, String.valueOf(item.getMinQuantity()),
                        BCNumberFormat.formatPriceWithCurrencySymbol(true, item.getPrice()))).append('\n');
            }
        }
        // Trimming drops the last newline. Visibility uses the untrimmed length, which is zero
        // only when no tiers were written.
        tvWholesale.setText(text.toString().trim());
        tvWholesale.setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }

    public void showHideWholesale(boolean show, List<GSWholeSale> list) {
        StringBuilder text = new StringBuilder();
        // When show is false or the list is null, the text is emptied and hidden.
        if (show && list != null) {
            for (GSWholeSale tier : list) {
                text.append(getContext().getString(R.string.item_detail_wholesale_from, String.valueOf(tier.getMinQuantity()),
                        BCNumberFormat.formatPriceWithCurrencySymbol(true, tier.getPrice()))).append('\n');
            }
        }
        tvWholesale.setText(text.toString().trim());
        tvWholesale.setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Each of the three button layouts sets both buttons, so the result does not depend on the
     * previous call.
     */
    public void hideButtonBuyNow() {
        btnAddToCart.setVisibility(VISIBLE);
        btnBuyNow.setVisibility(GONE);
    }

    public void hideButtonAddToCart() {
        btnAddToCart.setVisibility(GONE);
        btnBuyNow.setVisibility(VISIBLE);
    }

    public void show2Buttons() {
        btnAddToCart.setVisibility(VISIBLE);
        btnBuyNow.setVisibility(VISIBLE);
    }
}

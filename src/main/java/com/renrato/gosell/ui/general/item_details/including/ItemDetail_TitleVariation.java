/*
 * Header section of the product screen, inflated from its layout: name, current and struck-through
 * prices, loyalty points, wholesale hints, and chip pickers for variation, conversion unit and
 * branch. The pickers keep their state in fields that later binds read. Prices flow through
 * sellingPrice, which updatePriceAndTitle sets and the wholesale and loyalty methods read.
 * setListener must be called before bindView, bindingBranches or a unit tap, because these call
 * the listener without a null check. Choosing a variation clears the unit.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.shared.model.conversion_unit.ConversionUnitModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ProductWholesalePricingItem;
import com.renrato.gosell.ui.modules.tabs.home.model.BranchStockModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.ui.modules.tabs.home.model.VariationModel;
import com.renrato.gosell.utils.BCNumberFormat;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Name, prices, loyalty and wholesale hints, and the variation, unit and branch pickers. Every
 * pick, and the first selection of each bind, is reported to the listener.
 */
public class ItemDetail_TitleVariation extends LinearLayout {
    @BindView(R.id.item_detail_title_tv_name)
    TextView tvName;
    @BindView(R.id.item_detail_title_tv_price)
    TextView tvPrice;
    @BindView(R.id.item_detail_title_tv_org_price)
    TextView tvOrgPrice;
    @BindView(R.id.item_detail_title_tv_loyalty)
    TextView tvLoyalty;
    @BindView(R.id.item_detail_title_tv_wholesale_badge)
    TextView tvWholesaleBadge;
    @BindView(R.id.item_detail_title_ll_wholesale)
    LinearLayout llWholesale;
    @BindView(R.id.item_detail_title_tv_wholesale)
    TextView tvWholesale;
    @BindView(R.id.item_detail_title_tv_wholesale_more)
    TextView tvWholesaleMore;
    @BindView(R.id.item_detail_title_ll_variations)
    LinearLayout llVariations;
    @BindView(R.id.item_detail_title_ll_units)
    LinearLayout llUnits;
    @BindView(R.id.item_detail_title_ll_branches)
    LinearLayout llBranches;

    private OnGeneralInfoListener listener;
    private GSProductModel product;
    /**
     * Null means the base unit, which matches the first unit chip.
     */
    private ConversionUnitModel unit;
    /**
     * Set only by bindingConversionUnit. Chip i in llUnits maps to units.get(i − 1), and chip 0 is
     * the base unit.
     */
    private List<ConversionUnitModel> units;
    /**
     * Kept across calls, so a rebind of the branch list can keep the same branch.
     */
    private BranchStockModel branch;
    /**
     * The price currently shown. updatePriceAndTitle writes it, and
     * updateWholesalePriceForProductOrVariation can lower it.
     */
    private double sellingPrice;
    /**
     * Kept so that each price update can recompute the points with the last settings.
     */
    private LoyaltyPointSettingModel loyalty;
    private List<ProductWholesalePricingItem> wholesaleItems;

    public interface OnGeneralInfoListener {
        void onSelectedVariation(VariationModel variation);

        void onSelectedBranch(BranchStockModel branchStockModel);

        void onSelectedConversionUnit(ConversionUnitModel conversionUnit);

        void onViewMoreWholesalePricing(List<ProductWholesalePricingItem> listItems, Double sellingPrice);

        void scrollUpToSearchView();
    }

    public ItemDetail_TitleVariation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.item_detail_title_variation, this);
        ButterKnife.bind(this);
        tvOrgPrice.setPaintFlags(tvOrgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Sends the listener the tiers last bound and the current selling price.
        tvWholesaleMore.setOnClickListener(v -> listener.onViewMoreWholesalePricing(wholesaleItems, getSellingPrice()));
    }

    public void setListener(OnGeneralInfoListener listener) {
        this.listener = listener;
    }

    /** Preselects variationId, else the first variation; a product without variations reports null. */
    public void bindView(Context context, GSProductModel product, long variationId) {
        this.product = product;
        unit = null;
        llVariations.removeAllViews();
        VariationModel selected = null;
        if (product.getModels() != null) {
            for (VariationModel variation : product.getModels()) {
                ItemDetailViews.chip(llVariations, variation.getName(), v -> selectVariation(variation));
                // The first variation is the default, and a later id match replaces it. With ids
                // 5, 7 and 9 and variationId 7, the result is 7; with variationId 0, it stays 5.
                if (selected == null || variation.getId() == variationId) selected = variation;
            }
        }
        llVariations.setVisibility(llVariations.getChildCount() > 0 ? VISIBLE : GONE);
        selectVariation(selected);
    }

    private void selectVariation(VariationModel variation) {
        if (product.getModels() != null) {
            for (int i = 0; i < llVariations.getChildCount(); i++) {
                // Chips were added in getModels order, so chip i belongs to variation i. The
                // comparison is by reference.
                ItemDetailViews.mark((TextView) llVariations.getChildAt(i), product.getModels().get(i) == variation);
            }
        }
        // Resets the unit on every variation change, both in the chip marks and in the field that
        // bindingBranches uses for stock.
        unit = null;
        markUnits();
        updatePriceAndTitle(product, variation);
        listener.onSelectedVariation(variation);
    }

    /** Keeps the branch picked before when it is listed, else selectedBranchId, else the first with stock. */
    public void bindingBranches(List<BranchStockModel> branches, boolean hideStock, long selectedBranchId) {
        llBranches.removeAllViews();
        BranchStockModel selected = null;
        if (branches != null) {
            // Three passes set the priority: the branch kept from before beats selectedBranchId,
            // which beats the first branch with stock. The first branch in the list is the last
            // resort.
            for (BranchStockModel candidate : branches) {
                if (branch != null && candidate.getBranchId() == branch.getBranchId()) selected = candidate;
            }
            for (BranchStockModel candidate : branches) {
                if (selected == null && candidate.getBranchId() == selectedBranchId) selected = candidate;
            }
            for (BranchStockModel candidate : branches) {
                if (selected == null && candidate.getTotalItem() > 0) selected = candidate;
            }
            if (selected == null && !branches.isEmpty()) selected = branches.get(0);
            for (BranchStockModel candidate : branches) {
                // Stock is shown in the selected unit: 24 items with a unit quantity of 6 show as
                // 4. With the base unit or a zero quantity, the raw count is shown.
                double stock = unit != null && unit.quantity != 0 ? candidate.getTotalItem() / (double) unit.quantity : candidate.getTotalItem();
                // With hideStock, only the branch name appears.
                String text = hideStock ? candidate.getBranchName() : getContext().getString(R.string.item_detail_branch_stock,
                        candidate.getBranchName(), BCNumberFormat.rootFormatRoundNumber(true, stock, 0, 2));
                ItemDetailViews.chip(llBranches, text, v -> selectBranch(branches, candidate));
            }
        }
        // Reported even when the list is null or empty; in that case the listener receives null.
        selectBranch(branches, selected);
    }

    private void selectBranch(List<BranchStockModel> branches, BranchStockModel selected) {
        branch = selected;
        for (int i = 0; i < llBranches.getChildCount(); i++) {
            // Chip i belongs to branches.get(i), because both follow the list order.
            ItemDetailViews.mark((TextView) llBranches.getChildAt(i), branches.get(i) == selected);
        }
        listener.onSelectedBranch(selected);
    }

    /** Null or empty lists leave the units already bound. */
    public void bindingConversionUnit(List<ConversionUnitModel> units) {
        // Returns early, so the unit row keeps its previous chips and visibility.
        if (units == null || units.isEmpty()) return;
        this.units = units;
        llUnits.removeAllViews();
        // The first chip stands for the base unit and selects null.
        ItemDetailViews.chip(llUnits, getContext().getString(R.string.item_detail_unit_base), v -> selectUnit(null));
        for (ConversionUnitModel candidate : units) {
            ItemDetailViews.chip(llUnits, candidate.conversionUnitName, v -> selectUnit(candidate));
        }
        llUnits.setVisibility(VISIBLE);
        markUnits();
    }

    private void selectUnit(ConversionUnitModel selected) {
        unit = selected;
        markUnits();
        listener.onSelectedConversionUnit(selected);
    }

    private void markUnits() {
        for (int i = 0; i < llUnits.getChildCount(); i++) {
            // Chip 0 is selected when unit is null. Any other chip i is selected when units.get(i
            // − 1) is the same object as unit.
            ItemDetailViews.mark((TextView) llUnits.getChildAt(i), i == 0 ? unit == null : units.get(i - 1) == unit);
        }
    }

    public void updatePriceAndTitle(GSProductModel product, VariationModel variation) {
        tvName.setText(product.getName());
        // When a variation is chosen, its prices replace the product's prices.
        sellingPrice = variation != null ? variation.getNewPrice() : product.getNewPrice();
        double orgPrice = variation != null ? variation.getOrgPrice() : product.getOrgPrice();
        // With contact pricing, the price text is replaced and the original price is set to 0.
        // This hides the struck-through price whenever the selling price is not negative.
        if (product.isShowContactPrice()) {
            tvPrice.setText(R.string.item_detail_contact_price);
            orgPrice = 0;
        } else {
            tvPrice.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, sellingPrice));
        }
        tvOrgPrice.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, orgPrice));
        // Shown only as a discount: an original price of 200 against a selling price of 150 shows
        // it, and equal prices hide it.
        tvOrgPrice.setVisibility(orgPrice > sellingPrice ? VISIBLE : GONE);
        // Reapplies the stored loyalty settings, so the points follow the new price.
        showLoyaltyPoints(loyalty);
    }

    public void bindingWholesalePricing(List<ProductWholesalePricingItem> list) {
        wholesaleItems = list;
        if (list == null || list.isEmpty()) {
            llWholesale.setVisibility(GONE);
            return;
        }
        llWholesale.setVisibility(VISIBLE);
        // Only the first tier is summarised here; the full list is kept for the view-more link.
        tvWholesale.setText(getContext().getString(R.string.item_detail_wholesale_from, String.valueOf(list.get(0).getMinQuantity()),
                BCNumberFormat.formatPriceWithCurrencySymbol(true, list.get(0).getPrice())));
    }

    /** A tier that starts at one item sets the selling price. */
    public void updateWholesalePriceForProductOrVariation(List<ProductWholesalePricingItem> list, GSProductModel product, VariationModel variation) {
        // Must run after updatePriceAndTitle, because it can only lower the sellingPrice already
        // set there.
        if (list == null) return;
        for (ProductWholesalePricingItem item : list) {
            // Example: a selling price of 100 with tiers (min 1, 90) and (min 10, 70) becomes 90,
            // because the ten-item tier does not apply.
            if (item.getMinQuantity() <= 1 && item.getPrice() < sellingPrice) sellingPrice = item.getPrice();
        }
        tvPrice.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, sellingPrice));
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    /** One point per exchangeAmount of the selling price. */
    public void showLoyaltyPoints(LoyaltyPointSettingModel settings) {
        loyalty = settings;
        // Hidden when the settings are missing or disabled or have an exchange amount of zero or
        // less, which also avoids dividing by zero.
        if (settings == null || !settings.enabled || settings.exchangeAmount <= 0) {
            tvLoyalty.setVisibility(GONE);
            return;
        }
        tvLoyalty.setVisibility(VISIBLE);
        // Points are rounded down: a selling price of 250 with an exchangeAmount of 100 gives 2.
        tvLoyalty.setText(getContext().getString(R.string.item_detail_loyalty_points,
                BCNumberFormat.rootFormatRoundNumber(true, Math.floor(sellingPrice / settings.exchangeAmount), 0, 0)));
    }

    public void showHideWholesale(boolean show) {
        // Toggles only the badge; bindingWholesalePricing controls the wholesale row.
        tvWholesaleBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

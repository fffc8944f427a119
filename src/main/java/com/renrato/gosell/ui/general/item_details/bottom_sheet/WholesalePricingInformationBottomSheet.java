/*
 * Builds a vertical list in code: a title, then one row per wholesale tier with its title, minimum
 * quantity, price and percentage saving against the selling price. setData must be called before
 * the view is created, because onCreateView reads the stored list and price only once.
 */
package com.renrato.gosell.ui.general.item_details.bottom_sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ProductWholesalePricingItem;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.BCNumberFormat;

import java.util.ArrayList;
import java.util.List;

/** Every wholesale tier with its price and its saving on the selling price. */
public class WholesalePricingInformationBottomSheet extends BottomSheetDialogFragment {
    private List<ProductWholesalePricingItem> items = new ArrayList<>();
    /**
     * A null selling price is stored as zero, which makes every saving zero instead of dividing by
     * it.
     */
    private double price;

    public void setData(List<ProductWholesalePricingItem> items, Double price) {
        this.items = items;
        this.price = price == null ? 0 : price;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = AppUtils.dpToPixel(16, requireContext());
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText(R.string.item_detail_wholesale_title);
        root.addView(title);
        for (ProductWholesalePricingItem item : items) {
            TextView row = new TextView(getContext());
            // Saving as a percentage: a price of 200 and a tier price of 150 give (200 − 150) ×
            // 100 / 200 = 25. A tier priced above the selling price gives a negative saving.
            double saving = price > 0 ? (price - item.getPrice()) * 100 / price : 0;
            row.setText(getString(R.string.item_detail_wholesale_row, item.getTitle(), String.valueOf(item.getMinQuantity()),
                    BCNumberFormat.formatPriceWithCurrencySymbol(true, item.getPrice()), BCNumberFormat.rootFormatRoundNumber(true, saving, 0, 1)));
            root.addView(row);
        }
        return root;
    }
}

/*
 * Builds a titled horizontal strip of product cells from a BaseMarketModel. Each cell shows the
 * first gallery image, the name and the price in the primary colour. bindView replaces everything,
 * so the data list and the cells match one to one. Tapping a cell opens ItemDetailsActivity for
 * that product.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrato.gosell.ui.general.item_details.ItemDetailsActivity;
import com.renrato.gosell.ui.modules.tabs.home.model.BaseMarketModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.BCNumberFormat;

import java.util.ArrayList;
import java.util.List;

/** A titled row of products; a tap opens the product. */
public class ItemDetail_SimilarItems extends LinearLayout {
    private final TextView tvTitle;
    private final LinearLayout llItems;
    private final List<GSProductModel> data = new ArrayList<>();

    public ItemDetail_SimilarItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        addView(tvTitle);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        llItems = new LinearLayout(context);
        scroll.addView(llItems);
        addView(scroll);
    }

    /**
     * Returns the live list, not a copy. Changes made through it do not update the cells, which
     * are built only in bindView.
     */
    public List<GSProductModel> getData() {
        return data;
    }

    public void clearCurrentData() {
        data.clear();
        llItems.removeAllViews();
    }

    public void bindView(BaseMarketModel model) {
        // Clearing first stops repeated binds from stacking cells.
        clearCurrentData();
        tvTitle.setText(model.getTitleRes());
        data.addAll(model.getDataList());
        // Cells are 120 dp wide with a square image, and the right margin is a tenth of that, 12
        // dp.
        int size = AppUtils.dpToPixel(120, getContext());
        for (GSProductModel product : data) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            ImageView image = new ImageView(getContext());
            cell.addView(image, new LayoutParams(size, size));
            // No image is loaded when the product has no gallery; the main image is not used here.
            if (product.getLstImages() != null && !product.getLstImages().isEmpty()) {
                Glide.with(image).load(product.getLstImages().get(0).getFullUrl()).into(image);
            }
            TextView name = new TextView(getContext());
            name.setText(product.getName());
            cell.addView(name);
            TextView price = new TextView(getContext());
            price.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, product.getNewPrice()));
            price.setTextColor(ItemDetailViews.primaryColor());
            cell.addView(price);
            // Passes the product id in the "Detail_ItemId" extra and starts a new detail screen on
            // top of this one.
            cell.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), ItemDetailsActivity.class).putExtra("Detail_ItemId", product.getId())));
            LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, size / 10, 0);
            llItems.addView(cell, params);
        }
    }
}

/*
 * RecyclerView adapter that shows the home theme's BANNER and PRODUCT_LIST sections as rows, in
 * the order given. HEADER and unknown types are dropped when data is loaded. A banner row loads
 * its first image into the row's root ImageView. A product-list row rebuilds its product cells on
 * every bind, and each cell opens ItemDetailsActivity for its product.
 */
package com.renrato.gosell.theme.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrato.gosell.R;
import com.renrato.gosell.theme.ThemeComponent;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.item_details.ItemDetailsActivity;
import com.renrato.gosell.utils.BCNumberFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * The home theme's sections below the header: banners and product lists.
 */
public class HomeThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType maps BANNER to 0 and every other kept component to 1.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_PRODUCT_LIST = 1;

    private final BaseActivity activity;
    /**
     * The adapter's own list, so later changes to the caller's list reach it only through
     * updateNewData.
     */
    private final List<ThemeComponent> components = new ArrayList<>();

    public HomeThemeAdapter(BaseActivity activity, RecyclerView recyclerView, List<ThemeComponent> components) {
        this.activity = activity;
        // The constructor goes through the same filter as later updates.
        updateNewData(components);
    }

    public void updateNewData(List<ThemeComponent> newComponents) {
        // The data is replaced whole and then fully refreshed. For example, [HEADER, BANNER, X,
        // PRODUCT_LIST] becomes [BANNER, PRODUCT_LIST], which is two rows.
        components.clear();
        for (ThemeComponent component : newComponents) {
            if (ThemeComponent.BANNER.equals(component.getType()) || ThemeComponent.PRODUCT_LIST.equals(component.getType())) {
                components.add(component);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A plain two-way choice is enough because the list holds only these two types.
        return ThemeComponent.BANNER.equals(components.get(position).getType()) ? TYPE_BANNER : TYPE_PRODUCT_LIST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BANNER ? R.layout.item_home_theme_banner : R.layout.item_home_theme_product_list;
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeComponent component = components.get(position);
        if (getItemViewType(position) == TYPE_BANNER) {
            // Only the first image is shown, and a null or empty image list leaves the ImageView
            // untouched.
            if (component.getImages() != null && !component.getImages().isEmpty()) {
                // The banner layout's root view must be an ImageView, or this cast throws.
                Glide.with(activity).load(component.getImages().get(0).getFullUrl()).into((ImageView) holder.itemView);
            }
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.item_home_theme_product_list_title)).setText(component.getTitle());
        LinearLayout products = holder.itemView.findViewById(R.id.item_home_theme_product_list_products);
        // Clears the cells left in a recycled row, so products are not added on top of an earlier
        // bind.
        products.removeAllViews();
        // With no product list the row shows only its title.
        if (component.getProducts() == null) return;
        for (ThemeComponent.Product product : component.getProducts()) {
            // Inflated against the container for its layout params but not attached, since addView
            // attaches it below.
            View cell = LayoutInflater.from(activity).inflate(R.layout.item_home_theme_product, products, false);
            ((TextView) cell.findViewById(R.id.item_home_theme_product_name)).setText(product.getName());
            ((TextView) cell.findViewById(R.id.item_home_theme_product_price)).setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, product.getPrice()));
            // A product without an image leaves the new cell's image view empty.
            if (product.getImage() != null) {
                Glide.with(activity).load(product.getImage().getFullUrl()).into((ImageView) cell.findViewById(R.id.item_home_theme_product_image));
            }
            // Passes the product id as the long extra "Detail_ItemId" and opens the screen through
            // the activity's animated helper.
            cell.setOnClickListener(v -> activity.openOtherActivityWithAnimation(
                    new Intent(activity, ItemDetailsActivity.class).putExtra("Detail_ItemId", product.getId())));
            products.addView(cell);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the kept BANNER and PRODUCT_LIST rows.
        return components.size();
    }
}

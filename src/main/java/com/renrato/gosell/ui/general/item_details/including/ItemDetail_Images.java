/*
 * Shows product images in a full-size ViewPager2 whose adapter reads the urls list that bindView
 * fills. initAdapter must be called before bindView, because bindView notifies the adapter it gets
 * from the pager. displayImage jumps to a page without animation.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.renrato.gosell.ui.general.model.AmazonImageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;

import java.util.ArrayList;
import java.util.List;

/** The product's images in a swipeable pager. */
public class ItemDetail_Images extends FrameLayout {
    private final ViewPager2 pager;
    /**
     * Shared by the adapter and bindView; the adapter reads it live, so a change only shows after
     * a notify.
     */
    private final List<String> urls = new ArrayList<>();

    public ItemDetail_Images(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initAdapter(Context context) {
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // An anonymous holder is enough because the item view is the ImageView itself.
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The URL also serves as the page's content description.
                holder.itemView.setContentDescription(urls.get(position));
                Glide.with(holder.itemView).load(urls.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
    }

    /** The gallery, or the main image when the product has no gallery. */
    public void bindView(GSProductModel product) {
        urls.clear();
        if (product.getLstImages() != null) {
            for (AmazonImageModel image : product.getLstImages()) urls.add(image.getFullUrl());
        }
        // The main image is used only when the gallery added nothing, for example when the image
        // list is null or empty.
        if (urls.isEmpty() && product.getItemImage() != null) urls.add(product.getItemImage().getFullUrl());
        pager.getAdapter().notifyDataSetChanged();
    }

    public void displayImage(int position) {
        // Positions at or past the end are ignored: with three images, position 3 does nothing.
        if (position < urls.size()) pager.setCurrentItem(position, false);
    }
}

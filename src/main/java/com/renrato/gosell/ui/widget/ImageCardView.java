/*
 * A card that creates one centre-cropped ImageView and fills itself with it; callers load images
 * through getImageView.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

/**
 * A card that holds one image.
 */
public class ImageCardView extends CardView {
    private final ImageView imageView;

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT in both directions and CENTER_CROP make the image cover the whole card,
        // cropping instead of leaving gaps.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }
}

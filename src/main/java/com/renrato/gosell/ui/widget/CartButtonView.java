/*
 * Builds its two children in code rather than from a layout: a 40 dp icon centred in the frame,
 * and a small counter text anchored at the top end corner and drawn above it. updateItemCount sets
 * the counter's text and visibility. The other setters change only the counter colours or tint the
 * icon.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.utils.AppUtils;

/** A cart icon with the count of items in its corner, hidden at zero. */
public class CartButtonView extends FrameLayout {
    private final ImageView icon;
    private final TextView counter;

    public CartButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.item_detail_ic_cart);
        int size = AppUtils.dpToPixel(40, context);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
        counter = new TextView(context);
        counter.setTextSize(10);
        counter.setGravity(Gravity.CENTER);
        // The 16 dp minimum width keeps a one-digit count from shrinking the badge below that
        // size.
        counter.setMinWidth(AppUtils.dpToPixel(16, context));
        counter.setBackgroundColor(0xFFE53935);
        addView(counter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Starts with a count of 0, so the badge stays hidden until a positive count arrives.
        updateItemCount(0);
    }

    public void setTextColorForCartItemCounter(int color) {
        counter.setTextColor(color);
    }

    public void setColorFilter(int color) {
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setBackgroundColorForCartItemCounter(int color) {
        counter.setBackgroundColor(color);
    }

    public void updateItemCount(int count) {
        counter.setText(String.valueOf(count));
        counter.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}

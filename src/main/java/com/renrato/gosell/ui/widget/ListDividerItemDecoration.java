/*
 * A RecyclerView decoration that paints a divider drawable under each attached child except the
 * last one on screen. The divider spans the list's width inside its left and right padding.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable below every item but the last.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ListDividerItemDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Stops at getChildCount() - 1, so the last visible child gets no divider even when more
        // items follow off screen; with zero or one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The divider starts at the child's bottom edge and is the drawable's intrinsic height
            // tall; this decoration adds no item offsets for it.
            divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}

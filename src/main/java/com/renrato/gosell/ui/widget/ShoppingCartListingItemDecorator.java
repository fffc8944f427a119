/*
 * Gives each row of a list vertical spacing: top before the first row, middle before every other
 * row, and bottom after the last row.
 */
package com.renrato.gosell.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spacing above the first row, between rows and below the last one. */
public class ShoppingCartListingItemDecorator extends RecyclerView.ItemDecoration {
    private final int top;
    private final int middle;
    private final int bottom;

    public ShoppingCartListingItemDecorator(int top, int middle, int bottom) {
        this.top = top;
        this.middle = middle;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION (-1); it then gets the middle
        // spacing.
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position == 0 ? top : middle;
        // For example, with 5 items only position 4 gets bottom spacing; without an adapter no row
        // gets it.
        outRect.bottom = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1 ? bottom : 0;
    }
}

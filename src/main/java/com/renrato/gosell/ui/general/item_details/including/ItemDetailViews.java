/*
 * Helpers that the section views share to build selectable chips and read the theme's primary
 * colour, so every picker shows selection the same way.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.utils.AppUtils;

/** Chips and colours shared by the item-detail sections. */
final class ItemDetailViews {

    /**
     * Uses the app's theme configuration when it is loaded and otherwise falls back to a fixed
     * colour.
     */
    static int primaryColor() {
        return GoSellApplication.getInstance().getMobileThemeConfigs() != null
                ? GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt() : 0xFF1E69D5;
    }

    /** A tappable label added to the row; selected ones are filled with the primary colour. */
    static TextView chip(ViewGroup row, String text, View.OnClickListener listener) {
        Context context = row.getContext();
        TextView chip = new TextView(context);
        int pad = AppUtils.dpToPixel(8, context);
        // Vertical padding is half the horizontal padding: 8 dp at the sides, 4 dp at the top and
        // bottom.
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        chip.setText(text);
        chip.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, pad / 2, pad, pad / 2);
        row.addView(chip, params);
        // New chips start unselected, and callers mark the chosen one afterwards.
        mark(chip, false);
        return chip;
    }

    static void mark(TextView chip, boolean selected) {
        // Sets the selected state as well as the colours, so isSelected on the chip matches how it
        // looks.
        chip.setSelected(selected);
        chip.setBackgroundColor(selected ? primaryColor() : 0xFFEEEEEE);
        chip.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }
}

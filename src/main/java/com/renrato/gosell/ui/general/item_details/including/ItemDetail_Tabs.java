/*
 * Three equal-width tabs built in code from TITLES, with positions 0, 1 and 2 in that order. The
 * constructor selects tab 0, so a new view starts on the description tab without calling the
 * listener.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;

/** Description, reviews and similar-items tabs. selectTab only changes the look; a tap also tells the listener. */
public class ItemDetail_Tabs extends LinearLayout {
    private static final int[] TITLES = {R.string.item_detail_tab_description, R.string.item_detail_tab_reviews, R.string.item_detail_tab_similar};
    private TabSelected listener;

    public interface TabSelected {
        void onTabSelected(int position);
    }

    public ItemDetail_Tabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            // The position is copied to a local, so each click lambda captures its own index.
            int position = i;
            tab.setOnClickListener(v -> {
                selectTab(position);
                // Taps made before setTabSelectedListener only change the look.
                if (listener != null) listener.onTabSelected(position);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(0);
    }

    public void setTabSelectedListener(TabSelected listener) {
        this.listener = listener;
    }

    /**
     * A position outside 0 to 2 leaves every tab unselected.
     */
    public void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? ItemDetailViews.primaryColor() : Color.GRAY);
        }
    }
}

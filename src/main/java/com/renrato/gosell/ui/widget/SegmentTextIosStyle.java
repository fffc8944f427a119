/*
 * A LinearLayout whose TextView children act as segments; setTypeface applies one typeface to each
 * of them.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style segmented text control; its segments are the TextViews it holds.
 */
public class SegmentTextIosStyle extends LinearLayout {
    public SegmentTextIosStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not TextViews are skipped, and only the direct children present at
            // the time of the call are changed, not nested ones.
            if (child instanceof TextView) ((TextView) child).setTypeface(typeface);
        }
    }
}

/*
 * A text view that applies the app's shared default typeface and keeps the style given in XML.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrato.gosell.utils.FontHelper;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes on the style (bold, italic) the XML set, or 0 (normal) when no typeface was set.
        if (FontHelper.getInstance() != null) setTypeface(FontHelper.getInstance().getTypefaceDefault(), getTypeface() != null ? getTypeface().getStyle() : 0);
    }
}

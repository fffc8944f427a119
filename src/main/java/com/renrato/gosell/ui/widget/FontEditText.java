/*
 * A text field that applies the app's shared default typeface as soon as it is inflated.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.renrato.gosell.utils.FontHelper;

public class FontEditText extends AppCompatEditText {
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getInstance is null until FontHelper.init runs, and then the inflated typeface stays.
        if (FontHelper.getInstance() != null) setTypeface(FontHelper.getInstance().getTypefaceDefault());
    }
}

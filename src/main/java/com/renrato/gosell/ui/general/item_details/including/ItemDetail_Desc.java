/*
 * Shows seller-written HTML as styled text in the app's font view.
 */
package com.renrato.gosell.ui.general.item_details.including;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.text.HtmlCompat;

import com.renrato.gosell.ui.widget.FontTextView;

/** The description, written by the seller in HTML. */
public class ItemDetail_Desc extends FontTextView {

    public ItemDetail_Desc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindView(String description) {
        // A null description becomes an empty string before parsing, which leaves the view blank.
        setText(HtmlCompat.fromHtml(description == null ? "" : description, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}

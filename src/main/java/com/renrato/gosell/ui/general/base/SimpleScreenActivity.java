/*
 * Supplies the shared layout; subclasses set the title and append text lines, which appear in call
 * order.
 */
package com.renrato.gosell.ui.general.base;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;

import butterknife.BindView;

/** A screen that is a title over lines of text. */
public abstract class SimpleScreenActivity extends BaseActivity {
    @BindView(R.id.simple_screen_title)
    protected TextView tvTitle;
    @BindView(R.id.simple_screen_content)
    protected LinearLayout llContent;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_simple_screen;
    }

    protected TextView addLine(CharSequence text) {
        TextView line = new TextView(this);
        line.setText(text);
        // 12 above and below each line, in raw pixels, since setPadding does not take
        // density-independent units.
        line.setPadding(0, 12, 0, 12);
        llContent.addView(line);
        return line;
    }
}

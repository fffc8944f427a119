/*
 * A toolbar with back, title, cart, home and right-hand buttons, inflated in its constructor. All
 * of them except the home button are kept in fields. Callers set the title, colours, the
 * right-hand drawable, visibility and click listeners through one-line setters. The cart view is
 * exposed for direct use.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrato.gosell.R;

/** The collapsed screen toolbar: back, title, home, cart and a right-hand button. */
public class ProfileBackgroundFadingToolbar extends RelativeLayout {
    private final ImageView btnBack;
    private final ImageView btnRight;
    private final TextView tvTitle;
    /**
     * The cart button is exposed through getShoppingCartButton, and setCartViewVisible sets its
     * visibility.
     */
    private final CartButtonView cartButton;

    public ProfileBackgroundFadingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before the lookups below can find its
        // children.
        inflate(context, R.layout.view_fading_toolbar, this);
        btnBack = findViewById(R.id.fading_toolbar_btn_back);
        btnRight = findViewById(R.id.fading_toolbar_btn_right);
        tvTitle = findViewById(R.id.fading_toolbar_tv_title);
        cartButton = findViewById(R.id.fading_toolbar_cart);
    }

    public void setTitle(String title) { tvTitle.setText(title); }
    public void setTitleColor(int color) { tvTitle.setTextColor(color); }
    public void setCartViewVisible(int visibility) { cartButton.setVisibility(visibility); }
    /**
     * SRC_ATOP tints only the icon's drawn pixels and keeps its transparency; the same applies to
     * the right-hand button below.
     */
    public void setBtnBackColorFilter(int color) { btnBack.setColorFilter(color, PorterDuff.Mode.SRC_ATOP); }
    public void setBtnBackListener(View.OnClickListener listener) { btnBack.setOnClickListener(listener); }
    /**
     * Only shows the button, with no matching method to hide it; its starting visibility comes
     * from the layout.
     */
    public void setImageRightVisible() { btnRight.setVisibility(VISIBLE); }
    public void setImageRightButton(Drawable drawable) { btnRight.setImageDrawable(drawable); }
    public void setImageRightColorFilter(int color) { btnRight.setColorFilter(color, PorterDuff.Mode.SRC_ATOP); }
    public void setBtnRightListener(View.OnClickListener listener) { btnRight.setOnClickListener(listener); }
    public CartButtonView getShoppingCartButton() { return cartButton; }
    /**
     * The home button is looked up on each call because no field holds it.
     */
    public void hideHomeButton() { findViewById(R.id.fading_toolbar_btn_home).setVisibility(GONE); }
    /**
     * Colours the whole toolbar behind its buttons and title.
     */
    public void applyToolbarBackgroundColor(int color) { setBackgroundColor(color); }
}

/*
 * Builds its children by inflating view_action_bar_basic into itself and keeps three of them: a
 * back image, a second right-hand image and a CartButtonView. The public methods only pass icons,
 * listeners, colours and counts on to those views. The cart counter therefore follows
 * CartButtonView's rule of hiding at zero.
 */
package com.renrato.gosell.ui.modules.tabs.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.widget.CartButtonView;

/** A see-through toolbar over content: back, cart with its counter and a second right-hand button. */
public class ActionBarBasic extends RelativeLayout {
    private final ImageView btnBack;
    private final ImageView btnRight2;
    private final CartButtonView cartButton;

    public ActionBarBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The lookups below need the inflated children, so inflate must run first.
        inflate(context, R.layout.view_action_bar_basic, this);
        btnBack = findViewById(R.id.action_bar_basic_btn_back);
        btnRight2 = findViewById(R.id.action_bar_basic_btn_right_2);
        cartButton = findViewById(R.id.action_bar_basic_cart);
    }

    public void setBackIcon(int resId) { btnBack.setImageResource(resId); }
    public void setBackBtnClicked(View.OnClickListener listener) { btnBack.setOnClickListener(listener); }
    public void setShoppingCartIcon(View.OnClickListener listener) { cartButton.setOnClickListener(listener); }
    public void setTextColorForShoppingCartCounter(int color) { cartButton.setTextColorForCartItemCounter(color); }
    public void updateShoppingCartCounter(int count) { cartButton.updateItemCount(count); }

    public void setRightButtonIcon2(int resId, View.OnClickListener listener) {
        btnRight2.setImageResource(resId);
        btnRight2.setOnClickListener(listener);
        // This is the only place in the class that makes the second right-hand button visible.
        btnRight2.setVisibility(VISIBLE);
    }
}

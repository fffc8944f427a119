/*
 * A top bar for screens that shows either the cached shop's logo or a title with a back button,
 * plus search and profile buttons. The constructor inflates the layout and keeps the child views
 * in final fields. The owning screen calls setActivity before showLogo or updateShopLogo, because
 * Glide loads the logo through that activity. The other methods hide buttons, tint the icons and
 * title in the shop's primary colour, and set the bar's height.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.model.AmazonImageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.widget.OnOneClickListener;
import com.renrato.gosell.utils.AppUtils;

/** The screens' top bar: shop logo, or a title with a back button; search and profile buttons. */
public class HomeActionBar extends RelativeLayout {
    private final ImageView ivBack;
    private final ImageView ivLogo;
    private final TextView tvTitle;
    private final ImageView ivSearch;
    private final ImageView ivProfile;
    /**
     * Set through setActivity; while it is null, updateShopLogo loads nothing.
     */
    private BaseActivity activity;

    public HomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        inflate(context, R.layout.view_home_action_bar, this);
        ivBack = findViewById(R.id.view_home_action_bar_iv_back);
        ivLogo = findViewById(R.id.view_home_action_bar_iv_logo);
        tvTitle = findViewById(R.id.view_home_action_bar_tv_title);
        ivSearch = findViewById(R.id.view_home_action_bar_iv_search);
        ivProfile = findViewById(R.id.view_home_action_bar_iv_profile);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /** The cached store's logo. */
    public void showLogo() {
        GSStoreInfoModel info = AppUtils.getGSStoreInfo();
        // The logo view is shown even when no logo data is cached; it then keeps whatever image
        // the layout gives it.
        ivLogo.setVisibility(VISIBLE);
        if (info != null && info.getGSLogos() != null) updateShopLogo(info.getGSLogos().getShopLogo());
    }

    public void updateShopLogo(AmazonImageModel logo) {
        // The isDestroyed check keeps Glide.with away from a destroyed activity, which Glide
        // rejects with an exception; a null logo leaves the current image.
        if (logo != null && activity != null && !activity.isDestroyed()) Glide.with(activity).load(logo.getFullUrl()).into(ivLogo);
    }

    public void disableProfileButton() {
        // Disabled as well as hidden, so the button cannot fire even if something makes it visible
        // again.
        ivProfile.setEnabled(false);
        ivProfile.setVisibility(GONE);
    }

    public void hideButtonSearch() {
        ivSearch.setVisibility(GONE);
    }

    /** White bar, its icons and title in the shop's primary colour. */
    public void applyShopThemeMobileConfigs() {
        // The same primary colour tints the back, search and profile icons and the title against
        // the white background.
        int primary = GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt();
        setBackgroundColor(Color.WHITE);
        ivBack.setColorFilter(primary);
        ivSearch.setColorFilter(primary);
        ivProfile.setColorFilter(primary);
        tvTitle.setTextColor(primary);
    }

    /** The bar's own height only, without room for a status bar drawn under it. */
    public void setupHeightWithNoStatusBar() {
        // getLayoutParams is null until the bar has been added to a parent, so this must run after
        // that.
        ViewGroup.LayoutParams params = getLayoutParams();
        // 56 dp converted to pixels, for example 168 px at density 3.
        params.height = AppUtils.dpToPixel(56, getContext());
        setLayoutParams(params);
    }

    public void showTitleAndBackButton(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(VISIBLE);
        ivBack.setVisibility(VISIBLE);
        // The logo is hidden so the title takes its place.
        ivLogo.setVisibility(GONE);
    }

    public void setBackButtonClick(OnOneClickListener listener) {
        ivBack.setOnClickListener(listener);
    }
}

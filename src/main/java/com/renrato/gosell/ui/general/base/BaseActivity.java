/*
 * Gives every screen a fixed creation order: the language-wrapped context, the layout from
 * getContentViewId, view binding, theme colors from the store's mobile config, the status bar
 * color, then the subclass's initView and loadMainData. It also starts and finishes activities
 * with a fade. It owns one loading dialog, created lazily and not cancelable, which is dismissed
 * when the activity is destroyed.
 */
package com.renrato.gosell.ui.general.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.R;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.utils.LanguageHelper;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Colors from the store's mobile theme config, or the app's color resources when no config is
     * loaded; onCreate sets them before applyShopThemeMobileConfigs and initView read them.
     */
    protected int colorPrimaryConfig;
    protected int colorSecondaryConfig;
    private Dialog loadingDialog;

    protected abstract int getContentViewId();

    protected abstract void initView();

    public void loadMainData() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here, before any resources are loaded, makes the activity's
        // strings follow the saved language.
        super.attachBaseContext(LanguageHelper.onAttach(base, LanguageHelper.getLanguage(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must come after setContentView and before initView, or the annotated views would
        // still be null there.
        ButterKnife.bind(this);
        GSMobileThemeConfigModel config = GoSellApplication.getInstance().getMobileThemeConfigs();
        colorPrimaryConfig = config != null ? config.getColorPrimaryInt() : ContextCompat.getColor(this, R.color.colorPrimary);
        colorSecondaryConfig = config != null ? config.getColorSecondaryInt() : ContextCompat.getColor(this, R.color.colorSecondary);
        applyShopThemeMobileConfigs();
        initView();
        loadMainData();
    }

    protected void applyShopThemeMobileConfigs() {
        getWindow().setStatusBarColor(colorPrimaryConfig);
    }

    public void openOtherActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // overridePendingTransition must follow startActivity or finish to replace the default
        // animation with the fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openOtherActivityWithAnimation(Context context, Class<?> cls) {
        openOtherActivityWithAnimation(new Intent(context, cls));
    }

    public void openOtherActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        // Null extras are allowed and add nothing to the intent.
        if (extras != null) intent.putExtras(extras);
        openOtherActivityWithAnimation(intent);
    }

    public void finishActivityWithAnimation() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            // Not cancelable, so a back press cannot dismiss it; only hideLoadingDialog does.
            loadingDialog.setCancelable(false);
            if (loadingDialog.getWindow() != null) loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A finishing activity gets no dialog, and a dialog already showing is not shown twice.
        if (!isFinishing() && !loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        hideLoadingDialog();
        super.onDestroy();
    }
}

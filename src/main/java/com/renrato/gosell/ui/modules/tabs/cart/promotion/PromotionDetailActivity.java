/*
 * Shows one store coupon. loadMainData fetches it using the shop id from the app's mobile theme
 * configs and the id passed in the intent. It then writes the coupon code into one text view and a
 * multi-line list of conditions into the other. initView sets up the action bar with the shop
 * theme, a title and a back button. discountText turns the coupon's type and value into the
 * wording for the first condition line. A failed or empty response, or a network error, puts a
 * message in the code view and leaves the conditions view unchanged.
 */
package com.renrato.gosell.ui.modules.tabs.cart.promotion;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.R;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.modules.tabs.home.widget.OnOneClickListener;
import com.renrato.gosell.ui.widget.HomeActionBar;
import com.renrato.gosell.utils.BCNumberFormat;
import com.renrato.gosell.utils.StringUtils;

import butterknife.BindView;

/** The conditions of the coupon whose id is DISCOUNT_CODE, loaded from the store. */
public class PromotionDetailActivity extends BaseActivity {
    @BindView(R.id.activity_promotion_detail_action_bar)
    HomeActionBar actionBar;
    @BindView(R.id.activity_promotion_detail_tv_code)
    TextView tvCode;
    @BindView(R.id.activity_promotion_detail_tv_conditions)
    TextView tvConditions;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_promotion_detail;
    }

    @Override
    protected void initView() {
        actionBar.setActivity(this);
        actionBar.applyShopThemeMobileConfigs();
        actionBar.showTitleAndBackButton(getString(R.string.promotion_detail_title));
        // OnOneClickListener drops a second tap within 600 ms, so a quick double tap calls
        // onBackPressed only once.
        actionBar.setBackButtonClick(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void loadMainData() {
        // A missing DISCOUNT_CODE extra sends the id -1 to getCoupon.
        GoSellApi.getGoSellService().getCoupon(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), getIntent().getLongExtra("DISCOUNT_CODE", -1))
                .compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
                    PromotionModel coupon = response.body();
                    // A non-2xx status and an empty body both show the not-found text and skip
                    // building the conditions.
                    if (!response.isSuccessful() || coupon == null) {
                        tvCode.setText(R.string.error_coupon_not_found);
                        return;
                    }
                    tvCode.setText(coupon.getCouponCode());
                    StringBuilder conditions = new StringBuilder(getString(R.string.promotion_detail_discount, discountText(this, coupon)));
                    // The providers line is added only for a non-null, non-empty list; a list of
                    // "A" and "B" becomes "A, B".
                    if (coupon.getFreeShippingProvider() != null && !coupon.getFreeShippingProvider().isEmpty()) {
                        conditions.append('\n').append(getString(R.string.promotion_detail_providers, android.text.TextUtils.join(", ", coupon.getFreeShippingProvider())));
                    }
                    // The minimum-order line is added every time, even when the minimum is 0.
                    conditions.append('\n').append(getString(R.string.promotion_detail_minimum, BCNumberFormat.formatPriceWithCurrencySymbol(true, coupon.getMinimumOrder())));
                    if (!StringUtils.isEmpty(coupon.getEndDate())) conditions.append('\n').append(getString(R.string.promotion_detail_end, coupon.getEndDate()));
                    tvConditions.setText(conditions);
                }, throwable -> tvCode.setText(R.string.general_no_internet_connection));
    }

    /** "10%", "20,000đ" or free shipping. */
    public static String discountText(Context context, PromotionModel coupon) {
        // The switch matches the type string exactly. FREE_SHIPPING gives the fixed free-shipping
        // text, FIXED_AMOUNT gives the value as a price with a currency symbol, and any other type
        // gives the value through rootFormatRoundNumber followed by a percent sign.
        switch (coupon.getCouponType()) {
            case "FREE_SHIPPING":
                return context.getString(R.string.promotion_free_shipping);
            case "FIXED_AMOUNT":
                return BCNumberFormat.formatPriceWithCurrencySymbol(true, coupon.getCouponValue());
            default:
                return BCNumberFormat.rootFormatRoundNumber(true, coupon.getCouponValue(), 0, 2) + "%";
        }
    }
}

/*
 * Dialog for a discount code. It starts from couponCode and applies a typed or listed code through
 * the listener, and it shows the outcome when the host later calls bindAppliedCoupon or
 * bindErrorCoupon. The store's coupons are fetched on each view creation and added as rows that
 * either apply a code or ask for its conditions. The fetch is held in disposables and dropped when
 * the view is destroyed.
 */
package com.renrato.gosell.ui.modules.tabs.cart.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.R;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.modules.tabs.cart.promotion.PromotionDetailActivity;
import com.renrato.gosell.ui.modules.tabs.cart.promotion.PromotionModel;
import com.renrato.gosell.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

/** Enter or pick a discount code; shows the store's coupons with their conditions, and the result. */
public class ApplyDiscountDialog extends DialogFragment {
    private CallBackListener listener;
    private String productType;
    private String couponCode;
    private EditText etCode;
    private TextView tvError;
    private TextView tvApplied;
    /**
     * Holds the coupon fetch. It is cleared rather than disposed in onDestroyView, so the same
     * dialog can fetch again when its view is recreated.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public interface CallBackListener {
        void applyCoupon(String couponCode);

        void clearCoupon();

        void onViewCondition(long couponId);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_apply_discount, container, false);
        etCode = view.findViewById(R.id.dialog_apply_discount_et_code);
        tvError = view.findViewById(R.id.dialog_apply_discount_tv_error);
        tvApplied = view.findViewById(R.id.dialog_apply_discount_tv_applied);
        View btnClear = view.findViewById(R.id.dialog_apply_discount_btn_clear);
        etCode.setText(couponCode);
        btnClear.setVisibility(StringUtils.isEmpty(couponCode) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.dialog_apply_discount_btn_apply).setOnClickListener(v -> apply(etCode.getText().toString().trim()));
        btnClear.setOnClickListener(v -> {
            // Forgets the code locally before telling the listener, so a reopened dialog starts
            // empty.
            couponCode = "";
            listener.clearCoupon();
            dismissAllowingStateLoss();
        });
        LinearLayout llCoupons = view.findViewById(R.id.dialog_apply_discount_ll_coupons);
        disposables.add(GoSellApi.getGoSellService().getCoupons(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                .compose(RxFunctions.applyIOSchedulersSingle()).subscribe(response -> {
                    // A refused answer, an empty body or a detached dialog adds no rows, and a
                    // failed request also leaves the list empty.
                    if (!response.isSuccessful() || response.body() == null || getContext() == null) return;
                    for (PromotionModel coupon : response.body()) {
                        View row = inflater.inflate(R.layout.item_apply_discount_coupon, llCoupons, false);
                        TextView tvCoupon = row.findViewById(R.id.item_apply_discount_coupon_tv_code);
                        // The row text is the code, a dot and the discount text that
                        // PromotionDetailActivity builds for that coupon.
                        tvCoupon.setText(coupon.getCouponCode() + " · " + PromotionDetailActivity.discountText(getContext(), coupon));
                        tvCoupon.setOnClickListener(v -> apply(coupon.getCouponCode()));
                        // Hands the coupon id to the host instead of opening anything itself.
                        row.findViewById(R.id.item_apply_discount_coupon_tv_condition).setOnClickListener(v -> listener.onViewCondition(coupon.getId()));
                        llCoupons.addView(row);
                    }
                }, throwable -> {
                }));
        return view;
    }

    private void apply(String code) {
        // Empty codes are ignored. Otherwise the code fills the field, the old error is hidden and
        // the listener receives the code; the result arrives later through the bind methods.
        if (StringUtils.isEmpty(code)) return;
        etCode.setText(code);
        tvError.setVisibility(View.GONE);
        listener.applyCoupon(code);
    }

    public void bindAppliedCoupon(String couponCode, String couponType, String message) {
        // Kept even without a view, so a later onCreateView shows this code and the clear button.
        this.couponCode = couponCode;
        // The view may be gone, and then only the stored code changes.
        if (tvApplied == null) return;
        tvError.setVisibility(View.GONE);
        tvApplied.setVisibility(View.VISIBLE);
        tvApplied.setText(couponCode + ": " + message);
    }

    public void bindErrorCoupon(String message) {
        // Without a view the error is dropped, and nothing is stored.
        if (tvError == null) return;
        tvApplied.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending fetch so it never adds rows to a destroyed layout; the view fields are
        // nulled so the bind methods skip them.
        disposables.clear();
        etCode = null;
        tvError = null;
        tvApplied = null;
        super.onDestroyView();
    }
}

/*
 * Collapsible summary panel whose rows are filled by separate bind calls and formatted through
 * price, which appends the current currency. The discount and points rows start hidden and appear
 * only when bound with a discount or with non-negative points. A tap collapses the panel before
 * the caller's listener runs.
 */
package com.renrato.gosell.ui.modules.tabs.cart.checkout.order_summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.ui.modules.tabs.home.widget.OnOneClickListener;
import com.renrato.gosell.utils.BCNumberFormat;

/**
 * The order summary panel over the checkout bar: subtotal, discount, VAT, points and total. A tap
 * on it collapses it.
 */
public class OrderSummaryView2 extends LinearLayout {
    private final TextView tvSubtotal;
    private final TextView tvDiscount;
    private final TextView tvVat;
    private final TextView tvPoints;
    private final TextView tvTotal;
    /**
     * Default suffix. setCurrency affects only text bound afterwards, so call it before the bind
     * calls.
     */
    private String currency = "đ";

    public OrderSummaryView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_order_summary, this);
        tvSubtotal = findViewById(R.id.view_order_summary_tv_subtotal);
        tvDiscount = findViewById(R.id.view_order_summary_tv_discount);
        tvVat = findViewById(R.id.view_order_summary_tv_vat);
        tvPoints = findViewById(R.id.view_order_summary_tv_points);
        tvTotal = findViewById(R.id.view_order_summary_tv_total);
        // A null discount and -1 points hide both optional rows until real values are bound.
        bindDiscount(null);
        bindUsedPoints(-1, 0);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private String price(double amount) {
        return BCNumberFormat.rootFormatRoundNumber(true, amount, 0, 2) + currency;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void setOnSelfCollapse(OnOneClickListener listener) {
        // Collapses first, then forwards the tap, so the listener sees the panel already gone.
        setOnClickListener(v -> {
            collapse();
            listener.onClick(v);
        });
    }

    public void bindSubtotal(double subtotal) {
        tvSubtotal.setText(price(subtotal));
    }

    public void bindDiscount(Double discount) {
        ((View) tvDiscount.getParent()).setVisibility(discount == null ? GONE : VISIBLE);
        // A null discount hides the whole parent row, label included, so each value view must sit
        // in its own row container; 5000 shows as "-" followed by price(5000), and null leaves
        // empty text in the hidden row.
        tvDiscount.setText(discount == null ? "" : "-" + price(discount));
    }

    public void bindVat(double vat) {
        tvVat.setText(price(vat));
    }

    /** Points -1: none used, the line is hidden. */
    public void bindUsedPoints(long points, double amount) {
        ((View) tvPoints.getParent()).setVisibility(points < 0 ? GONE : VISIBLE);
        // Negative points hide the whole parent row, but the text is still set, as for -1 at
        // construction; the string is filled with the points and price(amount).
        tvPoints.setText(getContext().getString(R.string.order_summary_points_value, points, price(amount)));
    }

    public void setTotalPriceWithoutUsePoint(double total) {
        tvTotal.setText(price(total));
    }
}

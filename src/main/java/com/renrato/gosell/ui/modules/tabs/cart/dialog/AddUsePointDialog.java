/*
 * Points dialog that receives its available points, cap, exchange rate and current value through
 * setters before it is shown. Each edit of the field recomputes the money value, and entered text
 * becomes a point count capped at maxUsePoint. Apply reports that count and clear reports 0
 * through the listener, and each then closes the dialog.
 */
package com.renrato.gosell.ui.modules.tabs.cart.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renrato.gosell.R;
import com.renrato.gosell.utils.BCNumberFormat;

/** Asks how many points to use: never more than the cap; shows what they are worth. */
public class AddUsePointDialog extends DialogFragment {
    private OnUsePointListener listener;
    private long availablePoints;
    /**
     * Upper limit for any reported count; with a cap of 0, every entry becomes 0.
     */
    private long maxUsePoint;
    private long usePoint;
    /**
     * Money per point; the shown value is the point count times this.
     */
    private double exchangeAmount;
    private EditText etPoints;
    private TextView tvValue;

    public interface OnUsePointListener {
        void onUsePoint(long usePointInput);
    }

    public void setListener(OnUsePointListener listener) {
        this.listener = listener;
    }

    public void bindAvailablePoints(long availablePoints) {
        this.availablePoints = availablePoints;
    }

    public void setMaxUsePoint(long maxUsePoint) {
        this.maxUsePoint = maxUsePoint;
    }

    public void setExchangeAmount(double exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public void setUsePoint(long usePoint) {
        this.usePoint = usePoint;
        // Before the view exists or after it is destroyed, etPoints is null, so only the value is
        // kept and onCreateView applies it later. Zero or less shows an empty field.
        if (etPoints != null) etPoints.setText(usePoint > 0 ? String.valueOf(usePoint) : "");
    }

    public void onClearUsePoint() {
        setUsePoint(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_use_point, container, false);
        etPoints = view.findViewById(R.id.dialog_add_use_point_et_points);
        tvValue = view.findViewById(R.id.dialog_add_use_point_tv_value);
        ((TextView) view.findViewById(R.id.dialog_add_use_point_tv_available)).setText(getString(R.string.use_point_available, BCNumberFormat.formatRoundIntegerNumber(false, availablePoints), BCNumberFormat.formatRoundIntegerNumber(false, maxUsePoint)));
        etPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the capped count: with a cap of 500 and a rate of 100, typing 800 shows the
                // value of 500 points, 50000.
                tvValue.setText(getString(R.string.use_point_value, BCNumberFormat.formatPriceWithCurrencySymbol(true, enteredPoints() * exchangeAmount)));
            }
        });
        // Runs after the watcher is attached, so the value line is filled for the starting points.
        setUsePoint(usePoint);
        view.findViewById(R.id.dialog_add_use_point_btn_apply).setOnClickListener(v -> {
            // Stored as well, so reopening the same dialog shows what was applied.
            usePoint = enteredPoints();
            listener.onUsePoint(usePoint);
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.dialog_add_use_point_btn_clear).setOnClickListener(v -> {
            usePoint = 0;
            listener.onUsePoint(0);
            dismissAllowingStateLoss();
        });
        return view;
    }

    /** The entered points, lowered to the cap. */
    private long enteredPoints() {
        String text = etPoints.getText().toString().trim();
        // Accepts only 1 to 15 digits, so parseLong cannot overflow; "12a", "-5" or empty text
        // count as 0.
        long points = text.matches("\\d{1,15}") ? Long.parseLong(text) : 0;
        return Math.min(points, maxUsePoint);
    }

    @Override
    public void onDestroyView() {
        // Lets setUsePoint skip the field once the view is gone.
        etPoints = null;
        super.onDestroyView();
    }
}

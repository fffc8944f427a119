/*
 * Shows a remaining time in seconds as hh:mm:ss and lowers it by one on each tick, posted to the
 * main thread every 1000 ms. setDuration has to come before startCountDown, which cancels any
 * pending tick and restarts the chain. Ticks stop when the count reaches zero, where the listener
 * is called, or when the view is detached.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/** Counts down hh:mm:ss once a second and tells its listener at zero. */
public class CountDownTimerView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending post.
     */
    private final Runnable tick = this::tick;
    private OnFinishListener listener;
    private long seconds;

    public interface OnFinishListener {
        void onFinish();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void setDuration(long seconds) {
        this.seconds = Math.max(0, seconds);
    }

    public void startCountDown() {
        handler.removeCallbacks(tick);
        show();
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        seconds--;
        show();
        if (seconds > 0) {
            handler.postDelayed(tick, 1000);
        } else if (listener != null) {
            listener.onFinish();
        }
    }

    private void show() {
        // Example: 3725 seconds shows 01:02:05.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

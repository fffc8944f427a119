/*
 * A view that is visible while the device is offline and hidden while it is online. It checks
 * again on attach and on each connectivity broadcast received while attached. The receiver is
 * registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so those two calls
 * must stay paired. A retry comes from the button or, with setAutoRetry(true), from a broadcast
 * that arrives while the view is showing and the network is up. Each retry refreshes visibility
 * and then calls the listener.
 */
package com.renrato.gosell.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renrato.gosell.R;
import com.renrato.gosell.utils.AppUtils;

/**
 * Shows itself while the device is offline. Its button, and with auto retry the network coming
 * back, call the listener.
 */
public class NoInternetConnectionView extends FrameLayout {
    private OnRetryListener listener;
    private boolean autoRetry;

    public interface OnRetryListener {
        void onRetry();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Auto retry fires only while the view is showing, which means it was offline and the
            // network is now back; any other broadcast just refreshes visibility.
            if (getVisibility() == VISIBLE && autoRetry && AppUtils.isNetworkAvailable(getContext())) {
                retry();
            } else {
                showIfOffline();
            }
        }
    };

    public NoInternetConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_no_internet_connection, this);
        findViewById(R.id.view_no_internet_connection_btn_retry).setOnClickListener(v -> retry());
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public void setListener(OnRetryListener listener) {
        this.listener = listener;
    }

    private void retry() {
        // Visibility is refreshed first, and the listener is called even when the device is still
        // offline.
        showIfOffline();
        if (listener != null) listener.onRetry();
    }

    private void showIfOffline() {
        setVisibility(AppUtils.isNetworkAvailable(getContext()) ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From here until detach, each connectivity change reaches the receiver.
        getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        showIfOffline();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
}

package com.renrato.gosell.ui.modules.tabs.home.widget;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops taps coming within 600 ms of the last one it passed. */
public abstract class OnOneClickListener implements View.OnClickListener {
    private long lastClick = -600;

    public abstract void onOneClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 600) return;
        lastClick = now;
        onOneClick(v);
    }
}

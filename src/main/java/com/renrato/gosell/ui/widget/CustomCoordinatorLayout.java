/*
 * Reports the start and end of touch gestures to one listener by watching events in
 * onInterceptTouchEvent. It does not change how touches are dispatched, since it returns whatever
 * the parent class decides.
 */
package com.renrato.gosell.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Tells its listener when a touch gesture starts and when the finger lifts.
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {
    private MotionEventActionListener actionUpListener;

    public interface MotionEventActionListener {
        void onScrollStart();

        void onEndDragging();
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionUpListener(MotionEventActionListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (actionUpListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                actionUpListener.onScrollStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture also counts as the end of dragging, so onEndDragging runs
                // even when the touch stream is cut off.
                actionUpListener.onEndDragging();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

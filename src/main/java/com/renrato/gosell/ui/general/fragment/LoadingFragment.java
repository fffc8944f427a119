/*
 * Keeps one static dialog fragment for all callers to show and close.
 */
package com.renrato.gosell.ui.general.fragment;

import androidx.fragment.app.DialogFragment;

/** The app-wide full-screen loading overlay (one instance). */
public class LoadingFragment extends DialogFragment {
    private static final LoadingFragment instance = new LoadingFragment();

    public static LoadingFragment getInstance() {
        return instance;
    }

    public void closeLoading() {
        // Dismisses only while added, allowing state loss so it still works after the activity has
        // saved its state.
        if (isAdded()) dismissAllowingStateLoss();
    }
}

package com.renrato.gosell.ui.general.fragment;

import androidx.fragment.app.DialogFragment;

/** The shared full-screen loading overlay. */
public class LoadingFragment extends DialogFragment {
    private static LoadingFragment instance;

    public static LoadingFragment getInstance() {
        if (instance == null) instance = new LoadingFragment();
        return instance;
    }

    public void closeLoading() {
        if (isAdded()) dismissAllowingStateLoss();
    }
}

/*
 * Base for fragments hosted by a BaseActivity: it keeps the host, inflates and binds the layout
 * from getContentViewId, then calls initView, and routes loading-dialog calls to the host's shared
 * dialog.
 */
package com.renrato.gosell.ui.general.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    protected abstract int getContentViewId();

    protected abstract void initView(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws; mActivity stays null until attach,
        // so the dialog methods below work only after it.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    /** Reloads what the fragment shows. */
    public void refreshData() {
    }

    /**
     * @return true when the fragment consumed the back press
     */
    public boolean onFragmentBackPress() {
        return false;
    }

    public void showLoadingDialog() {
        mActivity.showLoadingDialog();
    }

    public void hideLoadingDialog() {
        mActivity.hideLoadingDialog();
    }
}

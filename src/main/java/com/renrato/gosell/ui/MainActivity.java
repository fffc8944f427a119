package com.renrato.gosell.ui;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.renrato.gosell.R;
import com.renrato.gosell.theme.home.MainTabHomeWithThemeFragment;
import com.renrato.gosell.ui.general.base.BaseActivity;

import butterknife.BindView;

/**
 * The main screen: the app's tabs over a content area.
 */
public class MainActivity extends BaseActivity {
    private static final int TAB_HOME = 0;
    public static boolean backToHome;

    @BindView(R.id.activity_main_tab_layout)
    TabLayout mTabLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.main_tab_home));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(TAB_HOME);
    }

    private Fragment createTab(int position) {
        return MainTabHomeWithThemeFragment.newInstance();
    }

    private void showTab(int position) {
        String tag = "tab" + position;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_content, fragment != null ? fragment : createTab(position), tag)
                .commitNow();
    }
}

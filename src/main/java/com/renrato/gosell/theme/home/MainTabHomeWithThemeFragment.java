/*
 * Shows the home tab as a themed list whose header view and rows come from ThemeCenter, and keeps
 * shop data fresh on pull-to-refresh. A refresh runs three network steps in a chain. onRefresh
 * fetches the mobile theme config into the application and cache, loadTheme then fetches and
 * parses the home theme, and updateStoreInfo fetches store info and loyalty settings. Each step
 * reads the shop id that the step before it may have replaced, and each continues to the next step
 * whether it succeeds or fails. The shared isScrolling flag, the touch listener and the list's
 * scroll listener decide when the header toggles its app bar, while the header's scroll progress
 * decides when swipe refresh is allowed.
 */
package com.renrato.gosell.theme.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.GoSellBundleConfigs;
import com.renrato.gosell.R;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.theme.ThemeCenter;
import com.renrato.gosell.theme.ThemeComponent;
import com.renrato.gosell.ui.general.base.BaseFragment;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.general.event.UpdateShopEvent;
import com.renrato.gosell.ui.general.event.UpdateShopLogoEvent;
import com.renrato.gosell.ui.general.model.AmazonImageModel;
import com.renrato.gosell.ui.modules.messenger.model.event.LogoutEvent;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.widget.CustomCoordinatorLayout;
import com.renrato.gosell.ui.widget.ListDividerItemDecoration;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.LogUtils;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Acts as both the swipe-refresh listener and the header's scroll-progress listener, so the header
 * can switch pull-to-refresh on and off as it collapses.
 */
public class MainTabHomeWithThemeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HomeThemeHeaderView.ScrollProgressListener {

    /**
     * Also sent as the source in UpdateShopLogoEvent.
     */
    public final static String TAG = MainTabHomeWithThemeFragment.class.getSimpleName();

    @BindView(R.id.fragment_tab_home_with_theme_coordinator_layout)
    CustomCoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.fragment_tab_home_with_theme_swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.fragment_tab_home_with_theme_recycler_view)
    RecyclerView rcList;

    private HomeThemeAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private HomeThemeHeaderView mHomeThemeHeaderView;
    /**
     * True while the list is dragging or settling; onEndDragging reads it so the app bar is
     * toggled at release only when the list is still, and otherwise the scroll listener toggles it
     * once the list goes idle.
     */
    private boolean isScrolling = false;

    public static MainTabHomeWithThemeFragment newInstance() {
        return new MainTabHomeWithThemeFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_tab_home_with_theme;
    }

    @Override
    protected void initView(View view) {
        // EventBus throws if the same subscriber registers twice, and this registration is undone
        // only in onDestroy, so a second initView before then must not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRefreshLayout.setOnRefreshListener(this);

        // The first load fetches store info with the shop id already held by the application,
        // without running the theme-config step of the refresh chain.
        updateStoreInfo();

        // Touching down pauses the banner timer and keeps the header from refreshing; releasing
        // restarts the timer and, if the list is not moving, settles the app bar at once.
        mCoordinatorLayout.setActionUpListener(new CustomCoordinatorLayout.MotionEventActionListener() {
            @Override
            public void onScrollStart() {
                if (mHomeThemeHeaderView != null) {
                    mHomeThemeHeaderView.stopBannerAutoScrollTimer();
                    mHomeThemeHeaderView.setKeepRefresh(true);
                }
            }

            @Override
            public void onEndDragging() {
                if (mHomeThemeHeaderView != null) {
                    mHomeThemeHeaderView.startBannerAutoScrollTimer();
                    if (!isScrolling) {
                        mHomeThemeHeaderView.toggleAppBarLayout();
                        mHomeThemeHeaderView.setKeepRefresh(false);
                    }
                }
            }
        });

        rcList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING count as scrolling, so a
                // fling keeps the header held until it stops.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (isScrolling) {
                    if (mHomeThemeHeaderView != null) {
                        mHomeThemeHeaderView.setKeepRefresh(true);
                    }
                } else {
                    if (mHomeThemeHeaderView != null && !isScrolling) {
                        mHomeThemeHeaderView.toggleAppBarLayout();
                        mHomeThemeHeaderView.setKeepRefresh(false);
                    }
                }
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rcList.setLayoutManager(mLinearLayoutManager);
        new ListDividerItemDecoration(mActivity, R.drawable.line_divider_10dp);

        // The adapter starts with the components ThemeCenter already holds; loadTheme swaps in
        // newly parsed ones after a refresh.
        adapter = new HomeThemeAdapter(mActivity, rcList, ThemeCenter.getInstance().getHomeThemeComponents());
        rcList.setAdapter(adapter);

        // Every later use of the header checks it for null first.
        mHomeThemeHeaderView = ThemeComponent.createHomeThemeHeaderView(mActivity, mCoordinatorLayout);
        if (mHomeThemeHeaderView != null) {
            mHomeThemeHeaderView.setScrollProgressListener(MainTabHomeWithThemeFragment.this);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the activity's ViewModelStore discards its view models, so later lookups create
        // new ones instead of reusing old data.
        getActivity().getViewModelStore().clear();
        if (AppUtils.isNetworkAvailable(mActivity)) {
            GoSellApi.getGoSellService().getMobileThemeConfigs(GoSellBundleConfigs.bundleId, false).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(new DisposableSingleObserver<Response<GSMobileThemeConfigModel>>() {
                @Override
                public void onSuccess(@NonNull Response<GSMobileThemeConfigModel> response) {
                    try {
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            // The config is saved in memory and in shared preferences before
                            // loadTheme reads the shop id back from the application.
                            response.body().setNewThemeEngineUrlBackup(response.body().getNewThemeEngineUrl());
                            GoSellApplication.getInstance().setMobileThemeConfigModel(response.body());
                            GoSellCacheHelper.getGoSellCache().putObjectToSharePreference(response.body());

                            GoSellCacheHelper.getGoSellCache().putString("STORE_THEME_ENGINE_URL", response.body().getNewThemeEngineUrl());
                            GoSellCacheHelper.getGoSellCache().putString("PRIMARY_COLOR", response.body().getColorPrimary());
                            GoSellCacheHelper.getGoSellCache().putString("SECONDARY_COLOR", response.body().getColorSecondary());
                            GoSellCacheHelper.getGoSellCache().putLong("STORE_ID", response.body().getShopId());
                            GoSellApplication.getInstance().setGoSellShopName(response.body().getShopName());
                        }

                        // loadTheme runs even for an unsuccessful or empty response, in which case
                        // it uses the previous config.
                        loadTheme();
                    } catch (Exception e) {
                        LogUtils.e(e.toString());
                        // An exception while storing the config still lets the chain continue.
                        loadTheme();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e(e.toString());
                    loadTheme();
                }
            });
        } else {
            // Offline, the refresh ends here and nothing is requested.
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The response is parsed inside map, before the observer; a failed request or a parse
     * exception reaches onError, which still moves on to updateStoreInfo.
     */
    private void loadTheme() {
        // The shop id comes from the application's current config, which may have been replaced
        // during onRefresh, as in updateStoreInfo.
        GoSellApi.getGoSellService().requestTheme(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                .map(response -> ThemeCenter.getInstance().parseHomeThemes(response.body()))
                .compose(RxFunctions.applyIOSchedulersSingle()).subscribe(new DisposableSingleObserver<List<ThemeComponent>>() {
            @Override
            public void onSuccess(@NonNull List<ThemeComponent> themeComponents) {
                // The returned list only needs to be non-null; the adapter is fed from
                // ThemeCenter's own component list.
                if (themeComponents != null && ThemeCenter.getInstance().isApplyCustomTheme()) {
                    adapter.updateNewData(ThemeCenter.getInstance().getHomeThemeComponents());
                    if (mHomeThemeHeaderView != null) {
                        // The old header is detached before a new one is built in the same
                        // coordinator, so two headers never sit there together.
                        mHomeThemeHeaderView.removeFromParent();
                    }
                    mHomeThemeHeaderView = ThemeComponent.createHomeThemeHeaderView(mActivity, mCoordinatorLayout);
                    if (mHomeThemeHeaderView != null) {
                        mHomeThemeHeaderView.setScrollProgressListener(MainTabHomeWithThemeFragment.this);
                        // The new header gets user info right away, since onResume will not run
                        // again to fill it.
                        mHomeThemeHeaderView.updateUserInfo(AppUtils.getGoSellUserCache());
                    }
                }
                // Store info is refreshed whether or not a custom theme was applied.
                updateStoreInfo();
            }

            @Override
            public void onError(Throwable e) {
                updateStoreInfo();
            }
        });
    }

    private void updateStoreInfo() {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            GoSellApi.getGoSellService().getStoreInfo(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId()).compose(RxFunctions.applyIOSchedulersSingle()).subscribe(new DisposableSingleObserver<Response<GSStoreInfoModel>>() {
                @Override
                public void onSuccess(@NonNull Response<GSStoreInfoModel> response) {
                    // The spinner stops on any answer, including an unsuccessful response, so a
                    // refresh never stays spinning after store info replies.
                    mRefreshLayout.setRefreshing(false);

                    if (response != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            GSStoreInfoModel model = response.body();
                            if (model != null) {
                                // The application fields are set before UPDATE_SHOP_NAME_EVENT is
                                // posted, so subscribers that read them get the new name.
                                GoSellCacheHelper.getGoSellCache().putObjectToSharePreferenceSync(model);
                                GoSellApplication.getInstance().setGoSellShopName(model.getShopName());
                                GoSellApplication.getInstance().setGoSellShopUrl(model.getFullGoSellShopUrl());
                                GoSellApplication.getInstance().setGStoreInfoModel(model);

                                EventBus.getDefault().post(new UpdateShopEvent("UPDATE_SHOP_NAME_EVENT"));

                                // The logo is posted and cached only when one exists, and the
                                // header is updated only when the logos object is present.
                                if (model != null && model.getGSLogos() != null) {
                                    if (model.getGSLogos().getShopLogo() != null) {
                                        AmazonImageModel shopLogo = model.getGSLogos().getShopLogo();
                                        EventBus.getDefault().post(new UpdateShopLogoEvent(TAG, shopLogo));
                                        GoSellCacheHelper.getGoSellCache().putObjectToSharePreference("SHOP_LOGO", shopLogo);
                                    }

                                    if (mHomeThemeHeaderView != null) {
                                        mHomeThemeHeaderView.updateInfo(model);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
            // The loyalty request starts right after the store-info request, without waiting for
            // it, and uses the same shop id; it is skipped when offline.
            getLoyaltyPointSetting(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Any unsuccessful or failed fetch sets the setting to null, so a value from an earlier fetch
     * never outlives a failed one.
     */
    private void getLoyaltyPointSetting(long storeId) {
        GoSellApi.getGoSellService().getLoyaltySettings(storeId)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<LoyaltyPointSettingModel>>() {
                    @Override
                    public void onSuccess(@NonNull Response<LoyaltyPointSettingModel> loyaltySettingModelResponse) {
                        if (loyaltySettingModelResponse.isSuccessful() && loyaltySettingModelResponse.body() != null) {
                            GoSellApplication.getInstance().setLoyaltyPointSetting(loyaltySettingModelResponse.body());
                        } else {
                            GoSellApplication.getInstance().setLoyaltyPointSetting(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        GoSellApplication.getInstance().setLoyaltyPointSetting(null);
                    }
                });
    }

    @Override
    public void onScrollProgress(float progress) {
        // Refresh is allowed only at progress 1 or above: at 1.0 swipe refresh is enabled, while
        // at 0.6 it is disabled and any running spinner is stopped.
        mRefreshLayout.setEnabled(progress >= 1f);

        if (progress < 1f) {
            mRefreshLayout.setRefreshing(false);
            LogUtils.d("onScrollProgress --> setRefreshing(false)");
        }
    }

    @Override
    public boolean onFragmentBackPress() {
        // Returns false for every back press; this fragment consumes none.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeThemeHeaderView != null) {
            // The offset listener is attached only while the fragment is resumed, and user info is
            // reread from the cache on each resume.
            mHomeThemeHeaderView.addOnOffsetChangedListener();
            mHomeThemeHeaderView.updateUserInfo(AppUtils.getGoSellUserCache());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeThemeHeaderView != null) {
            mHomeThemeHeaderView.removeOnOffsetChangedListener();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in initView, so EventBus no longer delivers
        // events to this fragment once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(LogoutEvent event) {
        if (mHomeThemeHeaderView != null) {
            mHomeThemeHeaderView.updateUserInfo(AppUtils.getGoSellUserCache());
        }
    }
}

/*
 * Runs app start-up behind a splash screen: it shows cached store branding, then refreshes the
 * login token, or creates a pre-active account when the refresh asks for a logout. After that it
 * fetches the mobile theme config for the app bundle id. A successful config fetch stores the
 * config on the application and in caches, then starts many independent settings requests whose
 * results land in caches or on the application object. Only one path leads onward: store info,
 * then the force-update check, then an optional theme load, then the main screen, which the
 * mainScreenWasOpened flag opens only once. Failed config fetches are retried after a delay while
 * online, and an InternetConnectionEvent received through EventBus restarts the fetch after
 * reconnecting.
 */
package com.renrato.gosell.ui.modules.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrato.gosell.BuildConfig;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.GoSellBundleConfigs;
import com.renrato.gosell.R;
import com.renrato.gosell.fb_retargeting.FacebookRetargeting;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rest.NetworkChangeReceiver;
import com.renrato.gosell.rest.authenticator.TokenAuthenticator;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.shared.model.BranchModel;
import com.renrato.gosell.shared.model.contact_channel.ResponseContactChannelsModel;
import com.renrato.gosell.shared.model.currency.CurrencyRateModel;
import com.renrato.gosell.shared.model.currency.StoreCurrenciesModel;
import com.renrato.gosell.shared.model.currency.StoreCurrencyCountryProfileModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.theme.ThemeCenter;
import com.renrato.gosell.theme.ThemeComponent;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.general.event.InternetConnectionEvent;
import com.renrato.gosell.ui.general.model.AmazonImageModel;
import com.renrato.gosell.ui.general.model.ConfigModel;
import com.renrato.gosell.ui.general.model.FbRetargetingConfigModel;
import com.renrato.gosell.ui.general.model.TermModel;
import com.renrato.gosell.ui.modules.barcode.model.CustomerProfileModel;
import com.renrato.gosell.ui.modules.live.firebase.LiveRoomController;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.partner.model.PartnerSettingsModel;
import com.renrato.gosell.ui.modules.profile.ProfileUtils;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.StorePaymentSettings;
import com.renrato.gosell.ui.modules.tabs.home.model.WholeSaleUser;
import com.renrato.gosell.ui.widget.FontTextView;
import com.renrato.gosell.ui.widget.GoSellToast;
import com.renrato.gosell.ui.widget.ImageCardView;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.DialogFactory;
import com.renrato.gosell.utils.LogUtils;
import com.renrato.gosell.utils.StringUtils;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Holds start-up state shared between asynchronous callbacks: the live id to forward, the
 * update-warning flag and the open-once guard for the main screen.
 */
public class SplashScreenActivity extends BaseActivity {

    /**
     * Shows the store splash image; showLoadingScreen hides it when the store has no splash image
     * URL.
     */
    @BindView(R.id.splash_screen_iv_slash_image)
    ImageCardView ivSlashScreen;

    @BindView(R.id.splash_screen_activity_root)
    ConstraintLayout mRootView;

    @BindView(R.id.splash_screen_riv_shop_logo)
    ImageView mShopLogo;

    @BindView(R.id.splash_screen_tv_shop_name)
    FontTextView mTextShopName;

    @BindView(R.id.splash_screen_tv_app_version)
    FontTextView mTextAppVersion;

    /**
     * Created and registered only when onCreate finds no network, so it stays null otherwise;
     * onDestroy unregisters it only when it is non-null.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Set from a deep link whose URI contains "/live/", or from the OPEN_LIVE_STREAM extra when
     * there is no URI; openMainScreen forwards it even when it is still null.
     */
    private String openLiveId;
    /**
     * Becomes true only when a forced update finds a newer version and the server also flags a
     * warning; openMainScreen adds the extra only when it is true.
     */
    private boolean isShowUpdateWarning = false;
    /**
     * Guards openMainScreen so the full main-screen launch happens at most once, even if the chain
     * runs again through a retry or a reconnect event and reaches goHome twice.
     */
    private AtomicBoolean mainScreenWasOpened = new AtomicBoolean(false);

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS is applied only from API 19 up to, but not including, API 29,
        // letting the window extend under the system bars on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // finish() only marks the activity to close; the rest of onCreate still runs, so the
        // receiver and EventBus registration still happen and are undone in onDestroy.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }

        // Detect deeplink if exist
        Uri uri = getIntent().getData();
        // The live id is the last path segment, so a URI ending in "/live/123" yields "123"; a URI
        // without "/live/" leaves openLiveId null, and the extras are not consulted.
        if (uri != null) {
            LogUtils.d("TEST DEEP LINK: " + uri + " | getLastPathSegment() --> openLiveId = " + uri.getLastPathSegment());
            if (uri.toString().contains("/live/")) {
                openLiveId = uri.getLastPathSegment();
            }
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                openLiveId = getIntent().getExtras().getString("OPEN_LIVE_STREAM");
            }
        }

        // Register internet receiver if has no internet connection
        if (!AppUtils.isNetworkAvailable(this)) {
            // Registered only when offline at creation; when the network is already up, no
            // receiver is created here.
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The registration lets onConnectionChangeEvent receive reconnect events; openMainScreen
        // and onDestroy unregister it, each checking isRegistered first so it is never
        // unregistered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // Cached branding is drawn first so the splash has content before any network answer
        // arrives.
        showAppVersion();
        showLogoAndShopName();
        showLoadingScreen();
        // This reads the shop id from the theme config already held by the application, so it
        // depends on that config being present before the fresh fetch below completes.
        checkFbEventLogEnable();
        // Both branches lead to getMobileThemeConfigsByAppBundleId: directly when the token is
        // still valid, or after a pre-active account has been created once the user was cleared.
        TokenAuthenticator.getInstance().forceRefreshToken(new TokenAuthenticator.OnRefreshTokenListener() {
            @Override
            public void onRefreshTokenCompleted(boolean needToLogout) {
                if (needToLogout) {
                    ProfileUtils.getInstance().clearUser();
                    createPreActiveGoSellAccount();
                } else {
                    getMobileThemeConfigsByAppBundleId();
                }
            }
        });
        // The flag is reset on every launch of this screen, so it starts false for each start-up.
        GoSellCacheHelper.getGoSellCache().putBoolean("ALREADY_OPEN_GUEST_CHECKOUT_DIALOG", false);
    }

    /**
     * Fires two independent requests whose results go to the market cache; neither one blocks the
     * way to the main screen.
     */
    private void loadAllSettingData() {
        loadCategory();
        loadNotificationCount();
    }

    /**
     * On success the cookie expiry time is cached under PARTNER_COOKIE_EXPIRY_TIME; a failed or
     * empty answer leaves any earlier cached value in place.
     */
    private void getExpredTimeToCalculateDropshipCommission(long storeId) {
        GoSellApi.getGoSellService().getPartnerSettings(storeId)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<PartnerSettingsModel>>() {
                    @Override
                    public void onSuccess(Response<PartnerSettingsModel> partnerSettingsModelResponse) {
                        if (partnerSettingsModelResponse.isSuccessful() && partnerSettingsModelResponse.body() != null) {
                            GoSellCacheHelper.getGoSellCache().putLong("PARTNER_COOKIE_EXPIRY_TIME", partnerSettingsModelResponse.body().getCookieExpiryTime());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {}
                });
    }

    /**
     * An empty version string hides the label rather than showing a blank one.
     */
    private void showAppVersion() {
        String appVersion = AppUtils.getAppVersion();
        if (StringUtils.isEmpty(appVersion)) {
            mTextAppVersion.setVisibility(View.GONE);
        } else {
            mTextAppVersion.setText(appVersion);
        }
    }

    /**
     * Prefers the store info held by the application and falls back to the copy kept by AppUtils;
     * it runs from initView and again after updateStoreInfo stores fresh info, so the logo and
     * name refresh in place.
     */
    private void showLogoAndShopName() {
        String shopName = "";
        GSStoreInfoModel storeInfo;
        if (GoSellApplication.getInstance().getStoreInfo() != null) {
            storeInfo = GoSellApplication.getInstance().getStoreInfo();
        } else {
            storeInfo = AppUtils.getGSStoreInfo();
        }

        if (storeInfo != null && storeInfo.getGSLogos() != null && storeInfo.getGSLogos().getShopLogo() != null) {
            AmazonImageModel shopLogo = storeInfo.getGSLogos().getShopLogo();
            // The logo model is cached under SHOP_LOGO, and Glide loads the URL built for the
            // current screen width and height using the application context.
            GoSellCacheHelper.getGoSellCache().putObjectToSharePreference("SHOP_LOGO", shopLogo);

            Glide.with(GoSellApplication.getInstance())
                    .load(Uri.parse(shopLogo.getFullUrl(AppUtils.getScreenWidth(getBaseContext()), AppUtils.getScreenHeight(getBaseContext()))))
                    .into(mShopLogo);
        }

        // The store info name wins when it is non-empty; otherwise the cached theme config's name
        // is tried.
        if (storeInfo != null && storeInfo.getShopName() != null && (!"".equals(storeInfo.getShopName()))) {
            shopName = storeInfo.getShopName();
        } else {
            try {
                // The cached theme config may be missing, so a null result throws here. That
                // is caught, and the shop name then stays empty and is not shown.
                shopName = GoSellCacheHelper.getGoSellCache().getObjectFromSharePreferenceSync(GSMobileThemeConfigModel.class).getShopName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty or null name leaves the view's current text untouched instead of clearing it.
        if (shopName != null && (!"".equals(shopName))) {
            mTextShopName.setText(shopName);
        }
    }

    /**
     * The splash image is shown only when its URL for the current screen size is non-empty, with a
     * white placeholder while it loads; any other case hides the view.
     */
    private void showLoadingScreen() {
        GSStoreInfoModel storeInfo;
        if (GoSellApplication.getInstance().getStoreInfo() != null) {
            storeInfo = GoSellApplication.getInstance().getStoreInfo();
        } else {
            storeInfo = AppUtils.getGSStoreInfo();
        }
        if (storeInfo != null && storeInfo.getGSLogos() != null && storeInfo.getGSLogos().getSplashImage() != null && !StringUtils.isEmpty(storeInfo.getGSLogos().getSplashImage().getFullUrl(AppUtils.getScreenWidth(getBaseContext()), AppUtils.getScreenHeight(getBaseContext())))) {
            ivSlashScreen.setVisibility(View.VISIBLE);

            Glide.with(GoSellApplication.getInstance())
                    .load(Uri.parse(storeInfo.getGSLogos().getSplashImage().getFullUrl(AppUtils.getScreenWidth(getBaseContext()), AppUtils.getScreenHeight(getBaseContext()))))
                    .placeholder(R.drawable.background_white)
                    .into(ivSlashScreen.getImageView());

        } else {
            ivSlashScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Undoes the registrations made in onCreate; both checks make this safe to reach even when
     * openMainScreen already unregistered from EventBus.
     */
    @Override
    protected void onDestroy() {
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * On success the count is stored as an int under NotificationCount in the market cache; errors
     * keep the previous value.
     */
    private void loadNotificationCount() {
        GoSellApi.getMarketService()
                .getNotificationBell()
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<Integer>>() {
                    @Override
                    public void onSuccess(Response<Integer> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            GoSellCacheHelper.getMarketCache().putInt("NotificationCount", response.body());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * get payment method for the store -> check store allow to use COD or PAYMENT GATEWAY
     *
     * @param storeId the id of the shop
     */
    private void getStorePaymentSettings(long storeId) {
        // A non-successful answer or a transport error stores null, so later readers see no
        // payment settings rather than stale ones.
        GoSellApi
                .getGoSellService()
                .getStorePaymentSettings(storeId)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<StorePaymentSettings>>() {
                    @Override
                    public void onSuccess(Response<StorePaymentSettings> storePaymentSettingsResponse) {
                        if (storePaymentSettingsResponse.isSuccessful() && storePaymentSettingsResponse.body() != null) {
                            AppUtils.setStorePaymentSettings(storePaymentSettingsResponse.body());
                        } else {
                            AppUtils.setStorePaymentSettings(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.setStorePaymentSettings(null);
                    }
                });
    }

    /**
     * the method get contact channels on this store
     */
    private void getContactChannels() {
        // The shop id comes from the config set on the application just before this call in
        // getMobileThemeConfigsByAppBundleId; the body is cached under STORE_CONTACT_CHANNELS, and
        // errors are ignored.
        GoSellApi.getGoSellService().getContactChannels(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<ResponseContactChannelsModel>>() {
                    @Override
                    public void onSuccess(Response<ResponseContactChannelsModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            GoSellCacheHelper.getGoSellCache().putObjectToSharePreference("STORE_CONTACT_CHANNELS", response.body());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * the method get loyalty point setting for the store
     *
     * @param storeId the id of the shop
     */
    private void getLoyaltyPointSetting(long storeId) {
        // As with payment settings, any failure resets the application's loyalty setting to null.
        GoSellApi
                .getGoSellService()
                .getLoyaltySettings(storeId)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<LoyaltyPointSettingModel>>() {
                    @Override
                    public void onSuccess(Response<LoyaltyPointSettingModel> loyaltySettingModelResponse) {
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

    /**
     * Load all currency setting (Store Currencies, User Currencies)
     *
     * @param storeId the id of the shop
     */
    private void loadAllCurrencySetting(final long storeId) {
        // Runs a chain of profile, then store currencies, then user currency. With no cached base
        // code, the country profile is fetched first; if that fails or is empty, the chain stops
        // and store currencies are not loaded.
        final String baseCurrencyCode = AppUtils.getStoreBaseCurrencyCode();
        if (StringUtils.isEmpty(baseCurrencyCode)) {
            GoSellApi
                    .getGoSellService()
                    .getStoreCurrencyAndCountryProfile(storeId)
                    .compose(RxFunctions.applyIOSchedulersSingle())
                    .subscribe(new DisposableSingleObserver<Response<StoreCurrencyCountryProfileModel>>() {
                        @Override
                        public void onSuccess(Response<StoreCurrencyCountryProfileModel> profileResponse) {
                            if (profileResponse.isSuccessful() && profileResponse.body() != null) {
                                // The country code is saved and the base currency set before
                                // loadStoreCurrencies runs, so the next step starts with a base
                                // currency in place.
                                AppUtils.saveStoreCountryCode(profileResponse.body().getCountryCode());
                                AppUtils.initBaseCurrency(profileResponse.body().getCurrencyCode(), profileResponse.body().getSymbol());
                                loadStoreCurrencies(storeId);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        } else {
            // With a cached base code, the base currency is rebuilt from the cached code and
            // symbol, skipping the profile request.
            AppUtils.initBaseCurrency(AppUtils.getStoreBaseCurrencyCode(), AppUtils.getStoreBaseCurrencySymbol());
            loadStoreCurrencies(storeId);
        }
    }

    /**
     * On success the order is fixed: save the store currencies, then update the base rate, then
     * apply the user currency. A failure only logs, so the user currency step is skipped.
     */
    private void loadStoreCurrencies(long storeId) {
        GoSellApi
                .getGoSellService()
                .getStoreCurrencies(storeId)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribeWith(new DisposableSingleObserver<Response<StoreCurrenciesModel>>() {
                    @Override
                    public void onSuccess(Response<StoreCurrenciesModel> storeCurrenciesModelResponse) {
                        if (storeCurrenciesModelResponse.isSuccessful() && storeCurrenciesModelResponse.body() != null) {
                            AppUtils.saveStoreCurrenciesToStorage(storeCurrenciesModelResponse.body());
                            AppUtils.updateBaseCurrencyRate();
                            loadCurrentUserCurrencySetting();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.toString());
                    }
                });
    }

    /**
     * The locally stored user currency is applied first; for a logged-in user the profile answer
     * then overwrites it when it arrives, so the server's code is the final one.
     */
    private void loadCurrentUserCurrencySetting() {
        CurrencyRateModel userCurrency = AppUtils.getUserCurrency();
        if (userCurrency != null) {
            AppUtils.setUserCurrencyCode(userCurrency.getCode());
        }

        // Guests keep the local currency, because the profile request needs a logged-in cached
        // user's id.
        if (AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged()) {
            GoSellApi.getGoSellService()
                    .getCustomerProfile(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(),
                            AppUtils.getGoSellUserCache().getId())
                    .compose(RxFunctions.applyIOSchedulersSingle())
                    .subscribe(new DisposableSingleObserver<Response<CustomerProfileModel>>() {
                        @Override
                        public void onSuccess(Response<CustomerProfileModel> customerProfileModelResponse) {
                            if (customerProfileModelResponse.isSuccessful() && customerProfileModelResponse.body() != null) {
                                AppUtils.setUserCurrencyCode(customerProfileModelResponse.body().getCurrencyCode());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Central step of start-up: on a good answer it stores the config and starts every per-store
     * request; any other answer schedules a retry.
     */
    private void getMobileThemeConfigsByAppBundleId() {

        GoSellApi.getGoSellService()
                .getMobileThemeConfigs(GoSellBundleConfigs.bundleId, true)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<GSMobileThemeConfigModel>>() {
                    @Override
                    public void onSuccess(Response<GSMobileThemeConfigModel> getMobileThemeConfigModelResponse) {
                        try {
                            // Success needs a successful status and a non-null body; anything else
                            // goes to retryMobileThemeConfigs.
                            if ((getMobileThemeConfigModelResponse != null) && (getMobileThemeConfigModelResponse.isSuccessful()) && (getMobileThemeConfigModelResponse.body() != null)) {
                                long shopId = getMobileThemeConfigModelResponse.body().getShopId();

                                // The current theme engine URL is copied into the backup field on
                                // the model before the model is stored, so the cached copy carries
                                // both.
                                getMobileThemeConfigModelResponse.body().setNewThemeEngineUrlBackup(getMobileThemeConfigModelResponse.body().getNewThemeEngineUrl());

                                // The config must be on the application before the calls below,
                                // because getContactChannels, updateStoreInfo, loadTheme and
                                // loadCurrentUserCurrencySetting read the shop id through
                                // getMobileThemeConfigs().
                                GoSellApplication.getInstance().setMobileThemeConfigModel(getMobileThemeConfigModelResponse.body());
                                GoSellCacheHelper.getGoSellCache().putObjectToSharePreference(getMobileThemeConfigModelResponse.body());
                                GoSellCacheHelper.getGoSellCache().putString("STORE_THEME_ENGINE_URL", getMobileThemeConfigModelResponse.body().getNewThemeEngineUrl());
                                GoSellCacheHelper.getGoSellCache().putString("PRIMARY_COLOR", getMobileThemeConfigModelResponse.body().getColorPrimary());
                                GoSellCacheHelper.getGoSellCache().putString("SECONDARY_COLOR", getMobileThemeConfigModelResponse.body().getColorSecondary());
                                GoSellCacheHelper.getGoSellCache().putLong("STORE_ID", shopId);

                                GoSellApplication.getInstance().setGoSellShopName(getMobileThemeConfigModelResponse.body().getShopName());


                                // colorPrimaryConfig and colorSecondaryConfig are inherited
                                // fields; the config was set just above, so the resource colors
                                // serve only when the application still returns null.
                                if (GoSellApplication.getInstance().getMobileThemeConfigs() != null) {
                                    colorPrimaryConfig = GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt();
                                    colorSecondaryConfig = GoSellApplication.getInstance().getMobileThemeConfigs().getColorSecondaryInt();
                                } else {
                                    colorPrimaryConfig = getResources().getColor(R.color.colorPrimary);
                                    colorSecondaryConfig = getResources().getColor(R.color.colorSecondary);
                                }

                                // Called after the colors are assigned, because the override below
                                // paints the root view with colorPrimaryConfig.
                                applyShopThemeMobileConfigs();

                                // The calls below run concurrently and do not wait for each other.
                                // Only updateStoreInfo continues toward the main screen. This line
                                // also needs a cached user, whose id it passes.
                                checkUserIsWholeSale(shopId, AppUtils.getGoSellUserCache().getId());
                                getStoreBranches(shopId);
                                AppUtils.handleLanguage();
                                getLoyaltyPointSetting(shopId);
                                loadAllCurrencySetting(shopId);
                                loadAllSettingData();
                                updateStoreInfo();
                                getStorePaymentSettings(shopId);
                                getContactChannels();
                                // The shop id is read again from the response body; it is the same
                                // value held in shopId.
                                getExpredTimeToCalculateDropshipCommission(getMobileThemeConfigModelResponse.body().getShopId());
                            } else {
                                retryMobileThemeConfigs();
                            }
                        } catch (Exception e) {
                            // An exception inside this block is only logged, and no retry is
                            // scheduled from here.
                            LogUtils.e(e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error goes through the same delayed retry as a bad answer.
                        LogUtils.e(e.toString());
                        retryMobileThemeConfigs();
                    }
                });
    }

    /**
     * Asks again after a failed answer while the device is online, unless the splash has been left
     * by then; offline, the reconnect event restarts the chain.
     */
    private void retryMobileThemeConfigs() {
        // Offline, nothing is scheduled; the retry waits 3000 ms and is skipped if the activity is
        // finishing by then.
        if (AppUtils.isNetworkAvailable(this)) {
            new Handler().postDelayed(() -> {
                if (!isFinishing()) {
                    getMobileThemeConfigsByAppBundleId();
                }
            }, 3000L);
        }
    }

    /**
     * The method get store info such as store name, logo, etc
     */
    private void updateStoreInfo() {
        // Offline, nothing happens here, so the force-update check and the main screen are not
        // reached from this call.
        if (AppUtils.isNetworkAvailable(this)) {
            long storeId = GoSellApplication.getInstance().getMobileThemeConfigs().getShopId();
            GoSellApi.getGoSellService()
                    .getStoreInfo(storeId)
                    .compose(RxFunctions.applyIOSchedulersSingle())
                    .subscribe(new DisposableSingleObserver<Response<GSStoreInfoModel>>() {
                        @Override
                        public void onSuccess(Response<GSStoreInfoModel> storeInfoModelResponse) {
                            if (storeInfoModelResponse != null && storeInfoModelResponse.isSuccessful() && storeInfoModelResponse.body() != null) {
                                GSStoreInfoModel storeInfo = storeInfoModelResponse.body();
                                GoSellApplication.getInstance().setGStoreInfoModel(storeInfo);

                                // The application's store info is set first, because
                                // showLogoAndShopName prefers that copy over the cached one.
                                showLogoAndShopName();
                                GoSellCacheHelper.getGoSellCache().putObjectToSharePreferenceSync(storeInfo);
                                GoSellApplication.getInstance().setGoSellShopName(storeInfo.getShopName());
                                GoSellApplication.getInstance().setGoSellShopUrl(storeInfo.getFullGoSellShopUrl());
                            }
                            // Success or failure, the chain continues to the force-update check,
                            // so a failed store-info request does not stop start-up.
                            checkForForeUpdate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            checkForForeUpdate();
                        }
                    });
        }
    }

    /**
     * Fetches and parses the home theme; goHome runs on success. On error it runs only when no
     * custom theme is applied, and otherwise the splash stays. Nothing happens while
     * NetworkChangeReceiver reports offline.
     */
    private void loadTheme() {
        if (NetworkChangeReceiver.isOnline()) {
            GoSellApi.getGoSellService()
                    .requestTheme(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                    .map(response -> ThemeCenter.getInstance().parseHomeThemes(response.body()))
                    .compose(RxFunctions.applyIOSchedulersSingle())
                    .subscribe(new DisposableSingleObserver<List<ThemeComponent>>() {
                        @Override
                        public void onSuccess(List<ThemeComponent> themeComponents) {
                            goHome();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!ThemeCenter.getInstance().isApplyCustomTheme()) {
                                goHome();
                            }
                        }
                    });
        }
    }

    /**
     * A good answer may clear cached categories before the version check. A bad status or an error
     * both fall through to loading the theme or going home.
     */
    private void checkForForeUpdate() {
        GoSellApi.getGeneralService().checkForceUpdate()
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<ConfigModel>>() {
                    @Override
                    public void onSuccess(Response<ConfigModel> configModelResponse) {
                        if (configModelResponse.isSuccessful() && configModelResponse.body() != null) {
                            // Clear category cache if needed
                            if (configModelResponse.body().isUpdateCategory()) {
                                clearCategoryCache();
                            }
                            checkVersionOnStore(configModelResponse);
                        } else {
                            // Check if has no theme is set their own so we have to call theme api first
                            if (StringUtils.isEmpty(GoSellApplication.getInstance().getMobileThemeConfigs().getNewThemeEngineUrl())) {
                                loadTheme();
                            } else {
                                goHome();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadThemeOrGoHome();
                    }
                });
    }

    private void checkVersionOnStore(Response<ConfigModel> configModelResponse) {
        // When the update is not forced, start-up continues at once. When it is forced, Play's
        // update info decides whether the blocking dialog is shown.
        if (configModelResponse.body().isForce()) {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // The failure listener is tied to the activity, so the Tasks API drops it when the
            // activity stops; the success listener is registered without an activity.
            appUpdateInfoTask.addOnFailureListener(this, e -> loadThemeOrGoHome());
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                // Compares the version code Play reports with this build's. Only a higher
                // available code shows the blocking dialog. Otherwise start-up carries on as if no
                // update were forced.
                if (BuildConfig.VERSION_CODE < appUpdateInfo.availableVersionCode()) {
                    // The warning flag is set before the dialog shows; from the dialog the only
                    // way out opens the store and finishes, so the main screen is not opened on
                    // this path.
                    if (configModelResponse.body().isWarning()) {
                        isShowUpdateWarning = true;
                    }
                    showDialogForceUpdate();
                } else {
                    loadThemeOrGoHome();
                }
            });
        } else {
            loadThemeOrGoHome();
        }
    }

    /**
     * With an empty theme engine URL the theme is fetched first and goHome follows from loadTheme;
     * otherwise the main screen opens straight away.
     */
    private void loadThemeOrGoHome() {
        if (StringUtils.isEmpty(GoSellApplication.getInstance().getMobileThemeConfigs().getNewThemeEngineUrl())) {
            loadTheme();
        } else {
            goHome();
        }
    }

    /**
     * Per-term keys are built as the prefix plus the term id, so term id 42 gives
     * "MarketCategoryLV242". Each list is read on the IO scheduler, and every one of its term keys
     * is removed.
     */
    private void clearCategoryCache() {
        if (GoSellCacheHelper.getMarketCache().isCachedOnSP("MarketCategoryLV2" + "_Deal")) {
            GoSellCacheHelper.getMarketCache().getArrayFromSharePreference("MarketCategoryLV2" + "_Deal", TermModel.class)
                    .subscribeOn(Schedulers.io())
                    .subscribe(termModels -> {
                        for (TermModel termModel : termModels) {
                            GoSellCacheHelper.getMarketCache().removeKeyOnPreference("MarketCategoryLV2" + termModel.getId());
                        }
                    });
        }
        if (GoSellCacheHelper.getMarketCache().isCachedOnSP("MarketCategoryLV2" + "_Product")) {
            GoSellCacheHelper.getMarketCache().getArrayFromSharePreference("MarketCategoryLV2" + "_Product", TermModel.class)
                    .subscribeOn(Schedulers.io())
                    .subscribe(termModels -> {
                        for (TermModel termModel : termModels) {
                            GoSellCacheHelper.getMarketCache().removeKeyOnPreference("MarketCategoryLV2" + termModel.getId());
                        }
                    });
        }

        // Removing MarketCategoryAll makes loadCategory fetch the catalog again, because it
        // returns early only while that key is cached.
        GoSellCacheHelper.getMarketCache().removeKeyOnPreference("MarketCategoryLV2" + "_Product");
        GoSellCacheHelper.getMarketCache().removeKeyOnPreference("MarketCategoryLV2" + "_Deal");
        GoSellCacheHelper.getMarketCache().removeKeyOnPreference("CategoryDateSaved");
        GoSellCacheHelper.getMarketCache().removeKeyOnPreference("MarketCategoryAll");
    }

    /**
     * The dialog cannot be cancelled, and it has a single button, which opens the store and
     * finishes the splash.
     */
    private void showDialogForceUpdate() {
        DialogFactory.newInstance(this)
                .setTitle(AppUtils.getString(R.string.dialog_title_new_version_available))
                .setMessage(AppUtils.getString(R.string.dialog_message_force_update))
                .setPositiveButton(AppUtils.getString(R.string.dialog_button_update), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    openAppStore();
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The market scheme is tried first; if no activity handles it, ActivityNotFoundException falls
     * back to the web page for the same package name.
     */
    private void openAppStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns early when MarketCategoryAll is already cached. Otherwise the raw JSON body is
     * parsed by Gson through a TypeToken, which is needed because List<TermModel> loses its
     * element type at runtime.
     */
    private void loadCategory() {

        if (GoSellCacheHelper.getMarketCache().isCachedOnSP("MarketCategoryAll")) {
            return;
        }

        GoSellApi.getGeneralService().getTerms("product-catalog")
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<String>>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            Type type = new TypeToken<List<TermModel>>() {
                            }.getType();
                            List<TermModel> terms = new Gson().fromJson(response.body(), type);
                            GoSellCacheHelper.getMarketCache().putArrayToToSharePreference("MarketCategoryAll", terms);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    //region CREATE A PRE_ACTIVE ACCOUNT
    private void createPreActiveGoSellAccount() {
        // Offline, only a toast is shown; a later reconnect event runs the config fetch, not this
        // account creation.
        if (AppUtils.isNetworkAvailable(this)) {

            GoSellApi.getSocialService().getStoreCountryCode(GoSellBundleConfigs.bundleId)
                    // A failed country-code request goes on as an empty answer, so the defaults
                    // below apply.
                    .onErrorReturn(throwable -> Response.success(null))
                    .flatMap(guestInfoDefaultModelResponse -> {
                        // The server's country code and language key are used only when both are
                        // non-empty; otherwise the fixed defaults in the else branch are sent.
                        if (guestInfoDefaultModelResponse != null && guestInfoDefaultModelResponse.body() != null && !TextUtils.isEmpty(guestInfoDefaultModelResponse.body().countryCode) && !TextUtils.isEmpty(guestInfoDefaultModelResponse.body().langKey)) {
                            return GoSellApi.getSocialService().createNewPreActivateUser(guestInfoDefaultModelResponse.body().countryCode, guestInfoDefaultModelResponse.body().langKey);
                        } else {
                            return GoSellApi.getSocialService().createNewPreActivateUser("VN-SG".toLowerCase(), "vi");
                        }
                    }).compose(RxFunctions.applyIOSchedulersSingle())
                    .subscribe(new DisposableSingleObserver<Response<GoSellUser>>() {
                        @Override
                        public void onSuccess(Response<GoSellUser> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                onCreatePreActivateGoSellAccountSuccess(response.body());
                            } else {
                                onCreatePreActivateGoSellAccountFailed("FirstLaunchActivity --> createPreActivateBeecowAccount FAILED | status: " + response.code() + " | body: " + response.body());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onCreatePreActivateGoSellAccountFailed("FirstLaunchActivity --> createPreActivateBeecowAccount FAILED | error: " + e.toString());
                        }
                    });
        } else {
            GoSellToast.shortMessage(R.string.general_no_internet_connection);
        }
    }

    private void onCreatePreActivateGoSellAccountSuccess(GoSellUser goSellUser) {
        // The new tokens are stored first, then the user id and user object. The fixed locale
        // values are written regardless of what the country-code request returned, and the config
        // fetch that continues start-up runs last.
        TokenAuthenticator.getInstance().updateToken(goSellUser.getAccessToken(), goSellUser.getRefreshToken());
        GoSellCacheHelper.getSocialCache().putLong("key_uer_id", goSellUser.getId());
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(goSellUser);
        GoSellCacheHelper.getSocialCache().putString("language_iso", "vi".toLowerCase());
        GoSellCacheHelper.getSocialCache().putString("country", "VN".toLowerCase());
        GoSellCacheHelper.getSocialCache().putString("city", "VN-SG".toLowerCase());
        GoSellCacheHelper.getSocialCache().putString("language", AppUtils.convertToAndroidLangCode("vi".toLowerCase()));
        getMobileThemeConfigsByAppBundleId();
    }

    /**
     * Failure only logs and toasts; nothing further is called, so the splash stays open.
     */
    private void onCreatePreActivateGoSellAccountFailed(String error) {
        LogUtils.d(error);
        GoSellToast.shortMessage(R.string.error_toast_something_went_wrong);
    }

    private void goHome() {
        // getInstance() is called only for its effect of creating the singleton before the main
        // screen opens; its result is not kept.
        LiveRoomController.getInstance();

        /*
         * Update user profile info after get mobile theme config
         */
        ProfileUtils.getInstance().updateUserProfile();

        // Open the main screen after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainScreen();
            }
        }, 250L);
    }

    private void openMainScreen(){
        // The first call builds the full launch intent; any later call only relaunches
        // MainActivity when a REDIRECTED_URL extra is present, and otherwise does nothing.
        if (!mainScreenWasOpened.get()) {
            mainScreenWasOpened.set(true);
            // Unregistering here stops a later reconnect event from restarting the start-up chain
            // once the main screen is on its way.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            Intent intent = new Intent(this, MainActivity.class);
            if (isShowUpdateWarning) {
                intent.putExtra("SHOW_UPDATE_WARNING", isShowUpdateWarning);
            }
            // Incoming extras are copied across: the ChangeLanguage marker only when it equals its
            // own key, NotificationData when present, and the two URL extras only when non-empty.
            if ("ChangeLanguage".equals(getIntent().getStringExtra("ChangeLanguage"))) {
                intent.putExtra("ChangeLanguage", "ChangeLanguage");
            }
            intent.putExtra("OPEN_LIVE_STREAM", openLiveId);
            if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("NotificationData") != null) {
                intent.putExtra("NotificationData", getIntent().getExtras().getSerializable("NotificationData"));
            }

            if(getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("REDIRECTED_URL"))) {
                intent.putExtra("REDIRECTED_URL", getIntent().getStringExtra("REDIRECTED_URL"));
            }
            if(getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("BUY_LINK_QUICK_CHECKOUT")))
                intent.putExtra("BUY_LINK_QUICK_CHECKOUT", getIntent().getStringExtra("BUY_LINK_QUICK_CHECKOUT"));

            // CLEAR_TOP together with BROUGHT_TO_FRONT goes to MainActivity, and the splash
            // finishes right after the launch.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            openOtherActivityWithAnimation(intent);
            finish();
        } else {
            // On a repeat call the redirect URL alone is forwarded with the same flags; the other
            // extras are not sent again.
            if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("REDIRECTED_URL"))) {
                String url = getIntent().getStringExtra("REDIRECTED_URL");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("REDIRECTED_URL", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                openOtherActivityWithAnimation(intent);
                finish();
            }
        }
    }
    //endregion

    private void checkFbEventLogEnable() {
        // The shop id comes from the config the application holds at initView time. A non-null
        // body is cached, and event logging is switched on or off according to its enabled value;
        // errors are only logged.
        GoSellApi.getGeneralService().getFbRetargetingConfiguration(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId())
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<FbRetargetingConfigModel>>() {
                    @Override
                    public void onSuccess(Response<FbRetargetingConfigModel> fbRetargetingConfigModelResponse) {
                        if (fbRetargetingConfigModelResponse != null) {
                            FbRetargetingConfigModel configModel = fbRetargetingConfigModelResponse.body();
                            if (configModel != null) {
                                GoSellCacheHelper.getGoSellCache().putObjectToSharePreferenceSync(configModel);
                                FacebookRetargeting.getInstance().enableEventLog(configModel.getEnabled());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("loadFBRetargetingConfiguration -> FAILED: error = " + e.toString());
                    }
                });
    }

    /**
     * The super implementation runs first; then the status bar is made transparent on API 21 and
     * up, and the root view takes the shop's primary color.
     */
    @Override
    protected void applyShopThemeMobileConfigs() {
        super.applyShopThemeMobileConfigs();
        // Change status bar color only android API >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mRootView.setBackgroundColor(colorPrimaryConfig);
    }

    /**
     * Delivered on the main thread; an online event restarts the chain from the config fetch,
     * which can repeat every per-store request, while openMainScreen's guard keeps the main screen
     * from launching twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionChangeEvent(InternetConnectionEvent event) {
        if (event != null) {
            if (event.isOnLine()) {
                getMobileThemeConfigsByAppBundleId();
            }
        }
    }

    /**
     * On success the answer's wholesale value is cached under IS_WHOLE_SALE; a failure leaves the
     * previous value.
     */
    private void checkUserIsWholeSale(long storeId, long userId) {
        GoSellApi.getGoSellService()
                .checkUserHasWholeSale(storeId, userId)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<WholeSaleUser>>() {
                    @Override
                    public void onSuccess(Response<WholeSaleUser> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            GoSellCacheHelper.getGoSellCache().putBoolean("IS_WHOLE_SALE", response.body().isWholeSale());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Get Branches, store on local cache and reload new data if has a new updating
     */
    private void getStoreBranches(long storeId) {
        System.out.println("Get store branch");
        // Cached branches are removed before the request, so if it fails, no branches stay cached
        // until a later successful fetch.
        AppUtils.removeStoreBranches(); // Remove old data if exist
        GoSellApi.getGoSellService().getBranches(storeId, 0, 1000000)
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(new DisposableSingleObserver<Response<List<BranchModel>>>() {
                    @Override
                    public void onSuccess(Response<List<BranchModel>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            AppUtils.updateStoreBranches(response.body());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}

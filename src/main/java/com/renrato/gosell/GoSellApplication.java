/*
 * Acts as the process-wide Application object that owns shared app state: theme, loyalty, review
 * and partner settings, shop name and URL, store menu id, the chosen UI language and a lazily
 * built job queue. onCreate initializes the Facebook SDK when an app id resource is present,
 * registers lifecycle callbacks, then runs init(), which publishes the static instance and starts
 * caches, Firebase, fonts, time zones, push-token upload and the cached theme configuration.
 * getInstance returns null until init has run. updateSellerSupportLanguage computes the languages
 * shared by the app and the seller and picks one; changeAppLanguage later applies a chosen code to
 * the locale and the theme URL.
 */
package com.renrato.gosell;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renrato.gosell.fb_retargeting.FacebookRetargeting;
import com.renrato.gosell.fcm.GoSellFirebaseMessagingService;
import com.renrato.gosell.firebase.RoomControllerImp;
import com.renrato.gosell.rest.NetworkChangeReceiver;
import com.renrato.gosell.shared.model.ReviewSettingModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.general.cache.SPCache;
import com.renrato.gosell.ui.general.fragment.ChooseCountryCodeListDialogFragment;
import com.renrato.gosell.ui.general.service.MediaStoreService;
import com.renrato.gosell.ui.modules.firstlaunch.FirstLaunchActivity;
import com.renrato.gosell.ui.modules.messenger.chat.message.service.MyGcmJobService;
import com.renrato.gosell.ui.modules.messenger.chat.message.service.MyJobService;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.partner.model.PartnerProfileModel;
import com.renrato.gosell.ui.modules.profile.ProfileUtils;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.MobileConfigLanguageModel;
import com.renrato.gosell.ui.widget.FontButton;
import com.renrato.gosell.ui.widget.FontEditText;
import com.renrato.gosell.ui.widget.FontTextView;
import com.renrato.gosell.ui.widget.SegmentTextIosStyle;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.FontHelper;
import com.renrato.gosell.utils.Foreground;
import com.renrato.gosell.utils.LanguageHelper;
import com.renrato.gosell.utils.LocaleUtil;
import com.renrato.gosell.utils.LogUtils;
import com.renrato.gosell.utils.StringUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class GoSellApplication extends MultiDexApplication implements LifecycleObserver {

    /**
     * Built from cached values in init, replaced by setMobileThemeConfigModel, and its theme
     * engine URL is rewritten by changeAppLanguage.
     */
    private GSMobileThemeConfigModel mobileThemeConfigs;
    private LoyaltyPointSettingModel loyaltyPointSetting;
    private ReviewSettingModel reviewSetting;
    private PartnerProfileModel partnerProfile;

    /**
     * Stays 0 until setStoreMenuId is called; the shop name and URL likewise start as empty
     * strings.
     */
    private long storeMenuId = 0L;
    private String goSellShopName = "";
    private String goSellShopUrl = "";


    /**
     * Support languages of APP (which was implemented)
     */
    private MobileConfigLanguageModel[] appSupportLanguages = {
            new MobileConfigLanguageModel("vi", "Tiếng Việt", "vi".equalsIgnoreCase(Resources.getSystem().getConfiguration().locale.getLanguage())),
            new MobileConfigLanguageModel("en", "English", "en".equalsIgnoreCase(Resources.getSystem().getConfiguration().locale.getLanguage())),
    };

    /**
     * Seller is supporting languages (from mobile_config API)
     */
    private List<MobileConfigLanguageModel> sellerSupportLanguages = new ArrayList<>();

    /**
     * Intersection means common (list of languages which the app and seller configurations support)
     */
    private ArrayList<MobileConfigLanguageModel> intersectionLanguages = new ArrayList<>();

    /**
     * Returns the array itself, so later changes to its elements, including the isDefault flags
     * reset in updateSellerSupportLanguage, are seen by every caller.
     */
    public MobileConfigLanguageModel[] getAppSupportLanguages() {
        return appSupportLanguages;
    }

    /**
     * Using when the user change new language.
     *
     * @param sellerSupportLanguage List of seller support languages
     * @return the selected language code
     */
    public String updateSellerSupportLanguage(List<MobileConfigLanguageModel> sellerSupportLanguage) {
        this.sellerSupportLanguages.clear();
        this.sellerSupportLanguages.addAll(sellerSupportLanguage);
        String lang = "";
        intersectionLanguages.clear();

        // With no cached user, isLogged stays false and the anonymous branch below is used.
        Boolean isLogged = false;
        String profileLang = "";
        GoSellUser profile = AppUtils.getGoSellUserCache();
        if (profile != null) {
            profileLang = profile.getLangKey();
            isLogged = profile.isLogged();
            if (isLogged) {
                LogUtils.d("LOG_LANG: " + "User profile Lang = " + profileLang);
            }
        }

        // Pairs are matched by case-insensitive language code, so only languages present in both
        // lists reach intersectionLanguages; a code repeated in the seller list is added once per
        // repeat.
        for (MobileConfigLanguageModel appLang : appSupportLanguages) {
            for (MobileConfigLanguageModel sellerLang : sellerSupportLanguages) {
                if (appLang.getLangCode().equalsIgnoreCase(sellerLang.getLangCode())) {

                    // Sort languages: If user logged --> get language of profile as its priority
                    if (isLogged) {
                        // For a logged-in user the profile language always overwrites lang, even
                        // if a seller default was chosen earlier in the loop.
                        if (sellerLang.getLangCode().equalsIgnoreCase(profileLang)) {
                            intersectionLanguages.add(sellerLang);
                            lang = profileLang;
                        } else {
                            // A seller default only fills lang while it is still empty, so a later
                            // profile match can still replace it.
                            if (sellerLang.getIsDefault()) {
                                if ("".equals(lang)) {
                                    lang = sellerLang.getLangCode();
                                }
                                intersectionLanguages.add(sellerLang);
                            } else {
                                // Just add app lang if seller none is default
                                intersectionLanguages.add(appLang);
                            }
                        }
                    } else {
                        /**
                         * When AnonymousUser, get the device's default language as its priority
                         */
                        if (appLang.getIsDefault()) {
                            // appLang's isDefault starts as "matches the device locale", so an
                            // anonymous user gets the device language when the seller supports it.
                            // Example: device en, seller [vi, en] adds seller vi, then app en with
                            // lang "en".
                            intersectionLanguages.add(appLang);
                            lang = appLang.getLangCode();
                        } else {
                            intersectionLanguages.add(sellerLang);
                        }
                    }
                }
            }
        }

        // Check for default language
        if ("".equals(lang)) {
            // There is no break, so if several entries are default the last one wins.
            for (MobileConfigLanguageModel model : intersectionLanguages) {
                if (model.getIsDefault()) {
                    lang = model.getLangCode();
                }
            }
        }

        // Check for first element of intersection languages
        if ("".equals(lang) && intersectionLanguages.size() > 0) {
            // Reached when nothing is marked default; the first common language is used.
            lang = intersectionLanguages.get(0).getLangCode();
        }

        // Check for appLang
        if ("".equals(lang)) {
            // Final fallback to the first built-in language ("vi"), so the returned code is never
            // empty even when the intersection is empty.
            lang = appSupportLanguages[0].getLangCode();
        }

        for (MobileConfigLanguageModel model : intersectionLanguages) {
            // Exactly the entries whose code equals lang become default. Entries added from
            // appSupportLanguages are the same objects as the array, so this also changes the
            // flags the anonymous branch reads on the next call.
            model.setIsDefault(lang.equalsIgnoreCase(model.getLangCode()));
        }

        // Sort intersection_list by the value "isDefault"
        Collections.sort(intersectionLanguages, new Comparator<MobileConfigLanguageModel>() {
            @Override
            public int compare(MobileConfigLanguageModel o1, MobileConfigLanguageModel o2) {
                if (o1.getIsDefault() && !o2.getIsDefault()) {
                    return -1;
                } else if (!o1.getIsDefault() && o2.getIsDefault()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        /**
         * Update langName from the value of local app language
         */
        for (MobileConfigLanguageModel intersection : intersectionLanguages) {
            for (MobileConfigLanguageModel appLang : appSupportLanguages) {
                if (intersection.getLangCode().equalsIgnoreCase(appLang.getLangCode())) {
                    // Seller entries take the app's local display name, so names shown in pickers
                    // come from this app.
                    intersection.setLangName(appLang.getLangName());
                }
            }
        }

        return lang;
    }

    /**
     * Returns the live list; the next updateSellerSupportLanguage call clears and refills it in
     * place.
     */
    public ArrayList<MobileConfigLanguageModel> getChangeableLanguages() {
        return intersectionLanguages;
    }

    /**
     * Saves the user's choice, converts the ISO code to an Android locale code and applies it
     * through LocaleUtil.
     */
    public void changeAppLanguage(final String newIsoLang) {
        AppUtils.setUserChangedLang(newIsoLang);
        final String appLang = StringUtils.isoLang2AndroidLang(newIsoLang);
        LogUtils.d("LOG_LANG: " + "changeAppLanguage newIsoLang = " + newIsoLang + " | appLang = " + appLang);
        LocaleUtil.init().setLanguage(appLang);

        GSMobileThemeConfigModel mobileThemeConfigs = GoSellApplication.getInstance().getMobileThemeConfigs();
        if (mobileThemeConfigs != null && !StringUtils.isEmpty(mobileThemeConfigs.getNewThemeEngineUrl())) {
            // The URL is rebuilt from the backup copy made in init, not from its current value, so
            // repeated changes do not stack suffixes. Example: backup "B" and "en" give "B/en";
            // switching to "vi" gives "B/vi".
            mobileThemeConfigs.setNewThemeEngineUrl(mobileThemeConfigs.getNewThemeEngineUrlBackup() + "/" + newIsoLang);
            GoSellApplication.getInstance().setMobileThemeConfigModel(mobileThemeConfigs);
        }
    }

    /**
     * The argument must not be null because toString is called on it for logging.
     */
    public void setMobileThemeConfigModel(GSMobileThemeConfigModel mobileThemeConfigs) {
        this.mobileThemeConfigs = mobileThemeConfigs;
        LogUtils.i(mobileThemeConfigs.toString());
    }

    public void setLoyaltyPointSetting(LoyaltyPointSettingModel loyaltyPointSetting) {
        this.loyaltyPointSetting = loyaltyPointSetting;
    }

    public LoyaltyPointSettingModel getLoyaltySetting() {
        return loyaltyPointSetting;
    }

    public void setReviewSetting(ReviewSettingModel reviewSetting) {
        this.reviewSetting = reviewSetting;
    }

    /**
     * Reports false until setReviewSetting has been given a non-null model.
     */
    public boolean isEnableReview() {
        if (reviewSetting != null) {
            return reviewSetting.isEnableReview;
        } else {
            return false;
        }
    }

    public GSMobileThemeConfigModel getMobileThemeConfigs() {
        return mobileThemeConfigs;
    }

    public PartnerProfileModel getPartnerProfile() {
        return partnerProfile;
    }

    public void setPartnerProfile(PartnerProfileModel partnerProfile) {
        this.partnerProfile = partnerProfile;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Facebook SDK
        try {
            // Facebook setup runs only when the facebook_app_id string resource is non-empty; any
            // exception is logged so startup continues without it.
            if (!StringUtils.isEmpty(getResources().getString(R.string.facebook_app_id))) {
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                // Records that the SDK is ready so the retargeting helper knows initialization
                // succeeded.
                FacebookRetargeting.getInstance().setFacebookSdkInitialized(true);
            }

        } catch (Exception e) {
            LogUtils.e("Can not init FacebookSdk: " + e.toString());
        }

        Foreground.init(this);

        // Registers this object so onAppForegrounded and onAppBackgrounded below receive
        // process-level start and stop events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        init();
    }

    private static GoSellApplication app;

    public static GoSellApplication getInstance() {
        return app;
    }

    private void init() {
        // The static instance is set first so that code called later in init, and
        // changeAppLanguage, can reach it through getInstance.
        app = this;
        SPCache.init(this);

        // Enable Crashlytics collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        FirebaseApp.initializeApp(this);
        RoomControllerImp.getInstance().init();

        // Showing caching image to tag for default image view
        ViewTarget.setTagId(R.id.glide_tag);

        if (!BuildConfig.DEBUG) {
            // DEBUG is false in this build config, so the monitor is set up.
            BeeCowMonitor.setup(this);
        }

        MediaStoreService.initialize(this);

        FontHelper.init(this);
        ChooseCountryCodeListDialogFragment.getCountryCodeLists(this);
        // Uses FontHelper's default font, so FontHelper.init must run before this.
        // SegmentTextIosStyle gets the typeface applied, while the three Font* widgets are skipped
        // so their own font handling is kept.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(FontHelper.getInstance().getFontDefault())
                .setFontAttrId(R.attr.fontPath)
                .addCustomViewWithSetTypeface(SegmentTextIosStyle.class)
                .addCustomViewWithIgnoreSetTypeface(FontTextView.class)
                .addCustomViewWithIgnoreSetTypeface(FontEditText.class)
                .addCustomViewWithIgnoreSetTypeface(FontButton.class)
                .build()
        );

        // JodaTime Initialize
        JodaTimeAndroid.init(this);

        // Prepare to retry all network failure request when network is up
        NetworkChangeReceiver.retryFailRequest(this);

        // The token is fetched asynchronously; only a successful, non-null result is sent to the
        // server, and a failure is dropped without a retry here.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                if (token != null) {
                    GoSellFirebaseMessagingService.sendRegistrationDeviceTokenToServer(token);
                    LogUtils.v("Firebase device token: " + token);
                }
            }
        });

        FirstLaunchActivity.loadAllCountryCityCodeFromCache(this, null);

        // Initial GSMobileThemeConfigModel from GoSell-SDK cache
        mobileThemeConfigs = new GSMobileThemeConfigModel();
        mobileThemeConfigs.setColorPrimary(GoSellCacheHelper.getGoSellCache().getString("PRIMARY_COLOR"));
        mobileThemeConfigs.setColorSecondary(GoSellCacheHelper.getGoSellCache().getString("SECONDARY_COLOR"));
        mobileThemeConfigs.setShopId(GoSellCacheHelper.getGoSellCache().getLong("STORE_ID"));
        mobileThemeConfigs.setNewThemeEngineUrl(GoSellCacheHelper.getGoSellCache().getString("STORE_THEME_ENGINE_URL"));
        // The same URL is stored as a backup so changeAppLanguage can append a language suffix to
        // the unmodified base.
        mobileThemeConfigs.setNewThemeEngineUrlBackup(GoSellCacheHelper.getGoSellCache().getString("STORE_THEME_ENGINE_URL"));

        AppUtils.handleLanguage();
        ProfileUtils.getInstance().init();

        /*************** Accept debug JS of WebView *************/
        // Enabled for debuggable builds only
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Turned on only when the app is installed with the debuggable flag.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private JobManager jobManager;

    /**
     * Synchronized so that concurrent first callers build a single JobManager; later calls return
     * the same one.
     */
    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            configureJobManager();
        }
        return jobManager;
    }

    private void configureJobManager() {

        // Jobs log under the "JOBS" tag; debug output is always enabled while verbose messages are
        // discarded. One to two consumers run, each taking up to two jobs, with an idle keep-alive
        // of 12.
        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }

                    @Override
                    public void v(String text, Object... args) {

                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(2)//up to 2 consumers at a time
                .loadFactor(2)//jobs per consumer
                .consumerKeepAlive(12);//idle consumer keep-alive

        // On API 21 and above the framework scheduler backs persistent jobs; below that the GCM
        // scheduler is used only when Play services report SUCCESS, otherwise no scheduler is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, MyJobService.class), true);
        } else {
            int enableGcm = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (enableGcm == ConnectionResult.SUCCESS) {
                builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, MyGcmJobService.class), true);
            }
        }

        jobManager = new JobManager(builder.build());

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the saved language before anything else uses it, then
        // MultiDex is installed for the secondary dex files.
        super.attachBaseContext(LanguageHelper.onAttach(base, LanguageHelper.getLanguage(base)));
        MultiDex.install(this);
    }

    private PublishSubject<Object> mAppObservableSubject;

    /**
     * Created on first request; after releaseAppObservableSubject the next call creates a new
     * subject, and subscribers of the old one no longer receive events sent to it.
     */
    public PublishSubject getAppObservableSubject() {
        if (mAppObservableSubject == null)
            mAppObservableSubject = PublishSubject.create();
        return mAppObservableSubject;
    }

    public void releaseAppObservableSubject() {
        mAppObservableSubject = null;
    }

    public String getGoSellShopName() {
        return goSellShopName;
    }

    public void setGoSellShopName(String goSellShopName) {
        this.goSellShopName = goSellShopName;
    }

    public long getStoreMenuId() {
        return storeMenuId;
    }

    public void setStoreMenuId(long storeMenuId) {
        this.storeMenuId = storeMenuId;
    }

    public String getGoSellShopUrl() {
        return goSellShopUrl;
    }

    public void setGoSellShopUrl(String goSellShopUrl) {
        this.goSellShopUrl = goSellShopUrl;
    }

    public void setGStoreInfoModel(GSStoreInfoModel storeInfoModel) {
        // The store info is kept only in shared preferences under "STORE_INFO", not in a field, so
        // it survives process restarts.
        GoSellCacheHelper.getGoSellCache().putObjectToSharePreference("STORE_INFO", storeInfoModel);
    }

    public GSStoreInfoModel getStoreInfo() {
        // Any exception while reading or parsing the cached value yields null instead of failing
        // the caller.
        try {
            return GoSellCacheHelper.getGoSellCache().getObjectFromSharePreferenceSync("STORE_INFO", GSStoreInfoModel.class);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * ON_STOP and ON_START come from ProcessLifecycleOwner, so they describe the whole app going
     * to background or foreground, not a single activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d("GoSellApplication", "Lifecycle.Event.ON_STOP --> App in background");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.d("GoSellApplication", "Lifecycle.Event.ON_START --> App in foreground");
    }
}

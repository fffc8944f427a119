package com.renrato.gosell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.MobileConfigLanguageModel;
import com.renrato.gosell.utils.LanguageHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GoSellApplicationTest extends AppTestBase {

    /**
     * Robolectric creates one application per test from the manifest, so the cast only holds while
     * the manifest names GoSellApplication.
     */
    private GoSellApplication app() {
        return (GoSellApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The display name is just the upper-cased code ("en" gives "EN"); Locale.ROOT keeps that
     * mapping the same under every default locale.
     */
    private static MobileConfigLanguageModel lang(String code, boolean isDefault) {
        return new MobileConfigLanguageModel(code, code.toUpperCase(Locale.ROOT), isDefault);
    }

    /**
     * langKey is spliced raw into the JSON text, so it must not contain a quote or backslash; the
     * user gets id 7 and is written synchronously before the next read.
     */
    private static void cacheUser(String langKey, boolean logged) {
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(new Gson().fromJson(
                "{\"id\":7,\"langKey\":\"" + langKey + "\",\"logged\":" + logged + "}", GoSellUser.class));
    }

    @Test
    public void startUpRebuildsThemeConfigAppliesLanguageAndSendsDeviceToken() {
        // getResult() reads the token task directly, with no listener.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        idleUntil(() -> new ArrayList<>(server.deviceTokens).stream().anyMatch(t -> token.equals(t.get("deviceToken"))));
        assertSame(app(), GoSellApplication.getInstance());
        assertEquals("vi", Locale.getDefault().getLanguage());

        // Seeds the cache and then re-runs onCreate, so the theme config is rebuilt from these
        // values and not from what the first start left behind.
        GoSellCacheHelper.getGoSellCache().putString("PRIMARY_COLOR", "#102030");
        GoSellCacheHelper.getGoSellCache().putLong("STORE_ID", 1001L);
        GoSellCacheHelper.getGoSellCache().putString("STORE_THEME_ENGINE_URL", "https://theme.example/1001");
        app().onCreate();
        GSMobileThemeConfigModel config = app().getMobileThemeConfigs();
        // "#102030" has no alpha digits, so the expected int 0xFF102030 is the same color made
        // fully opaque.
        assertEquals(0xFF102030, config.getColorPrimaryInt());
        assertEquals(1001L, config.getShopId());
        // The working address is the cached base with the current language code added as a last
        // segment. The backup keeps the bare base for later rebuilds.
        assertEquals("https://theme.example/1001/vi", config.getNewThemeEngineUrl());
        assertEquals("https://theme.example/1001", config.getNewThemeEngineUrlBackup());
    }

    @Test
    public void languageChoicePrefersDeviceLanguageForGuestThenProfileLanguage() {
        // The same two-entry list (vi marked default, en not) is resolved three times. For the
        // guest the answer is en rather than the seller default.
        assertEquals("en", app().updateSellerSupportLanguage(Arrays.asList(lang("vi", true), lang("en", false))));

        cacheUser("en", true);
        assertEquals("en", app().updateSellerSupportLanguage(Arrays.asList(lang("vi", true), lang("en", false))));
        // The expected name "English" differs from the "EN" that lang() supplies, so the
        // changeable list doesn't copy the model's name.
        assertEquals("en", app().getChangeableLanguages().get(0).getLangCode());
        assertEquals("English", app().getChangeableLanguages().get(0).getLangName());

        // A profile language missing from the seller's list falls back to vi, the entry marked
        // default.
        cacheUser("fr", true);
        assertEquals("vi", app().updateSellerSupportLanguage(Arrays.asList(lang("vi", true), lang("en", false))));
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageChoiceFallsBackToSellerDefaultFirstCommonAndAppLanguage() {
        // Under the fr device qualifier the expected picks are as follows. The seller default en
        // comes first. Next is en when nothing is default and fr is listed first, so fr is passed
        // over. Last is vi when fr is the only entry, even though it is marked default.
        assertEquals("en", app().updateSellerSupportLanguage(Arrays.asList(lang("vi", false), lang("en", true))));
        assertEquals("en", app().updateSellerSupportLanguage(Arrays.asList(lang("fr", false), lang("en", false))));
        assertEquals("vi", app().updateSellerSupportLanguage(Arrays.asList(lang("fr", true))));
    }

    @Test
    public void changeAppLanguageSavesLocaleAndRebuildsThemeUrlFromBackup() {
        GSMobileThemeConfigModel config = app().getMobileThemeConfigs();
        config.setNewThemeEngineUrl("https://theme.example/1001");
        config.setNewThemeEngineUrlBackup("https://theme.example/1001");
        // Switching to en and then vi must give base plus "/vi", not base plus "/en/vi". So each
        // change rebuilds the address from the backup instead of appending to the current one.
        app().changeAppLanguage("en");
        app().changeAppLanguage("vi");
        assertEquals("https://theme.example/1001/vi", app().getMobileThemeConfigs().getNewThemeEngineUrl());
        // The chosen code is expected both through LanguageHelper and under "language_iso" in the
        // social cache.
        assertEquals("vi", LanguageHelper.getLanguage(app()));
        assertEquals("vi", GoSellCacheHelper.getSocialCache().getString("language_iso"));
    }

    @Test
    public void jobManagerRunsAddedJob() throws Exception {
        // The job runs on the job manager's own thread, so a latch, not the main looper, signals
        // that onRun happened.
        CountDownLatch ran = new CountDownLatch(1);
        app().getJobManager().addJobInBackground(new Job(new Params(1)) {
            @Override
            public void onAdded() {
            }

            @Override
            public void onRun() {
                ran.countDown();
            }

            @Override
            protected void onCancel(int cancelReason, Throwable throwable) {
            }

            // CANCEL means a throwing run is never retried, so a failure shows up as the latch
            // timing out rather than as repeated runs.
            @Override
            protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
                return RetryConstraint.CANCEL;
            }
        });
        // Waits at most ten seconds.
        assertEquals(true, ran.await(10, TimeUnit.SECONDS));
    }
}

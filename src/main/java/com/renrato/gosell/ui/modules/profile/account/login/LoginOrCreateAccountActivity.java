/*
 * One screen serves both login and sign-up. The screen_type extra picks the title, button text and
 * whether the name field is shown. submit sends email, password and, for sign-up, the display name
 * to the matching social service call. On success the tokens go to the token authenticator and the
 * id and user object go to the social cache, then the screen finishes with RESULT_OK. The pending
 * request is kept so onDestroy can dispose of it.
 */
package com.renrato.gosell.ui.modules.profile.account.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrato.gosell.R;
import com.renrato.gosell.rest.GoSellApi;
import com.renrato.gosell.rest.authenticator.TokenAuthenticator;
import com.renrato.gosell.rx.RxFunctions;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.widget.GoSellToast;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.disposables.Disposable;

/**
 * Logs in ("screen_type" 0) or creates an account (1), keeps the user and tokens as the splash
 * does and returns RESULT_OK.
 */
public class LoginOrCreateAccountActivity extends BaseActivity {
    @BindView(R.id.login_tv_title)
    TextView tvTitle;
    @BindView(R.id.login_et_name)
    EditText etName;
    @BindView(R.id.login_et_email)
    EditText etEmail;
    @BindView(R.id.login_et_password)
    EditText etPassword;
    @BindView(R.id.login_btn_submit)
    TextView btnSubmit;

    private boolean createAccount;
    private Disposable request;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login_or_create_account;
    }

    @Override
    protected void initView() {
        // Any value other than 1, including a missing extra, means login.
        createAccount = getIntent().getIntExtra("screen_type", 0) == 1;
        tvTitle.setText(createAccount ? R.string.login_create_title : R.string.login_title);
        btnSubmit.setText(createAccount ? R.string.login_create_title : R.string.login_title);
        btnSubmit.setBackgroundColor(colorPrimaryConfig);
        // The name field appears only for sign-up, and only then is its text put into the request
        // body.
        etName.setVisibility(createAccount ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.login_btn_submit)
    void submit() {
        Map<String, String> body = new HashMap<>();
        // Email and name are trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces count.
        body.put("email", etEmail.getText().toString().trim());
        body.put("password", etPassword.getText().toString());
        if (createAccount) body.put("displayName", etName.getText().toString().trim());
        // Each tap replaces the stored request, and onDestroy disposes only the one held last.
        request = (createAccount ? GoSellApi.getSocialService().register(body) : GoSellApi.getSocialService().authenticate(body))
                .compose(RxFunctions.applyIOSchedulersSingle())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        onLoggedIn(response.body());
                    } else {
                        // A 401 is shown as invalid credentials, and any other failure code as an
                        // email already in use.
                        GoSellToast.shortMessage(response.code() == 401 ? R.string.login_error_invalid : R.string.login_error_email_used);
                    }
                }, throwable -> GoSellToast.shortMessage(R.string.error_no_connection));
    }

    private void onLoggedIn(GoSellUser user) {
        // Tokens are handed to the authenticator first; the cached id key is the one
        // ProfileUtils.clearUser removes.
        TokenAuthenticator.getInstance().updateToken(user.getAccessToken(), user.getRefreshToken());
        GoSellCacheHelper.getSocialCache().putLong("key_uer_id", user.getId());
        GoSellCacheHelper.getSocialCache().putObjectToSharePreferenceSync(user);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers leaving the screen before any submit.
        if (request != null) request.dispose();
        super.onDestroy();
    }
}

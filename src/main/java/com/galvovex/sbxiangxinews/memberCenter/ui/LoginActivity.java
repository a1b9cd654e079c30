/*
 * Runs one screen in four modes: login, register, forgotten password and mobile binding. setMode
 * shows and hides rows, and submit branches on the mode. Requests go through
 * ThirdPartyLoginPresenter (password, third-party and binding logins) and RegisterPresenter
 * (codes, registration, reset, invite codes). Replies come back through the LoginView and
 * RegisterView callbacks, which hide the progress bar and report on the message line and by toast.
 * getBundleExtras must store extras before ActivityTitle and initView read it, and initData must
 * create the presenters before any button is used.
 */
package com.galvovex.sbxiangxinews.memberCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.bean.ConfigBean;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import app.presenter.RegisterPresenter;
import app.presenter.ThirdPartyLoginPresenter;
import app.presenter.WxThirdAuth;
import app.webview.EventMessages;
import app.webview.MapValueReader;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import core.ApiCallback;
import crypto.SignUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import toast.ToastUtils;
import ui.RegisterView;
import views.LoginView;

/**
 * The login screen (LoginActivityLauncher's target): log in with mobile and password or through a
 * third-party platform, register with an SMS or voice code, reset the password, and, with the
 * extras isBingPhone and bindDataCode, bind a mobile to a third-party login. An invite code typed
 * here (or handed over as the extra inviteCode) is activated once the user has logged in.
 */
public class LoginActivity extends BaseActivity implements LoginView, RegisterView {
    /**
     * The mode values also index SUBMIT, so the order of the constants and of SUBMIT must match.
     */
    static final int LOGIN = 0, REGISTER = 1, FORGET = 2, BIND = 3;
    private static final int[] SUBMIT = {R.string.login_submit, R.string.register_submit, R.string.forget_submit, R.string.bind_submit};
    /** Per platform: its name, the uType the server knows it by, and its user info's nickname and photo keys. */
    private static final String[][] THIRD = {{Wechat.NAME, "3", "nickname", "headimgurl"}, {QZone.NAME, "2", "nickname", "figureurl_qq_2"},
            {SinaWeibo.NAME, "1", "name", "avatar_large"}, {Facebook.NAME, "4", "nickname", "headimgurl"}};
    /**
     * Indexed like THIRD and like the show array in initView, so entry i of each belongs to one
     * platform: 0 Wechat, 1 QZone, 2 SinaWeibo, 3 Facebook.
     */
    private static final int[] THIRD_BUTTONS = {R.id.btn_wechat, R.id.btn_qq, R.id.btn_weibo, R.id.btn_facebook};

    /**
     * The launching extras, kept whole: isBingPhone picks the title and starting mode, and submit
     * copies the String extras in BIND mode.
     */
    private Bundle extras;
    private int mode = LOGIN;
    private EditText mobile, nickname, password, code, inviteCode;
    private ProgressBar progress;
    private TextView message;
    private ThirdPartyLoginPresenter loginPresenter;
    private RegisterPresenter registerPresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected String ActivityTitle() {
        // Dereferences extras, so getBundleExtras must have run; a missing isBingPhone reads as
        // false.
        return getString(extras.getBoolean("isBingPhone") ? R.string.bind_title : R.string.login_title);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    protected void initView() {
        mobile = findViewById(R.id.et_mobile);
        nickname = findViewById(R.id.et_nickname);
        password = findViewById(R.id.et_password);
        code = findViewById(R.id.et_code);
        inviteCode = findViewById(R.id.et_invite_code);
        progress = findViewById(R.id.login_progress);
        message = findViewById(R.id.tv_message);
        inviteCode.setText(extras.getString("inviteCode"));
        findViewById(R.id.btn_mode_login).setOnClickListener(v -> setMode(LOGIN));
        findViewById(R.id.btn_mode_register).setOnClickListener(v -> setMode(REGISTER));
        findViewById(R.id.btn_mode_forget).setOnClickListener(v -> setMode(FORGET));
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        findViewById(R.id.btn_send_code).setOnClickListener(v -> sendCode(false));
        findViewById(R.id.btn_voice_code).setOnClickListener(v -> sendCode(true));
        // show lines up with THIRD by index. A platform turned off in the configuration has its
        // button removed from the layout, though its listener is still attached.
        ConfigBean.UserCenterSetting shown = readApp.configBean.UserCenterSetting;
        boolean[] show = {shown.isShowWeiXinLogin, shown.isShowQQLogin, shown.isShowWeiBoLogin, shown.isShowFacebook};
        for (int i = 0; i < THIRD.length; i++) {
            String[] platform = THIRD[i];
            View button = findViewById(THIRD_BUTTONS[i]);
            button.setVisibility(show[i] ? View.VISIBLE : View.GONE);
            // platform is a fresh local on each pass, so each lambda captures its own row of
            // THIRD.
            button.setOnClickListener(v -> thirdLogin(platform));
        }
        // Setting the mode last makes the rows and the submit label match the extras from the
        // start.
        setMode(extras.getBoolean("isBingPhone") ? BIND : LOGIN);
    }

    @Override
    protected void initData() {
        loginPresenter = new ThirdPartyLoginPresenter(this, this);
        registerPresenter = new RegisterPresenter(this);
        registerPresenter.start();
    }

    void setMode(int mode) {
        this.mode = mode;
        // BIND shows only mobile and code. LOGIN adds the mode buttons, password, invite code and
        // third-party row. REGISTER shows the mode buttons, nickname, password, code and invite
        // code. FORGET shows the mode buttons, password and code.
        show(R.id.login_modes, mode != BIND);
        show(R.id.et_nickname, mode == REGISTER);
        show(R.id.et_password, mode != BIND);
        show(R.id.login_code_row, mode != LOGIN);
        show(R.id.et_invite_code, mode == LOGIN || mode == REGISTER);
        show(R.id.login_third_row, mode == LOGIN);
        password.setHint(mode == FORGET ? R.string.login_new_password : R.string.login_password);
        ((Button) findViewById(R.id.btn_submit)).setText(SUBMIT[mode]);
        message.setText("");
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void submit() {
        HashMap<String, String> params = new HashMap<>();
        if (mode == BIND) {
            // The third-party login that asked for the binding: code, uType, nickName, faceUrl...
            for (String key : extras.keySet()) {
                // Only String values are copied, so the boolean isBingPhone is left out. A mobile
                // key in the extras is overwritten just below by the typed mobile.
                if (extras.get(key) instanceof String) {
                    params.put(key, extras.getString(key));
                }
            }
            // faceUrl is always sent, as "" when the extras lack it.
            params.putIfAbsent("faceUrl", "");
        }
        params.put("mobile", text(mobile));
        // A password login sends only mobile and password and does not show the progress bar here,
        // unlike the other modes.
        if (mode == LOGIN) {
            params.put("password", text(password));
            loginPresenter.loginWithParams(params);
            return;
        }
        showLoading();
        params.put("verifyCode", text(code));
        if (mode == BIND) {
            // Binding calls loginOthers with "" as the second argument; thirdLogin passes the
            // platform's photo URL in that place.
            loginPresenter.loginOthers(params, "");
        } else if (mode == REGISTER) {
            params.put("nickName", text(nickname));
            params.put("password", text(password));
            // Registration sends encryptMode 1, and the reset sends 0 with countryCode "0086";
            // these are fixed here, not read from the form.
            params.put("encryptMode", "1");
            registerPresenter.register(params);
        } else {
            params.put("password", text(password));
            params.put("encryptMode", "0");
            params.put("countryCode", "0086");
            registerPresenter.forgetPassword(params);
        }
    }

    /**
     * Both kinds of code send the same mobile and app name. A blank mobile is passed on as "" with
     * no check here.
     */
    private void sendCode(boolean voice) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", text(mobile));
        params.put("appName", getString(R.string.app_name));
        showLoading();
        if (voice) {
            registerPresenter.sendVoiceCode(params);
        } else {
            registerPresenter.sendValidateCode(params);
        }
    }

    private void thirdLogin(String[] platform) {
        showLoading();
        Platform plat = ShareSDK.getPlatform(platform[0]);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                // The platform's user id becomes the code the server logs in by; it is also cached
                // under "thirdCode" and handed to WxThirdAuth.
                String userId = p.getDb().getUserId();
                String unionId = MapValueReader.getString(res, "unionid");
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", readApp.configBean.sid);
                params.put("code", userId);
                // platform[1] to platform[3] come from the same THIRD row: the uType, then the
                // keys of the nickname and photo in res. For SinaWeibo, for example, the nickname
                // comes from res's "name" and the photo from "avatar_large".
                params.put("uType", platform[1]);
                params.put("nickName", MapValueReader.getString(res, platform[2]));
                // faceUrl is sent empty; the photo URL goes to loginOthers as its own argument
                // instead.
                params.put("faceUrl", "");
                // unionid is sent only for Wechat, while unionId itself is read and passed to
                // WxThirdAuth for every platform.
                if (Wechat.NAME.equals(platform[0])) {
                    params.put("unionid", unionId);
                }
                mCache.put("thirdCode", userId);
                WxThirdAuth.getInstance().saveThirdPartyUserId(userId);
                WxThirdAuth.getInstance().loginWithUnionId(LoginActivity.this, unionId);
                loginPresenter.loginOthers(params, MapValueReader.getString(res, platform[3]));
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                // An error or a cancel ends the attempt with a message and hides the progress bar
                // shown in thirdLogin.
                showError(getString(R.string.auth_error));
                hideLoading();
            }

            @Override
            public void onCancel(Platform p, int action) {
                showError(getString(R.string.auth_cancel));
                hideLoading();
            }
        });
        // Starts the platform's user-info request; the result arrives through the listener set
        // above.
        plat.showUser(null);
    }

    /** The msg of a JSON reply, the text itself when it is no JSON, or the fallback when empty. */
    private String msgOf(String reply, int fallback) {
        // Starts from the reply itself, so text that fails to parse as JSON is shown unchanged. A
        // JSON reply without msg gives "" and therefore the fallback. For example, {"msg":"Bad
        // code"} gives "Bad code", and {"code":1} gives the fallback text.
        String msg = reply;
        try {
            msg = new JSONObject(reply).optString("msg");
        } catch (Exception e) {
            // plain text
        }
        return StringUtils.isBlank(msg) ? getString(fallback) : msg;
    }

    private void say(String text) {
        message.setText(text);
        ToastUtils.show(text);
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        // Callers pass either a raw server reply or a text already chosen; both go through msgOf,
        // where plain text passes unchanged.
        say(msgOf(msg, R.string.login_fail));
    }

    /** Keeps the account as the logged-in one, then activates a typed invite code or closes. */
    @Override
    public void loginComplete(Account account, boolean isThirdPartyLogin) {
        hideLoading();
        // A null account, or one whose success is false, counts as a failed login.
        if (account == null || !account.isSuccess()) {
            showError(getString(R.string.login_fail));
            return;
        }
        // Hands the account JSON to updateAccountInfo before setting the ApiCallback flags. A
        // sticky EventBus event stays posted, so subscribers that register later still receive
        // this login.
        updateAccountInfo(new Gson().toJson(account));
        ApiCallback.isLogined = true;
        ApiCallback.isApproveThird = isThirdPartyLogin;
        EventBus.getDefault().postSticky(new EventMessages.LoginMessage(account));
        // Only a password login saves the password, encrypted with PASSWORD_KEY, where
        // Account.getAesToMd5Pwd later reads it. If encryption fails, the save is skipped and the
        // login still proceeds.
        if (!isThirdPartyLogin) {
            try {
                getSharedPreferences("user_info", 0).edit().putString("password", SignUtils.encrypt(Account.PASSWORD_KEY, text(password))).apply();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        // With no invite code the screen closes now; otherwise it stays open until
        // registInvitedCode reports and closes it.
        if (StringUtils.isBlank(text(inviteCode))) {
            say(getString(R.string.login_success));
            finish();
        } else {
            registerPresenter.submitInviteCode(String.valueOf(account.getUid()), text(inviteCode));
        }
    }

    @Override
    public void registComplete(boolean ok, Account account, String msg) {
        hideLoading();
        // Success is judged by a non-null account. On success the screen returns to LOGIN so the
        // user can log in with the new account.
        if (account == null) {
            showError(msgOf(msg, R.string.register_fail));
            return;
        }
        setMode(LOGIN);
        say(getString(R.string.register_success));
    }

    @Override
    public void loadvalidateCode(boolean ok, String result) {
        hideLoading();
        // On failure, the server's msg or the code_fail text is shown.
        say(ok ? getString(R.string.code_sent) : msgOf(result, R.string.code_fail));
    }

    @Override
    public void loadVoiceCode(boolean ok, String result) {
        hideLoading();
        say(ok ? getString(R.string.voice_code_sent) : msgOf(result, R.string.code_fail));
    }

    @Override
    public void forgetPwd(boolean ok, String result) {
        hideLoading();
        if (ok) {
            setMode(LOGIN);
            say(getString(R.string.forget_success));
        } else {
            say(msgOf(result, R.string.forget_fail));
        }
    }

    @Override
    public void registInvitedCode(boolean ok, String result) {
        hideLoading();
        // Shows the reply's msg when present, otherwise the success or failure text. The screen
        // closes either way, because the login itself has already succeeded.
        say(msgOf(result, ok ? R.string.invite_success : R.string.invite_fail));
        finish();
    }
}

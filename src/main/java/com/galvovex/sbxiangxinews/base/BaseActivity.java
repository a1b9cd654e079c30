/*
 * Subclasses supply a layout ID and may override the hooks for title, up arrow, toolbar visibility
 * and theme. The rest of the class is shared helpers: permission answers forwarded to the
 * application, privacy consent stored in the cache, logout broadcast over EventBus, QR-code page
 * lookup, analytics reports and web view teardown.
 */
package com.galvovex.sbxiangxinews.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ThemeData;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.NetworkUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;
import com.galvovex.sbxiangxinews.welcome.presenter.MaidianReporter;

import app.webview.EventMessages;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import core.ApiCallback;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of the app: the extras are read, the theme is chosen, the layout is shown under a title
 * bar and bound, then initView and initData run.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {
    /**
     * Set at the start of onCreate, and null before that.
     */
    public ReaderApplication readApp;
    /**
     * The same object as readApp, seen through its ThemeData type.
     */
    public ThemeData themeData;
    /** The theme colour. */
    public int dialogColor;
    /**
     * Colours the toolbar title. A change applies only if it is made before onCreate builds the
     * toolbar.
     */
    public int iconColor = Color.WHITE;
    public Toolbar mToolbar;
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    protected abstract int getContentViewLayoutID();

    /**
     * Returning 0 means there is no separate layout. A nonzero ID is used only while the
     * application's olderVersion flag is on.
     */
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    protected String ActivityTitle() {
        return String.valueOf(getTitle());
    }

    protected boolean ActivityIsBackUp() {
        return true;
    }

    protected boolean isHideNavigation() {
        return false;
    }

    /**
     * Returning 0 from either theme hook keeps the manifest theme, because onCreate skips setTheme
     * for 0.
     */
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }

    /**
     * Receives an empty Bundle, never null, when the intent has no extras.
     */
    protected void getBundleExtras(Bundle extras) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void onNetConnected(NetworkUtils.NetType type) {
    }

    public void onNetDisConnect() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readApp = ReaderApplication.getInstace();
        themeData = readApp;
        // Color.parseColor throws IllegalArgumentException when themeColor is not a colour string
        // it knows.
        dialogColor = Color.parseColor(themeData.themeColor);
        Bundle extras = getIntent().getExtras();
        // The extras are handed over before the theme and layout are chosen, so a subclass can
        // base those choices on the extras.
        getBundleExtras(extras != null ? extras : new Bundle());
        int theme = readApp.isDarkMode ? setDarkModeTheme() : setNormalModeTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        mToolbar.setBackgroundColor(dialogColor);
        mToolbar.setTitleTextColor(iconColor);
        // A hidden toolbar is GONE, so it takes no space, but it still becomes the action bar
        // below.
        mToolbar.setVisibility(isHideNavigation() ? View.GONE : View.VISIBLE);
        root.addView(mToolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With olderVersion on and the older-version hook returning a nonzero ID, that layout is
        // used. If the hook returns 0, getContentViewLayoutID is used.
        int layout = readApp.olderVersion && getContentViewLayoutOlderVersionID() != 0 ? getContentViewLayoutOlderVersionID() : getContentViewLayoutID();
        // Inflated against root without attaching it, so the layout's own attributes resolve
        // before addView gives it new layout parameters.
        View content = LayoutInflater.from(this).inflate(layout, root, false);
        // Height 0 with weight 1 makes the content fill all the space below the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setActionBar(mToolbar);
        // The title and the up arrow go through the action bar, so these calls must come after
        // setActionBar.
        setTitle(ActivityTitle());
        getActionBar().setDisplayHomeAsUpEnabled(ActivityIsBackUp());
        // Binding needs the content view already set, and it must finish before initView and
        // initData use the bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission answer from any screen is forwarded, whatever its request code, to the
        // application's single pending callback.
        readApp.onPermissionsResult(grantResults);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    /** The logged-in account, or null. */
    public Account getAccountInfo() {
        return readApp.getAccountInfo();
    }

    /**
     * Overwrites the cached "login" JSON that getAccountInfo parses. ApiCallback.isLogined is not
     * changed here.
     */
    public void updateAccountInfo(String json) {
        mCache.put("login", json);
    }

    /** Tells the user that the site's service has expired. */
    public void showTenantExpireDialog(String code) {
        // The code is inserted into the message string through its format argument.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tenant_expire_title)
                .setMessage(getString(R.string.tenant_expire_msg, code))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Set once the upload credential (the app token) is at hand, so ImageUploader may send. */
    public boolean initSuccessOss;

    /** Gets the upload credential; initSuccessOss tells when it has come. */
    public void initOSS() {
        // The flag is set when the callback runs and is never reset here. The token itself is not
        // kept.
        app.net.RequestManager.getInstance().fetchAppToken(token -> initSuccessOss = true);
    }

    /** Colours the status bar with the theme. */
    public void setStatusBar() {
        // Uses the colour parsed in onCreate, so a later change to themeColor does not show here.
        getWindow().setStatusBarColor(dialogColor);
    }

    /** Leaves what the screen is doing; a screen with unsaved input asks first. */
    public void cancelAction() {
    }

    /** The privacy dialog while it shows. */
    public Dialog materialPrivacyDialog;
    /**
     * Only one listener at a time; setting a new one replaces the old.
     */
    private PrivacyClickListener privacyClickListener;

    /** The user's answer to the privacy dialog. */
    public interface PrivacyClickListener {
        void onPrivacyResult(boolean agreed);
    }

    public void setOnPrivacyClickListener(PrivacyClickListener listener) {
        privacyClickListener = listener;
    }

    /** Asks the user to agree to the privacy terms (the server config's, else the app's); the answer is kept. */
    public void showPrivacyDialog() {
        ConfigResponse config = readApp.configresponse;
        // The server's text is used only when privateText is non-empty. Its title is used only
        // when privateTitle is non-empty as well; otherwise the app's own strings are used.
        boolean own = config != null && !StringUtils.isEmpty(config.privateText);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        materialPrivacyDialog = new AlertDialog.Builder(this)
                .setTitle(own && !StringUtils.isEmpty(config.privateTitle) ? config.privateTitle : getString(R.string.privacy_title))
                .setMessage(own ? config.privateText : getString(R.string.privacy_text))
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> onPrivacyAnswer(true))
                .setNegativeButton(R.string.privacy_disagree, (dialog, which) -> onPrivacyAnswer(false))
                .show();
    }

    private void onPrivacyAnswer(boolean agreed) {
        // A refusal is stored too, as "false", and ReaderApplication reads that as not agreed on
        // the next start.
        readApp.isAgreePrivacy = agreed;
        mCache.put("cache_private_where_or_not_approve", String.valueOf(agreed));
        if (privacyClickListener != null) {
            privacyClickListener.onPrivacyResult(agreed);
        }
    }

    /** Starts what waits for the privacy agreement: the sign-in and share services here need no start. */
    public void initSDKMethod() {
    }

    /** The phone state is not read: the device ID is the app's own (RequestParams.getDeviceId). */
    public void checkReadPhoneStatusPermissions() {
    }

    /** Reports a tap on an entry of a column or menu: its kind, the event, the entry's name. */
    public void AnalysisColumnClickCount(String type, String event, String name) {
        try {
            // The details travel as a JSON string such as {"type":"column","name":"News"}. If put
            // throws, the exception is printed and no report is sent.
            new MaidianReporter().report(event, new JSONObject().put("type", type).put("name", name).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Whether the server config closes comments everywhere (theme.closeDiscuss "1"). */
    public boolean checkCloseAllComment() {
        // False when the server config or its theme is missing, so comments stay open until the
        // config arrives.
        return readApp.configresponse != null && readApp.configresponse.theme != null && "1".equals(readApp.configresponse.theme.closeDiscuss);
    }

    /** Closes a screen opened from a push; the app's start screen comes up when no home runs. */
    public void fromGetuiFinish() {
        // With no home screen running, the splash screen starts before this screen closes, so the
        // app does not simply close.
        if (!readApp.isExistsHome) {
            startActivity(new android.content.Intent(this, com.galvovex.sbxiangxinews.welcome.ui.SplashActivity.class));
        }
        finish();
    }

    /** Shows a page in gray, as the whole app is in the gray theme. */
    public void js2JavaDocumentOneKeyGray(android.webkit.WebView view) {
        // Applies a CSS grayscale filter through a javascript: URL. The effect lasts only until
        // the view loads another page.
        view.loadUrl("javascript:document.documentElement.style.filter='grayscale(100%)'");
    }

    /** Takes a web view out of its frame and frees it. */
    public void onDestroyWebView(android.widget.FrameLayout frame, android.webkit.WebView view) {
        // The view is taken out of its frame before it stops and is destroyed, so it is no longer
        // attached when destroy runs.
        if (view != null) {
            if (frame != null) {
                frame.removeView(view);
            }
            view.stopLoading();
            view.destroy();
        }
    }

    /** Counts a view of an article page of a column. */
    public void commitDataBackAnalysis(String columnName, String articleId) {
        // Counts one view (1f), passing empty strings for the values this helper does not have.
        com.galvovex.sbxiangxinews.util.AnalyticsReporter.getInstance().reportColumnView(articleId, "", "article", columnName, "", 1f);
    }

    /** Whether back closes the screen at once. */
    public boolean canBackFinish() {
        return true;
    }

    /** A swipe to the left. */
    public void leftMoveEvent() {
    }

    /** A swipe to the right. */
    public void rightMoveEvent() {
    }

    /** The choice among the pages of a QR code: the page's URL. */
    public interface ScanResultListener {
        void onResult(String selectId);
    }

    /** Asks the server which pages a QR code (found by method) opens; the reply is its JSON. */
    public void requestScanQrUrls(String sid, String data, String method, callback.ResultCallback<String> callback) {
        // The caller passes the reply from callback.onSuccess to parseScanQrList to get the pages.
        app.net.RequestManager.getInstance().simpleGet(app.webview.RequestParams.buildQrCodeUrl(sid, data, method), callback);
    }

    /** The pages in the server's reply to requestScanQrUrls, or null when it can't be read. */
    public java.util.List<com.galvovex.sbxiangxinews.bean.QRCodeBean.ListBean> parseScanQrList(String json) {
        try {
            // A parse error, a reply with success false, or an empty reply (which Gson turns into
            // null) all yield null.
            com.galvovex.sbxiangxinews.bean.QRCodeBean bean = new com.google.gson.Gson().fromJson(json, com.galvovex.sbxiangxinews.bean.QRCodeBean.class);
            return bean != null && bean.success ? bean.list : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lets the user pick one of a QR code's pages. */
    public void showScanDialog(android.content.Context context, java.util.List<com.galvovex.sbxiangxinews.bean.QRCodeBean.ListBean> list, ScanResultListener listener) {
        // Titles follow the list order, so the tapped index maps back to the same entry. An empty
        // list shows a dialog with only the Cancel button.
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.get(i).title;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.scan_qr_title)
                .setItems(titles, (dialog, which) -> listener.onResult(list.get(which).url))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Forgets the logged-in user here: the screens (the user centre) return to the guest state. */
    protected void clearLogin() {
        // Both cached user entries are removed, so getAccountInfo returns null afterwards.
        mCache.remove("login");
        mCache.remove("user_id");
        ApiCallback.isLogined = false;
        // Removing the sticky login event keeps screens that register later from seeing a stale
        // login, and the logout event tells the screens already open.
        EventBus.getDefault().removeStickyEvent(EventMessages.LoginMessage.class);
        EventBus.getDefault().post(new EventMessages.LogoutMessage());
        // Rebuilds this screen's options menu so it is created again in the logged-out state.
        invalidateOptionsMenu();
    }
}

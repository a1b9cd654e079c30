/*
 * Application subclass that reads the bundled JSON settings at process start, sets the theme
 * colours, restores privacy consent and login state from the cache, and measures the status bar.
 * Screens then read this shared state through getInstace. It also brokers runtime permissions:
 * checkPrivacyAndStartPermissionRequest stores one pending callback, and onPermissionsResult,
 * called from BaseActivity, delivers it and clears it. Only one request can be pending at a time.
 */
package com.galvovex.sbxiangxinews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvovex.sbxiangxinews.bean.ConfigBean;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import cache.CacheManager;
import core.ApiCallback;

/**
 * The application: loads the bundled settings and holds the app-wide state the screens share.
 */
public class ReaderApplication extends ThemeData {
    public static Context applicationContext;
    /**
     * Set in onCreate, so getInstace returns null before the application has been created.
     */
    private static ReaderApplication instance;

    public ConfigBean configBean;
    public CacheManager mCache;
    /** Key text of the login replies' encrypted user info. */
    public String deviceIDSource;

    public boolean isAgreePrivacy;
    public boolean isDarkMode;
    public boolean isOneKeyGray;
    public boolean olderVersion;
    public boolean isOpenWebView;
    public boolean isExistsHome;
    public int staBarHeight;
    public int dialogColor;
    public String darkThemeColor;
    public String normalThemeColor;
    public String inviteCode;
    public String inviteOriginCode;
    public String createDeclare;
    public String publishDeclare;
    public String soCialAuditType;
    public String socialModuleName;
    public Typeface typeface = Typeface.DEFAULT;

    /**
     * The single callback waiting for the system's permission answer. A second request made before
     * that answer replaces it, and the first caller is never told.
     */
    private PermissionCallback pendingPermission;

    /** The answer to a permission request. */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = this;
        // Try-with-resources closes the asset stream, and Gson parses the settings directly into
        // ConfigBean.
        try (Reader reader = new InputStreamReader(getAssets().open("app_config.json"), StandardCharsets.UTF_8)) {
            configBean = new Gson().fromJson(reader, ConfigBean.class);
        } catch (IOException e) {
            // A missing or unreadable asset stops startup, because the theme colours below depend
            // on configBean.
            throw new IllegalStateException("bundled settings missing", e);
        }
        mCache = CacheManager.getInstance(this);
        // The normal theme colour also serves as the current theme colour until something changes
        // themeColor.
        themeColor = normalThemeColor = configBean.OverallSetting.theme_color;
        darkThemeColor = configBean.OverallSetting.theme_color_dark;
        // Color.parseColor throws IllegalArgumentException for text it does not read as a colour,
        // so a bad theme_color stops startup.
        dialogColor = Color.parseColor(themeColor);
        // Consent counts only when the cache holds exactly "true". A missing entry, or "false",
        // means not agreed.
        isAgreePrivacy = "true".equals(mCache.get("cache_private_where_or_not_approve"));
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Checked once at startup. A null active network, meaning offline, counts as not on Wi-Fi.
        isWiFi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        // a user who logged in before is still logged in
        ApiCallback.isLogined = getAccountInfo() != null;
        // Looks up the platform's status_bar_height dimension by name. A result of 0 means there
        // is no such resource, and the height stays 0 pixels.
        int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        staBarHeight = statusBar > 0 ? getResources().getDimensionPixelSize(statusBar) : 0;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** The logged-in account, or null. */
    public Account getAccountInfo() {
        String login = mCache.get("login");
        // A missing or empty "login" entry means logged out. Otherwise the cached JSON is parsed
        // into a new Account on every call.
        return StringUtils.isEmpty(login) ? null : Account.objectFromData(login);
    }

    /** The user-centre API base of the server config, ending with "/". */
    public String getUcUrl() {
        // Null until the server config has been loaded into configresponse.
        return configresponse != null ? configresponse.getUcUrl() : null;
    }

    /** True when the setting names no colour of its own, so the theme colour is used. */
    public boolean isThemeColor(String color) {
        // Any value that does not start with "#", such as "default", means the theme colour is
        // used. A value like "#FF0000" is the setting's own colour.
        return StringUtils.isEmpty(color) || !color.startsWith("#");
    }

    /** The IP location line of a post, when the server config turns it on. */
    public String getIpLocationStr(String ipAddress, String ip) {
        // The line appears only when ipSwitch is exactly "1". Before the server config arrives,
        // the result is always empty.
        if (configresponse == null || !"1".equals(configresponse.getTheme().ipSwitch)) {
            return "";
        }
        // ipAddress wins over ip: ("Beijing", anything) gives "IP属地：Beijing", an empty ipAddress
        // falls back to ip, and both empty give "".
        String place = StringUtils.isEmpty(ipAddress) ? ip : ipAddress;
        return StringUtils.isEmpty(place) ? "" : "IP属地：" + place;
    }

    /**
     * Asks for the permissions once the user has agreed to the privacy terms. The answer comes at
     * once when all are granted, else after the system's request (BaseActivity hands it on).
     */
    public void checkPrivacyAndStartPermissionRequest(Activity activity, String reason, PermissionCallback callback, String... permissions) {
        // Without privacy consent no system dialog appears: the reason is toasted and the callback
        // gets false immediately.
        if (!isAgreePrivacy) {
            toast.ToastUtils.show(reason);
            callback.onResult(false);
            return;
        }
        // One missing permission is enough to request the whole list again, including permissions
        // already granted.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermission = callback;
                // The request code is fixed at 1, and onPermissionsResult ignores it, so the next
                // permission answer any screen forwards completes this callback.
                activity.requestPermissions(permissions, 1);
                return;
            }
        }
        // Also reached when permissions is empty, which counts as granted.
        callback.onResult(true);
    }

    /** Called by BaseActivity with the system's answer. */
    public void onPermissionsResult(int[] grantResults) {
        // The callback is cleared before delivery, so each stored callback is answered at most
        // once. With nothing pending, the result is ignored.
        PermissionCallback callback = pendingPermission;
        pendingPermission = null;
        if (callback != null) {
            // An empty results array counts as refused. Otherwise every entry must be
            // PERMISSION_GRANTED, so {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            callback.onResult(granted);
        }
    }
}

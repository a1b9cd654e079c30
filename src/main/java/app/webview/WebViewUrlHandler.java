/*
 * Decides how the embedded page's URL loads are handled. Special schemes and marker URLs are
 * handled natively and consumed by returning true; anything unmatched goes to the base
 * WebViewClient. shouldOverrideUrlLoading tests the URL against an ordered chain of substring and
 * prefix checks, so the first matching branch wins and later ones never see that URL. Branches
 * touching personal data first read the application-wide privacy consent flag and, if it is unset,
 * show the hosting BaseActivity's privacy dialog instead. Replies reach the page by loading
 * javascript: URLs that call getAccountTokenSign, getLocationInfo or startH5Location.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.jifenMall.CreditActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.AppUtils;
import com.galvovex.sbxiangxinews.util.CityUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.UrlUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import core.ApiCallback;
import callback.ResultCallback;
import tools.DarkModeUtils;
import logging.Logger;
import share.ServerConfig;
import app.net.RequestManager;
import crypto.SignUtils;
import toast.ToastUtils;

/**
 * Holds one context and one activity: context launches most intents and reads resources, while
 * activity supplies permission checks and account access.
 */
public class WebViewUrlHandler extends WebViewClient {
    private Context context;
    private Activity activity;
    /**
     * Stays "0" when the two-argument constructor is used; it is passed unchanged to
     * StringUtils.handleShare in both share branches.
     */
    private String sourceId = "0";
    private boolean pendingFlag = false;


    /**
     * @param sourceId 分享时传入的id
     */
    public WebViewUrlHandler(Context context, Activity activity, String sourceId) {
        this.context = context;
        this.sourceId = sourceId;
        setActivity(activity);
    }

    public WebViewUrlHandler(Context context, Activity activity) {
        this.context = context;
        setActivity(activity);
    }

    /**
     * Every later branch uses this reference, and several cast it to BaseActivity, so the invite,
     * account and location branches expect a BaseActivity here.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * These page lifecycle and error callbacks only delegate to the base client and add no
     * behaviour of their own.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        // The test uses contains, so the share marker may appear anywhere in the URL, not only as
        // its scheme.
        if (!StringUtils.isEmpty(url) && url.contains("xkyapp://appShare?")) {

            // Without consent the share is not carried out even if the user then confirms;
            // confirming only initialises SDKs and asks for phone-state permission, so the page
            // has to send the share request again.
            if (!ReaderApplication.getInstace().isAgreePrivacy) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showPrivacyDialog();
                    ((BaseActivity) activity).setOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                        @Override
                        public void onPrivacyResult(boolean confirm) {
                            ((BaseActivity) activity).materialPrivacyDialog = null;
                            if (confirm) {
                                ((BaseActivity) activity).initSDKMethod();
                                ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                            }

                        }
                    });
                    // Returns early only for a BaseActivity; with any other activity type,
                    // execution falls through to the share below.
                    return true;
                }
            }

            StringUtils.handleShare(context, sourceId, url, webView);


            return true;
        } else if (!StringUtils.isEmpty(url) && url.toLowerCase().contains("getLocationInfo".toLowerCase())) {
            //H5定位，取得app的定位信息
            if (!ReaderApplication.getInstace().isAgreePrivacy) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showPrivacyDialog();
                    ((BaseActivity) activity).setOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                        @Override
                        public void onPrivacyResult(boolean confirm) {
                            ((BaseActivity) activity).materialPrivacyDialog = null;
                            if (confirm) {
                                ((BaseActivity) activity).initSDKMethod();
                                ((BaseActivity) activity).checkReadPhoneStatusPermissions();
                            }

                        }
                    });
                    return true;
                }
            } else {//隐私已经同意
                // Location is served only while the remote config switch open_location_permission
                // is on; otherwise the request is just logged and consumed, and the page gets no
                // reply.
                if (ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission) {

                    // Prompts only when neither fine nor coarse location is granted, because
                    // either one is enough to locate directly.
                    if (activity.getPackageManager().

                            checkPermission("android.permission.ACCESS_FINE_LOCATION", activity.

                                    getPackageName()) != PackageManager.PERMISSION_GRANTED && activity.

                            getPackageManager().

                                    checkPermission("android.permission.ACCESS_COARSE_LOCATION", activity.

                                            getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale text comes from resources and is passed with both
                        // permissions to the application's shared permission flow; a denial calls
                        // nothing, so the page gets no reply.
                        String predictReason = context.getResources().getString(R.string.home_location);
                        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest((BaseActivity) activity, predictReason, new ReaderApplication.PermissionCallback() {
                            @Override
                            public void onResult(boolean isGranted) {
                                if (isGranted) {
                                    requestLocation(webView);
                                }

                            }
                        }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

                    } else if (ReaderApplication.getInstace().configBean.OverallSetting.open_location_permission) {
                        requestLocation(webView);
                    }

                } else {
                    Logger.log("shouldOverrideUrlLoading", "H5获取APP的定位信息，用户拒绝了定位权限权限2");
                }
            }
            // Always consumed here, even when no location is sent, so the page never navigates to
            // the marker URL.
            return true;


        } else if (url.contains("userShare")) {//邀请码分享
            // The query values type, code and imgUrl are read through MapValueReader from the
            // parsed parameter map.
            HashMap<String, String> paramsMap = StringUtils.parseUrlParams(url);
            String typeStr = MapValueReader.getString(paramsMap, "type");
            String inviteCodeStr = MapValueReader.getString(paramsMap, "code");
            String inviteImgUrl = MapValueReader.getString(paramsMap, "imgUrl");
            Account acc = ((BaseActivity) activity).getAccountInfo();
            if (acc != null) {
                // The account is serialised with Gson and saved back through updateAccountInfo, so
                // the new invite code outlasts this handler.
                acc.inviteCode = inviteCodeStr;
                ((BaseActivity) activity).updateAccountInfo(new com.google.gson.Gson().toJson(acc));
            }
            Logger.log("contains-inviteImgUrl", inviteImgUrl);

            Logger.log("contains", "" + url + typeStr);
            // Shares only when type is present and is not the literal text null; for example,
            // type=null just stores the code and consumes the URL.
            if (typeStr != null && !"".equals(typeStr) && !"null".equalsIgnoreCase(typeStr)) {//分享
                String inviteImgShareDes = String.format(ReaderApplication.getInstace().getResources().getString(R.string.share_code_desc), "示例新闻", inviteCodeStr);
                // The shared link is built from the server base URL plus the invite code and fixed
                // source parameters; imgUrl is only logged.
                String inviteImgShareUrl = ServerConfig.getInstance().getBaseUrl() + "/invitecode_share?code=" + inviteCodeStr + "&sid=xxtjb&sc=xxtjb&app=1";
                StringUtils.handleShare(context, "" + sourceId, inviteImgShareUrl, webView);

            }
            return true;
        } else if (url.contains("webjifen")) {//积分商城
            // Opens the points mall screen with the activity as the starting context, so no
            // new-task flag is needed.
            Intent intent = new Intent();
            intent.setClass(activity, CreditActivity.class);
            activity.startActivity(intent);
            return true;
        } else if (url.contains("jifenrule")) {//积分规则
            Bundle bundle = new Bundle();
            // The rules page is opened in the app's own web page screen, with its URL and a
            // localised title in the bundle.
            bundle.putString("url", ServerConfig.getInstance().getBaseUrl() + "/uc/ruleDefine?sc=xxtjb");

            bundle.putString("columnName", context.getString(R.string.home_jifen_rule_tips));
            ActivityNavigator.openWebPage(context, bundle);
            return true;
        } else if (url.contains("sendCode")) {//领取邀请码
            HashMap<String, String> paramsMap = StringUtils.parseUrlParams(url);
            String inviteCodeStr = MapValueReader.getString(paramsMap, "code");
            // A missing or empty code leaves the account untouched, but the URL is still consumed.
            if (inviteCodeStr != null && inviteCodeStr.length() > 0) {
                Account acc = ((BaseActivity) activity).getAccountInfo();
                if (acc != null) {
                    acc.inviteCode = inviteCodeStr;
                    ((BaseActivity) activity).updateAccountInfo(new com.google.gson.Gson().toJson(acc));
                }
            }
            return true;
        } else if (url.contains("activateInvite")) {//邀请码验证
            Account acc = ((BaseActivity) activity).getAccountInfo();
            if (acc != null) {
                // Records the uid through StatisticsHelper only when an account is cached; without
                // one, nothing is recorded.
                StatisticsHelper.getInstance().record("" + acc.getUid());
            }
            return true;
        } else if (url.toLowerCase().contains("getaccounttokensign") && ApiCallback.isLogined) {
            // 获取登录成功后的accessToken和应用key的签名信息到js，只给应用服务器上的页面。
            if (!UrlUtils.isSameOrigin(webView.getUrl(), ServerConfig.getInstance().getBaseUrl())) {
                // A page from another origin gets no reply, yet the URL is still consumed so it
                // does not navigate.
                return true;
            }
            try {
                final String uri = URLDecoder.decode(url, "UTF-8");
                String query = uri.split("//\\?").length > 1 ? uri.split("//\\?")[1] : "";
                final String reqstr = StringUtils.getUrlParam(query, "str");

                // The token is fetched asynchronously, so this method returns true before any
                // reply; on failure the page receives nothing.
                RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onSuccess(String token) {

                        try {
                            // The signature covers the fetched token and the page-supplied str
                            // value; both go into one JSON object passed to the page as a
                            // single-quoted string argument.
                            String sign = SignUtils.sign(token, reqstr);
                            JSONObject obj = new JSONObject();
                            obj.put("sign", sign);
                            obj.put("token", token);

                            final String js = "javascript: getAccountTokenSign('" + obj.toString() + "')";
                            Logger.d("WebViewCustomClient", "getAccountTokenSign");
                            webView.loadUrl(js, ApiEnv.getHeaders(webView.getUrl()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                // A decoding failure hands the URL back to default handling instead of consuming
                // it.
                return super.shouldOverrideUrlLoading(webView, url);
            }

        } else if (!StringUtils.isEmpty(url) && (url.contains("baidumap://") || url.contains("androidamap://"))) {//跳转到指定app的方法
            // androidamap is tested first, so a URL containing both markers is treated as type
            // "gaode".
            String type = "";
            try {
                if (url.contains("androidamap")) {
                    type = "gaode";
                } else if (url.contains("baidumap")) {
                    type = "baidu";
                }

                String keywords, keyword, mapUrl;

                double start_lat, start_lon;
                if (type.equalsIgnoreCase("baidu")) {
                    // The query= segment runs to the first "&" in the whole URL. If that "&" comes
                    // before query=, substring throws and the catch below falls back to default
                    // handling.
                    keywords = url.substring(url.indexOf("query="), url.indexOf("&"));
                    // Any "%" not followed by two hex digits is first escaped as %25 so URLDecoder
                    // does not throw. For example, "a%zz%20b" becomes "a%25zz%20b" and decodes to
                    // "a%zz b".
                    keyword = URLDecoder.decode(keywords.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                    // The decoded segment replaces the encoded one in place, and the package name
                    // is appended to the end of the URL.
                    mapUrl = url.replace(keywords, keyword) + context.getPackageName();
                    start_lat = 0;
                    start_lon = 0;
                } else {
                    // The segment spans from "&keywords=" up to "&dev", so both must be present in
                    // that order or substring throws.
                    keywords = url.substring(url.indexOf("&keywords="), url.indexOf("&dev"));
                    keyword = URLDecoder.decode(keywords.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                    mapUrl = url.replace(keywords, keyword);
                    start_lat = 0;
                    start_lon = 0;
                }
                boolean opened = openMapApp(mapUrl, keyword, type, start_lat, start_lon, "我的位置", "目的地");
                if (opened) {
                    return true;
                } else {
                    // When no map app opened, the page is asked to run its own location through
                    // startH5Location; a null view cannot be scripted, so default handling
                    // applies.
                    if (webView == null) {
                        return super.shouldOverrideUrlLoading(webView, url);
                    } else {//地图不存在的情况
                        final String js = "javascript: startH5Location()";
                        webView.loadUrl(js, ApiEnv.getHeaders(webView.getUrl()));
                        return true;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(webView, url);


        } else if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed. From API 28
            // the new-task flag lets a non-activity context start it.
            Intent intent = new Intent(
                    Intent.ACTION_DIAL, Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Consumed even when no dialer exists; the ActivityNotFoundException is only printed.
            return true;
        } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin") || url.startsWith("wechat")) {
            //微信的支付逻辑
            try {
                // The package is checked by name before launching; a missing app and any launch
                // failure both show the same install prompt toast.
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Here DarkModeUtils.needsNewTaskFlag decides the new-task flag, unlike the
                    // dialer and map branches, which check the API level.
                    if (DarkModeUtils.needsNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    ToastUtils.show("未检测到微信客户端，请安装后重试。");
                }
            } catch (Exception e) {
                ToastUtils.show("未检测到微信客户端，请安装后重试。");
            }

            return true;

        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {

            //支付宝
            try {
                // Same pattern as the branch above, but installation is checked through
                // AppUtils.isAlipayInstalled instead of a package name.
                if (AppUtils.isAlipayInstalled(context)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (DarkModeUtils.needsNewTaskFlag()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    ToastUtils.show("未检测到支付宝客户端，请安装后重试。");

                }
            } catch (Exception e) {
                ToastUtils.show("未检测到支付宝客户端，请安装后重试。");
            }
            return true;

        } else if (UrlUtils.isExternalScheme(UrlUtils.getScheme(url))) {
            // Other schemes that UrlUtils classifies as external go to whatever app handles them;
            // if starting one throws, the URL falls through to the base client below.
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (DarkModeUtils.needsNewTaskFlag()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Everything unmatched, including ordinary web pages, gets the base client's default
        // decision.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    private boolean openMapApp(String url, String keyword, String mapFlag, double start_lat, double start_lon,
                               String start_nm, String end_nm) {
        // The package is chosen from mapFlag. The method returns false when that app is not
        // installed and also when starting it throws.
        String mapPackage = mapFlag.contains("baidu") ? "com.baidu.BaiduMap" : "com.autonavi.minimap";
        if (AppUtils.isAppInstalled(context, mapPackage)) {
            try {
                Intent intent = new Intent();
                // Only an empty URL triggers building one from the keyword. Only the gaode form
                // then sets ACTION_VIEW, a category and the package; the baidu form and any
                // supplied URL use an intent carrying only data.
                if (StringUtils.isEmpty(url)) {
                    if (mapFlag.contains("baidu")) {
                        url = "baidumap://map/place/nearby?" + keyword + "&src=" + context.getPackageName();
                    } else {
                        url = "androidamap://poi?sourceApplication=softname" + keyword + "&dev=0";
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setPackage("com.autonavi.minimap");
                    }
                }
                intent.setData(Uri.parse(url));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Permission is checked again because this is also reached from the permission callback; with
     * neither permission granted it silently does nothing.
     */
    private void requestLocation(final WebView webView) {
        try {
            if (PermissionHelper.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") || PermissionHelper.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                if (webView == null) return;
                // The reply is built from CityUtils getters, not from the Address given to the
                // callback.
                LocationHelper.getInstance().locate(context, new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocation(Address addr) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            String lat = CityUtils.getLatitude() + "";
                            String longitude = CityUtils.getLongitude() + "";
                            String city = CityUtils.getCity();
                            String province = CityUtils.getProvince();
                            String addrStr = CityUtils.getAddress();
                            String time = System.currentTimeMillis() + "";

                            // Fields with no source value (redius, region, speed, accuracy) are
                            // sent as empty strings, and time and timestamp carry the same
                            // millisecond value, so the page always sees one fixed set of keys.
                            jsonObject.put("lat", lat + "");
                            jsonObject.put("lon", longitude + "");
                            jsonObject.put("redius", "");
                            jsonObject.put("province", province);
                            jsonObject.put("city", city);
                            jsonObject.put("region", "");
                            jsonObject.put("addr", addrStr);
                            jsonObject.put("speed", "");
                            jsonObject.put("accuracy", "");
                            jsonObject.put("time", time);
                            jsonObject.put("timestamp", time);

                            // The JSON sits inside single quotes, so the page's getLocationInfo
                            // receives it as a string it must parse.
                            final String js = "javascript:" + " getLocationInfo('" + jsonObject.toString() + "')";
                            webView.loadUrl(js, ApiEnv.getHeaders(webView.getUrl()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Runs article and web-page sharing through ShareSDK and turns each outcome into user feedback,
 * integral points and analytics. A lazily created singleton keeps the current share's data in
 * fields: setShareInfo sets the news id and type, shareContent sets the title, link and column,
 * and recordShareResult sets the channel codes. The instance is also the PlatformActionListener
 * for each share. onComplete, onCancel and onError only build Messages and post them through
 * UIHandler, and handleMessage then shows toasts, adds points, records analytics and notifies a
 * WebView page. Static helpers build share URLs per content type, share a WeChat mini-program
 * card, and confirm before the user leaves for another app or mini program.
 */
package share;

import app.webview.EventMessages;
import app.webview.FileSaver;
import app.webview.RequestParams;
import app.webview.ShareAnalytics;
import app.webview.StatisticsHelper;
import app.webview.ApiEnv;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ThemeData;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.bean.Column;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.AnalyticsReporter;
import com.galvovex.sbxiangxinews.util.AppUtils;
import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;
import com.galvovex.sbxiangxinews.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.sbxiangxinews.widget.materialdialogs.MaterialDialog;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import toast.ToastUtils;

import app.data.ArticleOperationApi;

import core.ApiCallback;

import cache.CacheManager;

import org.greenrobot.eventbus.EventBus;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Acts as the ShareSDK listener and as the Handler.Callback for UIHandler. The SDK callbacks never
 * touch the UI directly; they post a Message with this instance as callback, and handleMessage
 * does the toasts, notifications and WebView calls.
 */
public class ShareHelper implements PlatformActionListener, Handler.Callback {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ShareHelper instance;
    /**
     * Comes from the first getInstance call and is kept for the life of the singleton; contexts
     * passed to later getInstance calls are ignored.
     */
    private Context context;

    /**
     * Filled from the sourceType argument of setShareInfo and passed to
     * ShareAnalytics.recordShare.
     */
    public String analyticsId;


    /**
     * integralTag, newsId and shareType are sent with every addIntegral call; a shareType of "11"
     * is skipped by the success path in handleMessage.
     */
    public String integralTag;
    public String newsId;
    public String shareType;
    /**
     * Written together by setCallbackInfo.
     */
    private boolean flagEnabled = false;
    private String extraParam = "";


    /**
     * When non-null, handleMessage reports each share result to the loaded page by calling its
     * xkyShareNotify JavaScript function.
     */
    private WebView webView;
    /**
     * Channel code sent with addIntegral. updateShareChannel and recordShareResult map channels
     * the same way: WeChat friend 1, Moments 2, QQ 3, QZone 4, Weibo 5, SMS 6, email 7.
     * recordShareResult also maps Facebook to 9.
     */
    public String channelCode;
    /**
     * Channel code passed to the web page through buildShareNotifyParam. Its numbering differs
     * from channelCode: WeChat friend is "2" here but "1" in channelCode.
     */
    private String callbackParam;

    /**
     * Shows a non-cancelable confirmation before launching another installed app. userid is used
     * as the package name, and appName appears only in the message texts.
     */
    public static void showOpenAppDialog(final Context context, final String userid, final String appName) {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.goto_mini_appview, false).cancelable(false).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).build();
        // If the layout yields no custom view, no listeners are attached and the dialog is never
        // shown.
        View customerView = materialDialog.getCustomView();
        if (customerView != null) {
            TextView titleView = (TextView) customerView.findViewById(R.id.mini_app_view_title);
            titleView.setText("温馨提示");
            titleView.getPaint().setFakeBoldText(true);
            ((TextView) customerView.findViewById(R.id.mini_app_view_message)).setText("即将离开晨光新闻\n打开" + appName);
            final TextView positiveButton = (TextView) customerView.findViewById(R.id.mini_app_view_positive_button);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The installed check reports through a callback, and the dialog is dismissed
                    // just after the check starts, before the callback runs.
                    AppUtils.checkAppInstalled(context, userid, new ShareSDKCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean isInstalled) {
                            if (!isInstalled) {
                                ToastUtils.show("未安装" + appName + "，或未同意隐私政策");
                                // Reached when the app was not found. If privacy consent is still
                                // missing and the context is a BaseActivity, the privacy dialog is
                                // shown, because the check may have failed only for lack of
                                // consent.
                                if (!ReaderApplication.getInstace().isAgreePrivacy) {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).showPrivacyDialog();
                                        ((BaseActivity) context).setOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                                            @Override
                                            public void onPrivacyResult(boolean isAgreen) {
                                                ((BaseActivity) context).materialPrivacyDialog = null;
                                                if (isAgreen) {
                                                    ((BaseActivity) context).initSDKMethod();
                                                    ((BaseActivity) context).checkReadPhoneStatusPermissions();
                                                    // Replays the whole positive-button handler, so the
                                                    // installed check runs again now that the SDKs are
                                                    // initialised and permissions are requested.
                                                    positiveButton.performClick();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                PackageManager packageManager = context.getPackageManager();
                                // Launches the package's default launcher entry, looked up by the
                                // same id that the install check used.
                                Intent intent = packageManager.getLaunchIntentForPackage(userid);
                                context.startActivity(intent);
                            }
                        }
                    });
                    materialDialog.dismiss();
                }
            });
            ((TextView) customerView.findViewById(R.id.mini_app_view_negative_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.cancel();
                }
            });
            materialDialog.show();
        }
    }

    /**
     * Double-checked locking: the unsynchronised null check keeps later calls cheap, and the
     * second check inside the lock stops two threads from each building an instance.
     */
    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper(context);
                }
            }
        }
        return instance;
    }

    private ShareHelper() {
    }

    /**
     * Stores the context and sets up ShareSDK once, since it runs only when the singleton is first
     * created.
     */
    private ShareHelper(Context context) {
        this.context = context;
        initShareSdk();
    }

    /**
     * MobSDK is initialised with the application context only after privacy consent. Without
     * consent the platform lookups below still run, but MobSDK has not been initialised here.
     */
    private void initShareSdk() {
        if (ReaderApplication.getInstace().isAgreePrivacy)
            MobSDK.init(context.getApplicationContext());
        //获取可以分享的平台
        final Platform[][] platforms = new Platform[1][];
        // The one-element array lets the anonymous Thread assign the platform list, because locals
        // captured by an inner class must be effectively final. The fetch runs off the calling
        // thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                platforms[0] = ShareSDK.getPlatformList();
            }
        };
        thread.start();
        // Passes false to SSOSetting on the Sina Weibo platform; a null platform is skipped.
        Platform sinaPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sinaPlatform != null) {
            sinaPlatform.SSOSetting(false);
        }
    }

    /**
     * Chooses a URL template by the shareType string, and any type not listed falls to the
     * news_detail form. For example, shareType "6" with newsId "42" gives the server base +
     * "/live_detail?newsid=42_xxtjb". itemName falls back to newsId when blank and is used only by
     * type "20".
     */
    public static String buildShareUrl(String shareType, String newsId, String subId, String itemName, String alias) {
        if (StringUtils.isBlank(itemName)) {
            itemName = newsId;
        }
        // Removes the "api/" segment so the H5 base ends in a slash and the paths below can be
        // appended directly.
        String clientJxwURL = "https://h5.newsapp.example/api/".replace("api/", "");
        String shareUrl;
        if ("6".equals(shareType)) {//直播
            shareUrl = ServerConfig.getInstance().getBaseUrl() + "/live_detail?newsid=" + newsId + "_xxtjb";
        } else if ("2".equals(shareType)) {//稿件
            // Types "2" and "21" go through the singleton's getNewsDetailUrl, so getInstance must
            // have run first. newsId must be numeric here, or Integer.valueOf and parseInt throw
            // NumberFormatException.
            shareUrl = ShareHelper.instance.getNewsDetailUrl(Integer.valueOf(newsId));
        } else if ("3".equals(shareType)) {//专栏
            // Appends the detail column style from the loaded configuration, so configBean and its
            // DetailsSetting must already be loaded.
            shareUrl = ServerConfig.getInstance().getBaseUrl() + "/special_detail?newsid=" + newsId + "_xxtjb&columnStyle=" + ReaderApplication.getInstace().configBean.DetailsSetting.selectStyle;
        } else if ("4".equals(shareType)) {
            shareUrl = ServerConfig.getInstance().getBaseUrl() + "/link_detail?newsid=" + newsId + "_xxtjb";
        } else if ("20".equals(shareType)) {
            // Worked example: a blank itemName with newsId "7" gives the H5 base +
            // "activeInfo/7_xxtjb.html?newsid=7".
            shareUrl = clientJxwURL + "activeInfo/" + itemName + "_xxtjb.html?newsid=" + newsId;
        } else if ("21".equals(shareType)) {
            shareUrl = ShareHelper.instance.getNewsDetailUrl(Integer.parseInt(newsId));
        } else if ("16".equals(shareType)) {//时政要闻
            // uid and deviceID come from the common request parameters. The theme colour loses its
            // first character, so "#D32F2F" becomes "D32F2F". themeDark is 1 in dark mode and 0
            // otherwise.
            String uid = RequestParams.getCommonParams().get("uid");
            HashMap requestParam = RequestParams.getCommonParams();
            shareUrl = clientJxwURL + "politicsDetail/" + newsId + "_xxtjb.html" +
                    "?deviceID=" + requestParam.get("deviceID") + "&thirdType=1,1"
                    + "&themeColor=" + ReaderApplication.getInstace().configresponse.theme.themeColor.substring(1,
                    ReaderApplication.getInstace().configresponse.theme.themeColor.length())
                    + "&themeGray=" + ReaderApplication.getInstace().configresponse.theme.themeGray
                    + "&themeDark=" + (ReaderApplication.getInstace().isDarkMode ? 1 : 0) + "&uid=" + uid;
        } else if ("22".equals(shareType)) {
            // The ratio is 1 when the three-image list ratio setting contains "1.3" and 2
            // otherwise. With newsId "5" and alias "a" this gives "audioInfo/5_a_1_xxtjb.html".
            int ratio = (ReaderApplication.getInstace().configBean.NewsListSetting.listThreeArticalImageShowNormalRatio.indexOf("1.3") != -1) ? 1 : 2;
            shareUrl = clientJxwURL + "audioInfo/" + newsId + "_" + alias + "_" + ratio + "_xxtjb.html";
        } else {//稿件
            // Also taken when shareType is null, since the equals calls are made on the literals.
            shareUrl = ServerConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId + "_xxtjb";
        }
        return shareUrl;
    }


    /**
     * Same confirmation layout as showOpenAppDialog, but the positive button opens a WeChat mini
     * program. userid is its original id and path is the page inside it.
     */
    public static void showMiniProgramDialog(final Activity activity, final Context context, final String title, final String userid, final String path) {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context).customView(R.layout.goto_mini_appview, false)
                .cancelable(false)
                .typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).build();
        View customerView = materialDialog.getCustomView();
        if (customerView != null) {
            TextView titleView = (TextView) customerView.findViewById(R.id.mini_app_view_title);
            titleView.setText("温馨提示");
            titleView.getPaint().setFakeBoldText(true);
            ((TextView) customerView.findViewById(R.id.mini_app_view_message)).setText("即将离开晨光新闻\n打开" + title);
            ((TextView) customerView.findViewById(R.id.mini_app_view_positive_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from creating the WeChat API or sending the request is
                    // reported as WeChat not being installed. The dialog is dismissed on both
                    // paths.
                    try {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, ReaderApplication.getInstace().configBean.thirdParam.wechat.appId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = userid; // 填小程序原始id
                        req.path = path;                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        // Requests the release build of the mini program.
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("尚未安装微信，请安装微信");
                    }
                    materialDialog.dismiss();
                }
            });
            ((TextView) customerView.findViewById(R.id.mini_app_view_negative_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.cancel();

                }
            });
            materialDialog.show();
        }
    }

    /**
     * Shares a mini-program card to WeChat friends. Unlike shareContent, it reports the outcome as
     * an EventBus ShareResultEvent from a per-call listener and does not go through handleMessage.
     * userId goes to setWxUserName and gh_id to setWxPath.
     */
    public static void shareWithMiniProgram(final Context context, final String userId, final String gh_id, String miniProgramUrl, String miniProgramImagePath, String shareUrl, Bitmap shareBitmap, String shareContent, final String shareTitle, final Column column, final String analyticsId) {
        // An empty text is replaced by the two share_left_text and share_right_text resources
        // wrapped around the app name.
        if (StringUtils.isEmpty(shareContent)) {
            shareContent = context.getResources().getString(R.string.share_left_text) + "晨光新闻" + context.getResources().getString(R.string.share_right_text);
        }
        // When the mini-program switch is off, nothing is shared and a failure event with an empty
        // message is posted at once.
        if (ReaderApplication.getInstace().configBean.ShareSetting.isShowWxMinProgram) {
            try {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setUrl(shareUrl);
                // Image precedence: an in-memory bitmap first, then miniProgramUrl, then the local
                // miniProgramImagePath.
                if (shareBitmap != null) {
                    sp.setImageData(shareBitmap);
                } else if (!StringUtils.isEmpty(miniProgramUrl)) {
                    sp.setImageUrl(miniProgramUrl);
                } else {
                    sp.setImagePath(miniProgramImagePath);
                }
            /*配置小程序参数*/
                sp.setWxMiniProgramType(0);
                sp.setWxPath(gh_id);
                sp.setWxUserName(userId);
                sp.setWxWithShareTicket(true);
                sp.setShareType(11);

                // If ShareSDK returns no WeChat platform, nothing is shared and no
                // ShareResultEvent is posted, so listeners wait with no answer.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat != null) {
                    // A fresh anonymous listener replaces any listener already set on the WeChat
                    // platform. It does not touch the singleton's share fields.
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                            // Maps the platform name to a label for the analytics report with
                            // status -1. An unknown name sends no report, but the success event is
                            // still posted.
                            if (platform != null) {
                                if (ShortMessage.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "短信", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (Email.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "邮箱", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (Wechat.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "微信", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (WechatMoments.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "微信朋友圈", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (QQ.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "QQ", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (QZone.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "QQ空间", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "新浪微博", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);
                                } else if (Facebook.NAME.equals(platform.getName())) {
                                    AnalyticsReporter.getInstance().reportShare(-1, "Facebook", analyticsId + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareUrl);

                                }

                            }
                            Logger.info("ShareSDK", "onComplete ----> 分享成功");
                            EventBus.getDefault().post(new EventMessages.ShareResultEvent(true, context.getString(R.string.share_success)));
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Logs the failure twice, once with the stack-trace array's toString
                            // and once with the message, then posts a failure event carrying the
                            // share_error text.
                            Logger.info("ShareSDK", "onError ----> 分享失败" + throwable.getStackTrace().toString());
                            Logger.info("ShareSDK", "onError ----> 分享失败" + throwable.getMessage());
                            EventBus.getDefault().post(new EventMessages.ShareResultEvent(false, context.getString(R.string.share_error)));

                            throwable.getMessage();
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            // A cancel is posted as a failure event carrying the share_cancel
                            // text, so subscribers tell cancel from error only by the message.
                            Logger.info("ShareSDK", "onCancel ----> 分享取消");

                            EventBus.getDefault().post(new EventMessages.ShareResultEvent(false, context.getString(R.string.share_cancel)));

                        }
                    });
                    wechat.share(sp);
                }

            } catch (Exception e) {
                // Any exception while building or sending the share is reported as WeChat not
                // installed, and a failure event with an empty message is posted.
                e.printStackTrace();
                ToastUtils.show("尚未安装微信，请安装微信");
                EventBus.getDefault().post(new EventMessages.ShareResultEvent(false, ""));
            }
        } else {
            EventBus.getDefault().post(new EventMessages.ShareResultEvent(false, ""));
        }
    }

    /**
     * Keeps a single status-bar notification by cancelling and re-posting under one fixed id. When
     * cancelTime is positive, it schedules a what=3 Message carrying the manager and id, and
     * handleMessage case 3 then cancels it. For example, 2000 removes it after about two seconds.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            Context appContext = context.getApplicationContext();
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(165191050);
            Notification n = new Notification(R.drawable.icon, text, System.currentTimeMillis());
            // FLAG_AUTO_CANCEL removes the notification when the user taps it, which also covers
            // the case where no delayed removal is scheduled.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(165191050, n);

            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = nm;
                msg.arg1 = 165191050;
                // The delayed removal is scheduled only after privacy consent; otherwise the
                // notification stays until it is tapped.
                if (ReaderApplication.getInstace().isAgreePrivacy)
                    UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception ignore) {
            // Exceptions are printed and swallowed, so a notification failure never interrupts the
            // share flow.
            ignore.printStackTrace();
        }
    }

    /**
     * Opens the composed share dialog for an image share. It returns without showing anything when
     * id or picUrl is empty.
     */
    public static void showShareAlertDialog(Activity activity,
                                            String id, String picUrl,
                                            String url, String text,
                                            int isCanSave, String refreshMethod,
                                            String site) {
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(picUrl)) {
            return;
        }

        // text + "" turns a null text into the string "null" before it is passed as both dialog
        // texts.
        NewShareAlertDialogRecyclerview composeShareDialog = new NewShareAlertDialogRecyclerview(activity, id, isCanSave,
                site, url, "9", "-1", refreshMethod, picUrl, text + "", text + "",
                null, null);
        // The dialog is configured with setActivity, then built by initDialog, and only then
        // shown.
        composeShareDialog.setActivity(activity, false, 10);
        composeShareDialog.initDialog();
        composeShareDialog.show();
    }

    /**
     * Reads the cached "login" entry and parses it into an Account. It returns null when the entry
     * is missing or only whitespace.
     */
    public Account getAccount() {
        String accountStr = CacheManager.getInstance(ReaderApplication.applicationContext).get("login");
        Logger.d("ShareAndBusnessUtils", "ShareAndBusnessUtils-getAccountInfo-" + accountStr);
        if (accountStr == null || accountStr.trim().equals(""))
            return null;
        return Account.objectFromData(accountStr);
    }

    /**
     * Returns null when a url or path is supplied, unless the configuration forces the app icon.
     * Otherwise it writes the icon as a PNG to a fixed file under FileSaver.rootPath and returns
     * that path. The path is returned even when writing failed with an IOException.
     */
    public String saveShareIcon(Context context, String url, String path) {
        Bitmap bitmap;
        if ((!TextUtils.isEmpty(url) || !TextUtils.isEmpty(path)) && !(ReaderApplication.getInstace().configBean.ShareSetting.isShareImageOnlyAppIcon.toUpperCase().equals("YES")))
            return null;

        String fileName = "share_icon.png";
        String destDir = FileSaver.rootPath + "/share_image/";

        // The mkdirs result is ignored, and the call is harmless when the directory already
        // exists.
        new File(destDir).mkdirs();
        File file = new File(destDir + fileName);
        //检查文件是否存在
        if (!file.exists()) {
            try {
                file.createNewFile();
                // Starts from the app icon and switches to the new share icon when
                // isShareImageUseNewShareIcon is set.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_share_icon);
                }


                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.delete();
                file.createNewFile();
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_share_icon);
                }


                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destDir + fileName;
    }

    /**
     * Worked example: newsId 12 gives the server base + "/news_detail?newsid=12_xxtjb", which is
     * also logged.
     */
    public String getNewsDetailUrl(int newsId) {//稿件分享链接
        String shareUrl = ServerConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId
                + "_xxtjb";
        Logger.verbose("shareUrl", "url: " + shareUrl);
        return shareUrl;
    }

    /**
     * Builds the same URL as getNewsDetailUrl.
     */
    public String getNewsDetailUrlWithContext(int newsId, Context context) {
        String shareUrl = ServerConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId
                + "_xxtjb";
        Logger.verbose("shareUrl", "url: " + shareUrl);
        return shareUrl;
    }

    /**
     * Example: newsId 12 and subColumnId 3 give base + "/detailsvd/12_3_xxtjb.html?relPicRatio=…". With
     * columnId -1 it gives "…/news_detail?newsid=12_xxtjb&relPicRatio=…". The separator depends on
     * whether a "?" is already there.
     */
    public String getShareUrl(int newsId, Context context, int columnId, int subColumnId) {//稿件分享链接
        String shareUrl = "";
        if (columnId == -1) {
            shareUrl = ServerConfig.getInstance().getBaseUrl() + "/news_detail?newsid=" + newsId
                    + "_xxtjb";
        } else {
            shareUrl = ServerConfig.getInstance().getBaseUrl() + "/detailsvd/" + newsId + "_"
                    + subColumnId
                    + "_xxtjb.html";

        }
        shareUrl = shareUrl + (shareUrl.contains("?") ? "&" : "?")
                + "relPicRatio=" + StringUtils.getRelPicRatio();
        Logger.verbose("shareUrl", "url: " + shareUrl);
        return shareUrl;
    }

    /**
     * Handles three message kinds. what 1 toasts a result text and follows up on share success.
     * what 2 turns an authorisation outcome (arg1 1, 2 or 3) into a notification. what 3 removes
     * the notification scheduled by showNotification. Each path returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Without a context no resource strings can be read, so the message is dropped.
        if (context == null) {
            return false;
        }
        int what = msg.what;
        switch (what) {
            case 1: {
                // 提示分享结果
                String text = String.valueOf(msg.obj);
                ToastUtils.show(text);
                if (context.getString(R.string.share_success).equals(text)) {
                    try {
                        // Under integral scene 1, points and share analytics are recorded only
                        // here, after success is confirmed. Type "11" gets analytics but no
                        // points. Any exception in these calls is swallowed so the WebView
                        // callback below still runs.
                        if (!"11".equals(shareType) && ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 1) {
                            ArticleOperationApi.getInstance().addIntegral(newsId, integralTag, shareType, channelCode, null);//分享成功之后添加积分
                        }
                        if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 1) {
                            ShareAnalytics.getInstance().recordShare(shareTitle, analyticsId, newsId, channelName, channelType, shareLink);
                        }
                    } catch (Exception e) {
                    }
                }
                // Reports 1 for success, 0 for error and -1 for cancel to the page, together with
                // shareLink and callbackParam. The headers come from ApiEnv for the page's current
                // URL.
                if (webView != null) {
                    if (context.getString(R.string.share_success).equals(text)) {
                        String param = StringUtils.buildShareNotifyParam(1, shareLink, callbackParam);
                        webView.loadUrl("javascript: xkyShareNotify('" + param + "')", ApiEnv.getHeaders(webView.getUrl()));
                    } else if (context.getString(R.string.share_error).equals(text)) {
                        String param = StringUtils.buildShareNotifyParam(0, shareLink, callbackParam);
                        webView.loadUrl("javascript: xkyShareNotify('" + param + "')", ApiEnv.getHeaders(webView.getUrl()));
                    } else if (context.getString(R.string.share_cancel).equals(text)) {
                        String param = StringUtils.buildShareNotifyParam(-1, shareLink, callbackParam);
                        webView.loadUrl("javascript: xkyShareNotify('" + param + "')", ApiEnv.getHeaders(webView.getUrl()));
                    }
                }
                // Cleared after every what=1 message, including authorisation results, so each
                // share must set a new link through shareContent.
                shareLink = null;
            }
            break;
            // Posted by the default branches of the SDK callbacks: arg1 1 is success, 2 is failure
            // and 3 is cancel. Each case shows a notification that is removed after 2000 ms.
            case 2: { // 授权结果通知
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        showNotification(2000, context.getString(R.string.auth_success));
                    }
                    break;
                    case 2: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();

                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, "WechatClientNotExistException or WechatTimelineNotSupportedException");

                        } else if ("GooglePlusClientNotExistException".equals(expName)) {
                            showNotification(2000, "GooglePlusClientNotExistException");

                        } else if ("QQClientNotExistException".equals(expName)) {
                            showNotification(2000, "QQClientNotExistException");
                        } else {
                            showNotification(2000, context.getString(R.string.auth_error));
                        }
                    }
                    break;
                    case 3: {//取消的时候
                        showNotification(2000, context.getString(R.string.auth_cancle));//登录授权时取消
                    }
                    break;
                }
            }
            break;
            // Posted by showNotification; obj carries the NotificationManager and arg1 the
            // notification id.
            case 3: { // 移除通知栏
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }

    /**
     * Maps a channel label to channelCode; an unknown label keeps the previous code. Under
     * integral scene 0, points are added here at once with the current newsId, integralTag and
     * shareType.
     */
    public void updateShareChannel(String platformName) {

        if ("QQ空间".equals(platformName)) {
            channelCode = "4";
        } else if ("QQ".equals(platformName)) {
            channelCode = "3";
        } else if ("短信".equals(platformName)) {
            channelCode = "6";
        } else if ("邮件".equals(platformName)) {
            channelCode = "7";
        } else if ("微信朋友圈".equals(platformName)) {
            channelCode = "2";
        } else if ("微信好友".equals(platformName)) {
            channelCode = "1";
        } else if ("新浪微博".equals(platformName)) {
            channelCode = "5";
        }


        if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 0) {
            //分享完成调用添加 分享稿件 积分
            ArticleOperationApi.getInstance().addIntegral(newsId, integralTag, shareType, channelCode, null);
        }
    }

    /**
     * Must run before a share, since newsId, integralTag and shareType feed addIntegral and newsId
     * feeds the statistics report. Note that sourceType is stored in analyticsId.
     */
    public void setShareInfo(String sourceType, String newsId, String integralTag, String shareType) {
        this.analyticsId = sourceType;
        this.newsId = newsId;
        this.integralTag = integralTag;
        this.shareType = shareType;
    }

    /**
     * Stores the flag and extra parameter together.
     */
    public void setCallbackInfo(boolean flag, String param) {
        flagEnabled = flag;
        extraParam = param;
    }

    /**
     * Sets channelType, channelCode, callbackParam and channelName for the given platform. It
     * reports to AnalyticsReporter only when conditionFlag is true. A null or unknown platform
     * changes nothing. Facebook does not set callbackParam, so the previous share's value is kept.
     * QQ and QZone share channelType 3 but differ in channelCode ("3" and "4").
     */
    public void recordShareResult(Platform mPlatform, boolean conditionFlag) {
        if (mPlatform != null) {
            if (ShortMessage.NAME.equals(mPlatform.getName())) {
                channelType = 5;
                channelCode = "6";
                callbackParam = "7";
                channelName = "other";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "短信", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);
                }
            } else if (Email.NAME.equals(mPlatform.getName())) {
                channelType = 5;
                channelCode = "7";
                callbackParam = "6";
                channelName = "other";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "邮箱", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);
                }
            } else if (Wechat.NAME.equals(mPlatform.getName())) {
                channelType = 1;
                channelCode = "1";
                callbackParam = "2";
                channelName = "wechat";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "微信", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);
                }
            } else if (WechatMoments.NAME.equals(mPlatform.getName())) {
                channelType = 2;
                channelCode = "2";
                callbackParam = "1";
                channelName = "moments";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "微信朋友圈", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);

                }
            } else if (QQ.NAME.equals(mPlatform.getName())) {
                channelType = 3;
                channelCode = "3";
                callbackParam = "5";
                channelName = "qq";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "QQ", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);
                }
            } else if (QZone.NAME.equals(mPlatform.getName())) {
                channelType = 3;
                channelCode = "4";
                callbackParam = "4";
                channelName = "qzone";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "QQ空间", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);

                }
            } else if (SinaWeibo.NAME.equals(mPlatform.getName())) {
                channelType = 4;
                channelCode = "5";
                callbackParam = "3";
                channelName = "weibo";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "新浪微博", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);

                }
            } else if (Facebook.NAME.equals(mPlatform.getName())) {
                channelType = 5;
                channelCode = "9";
                channelName = "other";
                if (conditionFlag) {
                    AnalyticsReporter.getInstance().reportShare(shareStatus, "Facebook", sourceName + "", column != null ? column.getColumnId() + "" : "", column != null ? column.getColumnName() : "", shareTitle, shareLink);

                }
            }

        }
    }

    /**
     * Share status sent with every AnalyticsReporter report from recordShareResult.
     */
    public int shareStatus = 0;
    /**
     * column and sourceName are stored by shareContent and read by recordShareResult for its
     * reports.
     */
    public Column column;
    public String sourceName;
    /**
     * channelType and channelName keep the last values set by recordShareResult and are passed to
     * ShareAnalytics.recordShare.
     */
    private int channelType = 1;
    private String channelName = "other";

    /**
     * A cancelled authorisation leaves msg.what at 0, which handleMessage ignores. A cancelled
     * share updates the channel fields without an analytics report and toasts share_cancel. Any
     * other action becomes a what=2 cancel notification.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Logger.d("onCancel", "onCancel:" + action);
        Message msg = new Message();
        switch (action) {
            case Platform.ACTION_AUTHORIZING: {
            }
            break;
            case Platform.ACTION_SHARE: {
                recordShareResult(platform, false);
                // 取消
                msg.what = 1;
                msg.obj = context.getString(R.string.share_cancel);
            }
            break;
            default: {
                msg.what = 2;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
            }
            break;
        }
        // A message is posted for every action, even when it will be ignored.
        UIHandler.sendMessage(msg, this);
    }

    /**
     * shareLink is set by shareContent and cleared by handleMessage after each result.
     * shareContent also holds the final text sent to QQ and QZone.
     */
    private String shareLink;
    private String shareContent;
    public String shareTitle;


    /**
     * A successful authorisation is toasted as auth_success. A successful share records the
     * channel with an analytics report and toasts share_success. Any other action becomes a what=2
     * success notification.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Logger.d("onCancel", "onComplete:" + action);
        Message msg = new Message();
        switch (action) {
            case Platform.ACTION_AUTHORIZING: {
                // 成功
                msg.what = 1;
                msg.obj = context.getString(R.string.auth_success);
            }
            break;
            case Platform.ACTION_SHARE: {
                recordShareResult(platform, true);
                // 成功
                msg.what = 1;
                msg.obj = context.getString(R.string.share_success);
                // The statistics report is sent only for a logged-in user whose account is cached.
                if (ApiCallback.isLogined) {
                    Account account = getAccount();
                    if (account != null) {
                        StatisticsHelper.getInstance().report("4", newsId + "");
                    }
                }

            }
            break;
            default: {
                msg.what = 2;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
            }
            break;
        }
        UIHandler.sendMessage(msg, this);
    }


    /**
     * A share error does not call recordShareResult, so the channel fields keep their previous
     * values. A failed share becomes a toast, and any other action passes the Throwable on for the
     * what=2 failure notification.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger.d("onCancel", "onError:" + action);
        Message msg = new Message();
        switch (action) {
            case Platform.ACTION_AUTHORIZING: {
                msg.what = 1;
                msg.obj = context.getString(R.string.auth_error);
            }
            break;
            case Platform.ACTION_SHARE: {
                msg.what = 1;
                String platformName = platform.getName();
                // A case-insensitive check, so both "Wechat" and "WechatMoments" get the install
                // hint; a blank name gets the generic message.
                if (!StringUtils.isBlank(platformName) && platformName.toLowerCase().contains("wechat")) {
                    msg.obj = "尚未安装微信，请安装微信";
                } else {
                    msg.obj = "分享失败，请确认是否已安装该应用";
                }
            }
            break;
            default: {
                msg.what = 2;
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = throwable;
            }
            break;
        }

        UIHandler.sendMessage(msg, this);
    }

    /**
     * 分享内容
     *
     * @param shareContent 分享文本内容
     * @param shareTitle   分享标题
     * @param shareImage   分享图片
     * @param logoUrl      分享LogoUrl
     * @param pushUrl      分享链接
     * @param platform     分享的社交平台
     */
    public void shareContent(String shareContent, String shareTitle,
                             String shareImage, String logoUrl, String pushUrl, Platform platform, String sourceName, Column column) {
        // shareContent, pushUrl and platform must be non-null, since they are dereferenced before
        // any null check. Content containing this marker is dropped and later replaced by the
        // configured summary or by spaces.
        if (shareContent.contains("》 新闻客户端")) {
            shareContent = "";
        }
        // With the app-share switch on "1": a prefix "[" and suffix "]" turn title "A" into "[A]".
        // showAbstractType "1" forces the configured summary, or three spaces when none is set;
        // otherwise the summary only fills blank content. A thumbnail replaces the image:
        // shareImage is cleared and logoUrl becomes the thumbnail.
        ConfigResponse.appShareBean appShare = ((ThemeData) ReaderApplication.applicationContext).configresponse.theme.appShare;
        if (appShare != null) {
            if ("1".equals(appShare.appShareSwitch)) {
                if (!StringUtils.isBlank(appShare.titlePrefix))
                    shareTitle = appShare.titlePrefix + shareTitle;
                if (!StringUtils.isBlank(appShare.titleSuffix))
                    shareTitle = shareTitle + appShare.titleSuffix;
                if ("1".equals(appShare.showAbstractType)) {
                    if (!StringUtils.isBlank(appShare.summary))
                        shareContent = appShare.summary;
                    else {
                        shareContent = "   ";//没有内容就传个空格
                    }
                } else if (StringUtils.isBlank(shareContent))
                    shareContent = appShare.summary;

                if (!StringUtils.isBlank(appShare.thumbnail)) {
                    shareImage = "";
                    logoUrl = appShare.thumbnail;
                }
            }
        }
        // Weibo gets the content inside the title, since its text below is built only from the
        // title and link.
        if (SinaWeibo.NAME.equals(platform.getName())) {
            shareTitle = shareTitle + " " + shareContent;
        }

        // Only app links marked "xxtjb", except subDetail pages, get relPicRatio.
        // "…/news_detail?newsid=12_xxtjb" becomes "…&relPicRatio=…"; a URL with no "?" gets
        // "?relPicRatio=…".
        if (pushUrl.contains("xxtjb") && !pushUrl.contains("subDetail?subID=")) {
            pushUrl = pushUrl + (pushUrl.contains("?") ? "&" : "?") + "relPicRatio=" + StringUtils.getRelPicRatio();
        }
        // Stored before the context check so the callbacks and handleMessage read this share's
        // data. The stored title is the full one, before the 100-character cut below.
        this.column = column;
        this.sourceName = sourceName;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = pushUrl;

        if (context == null) {
            return;
        }
        if (shareImage == null) {
            shareImage = "";
        }
        // Blank content is replaced by spaces in both the local copy and the field, so the text
        // passed to WeChat and QQ is never empty.
        if (StringUtils.isEmpty(shareContent)) {
            shareContent = "      ";//避免微信分享没有文字报错
            this.shareContent = "      ";//保存分享的文本内容
        }


        // A share needs a non-empty title that is not the literal text "null"; otherwise only a
        // toast is shown.
        if (!TextUtils.isEmpty(shareTitle) && !shareTitle.equalsIgnoreCase("null")) {

            // For example, a 130-character title keeps its first 100 characters. For Weibo the cut
            // applies after the content has been appended.
            int length100 = 100;//长度，截取前100字
            if (shareTitle.length() > length100) {
                shareTitle = shareTitle.substring(0, length100);
            }

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // 没有图片时使用应用图标生成本地分享图片
            if (TextUtils.isEmpty(shareImage) && TextUtils.isEmpty(logoUrl) || ReaderApplication.getInstace().configBean.ShareSetting.isShareImageOnlyAppIcon.toUpperCase().equals("YES")) {
                String path, fileName;
                Bitmap bitmap;
                fileName = "share_icon.png";
                String destDir = FileSaver.rootPath + "/share_image/";
                // The path is set before writing, so setImagePath receives it even if writing the
                // icon fails.
                path = destDir + fileName;

                new File(destDir).mkdirs();
                File file = new File(destDir + fileName);
                //检查文件是否存在
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                        if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_share_icon);
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        path = destDir + fileName;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The old file is deleted and rewritten each time, matching saveShareIcon,
                        // so icon setting changes take effect.
                        file.delete();
                        file.createNewFile();

                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                        if (ReaderApplication.getInstace().configBean.ShareSetting.isShareImageUseNewShareIcon) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_share_icon);
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        path = destDir + fileName;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                sp.setImagePath(path);
            }

            // QZone gets a title link and a site link to the server base, plus the remote logo
            // when one is given. A local image path set above stays in place.
            if (QZone.NAME.equals(platform.getName())) {
                if (StringUtils.isEmpty(shareContent)) {
                    sp.setText(shareTitle);
                } else {
                    sp.setTitle(shareTitle);
                    sp.setText(this.shareContent);// 手机QQ空间
                }
                sp.setTitleUrl(pushUrl);
                sp.setSite("晨光新闻");
                sp.setSiteUrl(ServerConfig.getInstance().getBaseUrl());
                if (!TextUtils.isEmpty(logoUrl)) {
                    sp.setImageUrl(logoUrl);
                }
            }
            String platformName = platform.getName();
            // QQ uses the stored content field, which by this point matches the local content.
            if (QQ.NAME.equals(platformName)) {
                sp.setTitle(shareTitle);
                sp.setText(this.shareContent);
                sp.setTitleUrl(pushUrl);
                if (!TextUtils.isEmpty(logoUrl)) {
                    sp.setImageUrl(logoUrl);
                }
            }
            // Weibo text is the title, which already includes the content, followed by the link.
            if (SinaWeibo.NAME.equals(platformName)) {
                sp.setText(shareTitle + " " + pushUrl);
                if (!TextUtils.isEmpty(logoUrl)) {
                    sp.setImageUrl(logoUrl);
                }
            }
            // Email and SMS send the link as the text and clear the remote image URL. Any local
            // image path set above is left unchanged.
            if (Email.NAME.equals(platformName)) {
                sp.setText(pushUrl);
                sp.setImageUrl(null);
            }
            if (ShortMessage.NAME.equals(platformName)) {
                sp.setTitle(shareTitle);
                sp.setText(pushUrl);
                sp.setImageUrl(null);
            }
            if (Wechat.NAME.equals(platformName)) {
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                if (!TextUtils.isEmpty(logoUrl)) {
                    sp.setImageUrl(logoUrl);
                }
            }
            if (WechatMoments.NAME.equals(platformName)) {
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                if (!TextUtils.isEmpty(logoUrl)) {
                    sp.setImageUrl(logoUrl);
                }
            }

            // Both WeChat targets are sent as web pages that open pushUrl.
            if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(pushUrl);
            }

            // Results come back to onComplete, onCancel or onError on this instance and then reach
            // handleMessage.
            platform.setPlatformActionListener(this);
            platform.share(sp);

            // Under integral scene 0, the channel and analytics are recorded right after share()
            // returns, before the outcome is known. Scene 1 records them in handleMessage instead.
            if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 0) {
                recordShareResult(platform, true);
                ShareAnalytics.getInstance().recordShare(shareTitle, analyticsId, newsId, channelName, channelType, shareLink);
            }
        } else {
            ToastUtils.show(ReaderApplication.getInstace().getResources().getString(R.string.share_title_no));
        }
    }


    /**
     * 分享图片
     *
     * @param shareImage 图片地址
     * @param logoUrl    本地图片路径
     * @param platform   分享的社交平台
     */
    public void shareImage(String shareImage, String logoUrl, Platform platform) {
        // Returns silently when neither source is given; otherwise a remote shareImage URL wins
        // over the local logoUrl path.
        if (StringUtils.isEmpty(shareImage) && StringUtils.isEmpty(logoUrl)) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);

        if (!StringUtils.isEmpty(shareImage)) {
            sp.setImageUrl(shareImage);
        } else {
            sp.setImagePath(logoUrl);
        }
        // Results go through this instance's callbacks. Under scene 0, the analytics reuse the
        // title and link stored by the last shareContent call.
        platform.setPlatformActionListener(this);
        platform.share(sp);
        if (ReaderApplication.getInstace().configBean.ShareSetting.share_integral_scene == 0) {
            recordShareResult(platform, true);
            ShareAnalytics.getInstance().recordShare(shareTitle, analyticsId, newsId, channelName, channelType, shareLink);
        }
    }
}

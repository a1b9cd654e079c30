/*
 * Drives a user center screen: a header with the signed-in user's name, avatar and score, a menu
 * list built from app config, a row of shortcut buttons and a set of third-party login icons.
 * initViews builds the menu from config strings, attaches the header, registers with EventBus and
 * wires every click. refreshUserScore then paints the header and asks the server for base info,
 * which returns as a sticky JiFenMessage; getUserJiFenScore applies that message to the cached
 * account and saves it. A third-party login goes from onClick to authorizePlatform, then to the
 * platform callbacks onComplete, onCancel or onError, then to handleAuthResult, which hands the
 * parameters to ThirdPartyLoginPresenter; the presenter's answer arrives in loginComplete. The
 * per-platform login flags and the loading dialog are shared by all these steps, and they are
 * cleared on cancel, error, logout or a login with no account.
 */
package com.galvovex.sbxiangxinews.home.ui

import adapter.HomeLeftAdapter
import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import click.ClickThrottle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvovex.sbxiangxinews.R
import com.galvovex.sbxiangxinews.ReaderApplication
import com.galvovex.sbxiangxinews.baoliao.ui.BaoLiaoActivity
import com.galvovex.sbxiangxinews.base.BaseActivity
import com.galvovex.sbxiangxinews.base.BaseFragment
import com.galvovex.sbxiangxinews.bean.Column
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity
import com.galvovex.sbxiangxinews.memberCenter.beans.Account
import com.galvovex.sbxiangxinews.memberCenter.beans.AccountBaseInfo
import com.galvovex.sbxiangxinews.memberCenter.ui.AboutActivity
import com.galvovex.sbxiangxinews.memberCenter.ui.MyMemberCenterActivity
import com.galvovex.sbxiangxinews.memberCenter.ui.SettingActivity
import com.galvovex.sbxiangxinews.quanerioPlus.ui.QuaneRioColumnActivity
import com.galvovex.sbxiangxinews.search.ui.SearchNewsActivity
import com.galvovex.sbxiangxinews.userCenter.UserCenterActivity
import com.galvovex.sbxiangxinews.util.AppUtils
import com.galvovex.sbxiangxinews.util.CityUtils
import com.galvovex.sbxiangxinews.util.DensityUtils
import com.galvovex.sbxiangxinews.util.StringUtils
import com.galvovex.sbxiangxinews.widget.materialdialogs.MaterialDialog
import com.galvovex.sbxiangxinews.subscribe.ui.MySubActivityK
import com.galvovex.sbxiangxinews.topicPlus.ui.MyTopicPlusHomeActivity
import com.google.gson.Gson
import app.net.RequestManager
import app.webview.ActivityNavigator
import app.webview.EventMessages
import app.webview.MapValueReader
import app.webview.StatisticsHelper
import app.webview.RequestParams
import views.LoginView
import callback.ResultCallback
import core.ApiCallback
import core.BaoLiaoPermissionHelper
import kotlinx.android.synthetic.main.fragment_user_center_jrnsh.*
import kotlinx.android.synthetic.main.view_user_header_jrnsh.*
import login.LoginActivityLauncher
import org.greenrobot.eventbus.ThreadMode
import paper.PagerOpener
import profile.BindPhoneNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import share.ServerConfig
import crypto.SignUtils
import logging.Logger
import theme.ThemeGrayHelper
import app.presenter.ThirdPartyLoginPresenter
import app.presenter.WxThirdAuth
import toast.ToastUtils
import upload.BaoLiaoUploadManager
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Acts as the LoginView that ThirdPartyLoginPresenter reports to, as the PlatformActionListener
 * for the social SDK's authorization callbacks, and as the click listener for the five header
 * login icons wired in initViews.
 */
class UserCenterFragment : BaseFragment(), LoginView, PlatformActionListener, View.OnClickListener {
    /**
     * Key passed to SignUtils.sign when openMyActivity builds its signed URL; nothing else in this
     * class reads it.
     */
    private var signKey: String = "YOUR_SIGN_KEY"
    private val logTag: String = "HomeUserCenterFragmentK"
    /**
     * Holds the most recent dialog from showLoadingDialog; dismissLoadingDialog only ever acts on
     * this reference.
     */
    private var loadingDialog: MaterialDialog? = null
    /**
     * Activity data taken from the last JiFenMessage that carried one; the activity menu entry
     * passes it as the "interaction" extra, and updateUserHeader sets it back to null when it
     * draws the logged-out header.
     */
    private var interactionEntity: AccountBaseInfo.InteractionEntity? = null
    private var haveUserInfoData: Boolean = false

    /**
     * Built in initViews over myTabItems; getUserJiFenScore and updateUserHeader push the
     * interaction data into it.
     */
    private var homeLeftAdapter: HomeLeftAdapter? = null
    private var homeTabItems = ArrayList<HomeTabItem>()//tab管理需要的数据
    /**
     * Only the entries whose show flag is set, kept in sorted order; this is the list the adapter
     * draws and that the item click listener indexes into.
     */
    private var myTabItems = ArrayList<HomeTabItem>()

    /**
     * One flag per platform, set in authorizePlatform; while a platform's flag is true a second
     * tap on its icon shows a waiting toast instead of starting another authorization.
     */
    private var isQQLogining = false
    private var isSinaLogining = false
    private var isWechatLogining = false
    private var isFacebookLogining = false
    /**
     * Gates onComplete: SDK results that arrive while this is false are ignored. authorizePlatform
     * sets it; cancel, error, logout and onDestroy clear it.
     */
    private var isLogining = false//用户正在登录
    private var sharePresenter: ThirdPartyLoginPresenter? = null//三方登录

    /**
     * These four codes are the first argument of the EventMessages posted on the bus by
     * onComplete, onCancel and onError, so other subscribers can tell authorization progress,
     * cancel, error and completion apart.
     */
    private val isLoginingId = 2//登录中
    private val isCancelId = 3//取消授权
    private val isErrorId = 4//授权异常
    private val isCompleteId = 5//授权完成
    private var headerView: View? = null
    /**
     * A field, not a local: onComplete only overwrites it when the platform text matches one of
     * its four names, so with no match the value from the previous login stays and is passed on to
     * handleAuthResult.
     */
    private var platformName: String = ""
    /**
     * When true the fragment is hosted from the left-side entry, and initViews hides top_view.
     */
    private var isFromUserCenterActivity: Boolean = false

    override fun readFragmentArguments(bundle: Bundle?) {
        // The arguments bundle is required here because it is asserted non-null; a missing
        // "fromLeftInto" key just reads as false.
        isFromUserCenterActivity = bundle!!.getBoolean("fromLeftInto", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_jrnsh
    }

    override fun initViews() {
        // Must run before the adapter is created below, because the adapter is given myTabItems,
        // which initTabItems fills; it also creates the login presenter that the login icons need.
        initTabItems()

        // The header is inflated with no parent and added as a non-selectable header, so the
        // list's positions are shifted by one: the first menu entry sits at position 1.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_user_header_jrnsh, null)
        user_center_mlv.addHeaderView(headerView, null, false)
        homeLeftAdapter = HomeLeftAdapter(myTabItems, mContext, false)
        user_center_mlv.adapter = homeLeftAdapter
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this@UserCenterFragment)

        // For a logged-in user whose account has a uType above zero, no mobile number, and a
        // config that requires a bound phone, this reopens the login screen in bind-phone mode;
        // any other logged-in user goes to BindPhoneNavigator, and a logged-out user goes to the
        // plain login screen.
        user_header_login_tv.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                if (ApiCallback.isLogined) {
                    if (account != null && account.getuType() > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {//如果是第三方登录并且没有绑定手机
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginActivityLauncher(mActivity, mContext, bundle, true)
                    } else {
                        BindPhoneNavigator().open(mContext)
                    }
                } else {
                    LoginActivityLauncher(activity, context, null)
                }
            }
        }

        // Same three-way choice as the login text above, also reading the account property.
        user_header_no_jifen_tv.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                if (ApiCallback.isLogined) {
                    if (account != null && account.getuType() > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {//如果是第三方登录并且没有绑定手机
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginActivityLauncher(mActivity, mContext, bundle, true)
                    } else {
                        BindPhoneNavigator().open(mContext)
                    }
                } else {
                    LoginActivityLauncher(activity, context, null)
                }
            }
        }

        // Same three-way choice as the login text, but the bind-phone test reads accountInfo
        // rather than account.
        user_header_name_tv.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                if (ApiCallback.isLogined) {
                    if (accountInfo != null && accountInfo.getuType() > 0 && StringUtils.isEmpty(accountInfo.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {//如果是第三方登录并且没有绑定手机
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginActivityLauncher(mActivity, mContext, bundle, true)
                    } else {
                        BindPhoneNavigator().open(mContext)
                    }
                } else {
                    LoginActivityLauncher(activity, context, null)
                }
            }
        }

        // Avatar taps follow the same flow as the name text, again testing accountInfo.
        user_header_url_iv.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                if (ApiCallback.isLogined) {
                    if (accountInfo != null && accountInfo.getuType() > 0 && StringUtils.isEmpty(accountInfo.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {//如果是第三方登录并且没有绑定手机
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginActivityLauncher(mActivity, mContext, bundle, true)
                    } else {
                        BindPhoneNavigator().open(mContext)
                    }
                } else {
                    LoginActivityLauncher(activity, context, null)
                }
            }
        }

        // Each shortcut gets a fresh Intent and Bundle, so no extras carry over from one tap to
        // the next.
        right_setting.setOnClickListener { openSettingsWith(Intent(), Bundle()) }
        top_sub.setOnClickListener { openSubscribe(it) }
        top_course.setOnClickListener { openMyCourse(it) }
        top_book.setOnClickListener { openMyBooks(it) }
        top_apply.setOnClickListener { openMyActivity(it) }
        top_collect.setOnClickListener { openMemberCenterFromTab(it) }
        store_collect_layout.setOnClickListener { openCollect(it) }
        store_order_layout.setOnClickListener { openOrder(it) }
        store_address_layout.setOnClickListener { openAddress(it) }
        my_comment_layout.setOnClickListener { openMyComment(it) }
        my_ask_layout.setOnClickListener { openMyAsk(it) }
        zxing_layout.setOnClickListener { openScan() }
        feedback_layout.setOnClickListener { openFeedback(it) }
        invite_layout.setOnClickListener { openInvite() }
        // A logged-in user with accountInfo opens the score page in HomeInviteCodeWebViewActivity;
        // the URL carries the uid as a query parameter along with the fixed sid, and the title is
        // "我的" followed by the configured score unit. Anyone else is sent to login with "isdetail"
        // set.
        user_header_jifen_iv.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                val intent = Intent()
                val bundle = Bundle()
                if (ApiCallback.isLogined && accountInfo != null) {
                    val uid = accountInfo.uid
                    bundle.putString("url", ServerConfig.getInstance().getHostUrl() + "/myScore?uid=" + uid + "&sid=demosite")
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString("columnName", "我的" + app.configBean.OverallSetting.scoreMallUnit)
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isdetail", true)
                    LoginActivityLauncher(activity, context, bundle)
                }
            }
        }

        // The score text opens the same score page as the score icon, with the same login
        // fallback.
        user_header_jifen_tv.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                val intent = Intent()
                val bundle = Bundle()
                if (ApiCallback.isLogined && accountInfo != null) {
                    val uid = accountInfo.uid
                    bundle.putString("url", ServerConfig.getInstance().getHostUrl() + "/myScore?uid=" + uid + "&sid=demosite")
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString("columnName", "我的" + app.configBean.OverallSetting.scoreMallUnit)
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isdetail", true)
                    LoginActivityLauncher(activity, context, bundle)
                }
            }
        }

        // Each of the four social login icons is shown or removed from layout by its own flag in
        // UserCenterSetting; the phone icon is always left visible.
        if (app.configBean.UserCenterSetting.isShowFacebook) {
            user_header_facebook_iv.visibility = View.VISIBLE
        } else {
            user_header_facebook_iv.visibility = View.GONE
        }

        if (app.configBean.UserCenterSetting.isShowQQLogin) {
            user_header_qq_iv.visibility = View.VISIBLE
        } else {
            user_header_qq_iv.visibility = View.GONE
        }

        if (app.configBean.UserCenterSetting.isShowWeiXinLogin) {
            user_header_wechat_iv.visibility = View.VISIBLE
        } else {
            user_header_wechat_iv.visibility = View.GONE
        }

        if (app.configBean.UserCenterSetting.isShowWeiBoLogin) {
            user_header_sina_iv.visibility = View.VISIBLE
        } else {
            user_header_sina_iv.visibility = View.GONE
        }

        // The fragment itself handles these five icons; onClick tells them apart by view id.
        user_header_facebook_iv.setOnClickListener(this)
        user_header_phone_iv.setOnClickListener(this)
        user_header_qq_iv.setOnClickListener(this)
        user_header_wechat_iv.setOnClickListener(this)
        user_header_sina_iv.setOnClickListener(this)

        // A themeGray value of 1 turns the five login icons grey; updateUserHeader and
        // getUserJiFenScore do the same for the avatar after each load.
        if (themeSettings.themeGray == 1) {
            ThemeGrayHelper.applyGray(user_header_phone_iv)
            ThemeGrayHelper.applyGray(user_header_qq_iv)
            ThemeGrayHelper.applyGray(user_header_wechat_iv)
            ThemeGrayHelper.applyGray(user_header_sina_iv)
            ThemeGrayHelper.applyGray(user_header_facebook_iv)
        }

        // top_view is tinted with the theme colour even when it is hidden for the left-entry case
        // below.
        top_view.setBackgroundColor(themeColor)
        if (isFromUserCenterActivity) {
            top_view.visibility = View.GONE
        }

        // The cast requires top_bg's background to be a GradientDrawable in the layout; any other
        // drawable type throws ClassCastException here.
        val background: Drawable = top_bg.background
        val drawable: GradientDrawable = background as GradientDrawable
        // mutate gives this view its own drawable state, so the colour, stroke and corner changes
        // below do not leak into other views that share the same drawable resource.
        drawable.mutate()
        drawable.setStroke(0, themeColor)
        drawable.setColor(themeColor)
        // A new FloatArray already holds zeros, so this loop and the four zero writes below leave
        // the top corners square.
        val array = FloatArray(8)
        for (i in 0 until array.size) {
            array[i] = 0f
        }
        // Corner radius of 10dp converted to pixels for the current screen.
        val radius = DensityUtils.dp2px(mContext, 10f).toFloat()
        array[0] = 0f
        array[1] = 0f
        array[2] = 0f
        array[3] = 0f
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so indices 4 to 7 round only the two bottom corners.
        array[4] = radius
        array[5] = radius
        array[6] = radius
        array[7] = radius
        drawable.setCornerRadii(array)

        // The store heading's icon and text follow the theme colour too.
        store_top_img_bg.setColorFilter(themeColor)
        store_top_tv.setTextColor(themeColor)

        // Position 0 is the header, so the tapped entry is myTabItems[position - 1]; a tap at
        // position 3 selects myTabItems[2]. The branches below compare the entry's display name
        // with the config names in order, and the first equal name picks the screen. An entry
        // whose name matches none of them does nothing.
        user_center_mlv?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val itemSelect = myTabItems[position - 1]
            val intent = Intent()
            val bundle = Bundle()
            if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen) {//积分
                // The score entry runs only the throttle check and opens nothing.
                ClickThrottle.isFastClick()
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName) {
                if (!ClickThrottle.isFastClick()) {
                    // The shop screen needs prior privacy consent; without it the host's privacy
                    // dialog appears, and agreeing only initialises the SDKs, so the user must tap
                    // the entry again.
                    if (app.isAgreePrivacy) {
                        intent.setClass(mContext, YouZanBasicActivity::class.java)
                        startActivity(intent)
                        (activity as BaseActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName)
                    } else {
                        if (mActivity is BaseActivity) {
                            (mActivity as BaseActivity).showPrivacyDialog()
                            (mActivity as BaseActivity).setOnPrivacyClickListener { isOk ->
                                (mActivity as BaseActivity).materialPrivacyDialog = null
                                if (isOk) {
                                    (mActivity as BaseActivity).initSDKMethod()
                                }
                            }
                        }
                    }
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active) {//活动
                if (!ClickThrottle.isFastClick()) {
                    intent.setClass(mContext, MyInteractionActivity::class.java)
                    // The activity screen gets the interaction data only if a JiFenMessage has
                    // supplied it; otherwise the extra is left out.
                    interactionEntity?.let {
                        intent.putExtra("interaction", it)
                    }
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment) {
                if (!ClickThrottle.isFastClick()) {
                    // The comment list (mctype 1) needs a logged-in user with accountInfo; the
                    // collection list below (mctype 4) opens for anyone.
                    if (ApiCallback.isLogined && accountInfo != null) {
                        intent.setClass(mContext, MyMemberCenterActivity::class.java)
                        bundle.putInt("mctype", 1)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity).AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
                    } else {
                        LoginActivityLauncher(activity, context, null)
                    }
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect) {
                if (!ClickThrottle.isFastClick()) {
                    intent.setClass(mContext, MyMemberCenterActivity::class.java)
                    bundle.putInt("mctype", 4)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search) {
                if (!ClickThrottle.isFastClick()) {
                    // Search opens with column id "0".
                    intent.putExtra("columnId", "0")
                    intent.setClass(mContext, SearchNewsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager) {//paper
                // The paper entry has no throttle check, so rapid taps can open it more than once.
                PagerOpener(mContext).open("1", null)
                (activity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager)
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao) {//baoliao
                // While an upload is running, the user gets a wait toast; otherwise the screen
                // opens only when the permission helper reports success in its callback.
                if (!BaoLiaoUploadManager.getInstance().isUploading()) {
                    if (!ClickThrottle.isFastClick()) {
                        BaoLiaoPermissionHelper.getInstance().checkPermission(mContext) { result ->
                            if (result) {
                                intent.setClass(mContext, BaoLiaoActivity::class.java)
                                intent.putExtra("isHomeLeft", true)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                (activity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao)
                            }
                        }
                    }
                } else {
                    ToastUtils.show(resources.getString(R.string.baoliao_uploading_waiting))
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting) {
                if (!ClickThrottle.isFastClick()) {
                    intent.setClass(mContext, SettingActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about) {
                if (!ClickThrottle.isFastClick()) {
                    intent.setClass(mContext, AboutActivity::class.java)
                    startActivity(intent)
                    (activity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan) {//二维码
                if (!ClickThrottle.isFastClick()) {
                    // The scanner opens only after the privacy and camera permission check reports
                    // success; the permission rationale text comes from R.string.camera_can.
                    ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(mActivity as BaseActivity, mContext.resources.getString(R.string.camera_can), { isRight ->
                        if (isRight) {
                            intent.setClass(mContext, ScanActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            (mActivity as BaseActivity).AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan)
                        }
                    }, Manifest.permission.CAMERA)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_yaoqing) {//邀请
                // Invite and block list open without the throttle check; openInvite works even for
                // a logged-out user.
                openInvite()
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block) {//屏蔽
                ActivityNavigator.openBlockList(mActivity)
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_political) {//问政
                if (!ClickThrottle.isFastClick()) {
                    startActivity(Intent(mContext, HomePoliticalActivity::class.java))
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_quanerio) {//问吧
                if (!ClickThrottle.isFastClick()) {
                    startActivity(Intent(mContext, QuaneRioColumnActivity::class.java))
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_contribute) {//投稿
                if (!ClickThrottle.isFastClick()) {
                    // Contributing requires login, while the circle and WeChat-activity choosers
                    // below open for anyone.
                    if (ApiCallback.isLogined && accountInfo != null) {
                        ActivityNavigator.chooseCreation(mActivity)
                    } else {
                        LoginActivityLauncher(activity, context, null)
                    }
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_social) {//圈子
                if (!ClickThrottle.isFastClick()) {
                    ActivityNavigator.chooseCircle(mActivity)
                }
            } else if (itemSelect.getName() == ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wx_activity) {//微信活动
                if (!ClickThrottle.isFastClick()) {
                    ActivityNavigator.chooseWxActivity(mActivity)
                }
            }
        }

        // Runs last, once the header views exist, so the first paint of name, score and avatar can
        // happen and the base-info request can start.
        refreshUserScore()
    }

    /**
     * These lazy-load hooks are left empty; all setup happens in initViews.
     */
    override fun onPreLoad() {

    }

    override fun onLazyLoad() {

    }

    override fun onRelease() {

    }

    fun updateUserHeader(account: Account?) {
        // The logged-in header needs both a non-null account and the global logged-in flag; if
        // either is missing, the logged-out header is drawn.
        if (account != null && ApiCallback.isLogined) {
            user_header_name_tv.text = account.nickName
            // Score text is the configured unit, a full-width colon, then the number; a unit "积分"
            // and 120 points give "积分：120".
            user_header_jifen_tv.text = app.configBean.OverallSetting.scoreMallUnit + "：" + account.scores
            if (!StringUtils.isEmpty(account.faceUrl)) {
                // The disk cache is skipped so that a changed avatar at the same URL is fetched
                // again. With an empty faceUrl the current image is left in place.
                Glide.with(mContext)
                        .load(account.faceUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.new_user_icon)
                        .into(user_header_url_iv)
                if (themeSettings.themeGray == 1) {
                    ThemeGrayHelper.applyGray(user_header_url_iv)
                }
            }
        } else {
            // Logged-out state: the prompt text, the default avatar, an empty score line, and the
            // activity data cleared both in the adapter and in interactionEntity.
            user_header_name_tv.text = resources.getString(R.string.login_zhuan_jifen)
            Glide.with(mContext)
                    .load(resources.getDrawable(R.drawable.new_user_icon))
                    .into(user_header_url_iv)
            user_header_jifen_tv.text = ""
            homeLeftAdapter?.setInteraction(null)
            interactionEntity = null
        }
    }

    //三方登录接口所需要的参数
    fun buildLoginParams(type: String, nickName: String, userId: String, unionid: String): HashMap<String, String> {
        // Example: type "2", nickName "Tom", userId "abc" gives {sid=demosite, code=abc, uType=2,
        // nickName=Tom, faceUrl=, owncity=<current city>}; faceUrl is replaced by the uploaded
        // photo's URL when there is one. The "unionid" key is added only for type "3",
        // even when a unionid is passed. The userId is also cached as "thirdCode" as a side
        // effect.
        val map = HashMap<String, String>()
        map["sid"] = "demosite"
        map["code"] = userId
        cache.put("thirdCode", userId)
        map["uType"] = type
        map["nickName"] = nickName
        map["faceUrl"] = ""
        map["owncity"] = CityUtils.getCity()
        if (type == "3") {//微信登录的时候需要unionid
            map["unionid"] = unionid
        }
        return map
    }

    fun refreshUserScore() {
        // Reads accountInfo once so that the header update and the request below use the same
        // snapshot. With no account, only the logged-out header is drawn and no request is made.
        val account = accountInfo
        updateUserHeader(account)
        account?.let {
            haveUserInfoData = true
            val score = it.scores
            user_header_jifen_tv.text = app.configBean.OverallSetting.scoreMallUnit + "：" + score
            // The analytics user id is set to the uid before the network call, so later events
            // carry the user.
            StatisticsHelper.getInstance().setUserId(it.uid.toString())
            loadBaseInfo(it.uid)
        }
    }

    /**
     * The user's base info from the server (score, invite count, activity reminder), handed to
     * getUserJiFenScore as a score event.
     */
    private fun loadBaseInfo(uid: Int) {
        // The request is signed against the uid string; only a success result is handled, and it
        // is parsed straight into AccountBaseInfo with Gson.
        RequestManager.getInstance().signedGet("/api/getUserBaseInfoDy", "api/getUserBaseInfoDy?uid=" + uid, uid.toString(), object : ResultCallback<String> {
            override fun onSuccess(result: String) {
                val info = Gson().fromJson(result, AccountBaseInfo::class.java)
                val event = EventMessages.JiFenMessage()
                event.scores = info.scores
                event.inviteNum = info.inviteNum
                event.interaction = info.interaction
                // Posted sticky so the message waits on the bus for getUserJiFenScore even if the
                // fragment registers later; that handler removes it after use.
                EventBus.getDefault().postSticky(event)
            }
        })
    }

    /**
     * Opens the member center in comment mode (mctype 1) for a logged-in user with accountInfo,
     * otherwise the login screen. The caller supplies the Intent and Bundle, and anything already
     * in them is carried along.
     */
    fun openMemberCenterWith(intent: Intent, bundle: Bundle) {
        if (!ClickThrottle.isFastClick()) {
            if (ApiCallback.isLogined && accountInfo != null) {
                intent.setClass(mContext, MyMemberCenterActivity::class.java)
                bundle.putInt("mctype", 1)
                intent.putExtras(bundle)
                startActivity(intent)
                val activity = activity
                // The click is counted only when the host is HomeActivity or UserCenterActivity;
                // any other host skips analytics. The same check appears in the other open
                // helpers.
                if (activity is HomeActivity) {
                    activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
                } else if (activity is UserCenterActivity) {
                    activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
                }
            } else {
                LoginActivityLauncher(activity, context, null)
            }
        }
    }

    /**
     * Opens a reading-history list of the given type in NewsListActivity, titled with name;
     * openMyCourse passes "1" and openMyBooks passes "2".
     */
    fun openHistoryList(historyType: String, name: String) {
        val intent = Intent()
        val bundle = Bundle()
        if (!ClickThrottle.isFastClick()) {
            if (ApiCallback.isLogined && accountInfo != null) {
                intent.setClass(mContext, NewsListActivity::class.java)
                bundle.putBoolean("isReadHistoryClassBook", true)
                bundle.putString("historyType", historyType)
                bundle.putString("titleName", name)
                val column = Column()
                // The list is given a placeholder column whose id is -1 rather than a real column.
                column.columnId = -1
                bundle.putSerializable("column", column)
                intent.putExtras(bundle)
                startActivity(intent)
                val activity = activity
                if (activity is HomeActivity) {
                    activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", name)
                } else if (activity is UserCenterActivity) {
                    activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", name)
                }
            } else {
                LoginActivityLauncher(activity, context, null)
            }
        }
    }

    /**
     * Opens settings for anyone, logged in or not, with whatever extras the caller put in the
     * bundle.
     */
    fun openSettingsWith(intent: Intent, bundle: Bundle) {
        if (!ClickThrottle.isFastClick()) {
            intent.setClass(mContext, SettingActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting)
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting)
            }
        }
    }

    fun initTabItems() {
        // The presenter is created and started here, during view setup, so it already exists when
        // a login icon is tapped and handleAuthResult calls loginOthers.
        sharePresenter = ThirdPartyLoginPresenter(mActivity, this)
        sharePresenter?.start()

        // Entries are collected below in a fixed order, but the comparator's sort decides the
        // order shown.
        val comparator = HomeTabComparator()
        val strsFromRes = ArrayList<String>()
        val configBean = ReaderApplication.getInstace().configBean
        val memberShip = configBean.UserCenterSetting.UserLeftSetting
        // Each string comes from the UserLeftSetting config and has the comma-separated form
        // parsed in the loop below.
        strsFromRes.add(memberShip.home_left_name.home_left_zhanneixin)
        strsFromRes.add(memberShip.home_left_name.home_left_jifenshangcheng)
        strsFromRes.add(memberShip.home_left_name.home_left_youzanshangcheng)
        strsFromRes.add(memberShip.home_left_name.home_left_active)
        strsFromRes.add(memberShip.home_left_name.home_left_zhuanjifen)
        strsFromRes.add(memberShip.home_left_name.home_left_comment)
        strsFromRes.add(memberShip.home_left_name.home_left_collect)
        strsFromRes.add(memberShip.home_left_name.home_left_search)
        strsFromRes.add(memberShip.home_left_name.home_left_paper)
        strsFromRes.add(memberShip.home_left_name.home_left_baoliao)
        strsFromRes.add(memberShip.home_left_name.home_left_setting)
        strsFromRes.add(memberShip.home_left_name.home_left_qrscan)
        strsFromRes.add(memberShip.home_left_name.home_left_about)
        strsFromRes.add(memberShip.home_left_name.home_left_yaoqing)
        // Report and block entries are optional in config and are added only when present.
        memberShip.home_left_name.home_left_jubao?.let {
            strsFromRes.add(it)
        }
        memberShip.home_left_name.home_left_block?.let {
            strsFromRes.add(it)
        }
        strsFromRes.add(memberShip.home_left_name.home_left_political)
        strsFromRes.add(memberShip.home_left_name.home_left_quanerio)
        // 投稿 is left out where the server's config hides it (userContribute 1).
        if (app.configresponse?.userContribute != 1) {
            strsFromRes.add(memberShip.home_left_name.home_left_contribute)
        }
        strsFromRes.add(memberShip.home_left_name.home_left_social)
        strsFromRes.add(memberShip.home_left_name.home_left_wx_activity)

        for (itemColumn in strsFromRes) {
            // Fields are name, key, show flag and sort order. Trailing empty fields are dropped,
            // so each string needs four non-empty-ended fields or the index reads below throw.
            // Example: "Search,search,2,7" gives name Search, the search icon, shown, sort 7.
            val splits = itemColumn.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val title = splits[1]
            var resId = 0
            var resKey: String = ""
            // The icon is picked by substring tests on the key, and the first test that matches
            // wins.
            if (title.contains("zhanneixin")) {
                resId = R.drawable.icon_tab_zhanneixin
                resKey = "icon_tab_zhanneixin"
            } else if (title.contains("jifen") && !title.contains("zhuanjifen")) {
                resId = R.drawable.icon_tab_jifen_mall
                resKey = "icon_tab_jifen_mall"
            } else if (title.contains("youzan")) {
                resId = R.drawable.icon_tab_youzan_mall
                resKey = "icon_tab_youzan_mall"
            } else if (title.contains("active")) {
                resId = R.drawable.icon_tab_my_active
                resKey = "icon_tab_my_active"
            } else if (title.contains("zhuanjifen")) {
                resId = R.drawable.icon_tab_my_zhuanjifen
                resKey = "icon_tab_my_zhuanjifen"
            } else if (title.contains("comment")) {
                resId = R.drawable.icon_tab_my_comment
                resKey = "icon_tab_my_comment"
            } else if (title.contains("collect")) {
                resId = R.drawable.icon_left_my_collect
                resKey = "icon_left_my_collect"
            } else if (title.contains("search")) {
                resId = R.drawable.icon_tab_search
                resKey = "icon_tab_search"
            } else if (title.contains("pager")) {
                resId = R.drawable.icon_tab_pager
                resKey = "icon_tab_pager"
            } else if (title.contains("baoliao")) {
                resId = R.drawable.icon_tab_baoliao
                resKey = "icon_tab_baoliao"
            } else if (title.contains("setting")) {
                resId = R.drawable.icon_tab_setting
                resKey = "icon_tab_setting"
            } else if (title.contains("qrc_scan")) {
                resId = R.drawable.icon_tab_qrc_scan
                resKey = "icon_tab_qrc_scan"
            } else if (title.contains("about")) {
                resId = R.drawable.icon_tab_about
                resKey = "icon_tab_about"
            } else if (title.contains("yaoqing")) {
                resId = R.drawable.icon_tab_yaoqing
                resKey = "icon_tab_yaoqing"
            } else if (title.contains("jubao")) {
                resId = R.drawable.icon_tab_jubao
                resKey = "icon_tab_jubao"
            }
            // Keys matching no test, such as political or social, keep icon id 0 and an empty icon
            // name.
            val tabItem = HomeTabItem()
            tabItem.setName(splits[0])
            tabItem.setIconRes(resId)
            tabItem.setIconName(resKey)
            // Both "1" and "2" mean shown; any other value hides the entry.
            tabItem.setShow(splits[2] == "1" || splits[2] == "2")
            // The sort field must be an integer string; anything else throws
            // NumberFormatException.
            tabItem.setSort(Integer.valueOf(splits[3]))
            tabItem.setSelected(false)
            homeTabItems.add(tabItem)
        }

        // The lists are appended to and never cleared, so this setup is meant to run once per
        // view.
        Collections.sort(homeTabItems, comparator)
        val count = homeTabItems.size
        // The guard only skips the loop when no entries were parsed.
        if (count - 1 >= 0) {
            for (i in 0..count - 1) {
                if (homeTabItems[i].isShow()) {
                    myTabItems.add(homeTabItems[i])
                }
            }
        }
    }

    /**
     * Runs on the main thread and, being sticky, also receives a JiFenMessage posted before
     * registration, such as the one from loadBaseInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getUserJiFenScore(jiFenMessageEvent: EventMessages.JiFenMessage) {
        val account = accountInfo
        // The header is redrawn from the cached account first; the fields below then patch that
        // account and redraw the score line, name and avatar.
        updateUserHeader(account)


        // A positive addScores is added to the current score; a positive scores then overwrites
        // it. Account 100 with addScores 5 gives 105, but if scores is 200 in the same message the
        // result is 200. Zero or negative values change nothing.
        if (jiFenMessageEvent.addScores > 0) {//增加多少
            account?.let {
                it.scores = it.scores + jiFenMessageEvent.addScores
            }
        }
        if (jiFenMessageEvent.scores > 0) {//修改的积分值
            account?.scores = jiFenMessageEvent.scores
        }
        // A positive inviteNum replaces the stored count; a zero in the message leaves the old
        // count.
        if (jiFenMessageEvent.inviteNum > 0) {//修改的邀请人数
            account?.inviteNum = jiFenMessageEvent.inviteNum
        }
        if (jiFenMessageEvent.interaction != null) {//修改活动
            interactionEntity = jiFenMessageEvent.interaction
            // The activity data is stored both in the field, for the activity entry's intent, and
            // in the adapter.
            homeLeftAdapter!!.setInteraction(jiFenMessageEvent.interaction)
        }

        account?.let {
            user_header_jifen_tv.text = app.configBean.OverallSetting.scoreMallUnit + "：" + it.scores
            user_header_name_tv.text = it.nickName
            Glide.with(mContext)
                .load(it.faceUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.new_user_icon)
                .into(user_header_url_iv)
            if (themeSettings.themeGray == 1) {
                ThemeGrayHelper.applyGray(user_header_url_iv)
            }
        }
        // The patched account is saved as JSON even when no field changed; with no account Gson
        // writes the text null.
        saveAccountInfo(Gson().toJson(account))
        // Removing the sticky event stops it from being delivered again when the fragment
        // registers next time.
        EventBus.getDefault().removeStickyEvent(jiFenMessageEvent)
    }

    override fun hideLoading() {

    }

    /**
     * Called by the login presenter with the server's account, or with null from handleAuthResult
     * when the SDK returned no data.
     */
    override fun loginComplete(account: Account?, isThirdPartyLogin: Boolean) {
        if (account != null) {
            // The account is stored even when isThirdPartyLogin is false; only third-party logins
            // go on to mark the session logged in.
            this.account = account
            ApiCallback.isApproveThird = isThirdPartyLogin
            if (isThirdPartyLogin) {
                if (account.isSuccess) {
                    // The stored login is removed before being rewritten with the new account, and
                    // user_id is cached as the uid string.
                    cache.remove("login")
                    cache.put("user_id", account.uid.toString())
                    cache.put("login", Gson().toJson(account))
                    ApiCallback.isLogined = true
                    EventBus.getDefault().postSticky(EventMessages.LoginMessage(account))
                    ToastUtils.show(resources.getString(R.string.login_success))
                    dismissLoadingDialog()
                    // Login analytics report "1" for a first registration and "2" otherwise.
                    if (account.isFirstRegister) {
                        StatisticsHelper.getInstance().reportLogin("1", "0")
                    } else {
                        StatisticsHelper.getInstance().reportLogin("2", "0")
                    }
                    // The bind-phone check reads accountInfo, not the account parameter, and
                    // applies the same uType, empty-mobile and config rule as the header clicks.
                    accountInfo?.let {
                        if (it.getuType() > 0) {//如果是第三方登录并且没有绑定手机
                            if (ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && StringUtils.isEmpty(it.mobile)) {
                                val bundle = Bundle()
                                bundle.putBoolean("isBingPhone", true)
                                bundle.putBoolean("isChangePhone", false)
                                LoginActivityLauncher(mActivity, mContext, bundle, true)
                            }
                        }
                        StatisticsHelper.getInstance().setUserId(it.uid.toString())
                    }
                }
                // Posted for every third-party result, including one where isSuccess is false.
                EventBus.getDefault().postSticky(EventMessages.LoginStatusMessage(true))
            }
        } else {
            // A failed login clears every per-platform flag and the global logged-in flag so a new
            // attempt can start; isLogining itself is left as it was.
            isQQLogining = false
            isSinaLogining = false
            isWechatLogining = false
            isFacebookLogining = false
            ApiCallback.isLogined = false
            dismissLoadingDialog()
            ToastUtils.show(resources.getString(R.string.login_fail))
        }
        // Cleared after every result, so the next dismissLoadingDialog is free to close the
        // dialog.
        dialogPending = false
    }

    /**
     * On logout every login flag is cleared and the dialog closed. If the session is no longer
     * logged in, the cached account is reset to uid 0, user id "0" and not successful before the
     * header is redrawn in its logged-out form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun loginout(event: EventMessages.LogoutMessage) {
        isLogining = false
        isQQLogining = false
        isSinaLogining = false
        isWechatLogining = false
        isFacebookLogining = false
        dismissLoadingDialog()
        if (!ApiCallback.isLogined) {
            account.uid = 0
            account.userID = "0"
            account.isSuccess = false
        }
        updateUserHeader(account)
    }

    /**
     * Only action code 8, the same code tested in onComplete and onError, clears the login state
     * and posts a cancel event; cancels for other actions are ignored.
     */
    override fun onCancel(platform: Platform, action: Int) {
        if (action == 8) {
            isLogining = false
            isQQLogining = false
            isSinaLogining = false
            isWechatLogining = false
            isFacebookLogining = false
            dismissLoadingDialog()
            EventBus.getDefault().post(EventMessages(isCancelId, resources.getString(R.string.auth_cancel)))
        }
    }

    override fun onClick(view: View?) {
        // One throttle check covers every icon; the outer Bundle is used only by the phone
        // branch's logged-out path.
        if (!ClickThrottle.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            when (view?.id) {
                // The phone icon follows the header's bind-phone rule; a logged-out user opens
                // login with "isNewLogin" set.
                R.id.user_header_phone_iv -> {
                    if (ApiCallback.isLogined) {
                        if (account != null && account.getuType() > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {//如果是第三方登录并且没有绑定手机
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)
                            LoginActivityLauncher(mActivity, mContext, bundle, true)
                        } else {
                            BindPhoneNavigator().open(mContext)
                        }
                    } else {
                        bundle.putBoolean("isNewLogin", true)
                        LoginActivityLauncher(activity, context, bundle)
                    }
                }
                R.id.user_header_qq_iv -> {
                    // Social login needs the cached privacy value to be exactly "true". Anything
                    // else, including no value, writes "false", turns app consent off and shows
                    // the privacy dialog; agreeing initialises the SDKs and checks phone-state
                    // permission, and the user must tap the icon again.
                    val isQQPrivate = cache.get("cache_private_where_or_not_approve")
                    if (StringUtils.isEmpty(isQQPrivate) || isQQPrivate != "true") {
                        cache.put("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setOnPrivacyClickListener { isOk ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isOk) {
                                (mActivity as BaseActivity).initSDKMethod()
                                (mActivity as BaseActivity).checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        // The QQ client must be installed; if it is not, a toast is shown and
                        // nothing else happens.
                        AppUtils.checkAppInstalled(mContext, "com.tencent.mobileqq") { installed ->
                            if (installed) {//安装了qq客户端
                                // Consent is recorded again as "true" before authorization starts.
                                cache.put("cache_private_where_or_not_approve", "true")
                                app.isAgreePrivacy = true
                                val msg = resources.getString(R.string.login_shouquanzhong)
                                // The loading dialog is shown before the in-progress test, so it
                                // also appears when the tap only produces the waiting toast.
                                showLoadingDialog(msg)
                                if (isQQLogining) {
                                    ToastUtils.show(resources.getString(R.string.login_waiting))
                                } else {
                                    authorizePlatform(QZone(), "isAuthorizeQQ")
                                }
                            } else {
                                ToastUtils.show(mContext.getString(R.string.open_error_not_install_qq))
                            }
                        }
                    }
                }
                // WeChat follows the QQ flow, checking for the WeChat client package.
                R.id.user_header_wechat_iv -> {
                    val isWeChatPrivate = cache.get("cache_private_where_or_not_approve")
                    if (StringUtils.isEmpty(isWeChatPrivate) || isWeChatPrivate != "true") {
                        cache.put("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setOnPrivacyClickListener { isOk ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isOk) {
                                (mActivity as BaseActivity).initSDKMethod()
                                (mActivity as BaseActivity).checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        AppUtils.checkAppInstalled(mContext, "com.tencent.mm") { installed ->
                            if (installed) {//安装了微信
                                cache.put("cache_private_where_or_not_approve", "true")
                                app.isAgreePrivacy = true
                                val msg = resources.getString(R.string.login_shouquanzhong)
                                showLoadingDialog(msg)
                                if (isWechatLogining) {
                                    ToastUtils.show(resources.getString(R.string.login_waiting))
                                } else {
                                    // WeChat's platform object is fetched from ShareSDK by name,
                                    // while QQ and Weibo are constructed directly.
                                    val wechat = ShareSDK.getPlatform(Wechat.NAME)
                                    authorizePlatform(wechat, "isAuthorizeWechat")
                                }
                            } else {
                                ToastUtils.show(mContext.getString(R.string.open_error_not_install_wechat))
                            }
                        }
                    }
                }
                // Weibo follows the same flow, checking for the Weibo client package.
                R.id.user_header_sina_iv -> {
                    val isSinaPrivate = cache.get("cache_private_where_or_not_approve")
                    if (StringUtils.isEmpty(isSinaPrivate) || isSinaPrivate != "true") {
                        cache.put("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setOnPrivacyClickListener { isOk ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isOk) {
                                (mActivity as BaseActivity).initSDKMethod()
                                (mActivity as BaseActivity).checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        AppUtils.checkAppInstalled(mContext, "com.sina.weibo") { installed ->
                            if (installed) {
                                cache.put("cache_private_where_or_not_approve", "true")
                                app.isAgreePrivacy = true
                                val msg = resources.getString(R.string.login_shouquanzhong)
                                showLoadingDialog(msg)
                                if (isSinaLogining) {
                                    ToastUtils.show(resources.getString(R.string.login_waiting))
                                } else {
                                    authorizePlatform(SinaWeibo(), "isAuthorizeSina")
                                }
                            } else {
                                ToastUtils.show(mContext.getString(R.string.open_error_not_install_sina))
                            }
                        }
                    }
                }
                // Facebook follows the same consent flow but starts authorization without checking
                // for an installed client.
                R.id.user_header_facebook_iv -> {
                    val isFacePrivate = cache.get("cache_private_where_or_not_approve")
                    if (StringUtils.isEmpty(isFacePrivate) || isFacePrivate != "true") {
                        cache.put("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setOnPrivacyClickListener { isOk ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isOk) {
                                (mActivity as BaseActivity).initSDKMethod()
                                (mActivity as BaseActivity).checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        cache.put("cache_private_where_or_not_approve", "true")
                        app.isAgreePrivacy = true
                        val msg = resources.getString(R.string.login_shouquanzhong)
                        showLoadingDialog(msg)
                        if (isFacebookLogining) {
                            ToastUtils.show(resources.getString(R.string.login_waiting))
                        } else {
                            authorizePlatform(Facebook(), "isAuthorizeFacebook")
                        }
                    }
                }
            }
        }
    }


    /**
     * Every SDK success passes through here, but only while a login started by authorizePlatform
     * is active.
     */
    override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        if (isLogining) {
            if (action == 8) {
                EventBus.getDefault().post(EventMessages(isCompleteId, resources.getString(R.string.auth_complete)))
                // The platform's display label for the progress message comes from string
                // resources for QQ, Weibo and WeChat; any other platform shows its raw name.
                val platformLabel: String = if (QZone.NAME == platform.name) {
                    resources.getString(R.string.ssdk_qq)
                } else if (SinaWeibo.NAME == platform.name) {
                    resources.getString(R.string.ssdk_sinaweibo)
                } else if (Wechat.NAME == platform.name) {
                    resources.getString(R.string.weixin)
                } else {
                    platform.name
                }
                EventBus.getDefault().post(EventMessages(isLoginingId, resources.getString(R.string.logining, platformLabel)))
            }

            // The raw SDK result and the user name and id are written to the debug log.
            Logger.d(logTag, "res===$res")
            Logger.d(logTag, "User Name===" + platform.db.userName)
            Logger.d(logTag, "User ID===" + platform.db.userId)

            // The platform is identified by substrings of its toString text, and these tests
            // decide which branch of handleAuthResult reads the result map.
            if (platform.toString().contains("SinaWeibo")) {
                platformName = "SinaWeibo"
            } else if (platform.toString().contains("QZone")) {
                platformName = "QZone"
            } else if (platform.toString().contains("Wechat")) {
                platformName = "Wechat"
            } else if (platform.toString().contains("facebook")) {
                platformName = "facebook"
            }

            // The platform-side user id becomes the "code" login parameter and is also saved
            // through WxThirdAuth.
            val platFormID = platform.db.userId
            handleAuthResult(platformName, res, platFormID)
        }
    }

    /**
     * Sets the login flags before the server login runs. A null or empty result ends the login as
     * failed.
     */
    private fun handleAuthResult(loginType: String, res: HashMap<String, Any>?, platFormID: String) {
        // Both flags are set before the result map is checked, so they are already true even when
        // the map turns out empty.
        ApiCallback.isLogined = true
        ApiCallback.isApproveThird = true
        if (res != null && res.size > 0) {
            var uType = ""
            var name = ""
            var userWeiXinId = ""
            var userPhoto = ""
            // Each platform gives its own uType and its own map keys for name and photo: Weibo 1,
            // QQ 2, WeChat 3, Facebook 4. Only WeChat supplies a unionid. Any other loginType
            // leaves all four values empty.
            when (loginType) {
                "QZone" -> {
                    name = MapValueReader.getString(res, "nickname")
                    uType = "2"
                    userPhoto = MapValueReader.getString(res, "figureurl_qq_2")
                }
                "Wechat" -> {
                    name = MapValueReader.getString(res, "nickname")
                    uType = "3"
                    userPhoto = MapValueReader.getString(res, "headimgurl")
                    userWeiXinId = MapValueReader.getString(res, "unionid")
                }
                "SinaWeibo" -> {
                    name = MapValueReader.getString(res, "name")
                    uType = "1"
                    userPhoto = MapValueReader.getString(res, "avatar_large")
                }
                "facebook" -> {
                    name = MapValueReader.getString(res, "nickname")
                    uType = "4"
                    userPhoto = MapValueReader.getString(res, "headimgurl")
                }
            }
            Logger.d(logTag, "NICKNAME===$name,userPhoto===$userPhoto,userId===$platFormID")
            WxThirdAuth.getInstance().saveThirdPartyUserId(platFormID)
            // loginWithUnionId is called for every platform; for those other than WeChat the id
            // passed is empty.
            WxThirdAuth.getInstance().loginWithUnionId(mActivity, userWeiXinId)
            // The photo URL goes to the presenter separately from the parameter map, whose faceUrl
            // is empty.
            sharePresenter?.loginOthers(buildLoginParams(uType, name, platFormID, userWeiXinId), userPhoto)
        } else {
            loginComplete(null, true)
        }
    }

    /**
     * The dialog cannot be dismissed by the user, so only dismissLoadingDialog closes it; it uses
     * the theme colour and the app typeface.
     */
    private fun showLoadingDialog(msg: String) {
        loadingDialog = MaterialDialog.Builder(mActivity)
                .content(msg)
                .cancelable(false)
                .widgetColor(themeColor)
                .progress(true, 0)
                .typeface(ReaderApplication.getInstace().typeface, ReaderApplication.getInstace().typeface)
                .show()
    }

    /**
     * While true, dismissLoadingDialog leaves the dialog open; loginComplete sets it back to false
     * at the end of each result.
     */
    private var dialogPending = false

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            // Only a dialog that is still showing is dismissed, so repeated calls from cancel,
            // error and logout do no harm.
            if (it.isShowing && !dialogPending) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Marks the login as active, then the per-platform flag named by authorizeFlag; an unknown or
     * null flag sets no platform flag.
     */
    private fun authorizePlatform(plat: Platform, authorizeFlag: String?) {
        isLogining = true
        Logger.d(logTag, "authorize执行了")
        Logger.d(logTag, "plat==" + plat + "-authorize-" + authorizeFlag)
        if (authorizeFlag != null && authorizeFlag == "isAuthorizeQQ") {
            isQQLogining = true
        } else if (authorizeFlag != null && authorizeFlag == "isAuthorizeSina") {
            isSinaLogining = true
        } else if (authorizeFlag != null && authorizeFlag == "isAuthorizeWechat") {
            isWechatLogining = true
        } else if (authorizeFlag != null && authorizeFlag.equals("isAuthorizeFacebook",true)) {
            isFacebookLogining = true
        }
        // Any stored authorization is removed first, so each tap asks the platform again; results
        // come back to this fragment's onComplete, onError and onCancel.
        plat.removeAccount(true)
        plat.setPlatformActionListener(this)
        plat.SSOSetting(false)
        // Requesting the user profile is what starts authorization; the profile map arrives in
        // onComplete.
        plat.showUser(null)//授权
    }

    /**
     * Like onCancel, only action code 8 resets the login state and posts the error event; the
     * stack trace is printed for every action.
     */
    override fun onError(platform: Platform, action: Int, t: Throwable) {
        if (action == 8) {
            isLogining = false
            isQQLogining = false
            isSinaLogining = false
            isWechatLogining = false
            isFacebookLogining = false
            dismissLoadingDialog()
            EventBus.getDefault().post(EventMessages(isErrorId, resources.getString(R.string.auth_error)))
        }
        t.printStackTrace()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Sticky LoginMessage posted by loginComplete; it redraws the header and requests base info.
     * It is not removed here, so it is delivered again whenever the fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshLoginInfo(loginMessage: EventMessages.LoginMessage) {
        updateUserHeader(loginMessage.account)
        loadBaseInfo(loginMessage.account.uid)
    }

    override fun showError(msg: String?) {

    }

    override fun showLoading() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateUserInfo(userInfoMessage: EventMessages.UserInfoMessage) {
        // Only refreshes the analytics user id when an update is asked for and an account exists;
        // the sticky event is removed either way.
        if (userInfoMessage.needUpdate && account != null) {
            Logger.d(TAG, TAG + "-update user info")
            StatisticsHelper.getInstance().setUserId(account.uid.toString())
        }
        EventBus.getDefault().removeStickyEvent(userInfoMessage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clearing isLogining makes a late onComplete a no-op. unregister pairs with the register call
     * in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
        isLogining = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shortcut buttons pass history type "1" for courses and "2" for books to openHistoryList.
     */
    private fun openMyCourse(view: View) {
        openHistoryList("1", "我的课程")
    }

    private fun openMyBooks(view: View) {
        openHistoryList("2", "我的书籍")
    }

    private fun openMyActivity(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        if (!ClickThrottle.isFastClick()) {
            // Logged-out users go to login and the method returns early; the same guard opens the
            // other store and topic helpers below.
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
            bundle.putString("columnName", getString(R.string.my_activity))
            try {
                // The base address has its "api/" segment removed before the page path is added;
                // the sign is computed over the fixed sid followed by the uid, so uid 42 signs
                // "demosite42".
                bundle.putString("url", "https://h5.cloud.example/api/".replace("api/", "", false) + "myactivity?" + "sid=demosite" + "&uid=" + accountInfo.uid + "&sign=" + SignUtils.sign(signKey, "demosite" + accountInfo.uid))
            } catch (e: GeneralSecurityException) {
                // If signing fails, the url extra is left out and the screen still opens.
                e.printStackTrace()
            }
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", getString(R.string.my_activity))
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", getString(R.string.my_activity))
            }
        }
    }

    private fun openMemberCenterFromTab(view: View) {
        openMemberCenter()
    }

    private fun openCollect(view: View) {
        if (!ClickThrottle.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
            // The store pages open in the web view with the toolbar hidden; collections pass
            // "title" while orders and addresses pass "columnName".
            bundle.putString("url", "http://mall.example:8888/#/collection?isUserCenter=true")
            bundle.putString("title", "商品收藏")
            bundle.putBoolean("isShowToolbar", false)
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品收藏")
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品收藏")
            }
        }
    }

    private fun openOrder(view: View) {
        if (!ClickThrottle.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
            bundle.putString("columnName", "商品订单")
            bundle.putString("url", "http://mall.example:8888/#/myOrder?type=0&isUserCenter=true")
            bundle.putBoolean("isShowToolbar", false)
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品订单")
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", "商品订单")
            }
        }
    }

    private fun openAddress(view: View) {
        if (!ClickThrottle.isFastClick()) {
            val intent = Intent()
            val bundle = Bundle()
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            intent.setClass(mContext, HomeServiceWebViewActivity::class.java)
            bundle.putString("columnName", "我的地址")
            bundle.putString("url", "http://mall.example:8888/#/addressManage?isUserCenter=true")
            bundle.putBoolean("isShowToolbar", false)
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", "我的地址")
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", "我的地址")
            }
        }
    }

    /**
     * The comment shortcut reuses openMemberCenterWith with a fresh Intent and Bundle.
     */
    private fun openMyComment(view: View) {
        openMemberCenterWith(Intent(), Bundle())
    }

    private fun openMyAsk(view: View) {
        openMyTopic()
    }

    /**
     * Opens the user's topics with mctype 1; the click is counted under the comment entry's name.
     */
    private fun openMyTopic() {
        val intent = Intent()
        val bundle = Bundle()
        if (!ClickThrottle.isFastClick()) {
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            intent.setClass(mContext, MyTopicPlusHomeActivity::class.java)
            bundle.putString("columnName", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_topic_plus)
            bundle.putString("myTopicTitle", "我的话题")
            bundle.putInt("mctype", 1)
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("left_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment)
            }
        }
    }

    /**
     * Same camera permission flow as the scan menu entry; analytics go to the host when it is a
     * BaseActivity.
     */
    private fun openScan() {
        val intent = Intent()
        val bundle = Bundle()
        if (!ClickThrottle.isFastClick()) {
            ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(mActivity as BaseActivity, mContext.resources.getString(R.string.camera_can), { isRight ->
                if (isRight) {
                    intent.setClass(mContext, ScanActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    val hostActivity = mActivity
                    if (hostActivity is BaseActivity) {
                        hostActivity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan)
                    } else if (hostActivity is UserCenterActivity) {
                        hostActivity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan)
                    }
                }
            }, Manifest.permission.CAMERA)
        }
    }

    private fun openFeedback(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        if (!BaoLiaoUploadManager.getInstance().isUploading()) {
            if (!ClickThrottle.isFastClick()) {
                // The feedback screen reuses BaoLiaoActivity with a feedback title.
                BaoLiaoPermissionHelper.getInstance().checkPermission(mContext) { result ->
                    if (result) {
                        intent.setClass(mContext, BaoLiaoActivity::class.java)
                        intent.putExtra("isHomeLeft", true)
                        intent.putExtra("title", "意见反馈")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                // The click is counted outside the permission callback, so it is recorded whether
                // or not permission is granted.
                val activity = activity
                if (activity is HomeActivity) {
                    activity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao)
                } else if (activity is UserCenterActivity) {
                    activity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao)
                }
            }
        } else {
            ToastUtils.show(resources.getString(R.string.baoliao_uploading_waiting))
        }
    }

    /**
     * No login check and no throttle: without accountInfo the invite URL is built from an empty
     * code and a count of 0.
     */
    private fun openInvite() {
        val bundle = Bundle()
        val intent = Intent()
        var inviteCode = ""
        var inviteNum = 0
        if (accountInfo != null) {
            inviteCode = accountInfo.inviteCode
            inviteNum = accountInfo.inviteNum
        }
        bundle.putString("url", RequestParams.buildInviteUrl(inviteCode, inviteNum))
        bundle.putString("columnName", resources.getString(R.string.share_invite_code))
        bundle.putString("isInviteCode", "1")
        intent.putExtras(bundle)
        intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the member center in collection mode (mctype 4) for a logged-in user; the
     * "top_collect" shortcut lands here.
     */
    private fun openMemberCenter() {
        val intent = Intent()
        val bundle = Bundle()
        if (!ClickThrottle.isFastClick()) {
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            intent.setClass(mContext, MyMemberCenterActivity::class.java)
            bundle.putInt("mctype", 4)
            intent.putExtras(bundle)
            startActivity(intent)
            val activity = activity
            if (activity is HomeActivity) {
                activity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect)
            } else if (activity is UserCenterActivity) {
                activity.AnalysisColumnClickCount("tab_function", "home_tab_select_click", ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect)
            }
        }
    }

    private fun openSubscribe(view: View) {
        val intent = Intent()
        val bundle = Bundle()
        if (!ClickThrottle.isFastClick()) {
            if (!ApiCallback.isLogined || accountInfo == null) {
                LoginActivityLauncher(activity, context, null)
                return
            }
            // Subscriptions open with cid "0"; the non-null assertion requires the fragment to be
            // attached to a context.
            intent.putExtra("cid", "0")
            intent.setClass(context!!, MySubActivityK::class.java)
            startActivity(intent)
        }
    }
}

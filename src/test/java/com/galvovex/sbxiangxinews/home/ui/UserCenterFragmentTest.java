/*
 * Robolectric tests that drive the user-centre panel of the home screen and the standalone
 * UserCenterActivity, then assert on texts, visibilities, toasts, dialogs and the Intent the app
 * starts next. State the screens read when they are built is set before `launch`: the cached
 * "login" entry, `ApiCallback.isLogined`, the `ReaderApplication` config beans and the static
 * ShareSDK accounts. The helpers `tap`, `clickMenu` and `choose` move the shadow clock on by one
 * second before every click. The menu helpers re-read the list from `screen` on each call, so they
 * follow a relaunch.
 */
package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ar.ScanHelpActivity;
import com.galvovex.sbxiangxinews.audio.bean.AudioArticleBean;
import com.galvovex.sbxiangxinews.creation.views.PublishCreationActivity;
import com.galvovex.sbxiangxinews.creation.views.PublishCreationActivityOld;
import com.galvovex.sbxiangxinews.home.model.HomeWxResponse;
import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;
import com.galvovex.sbxiangxinews.quanerioPlus.ui.QuaneRioColumnActivity;
import com.galvovex.sbxiangxinews.userCenter.UserCenterActivity;
import com.galvovex.sbxiangxinews.welcome.beans.ConfigResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cache.CacheManager;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import core.ApiCallback;

public class UserCenterFragmentTest extends AppTest {
    /**
     * Account JSON in the form the app caches under "login". Its nickname and its scores of 120
     * are what the header shows after a login, for example "积分：120".
     */
    static final String USER_ONE = "{\"success\":true,\"uid\":1,\"userID\":\"1\",\"mobile\":\"13800000001\",\"nickName\":\"读者一号\",\"scores\":120}";
    private Activity screen;

    /**
     * Logs in without a network call by writing the cache entry and the static flag directly.
     * Tests call it before `launch`, and the header then shows the cached nickname.
     */
    static void logInAsUserOne() {
        CacheManager.getInstance(ReaderApplication.applicationContext).put("login", USER_ONE);
        ApiCallback.isLogined = true;
    }

    /** A tap as a person makes it: a moment after the previous one. */
    static void tap(Activity screen, int id) {
        // Each tap lands at least a second, on the shadow clock, after any earlier tap or menu
        // click in the same test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /**
     * Casts the view to TextView, so the id must name a TextView present on that screen.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Looked up on every call rather than stored, so it always reads the current `screen`,
     * including after a relaunch.
     */
    private ListView menu() {
        return screen.findViewById(R.id.user_center_mlv);
    }

    private List<String> menuNames() {
        List<String> names = new ArrayList<>();
        // Starts after the list's header rows, so index 0 of the result is the first menu entry.
        // With one header row, adapter position 1 becomes names[0].
        for (int i = menu().getHeaderViewsCount(); i < menu().getAdapter().getCount(); i++) {
            names.add(((HomeTabItem) menu().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void clickMenu(String name) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The name must be in the menu. With one header row, "我的收藏" at index 3 maps to position 4.
        int position = menu().getHeaderViewsCount() + menuNames().indexOf(name);
        // Builds the row view through the adapter so `performItemClick` has a view to report, and
        // passes the position as the id as well.
        menu().performItemClick(menu().getAdapter().getView(position, null, menu()), position, position);
    }

    private Intent tapMenu(String name) {
        clickMenu(name);
        return nextStarted();
    }

    /** Taps an entry whose chooser lists the server's items, and chooses one of them. */
    private Intent choose(String entry, String choice) {
        // Records the dialog already showing, so the wait below can tell a fresh chooser from one
        // opened by an earlier `choose` call.
        Dialog before = ShadowDialog.getLatestDialog();
        clickMenu(entry);
        // The chooser's rows come from the server's reply, so the chooser appears only after that
        // reply is handled.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            // Rows are matched by `equals` against the chooser's items, so the choice must be the
            // exact row text. If nothing matches, nothing is clicked.
            if (choice.equals(choices.getItemAtPosition(i))) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            }
        }
        return nextStarted();
    }

    private Intent tapAndWait(int id) {
        tap(screen, id);
        return nextStarted();
    }

    @Test
    public void theHomeOpensTheUserCentreWithTheGuestHeaderTheConfiguredMenuAndTheLoginButtonsTurnedOn() {
        // Set before launch because the header decides which login buttons to show as it is built.
        ReaderApplication.getInstace().configBean.UserCenterSetting.isShowFacebook = false;
        screen = launch(HomeActivity.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.home_left_panel).getVisibility());
        // The user panel opens through the activity's toolbar menu item, not by tapping a view.
        shadowOf(screen).clickMenuItem(R.id.home_menu_user);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.home_left_panel).getVisibility());

        assertEquals("登录赚积分", text(screen, R.id.user_header_name_tv));
        // A guest's score line is empty rather than showing zero.
        assertEquals("", text(screen, R.id.user_header_jifen_tv));
        // The whole list is compared, so both the order and the set of entries are checked.
        assertEquals(Arrays.asList("积分商城", "我的活动", "我的评论", "我的收藏", "搜索", "报料", "设置", "扫一扫", "关于我们", "邀请好友", "问政", "问吧", "投稿", "圈子", "微信活动"), menuNames());
        for (int id : new int[]{R.id.user_header_phone_iv, R.id.user_header_qq_iv, R.id.user_header_wechat_iv, R.id.user_header_sina_iv}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.user_header_facebook_iv).getVisibility());
    }

    @Test
    public void aGuestIsSentToLoginAndOnceLoggedInSeesNameAndScoreAndTheShortcutsOpenTheirScreens() {
        screen = launch(HomeActivity.class, new Intent());
        // All three header shortcuts send a guest to LoginActivity instead of opening their own
        // screens.
        for (int id : new int[]{R.id.user_header_name_tv, R.id.my_comment_layout, R.id.top_sub}) {
            assertEquals(LoginActivity.class.getName(), tapAndWait(id).getComponent().getClassName());
        }

        // The home screen stays open while the login screen is launched separately. The header
        // checks below show that the already-built panel picks up the new login.
        Activity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_submit).performClick();
        // The login screen finishing marks the point where the login reply has been handled.
        waitFor(login::isFinishing);
        assertEquals("读者一号", text(screen, R.id.user_header_name_tv));
        assertEquals("积分：120", text(screen, R.id.user_header_jifen_tv));

        Intent comments = tapAndWait(R.id.my_comment_layout);
        assertEquals("com.galvovex.sbxiangxinews.memberCenter.ui.MyMemberCenterActivity", comments.getComponent().getClassName());
        // "mctype" selects the member-centre page: 1 here for comments, 4 below for favourites.
        assertEquals(1, comments.getIntExtra("mctype", 0));
        assertEquals("com.galvovex.sbxiangxinews.subscribe.ui.MySubActivityK", tapAndWait(R.id.top_sub).getComponent().getClassName());
        Intent mall = tapAndWait(R.id.store_order_layout);
        assertTrue(mall.getStringExtra("url").contains("myOrder"));
        // Launching the web page from the mall Intent checks the title it sets for the order page.
        assertEquals("商品订单", launch(com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity.class, mall).getTitle().toString());
    }

    @Test
    public void menuEntriesOpenTheirScreensFromTheUserCentreScreen() {
        logInAsUserOne();
        // The privacy agreement and camera permission are set up front for the "扫一扫" entry, which
        // is expected to start ScanActivity.
        ReaderApplication.getInstace().isAgreePrivacy = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With "fromLeftInto" the screen is entered from the left panel, and its top bar is then
        // hidden.
        screen = launch(UserCenterActivity.class, new Intent().putExtra("fromLeftInto", true));
        assertEquals(View.GONE, screen.findViewById(R.id.top_view).getVisibility());

        assertEquals(MyInteractionActivity.class.getName(), tapMenu("我的活动").getComponent().getClassName());
        assertEquals(4, tapMenu("我的收藏").getIntExtra("mctype", 0));
        assertEquals("0", tapMenu("搜索").getStringExtra("columnId"));
        assertTrue(tapMenu("报料").getBooleanExtra("isHomeLeft", false));
        assertEquals(com.galvovex.sbxiangxinews.memberCenter.ui.SettingActivity.class.getName(), tapMenu("设置").getComponent().getClassName());
        // The scan screen is launched from the Intent the menu produced, so its help menu can be
        // exercised.
        Activity scan = launch(ScanActivity.class, tapMenu("扫一扫"));
        shadowOf(scan).clickMenuItem(R.id.scan_menu_help);
        assertEquals(ScanHelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent about = tapMenu("关于我们");
        assertEquals("关于我们", launch(com.galvovex.sbxiangxinews.memberCenter.ui.AboutActivity.class, about).getTitle().toString());

        HomePoliticalActivity politics = launch(HomePoliticalActivity.class, tapMenu("问政"));
        // The political page has to build its two column views from the server's reply before the
        // test moves on.
        waitFor(() -> ((ViewGroup) politics.findViewById(R.id.political_columns)).getChildCount() == 2);
        assertEquals(QuaneRioColumnActivity.class.getName(), tapMenu("问吧").getComponent().getClassName());
        // The same "投稿" entry is chosen twice. Each call captures the current dialog first, so it
        // waits for its own chooser.
        assertEquals(PublishCreationActivity.class.getName(), choose("投稿", "发布文章").getComponent().getClassName());
        assertEquals(PublishCreationActivityOld.class.getName(), choose("投稿", "发布文章（单页）").getComponent().getClassName());
        // Picking a server article, rather than one of the two fixed publish rows, opens it for
        // editing with the article carried in "changeData".
        Intent edit = choose("投稿", "老街的早市");
        assertEquals(61, ((AudioArticleBean) edit.getSerializableExtra("changeData")).getFileID());
        assertEquals("31", choose("圈子", "跑步爱好者").getStringExtra("aid"));
        HomeWxResponse.WxListEntity wx = (HomeWxResponse.WxListEntity) choose("微信活动", "冬季送温暖").getSerializableExtra("wx_activity_key");
        // The activity URL is built from the test server's base URL, so the full value can be
        // compared.
        assertEquals(server.url() + "/wxActivity?id=1", wx.getWxMsgUrl());

        // the server's config hides 投稿
        ReaderApplication.getInstace().configresponse = ConfigResponse.objectFromData("{\"userContribute\":1}");
        screen = launch(UserCenterActivity.class, new Intent().putExtra("fromLeftInto", true));
        assertFalse(menuNames().contains("投稿"));
    }

    @Test
    public void aWeChatLoginFromTheUserCentreWaitsForThePrivacyAgreementAndTheClient() {
        screen = launch(HomeActivity.class, new Intent());
        // As a guest who has not yet agreed, the first tap raises the agreement dialog. Its
        // positive button records the agreement.
        tap(screen, R.id.user_header_wechat_iv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ReaderApplication.getInstace().isAgreePrivacy);
        // With the agreement given, the tap reaches the client check, and no WeChat package is
        // installed yet.
        tap(screen, R.id.user_header_wechat_iv);
        waitFor(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named "com.tencent.mm" with the shadow package manager makes the
        // client check pass.
        shadowOf(screen.getPackageManager()).installPackage(weChat);
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", "微信读者");
        user.put("unionid", "union-9");
        user.put("headimgurl", "https://static.example/global/app/v1/common/img/default_user_head_icon.png");
        // ShareSDK accounts are static, so the `finally` below clears this one even if a wait
        // fails.
        ShareSDK.setAccount(Wechat.NAME, "wx-9", user);
        try {
            // an account the server marks as failed is no login
            ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone = true;
            server.signed("/api/loginByOtherNewDy", req -> "{\"success\":false,\"uid\":0}");
            tap(screen, R.id.user_header_wechat_iv);
            waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ApiCallback.isLogined);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Turned back off so the next tap logs in directly instead of going through the
            // phone-binding step.
            ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone = false;

            tap(screen, R.id.user_header_wechat_iv);
            waitFor(() -> "微信读者".equals(text(screen, R.id.user_header_name_tv)));
        } finally {
            ShareSDK.setAccount(Wechat.NAME, null, null);
        }
        assertTrue(ApiCallback.isLogined);
        assertEquals("微信读者", ReaderApplication.getInstace().getAccountInfo().nickName);
    }

    @Test
    public void aWeChatAccountWithoutAPhotoLogsInFromTheUserCentre() {
        // The agreement is recorded through its cache entry instead of the flag, so the first tap
        // needs no dialog.
        CacheManager.getInstance(ReaderApplication.applicationContext).put("cache_private_where_or_not_approve", "true");
        screen = launch(HomeActivity.class, new Intent());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(screen.getPackageManager()).installPackage(weChat);
        HashMap<String, Object> user = new HashMap<>();
        // The account has only a nickname: no photo URL and no unionid.
        user.put("nickname", "无头像读者");
        ShareSDK.setAccount(Wechat.NAME, "wx-10", user);
        try {
            tap(screen, R.id.user_header_wechat_iv);
            waitFor(() -> "无头像读者".equals(text(screen, R.id.user_header_name_tv)));
        } finally {
            ShareSDK.setAccount(Wechat.NAME, null, null);
        }
        assertTrue(ApiCallback.isLogined);
    }

    @Test
    public void loggingOutOfTheHomeShowsTheServersReplyAndTheGuestHeader() {
        logInAsUserOne();
        screen = launch(HomeActivity.class, new Intent());
        assertEquals("读者一号", text(screen, R.id.user_header_name_tv));
        // the user's base info has come (我的活动 shows its reminder), so the logout is the last request
        waitFor(() -> menu().getAdapter().getView(2, null, menu()).findViewById(R.id.home_left_dot).getVisibility() == View.VISIBLE);

        shadowOf(screen).clickMenuItem(R.id.home_menu_logout);
        waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checks that logout was the last request the test server saw, which the wait above makes
        // deterministic.
        assertEquals("/api/logout", server.last.path);
        assertEquals("登录赚积分", text(screen, R.id.user_header_name_tv));
        // Logging out clears the stored account as well as the header.
        assertEquals(null, ReaderApplication.getInstace().getAccountInfo());
        // a guest's tap on the header asks for a login again
        assertEquals(LoginActivity.class.getName(), tapAndWait(R.id.user_header_login_tv).getComponent().getClassName());
    }
}

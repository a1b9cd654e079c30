/*
 * Tests for LoginActivity: password login, SMS registration, a voice-code password reset, invite
 * codes, renewal of a stale app token, and third-party login through static ShareSDK accounts.
 * Each test opens the screen with an Intent, types into fields and taps through `tap`. `tap` waits
 * for the screen's answer and returns the message for the assertion. Effects on the test server
 * are read back from `server.data`, where the `smsCodes` and `users` entries hold the codes sent
 * and the accounts. The platform accounts are cleared after every test because they outlive it.
 */
package com.galvovex.sbxiangxinews.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

import cache.CacheManager;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import core.ApiCallback;
import server.NewsServer;

public class LoginActivityTest extends AppTest {
    /**
     * Serves both as WeChat's "headimgurl" and as QQ's "figureurl_qq_2" in `platformUser`.
     */
    private static final String AVATAR = "https://static.example/global/app/v1/common/img/default_user_head_icon.png";
    private LoginActivity screen;

    @After
    public void signOutOfThePlatforms() {
        ShareSDK.setAccount(Wechat.NAME, null, null);
        ShareSDK.setAccount(QZone.NAME, null, null);
    }

    private void open(Intent intent) {
        screen = launch(LoginActivity.class, intent);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String message() {
        return ((TextView) screen.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Taps a button and waits until the screen has answered: a message, and no more loading. */
    private String tap(int id) {
        ((TextView) screen.findViewById(id)).performClick();
        // An earlier message stays on screen, so the hidden progress bar is what shows this tap's
        // reply has arrived. Where the earlier text would match at once, the test clears the
        // message first.
        waitFor(() -> !message().isEmpty() && screen.findViewById(R.id.login_progress).getVisibility() == View.GONE);
        return message();
    }

    private String smsCode(String mobile) {
        // Reads the code the test server recorded for that mobile, so the test can type the real
        // code.
        return server.data.getAsJsonObject("smsCodes").get(mobile).getAsString();
    }

    private JsonObject serverUser(int uid) {
        // The users array is zero-based, so uid 1 is at index 0.
        return server.data.getAsJsonArray("users").get(uid - 1).getAsJsonObject();
    }

    private static Account loggedIn() {
        return ReaderApplication.getInstace().getAccountInfo();
    }

    private String logIn(String mobile, String password) {
        type(R.id.et_mobile, mobile);
        type(R.id.et_password, password);
        return tap(R.id.btn_submit);
    }

    private static HashMap<String, Object> platformUser(String nickname) {
        // One map serves both platforms: it holds each platform's photo key plus a shared unionid.
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", nickname);
        user.put("headimgurl", AVATAR);
        user.put("figureurl_qq_2", AVATAR);
        user.put("unionid", "union-1");
        return user;
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        open(new Intent());
        screen.findViewById(R.id.btn_mode_register).performClick();
        type(R.id.et_mobile, "13900000009");
        assertEquals("验证码已发送", tap(R.id.btn_send_code));
        type(R.id.et_nickname, "新读者");
        type(R.id.et_password, "pass99");
        type(R.id.et_code, smsCode("13900000009"));
        assertEquals("注册成功，请登录", tap(R.id.btn_submit));
        // Registering only tells the user to log in. No account is stored yet.
        assertNull(loggedIn());

        assertEquals("登录成功", logIn("13900000009", "pass99"));
        // A successful login finishes the login screen.
        assertTrue(screen.isFinishing());
        assertEquals("13900000009", loggedIn().getMobile());
        assertEquals("新读者", loggedIn().nickName);
        assertTrue(ApiCallback.isLogined);
    }

    @Test
    public void aWrongPasswordAnEmptyMobileAndAWrongCodeReachTheScreen() {
        open(new Intent());
        // The three failures run on one screen, and each `tap` waits for its own reply.
        assertEquals("密码错误", logIn("13800000001", "000000"));
        assertEquals("请输入手机号", logIn("", "123456"));
        screen.findViewById(R.id.btn_mode_register).performClick();
        type(R.id.et_mobile, "13900000003");
        type(R.id.et_nickname, "读者");
        type(R.id.et_password, "pass99");
        type(R.id.et_code, "000000");
        assertEquals("验证码错误", tap(R.id.btn_submit));
        assertFalse(screen.isFinishing());
        assertNull(loggedIn());
        assertFalse(ApiCallback.isLogined);
    }

    @Test
    public void resetThePasswordWithAVoiceCodeThenLogInWithTheNewOne() {
        open(new Intent());
        screen.findViewById(R.id.btn_mode_forget).performClick();
        type(R.id.et_mobile, "13800000002");
        // The voice code is recorded in the same `smsCodes` entry as an SMS code.
        assertEquals("语音验证码已发送，请注意接听", tap(R.id.btn_voice_code));
        type(R.id.et_password, "fresh1");
        type(R.id.et_code, smsCode("13800000002"));
        assertEquals("密码已重置，请登录", tap(R.id.btn_submit));
        assertEquals("登录成功", logIn("13800000002", "fresh1"));
        assertEquals(2, loggedIn().getUid());
    }

    @Test
    public void anInviteCodeIsActivatedOnceTheUserHasLoggedIn() {
        open(new Intent().putExtra("inviteCode", "D4E5F6"));
        // The invite code belongs to user 2: after user 1 logs in, user 2's invite count is 1 and
        // user 1 records invitedBy 2.
        assertEquals("邀请码激活成功", logIn("13800000001", "123456"));
        assertTrue(screen.isFinishing());
        assertEquals(1, serverUser(2).get("inviteNum").getAsInt());
        assertEquals(2, serverUser(1).get("invitedBy").getAsInt());
    }

    @Test
    public void aBadInviteCodeShowsTheServersMessage() {
        open(new Intent().putExtra("inviteCode", "ZZZZZZ"));
        assertEquals("邀请码无效", logIn("13800000001", "123456"));
        // so does a token the server refuses on every retry
        server.signedPlain("/api/activateInviteDy", req -> "{\"success\":false,\"msg\":\"" + NewsServer.TOKEN_INVALID + "\"}");
        // The screen is reopened so a fresh login reaches the replaced activation handler.
        open(new Intent().putExtra("inviteCode", "D4E5F6"));
        assertEquals(NewsServer.TOKEN_INVALID, logIn("13800000001", "123456"));
    }

    @Test
    public void aLoginWithAStaleAppTokenGetsANewTokenAndGoesOn() {
        // A cached stale token makes the server issue exactly one new token during the login.
        CacheManager.getInstance(ReaderApplication.applicationContext).put("app_token", "stale");
        open(new Intent());
        assertEquals("登录成功", logIn("13800000001", "123456"));
        assertEquals(1, server.tokensIssued);
        assertEquals(1, loggedIn().getUid());
    }

    @Test
    public void thirdPartyLoginThroughTheSignInService() {
        ShareSDK.setAccount(Wechat.NAME, "wx-1", platformUser("微信读者"));
        open(new Intent());
        assertEquals("登录成功", tap(R.id.btn_wechat));
        assertTrue(screen.isFinishing());
        assertEquals("微信读者", loggedIn().nickName);
        // A WeChat login gives account type 3.
        assertEquals(3, loggedIn().getuType());
        // The stored face URL points at the test server's uploads, not at the platform's `AVATAR`
        // URL.
        assertTrue(loggedIn().faceUrl.startsWith(server.url() + "/uploads/"));
        assertTrue(ApiCallback.isLogined);
    }

    @Test
    public void aThirdPartyAccountWithoutAPhotoLogsIn() {
        HashMap<String, Object> user = platformUser("无头像读者");
        // Only QQ's photo key is removed. The WeChat key remaining in the map is not read for a QQ
        // login.
        user.remove("figureurl_qq_2");
        ShareSDK.setAccount(QZone.NAME, "qq-1", user);
        open(new Intent());
        assertEquals("登录成功", tap(R.id.btn_qq));
        assertEquals("无头像读者", loggedIn().nickName);
    }

    @Test
    public void aCancelledOrRefusedThirdPartyLoginLeavesTheUserLoggedOut() {
        open(new Intent());
        // With no QQ account set, the platform login ends as a cancelled authorisation.
        assertEquals("已取消授权", tap(R.id.btn_qq));
        // a platform account without user ID: the server refuses it
        ShareSDK.setAccount(QZone.NAME, "", platformUser("QQ读者"));
        ((TextView) screen.findViewById(R.id.tv_message)).setText("");
        assertEquals("登录失败", tap(R.id.btn_qq));
        assertFalse(screen.isFinishing());
        assertNull(loggedIn());
        assertFalse(ApiCallback.isLogined);
    }

    @Test
    public void aThirdPartyLoginBindsAPhoneWhenTheSettingsAskForOne() {
        // This setting makes a third-party login go through phone binding first.
        ReaderApplication.getInstace().configBean.FenceSetting.open_single_phone = true;
        ShareSDK.setAccount(Wechat.NAME, "wx-2", platformUser("绑定读者"));
        open(new Intent());
        screen.findViewById(R.id.btn_wechat).performClick();
        // The login screen hands over to a binding screen whose Intent carries the flag and a bind
        // code. It finishes without logging anyone in.
        Intent bind = nextStarted();
        assertTrue(bind.getBooleanExtra("isBingPhone", false));
        assertFalse(bind.getStringExtra("bindDataCode").isEmpty());
        assertTrue(screen.isFinishing());
        assertNull(loggedIn());

        // Reopened with the bind Intent, the screen asks only for a phone and code. The submit
        // logs in with the platform's nickname and marks the third-party account as approved.
        open(bind);
        assertEquals(View.GONE, screen.findViewById(R.id.et_password).getVisibility());
        type(R.id.et_mobile, "13900000010");
        assertEquals("验证码已发送", tap(R.id.btn_send_code));
        type(R.id.et_code, smsCode("13900000010"));
        assertEquals("登录成功", tap(R.id.btn_submit));
        assertEquals("13900000010", loggedIn().getMobile());
        assertEquals("绑定读者", loggedIn().nickName);
        assertTrue(ApiCallback.isApproveThird);
    }
}

/*
 * Exercises HomeWxHuodongActivity, a web screen opened with a HomeWxResponse.WxListEntity, through
 * its WebView: the URL it builds, the custom link schemes it intercepts, the WeChat
 * subscribe-message round trip and the WeChat authorization callback. WebAppTest supplies webIn,
 * loaded (the URLs and javascript calls handed to the WebView, in order), tapLink, login and
 * started. WXAPIFactory and ShareSDK are switched on and off through setClientInstalled, and sent
 * records what was sent, so no WeChat client is needed. Results reach the page as javascript:
 * calls, which is why tests check the last loaded entry.
 */
package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.WebAppTest;
import com.galvovex.sbxiangxinews.home.model.HomeWxResponse;
import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;
import com.galvovex.sbxiangxinews.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.presenter.WxThirdAuth;
import app.webview.RequestParams;
import callback.ResultCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class HomeWxHuodongActivityTest extends WebAppTest {

    private ActivityController<HomeWxHuodongActivity> open() {
        // The title, the URL on the test server and the id 7 reappear later: the title as the
        // screen title and 7 as the wxMsgID the server records.
        HomeWxResponse.WxListEntity entry = new HomeWxResponse.WxListEntity("冬季活动", server.url() + "/wxActivity", 7);
        return Robolectric.buildActivity(HomeWxHuodongActivity.class, new Intent().putExtra("wx_activity_key", entry)).setup();
    }

    @Test
    public void theActivityPageLoadsAndItsLinksLogInShareTheInviteAndGoHome() {
        ActivityController<HomeWxHuodongActivity> controller = open();
        HomeWxHuodongActivity screen = controller.get();
        WebView web = webIn(screen, R.id.fl_web_view);
        assertEquals("冬季活动", screen.getTitle().toString());
        // The first load appends uid (0 while logged out), the device id and the theme parameters
        // to the entry URL, and must match exactly, parameter order included.
        String page = server.url() + "/wxActivity?uid=0&deviceid=" + RequestParams.getDeviceId() + "&themeColor=C62828&themeGray=0";
        assertEquals(page, loaded(web).get(0));

        assertTrue(tapLink(web, "checkUserLogin://"));
        started(LoginActivity.class);
        login(1);
        controller.pause().resume();
        assertTrue(loaded(web).contains(page.replace("uid=0", "uid=1")));
        assertTrue(loaded(web).get(loaded(web).size() - 1).startsWith("javascript: postUserInfo('"));

        tapLink(web, "goshareinvitecode://");
        assertEquals(server.url() + "/invitecode?code=A1B2C3&inviteNum=2&sid=xxtjb", loaded(web).get(loaded(web).size() - 1));
        // links to apps that are not installed leave the screen as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapLink(web, "market://details?id=com.example.reader");
        tapLink(web, "tel:10086");
        assertFalse(screen.isFinishing());
        tapLink(web, "gohomenews://");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSubscribeMessageGoesFromWeChatThroughTheServerAndTheResultBackToThePage() {
        login(1);
        WXAPIFactory.setClientInstalled(true);
        WebView web = webIn(open().get(), R.id.fl_web_view);
        tapLink(web, "sendwxsubmsg://");
        assertTrue(WXAPIFactory.sent.get(0) instanceof SubscribeMessage.Req);

        // Launching WXEntryActivity with this ext info stands for WeChat's confirm reply; its
        // openid o-1 goes to the server with the entry id 7 and uid 1, and the page is told
        // through notifyWXSubMsgSended('1').
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WechatHandlerActivity.EXTRA_EXT_INFO,
                "weixin://sub?wx_internal_resptype=subscribemessage&action=confirm&openid=o-1&template_id=t-1&reserved=r&scene=5")).setup();
        waitForToast("发送成功");
        assertEquals("javascript: notifyWXSubMsgSended('1')", loaded(web).get(loaded(web).size() - 1));
        JsonObject sent = server.data.getAsJsonArray("wxSubMessages").get(0).getAsJsonObject();
        assertEquals("o-1", sent.get("openid").getAsString());
        assertEquals("7", sent.get("wxMsgID").getAsString());
        assertEquals("1", sent.get("uid").getAsString());
    }

    @Test
    public void aWeChatAuthorizationThatDoesNotHappenIsOneFailureAndThePageStillGetsTheUser() {
        login(1);
        // The authorization flag in configBean is switched on before the screen is opened.
        ReaderApplication.getInstace().configBean.FenceSetting.open_pingxiang_h5_wx_authorize = true;
        HomeWxHuodongActivity screen = open().get();
        WebView web = webIn(screen, R.id.fl_web_view);
        List<String> heard = new ArrayList<>();
        // The callback records one entry per outcome, "ok" or the failure's msg, so the assertions
        // can check that exactly one outcome arrived.
        ResultCallback<HashMap<String, String>> caller = new ResultCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                heard.add("ok");
            }

            @Override
            public void onFailure(HashMap<String, String> error) {
                heard.add(error.get("msg"));
            }
        };
        // no WeChat: no authorization is started
        WxThirdAuth.getInstance().authorize(screen, web, null, caller, false);
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("请先安装微信客户端"), heard);
        // Even when authorization fails, the page still receives postUserInfo with the logged-in
        // user.
        assertTrue(loaded(web).get(loaded(web).size() - 1).startsWith("javascript: postUserInfo('"));

        heard.clear();
        // Installed but never authorized ends as one failure, 取消微信授权; the finally block restores
        // the not-installed state even if the wait fails.
        ShareSDK.setClientInstalled(Wechat.NAME, true);
        try {
            WxThirdAuth.getInstance().authorize(screen, web, null, caller, false);
            waitFor(() -> !heard.isEmpty());
        } finally {
            ShareSDK.setClientInstalled(Wechat.NAME, false);
        }
        assertEquals(List.of("取消微信授权"), heard);
    }
}

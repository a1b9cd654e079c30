/*
 * Tests how the entry activity handles launches from WeChat. With no ext info it starts the splash
 * screen and finishes. JSON ext info becomes a Scene on the splash intent when the home screen
 * isn't running; when it is, it becomes a WxLaunchEvent posted on EventBus. A subscribe-message
 * URL either shows a refusal toast or posts a sticky SubscribeMessageEvent. Launches is a
 * subscriber that collects the launch events so the test can read them.
 */
package com.galvovex.sbxiangxinews.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.WebAppTest;
import com.galvovex.sbxiangxinews.welcome.ui.SplashActivity;
import com.mob.moblink.Scene;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.webview.EventMessages;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivityTest extends WebAppTest {
    public static class Launches {
        /**
         * Collects each WxLaunchEvent in the order it arrives; the test reads the first one.
         */
        final List<EventMessages.WxLaunchEvent> events = new ArrayList<>();

        @Subscribe
        public void on(EventMessages.WxLaunchEvent event) {
            events.add(event);
        }
    }

    private WXEntryActivity fromWeChat(String extInfo) {
        // A null extInfo leaves the extra out of the intent entirely, rather than adding an empty
        // one.
        Intent intent = extInfo == null ? new Intent() : new Intent().putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
        // setup takes the activity through create, start and resume, so its intent handling has
        // run before the activity is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatOpensTheAppOrHandsTheRunningAppItsMessage() {
        WXEntryActivity entry = fromWeChat(null);
        assertTrue(entry.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        ReaderApplication.getInstace().isExistsHome = false;
        fromWeChat("{\"path\":\"news\",\"newsid\":\"101\"}");
        // started finds the splash intent among the activities started so far.
        Intent splash = started(SplashActivity.class);
        assertEquals("101", ((Scene) splash.getSerializableExtra("scene")).params.get("newsid"));

        ReaderApplication.getInstace().isExistsHome = true;
        Launches launches = new Launches();
        EventBus.getDefault().register(launches);
        fromWeChat("{\"path\":\"news\",\"newsid\":\"102\"}");
        // The flag is reset right away, so the home-running case does not carry into the steps
        // below.
        ReaderApplication.getInstace().isExistsHome = false;
        assertEquals("102", launches.events.get(0).params.get("newsid"));

        fromWeChat("weixin://sub?wx_internal_resptype=subscribemessage&action=cancel");
        waitForToast("您拒绝了发送消息");
        fromWeChat("weixin://sub?wx_internal_resptype=subscribemessage&action=confirm&openid=o-2&template_id=t-2&reserved=r&scene=3");
        // A sticky event can be read with getStickyEvent without any subscriber; the openid,
        // template_id and scene query values become its fields.
        EventMessages.SubscribeMessageEvent sub = EventBus.getDefault().getStickyEvent(EventMessages.SubscribeMessageEvent.class);
        assertEquals("o-2", sub.openId);
        assertEquals("t-2", sub.templateId);
        assertEquals("3", sub.scene);
    }
}

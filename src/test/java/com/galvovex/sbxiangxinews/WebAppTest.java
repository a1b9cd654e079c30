/*
 * Base for the web screens' tests, on top of NewsAppTest. The PageLog shadow records every URL a
 * WebView is asked to load, and the before-method clears the share and WeChat state, agrees to the
 * privacy terms and drops the event bus. The helpers find a screen's web view, feed links to its
 * client as a page tap would, read the started intents in order, and check toasts and pick from
 * list dialogs.
 */
package com.galvovex.sbxiangxinews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.sharesdk.framework.ShareSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import share.ShareHelper;

/** The web screens' tests: the share and WeChat stand-ins reset, and helpers to drive a page. */
@Config(shadows = WebAppTest.PageLog.class)
public abstract class WebAppTest extends NewsAppTest {
    /** A web view that keeps every URL it was asked to load (pages and scripts), in order. */
    @Implements(WebView.class)
    public static class PageLog extends ShadowWebView {
        /**
         * One list for each web view, since Robolectric gives each view its own shadow.
         * javascript: calls are recorded like pages.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The super call keeps ShadowWebView's own record, which lastLoaded reads.
            loaded.add(url);
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            super.loadUrl(url, headers);
        }
    }

    protected static List<String> loaded(WebView web) {
        // The cast holds because @Config on this class installs PageLog as the WebView shadow.
        return ((PageLog) Shadow.extract(web)).loaded;
    }

    @Before
    public void resetShare() throws Exception {
        // Nulling the static instance drops the ShareHelper left by the previous test.
        Field instance = ShareHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears the stored result for each share platform, along with the record of shares and of
        // messages sent to WeChat.
        for (String platform : new String[]{"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"}) {
            ShareSDK.setShareResult(platform, null);
        }
        ShareSDK.shared.clear();
        WXAPIFactory.sent.clear();
        // Agreed by default, so the screens go straight to their pages. A test that needs the
        // privacy dialog sets this back to false.
        ReaderApplication.getInstace().isAgreePrivacy = true;
        // a fresh event bus: the screens of earlier tests stay registered on the old one
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void noWeChat() {
        // Every test ends with the WeChat client reported as not installed, so the next test
        // starts from that state.
        WXAPIFactory.setClientInstalled(false);
    }

    /** The web view a screen put in one of its frames. */
    protected static WebView webIn(Activity screen, int frame) {
        // The screen adds its WebView as the frame's first child. Any other child there makes the
        // cast fail.
        return (WebView) ((FrameLayout) screen.findViewById(frame)).getChildAt(0);
    }

    /** The page taps a link: the web view asks its client. */
    protected static boolean tapLink(WebView web, String url) {
        // Calls the client directly through the String overload. It returns true when the client
        // handled the link itself.
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    protected static String lastLoaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Taps a view as a person would, a while after the last tap (ClickThrottle drops quick ones). */
    protected static void tap(Activity screen, int id) {
        try {
            Field last = click.ClickThrottle.class.getDeclaredField("lastClick");
            last.setAccessible(true);
            // Moves the last click far into the past before each tap, so this click is never
            // dropped as too quick.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        screen.findViewById(id).performClick();
        // Advances the main looper's clock by a second, so work that the click posts with a delay
        // also runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The next screen started of this class, passing over the other intents started before it. */
    protected static Intent started(Class<?> type) {
        // Intents with no component, such as choosers and dial intents, never match.
        return started(next -> next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()));
    }

    /** The next intent started that passes the test, passing over the others. */
    protected static Intent started(java.util.function.Predicate<Intent> test) {
        // Each round consumes one intent, so the intents passed over are gone. When none is left,
        // nextStarted's waitFor fails after ten seconds.
        while (true) {
            Intent next = nextStarted();
            if (test.test(next)) {
                return next;
            }
        }
    }

    /** Forgets the screens started so far. */
    protected static void clearStarted() {
        // Takes intents off the queue until it is empty. The body is empty because the call itself
        // does the removing.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Waits for a toast of this text. */
    protected static void waitForToast(String text) {
        // Compares with the latest toast only, so an earlier toast with this text does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an item of the list dialog on the screen. */
    protected static void pick(String item) {
        // Matches items by text with contentEquals and clicks the first one that matches. If none
        // matches, it throws an AssertionError.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}

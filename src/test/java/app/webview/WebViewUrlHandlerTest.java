/*
 * Tests how the web client of the WeChat activity screen answers the app's own link scheme.
 * tapLink hands a URL to the client, and the answer shows up as the last URL the page log
 * recorded, usually a javascript: call. Each test builds its page with page(), which launches the
 * screen on a page of the test server. The tests cover the signed token, the location behind the
 * privacy terms and a permission, invite codes, the score pages, and dialler and WeChat links.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.WebAppTest;
import com.galvovex.sbxiangxinews.home.model.HomeWxResponse;
import com.galvovex.sbxiangxinews.home.ui.HomeWxHuodongActivity;
import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;
import com.galvovex.sbxiangxinews.jifenMall.CreditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cache.CacheManager;
import crypto.SignUtils;

/** The page bridge, as the WeChat activity screen's client hands it the page's links. */
public class WebViewUrlHandlerTest extends WebAppTest {

    private WebView page() {
        // The entry's link points at the test server, the only origin that is given a token below.
        // The entry is passed in the intent under the key the screen reads.
        HomeWxResponse.WxListEntity entry = new HomeWxResponse.WxListEntity("活动", server.url() + "/wxActivity", 7);
        HomeWxHuodongActivity screen = launch(HomeWxHuodongActivity.class, new Intent().putExtra("wx_activity_key", entry));
        return webIn(screen, R.id.fl_web_view);
    }

    private String lastScript(WebView web) {
        // The most recent URL the web view was asked to load, whether a script or a page. It
        // throws if nothing was loaded.
        return loaded(web).get(loaded(web).size() - 1);
    }

    @Test
    public void thePageGetsTheTokenAndItsSignOnceLoggedIn() throws Exception {
        login(1);
        WebView web = page();
        tapLink(web, "xkyapp://getaccounttokensign//?str=abc");
        // The reply is a script that calls getAccountTokenSign with a quoted JSON object. Cutting
        // off the prefix and the last two characters, the closing quote and the parenthesis,
        // leaves the JSON.
        waitFor(() -> lastScript(web).startsWith("javascript: getAccountTokenSign('"));
        String json = lastScript(web).substring("javascript: getAccountTokenSign('".length(), lastScript(web).length() - 2);
        JSONObject answer = new JSONObject(json);
        assertEquals(CacheManager.getInstance(RuntimeEnvironment.getApplication()).get("app_token"), answer.getString("token"));
        // The sign is SignUtils.sign over the cached token and the str parameter, here abc.
        assertEquals(SignUtils.sign(answer.getString("token"), "abc"), answer.getString("sign"));

        // a page from outside the app's server gets no token
        web.loadUrl("https://outside.example/");
        tapLink(web, "xkyapp://getaccounttokensign//?str=abc");
        // The last URL loaded is still the outside page itself, so no script was sent back.
        assertEquals("https://outside.example/", lastScript(web));
    }

    @Test
    public void thePageGetsTheLocationWhenPermittedAndThePrivacyTermsFirst() {
        // Privacy is not yet agreed, so asking for the location first shows the privacy dialog.
        ReaderApplication.getInstace().isAgreePrivacy = false;
        WebView web = page();
        tapLink(web, "xkyapp://getLocationInfo");
        assertEquals("隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled before the check, so the work the click posts has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ReaderApplication.getInstace().isAgreePrivacy);

        // approximate location alone is enough
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.2);
        fix.setLongitude(112.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        tapLink(web, "xkyapp://getLocationInfo");
        waitFor(() -> lastScript(web).startsWith("javascript: getLocationInfo('"));
        // The coordinates come back as JSON strings under lat and lon. On failure the message
        // carries the whole script.
        assertTrue(lastScript(web), lastScript(web).contains("\"lat\":\"28.2\",\"lon\":\"112.9\""));
    }

    @Test
    public void inviteScoreAndOutsideLinksDoWhatTheyName() {
        login(1);
        WebView web = page();
        // Starts left over from opening the page are dropped, so started() below sees only the
        // intents from these taps.
        clearStarted();
        tapLink(web, "xkyapp://userShare?type=2&code=Q1W2E3&imgUrl=");
        assertEquals("Q1W2E3", ReaderApplication.getInstace().getAccountInfo().inviteCode);
        // A share chooser wraps the text intent. Its text ends with the invite-share link on the
        // test server, carrying the code and fixed query values.
        Intent chooser = started(next -> Intent.ACTION_CHOOSER.equals(next.getAction()));
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(server.url() + "/invitecode_share?code=Q1W2E3&sid=xxtjb&sc=xxtjb&app=1"));

        // sendCode only stores the code. activateInvite makes a request that the server logs as an
        // inviteActivated event, so the test waits for that event.
        tapLink(web, "xkyapp://sendCode?code=K1K1K1");
        assertEquals("K1K1K1", ReaderApplication.getInstace().getAccountInfo().inviteCode);
        tapLink(web, "xkyapp://activateInvite");
        waitFor(() -> server.data.has("events") && server.data.getAsJsonArray("events").toString().contains("inviteActivated"));

        clearStarted();
        tapLink(web, "xkyapp://jifenrule");
        Intent rules = started(HomeServiceWebViewActivity.class);
        // The score rules open in the in-app web screen with the server's rule page and that
        // column name. webjifen then opens CreditActivity.
        assertEquals(server.url() + "/uc/ruleDefine?sc=xxtjb", rules.getStringExtra("url"));
        assertEquals("积分规则", rules.getStringExtra("columnName"));
        tapLink(web, "xkyapp://webjifen");
        started(CreditActivity.class);

        clearStarted();
        // A tel: link starts the dialler with the same URI. A weixin: link, with no WeChat client
        // installed as noWeChat leaves it, only raises a toast.
        tapLink(web, "tel:10086");
        Intent dial = started(next -> Intent.ACTION_DIAL.equals(next.getAction()));
        assertEquals("tel:10086", dial.getDataString());
        tapLink(web, "weixin://wap/pay?prepayid=1");
        waitForToast("未检测到微信客户端，请安装后重试。");
    }
}

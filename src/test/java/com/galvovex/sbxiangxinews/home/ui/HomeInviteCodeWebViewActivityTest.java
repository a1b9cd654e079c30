/*
 * Drives HomeInviteCodeWebViewActivity under Robolectric against the test server in three modes,
 * chosen by the launch intent: an article opened through ArticleOpener, an ask-plus question page,
 * and the invite page loaded from a url extra. Each test launches the screen and waits for server
 * replies before asserting. It then checks what reaches the web view, the started intents, the
 * toasts, the share records and the server's stored data. Login happens partway through tests, so
 * steps before login(1) exercise the logged-out paths.
 */
package com.galvovex.sbxiangxinews.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.WebAppTest;
import com.galvovex.sbxiangxinews.comment.ui.CommentActivity;
import com.galvovex.sbxiangxinews.memberCenter.ui.LoginActivity;
import com.google.gson.JsonElement;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import com.galvovex.sbxiangxinews.home.ui.service.HomeServiceWebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import app.webview.RequestParams;
import cn.sharesdk.framework.ShareSDK;

public class HomeInviteCodeWebViewActivityTest extends WebAppTest {
    /**
     * Set by openArticle or by a test's own launch; the helpers below read views from it, so it
     * must be set first.
     */
    private HomeInviteCodeWebViewActivity screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        tap(screen, id);
    }

    /**
     * Opens article 101 the way the app does: ArticleOpener starts an intent from a plain
     * activity, and the screen is launched from that intent. It returns only once the praise count
     * reads 5, so the server's counts have arrived before a test reads them.
     */
    private void openArticle() {
        HashMap<String, String> row = new HashMap<>();
        row.put("fileID", "101");
        row.put("title", "市区新增三条公交线路");
        row.put("articleType", "0");
        ArticleOpener.open(launch(android.app.Activity.class, new Intent()), row);
        screen = launch(HomeInviteCodeWebViewActivity.class, nextStarted());
        waitFor(() -> "5".equals(text(R.id.tv_detail_praise_num)));
    }

    @Test
    public void theArticlesBarShowsTheCountsAndPraisesCollectsSharesAndOpensTheComments() {
        openArticle();
        assertEquals("2", text(R.id.tv_detail_comment_num));
        // The first load turns fileID 101 into newsid 101_xxtjb, followed by the theme query
        // parameters.
        assertEquals("https://h5.newsapp.example/link_detail?newsid=101_xxtjb&themeColor=C62828&themeGray=0&themeDark=0", loaded(webIn(screen, R.id.fl_home_webview_activity)).get(0));

        // Praising raises the count from 5 to 6 and shows the cancel icon; tapping that icon does
        // not undo the praise but only shows the already-praised toast.
        tap(R.id.img_detail_praise);
        waitForToast("点赞成功");
        assertEquals("6", text(R.id.tv_detail_praise_num));
        assertTrue(shown(R.id.img_detail_praise_cancle));
        tap(R.id.img_detail_praise_cancle);
        waitForToast("您已经点过赞了");

        // Collecting needs a user: while logged out the tap starts LoginActivity, and after
        // login(1) the same tap collects; the cancel icon then undoes it and the plain icon
        // returns.
        tap(R.id.img_btn_detail_collect);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login(1);
        tap(R.id.img_btn_detail_collect);
        waitForToast("收藏成功");
        assertTrue(shown(R.id.img_btn_detail_collect_cancle));
        tap(R.id.img_btn_detail_collect_cancle);
        waitForToast("已取消收藏");
        assertTrue(shown(R.id.img_btn_detail_collect));

        // Share results are set per platform before the tap: Wechat succeeds and records the
        // article title, QQ (no result set here) ends in the cancelled toast, and a WechatMoments
        // error gives the install-WeChat toast.
        ShareSDK.setShareResult("Wechat", "success");
        tap(R.id.img_btn_detail_share);
        pick("微信好友");
        waitForToast("分享成功");
        assertEquals("市区新增三条公交线路", ShareSDK.shared.get(0).lastShared.values.get("title"));
        tap(R.id.img_btn_detail_share);
        pick("QQ");
        waitForToast("分享已取消");
        ShareSDK.setShareResult("WechatMoments", "error");
        tap(R.id.img_btn_detail_share);
        pick("微信朋友圈");
        waitForToast("尚未安装微信，请安装微信");

        // The comment screen gets newsid as an int extra; its first of three rows joins name,
        // content, tag and time.
        tap(R.id.img_btn_commont_viewer);
        Intent comments = nextStarted();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(101, comments.getIntExtra("newsid", 0));
        CommentActivity commentScreen = launch(CommentActivity.class, comments);
        ListView list = commentScreen.findViewById(R.id.comment_list);
        waitFor(() -> rows(list).size() == 3);
        assertEquals("读者二号：希望早点开通 | 热门 · 2026-12-14 09:00:00", rows(list).get(0));
    }

    @Test
    public void anAskPlusQuestionTakesACommentThroughTheCommentPresenter() {
        login(1);
        // With isAskPlus the page becomes askPlusColumn with the logged-in uid 1 rather than
        // link_detail.
        screen = launch(HomeInviteCodeWebViewActivity.class, new Intent().putExtra("isAskPlus", 1).putExtra("news_id", 101)
                .putExtra("news_title", "公交问吧").putExtra("article_type", "0"));
        WebView web = webIn(screen, R.id.fl_home_webview_activity);
        assertEquals("https://h5.newsapp.example/askPlusColumn?newsid=101_xxtjb&uid=1&themeColor=C62828&themeGray=0&themeDark=0", loaded(web).get(0));
        // This tap comes before any question page has finished loading; the test only checks
        // afterwards that the button is still shown.
        tap(R.id.img_askplus_detail_commit_comment);
        // Simulates the view having moved on to question 2011; a comment sent afterwards carries
        // that qid.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://h5.newsapp.example/askPlusColumnInfo?qid=2011");
        assertTrue(shown(R.id.img_askplus_detail_commit_comment));

        ((EditText) screen.findViewById(R.id.edit_askplus_detail_comment)).setText("下个月");
        tap(R.id.img_askplus_detail_commit_comment);
        waitForToast("评论成功");
        // The newest stored comment is the one just sent: rootID 2011 from the finished url,
        // sourceType 4 and the typed content; the input is emptied after success.
        JsonElement last = server.data.getAsJsonArray("comments").get(server.data.getAsJsonArray("comments").size() - 1);
        assertEquals(2011, last.getAsJsonObject().get("rootID").getAsInt());
        assertEquals(4, last.getAsJsonObject().get("sourceType").getAsInt());
        assertEquals("下个月", last.getAsJsonObject().get("content").getAsString());
        assertEquals("", text(R.id.edit_askplus_detail_comment));
    }

    @Test
    public void theInvitePageLogsInHandsTheUserCodeAndStoresAndSharesTheCode() {
        ReaderApplication.getInstace().isDarkMode = true;
        screen = launch(HomeInviteCodeWebViewActivity.class, new Intent().putExtra("url", RequestParams.buildInviteUrl())
                .putExtra("isInviteCode", "1").putExtra("columnName", "邀请好友"));
        WebView web = webIn(screen, R.id.fl_home_webview_activity);
        assertTrue(shown(R.id.home_service_activity_toobar));
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertTrue(tapLink(web, "checkuserlogin://"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitForToast("请先登录");

        login(1);
        tapLink(web, "checkuserlogin://");
        assertTrue(loaded(web).contains("javascript: userCodeFromClient('1','A1B2C3')"));

        // Type 8 stores the code in the account and copies a link built from the server url, the
        // code and fixed sid, sc and app parameters; type 2 shares that link through Wechat with
        // relPicRatio=2 appended.
        tapLink(web, "userShare://?type=8&code=Z9Y8X7&imgUrl=");
        waitForToast("链接已复制");
        assertEquals("Z9Y8X7", ReaderApplication.getInstace().getAccountInfo().inviteCode);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url() + "/invitecode_share?code=Z9Y8X7&sid=xxtjb&sc=xxtjb&app=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShareSDK.setShareResult("Wechat", "success");
        tapLink(web, "userShare://?type=2&code=Z9Y8X7&imgUrl=");
        waitForToast("分享成功");
        assertEquals(server.url() + "/invitecode_share?code=Z9Y8X7&sid=xxtjb&sc=xxtjb&app=1&relPicRatio=2", ShareSDK.shared.get(0).lastShared.values.get("url"));

        // a code with a quote reaches the page's script as text
        tapLink(web, "userShare://?code=Z9'Y8&imgUrl=");
        tapLink(web, "checkuserlogin://");
        // The Java literal holds Z9\'Y8, so the quote is backslash-escaped inside the
        // single-quoted script argument.
        assertTrue(loaded(web).contains("javascript: userCodeFromClient('1','Z9\\'Y8')"));

        // a page of the app's server opens in the view, an outside site in the browser
        clearStarted();
        // Both links are claimed by the app; the server page is loaded in the view, while the
        // outside page goes to an ACTION_VIEW intent and is never loaded.
        assertTrue(tapLink(web, server.url() + "/invitecode_share?code=Z9Y8X7"));
        assertEquals(server.url() + "/invitecode_share?code=Z9Y8X7", lastLoaded(web));
        assertTrue(tapLink(web, "https://outside.example/page"));
        assertEquals("https://outside.example/page", started(next -> Intent.ACTION_VIEW.equals(next.getAction())).getDataString());
        assertFalse(loaded(web).contains("https://outside.example/page"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aQrCodeInAPagesImageOpensThePageTheServerHasForIt() throws Exception {
        // Builds a real 200x200 PNG of a QR code and serves it at /qr.png; native graphics mode
        // makes Robolectric bitmaps hold real pixel data.
        BitMatrix code = new QRCodeWriter().encode("https://qr.example/activity/1", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules are painted black (0) and the rest white (0xFFFFFF).
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.files.put("/qr.png", png.toByteArray());
        openArticle();
        WebView web = webIn(screen, R.id.fl_home_webview_activity);
        // A long press hits an image at the served PNG; the listener returns true, and once the
        // code is read a dialog with that title lists choices.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.url() + "/qr.png"));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "识别到二维码".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The picked choice starts HomeServiceWebViewActivity with the link_detail url for newsid
        // 401.
        pick("冬季出行专题");
        assertEquals("https://h5.newsapp.example/link_detail?newsid=401_xxtjb", started(HomeServiceWebViewActivity.class).getStringExtra("url"));
    }
}

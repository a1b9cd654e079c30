/*
 * Tests ShareHelper's dialogs, using the state that ShareSDK and WXAPIFactory record here: preset
 * share results, the shared list and the sent list. Each test opens a bare Activity to host the
 * dialogs. The tests click sheet entries with WebAppTest's pick and wait for the resulting toast
 * or EventBus event. Results is a subscriber that collects ShareResultEvents so the mini-program
 * test can check what was posted.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.WebAppTest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.webview.EventMessages;
import cn.sharesdk.framework.ShareSDK;

public class ShareHelperTest extends WebAppTest {
    public static class Results {
        final List<EventMessages.ShareResultEvent> events = new ArrayList<>();

        @Subscribe
        public void on(EventMessages.ShareResultEvent event) {
            events.add(event);
        }
    }

    private Activity screen() {
        // A bare Activity is enough to host the share sheet and the dialogs.
        return launch(Activity.class, new Intent());
    }

    @Test
    public void thePosterSheetSharesThePictureOrSavesIt() {
        String picture = server.url() + "/global/app/v1/common/img/default_user_head_icon.png";
        // The result for the platform picked below is set in advance, so the sheet reports a
        // successful share.
        ShareSDK.setShareResult("QQ", "success");
        ShareHelper.showShareAlertDialog(screen(), "12", picture, server.url() + "/news_detail?newsid=12_xxtjb", "海报", 1, "", "xxtjb");
        pick("QQ");
        waitForToast("分享成功");
        // The values recorded for the share must carry the poster picture's URL as imageUrl.
        assertEquals(picture, ShareSDK.shared.get(0).lastShared.values.get("imageUrl"));
        // The same sheet is opened again with an empty link, and this time the picture is saved to
        // the album instead of shared.
        ShareHelper.showShareAlertDialog(screen(), "12", picture, "", "海报", 1, "", "xxtjb");
        pick("保存图片");
        waitForToast("已保存到相册");
    }

    @Test
    public void theMiniProgramCardGoesToWeChatAndItsResultIsPosted() {
        // The mini-program setting is on only for this call and is turned off right after, so it
        // does not carry over.
        ReaderApplication.getInstace().configBean.ShareSetting.isShowWxMinProgram = true;
        ShareSDK.setShareResult("Wechat", "success");
        Results results = new Results();
        EventBus.getDefault().register(results);
        ShareHelper.shareWithMiniProgram(screen(), "gh_0001", "pages/news?id=12", server.url() + "/card.png", null,
                server.url() + "/news_detail?newsid=12_xxtjb", null, "", "卡片标题", null, "12");
        ReaderApplication.getInstace().configBean.ShareSetting.isShowWxMinProgram = false;
        waitFor(() -> !results.events.isEmpty());
        assertTrue(results.events.get(0).success);
        assertEquals("分享成功", results.events.get(0).msg);
        assertEquals(11, ShareSDK.shared.get(0).lastShared.values.get("shareType"));
        // The recorded share must carry the mini program's user name gh_0001 as wxUserName.
        assertEquals("gh_0001", ShareSDK.shared.get(0).lastShared.values.get("wxUserName"));
    }

    @Test
    public void theMiniProgramAndOtherAppDialogsOpenWhatTheyName() {
        // With the client reported as installed, the dialog's positive button sends a launch
        // request, which WXAPIFactory.sent records.
        WXAPIFactory.setClientInstalled(true);
        Activity screen = screen();
        ShareHelper.showMiniProgramDialog(screen, screen, "活动小程序", "gh_0002", "pages/index");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mini_app_view_positive_button).performClick();
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.sent.get(0);
        assertEquals("gh_0002", req.userName);
        assertEquals("pages/index", req.path);

        ShareHelper.showOpenAppDialog(screen, "com.example.other", "其他应用");
        ShadowDialog.getLatestDialog().findViewById(R.id.mini_app_view_positive_button).performClick();
        // The other app is not installed yet, so the positive button only shows this toast.
        waitForToast("未安装其他应用，或未同意隐私政策");

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.other";
        shadowOf(screen.getPackageManager()).installPackage(app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.other";
        launcher.activityInfo.name = "com.example.other.Main";
        // The dialog can start the other app only when the package manager has the package
        // installed and a resolve info for its launcher intent.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), launcher);
        ShareHelper.showOpenAppDialog(screen, "com.example.other", "其他应用");
        ShadowDialog.getLatestDialog().findViewById(R.id.mini_app_view_positive_button).performClick();
        // started takes a predicate here, picking the intent whose component belongs to the other
        // app's package.
        assertEquals("com.example.other.Main", started(next -> next.getComponent() != null && "com.example.other".equals(next.getComponent().getPackageName())).getComponent().getClassName());
    }
}

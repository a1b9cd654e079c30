/*
 * Tests the circle creation form and its draft handling. The first test clicks save with each
 * required item missing in turn and expects a refusal toast for each. It then checks that a
 * complete form uploads both images and creates the circle in the server data. Leaving the form
 * with back must keep a draft or drop it according to the dialog choice, and the terms link must
 * open a page built from the server url.
 */
package com.galvovex.sbxiangxinews.socialHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.topicPlus.ui.TopicScreensTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.PictureSelector;

public class CreateSocialActivityTest extends AppTest {

    /**
     * Waits until the latest toast is the expected refusal, so each call checks the next missing
     * item.
     */
    private void save(CreateSocialActivity form, String refusal) {
        form.baoliao_save.performClick();
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the upload view, then delivers a RESULT_OK result with one picture to the intent it
     * started, as if the picture picker had returned.
     */
    private void pick(CreateSocialActivity form, int upload) throws Exception {
        form.findViewById(upload).performClick();
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, PictureSelector.resultOf(TopicScreensTest.picture()));
    }

    @Test
    public void eachMissingItemIsRefusedAndACompleteCircleIsUploadedAndCreated() throws Exception {
        TopicScreensTest.logIn(1);
        TopicScreensTest.allowPictures();
        CreateSocialActivity form = launch(CreateSocialActivity.class, new Intent());
        assertEquals("创建圈子", form.getTitle().toString());
        save(form, "请输入圈子名称");
        form.edit_name.setText("摄影同好");
        // The counter shows the name length against a limit of 10, so the four characters typed
        // give "4/10".
        assertEquals("4/10", form.hint_name_count.getText().toString());
        save(form, "请输入圈子简介");
        form.edit_des.setText("一起拍城市");
        save(form, "请上传圈子头像");
        pick(form, R.id.upload_11);
        save(form, "请上传圈子背景图");
        pick(form, R.id.upload_21);
        save(form, "请勾选同意服务条款");
        form.cb_agreement.setChecked(true);
        // The final save is clicked only once initSuccessOss is set.
        waitFor(() -> form.initSuccessOss);
        form.baoliao_save.performClick();
        waitFor(form::isFinishing);
        assertEquals("创建成功，申请已提交至后台审核", ShadowToast.getTextOfLatestToast());
        JsonObject circle = server.data.getAsJsonArray("circles").get(1).getAsJsonObject();
        assertEquals("摄影同好", circle.get("title").getAsString());
        assertEquals("一起拍城市", circle.get("content").getAsString());
        // The stored URLs begin with server.url(). With that prefix cut off, each must be a key of
        // server.files, which proves both images were uploaded.
        assertTrue(server.files.containsKey(circle.get("circleAvatar").getAsString().substring(server.url().length())));
        assertTrue(server.files.containsKey(circle.get("imgUrl").getAsString().substring(server.url().length())));
    }

    private void leave(CreateSocialActivity form, int choice) {
        // Calling onKeyDown with the back key directly brings up the leave dialog, whose buttons
        // are then clicked by id.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFormLeftIsKeptAsADraftWhenSavedAndDroppedOtherwise() {
        CreateSocialActivity form = launch(CreateSocialActivity.class, new Intent());
        form.edit_name.setText("读书会");
        // The edit_save choice keeps the draft, so the next form restores the name and its count
        // of 3/10.
        leave(form, R.id.edit_save);

        CreateSocialActivity again = launch(CreateSocialActivity.class, new Intent());
        assertEquals("读书会", again.edit_name.getText().toString());
        assertEquals("3/10", again.hint_name_count.getText().toString());
        // The edit_cancle choice drops the draft, so the third form starts with an empty name.
        leave(again, R.id.edit_cancle);

        CreateSocialActivity third = launch(CreateSocialActivity.class, new Intent());
        assertEquals("", third.edit_name.getText().toString());
    }

    @Test
    public void theTermsLinkOpensTheCircleSettingsDeclarePage() {
        com.galvovex.sbxiangxinews.ReaderApplication.getInstace().socialModuleName = "邻里圈";
        CreateSocialActivity form = launch(CreateSocialActivity.class, new Intent());
        // The terms link is clicked only after createDeclare has been loaded into the application.
        waitFor(() -> com.galvovex.sbxiangxinews.ReaderApplication.getInstace().createDeclare != null);
        form.privacy_tv.performClick();
        Intent page = nextStarted();
        // The started page gets the server url plus the declare path as "url", and its column name
        // as "columnName".
        assertEquals(server.url() + "/norreDor/createDeclare.html", page.getStringExtra("url"));
        assertEquals("服务条款", page.getStringExtra("columnName"));
    }
}

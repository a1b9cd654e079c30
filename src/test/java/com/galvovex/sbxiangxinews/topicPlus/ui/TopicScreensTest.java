/*
 * Provides helpers shared by the topic tests, and tests the topic list, topic detail and
 * discussion screens. logIn writes the login record into ReaderApplication's own mCache. Tests
 * enlarge server.data in place to force paging, then move from screen to screen by launching the
 * intent each click starts, taken with nextStarted. The publishing test answers the picture picker
 * with a temp copy of a served PNG. After posting, it checks that the uploaded bytes equal that
 * file.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.PictureSelector;

public class TopicScreensTest extends AppTest {

    /** Logs the user of this uid in, as the login screen leaves it (in the app's own cache). */
    public static void logIn(int uid) {
        // The uid fills both fields: logIn(1) stores {"uid":1,"userID":"1"}, with no nickName,
        // unlike MySubActivityKTest.login.
        ReaderApplication.getInstace().mCache.put("login", "{\"uid\":" + uid + ",\"userID\":\"" + uid + "\"}");
    }

    /** The button of the actions bar with this text. */
    public static Button action(Activity screen, String text) {
        LinearLayout actions = screen.findViewById(R.id.host_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((Button) actions.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) actions.getChildAt(i);
            }
        }
        // A missing button fails the test the same way a failed assertion would.
        throw new AssertionError("no button " + text);
    }

    /** A picture picked in the gallery: a copy of a PNG the server also serves. */
    public static String picture() throws Exception {
        File file = File.createTempFile("pick", ".png");
        // createTempFile has already made an empty file at that path, so the copy needs
        // REPLACE_EXISTING or Files.copy would throw FileAlreadyExistsException.
        Files.copy(Paths.get("stubs/server/files/global/app/v1/common/img/default_user_head_icon.png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** The user agrees to the privacy terms and lets the app read pictures. */
    public static void allowPictures() {
        ReaderApplication.getInstace().isAgreePrivacy = true;
        // Both the privacy flag and the READ_MEDIA_IMAGES grant are set on the Robolectric
        // application before a picture is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static JsonObject topic(JsonObject from, int id) {
        // The deep copy keeps the new topic separate from the template's JSON, and the empty
        // discussions array means the copies add no discussions.
        JsonObject topic = from.deepCopy();
        topic.addProperty("topicID", id);
        topic.add("discussions", new JsonArray());
        return topic;
    }

    @Test
    public void topicsPageByCatalogAndARowOpensItsTopicWhoseDiscussionsPageAndOneIsRead() {
        logIn(1);
        JsonArray topics = server.data.getAsJsonArray("topics");
        for (int i = 0; i < 10; i++) {
            // Ten copies of the second topic, ids 100 to 109, give catalog 1 twelve topics: ten on
            // the first page and two more after clicking more.
            topics.add(topic(topics.get(1).getAsJsonObject(), 100 + i));
        }
        JsonArray discussions = topics.get(0).getAsJsonObject().getAsJsonArray("discussions");
        // Eleven copies of one discussion, ids 200 to 210, go to the first topic; the asserts
        // expect ten on the first page, newest first, and the eleventh after clicking more.
        for (int i = 0; i < 11; i++) {
            JsonObject d = topics.get(1).getAsJsonObject().getAsJsonArray("discussions").get(0).getAsJsonObject().deepCopy();
            d.addProperty("discussID", 200 + i);
            d.addProperty("content", "讨论" + i);
            discussions.add(d);
        }
        TopicListActivity list = launch(TopicListActivity.class, new Intent().putExtra("catalogID", 1));
        waitFor(() -> list.rows.getCount() == 10);
        assertEquals("我为城市建设献一策", list.rows.getItem(0));
        list.more.performClick();
        waitFor(() -> list.rows.getCount() == 12);
        assertEquals(View.GONE, list.more.getVisibility());

        list.list.performItemClick(null, 0, 0);
        TopicDetailActivity detail = launch(TopicDetailActivity.class, nextStarted());
        // The header's ad text loads apart from the rows, so the test waits for both.
        waitFor(() -> detail.rows.getCount() == 10 && detail.header.getText().toString().contains("广告：城市建设意见征集"));
        assertTrue(detail.header.getText().toString().startsWith("我为城市建设献一策\n说说你对城市建设的建议"));
        assertEquals("读者二号：讨论10", detail.rows.getItem(0));
        detail.more.performClick();
        waitFor(() -> detail.rows.getCount() == 11);
        assertEquals("读者二号：讨论0", detail.rows.getItem(10));

        // Position 10 is 讨论0, written by another user, so the discussion screen opened from it
        // hides the edit input.
        detail.list.performItemClick(null, 10, 10);
        DiscussContentActivity content = launch(DiscussContentActivity.class, nextStarted());
        waitFor(() -> content.header.getText().toString().equals("读者二号：讨论0"));
        assertEquals("another's discussion can't be edited", View.GONE, content.input.getVisibility());
    }

    @Test
    public void aDiscussionIsPublishedWithAPictureThenEditedByItsAuthor() throws Exception {
        logIn(1);
        allowPictures();
        // Topic 2 already has one discussion, so the new one makes two rows, with the newest at
        // position 0.
        TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent().putExtra("topicID", 2));
        // the topic's discussion shows before a new one is written
        waitFor(() -> detail.rows.getCount() == 1);
        action(detail, "添加图片").performClick();
        // The picker's intent is answered with RESULT_OK and PictureSelector.resultOf for the temp
        // file, as if the user had chosen it.
        shadowOf(detail).receiveResult(nextStarted(), Activity.RESULT_OK, PictureSelector.resultOf(picture()));
        detail.input.setText("湿地公园很好");
        action(detail, "发表").performClick();
        waitFor(() -> detail.rows.getCount() == 2);
        assertEquals("读者一号：湿地公园很好（1 张图）", detail.rows.getItem(0));

        detail.list.performItemClick(null, 0, 0);
        DiscussContentActivity content = launch(DiscussContentActivity.class, nextStarted());
        waitFor(() -> content.rows.getCount() == 1);
        String url = content.rows.getItem(0);
        // Removing the stub server's base URL from the row's image URL gives the key under which
        // server.files stored the upload.
        byte[] uploaded = server.files.get(url.substring(server.url().length()));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/files/global/app/v1/common/img/default_user_head_icon.png")), uploaded));
        assertEquals("湿地公园很好", content.input.getText().toString());
        content.input.setText("湿地公园周末人多");
        action(content, "保存修改").performClick();
        waitFor(() -> content.header.getText().toString().equals("读者一号：湿地公园周末人多（1 张图）"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The topic still has two discussions after saving, so an edit changes the existing
        // discussion and adds none.
        assertEquals(2, server.data.getAsJsonArray("topics").get(1).getAsJsonObject().getAsJsonArray("discussions").size());
    }

    @Test
    public void aDiscussionIsRefusedWhenLoggedOutOrEmpty() {
        TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent().putExtra("topicID", 2));
        waitFor(() -> detail.rows.getCount() == 1);
        detail.input.setText("没登录也想说");
        action(detail, "发表").performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        logIn(1);
        // The user is now logged in, but content that is only a space is refused with the
        // empty-content toast.
        detail.input.setText(" ");
        action(detail, "发表").performClick();
        waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt added a row.
        assertEquals(1, detail.rows.getCount());
    }

    @Test
    public void anUnknownTopicShowsTheServersMessage() {
        TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent().putExtra("topicID", 99));
        waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The server's message is shown as a toast, and the header stays empty because no topic
        // was loaded.
        assertEquals("", detail.header.getText().toString());
    }
}

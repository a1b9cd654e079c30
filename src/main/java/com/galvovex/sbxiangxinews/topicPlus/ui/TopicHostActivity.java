/*
 * Supplies the shared layout and the hooks that subclasses fill in (onRowClick, onRowLongClick,
 * onMore and onPublished), wired to the list and the more button in initView. initView must
 * therefore run before any subclass touches header, rows or more. Publishing runs as a chain of
 * callbacks: publish stores the presenter, topic and text, and sends at once when no picture was
 * picked. Otherwise ImageUploader compresses the picked paths, onEndCompressImages uploads them,
 * onEndUploadedImages maps each picked path to its URL in pick order, and send posts the
 * discussion. Only a successful send clears picked and the input and then calls onPublished.
 */
package com.galvovex.sbxiangxinews.topicPlus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.google.gson.JsonParser;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.webview.FileSaver;
import callback.ResultCallback;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import toast.ToastUtils;
import tools.DarkModeUtils;
import topic.presenter.ImageUploader;
import topic.presenter.TopicDetailPresenter;
import uploadview.UploadCallback;

/**
 * The frame of the topic and circle screens: a header, an input, a bar of actions, a list of rows
 * and a button for more. It also writes discussions: pictures picked in the gallery are uploaded,
 * then the discussion is sent with their URLs.
 */
public abstract class TopicHostActivity extends BaseActivity implements UploadCallback {
    /**
     * Request code that onActivityResult matches to recognise the gallery's reply.
     */
    static final int PICK_PICTURES = 201;
    protected TextView header;
    protected EditText input;
    protected LinearLayout actions;
    protected ListView list;
    protected Button more;
    /**
     * Row texts of the list; subclasses keep their own lists parallel to it, by position.
     */
    protected ArrayAdapter<String> rows;
    /** The pictures picked for the discussion being written. */
    protected final ArrayList<String> picked = new ArrayList<>();
    /**
     * Kept from publish for send, which may run later after the uploads finish; a second publish
     * before then overwrites these fields.
     */
    private TopicDetailPresenter publisher;
    private String publishTopicId;
    private String publishContent;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.topic_host_layout;
    }

    @Override
    protected void initView() {
        header = findViewById(R.id.host_header);
        input = findViewById(R.id.host_input);
        actions = findViewById(R.id.host_actions);
        list = findViewById(R.id.host_list);
        more = findViewById(R.id.host_more);
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        list.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
        list.setOnItemLongClickListener((parent, view, position, id) -> onRowLongClick(position));
        more.setOnClickListener(v -> onMore());
    }

    protected void onRowClick(int position) {
    }

    protected boolean onRowLongClick(int position) {
        return false;
    }

    protected void onMore() {
    }

    /** A button in the actions bar. */
    protected Button action(int text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(click);
        // Buttons are appended in call order, so the bar shows them in the order a subclass adds
        // them.
        actions.addView(button);
        return button;
    }

    /** The logged-in user's uid, "" when logged out. */
    protected String uid() {
        Account account = getAccountInfo();
        return account != null ? String.valueOf(account.getUid()) : "";
    }

    public void showError(String msg) {
        ToastUtils.show(msg == null || msg.isEmpty() ? getString(R.string.topic_load_fail) : msg);
    }

    /** Shows the input, with the buttons to add pictures and to send. */
    protected void showEditor(String content, int send, View.OnClickListener onSend) {
        input.setVisibility(View.VISIBLE);
        input.setHint(R.string.topic_input_hint);
        input.setText(content);
        // The gallery opens only after the privacy and permission check grants access; a refusal
        // does nothing.
        action(R.string.topic_pick, v -> readApp.checkPrivacyAndStartPermissionRequest(this,
                getString(R.string.permission_media_hint, getString(R.string.app_name)), granted -> {
                    if (granted) {
                        // At most nine images per pick, themed to match dark mode.
                        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).setMaxSelectNum(9)
                                .setThemeStyle(DarkModeUtils.getThemeStyle(this)).forResult(PICK_PICTURES);
                    }
                }, FileSaver.getPermissions()));
        // Each call adds two more buttons to the bar, which is why DiscussContentActivity guards
        // against a second call.
        action(send, onSend);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURES && resultCode == RESULT_OK && data != null) {
            for (LocalMedia media : PictureSelector.obtainSelectResult(data)) {
                // Picks add to earlier ones rather than replacing them; which path is kept depends
                // on DarkModeUtils.isAndroidQ().
                picked.add(DarkModeUtils.isAndroidQ() ? media.v() : media.s());
            }
            // For example, picking 2 pictures and then 3 more reports 5.
            ToastUtils.show(getString(R.string.topic_picked, picked.size()));
        }
    }

    /** Sends the input as a discussion of the topic, or as the new text of discussId. */
    protected void publish(TopicDetailPresenter presenter, String topicId, String discussId) {
        publisher = presenter;
        // A null discussId means a new discussion; it is set on the presenter before every send.
        publisher.discussId = discussId;
        publishTopicId = topicId;
        // The text is read now, so edits typed while pictures upload are not sent.
        publishContent = input.getText().toString();
        if (picked.isEmpty()) {
            send(new ArrayList<>());
            return;
        }
        HashMap<String, String> pictures = new HashMap<>();
        for (String path : picked) {
            // Each path is its own key, so repeated picks of one file collapse into a single
            // entry.
            pictures.put(path, path);
        }
        new ImageUploader(this, this, null).compressImages(pictures);
    }

    private void send(ArrayList<String> urls) {
        publisher.publishDiscuss(null, publishContent, uid(), "1", publishTopicId, urls, new ResultCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                // The reply is parsed as a JSON object, and its msg field is toasted.
                ToastUtils.show(JsonParser.parseString(reply).getAsJsonObject().get("msg").getAsString());
                picked.clear();
                input.setText("");
                // onPublished comes last, after picked and the input are reset.
                onPublished();
            }

            @Override
            public void onFailure(String error) {
                // On failure, picked and the input are kept, so publishing again resends the same
                // pictures and text.
                ToastUtils.show(error == null || error.isEmpty() ? getString(R.string.topic_publish_fail) : error);
            }
        });
    }

    /** After a discussion is sent. */
    protected void onPublished() {
    }

    @Override
    public void onStartCompressImages() {
    }

    @Override
    public void onCompressImagesProgress(int progress) {
    }

    @Override
    public void onEndCompressImages(LinkedHashMap<String, String> images) {
        // The end of compression starts the upload of its result.
        new ImageUploader(this, this, null).upload("topic", "pic", images);
    }

    @Override
    public void onStartUploadedImages() {
    }

    @Override
    public void onUploadImagesProgress(int progress) {
    }

    @Override
    public void onEndUploadedImages(HashMap<String, String> uploaded) {
        // URLs follow the order of picked, and a path missing from uploaded is left out. For
        // example, with three picks and no entry for the second, two URLs are sent.
        ArrayList<String> urls = new ArrayList<>();
        for (String path : picked) {
            if (uploaded.get(path) != null) {
                urls.add(uploaded.get(path));
            }
        }
        send(urls);
    }
}

/*
 * Lets the user edit an article body in a rich editor and returns the result through EventBus
 * rather than as an activity result.
 */
package com.galvovex.sbxiangxinews.socialHub;

import android.os.Bundle;

import app.webview.EventMessages;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import richeditor.RichEditor3;

/**
 * Writes an article's body (extra articalPublishContent, HTML); 完成 hands it back to the publish
 * pages as an ArticleContentEvent.
 */
public class ArticalPublishContentActivity2 extends BaseActivity {
    private String content;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.artical_publish_content_layout;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.content_title);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        content = extras.getString("articalPublishContent");
    }

    @Override
    protected void initView() {
        RichEditor3 editor = findViewById(R.id.content_editor);
        // The HTML from the extra is shown as the starting text, loaded with an empty base URL.
        editor.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        findViewById(R.id.content_done).setOnClickListener(v -> {
            // EventBus keeps a sticky event after posting it, so a subscriber that registers after
            // this screen finishes still receives it; the event carries both the HTML and the
            // plain text of the body.
            EventBus.getDefault().postSticky(new EventMessages.ArticleContentEvent(editor.getHtml(), editor.getText().toString()));
            finish();
        });
    }
}

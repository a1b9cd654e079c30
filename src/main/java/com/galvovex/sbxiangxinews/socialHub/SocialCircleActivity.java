/*
 * Runs one circle's screen on top of TopicHostActivity, which supplies the input box, the header,
 * the row list and the action buttons. initData wires the buttons to NorreDorPresenter calls, and
 * load then fetches the circle. Every successful write clears the input and calls load again,
 * which rebuilds the rows from scratch. items and the host's rows are filled together, notices
 * first and then posts, so a row's position indexes items directly. The fields circle, areaID and
 * following hold state between taps.
 */
package com.galvovex.sbxiangxinews.socialHub;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.socialHub.bean.CategoryBean;
import com.galvovex.sbxiangxinews.socialHub.bean.CreatSocialPostBean;
import com.galvovex.sbxiangxinews.socialHub.bean.SocialDetailBean;
import com.galvovex.sbxiangxinews.topicPlus.ui.TopicHostActivity;

import java.util.ArrayList;

import app.norredor.NorreDorPresenter;
import callback.ResultCallback;
import toast.ToastUtils;

/**
 * A social circle (extra "aid"): its info, notices and posts. A notice row shows the notice; a long
 * press deletes the notice or post. The input publishes a notice (first line its title) or a post
 * in the area chosen; the circle's owner can be followed, the circle deleted or a new one created.
 */
public class SocialCircleActivity extends TopicHostActivity {
    /** Per row: the notice or post it shows. */
    final ArrayList<SocialDetailBean.infoBean> items = new ArrayList<>();
    NorreDorPresenter presenter;
    String aid;
    /**
     * Null until the first load succeeds; the follow button reads the owner's uid from it.
     */
    SocialDetailBean circle;
    /**
     * The area picked in chooseArea; it stays in use for later posts until another area is picked.
     */
    String areaID;
    /**
     * Starts false and is set from the reply of each follow call, so it tracks the server's answer
     * rather than the tap.
     */
    boolean following;
    private Button follow;
    private Button area;

    @Override
    protected void getBundleExtras(Bundle extras) {
        aid = extras.getString("aid");
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.circle_title);
    }

    @Override
    protected void initData() {
        presenter = new NorreDorPresenter(this);
        input.setVisibility(View.VISIBLE);
        input.setHint(R.string.circle_input_hint);
        action(R.string.circle_notice, v -> {
            // The limit 2 splits only at the first line break: "Title\nLine1\nLine2" gives the
            // title "Title" and the body "Line1\nLine2", while text with no line break gives an
            // empty body.
            String[] text = input.getText().toString().split("\n", 2);
            presenter.operateNotice(aid, "publish", "", text[0], text.length > 1 ? text[1] : "", reload());
        });
        area = action(R.string.circle_area, v -> chooseArea());
        action(R.string.circle_post, v -> {
            CreatSocialPostBean post = new CreatSocialPostBean();
            post.aid = aid;
            post.content = input.getText().toString();
            post.attachType = "0";
            post.categoryID = "0";
            // When no area has been chosen, "0" is sent as the area.
            post.areaID = areaID != null ? areaID : "0";
            presenter.createPost(reload(), post);
        });
        // The action sent flips with following. The reply then sets the label, so a reply of
        // "follow" makes the button offer unfollow.
        follow = action(R.string.circle_follow, v -> presenter.userFollow(uid(), String.valueOf(circle.info.uid), following ? "unfollow" : "follow", new ResultCallback<String>() {
            @Override
            public void onSuccess(String type) {
                following = "follow".equals(type);
                follow.setText(following ? R.string.circle_unfollow : R.string.circle_follow);
            }
        }));
        action(R.string.circle_delete, v -> presenter.deleteCircle(aid, deleted(this::finish)));
        action(R.string.circle_create, v -> startActivity(new Intent(this, CreateSocialActivity.class)));
        presenter.getCircleSetting(name -> {
            readApp.socialModuleName = name;
            setTitle(name);
        });
        load();
    }

    void load() {
        presenter.getSocialDetail(aid, new ResultCallback<SocialDetailBean>() {
            @Override
            public void onSuccess(SocialDetailBean detail) {
                circle = detail;
                header.setText(detail.info.title + "\n" + detail.info.content);
                // Both lists are cleared and refilled together, so they stay the same length and
                // row positions keep matching items.
                items.clear();
                rows.clear();
                // A notice row shows its title through circle_notice_row, while a post row shows
                // the post's content.
                for (SocialDetailBean.infoBean notice : detail.notices) {
                    items.add(notice);
                    rows.add(getString(R.string.circle_notice_row, notice.title));
                }
                for (SocialDetailBean.infoBean post : detail.posts) {
                    items.add(post);
                    rows.add(post.content);
                }
            }

            @Override
            public void onFailure(SocialDetailBean failed) {
                showError(failed.msg);
            }
        });
    }

    /** Reloads the circle once a write succeeded (the presenter shows its outcome). */
    private ResultCallback<String> reload() {
        // The reply string is not read; any success clears the input and refetches the whole
        // circle.
        return ok -> {
            input.setText("");
            load();
        };
    }

    /** Tells whether a delete went through, then runs next. */
    private ResultCallback<String> deleted(Runnable next) {
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String success) {
                ToastUtils.show(getString("true".equals(success) ? R.string.circle_deleted : R.string.circle_delete_fail));
                // next runs on every onSuccess, even when success is not "true" and the fail text
                // is shown; only onFailure skips it.
                next.run();
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(error == null || error.isEmpty() ? getString(R.string.circle_delete_fail) : error);
            }
        };
    }

    private void chooseArea() {
        presenter.getAreaList("0", new ResultCallback<ArrayList<CategoryBean>>() {
            @Override
            public void onSuccess(ArrayList<CategoryBean> areas) {
                // names[i] matches areas.get(i), so the dialog's which index picks the same area.
                String[] names = new String[areas.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = areas.get(i).name;
                }
                new AlertDialog.Builder(SocialCircleActivity.this).setItems(names, (dialog, which) -> {
                    areaID = areas.get(which).id;
                    area.setText(getString(R.string.circle_area_chosen, names[which]));
                }).show();
            }
        });
    }

    @Override
    protected void onRowClick(int position) {
        SocialDetailBean.infoBean item = items.get(position);
        // Only a notice opens on tap; tapping a post row does nothing.
        if (item.noticeID != null) {
            presenter.getNoticeInfo(item.noticeID, notice -> new AlertDialog.Builder(this).setTitle(notice.title).setMessage(notice.content).show());
        }
    }

    @Override
    protected boolean onRowLongClick(int position) {
        SocialDetailBean.infoBean item = items.get(position);
        if (item.noticeID != null) {
            presenter.operateNotice(aid, "delete", item.noticeID, "", "", reload());
        } else {
            // A post is deleted by its own aid, not the circle's, and deleted(this::load)
            // refetches the circle instead of closing the screen.
            presenter.deletePost(item.aid, deleted(this::load));
        }
        return true;
    }
}

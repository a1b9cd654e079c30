/*
 * Runs the user's messages screen, which works with two presenters. MessagePresenter lists the ids
 * of the unread messages, loads the one that is tapped, and marks it read. After a mark succeeds,
 * the unread list is reloaded, so the read message leaves it. PushHistoryPresenter fills the push
 * history, first through getNewData and then through getNextData for each further page. If the
 * screen is opened with an "interaction" extra, initData asks for that entry to be removed.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.activites.bean.MsgListBean;
import com.galvovex.sbxiangxinews.base.BaseActivity;
import com.galvovex.sbxiangxinews.memberCenter.beans.AccountBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.message.MessagePresenter;
import app.message.PushHistoryPresenter;
import app.view.MessageView;
import app.view.PushHistoryView;
import callback.ResultCallback;

/**
 * The user's messages: the unread ones (a tapped one is shown and then marked read) and the push
 * history with more pages. Opened with the extra "interaction" (the user centre's activity
 * reminder), it clears that reminder.
 */
public class MyMessageActivity extends BaseActivity implements MessageView, PushHistoryView {
    MessagePresenter messagePresenter;
    PushHistoryPresenter pushPresenter;
    /**
     * Ids of the unread messages, in the same order as unReadAdapter's rows, so a tapped position
     * gives the id to load.
     */
    final ArrayList<String> unReadIds = new ArrayList<>();
    /**
     * Each push is a map; its "title" and "pushTime" values make up the shown row.
     */
    final ArrayList<HashMap<String, String>> pushes = new ArrayList<>();
    private ArrayAdapter<String> unReadAdapter;
    private ArrayAdapter<String> pushAdapter;
    TextView unReadTitle;
    TextView detailsView;
    TextView pushStatus;
    private AccountBaseInfo.InteractionEntity interaction;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_message;
    }

    @Override
    protected String ActivityTitle() {
        return getString(R.string.my_message_title);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Null when the extra is missing, in which case initData leaves the reminder alone.
        interaction = (AccountBaseInfo.InteractionEntity) extras.getSerializable("interaction");
    }

    @Override
    protected void initView() {
        unReadTitle = findViewById(R.id.message_unread_title);
        detailsView = findViewById(R.id.message_details);
        pushStatus = findViewById(R.id.push_status);
        ListView unReadList = findViewById(R.id.message_unread_list);
        unReadAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        unReadList.setAdapter(unReadAdapter);
        // The second argument to loadMsgDetails is passed as null.
        unReadList.setOnItemClickListener((parent, view, position, id) -> messagePresenter.loadMsgDetails(unReadIds.get(position), null));
        ListView pushList = findViewById(R.id.push_list);
        pushAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        pushList.setAdapter(pushAdapter);
        findViewById(R.id.push_more).setOnClickListener(v -> pushPresenter.loadMore());
    }

    @Override
    protected void initData() {
        messagePresenter = new MessagePresenter(this, this);
        pushPresenter = new PushHistoryPresenter(this);
        // The unread list and the push history are requested independently and can arrive in any
        // order.
        messagePresenter.loadUnReadIds();
        pushPresenter.refresh();
        if (interaction != null) {
            messagePresenter.removeInteraction(interaction.id);
        }
    }

    @Override
    public void getUnReadIdList(ArrayList<String> unReadIdList) {
        unReadIds.clear();
        // Replaces the ids rather than adding to them, so the reload after a mark drops the
        // message that was read.
        unReadIds.addAll(unReadIdList);
        unReadAdapter.clear();
        for (String id : unReadIds) {
            unReadAdapter.add(getString(R.string.message_row, id));
        }
        // The title shows the number of unread messages; showError writes into the same view.
        unReadTitle.setText(getString(R.string.message_unread, unReadIds.size()));
    }

    @Override
    public void showError(String msg) {
        unReadTitle.setText(msg);
    }

    @Override
    public void getMsgDetails(MsgListBean msg) {
        // A message without an id counts as a failed load: only the failure text is shown and
        // nothing is marked read.
        if (msg.msgID == null) {
            detailsView.setText(R.string.message_fail);
            return;
        }
        detailsView.setText(getString(R.string.message_details, msg.title, msg.createTime, msg.content));
        // Marks the message read only after its text is shown; on success the unread ids are
        // fetched again.
        messagePresenter.markAsRead(msg.msgID, msg.fromUid, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                messagePresenter.loadUnReadIds();
            }
        });
    }

    @Override
    public void getNewData(ArrayList<HashMap<String, String>> list) {
        pushes.clear();
        pushAdapter.clear();
        // A null first page means there is no history and shows "empty"; a non-null one, even if
        // empty, clears the status.
        pushStatus.setText(list == null ? getString(R.string.push_empty) : "");
        if (list != null) {
            getNextData(list);
        }
    }

    @Override
    public void getNextData(ArrayList<HashMap<String, String>> list) {
        if (list == null) {
            // A null further page is taken as the end of the history, and the rows already shown
            // stay.
            pushStatus.setText(R.string.activity_no_more);
            return;
        }
        pushes.addAll(list);
        // Only the new page's rows are added to the adapter, which keeps it in step with pushes
        // because both grow by the same rows.
        for (HashMap<String, String> item : list) {
            pushAdapter.add(item.get("title") + "\n" + item.get("pushTime"));
        }
    }

    @Override
    protected void onDestroy() {
        messagePresenter.cancelRequests();
        pushPresenter.cancelRequest();
        super.onDestroy();
    }
}

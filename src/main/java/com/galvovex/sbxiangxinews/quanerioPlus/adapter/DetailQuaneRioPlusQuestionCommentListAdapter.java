/*
 * Backs a comment list with its own copy of the comments, replaced by setData, emptied by
 * clearData and extended by appendData, each followed by a repaint. getView labels each row with
 * the answerer mark, the hot mark and, for replies, the parent's user name after the formatted
 * time. Row taps go to the click listener. After the dialog's OK, the delete button hands a map of
 * sid, userID and commentID to the delete listener.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.comment.bean.NewsComment;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The comments of an ask-bar question: the hot ones (flagged) first, then the others. A tap on a
 * row replies to it; one's own comments have a delete button, which asks first. Comments of the
 * one who answers the question (answerId) are marked so.
 */
public class DetailQuaneRioPlusQuestionCommentListAdapter extends BaseAdapter {

    public interface OnCommentClickListener {
        /**
         * Receives the tapped row's NewsComment.ListEntity, typed as Object.
         */
        void onItemClick(Object comment);
    }

    public interface OnCommentDeleteListener {
        /** userID, commentID and sid of the comment to delete. */
        void onCommentItemDelete(HashMap params);
    }

    private final Context context;
    /**
     * A private copy: the constructor and setData copy the given lists, so later changes to the
     * caller's list do not reach the rows.
     */
    private final ArrayList<NewsComment.ListEntity> comments = new ArrayList<>();
    private final int answerId;
    private final OnCommentClickListener clickListener;
    private final OnCommentDeleteListener deleteListener;
    /**
     * Only rows below this index can show as hot, and only when the comment's own flag agrees.
     * With hotCount 3, a flagged comment at position 5 shows as plain.
     */
    private int hotCount;

    /**
     * comments must be non-null; its entries are copied, and the list itself is not kept.
     */
    public DetailQuaneRioPlusQuestionCommentListAdapter(Context context, ArrayList<NewsComment.ListEntity> comments, int hotCount, int qid, int answerId,
                                                        OnCommentClickListener clickListener, OnCommentDeleteListener deleteListener) {
        this.context = context;
        this.comments.addAll(comments);
        this.hotCount = hotCount;
        this.answerId = answerId;
        this.clickListener = clickListener;
        this.deleteListener = deleteListener;
    }

    /** Shows a copy of the list, the first hotCount of them hot. */
    public void setData(ArrayList<NewsComment.ListEntity> data, int hotCount) {
        comments.clear();
        comments.addAll(data);
        this.hotCount = hotCount;
        notifyDataSetChanged();
    }

    public void clearData() {
        comments.clear();
        notifyDataSetChanged();
    }

    public void appendData(List<NewsComment.ListEntity> data) {
        comments.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public NewsComment.ListEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are the comment IDs, so a comment keeps the same ID wherever it sits.
        return comments.get(position).getCommentID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every part of the row, including the delete button's visibility
        // and both listeners, is set again on each call.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.quanerio_comment_item, parent, false);
        NewsComment.ListEntity comment = comments.get(position);
        String name = comment.getUserName();
        // answerId is compared as a string with the comment's userID; an answerId of 12 matches
        // userID "12".
        if (String.valueOf(answerId).equals(comment.getUserID())) {
            name = context.getString(R.string.quanerio_answerer, name);
        }
        ((TextView) row.findViewById(R.id.quanerio_comment_name)).setText(position < hotCount && comment.isHotComment() ? context.getString(R.string.quanerio_hot, name) : name);
        ((TextView) row.findViewById(R.id.quanerio_comment_content)).setText(comment.getContent());
        String info = DateUtils.formatTime(comment.getCreateTime());
        // Only comments with a parent ID above 0 get the reply suffix.
        if (comment.getParentID() > 0) {
            info += " " + context.getString(R.string.comment_reply, comment.getParentUserName());
        }
        ((TextView) row.findViewById(R.id.quanerio_comment_info)).setText(info);
        row.setOnClickListener(v -> clickListener.onItemClick(comment));
        // The account is read for every row, so a login or logout shows on the next repaint.
        Account account = ReaderApplication.getInstace().getAccountInfo();
        View delete = row.findViewById(R.id.quanerio_comment_delete);
        // The button is hidden when nobody is logged in or the comment is another user's.
        delete.setVisibility(account != null && String.valueOf(account.getUid()).equals(comment.getUserID()) ? View.VISIBLE : View.GONE);
        // Nothing is deleted here: OK only builds the map and passes it on, and cancel does
        // nothing.
        delete.setOnClickListener(v -> new AlertDialog.Builder(context).setMessage(R.string.comment_delete).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("sid", ReaderApplication.getInstace().configBean.sid);
                    // The comment's author, which the visibility rule makes equal to the logged-in
                    // uid.
                    params.put("userID", comment.getUserID());
                    params.put("commentID", String.valueOf(comment.getCommentID()));
                    deleteListener.onCommentItemDelete(params);
                }).show());
        return row;
    }
}

/*
 * Builds one bottom dialog in onCreate and reuses it for every comment. setCommitData stores the
 * reply target in private fields. The send button checks the text and merges those fields with
 * commitBundle into the presenter's request. The presenter answers through isCommitCommentSuccess,
 * which clears and closes the sheet only on success. Subclasses must assign
 * commitCommentPresenterIml and fill commitBundle before the user can send.
 */
package com.galvovex.sbxiangxinews.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.comment.bean.CommentMsg;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;
import com.galvovex.sbxiangxinews.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import app.comment.CommentActionPresenter;
import app.commentview.CommentActionView;
import base.BaseView;
import comment.CommentLauncher;
import toast.ToastUtils;

/**
 * The base of the ask-bar screens: a sheet at the bottom to write a comment or a reply, sent
 * through the screen's CommentActionPresenter (commitCommentPresenterIml). commitBundle holds what
 * is commented: newsid (the root), topic, sourceType and articleType. A screen prepares the sheet
 * with setCommitData and showCommentComit, then shows mMyBottomSheetDialog. When the comment is
 * taken a CommentMsg is posted, so the screens showing comments load them again.
 */
public abstract class QuaneRioBaseActivity extends BaseActivity implements CommentActionView, BaseView {
    /**
     * Filled by subclasses; missing keys give 0 or null from getInt and getString, which
     * submitComment sends as root 0 and an empty topic.
     */
    public Bundle commitBundle = new Bundle();
    /** The ask bar's title and id, once the screen knows them. */
    public String quanerioTitle;
    public String aid;
    /**
     * Not created here: submitComment calls it directly, so a subclass must set it before the send
     * button can be tapped.
     */
    public CommentActionPresenter commitCommentPresenterIml;
    public Dialog mMyBottomSheetDialog;
    public SoftInputManager softInputManagerQuaneRio;
    private EditText commentInput;
    /**
     * The reply target set by setCommitData; all three keep their last values across sends until
     * setCommitData is called again.
     */
    private int parentID;
    private int rootID;
    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        softInputManagerQuaneRio = new SoftInputManager();
        // The dialog and its input exist only from onCreate on, so setCommitData and
        // showCommentComit may be called only after it.
        mMyBottomSheetDialog = new Dialog(this);
        mMyBottomSheetDialog.setContentView(R.layout.quanerio_comment_sheet);
        mMyBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and sized to its content, so the sheet spans the bottom edge.
        mMyBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentInput = mMyBottomSheetDialog.findViewById(R.id.quanerio_comment_input);
        mMyBottomSheetDialog.findViewById(R.id.quanerio_comment_send).setOnClickListener(v -> submitComment());
    }

    protected void handleBundleExtras(Bundle extras) {
    }

    public void leftMoveEvent() {
    }

    public void rightMoveEvent() {
    }

    public void showException(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * What the next comment answers: parentID the comment replied to (0: none), rootID and topic
     * (0 and "": those of commitBundle), and the hint of the sheet.
     */
    public void setCommitData(int parentID, int rootID, String topic, String hint) {
        this.parentID = parentID;
        this.rootID = rootID;
        this.topic = topic;
        commentInput.setHint(hint);
    }

    /** Titles the sheet for a reply or a comment. */
    public void showCommentComit(boolean reply) {
        mMyBottomSheetDialog.setTitle(reply ? R.string.quanerio_reply_title : R.string.quanerio_comment_title);
    }

    private void submitComment() {
        // Text made only of whitespace trims to empty and is refused with a toast before any
        // account lookup or request.
        String content = commentInput.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.show(getString(R.string.comment_empty));
            return;
        }
        Account account = getAccountInfo();
        // A non-empty topic from setCommitData wins, otherwise the bundle's topic is used; with
        // topic "" and bundle topic "News" the request sends "News".
        String subject = StringUtils.isEmpty(topic) ? commitBundle.getString("topic") : topic;
        // A rootID of 0 or less falls back to commitBundle's newsid, so setCommitData(0, 0, "",
        // hint) with newsid 57 sends parent 0 and root 57; without an account the uid is "-1" and
        // the nickname empty.
        commitCommentPresenterIml.submitComment(CommentLauncher.buildCommentParams(this, parentID, rootID > 0 ? rootID : commitBundle.getInt("newsid"),
                subject == null ? "" : subject, content, commitBundle.getInt("sourceType"), commitBundle.getInt("articleType"),
                account != null ? String.valueOf(account.getUid()) : "-1", account != null ? account.nickName : ""));
        // The keyboard is hidden as soon as the request is handed off, before the answer arrives;
        // the sheet stays open until a success.
        softInputManagerQuaneRio.hide();
    }

    @Override
    public void isCommitCommentSuccess(String content, String msg, boolean success, int noAudit) {
        if (!success) {
            ToastUtils.show(StringUtils.isEmpty(msg) ? getString(R.string.comment_fail) : msg);
            return;
        }
        // noAudit 1 shows the published message; any other value shows the awaiting-review
        // message.
        ToastUtils.show(getString(noAudit == 1 ? R.string.comment_success : R.string.comment_audit));
        commentInput.setText("");
        mMyBottomSheetDialog.dismiss();
        // Posted only after success, so subscribers reload once the server has accepted the
        // comment.
        EventBus.getDefault().post(new CommentMsg());
    }

    /** Hides the keyboard. */
    public class SoftInputManager {
        /**
         * Hides the keyboard from both the activity window and the dialog's input, since the sheet
         * has its own window and either may hold focus.
         */
        public void hide() {
            InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            input.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }
}

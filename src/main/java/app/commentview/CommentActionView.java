/*
 * The presenter reports a posted comment's outcome through isCommitCommentSuccess and ends the
 * wait through hideLoading; this view does not extend BaseView.
 */
package app.commentview;

/** A screen that posts comments (CommentActionPresenter). */
public interface CommentActionView {
    /**
     * The answer to a posted comment: its content, the server's msg, whether it was taken, and
     * noAudit (1: shown at once, 0: held for review, -1: no answer).
     */
    void isCommitCommentSuccess(String content, String msg, boolean success, int noAudit);

    void hideLoading();
}

/*
 * Receives the pages of the user's comments or of the replies to them: loading and error states,
 * whether a load is a refresh or a further page, whether more pages follow, then the first page or
 * an appended one.
 */
package views;

import com.galvovex.sbxiangxinews.memberCenter.beans.MyComment;

import java.util.ArrayList;

/** The user's comments or the replies to them (MyCommentPresenter). */
public interface CommentView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    void setPagingState(boolean isRefresh, boolean isLoadMore);

    void setHasMore(boolean hasMore);

    /** The first page (null: none). */
    void showComments(ArrayList<MyComment.ListEntity> list);

    /** A next page (null: none). */
    void appendComments(ArrayList<MyComment.ListEntity> list);
}

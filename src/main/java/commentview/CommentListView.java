/*
 * The callbacks a comment screen implements to receive hot comments, pages of normal comments,
 * real-time comments, paging state, and loading or error notices.
 */
package commentview;

import com.galvovex.sbxiangxinews.comment.bean.NewsComment;

import java.util.List;

/** A screen that shows an article's comments (CommentListPresenter). */
public interface CommentListView {
    /**
     * The hot comments, delivered separately from the normal pages.
     */
    void getHotCommentsData(List<NewsComment.ListEntity> list);

    /** A page of comments; discussShowType is the server's display mode ("0" by default). */
    void getNormalCommentsData(List<NewsComment.ListEntity> list, String discussShowType);

    void getNormalCommentsDataFromRealTime(List<NewsComment.ListEntity> list);

    /** Whether more pages follow, and the cursor of the next one. */
    void setHasMoreData(boolean hasMore, String lastFileID, int rowNumber);

    void hideLoading();

    void showError(String msg);
}

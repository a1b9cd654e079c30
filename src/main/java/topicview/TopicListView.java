/*
 * Receives a topic list page by page: the paging state with the next page's cursor, the page
 * itself, and the end of loading or an error.
 */
package topicview;

import com.galvovex.sbxiangxinews.topicPlus.bean.TopicListBean;

/** A list of topics, page by page. */
public interface TopicListView {
    /** Whether another page may follow, and the ID of the last topic (the next page's cursor). */
    void setLoadMoreInfo(boolean hasMore, int lastTopicID, TopicListBean topics);

    /** A page of topics; null when none came. */
    void setTopicListData(TopicListBean topics);

    void hideLoading();

    void showError(String msg);
}

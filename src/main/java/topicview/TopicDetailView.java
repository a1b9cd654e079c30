/*
 * Receives a topic detail screen's loads: the loading and error states, the topic's header, and
 * each page of its discussions.
 */
package topicview;

import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailMainInfoResponse;

/** A topic: its header, then its discussions page by page. */
public interface TopicDetailView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    /** The header; null when it could not be loaded. */
    void setTopicDetailBaseInfo(TopicDetailMainInfoResponse info);

    /**
     * One page of discussions; haveMore says whether another follows, and rowNumber with
     * lastFileID is the cursor to ask for it.
     */
    void setTopicDetailDiscussListData(boolean haveMore, int rowNumber, int lastFileID, TopicDetailDiscussListResponse discussions);
}

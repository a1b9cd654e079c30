package topicview;

import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDetailDiscussListResponse;

/** The user's own discussions. */
public interface MyDiscussView {
    /** A page of them; null when it could not be loaded. */
    void getTopicDiscussList(TopicDetailDiscussListResponse discussions);
}

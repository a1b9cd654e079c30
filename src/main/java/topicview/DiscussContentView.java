package topicview;

import com.galvovex.sbxiangxinews.topicPlus.bean.TopicDiscussContentResponse;

/** One discussion. */
public interface DiscussContentView {
    /** The discussion; null when it could not be loaded. */
    void setTopicDiscussContent(TopicDiscussContentResponse discussion);
}

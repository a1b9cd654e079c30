package topicview;

import com.galvovex.sbxiangxinews.topicPlus.bean.TopicListBean;

/** The topics the user follows. */
public interface MyFollowView {
    /** A page of them; null when it could not be loaded. */
    void getTopicFollow(TopicListBean topics);
}

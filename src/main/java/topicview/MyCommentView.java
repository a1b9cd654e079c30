package topicview;

import com.galvovex.sbxiangxinews.topicPlus.bean.MyTopicCommentBean;

import java.util.ArrayList;

/** The user's comments on discussions, or the ones the user praised. */
public interface MyCommentView {
    /** The first page; null and the server's message when it failed. */
    void setRefreshData(ArrayList<MyTopicCommentBean> comments, String msg);

    /** A next page; null and the server's message when it failed. */
    void setLoadMoreData(ArrayList<MyTopicCommentBean> comments, String msg);
}

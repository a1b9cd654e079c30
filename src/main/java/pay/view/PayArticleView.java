/*
 * View contract with two callbacks: one receives a PayCommentBean, the other a string map of share
 * information.
 */
package pay.view;

import com.galvovex.sbxiangxinews.pay.PayCommentBean;

import base.BaseView;

import java.util.HashMap;

public interface PayArticleView extends BaseView {
    void getArticalPayUserListView(PayCommentBean payCommentBean);

    void getArticle(HashMap<String, String> shareinfo);
}

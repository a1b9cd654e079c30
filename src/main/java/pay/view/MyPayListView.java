/*
 * View contract with one callback that receives a PayCommentBean result.
 */
package pay.view;

import com.galvovex.sbxiangxinews.pay.PayCommentBean;

import base.BaseView;

public interface MyPayListView extends BaseView {
    void getMyPayListView(PayCommentBean myPayCommentBean);
}

/*
 * Three callbacks from a messages loader: the unread ids as strings, one message as a MsgListBean,
 * and the text of a refusal.
 */
package app.view;

import com.galvovex.sbxiangxinews.activites.bean.MsgListBean;

import java.util.ArrayList;

/** The messages screen: the unread message ids and one message's details. */
public interface MessageView {
    void getUnReadIdList(ArrayList<String> unReadIdList);

    void getMsgDetails(MsgListBean msg);

    /** The server refused the unread messages: its msg. */
    void showError(String msg);
}

/*
 * Carries a delete result to EventBus subscribers; success is fixed at construction, while msg and
 * commentID stay public and writable.
 */
package com.galvovex.sbxiangxinews.comment.bean;

/** EventBus event: the answer to deleting one of the user's comments. */
public class CommentDeleteMsg {
    public String msg;
    public int commentID;
    /**
     * CommentActivity reloads only when this is true, and when it is false shows msg or a default
     * text.
     */
    private final boolean success;

    public CommentDeleteMsg(String msg, int commentID, boolean success) {
        this.msg = msg;
        this.commentID = commentID;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

package com.galvovex.sbxiangxinews.comment.bean;

/** EventBus event: a comment was posted, so the screens showing comments load them again. */
public class CommentMsg {
}

/*
 * Gson model of one page of comments: the comment list, paging values and a more-pages flag, with
 * each comment a nested ListEntity. objectFromData is a thin wrapper over Gson.fromJson.
 */
package com.galvovex.sbxiangxinews.comment.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of an article's comments (getHotCommentsDy, getCommentsDy). */
public class NewsComment implements Serializable {
    /**
     * Stays an empty list when the JSON has no list key, but an explicit null in the JSON replaces
     * it with null.
     */
    private List<ListEntity> list = new ArrayList<>();
    /**
     * Paging values carried with the page; nothing in this class interprets them.
     */
    private int rowNumber;
    private int lastFileID;
    private boolean haveMore;

    public static NewsComment objectFromData(String str) {
        // Returns null for empty input and throws JsonSyntaxException for malformed JSON; unlike
        // EventResponse it catches nothing.
        return new Gson().fromJson(str, NewsComment.class);
    }

    public List<ListEntity> getList() {
        return list;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public int getLastFileID() {
        return lastFileID;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    /** One comment; parentID -1 for a comment, else the comment it replies to. */
    public static class ListEntity implements Serializable {
        private int commentID;
        private int parentID;
        /**
         * A string, so comparing it with a numeric uid needs a conversion first, as
         * CommentActivity does with String.valueOf.
         */
        private String userID;
        private String userName;
        private String parentUserName;
        private String content;
        private String createTime;
        /**
         * Gson fills this from the JSON key isHotComment, matching the field name exactly.
         */
        private boolean isHotComment;

        public int getCommentID() {
            return commentID;
        }

        public int getParentID() {
            return parentID;
        }

        public String getUserID() {
            return userID;
        }

        public String getUserName() {
            return userName;
        }

        public String getParentUserName() {
            return parentUserName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public boolean isHotComment() {
            return isHotComment;
        }

        /**
         * Lets code mark a comment as hot after parsing.
         */
        public void setIsHotComment(boolean isHotComment) {
            this.isHotComment = isHotComment;
        }
    }
}

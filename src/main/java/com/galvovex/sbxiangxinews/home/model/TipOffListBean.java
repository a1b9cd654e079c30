/*
 * Gson model of a list response holding tip-off records. Each record has its text, author fields,
 * audit and reply state, and attached media URLs. objectFromData parses the whole response in one
 * step, and the nested TipOffList and AttachmentsBean classes mirror the item and attachments
 * objects. All three classes are Serializable, so they can be passed whole. Items also carry two
 * fields outside the JSON shape, for placeholder rows.
 */
package com.galvovex.sbxiangxinews.home.model;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class TipOffListBean implements Serializable {
    /**
     * msg : string
     * list : [{"id":0,"phone":"string","userName":"string","topic":"string","content":"string","attachments":{"pics":["string"],"videos":["string"],"videoPics":["string"]},"uid":0,"ipAddress":"string","ip":"string","createTime":"string","classifyID":0,"classifyName":"string","auditType":0,"shStatus":0,"replyStatus":0,"replyContent":"string","replyTime":"string","replyAuth":"string"}]
     * success : true
     */

    private String msg;
    /**
     * Boxed, so it is null when the key is absent, and unboxing getSuccess() directly would then
     * throw.
     */
    private Boolean success;
    private List<TipOffList> list;

    public static TipOffListBean objectFromData(String str) {

        // Gson exceptions for malformed text are not caught here and reach the caller; null input
        // gives null.
        return new Gson().fromJson(str, TipOffListBean.class);
    }

    public List<TipOffList> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setList(List<TipOffList> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Gson maps keys to these fields by name, so renaming a field breaks its mapping.
     */
    public static class TipOffList implements Serializable {
        /**
         * id : 0
         * phone : string
         * userName : string
         * topic : string
         * content : string
         * attachments : {"pics":["string"],"videos":["string"],"videoPics":["string"]}
         * uid : 0
         * ipAddress : string
         * ip : string
         * createTime : string
         * classifyID : 0
         * classifyName : string
         * auditType : 0
         * shStatus : 0
         * replyStatus : 0
         * replyContent : string
         * replyTime : string
         * replyAuth : string
         */

        private Integer id;
        private String phone;
        private String userName;
        private String topic;
        private String content;
        private AttachmentsBean attachments;
        /**
         * id, uid and replyStatus are boxed and stay null when absent. classifyID, auditType and
         * shStatus are primitives that default to 0, so for those a 0 cannot be told apart from a
         * missing key.
         */
        private Integer uid;
        /**
         * ipAddress and ip have no getters or setters of their own; only getIpLocation reads them.
         */
        private String ipAddress;
        private String ip;
        private String createTime;
        private int classifyID;
        private String classifyName;
        /**
         * Public as well as behind a getter and setter, so code can change it directly.
         */
        public int auditType;
        private int shStatus;
        private Integer replyStatus;
        private String replyContent;
        private String replyTime;
        private String replyAuth;

        //添加空数据
        public boolean emptyData; //是否是空数据
        /**
         * Both placeholder fields stay false and null after parsing unless the response has keys
         * with these exact names.
         */
        public String emptyDataHint;//空数据提示文字

        public Integer getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }

        public String getTopic() {
            return topic;
        }

        public String getContent() {
            return content;
        }

        public AttachmentsBean getAttachments() {
            return attachments;
        }

        public Integer getUid() {
            return uid;
        }

        public String getIpLocation() {
            // Recomputed through ReaderApplication.getIpLocationStr on every call, from both
            // ipAddress and ip; the local variable shadows the field and holds only the result.
            String ipAddress = ReaderApplication.getInstace().getIpLocationStr(this.ipAddress, ip);
            return ipAddress;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getClassifyID() {
            return classifyID;
        }

        public String getClassifyName() {
            return classifyName;
        }

        public int getAuditType() {
            return auditType;
        }

        public int getShStatus() {
            return shStatus;
        }

        public Integer getReplyStatus() {
            return replyStatus;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getReplyAuth() {
            return replyAuth;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAttachments(AttachmentsBean attachments) {
            this.attachments = attachments;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setClassifyID(int classifyID) {
            this.classifyID = classifyID;
        }

        public void setClassifyName(String classifyName) {
            this.classifyName = classifyName;
        }

        public void setAuditType(int auditType) {
            this.auditType = auditType;
        }

        public void setShStatus(int shStatus) {
            this.shStatus = shStatus;
        }

        public void setReplyStatus(Integer replyStatus) {
            this.replyStatus = replyStatus;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public void setReplyAuth(String replyAuth) {
            this.replyAuth = replyAuth;
        }

        /**
         * Each list is null, not empty, when its key is absent, so a caller must check it before
         * iterating.
         */
        public static class AttachmentsBean implements Serializable {
            private List<String> pics;
            private List<String> videos;
            private List<String> videoPics;

            public List<String> getPics() {
                return pics;
            }

            public List<String> getVideos() {
                return videos;
            }

            public List<String> getVideoPics() {
                return videoPics;
            }

            public void setPics(List<String> pics) {
                this.pics = pics;
            }

            public void setVideos(List<String> videos) {
                this.videos = videos;
            }

            public void setVideoPics(List<String> videoPics) {
                this.videoPics = videoPics;
            }
        }
    }
}

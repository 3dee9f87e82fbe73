/*
 * Holds a comment and its replies. Getters and setters let code read parsed JSON and also build or
 * change entries locally. Field names are the JSON keys, so renaming one breaks both direct
 * parsing and the conversion from ArtDetailBean.CommentsBean.
 */
package com.evvivo.ds.bean;

import java.util.List;

/**
 * A comment under a post, course or article, with its replies. Article comments arrive as
 * ArtDetailBean.CommentsBean and are turned into this class through JSON, so the field names
 * match there; the like count is the JSON "praiseCount" in both.
 */
public class Msg_CommentBean {
    private int id;
    /**
     * An int here, while ArtDetailBean.CommentsBean holds fromUid as a String.
     */
    private int fromUid;
    private String fromNickName;
    private int praiseCount;
    /**
     * A long number kept as received; nothing here converts it.
     */
    private long createTime;
    private String content;
    /**
     * Set-only: it is written into the object and never read back in this class.
     */
    private int commentStatus;
    private int topicType;
    private int topicId;
    /**
     * Null when the JSON has no replies, so callers must check before iterating.
     */
    private List<ReplyInfosBean> replyInfos;

    public int getId() {
        return id;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    /**
     * The accessor names differ from the field. Renaming these methods leaves the JSON key alone,
     * but renaming the field changes the key.
     */
    public int getPraiseNum() {
        return praiseCount;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseCount = praiseNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getTopicType() {
        return topicType;
    }

    public int getTopicId() {
        return topicId;
    }

    public List<ReplyInfosBean> getReplyInfos() {
        return replyInfos;
    }

    public void setReplyInfos(List<ReplyInfosBean> replyInfos) {
        // Stores the given list itself, not a copy, so later changes to the caller's list show up
        // here.
        this.replyInfos = replyInfos;
    }

    /**
     * A reply to the comment commentId; toUid/toNickName name the one replied to.
     */
    public static class ReplyInfosBean {
        /**
         * Has a setter, so a reply built locally can be given its id.
         */
        private int id;
        private int commentId;
        /**
         * An int here, while ArtDetailBean.ReplyInfosBean holds fromUid as a String.
         */
        private int fromUid;
        /**
         * toUid and replyStatus can be set but have no getter in this class.
         */
        private int toUid;
        private String fromNickName;
        private String toNickName;
        private String content;
        private int replyStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCommentId() {
            return commentId;
        }

        public int getFromUid() {
            return fromUid;
        }

        public void setFromUid(int fromUid) {
            this.fromUid = fromUid;
        }

        public void setToUid(int toUid) {
            this.toUid = toUid;
        }

        public String getFromNickName() {
            return fromNickName;
        }

        public void setFromNickName(String fromNickName) {
            this.fromNickName = fromNickName;
        }

        public String getToNickName() {
            return toNickName;
        }

        public void setToNickName(String toNickName) {
            this.toNickName = toNickName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReplyStatus(int replyStatus) {
            this.replyStatus = replyStatus;
        }
    }
}

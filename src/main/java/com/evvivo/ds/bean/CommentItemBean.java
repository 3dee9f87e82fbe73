/*
 * Data holder for a comment or reply on a post. Its getters and setters let code both read it from
 * JSON and fill one in locally. Each field name is the JSON key.
 */
package com.evvivo.ds.bean;

/**
 * A comment on a post, or a reply (then toUid/toNickName name the one replied to).
 */
public class CommentItemBean {
    private int commentId;
    /**
     * It stays 0 unless the JSON or setReplayId gives a value.
     */
    private int replayId;
    /**
     * The user ids here are ints, while some other beans hold them as strings.
     */
    private int fromUid;
    private int toUid;
    private String fromNickName;
    private String toNickName;
    private String content;
    /**
     * It has a setter but no getter, so it is written into the object and never read back here.
     */
    private int replyStatus;

    public int getCommentId() {
        return commentId;
    }

    public int getReplayId() {
        return replayId;
    }

    public void setReplayId(int replayId) {
        this.replayId = replayId;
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

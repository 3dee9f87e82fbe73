package com.evvivo.ds.bean;

import java.io.Serializable;

/**
 * A notification about a post or article. The id's first letter tells its kind: "p" post, "r"
 * reply, "c" comment. articleId and dynamicId are "" when they don't apply. It is Serializable:
 * it travels as an extra to the message detail.
 */
public class Msg_DynamicBean implements Serializable {
    private String id;
    private String dataType;
    private String createTime;
    private String fromUid;
    private String fromNickName;
    private String fromHeadPortait;
    private String dynamicContent;
    private String replyContent;
    private String commentContent;
    private String articleId;
    private String dynamicId;
    private String topicType;
    private String topicId;
    private String commentId;
    private String replyId;
    private String articleHeadPortrait;
    private String articleTitle;

    public String getId() {
        return id;
    }

    public String getDataType() {
        return dataType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getFromHeadPortait() {
        return fromHeadPortait;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getTopicType() {
        return topicType;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getArticleHeadPortrait() {
        return articleHeadPortrait;
    }

    public String getArticleTitle() {
        return articleTitle;
    }
}

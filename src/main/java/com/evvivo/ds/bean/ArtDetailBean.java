/*
 * Plain data holders for an article detail answer. There are only getters and no setters, so every
 * value is written by a JSON parser that sets fields directly, and each field name is the JSON
 * key. Renaming a field therefore breaks reading that value. DataBean holds the title and media
 * header, CommentsBean holds each comment, and ReplyInfosBean holds that comment's replies.
 */
package com.evvivo.ds.bean;

import java.util.List;

/**
 * The whole answer of an article's detail: code 0 is success. content holds the text paragraphs,
 * images and video the media URLs; isCollection is "true" once the teacher keeps the article.
 * Comments are also read as Msg_CommentBean, so their field names match there.
 */
public class ArtDetailBean {
    private int code;
    private String msg;
    /**
     * Holds the title, background picture and last update date, all kept as text.
     */
    private DataBean data;
    private String author;
    private String headPortrait;
    /**
     * No list here has a default value, so a key missing from the JSON leaves its list null.
     */
    private List<String> content;
    private List<String> images;
    private List<String> video;
    /**
     * A String rather than a boolean, so the check is a text comparison with "true".
     */
    private String isCollection;
    private List<CommentsBean> comments;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public String getAuthor() {
        return author;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public List<String> getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideo() {
        return video;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class DataBean {
        private String title;
        /**
         * The JSON key must match this field name as written.
         */
        private String backgroudPicture;
        private String lastUpdateDate;

        public String getTitle() {
            return title;
        }

        public String getBackgroudPicture() {
            return backgroudPicture;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }
    }

    /**
     * Its field names match Msg_CommentBean, so a parsed CommentsBean can be written to JSON and
     * read back as that class.
     */
    public static class CommentsBean {
        private int id;
        private String fromUid;
        private String fromNickName;
        /**
         * This field's key is praiseCount, the same key Msg_CommentBean reads through its
         * praise-number accessors.
         */
        private int praiseCount;
        private long createTime;
        private String content;
        /**
         * topicType and topicId identify what the comment was posted under.
         */
        private int topicType;
        private int topicId;
        /**
         * Replies to this comment, null when the JSON has none.
         */
        private List<ReplyInfosBean> replyInfos;

        public int getId() {
            return id;
        }

        public String getFromUid() {
            return fromUid;
        }

        public String getFromNickName() {
            return fromNickName;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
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
    }

    /**
     * A reply to the comment commentId; toUid/toNickName name the one replied to.
     */
    public static class ReplyInfosBean {
        private int id;
        private int commentId;
        /**
         * fromUid is a String in this bean, while Msg_CommentBean holds it as an int.
         */
        private String fromUid;
        private int toUid;
        private String fromNickName;
        private String toNickName;
        private String content;

        public int getId() {
            return id;
        }

        public int getCommentId() {
            return commentId;
        }

        public String getFromUid() {
            return fromUid;
        }

        public String getFromNickName() {
            return fromNickName;
        }

        public String getToNickName() {
            return toNickName;
        }

        public String getContent() {
            return content;
        }
    }
}

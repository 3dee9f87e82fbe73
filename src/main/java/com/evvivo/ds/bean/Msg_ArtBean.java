/*
 * Read-only data holder filled from JSON by field name. It has no setters, so every value comes
 * from parsing, and renaming a field breaks reading that value.
 */
package com.evvivo.ds.bean;

/**
 * A message about an article: cid is the comment, bid the article.
 */
public class Msg_ArtBean {
    private int cid;
    private int bid;
    /**
     * The sender's id is a String here, unlike the int ids in the comment beans.
     */
    private String fromUid;
    private String fromNickName;
    private String content;
    private String pic;
    private String title;
    /**
     * Kept as text exactly as received; nothing here parses it.
     */
    private String lastUpdateDate;
    /**
     * An int that defaults to 0 when the key is absent.
     */
    private int topicId;

    public int getCid() {
        return cid;
    }

    public int getBid() {
        return bid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getTopicId() {
        return topicId;
    }
}

package com.evvivo.ds.live.bean;

/**
 * A chat line of a recorded live, shown when the replay reaches reviewPlaySchedule (the live's
 * running time when it was sent).
 */
public class LiveDmBean {
    private String nickName;
    private String messageContent;
    private String headPortrait;
    private long reviewPlaySchedule;

    public String getNickName() {
        return nickName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public long getReviewPlaySchedule() {
        return reviewPlaySchedule;
    }
}

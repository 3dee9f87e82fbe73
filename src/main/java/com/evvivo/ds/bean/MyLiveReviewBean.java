package com.evvivo.ds.bean;

import java.util.List;

/**
 * A recorded live of the teacher. The id is an int: the player reads it with getIntExtra. The
 * first of details is the recording (duration in seconds).
 */
public class MyLiveReviewBean {
    private int id;
    private String livePosterImage;
    private String liveTitle;
    private long createTime;
    private List<DetailsBean> details;

    public int getId() {
        return id;
    }

    public String getLivePosterImage() {
        return livePosterImage;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean {
        private int duration;
        private int playCount;
        private String resourceUrl;

        public int getDuration() {
            return duration;
        }

        public int getPlayCount() {
            return playCount;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}

package cn.jzvd;

/**
 * Description JZVideoPlayer(获取视频总时长)
 */
public interface JZMediaDurationListen {
    /**
     * Receives the total duration of the video being played.
     */
    void getDuration(long duration);
}

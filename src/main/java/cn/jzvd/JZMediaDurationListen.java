package cn.jzvd;

/**
 * Description JZVideoPlayer(获取视频总时长)
 */
public interface JZMediaDurationListen {
    /**
     * Receives the position of the video being played, in seconds, as playback runs.
     */
    void getDuration(long duration);
}

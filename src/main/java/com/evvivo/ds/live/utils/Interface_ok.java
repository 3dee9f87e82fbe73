package com.evvivo.ds.live.utils;

/**
 * 确认回调
 **/
public interface Interface_ok {
    /**
     * Called when the user confirms in VoiceDialog, or after a successful login in LoginLive.
     */
    void ok();
}

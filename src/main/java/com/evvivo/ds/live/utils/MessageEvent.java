/*
 * Acts as the one listener object the live SDK calls for incoming messages. It forwards each text
 * or custom message, with its sender id and profile, to the OnMsgArrive set last. While none is
 * set, messages are silently dropped.
 */
package com.evvivo.ds.live.utils;

import com.tencent.TIMUserProfile;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVText;

/**
 * The live SDK's message listener, given to it at start; hands each text and custom message to
 * the screen that listens (LiveActivity).
 */
public class MessageEvent implements ILVLiveConfig.ILVLiveMsgListener {
    /**
     * Created eagerly so that the SDK and the screen always reach the same object.
     */
    private static final MessageEvent INSTANCE = new MessageEvent();
    private OnMsgArrive onMsgArrive;

    public static MessageEvent getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener, so only one screen receives messages at a time.
     */
    public void setOnMsgArrive(OnMsgArrive onMsgArrive) {
        this.onMsgArrive = onMsgArrive;
    }

    @Override
    public void onNewTextMsg(ILVText text, String senderId, TIMUserProfile userProfile) {
        if (onMsgArrive != null) {
            onMsgArrive.onNewTextMsg(text, senderId, userProfile);
        }
    }

    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String senderId, TIMUserProfile userProfile) {
        if (onMsgArrive != null) {
            onMsgArrive.onNewCustomMsg(cmd, senderId, userProfile);
        }
    }

    /**
     * It has the same two callbacks as the SDK listener, so a screen implements it and gets the
     * calls unchanged.
     */
    public interface OnMsgArrive extends ILVLiveConfig.ILVLiveMsgListener {
    }
}

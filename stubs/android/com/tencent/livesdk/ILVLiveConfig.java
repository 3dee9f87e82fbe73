// Stand-in for the live SDK's settings: who hears incoming live messages.
package com.tencent.livesdk;

import com.tencent.TIMUserProfile;

public class ILVLiveConfig {
    ILVLiveMsgListener liveMsgListener;

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener listener) {
        liveMsgListener = listener;
        return this;
    }

    /** Hears the text and custom commands that others send into the live room. */
    public interface ILVLiveMsgListener {
        void onNewTextMsg(ILVText text, String senderId, TIMUserProfile userProfile);

        void onNewCustomMsg(ILVCustomCmd cmd, String senderId, TIMUserProfile userProfile);
    }
}

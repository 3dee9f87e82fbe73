// Stand-in for the iLive SDK entry: app id, context, and its camera, audio and IM engines.
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();
    private int appId;
    private Context appContext;
    private final VideoEngine videoEngine = new VideoEngine();
    private final AudioEngine audioEngine = new AudioEngine();
    private final ConversationEngine conversationEngine = new ConversationEngine();

    public static ILiveSDK getInstance() {
        return instance;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public Context getAppContext() {
        return appContext;
    }

    public VideoEngine getVideoEngine() {
        return videoEngine;
    }

    public AudioEngine getAudioEngine() {
        return audioEngine;
    }

    public ConversationEngine getConversationEngine() {
        return conversationEngine;
    }

    /** The camera; its state lives in the room manager, which tells the room's camera listener. */
    public static class VideoEngine {
        public void enableCameraTransmission(boolean enable, ILiveCallBack<Integer> callBack) {
            ILiveFunc.postSuccess(callBack, getActiveCameraId());
        }

        public void enableCamera(int cameraId, ILiveCallBack callBack) {
            ILiveRoomManager.getInstance().enableCamera(cameraId, true);
            ILiveFunc.postSuccess(callBack, cameraId);
        }

        public void disableCamera(ILiveCallBack callBack) {
            ILiveRoomManager.getInstance().enableCamera(getActiveCameraId(), false);
            ILiveFunc.postSuccess(callBack, getActiveCameraId());
        }

        public int getActiveCameraId() {
            return ILiveRoomManager.getInstance().getActiveCameraId();
        }

        public void switchCamera(int cameraId, ILiveCallBack callBack) {
            ILiveRoomManager.getInstance().switchCamera(cameraId);
            ILiveFunc.postSuccess(callBack, cameraId);
        }
    }

    /** Microphone and speaker switches. */
    public static class AudioEngine {
        public void enableMic(ILiveCallBack callBack) {
            ILiveRoomManager.getInstance().enableMic(true);
            ILiveFunc.postSuccess(callBack, true);
        }

        public void disableMic(ILiveCallBack callBack) {
            ILiveRoomManager.getInstance().enableMic(false);
            ILiveFunc.postSuccess(callBack, false);
        }

        /**
         * Nothing is switched or remembered here, and success is posted with true, whereas the
         * real SDK turns the speaker output on.
         */
        public void enableSpeaker(ILiveCallBack callBack) {
            ILiveFunc.postSuccess(callBack, true);
        }

        public void disableSpeaker(ILiveCallBack callBack) {
            ILiveFunc.postSuccess(callBack, false);
        }
    }

    /** Sends IM messages to a group; the sent message comes back to the callback. */
    public static class ConversationEngine {
        public void sendGroupMessage(String groupId, TIMMessage message, ILiveCallBack<TIMMessage> callBack) {
            message.setConversation(new TIMConversation(TIMConversationType.Group, groupId));
            message.setSender(ILiveLoginManager.getInstance().getMyUserId());
            ILiveFunc.postSuccess(callBack, message);
        }
    }
}

// Stand-in for the iLive SDK's room manager.
package com.tencent.ilivesdk.core;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILivePushUrl;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Joins and quits a room by id, keeps the camera and microphone switches, pushes streams with URLs
 * built from the room, and sends IM messages.
 */
public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();
    ILiveRoomConfig config;
    ILiveRoomOption<?> option;
    private int roomId;
    private String imGroupId;
    private int cameraId;
    boolean cameraOn;
    boolean micOn;
    private long lastChannelId;
    /** Pushes still to refuse, as when the push server can't be reached (set by tests). */
    int pushFailures;
    private final Set<Long> channels = new HashSet<>();

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public void init(ILiveRoomConfig config) {
        this.config = config;
    }

    /** Enters the room; a user must be logged in (else AVSDK 8002). */
    public void joinRoom(int roomId, ILiveRoomOption<?> option, ILiveCallBack callBack) {
        if (ILiveLoginManager.getInstance().getMyUserId() == null) {
            ILiveFunc.postError(callBack, "AVSDK", 8002, "not logged in");
            return;
        }
        this.roomId = roomId;
        this.option = option;
        if (option.isAutoCamera()) {
            enableCamera(cameraId, true);
        }
        micOn = option.isAutoMic();
        ILiveFunc.postSuccess(callBack, roomId);
    }

    /** 0 while not in a room. */
    public int getRoomId() {
        return roomId;
    }

    public void quitRoom(ILiveCallBack callBack) {
        if (roomId == 0) {
            ILiveFunc.postError(callBack, "ILiveSDK", 1, "not in a room");
            return;
        }
        leave();
        ILiveFunc.postSuccess(callBack, 0);
    }

    public void bindIMGroupId(String groupId) {
        imGroupId = groupId;
    }

    /** The stand-in shows no video, so the view only stays as laid out. */
    public void initAvRootView(AVRootView view) {
    }

    public void startPushStream(ILivePushOption pushOption, ILiveCallBack<ILivePushRes> callBack) {
        if (roomId == 0) {
            ILiveFunc.postError(callBack, "ILiveSDK", 1, "not in a room");
            return;
        }
        if (pushFailures > 0) {
            pushFailures--;
            ILiveFunc.postError(callBack, "ILiveSDK", 1, "push failed");
            return;
        }
        long channelId = ++lastChannelId;
        channels.add(channelId);
        String url = pushOption.encode.name().toLowerCase() + "://127.0.0.1/live/" + roomId + "_" + channelId;
        ILiveFunc.postSuccess(callBack, new ILivePushRes(channelId, Collections.singletonList(new ILivePushUrl(url))));
    }

    public void stopPushStream(long channelId, ILiveCallBack callBack) {
        if (channels.remove(channelId)) {
            ILiveFunc.postSuccess(callBack, channelId);
        } else {
            ILiveFunc.postError(callBack, "ILiveSDK", 1, "no such stream: " + channelId);
        }
    }

    public int getCurCameraId() {
        return cameraId;
    }

    public int getActiveCameraId() {
        return cameraId;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Tells the room's camera listener, on the main thread. */
    public void enableCamera(final int cameraId, final boolean enable) {
        this.cameraId = cameraId;
        this.cameraOn = enable;
        final ILiveCameraListener listener = option == null ? null : option.cameraListener;
        if (listener != null) {
            ILiveFunc.post(() -> {
                if (enable) {
                    listener.onCameraEnable(cameraId);
                } else {
                    listener.onCameraDisable(cameraId);
                }
            });
        }
    }

    public void enableMic(boolean enable) {
        micOn = enable;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Releases everything: the room and its streams. */
    public void onDestory() {
        leave();
        channels.clear();
    }

    private void leave() {
        roomId = 0;
        option = null;
        imGroupId = null;
        cameraOn = false;
    }

    public void sendC2CMessage(String peer, ILiveMessage message, ILiveCallBack callBack) {
        send(new TIMConversation(TIMConversationType.C2C, peer), message, callBack);
    }

    public void sendGroupMessage(ILiveMessage message, ILiveCallBack callBack) {
        if (imGroupId == null) {
            ILiveFunc.postError(callBack, "IMSDK", 1, "no IM group bound");
            return;
        }
        send(new TIMConversation(TIMConversationType.Group, imGroupId), message, callBack);
    }

    /**
     * No message leaves the device: the stub only stamps the conversation and sender on both
     * messages and reports success at once, while the real SDK sends through the IM service.
     */
    private void send(TIMConversation conversation, ILiveMessage message, ILiveCallBack callBack) {
        TIMMessage sent = new TIMMessage();
        sent.addElement(message.getTIMElem());
        sent.setConversation(conversation);
        sent.setSender(ILiveLoginManager.getInstance().getMyUserId());
        message.setConversation(conversation);
        message.setSender(sent.getSender());
        ILiveFunc.postSuccess(callBack, sent);
    }
}

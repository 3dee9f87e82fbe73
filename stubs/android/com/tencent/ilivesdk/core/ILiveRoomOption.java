// Stand-in for the iLive SDK's room options; the room manager keeps them while in the room.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILiveRoomOption<T extends ILiveRoomOption<T>> {
    final String strHostId;
    boolean imSupport = true;
    boolean autoCamera = true;
    boolean autoMic = true;
    boolean autoFocus;
    int videoMode;
    String controlRole;
    ILiveCameraListener cameraListener;
    onExceptionListener exceptionListener;
    onRoomDisconnectListener roomDisconnectListener;
    ILiveMemStatusLisenter memberStatusListener;

    public ILiveRoomOption(String hostId) {
        strHostId = hostId;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T imsupport(boolean support) {
        imSupport = support;
        return self();
    }

    public T autoCamera(boolean auto) {
        autoCamera = auto;
        return self();
    }

    public T autoFocus(boolean auto) {
        autoFocus = auto;
        return self();
    }

    public T videoMode(int mode) {
        videoMode = mode;
        return self();
    }

    public T controlRole(String role) {
        controlRole = role;
        return self();
    }

    public T cameraListener(ILiveCameraListener listener) {
        cameraListener = listener;
        return self();
    }

    public T exceptionListener(onExceptionListener listener) {
        exceptionListener = listener;
        return self();
    }

    public T roomDisconnectListener(onRoomDisconnectListener listener) {
        roomDisconnectListener = listener;
        return self();
    }

    public T setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memberStatusListener = listener;
        return self();
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public String getStrHostId() {
        return strHostId;
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public interface onExceptionListener {
        void onException(int exceptionId, int errCode, String errMsg);
    }
}

/*
 * Declares the conference operations as abstract methods and gives out one shared instance:
 * joining and leaving, destroying and editing a conference, camera, mic and speaker control, group
 * and one-to-one messages, member, list and replay queries, whiteboard handling, and permission
 * requests. Results come back through ILiveCallBack, except for getCurConfInfo and getConfId,
 * which return directly. getInstance creates the ILVConfMgr implementation lazily. ILVConfSDK's
 * constructor fetches this instance, casts it and calls init on it, so the manager is set up as
 * soon as the SDK singleton exists.
 */
package com.tencent.confsdk;

import android.support.annotation.NonNull;

import com.tencent.confsdk.adapter.data.ConfDetailInfo;
import com.tencent.confsdk.adapter.data.ConfModifyInfo;
import com.tencent.confsdk.adapter.data.ILVConfBriefInfo;
import com.tencent.confsdk.adapter.data.ILVConfInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfoList;
import com.tencent.confsdk.adapter.data.ILVConfReplayInfoList;
import com.tencent.confsdk.core.ILVConfMgr;
import com.tencent.confsdk.listener.ILVConfIMListener;
import com.tencent.confsdk.view.ConfBoardView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveProgressCallBack;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.List;

public abstract class ILVConfManager {
    private static ILVConfManager instance;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an implementation.
     */
    public static ILVConfManager getInstance() {
        if(null == instance) {
            synchronized (ILVConfManager.class) {
                if(instance == null) {
                    // ILVConfSDK relies on the concrete type being ILVConfMgr, because it casts
                    // the result to call init.
                    instance = new ILVConfMgr();
                }
            }
        }
        return instance;
    }


    //增加多人视频窗口处理
    public abstract void setAvRootView(AVRootView avRootView);

    //上层生命周期回调
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestory();

    /**
     * The option carries the conference id used as the room id, the password, the nickname and any
     * listeners. Information about the joined conference comes back as ILVConfInfo.
     */
    public abstract void joinConf(ILVConfOption option, ILiveCallBack<ILVConfInfo> callback);

    public abstract void quitConf(ILiveCallBack callback);

    /**
     * Takes the reason sent to the server as well as the conference id.
     */
    public abstract void destoryConf(int confId, String reason, ILiveCallBack callback);

    public abstract void modifyConfInfo(int confId, ConfModifyInfo options, ILiveCallBack callback);

    /**
     * Returns synchronously, without a callback, unlike most methods here.
     */
    public abstract ConfDetailInfo getCurConfInfo();

    public abstract int getConfId();

    public abstract void switchCamera(ILiveCallBack callback);

    /**
     * cameraId picks which camera is switched on or off.
     */
    public abstract void enableCamera(int cameraId, boolean enableCam, ILiveCallBack callback);

    public abstract void enableMic(boolean enableMic, ILiveCallBack callBack);

    public abstract void enableSpeaker(boolean enableSpeaker, ILiveCallBack callBack);

    /**
     * Same result type as ILVConfSDK.getConfList, which goes straight to the protocol engine.
     */
    public abstract void getConfList(ILiveCallBack<List<ILVConfBriefInfo>> callback);

    /**
     * The confId argument selects the conference whose members are listed.
     */
    public abstract void getConfMemberList(int confId, ILiveCallBack<ILVConfMemberInfoList> callback);

    public abstract void setConfIMListener(ILVConfIMListener imListener);

    public abstract void sendGroupTextMessage(String text, ILiveCallBack callback);

    public abstract void sendGroupCustomMessage(byte[] data, ILiveCallBack callback);

    public abstract void sendC2CTextMessage(String userId, String text, ILiveCallBack callback);

    public abstract void sendC2CCustomMessage(String userId, byte[] data, ILiveCallBack callback);

    /**
     * Narrower than getConfMemberList: only the users named in userList are queried within confId.
     */
    public abstract void getMemberInfo(int confId, List<String> userList,  ILiveCallBack<ILVConfMemberInfoList> callback);

    public abstract void setBoardView(ConfBoardView boardView);

    public abstract void syncBoardData();

    public abstract void getReplayList(ILiveCallBack<ILVConfReplayInfoList> callback);

    /**
     * Progress is reported through ILiveProgressCallBack, and the final result is a String.
     */
    public abstract void setBoardBackGround(String pic, boolean isTempPic, ILiveProgressCallBack<String> callback);

    /**
     * The caller asks for a permission, given as an int, in conference confId.
     */
    public abstract void applyPermission(@NonNull int confId, @NonNull int permission, @NonNull ILiveCallBack callBack);

    /**
     * Grants the int permission to userId in confId.
     */
    public abstract void grantPermission(@NonNull int confId, @NonNull String userId, @NonNull int permission, @NonNull ILiveCallBack callBack);

    public abstract void inviteInteract(@NonNull int confId, @NonNull String userId, @NonNull int permission, ILiveCallBack callBack);
}

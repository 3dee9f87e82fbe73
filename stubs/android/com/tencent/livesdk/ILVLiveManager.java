// Stand-in for the live SDK: creates and quits live rooms and sends custom commands to a user.
package com.tencent.livesdk;

import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;

public class ILVLiveManager {
    private static final ILVLiveManager instance = new ILVLiveManager();
    ILVLiveConfig config;
    /** The commands sent in the current room, in order: what the other members received. */
    final List<ILVCustomCmd> sent = new ArrayList<>();

    public static ILVLiveManager getInstance() {
        return instance;
    }

    public void init(ILVLiveConfig config) {
        this.config = config;
    }

    public void setAvVideoView(AVRootView view) {
        ILiveRoomManager.getInstance().initAvRootView(view);
    }

    /** Creates the room with the given id and enters it as host. */
    public void createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        sent.clear();
        ILiveRoomManager.getInstance().joinRoom(roomId, option, callBack);
    }

    public void quitRoom(ILiveCallBack callBack) {
        ILiveRoomManager.getInstance().quitRoom(callBack);
    }

    /** Sent as a custom message: the text as data, the command number as ext. */
    public void sendCustomCmd(ILVCustomCmd cmd, ILiveCallBack<TIMMessage> callBack) {
        sent.add(cmd);
        ILiveCustomMessage message = new ILiveCustomMessage(cmd.getText().getBytes(), String.valueOf(cmd.getCmd()));
        ILiveRoomManager.getInstance().sendC2CMessage(cmd.destId, message, callBack);
    }
}

/*
 * Declares the client contract for the conference service: registering and verifying accounts, and
 * creating, joining, reporting, quitting and destroying conferences. It also covers reading and
 * changing conference and member information, requesting and granting permissions, getting an
 * upload signature, listing replays, and fetching, reporting and heartbeating board data. Request
 * methods return nothing directly and hand their outcome to an ILiveCallBack, typed where data
 * comes back (for example ConfDetailInfo or List<ConfBoardData>) and untyped where only success or
 * failure is reported. A user token is kept through updateUserToken and getUserToken, and
 * updateNetworkDelegate supplies the ILVNetworkDelegate used for packet exchange.
 */
package com.tencent.confsdk.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.confsdk.ILVConfCreateOption;
import com.tencent.confsdk.adapter.data.ConfBoardData;
import com.tencent.confsdk.adapter.data.ConfDetailInfo;
import com.tencent.confsdk.adapter.data.ConfModifyInfo;
import com.tencent.confsdk.adapter.data.CosSignInfo;
import com.tencent.confsdk.adapter.data.ILVConfBriefInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfoList;
import com.tencent.confsdk.adapter.data.ILVConfModifyMemberInfo;
import com.tencent.confsdk.adapter.data.ILVConfReplayInfoList;
import com.tencent.ilivesdk.ILiveCallBack;

import java.util.List;

/**
 * Most request methods take an int conference id. register, verify, createConf, getConfList,
 * getCosSign and getReplayList take none.
 */
public interface ProtoEngine {

    // 更新用户token
    void updateUserToken(String userToken);

    // 获取用户token
    String getUserToken();

    // 注册用户账号
    void register(@NonNull String id, @NonNull String password, ILiveCallBack callBack);

    // 信令鉴权
    void verify(@NonNull String id, @NonNull String password, ILiveCallBack<String> callBack);

    // 加入房间
    void joinConf(int confId, String confPwd, String nick, String confToken, ILiveCallBack<ConfDetailInfo> callback);

    // 加群上报（进入流程）
    void reportJoinConf(int confId, ILiveCallBack<ConfDetailInfo> callback);

    // 退出房间（离开流程）
    void quitConf(int confId, ILiveCallBack callback);

    // 申请课件上传
    void getCosSign(@NonNull int type, @Nullable String filePath, @Nullable String bucket, ILiveCallBack<CosSignInfo> cosCallback);

    // 班中身份设定
    void inviteInteract(@NonNull int confId, @NonNull String identifier, @NonNull int permission, ILiveCallBack callback);

    // 创建房间
    void createConf(ILVConfCreateOption createOption, ILiveCallBack<ConfDetailInfo> callBack);

    // 查询房间信息
    public void getConfList(ILiveCallBack<List<ILVConfBriefInfo>> callBack);

    // 房间属性设定
    void modifyConfInfo(int confId, ConfModifyInfo modifyInfo, ILiveCallBack callback);

    // 获取用户信息
    void getMemberInfo(int confId, List<String> uids, ILiveCallBack<ILVConfMemberInfoList> callBack);

    // 获取群成员
    void getMemberList(int confId, ILiveCallBack<ILVConfMemberInfoList> callback);

    // 终止房间
    void destoryConf(@NonNull int confId, @Nullable String reason, ILiveCallBack callback);

    // 更新成员信息
    void modifyMemberInfo(int confId, List<ILVConfMemberInfo> infos,
                          ILiveCallBack<ILVConfModifyMemberInfo> callback);

    // 权限允许申请
    void applyPermission(@NonNull int confId, @NonNull int permission, @NonNull ILiveCallBack callback);

    // 权限设定
    void grantPermission(@NonNull int confId, @NonNull String identifier, @NonNull int permission, @NonNull ILiveCallBack callback);

    // 获取回放列表
    void getReplayList(ILiveCallBack<ILVConfReplayInfoList> callback);

    /**
     * Fetches the board data of confId as a list of ConfBoardData.
     */
    void getBoardData(int confId, ILiveCallBack<List<ConfBoardData>> callback);

    /**
     * Sends the given board data list for confId. The callback carries no typed result.
     */
    void reportBoardData(int confId, List<ConfBoardData> confBoardDataList, ILiveCallBack callback);

    /**
     * Takes the same arguments as reportBoardData: a conference id and a board data list, with an
     * untyped callback.
     */
    void heartBeat(int confId, List<ConfBoardData> confBoardDataList, ILiveCallBack callback);

    /**
     * The delegate's only method, sendPacket, takes an ILVConfNetworkParam and answers through a
     * String callback.
     */
    void updateNetworkDelegate(ILVNetworkDelegate delegate);
}

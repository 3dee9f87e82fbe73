/*
 * Runs one conference session on top of the live-room SDK: joining and leaving, camera, mic and
 * speaker control, chat messages, member-state notices and a shared whiteboard. Shared state lives
 * in instance fields. curConfInfo and mOption are set only after both the conference-server join
 * and the AV room join succeed, and are cleared again by quit, destroy, disconnect or a failed
 * join report. Incoming IM messages enter through onNewMessages and are wrapped, then onNewMessage
 * routes them to the chat listener, to parseSystemMessage for server notices, or to decodeConfMsg
 * for whiteboard data. Local strokes come back from WhiteboardManager through onDrawData, go out
 * to the board group and are reported to the server, and failed reports wait for the heartbeat.
 */
package com.tencent.confsdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMValueCallBack;
import com.tencent.boardsdk.board.FillMode;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.BoardValue;
import com.tencent.boardsdk.board.data.action.BoardCtrlAction;
import com.tencent.boardsdk.board.data.action.CircleAction;
import com.tencent.boardsdk.board.data.action.DisplayAction;
import com.tencent.boardsdk.board.data.action.DragAction;
import com.tencent.boardsdk.board.data.action.LineAction;
import com.tencent.boardsdk.board.data.action.PointAction;
import com.tencent.boardsdk.board.data.action.RectangleAction;
import com.tencent.boardsdk.board.data.action.StartPointAction;
import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.confsdk.ILVConfManager;
import com.tencent.confsdk.ILVConfOption;
import com.tencent.confsdk.ILVConfSDK;
import com.tencent.confsdk.adapter.BoardProtoEngine;
import com.tencent.confsdk.adapter.FileDownloadEngine;
import com.tencent.confsdk.adapter.ProtoEngine;
import com.tencent.confsdk.adapter.ReportProtoEngine;
import com.tencent.confsdk.adapter.action.ConfAction;
import com.tencent.confsdk.adapter.action.ConfBGAction;
import com.tencent.confsdk.adapter.data.BPConstants;
import com.tencent.confsdk.adapter.data.ConfBoardData;
import com.tencent.confsdk.adapter.data.ConfDetailInfo;
import com.tencent.confsdk.adapter.data.ConfModifyInfo;
import com.tencent.confsdk.adapter.data.CosSignInfo;
import com.tencent.confsdk.adapter.data.ILVConfBriefInfo;
import com.tencent.confsdk.adapter.data.ILVConfInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfoList;
import com.tencent.confsdk.adapter.data.ILVConfReplayInfoList;
import com.tencent.confsdk.adapter.data.boarddata.ConfAddLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfDisplayLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfDrag;
import com.tencent.confsdk.adapter.data.boarddata.ConfImage;
import com.tencent.confsdk.adapter.data.boarddata.ConfPageCtrl;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternCircle;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternRectangle;
import com.tencent.confsdk.adapter.http.OkFileDownload;
import com.tencent.confsdk.listener.ILVConfIMListener;
import com.tencent.confsdk.view.ConfBoardView;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.ILiveProgressCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.data.msg.ILiveOtherMessage;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.tencent.ilivesdk.view.AVRootView;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the IM message listener once init runs, as the room-disconnect listener handed to
 * joinConf's room options, and as the whiteboard draw listener once setBoardView runs. One
 * instance therefore has to live for the whole session. None of the shared maps and lists is
 * synchronized.
 */
public class ILVConfMgr extends ILVConfManager implements TIMMessageListener, ILiveRoomOption.onRoomDisconnectListener, WhiteboardManager.BoardDrawListener {

    private static final String TAG = "ILVConfMgr";

    /**
     * Marker bytes for whiteboard traffic. They are set as the offline-push ext on every outgoing
     * board message, and they are the file name when a payload is large enough to go as a file
     * element.
     */
    private static final String ILVCONF_WHITEBOARD_CMD = "TXWhiteBoardExt";


    /**
     * Options of the joined conference, non-null only between a successful room join and the next
     * reset. Each listener lookup checks it for null and logs instead of notifying when it is
     * missing.
     */
    private ILVConfOption mOption;
    /**
     * Server details of the current conference. Non-null means "in a conference": getConfId, the
     * heartbeat, reportModifyInfo and board sending all key off it.
     */
    private ConfDetailInfo curConfInfo;

    private ILVConfIMListener imListener = null;
    /**
     * This device's own member record. resetLocalInfo fills it from the join options, and
     * enableCamera and enableMic update it after each successful device change so reportModifyInfo
     * can send it.
     */
    private ILVConfMemberInfo localInfo = new ILVConfMemberInfo();

    /**
     * Bound to the main looper, so the heartbeat runnable and every re-post of it run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Member records keyed by identifier. The notify parsers create an entry the first time an id
     * appears, and later notices update that same object in place. It is emptied only by
     * resetConfInfo.
     */
    private HashMap<String, ILVConfMemberInfo> memberMap = new HashMap<>();

    private ConfBoardView confBoardView;
    /**
     * Board data waiting to go to the server with the next heartbeat. Failed reportBoardData
     * batches and failed heartbeat batches are put back here, and clearConfInfo empties it before
     * a join.
     */
    private LinkedList<ConfBoardData> tempBoardDataList = new LinkedList<>();
    /**
     * Latest background action per board id, recorded from live and synced board data.
     * downloadBgBitmap applies it when that board is on screen. A later action for the same board
     * replaces the earlier one, and a CLEAR action removes it.
     */
    private HashMap<String, ConfBGAction> bgBitmapMapper = new HashMap<>();


    /**
     * Sends queued board data as a keep-alive and re-posts itself every getHbInterval() seconds
     * for as long as curConfInfo is set. Once the conference is reset, the next run sees null and
     * stops re-posting.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if(null!= curConfInfo){
                // Snapshot, then clear. Data queued while this request is in flight goes in the
                // next beat rather than being sent twice, and the snapshot goes back into the
                // queue if this beat fails.
                final LinkedList<ConfBoardData> tempList = new LinkedList<>(tempBoardDataList);
                tempBoardDataList.clear();
                getProtoEngine().heartBeat(getConfId(), tempList, new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ILiveLog.ki(TAG, "heartBeat->success", new ILiveLog.LogExts().put("confId", getConfId()));
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        tempBoardDataList.addAll(tempList);
                        ILiveLog.ki(TAG, "heartBeat", new ILiveLog.LogExts().put("module", module)
                                .put("errCode", errCode).put("errMsg", errMsg));
                    }
                });

                // The interval is in seconds: an interval of 15 posts the next run 15 × 1000 =
                // 15000 ms later. The re-post happens whatever this beat's outcome.
                mainHandler.postDelayed(heartBeatRunnable,curConfInfo.getHbInterval() * 1000);
            }
        }
    };

    /**
     * Downloads board background images to local storage. Only downloadBgBitmap uses it.
     */
    private FileDownloadEngine downloadEngine = new OkFileDownload();

    /**
     * Two-stage join: the conference server first, then the AV room for the group number it
     * returns, and only then is local state set. A failure in either stage reaches callBack with
     * that stage's error and leaves mOption and curConfInfo unset.
     */
    @Override
    public void joinConf(final ILVConfOption option, final ILiveCallBack<ILVConfInfo> callBack) {
        // Drops unsent board data and the whiteboard contents of any earlier session before the
        // new join starts.
        clearConfInfo();
        getProtoEngine().joinConf(option.getConfId(), option.getConfPwd(), option.getNickName(), option.getConfToken(),
                new ILiveCallBack<ConfDetailInfo>() {
                    @Override
                    public void onSuccess(final ConfDetailInfo detailInfo) {

                        // The room is joined with the SDK's own IM support off. Disconnects are
                        // reported to onRoomDisconnect, which resets this manager.
                        option.imsupport(false).roomDisconnectListener(ILVConfMgr.this);
                        ILiveRoomManager.getInstance().joinRoom(detailInfo.getAvGrpNum(), option, new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object data) {

                                // State is set before reportJoinConf so that the heartbeat,
                                // reportModifyInfo and getConfId below already see the new
                                // conference.
                                mOption = option;
                                curConfInfo = detailInfo;

                                // Ties the room to the conference's chat group. onNewMessage
                                // accepts a group text message only when its peer equals this chat
                                // group id.
                                ILiveRoomManager.getInstance().bindIMGroupId(curConfInfo.getChatGroupId());

                                // callBack succeeds only after the server accepts the join report.
                                // If that report fails, the state set above is rolled back and the
                                // room is left. callBack gets the join-report error whether or not
                                // leaving the room succeeds.
                                getProtoEngine().reportJoinConf(getConfId(), new ILiveCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        ILiveFunc.notifySuccess(callBack, detailInfo);
                                    }

                                    @Override
                                    public void onError(final String module, final int errCode, final String errMsg) {
                                        // Not joined: the conference state and the heartbeat go.
                                        mOption = null;
                                        curConfInfo = null;
                                        // initHeartBeat runs in the same callback right after
                                        // reportJoinConf is issued, so a beat can already be
                                        // pending when this error arrives and has to be removed
                                        // here.
                                        removeHeartBeat();
                                        ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
                                            }

                                            @Override
                                            public void onError(String quitModule, int quitErrCode, String quitErrMsg) {
                                                // 忽略错误
                                                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
                                            }
                                        });
                                    }
                                });

                                //上报自己的信息，麦，摄像头，心跳
                                initHeartBeat();

                                // The local record is filled from the options before the first
                                // report, so the server receives the nickname and the initial
                                // camera and mic flags. The heartbeat and this report start
                                // without waiting for reportJoinConf to answer.
                                resetLocalInfo(option);
                                reportModifyInfo();


                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
                            }
                        });
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ILiveFunc.notifyError(callBack, module, errCode, errMsg);
                    }
                });
    }

    @Override
    public void quitConf(final ILiveCallBack callBack) {
        // The room is left first, and the server is told only after that succeeds. If leaving the
        // room fails, callBack gets that error and the conference state stays as it was.
        ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // getConfId is read before resetConfInfo clears curConfInfo; in the opposite order
                // the server would receive -1. callBack gets the server's answer to quitConf,
                // while local state is reset at once without waiting for it.
                getProtoEngine().quitConf(getConfId(), callBack);
                resetConfInfo();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });
    }

    @Override
    public void getConfMemberList(final int confId, final ILiveCallBack<ILVConfMemberInfoList> callBack) {
        getProtoEngine().getMemberList(confId, new ILiveCallBack<ILVConfMemberInfoList>() {
            @Override
            public void onSuccess(ILVConfMemberInfoList data) {

                // Returned members are merged into memberMap, replacing any record with the same
                // identifier, and the member listener is told about the whole list. A null or
                // empty list skips both steps, but callBack still receives the data.
                if(null != data.getListMembers() && 0 != data.getListMembers().size()){
                    for (ILVConfMemberInfo info : data.getListMembers()) {
                        memberMap.put(info.getIdentifier(), info);
                    }

                    if(null != mOption && null != mOption.getMemberStatusListener()){
                        mOption.getMemberStatusListener().onMemInfoChangeNotify(getConfId(), data.getListMembers());
                    } else {
                        ILiveLog.kw(TAG,"parseMemberInfoNotify->no listener");
                    }
                }

                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });
    }

    @Override
    public void getReplayList(ILiveCallBack<ILVConfReplayInfoList> callBack) {
        getProtoEngine().getReplayList(callBack);
    }

    @Override
    public void enableCamera(final int cameraId, final boolean enable, final ILiveCallBack callBack) {
        ILiveCallBack innerCallBack = new ILiveCallBack<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // The local flag and the server report change only after the video engine
                // confirms, so a failed toggle leaves localInfo as it was.
                localInfo.setCameraEnable(enable);
                reportModifyInfo();
                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        };
        // enable picks between opening cameraId and closing the open camera. cameraId plays no
        // part when disabling.
        if (enable) {
            ILiveSDK.getInstance().getVideoEngine().enableCamera(cameraId, innerCallBack);
        } else {
            ILiveSDK.getInstance().getVideoEngine().disableCamera(innerCallBack);
        }
    }

    @Override
    public void switchCamera(final ILiveCallBack back) {
        // Toggles between cameras 0 and 1. An active id of 0 switches to 1; any other active id,
        // including 1, switches to 0.
        int cameraId = ILiveSDK.getInstance().getVideoEngine().getActiveCameraId() == 0?1:0;
        ILiveSDK.getInstance().getVideoEngine().switchCamera(cameraId, back);
    }

    @Override
    public void enableMic(final boolean enable, final ILiveCallBack callBack) {
        ILiveCallBack innerCallBack = new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Same pattern as enableCamera: the mic flag is stored and reported only once the
                // audio engine succeeds.
                localInfo.setMicEnable(enable);
                reportModifyInfo();
                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        };
        if (enable) {
            ILiveSDK.getInstance().getAudioEngine().enableMic(innerCallBack);
        } else {
            ILiveSDK.getInstance().getAudioEngine().disableMic(innerCallBack);
        }
    }

    @Override
    public void enableSpeaker(final boolean enable, final ILiveCallBack back) {
        // Unlike camera and mic, speaker state is neither stored in localInfo nor reported to the
        // server.
        if (enable) {
            ILiveSDK.getInstance().getAudioEngine().enableSpeaker(back);
        } else {
            ILiveSDK.getInstance().getAudioEngine().disableSpeaker(back);
        }
    }

    @Override
    public void setConfIMListener(final ILVConfIMListener imListener) {
        this.imListener = imListener;
    }

    @Override
    public void sendC2CTextMessage(final String userId, final String text, final ILiveCallBack back) {
        ILiveTextMessage message = new ILiveTextMessage(text);
        ILiveRoomManager.getInstance().sendC2CMessage(userId, message, back);
    }

    @Override
    public void sendC2CCustomMessage(String userId, byte[] data, final ILiveCallBack back) {
        // Custom payloads go out with an empty description string. Receivers read the bytes
        // through getData in onNewMessage.
        ILiveCustomMessage message = new ILiveCustomMessage(data,"");
        ILiveRoomManager.getInstance().sendC2CMessage(userId, message, back);
    }

    @Override
    public void sendGroupTextMessage(final String text, final ILiveCallBack back) {
        ILiveTextMessage message = new ILiveTextMessage(text);
        ILiveRoomManager.getInstance().sendGroupMessage(message, back);
    }

    @Override
    public void sendGroupCustomMessage(byte[] data, ILiveCallBack back) {
        ILiveCustomMessage message = new ILiveCustomMessage(data,"");
        ILiveRoomManager.getInstance().sendGroupMessage(message, back);
    }

    @Override
    public int getConfId() {
        // -1 means no conference: before a join completes, after any reset, or after a failed join
        // report.
        return curConfInfo != null ? curConfInfo.getConfId() : -1;
    }


    /**
     * The flags are distinct bits and combine with |. For example PERMISSION_CAMERA |
     * PERMISSION_MIC = 2 | 4 = 6, and PERMISSION_ALL = 1 + 2 + 4 + 8 + 16 = 31.
     */
    public static final int PERMISSION_NONE = 0;
    public static final int PERMISSION_WHITEBOARD = 1 << 0;
    public static final int PERMISSION_CAMERA = 1 << 1;
    public static final int PERMISSION_MIC = 1 << 2;
    public static final int PERMISSION_SCREEN = 1 << 3;
    public static final int PERMISSION_VIDEO = 1 << 4;
    public static final int PERMISSION_ALL = PERMISSION_WHITEBOARD | PERMISSION_CAMERA | PERMISSION_MIC | PERMISSION_SCREEN | PERMISSION_VIDEO;

    /**
     * Invite and apply are plain pass-throughs to the protocol engine. confId is given by the
     * caller rather than taken from the current conference.
     */
    @Override
    public void inviteInteract(@NonNull final int confId, @NonNull final String identifier, @NonNull final int permission, final ILiveCallBack back) {
        getProtoEngine().inviteInteract(confId, identifier, permission, back);
    }

    @Override
    public void applyPermission(@NonNull final int confId, @NonNull final int permission, @NonNull final ILiveCallBack back) {
        getProtoEngine().applyPermission(confId, permission, back);
    }

    @Override
    public void grantPermission(@NonNull final int confId, @NonNull final String identifier, @NonNull final int permission, @NonNull final ILiveCallBack callBack) {
        // After the grant succeeds, this device's own member info is re-sent before callBack is
        // told. Outside a conference that re-send does nothing.
        getProtoEngine().grantPermission(confId, identifier, permission, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                reportModifyInfo();
                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });
    }

    @Override
    public void setAvRootView(AVRootView avRootView) {
        ILiveRoomManager.getInstance().initAvRootView(avRootView);
    }

    @Override
    public void setBoardView(ConfBoardView boardView) {
        // Must run before setBoardBackGround, syncBoardData or any local drawing is sent. Those
        // paths return early or skip sending while confBoardView is null.
        this.confBoardView = boardView;

        // The whiteboard is bound to the view's context and configured with the logged-in user's
        // id as its identifier.
        WhiteboardManager.getInstance().init(confBoardView.getContext(),
                WhiteboardManager.getInstance().getConfig()
                        .setIdentifier(ILiveLoginManager.getInstance().getMyUserId()));
        // Registering as the draw listener routes local drawing to onDrawData, which sends it to
        // the board group.
        WhiteboardManager.getInstance().setDrawListener(this);
    }

    @Override
    public void setBoardBackGround(String localPhotoPath, boolean isTempPic, final ILiveProgressCallBack<String> callBack) {
        // Without a board view nothing happens, and callBack is not called.
        if(confBoardView == null){
            ILiveLog.kw(TAG, "setBoardBackGround->no board view found");
            return;
        }

        // An empty path clears the background locally and broadcasts a cancel action. No upload
        // takes place, and callBack is never invoked on this branch.
        if (TextUtils.isEmpty(localPhotoPath)){
            long seqid = WhiteboardManager.getInstance().setBackgroundBitmap(null, null);
            sendBoardBackGround(seqid,0, null);
            return;
        }

        File file = new File(localPhotoPath);
        // A missing file fails with module ILiveSDK and code 8022 before any network call.
        if(!file.exists()){
            ILiveLog.kw(TAG, "setBoardBackGround->file not found");
            if(callBack != null){
                callBack.onError("ILiveSDK", 8022, "file not found");
            }
            return;
        }

        // The object key is unique per user and millisecond, of the form
        // android/<userId>_<millis>.jpg. The .jpg extension is used whatever the source format.
        final String cosPath = "android/" + ILiveLoginManager.getInstance().getMyUserId() + "_" + System.currentTimeMillis() + ".jpg";
        getProtoEngine().getCosSign(1, cosPath, null, new ILiveCallBack<CosSignInfo>() {
            @Override
            public void onSuccess(final CosSignInfo data) {
                COSConfig config = new COSConfig();
                // The region in the signature selects the endpoint whose code matches it. If no
                // endpoint code matches, COS_SH is kept.
                COSEndPoint endPoint = COSEndPoint.COS_SH;
                for (COSEndPoint point : COSEndPoint.values()) {
                    if(point.getCode().equals(data.getRegion())){
                        endPoint = point;
                        break;
                    }
                }

                config.setEndPoint(endPoint);
                COSClient client = new COSClient(ILiveSDK.getInstance().getAppContext(), "YOUR_COS_APP_ID", config, null);

                PutObjectRequest request = new PutObjectRequest();
                request.setBucket(data.getBucket());
                request.setCosPath(cosPath);
                request.setSrcPath(localPhotoPath);
                request.setSign(data.getSign());
                request.setListener(new IUploadTaskListener() {
                    @Override
                    public void onProgress(COSRequest cosRequest, long current, long total) {
                        if(callBack != null){
                            // Progress is reported as a whole percentage: 512 of 2048 bytes gives
                            // 512 * 100 / 2048 = 25.
                            callBack.onPrgress((int)(current * 100 / total));
                        }
                    }

                    @Override
                    public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                        int fillMode = 0;
                        PutObjectResult result = (PutObjectResult)cosResult;
                        long seqId;
                        // The bitmap is decoded from the local file, not the uploaded copy.
                        // fillMode tells receivers the chosen fill: 0 (default) for a temporary
                        // picture, 2 (vertical fill) for a landscape image, 1 (horizontal fill)
                        // otherwise. loadBgBitmapAndSet maps the same numbers back.
                        Bitmap bitmap = BitmapFactory.decodeFile(localPhotoPath);
                        if(isTempPic){
                            fillMode = 0;
                            seqId = WhiteboardManager.getInstance().setBackgroundBitmap(bitmap, FillMode.FILL_DEFAULT);
                        } else if(bitmap.getWidth() > bitmap.getHeight()){
                            fillMode = 2;
                            seqId = WhiteboardManager.getInstance().setBackgroundBitmap(bitmap, FillMode.FILL_VERTICAL);
                        } else {
                            fillMode = 1;
                            seqId = WhiteboardManager.getInstance().setBackgroundBitmap(bitmap, FillMode.FILL_HORIZONTAL);
                        }

                        // The background is set locally first, and its seqId travels with the URL
                        // so receivers apply the same action.
                        sendBoardBackGround(seqId,fillMode, result.source_url);

                        if(callBack != null){
                            callBack.onSuccess(result.source_url);
                        }
                    }

                    @Override
                    public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                        if(callBack != null){
                            callBack.onError("cos", cosResult.code, cosResult.msg);
                        }
                    }

                    @Override
                    public void onCancel(COSRequest cosRequest, COSResult cosResult) {

                    }
                });

                // putObject's return value is checked as well. A non-zero code reports an error
                // through callBack, separately from the listener's onFailed. A null result is only
                // logged.
                PutObjectResult putObjectResult = client.putObject(request);
                if(callBack != null){
                    if(null == putObjectResult){
                        ILiveLog.kw(TAG,"putObject->result is null");
                    } else if(putObjectResult.code != 0){
                        ILiveLog.ki(TAG,"putObject->result:", new ILiveLog.LogExts().put("code", putObjectResult.code)
                                .put("msg", putObjectResult.msg));
                        callBack.onError("cos", putObjectResult.code, putObjectResult.msg);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveLog.ke(TAG, "setBoardBackGround", module, errCode, errMsg);
                if(callBack != null){
                    callBack.onError(module, errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void destoryConf(final int confId, String reason, final ILiveCallBack callBack) {
        getProtoEngine().destoryConf(confId, reason, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveFunc.notifySuccess(callBack, data);

                if (memberMap.containsKey(confId)) {
                    memberMap.remove(confId);
                }
                // After the server confirms, callBack is notified first and then all conference
                // state is dropped, as on quit.
                resetConfInfo();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });

    }

    @Override
    public void getConfList(ILiveCallBack<List<ILVConfBriefInfo>> callBack) {
        getProtoEngine().getConfList(callBack);
    }

    @Override
    public void modifyConfInfo(int confId, ConfModifyInfo info, ILiveCallBack callBack) {
        getProtoEngine().modifyConfInfo(confId, info, callBack);
    }

    @Override
    public void getMemberInfo(final int confId, List<String> identify, final ILiveCallBack<ILVConfMemberInfoList> callBack) {
        getProtoEngine().getMemberInfo(confId, identify, new ILiveCallBack<ILVConfMemberInfoList>() {
            @Override
            public void onSuccess(ILVConfMemberInfoList data) {
                if(null != data.getListMembers() && 0 != data.getListMembers().size()){
                    for (ILVConfMemberInfo info : data.getListMembers()) {
                        memberMap.put(info.getIdentifier(), info);
                    }

                    if(null != mOption && null != mOption.getMemberStatusListener()){
                        mOption.getMemberStatusListener().onMemInfoChangeNotify(getConfId(),data.getListMembers());
                    } else {
                        ILiveLog.kw(TAG,"parseMemberInfoNotify->no listener");
                    }
                }

                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });
    }


    @Override
    public void onPause() {
        ILiveRoomManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        ILiveRoomManager.getInstance().onResume();
    }

    @Override
    public void onDestory() {
        ILiveRoomManager.getInstance().onDestory();
        // With the board view cleared, setBoardBackGround, syncBoardData and onDrawData return
        // without effect until setBoardView runs again.
        confBoardView = null;
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        ILiveLog.kw(TAG, "onRoomDisconnect", new ILiveLog.LogExts().put("errCode", errCode).put("errMsg", errMsg));
        // The listener receives the room's own error code, whereas a server destroy notice reports
        // 0. All conference state is then reset.
        if(null != mOption && null != mOption.getEventListener()){
            mOption.getEventListener().onConfDestoryNotify(errCode, errMsg);
        }
        resetConfInfo();

    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Each element of each message is handled on its own, so a message with several elements
        // produces several callbacks.
        for (TIMMessage timMessage : list) {
            for (int i = 0; i < timMessage.getElementCount(); i++) {
                TIMElem elem = timMessage.getElement(i);
                ILiveMessage iLiveMessage = null;
                switch (elem.getType()) {
                    case Text:
                        iLiveMessage = new ILiveTextMessage(elem);
                        break;
                    case Custom:
                        iLiveMessage = new ILiveCustomMessage(elem);
                        break;
                    case File:
                        // A file element counts as board payload only when it comes from the
                        // current conference's board group; it is then decoded and skips the
                        // generic path. Any other file element falls through to default and
                        // becomes an ILiveOtherMessage.
                        if(TIMConversationType.Group == timMessage.getConversation().getType() &&
                        null != curConfInfo && curConfInfo.getBoardGroupId().equals(timMessage.getConversation().getPeer())) {
                            TIMFileElem fileElem = (TIMFileElem) elem;
                            handleFileElemMessage(timMessage, fileElem);
                            continue;
                        }

                    default:
                        iLiveMessage = new ILiveOtherMessage(elem);
                        break;
                }

                // Sender, time and conversation are taken from the enclosing TIM message and
                // copied onto the wrapped element.
                iLiveMessage.setSender(timMessage.getSender());
                iLiveMessage.setTimeStamp(timMessage.timestamp());
                iLiveMessage.setConversation(timMessage.getConversation());
                onNewMessage(iLiveMessage);
            }
        }
        return false;
    }

    /**
     * A file is downloaded only when its message carries a non-empty offline-push ext; senders set
     * that ext to the whiteboard marker. The ext bytes are turned into a String with the platform
     * default charset, and the only test is for emptiness.
     */
    private void handleFileElemMessage(final TIMMessage message, TIMFileElem elem) {
        String cmd = "";
        if(null != message.getOfflinePushSettings()){
            cmd = new String(message.getOfflinePushSettings().getExt());
        }
        if(!TextUtils.isEmpty(cmd)){
            // The downloaded bytes go through decodeConfMsg, exactly like an inline custom board
            // payload.
            elem.getFile(new TIMValueCallBack<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    decodeConfMsg(message.getSender(), bytes);
                }

                @Override
                public void onError(int i, String s) {
                    //忽略接收错误
                }
            });
        }
    }

    /**
     * Dispatches on message type, using the casts below: 0 is text, 5 is custom, 9 is system, and
     * other types are ignored. Group text reaches imListener only when its peer is the current
     * chat group, so text from other groups is dropped.
     */
    public void onNewMessage(final ILiveMessage message) {
        ILiveLog.ki(TAG, "onNewMessage", new ILiveLog.LogExts().put("msgType", message.getMsgType())
                .put("conversationType", message.getConversationType())
                .put("sender", message.getSender()));
        // 会话类型: 1 为单聊, 2 为群聊
        switch (message.getMsgType()) {
            case 0: {
                ILiveTextMessage msg = (ILiveTextMessage) message;
                if (null != imListener) {
                    if (1 == message.getConversationType()) {
                        imListener.onRecvC2CTextMsg(message.getSender(), msg.getText());
                    } else if (2 == message.getConversationType()) {
                        if(null != curConfInfo && curConfInfo.getChatGroupId().equals(message.getPeer())){
                            imListener.onRecvGroupTextMsg(message.getSender(), msg.getText());
                        }
                    }
                } else {
                    ILiveLog.w(TAG, "onNewMessage->no im listener found");

                }
                break;
            }
            // A group custom message is checked against both group ids. It goes to imListener when
            // its peer is the chat group and to the board decoder when its peer is the board
            // group, or to both if the two ids are equal.
            case 5: {
                ILiveCustomMessage msg = (ILiveCustomMessage) message;
                if (null != imListener) {
                    if (1 == message.getConversationType()) {
                        imListener.onRecvC2CCustomMsg(message.getSender(), msg.getData());
                    } else if (2 == message.getConversationType()) {
                        if(null != curConfInfo && curConfInfo.getChatGroupId().equals(message.getPeer())){
                            imListener.onRecvGroupCustomMsg(message.getSender(), msg.getData());
                        }

                        if(null != curConfInfo && curConfInfo.getBoardGroupId().equals(message.getPeer())){
                            decodeConfMsg(message.getSender(), msg.getData());
                        }
                    }
                } else {


                    // Board data is decoded even without an imListener, so whiteboard sync does
                    // not depend on the app setting one. Only chat delivery needs it.
                    if (2 == message.getConversationType() &&null!= curConfInfo && curConfInfo.getBoardGroupId().equals(message.getPeer())) {
                        decodeConfMsg(message.getSender(), msg.getData());
                    }

                    ILiveLog.kw(TAG, "onNewMessage->custom-no im listener found");

                }
                break;
            }
            // System messages are parsed for conference notices whether or not imListener is set.
            case 9:
                parseSystemMessage(message);
                break;
            default:
                break;
        }
    }


    /**
     * The only place in this class that registers this manager with the room manager as its
     * message listener.
     */
    public void init() {
        ILiveRoomManager.getInstance().init(new ILiveRoomConfig()
                        .messageListener(this)
        );
    }

    /**
     * Fetched from the SDK singleton on every call rather than cached.
     */
    private ProtoEngine getProtoEngine() {
        return ILVConfSDK.getInstance().getProtoEngine();
    }

    private void initHeartBeat() {
        // A zero interval disables the heartbeat entirely. Otherwise the first beat is posted with
        // no delay, and later beats follow every interval.
        if(null != curConfInfo && 0 != curConfInfo.getHbInterval()){

            ILiveLog.ki(TAG, "initHeartBeat", new ILiveLog.LogExts().put("hearbeat", curConfInfo.getHbInterval()));
            mainHandler.postDelayed(heartBeatRunnable, 0);
        }

    }

    private void removeHeartBeat() {
        ILiveLog.ki(TAG, "removeHeartBeat->enter");
        // Cancels the pending beat. Every caller also leaves curConfInfo null, so the runnable
        // cannot re-arm itself afterwards.
        mainHandler.removeCallbacks(heartBeatRunnable);
    }

    /**
     * Full teardown used by quit, destroy and disconnect. It clears options, details and members,
     * stops the heartbeat, releases the whiteboard and forgets recorded backgrounds.
     * tempBoardDataList and confBoardView are left alone; clearConfInfo empties the former on the
     * next join.
     */
    private void resetConfInfo() {
        ILiveLog.ki(TAG, "resetConfInfo->enter");
        mOption = null;
        curConfInfo = null;
        memberMap.clear();
        removeHeartBeat();
        WhiteboardManager.getInstance().release();
        bgBitmapMapper.clear();
    }

    private void resetLocalInfo(final ILVConfOption option) {
        localInfo.setIdentifier(ILiveLoginManager.getInstance().getMyUserId());
        localInfo.setNick(option.getNickName());
        localInfo.setCameraEnable(option.isAutoCamera());
        localInfo.setMicEnable(option.isAutoMic());
    }

    private void reportModifyInfo() {
        // Outside a conference there is nothing to report. Only the local member's info is sent.
        if(null == curConfInfo){
            return;
        }
        // The server receives a one-element list holding localInfo itself. Success and failure are
        // only logged, with no retry.
        getProtoEngine().modifyMemberInfo(curConfInfo.getConfId(), Collections.singletonList(localInfo), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveLog.ki(TAG, "reportModifyInfo->" + localInfo);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveLog.kw(TAG, "reportModifyInfo", new ILiveLog.LogExts().put("module", module)
                        .put("errCode", errCode).put("errMsg", errMsg));
            }
        });
    }

    /**
     * Handles conference-service notices carried in group system elements. The user data is UTF-8
     * JSON with cmd and sub_cmd; only cmd open_conf_svc is acted on, and each sub_cmd goes to its
     * own parser. Any JSON or cast error, including a missing cmd or sub_cmd, is caught and
     * logged, so one bad notice does not affect later ones.
     */
    private void parseSystemMessage(final ILiveMessage message) {
        TIMElem elem = message.getTIMElem();

        ILiveLog.ki(TAG, "parseSystemMessage", new ILiveLog.LogExts().put("elemType", elem.getType()));

        if (TIMElemType.GroupSystem != elem.getType()) {
            return;
        }
        try {
            TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
            String jsonStr = new String(systemElem.getUserData(), "UTF-8");
            if (TextUtils.isEmpty(jsonStr) || "".equals(jsonStr)) {
                ILiveLog.e(TAG, "empty message body");
                return;
            }
            ILiveLog.ki(TAG, "parseSystemMessage", new ILiveLog.LogExts().put("data", jsonStr));

            JSONTokener jsonParser = new JSONTokener(jsonStr);
            JSONObject notifyJson = (JSONObject) jsonParser.nextValue();
            String cmd = notifyJson.getString("cmd");
            String sub_cmd = notifyJson.getString("sub_cmd");
            if ("open_conf_svc".equals(cmd)) {
                switch (sub_cmd) {
                    case "modify_member_info_notify": {
                        parseMemberInfoNotify(notifyJson);
                        break;
                    }
                    case "member_join_notify": {
                        parseMemberJoinNotify(notifyJson);
                        break;
                    }
                    case "member_quit_notify": {
                        parseMemberQuitNotify(notifyJson);
                        break;
                    }
                    case "destroy_notify": {
                        parseDestroyConfNotify(notifyJson);
                        break;
                    }
                    case "invite_interact_notify": {
                        parseInviteInteractNotify(notifyJson);
                        break;
                    }
                    case "apply_permission_notify": {
                        parseApplyPermissionNotify(notifyJson);
                        break;
                    }
                    case "grant_permission_notify": {
                        parseGrantPermissionNotify(notifyJson);
                        break;
                    }
                    case "modify_conf_info_notify": {
                        parseModifyConfInfoNotify(notifyJson);
                        break;
                    }
                    default:
                        ILiveLog.kw(TAG, "parseSystemMessage->ignore", new ILiveLog.LogExts().put("sub_cmd", sub_cmd));
                        break;

                }
            }
        } catch (Exception e) {
            ILiveLog.kw(TAG, "parseSystemMessage", new ILiveLog.LogExts().put("exception", e.toString()));
        }

    }

    /**
     * Applies partial updates: only the keys present change, and 1 means on while any other number
     * means off. For example {"id":"u1","mic":1} creates u1 if unknown and turns its mic on,
     * leaving nick and camera as they were. conf_id from the notice is stored on each member as a
     * string, while the listener receives the local getConfId().
     */
    private void parseMemberInfoNotify(JSONObject notifyJson) throws Exception {
        int confId = notifyJson.getInt("conf_id");
        JSONArray memArray = notifyJson.getJSONArray("modify_infos");
        LinkedList<ILVConfMemberInfo> infoList = new LinkedList<>();
        for (int i = 0; i < memArray.length(); i++) {
            JSONObject memberObject = memArray.getJSONObject(i);
            String id = memberObject.getString("id");
            if (memberMap.get(id) == null) {
                memberMap.put(id, new ILVConfMemberInfo(id));
            }
            ILVConfMemberInfo tmp = memberMap.get(id);
            tmp.setConfId(String.valueOf(confId));
            if (memberObject.has("nick")) {
                tmp.setNick(memberObject.getString("nick"));
            }
            if (memberObject.has("mic")) {
                tmp.setMicEnable((1 == memberObject.getInt("mic")));
            }
            if (memberObject.has("camera")) {
                tmp.setCameraEnable((1 == memberObject.getInt("camera")));
            }
            if (memberObject.has("screen")) {
                tmp.setScreenEnable((1 == memberObject.getInt("screen")));
            }
            if (memberObject.has("video")) {
                tmp.setVideoEnable((1 == memberObject.getInt("video")));
            }
            if (memberObject.has("status")) {
                tmp.setOnlineStatus(memberObject.getInt("status"));
            }
            // The objects in infoList are the ones held in memberMap, so later notices change the
            // records the listener was given.
            infoList.add(tmp);
        }
        // An empty modify_infos array notifies no one.
        if(0 != infoList.size()){
            if(null != mOption && null != mOption.getMemberStatusListener()){
                mOption.getMemberStatusListener().onMemInfoChangeNotify(getConfId(), infoList);
            } else {
                ILiveLog.kw(TAG,"parseMemberInfoNotify->no listener");
            }
        }

    }

    /**
     * As with the info notice, fields are merged into the cached record, which is created on first
     * sight, and the listener receives that record.
     */
    private void parseMemberJoinNotify(JSONObject notifyJson) throws Exception {
        JSONObject memberObj = notifyJson.getJSONObject("member");
        String id = memberObj.getString("id");
        if (memberMap.get(id) == null) {
            memberMap.put(id, new ILVConfMemberInfo(id));
        }
        ILVConfMemberInfo tmp = memberMap.get(id);
        if (memberObj.has("nick")) {
            tmp.setNick(memberObj.getString("nick"));
        }
        if (memberObj.has("camera")) {
            tmp.setCameraEnable((1 == memberObj.getInt("camera")));
        }
        if (memberObj.has("mic")) {
            tmp.setMicEnable((1 == memberObj.getInt("mic")));
        }
        // When status is present, the value from the notice is stored as given.
        if (memberObj.has("status")) {
            int status =  memberObj.getInt("status");
            if (status != tmp.getOnlineStatus()){
                tmp.setOnlineStatus(status);
            }else{
                tmp.setOnlineStatus(status);
            }
        }
        if(null != mOption && null != mOption.getMemberStatusListener()){
            mOption.getMemberStatusListener().onJoinConfNotify(getConfId(), tmp);
        } else {
            ILiveLog.kw(TAG,"parseMemberJoinNotify->no listener");
        }
    }


    /**
     * reason, conf_id and time are required: a missing key throws, which ends the notice in
     * parseSystemMessage without notifying. The member stays in memberMap after quitting, with its
     * reason and time recorded through setActiveTime.
     */
    private void parseMemberQuitNotify(JSONObject notifyJson) throws Exception {
        JSONObject memberObj = notifyJson.getJSONObject("member");
        String id = memberObj.getString("id");
        if (memberMap.get(id) == null) {
            memberMap.put(id, new ILVConfMemberInfo(id));
        }
        ILVConfMemberInfo tmp = memberMap.get(id);
        tmp.setReason(memberObj.getString("reason"));
        tmp.setConfId(notifyJson.getString("conf_id"));
        tmp.setActiveTime(notifyJson.getLong("time"));
        if(null != mOption && null != mOption.getMemberStatusListener()){
            mOption.getMemberStatusListener().onQuitConfNotify(getConfId(), tmp);
        } else {
            ILiveLog.kw(TAG,"parseMemberQuitNotify->no listener");
        }
    }


    /**
     * Only informs the event listener, with code 0 and the optional desc (an empty string when
     * absent). Unlike onRoomDisconnect, no local state is reset here.
     */
    private void parseDestroyConfNotify(JSONObject notifyJson) throws Exception {
        String desc = notifyJson.optString("desc");
        if(null != mOption && null != mOption.getEventListener()){
            mOption.getEventListener().onConfDestoryNotify(0,desc);
        } else {
            ILiveLog.kw(TAG,"parseDestroyConfNotify->no listener");
        }
    }


    /**
     * conf_id and permission are passed through unchanged. Invite, apply and grant notices change
     * no local state.
     */
    private void parseInviteInteractNotify(JSONObject notifyJson) throws Exception {
        int confId = notifyJson.getInt("conf_id");
        int permission = notifyJson.getInt("permission");
        if(null != mOption && null != mOption.getMemberStatusListener()){
            mOption.getMemberStatusListener().onInviteInteractNotify(confId, permission);
        } else {
            ILiveLog.kw(TAG,"parseDestroyConfNotify->no listener");
        }
    }

    /**
     * member holds the applicant's identifier as a plain string, not an object as in the join and
     * quit notices.
     */
    private void parseApplyPermissionNotify(JSONObject notifyJson) throws Exception {
        int confId = notifyJson.getInt("conf_id");
        int permission = notifyJson.getInt("permission");
        String identify = notifyJson.getString("member");

        if(null != mOption && null != mOption.getMemberStatusListener()){
            mOption.getMemberStatusListener().onApplyPermissionNotify(confId, identify, permission);
        } else {
            ILiveLog.kw(TAG,"parseDestroyConfNotify->no listener");
        }
    }

    /**
     * Only the permission value is delivered; no conference id is read from this notice.
     */
    private void parseGrantPermissionNotify(JSONObject notifyJson) throws Exception {
        int permission = notifyJson.getInt("permission");
        if(null != mOption && null != mOption.getMemberStatusListener()){
            mOption.getMemberStatusListener().onGrantPermissionNotify(permission);
        } else {
            ILiveLog.kw(TAG,"parseDestroyConfNotify->no listener");
        }
    }

    /**
     * A missing conference name falls back to an empty string and a missing home screen to camera.
     * A missing modify_infos object throws and drops the notice.
     */
    private void parseModifyConfInfoNotify(JSONObject notifyJson) throws Exception {
        int confId = notifyJson.getInt("conf_id");
        JSONObject modifyInfo = notifyJson.getJSONObject("modify_infos");
        String  confName = modifyInfo.optString("conf_name", "");
        String homeScreen = modifyInfo.optString("home_screen", "camera");

        if(null != mOption && null != mOption.getEventListener()){
            mOption.getEventListener().onConfInfoModifyNotify(confId, confName,homeScreen);
        } else {
            ILiveLog.kw(TAG,"parseDestroyConfNotify->no listener");
        }

    }

    @Override
    public void syncBoardData() {

        // Replays the server's stored board for the current conference into the whiteboard, and is
        // skipped without a board view. It relies on a completed join, because getConfId is -1
        // otherwise.
        if(null != confBoardView){
            getProtoEngine().getBoardData(getConfId(), new ILiveCallBack<List<ConfBoardData>>() {
                @Override
                public void onSuccess(List<ConfBoardData> data) {
                    decodeSyncedConfData(data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ILiveLog.ke(TAG, "syncBoardData", module, errCode, errMsg);
                }
            });

        }

    }



    /**
     * Lighter than resetConfInfo. It runs at the start of joinConf so that board data or drawing
     * from an earlier session is not carried into the new one, and it leaves members and recorded
     * backgrounds to resetConfInfo.
     */
    private void clearConfInfo() {
        tempBoardDataList.clear();
        WhiteboardManager.getInstance().release();
    }

    /**
     * The result is signed. When the low 32 bits of the millisecond clock exceed 2147483647 it is
     * negative, and it wraps every 2^32 ms, about 49.7 days.
     */
    private long getAVSDKTimeStamp() {
        // 本地设备时间, 截为 int
        return (int) (System.currentTimeMillis() & 0xFFFFFFFF);
    }

    /**
     * Handles conference-specific board actions. A cancel clears the background at once. A
     * background action is only recorded per board, and callers decide when to download and show
     * it. Other action codes are logged.
     */
    private void decodeConfBoardMsg(ConfAction action) {
        switch (action.getConfAction()) {
            case BPConstants.BP_ACTION_CANCEL_BGPIC: {
                //清除背景
                WhiteboardManager.getInstance().setBackgroundBitmap(null, null);
                break;
            }
            case BPConstants.BP_ACTION_BGPIC: {
                //设置背景
                ConfBGAction bgAction = (ConfBGAction)action;
                bgBitmapMapper.put(bgAction.getBoardId(), bgAction);
                break;
            }
            default:
                ILiveLog.ki(TAG, "decodeConfBoardMsg", new ILiveLog.LogExts().put("action", action.getConfAction()).put("value", action.toString()));
                break;
        }
    }


    /**
     * Returns without work when there is no action or no URL, which also covers boards with no
     * recorded background. Images are stored under confSdk on external storage, one file per
     * board, and a later download overwrites the file.
     */
    private void downloadBgBitmap(final ConfBGAction bgAction) {
        if (null == bgAction || TextUtils.isEmpty(bgAction.getUrl())) {
            return;
        }

        String bgFileName;

        String boardId = bgAction.getBoardId();
        // The default board and a missing id share bg.jpg. Any other board uses its id, so board
        // p2 becomes p2.jpg.
        if (TextUtils.isEmpty(boardId) || "#DEFAULT".equals(boardId)) {
            bgFileName = "bg.jpg";
        } else {
            bgFileName = boardId + ".jpg";
        }

        File baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/confSdk/");
        String path = Environment.getExternalStorageDirectory().getPath() + "/confSdk/" + bgFileName;
        Log.i(TAG, "downloadBgBitmap: file path = " + path);

        File file = new File(path);
        // A board id whose file path resolves outside confSdk, for example one containing ../, is
        // refused before any directory is created or file written.
        if (!isInsideFolder(baseDir, file)) {
            ILiveLog.kw(TAG, "downloadBgBitmap->invalid board id", new ILiveLog.LogExts().put("boardId", boardId));
            return;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        downloadEngine.downloadFile(bgAction.getUrl(), path, new ILiveProgressCallBack<String>() {
            @Override
            public void onPrgress(int percent) {
                ILiveLog.ki(TAG, "downloadFile", new ILiveLog.LogExts().put("percent", percent));
            }

            @Override
            public void onSuccess(String path) {
                ILiveLog.ki(TAG, "downloadFile", new ILiveLog.LogExts().put("path", path));
                // The image is applied only after the download completes. Errors are only logged,
                // and the current background stays.
                loadBgBitmapAndSet(path, bgAction);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveLog.ke(TAG, "downloadFile", module, errCode, errMsg);
            }
        });

    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator keeps a sibling such as /sdcard/confSdkX/a.jpg from matching the folder
     * /sdcard/confSdk. If either path cannot be resolved, the answer is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A non-zero cleanBoard flag clears the board before the background is set. Modes 2 and 1
     * match the fillMode numbers chosen in setBoardBackGround; any other mode, including 0, uses
     * the default fill.
     */
    private void loadBgBitmapAndSet(String path, ConfBGAction bgAction) {
        if (bgAction.getCleanBoard() != 0) {
            WhiteboardManager.getInstance().clear(false);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        switch (bgAction.getMode()) {
            case 2:
                WhiteboardManager.getInstance().setBackgroundBitmap(bitmap, FillMode.FILL_VERTICAL);

                break;
            case 1:
                WhiteboardManager.getInstance().setBackgroundBitmap(bitmap, FillMode.FILL_HORIZONTAL);

                break;
            default:
                WhiteboardManager.getInstance().setBackgroundBitmap(bitmap, FillMode.FILL_DEFAULT);

                break;
        }
    }

    /**
     * Parses one incoming board value and applies per-action side effects, then hands the whole
     * value to the whiteboard for drawing. It returns quietly when parsing yields null. Most
     * drawing types need no extra work here and are only logged or passed over.
     */
    private void decodeBoardMsg(String sender, JSONObject value) throws JSONException {
        BoardValue boardValue = BoardProtoEngine.parserBoardValue(value);

        if(null == boardValue){
            return;
        }

        // Wrapped in a one-element list because WhiteboardManager.onReceive takes a list of
        // values.
        List<BoardValue> valueList = Collections.singletonList(boardValue);
        for (Action action : boardValue.getActions()) {
            switch (action.getType()) {
                case LINE:
                    break;
                case START: {
                    ILiveLog.ki(TAG, "decodeBoardMsg", new ILiveLog.LogExts().put("action", action.getType()).put("value", action.toString()));


                    break;
                }
                case END:
                case MOVE: {
                    ILiveLog.ki(TAG, "decodeBoardMsg", new ILiveLog.LogExts().put("action", action.getType()).put("value", action.toString()));
                    break;
                }
                // A cleared board also forgets its recorded background, so switching back to it
                // later does not restore the picture.
                case CLEAR:
                    bgBitmapMapper.remove(action.getBoardId());
                    break;
                case LASER_PEN: {
                    ILiveLog.ki(TAG, "decodeBoardMsg", new ILiveLog.LogExts().put("action", action.getType()).put("value", action.toString()));
                    break;
                }
                case DISPLAY:{
                    ILiveLog.ki(TAG, "decodeBoardMsg", new ILiveLog.LogExts().put("action", action.getType()).put("value", action.toString()));
                    break;
                }
                // Switches to the requested page and deletes the listed page ids, as the remote
                // side asked.
                case PAGE_CTRL: {
                    BoardCtrlAction pageAction = (BoardCtrlAction) action;
                    WhiteboardManager.getInstance().whiteboardPageCtrlById(pageAction.getSwitchPageId(), pageAction.getToDeletePageIds(), false);
                    // A page switch also loads the background recorded for the target page. If
                    // nothing is recorded, downloadBgBitmap returns without doing anything.
                    downloadBgBitmap(bgBitmapMapper.get(pageAction.getSwitchPageId()));
                    break;
                }
                // Conference actions are recorded first. The background is downloaded right away
                // only when the action targets the board now on screen; otherwise it waits for a
                // page switch to that board.
                case OTHER: {
                    decodeConfBoardMsg((ConfAction) action);
                    if (WhiteboardManager.getInstance().getCurrentWhiteboardId().equals(action.getBoardId())) {
                        downloadBgBitmap(bgBitmapMapper.get(action.getBoardId()));
                    }
                    break;
                }
                case CIRCLE:
                case RECTANGLE:
                    break;
                default: {
                    ILiveLog.ki(TAG, "decodeBoardMsg", new ILiveLog.LogExts().put("action", action.getType()).put("value", action.toString()));
                    break;
                }
            }
        }

        // The loop's state changes, such as page switches and recorded backgrounds, are made
        // before the value is handed over for drawing.
        WhiteboardManager.getInstance().onReceive(boardValue.getBoardId(), valueList);

    }

    /**
     * Reads the bytes as UTF-8 and expects a JSON object whose value member holds the board data.
     * Any decoding, JSON or cast failure is logged and the message is dropped.
     */
    private void decodeConfMsg(String sender, byte[] data) {
        try {

            String tmpData = new String(data,"UTF-8");
            ILiveLog.dd(TAG, "onRecvBoardmMsg->data:" + tmpData);

            JSONTokener jsonParser = new JSONTokener(tmpData);
            JSONObject bodyObj = (JSONObject) jsonParser.nextValue();
            JSONObject value = bodyObj.getJSONObject("value");
            decodeBoardMsg(sender,value);

        } catch (Exception e) {
            ILiveLog.kw(TAG, "deal elem e :" + e);
        }
    }

    /**
     * Called by WhiteboardManager for local drawing and by sendBoardBackGround. Only data for the
     * whiteboard shown in the current board view is sent; data for other boards, and any call
     * without a view, is dropped.
     */
    @Override
    public void onDrawData(String whiteBoardId, List<BoardValue> list) {

        if(null != confBoardView && null != list
                && confBoardView.getWhiteboardId().equals(whiteBoardId)){
            try {
                List<byte[]> bytesList = new LinkedList<>();
                for (BoardValue value : list) {
                    JSONObject sendData = new JSONObject();
                    // Each value is wrapped as {timestamp, value}; decodeConfMsg on the receiving
                    // side reads only the value member.
                    sendData.put("timestamp", getAVSDKTimeStamp());
                    sendData.put("value", BoardProtoEngine.generateBoardJson(whiteBoardId, value));
                    ILiveLog.kd(TAG, "onDrawData->send:" + sendData.toString());
                    bytesList.add(sendData.toString().getBytes());
                }
                // One payload per BoardValue. A JSON error on any value abandons the whole batch,
                // so nothing from it is sent or reported.
                sendCustomMessage(bytesList, list);
            } catch (JSONException e) {
                ILiveLog.kw(TAG, "onDrawData", new ILiveLog.LogExts().put("exception", e.toString()));
                return;
            }
        }



    }


    /**
     * Broadcasts a background change as a board action from this user, tagged with the seqId the
     * local whiteboard returned. An empty URL becomes a cancel action. Going through onDrawData
     * means it is sent and reported like a stroke, which requires confBoardView;
     * setBoardBackGround checks that before calling here.
     */
    private void sendBoardBackGround(long seqId, int fillMode, String photoUrl) {

        List<BoardValue> list = new LinkedList<>();

        BoardValue boardValue = new BoardValue(ILiveLoginManager.getInstance().getMyUserId());

        if(TextUtils.isEmpty(photoUrl)){
            boardValue.addAction(new ConfAction(BPConstants.BP_ACTION_CANCEL_BGPIC, ActionType.OTHER, seqId));
        } else {
            boardValue.addAction(new ConfBGAction(BPConstants.BP_ACTION_BGPIC, seqId,photoUrl,fillMode,BoardProtoEngine.getServerTimeStamp(),0));
        }

        list.add(boardValue);
        onDrawData(confBoardView.getWhiteboardId(), list);
    }


    /**
     * Sends each payload as its own group message to the board group, then reports all values to
     * the server in one request. A null or empty byte list does nothing, not even the report.
     */
    public void sendCustomMessage(List<byte[]> bytesList, List<BoardValue> valueList) {
        if (bytesList == null || bytesList.size() == 0) {
            return;
        }

        for (byte[] data : bytesList) {
            TIMMessage tMsg = new TIMMessage();
            TIMMessageOfflinePushSettings pushSetting = new TIMMessageOfflinePushSettings();
            // The ext marks the message as whiteboard traffic. handleFileElemMessage on the
            // receiving side downloads a file element only when this ext is non-empty.
            pushSetting.setExt(ILVCONF_WHITEBOARD_CMD.getBytes());
            tMsg.setOfflinePushSettings(pushSetting);
            // Payloads under 7000 bytes go inline as a custom element; 7000 bytes and above go as
            // a file element named with the marker. So 6999 bytes is inline and 7000 is a file.
            // onNewMessages on the receiving side handles both forms.
            if(data.length < 7000){
                TIMCustomElem cusEle = new TIMCustomElem();
                cusEle.setData(data);
                cusEle.setExt(pushSetting.getExt());
                tMsg.addElement(cusEle);
            }else {
                TIMFileElem fileElem = new TIMFileElem();
                fileElem.setData(data);
                fileElem.setFileName(ILVCONF_WHITEBOARD_CMD);
                tMsg.addElement(fileElem);
            }

            // Sending needs a current conference for the board group id. Send errors are only
            // logged.
            if(null != curConfInfo){
                ILiveSDK.getInstance().getConversationEngine().sendGroupMessage(curConfInfo.getBoardGroupId(), tMsg, new ILiveCallBack<TIMMessage>() {
                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ILiveLog.ke(TAG, "sendBoardMessage", module, errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(TIMMessage data) {

                    }
                });
            }


        }
        // The report covers every value of the batch in one request, made after the whole send
        // loop has run.
        reportBoardData(valueList);
    }


    /**
     * Converts each value into server board records; one value may yield several records or none.
     * When the conversion yields nothing, no request is made.
     */
    private void reportBoardData(List<BoardValue> boardValueList) {
        final LinkedList<ConfBoardData> datas = new LinkedList<>();
        for (BoardValue boardValue : boardValueList) {
            datas.addAll(ReportProtoEngine.generateConfData(boardValue));
        }
        if (datas.isEmpty()) {
            Log.i(TAG, "reportBoardData: report data empty, return;");
            return;
        }
        getProtoEngine().reportBoardData(getConfId(), datas, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveLog.ki(TAG, "reportBoardData->error: " + module + "|" + errCode + "|" + errMsg);
                // 上报失败，将失败批次的数据放回缓存中，等待下次上报
                tempBoardDataList.addAll(datas);
            }
        });
    }

    /**
     * Rebuilds the board from the server's full record list. Strokes and shapes are grouped into
     * one value per board id, display, drag and clean records go into a single shared value,
     * backgrounds are recorded, and the last switchBoard record picks the page shown. All of this
     * is fed to the whiteboard, then the current page's background is downloaded. Does nothing
     * without a board view.
     */
    private void decodeSyncedConfData(List<ConfBoardData> list) {
        if(null == confBoardView){
            return;
        }


        HashMap<String, BoardValue> boardValueList = new HashMap<>();
        // Shared value for non-drawing records. Its board id is whatever the last displayLine or
        // drag record set, and it is fed to the whiteboard only if it received at least one
        // action.
        BoardValue pageCtrlValue = new BoardValue("");
        ConfPageCtrl pageCtrl = null;
        for (ConfBoardData data : list) {
            if ("addLine".equals(data.getType())) {
                ConfAddLine line = (ConfAddLine) data;
                if (!boardValueList.containsKey(line.getBoardId())) {
                    boardValueList.put(line.getBoardId(), new BoardValue(line.getUid(),line.getBoardId()));
                }
                BoardValue values = boardValueList.get(line.getBoardId());
                //添加action
                for (int i = 0; i < line.getPoints().size(); i++) {

                    ConfAddLine.ConfPoint point = line.getPoints().get(i);
                    // A line's points become actions by position: the first is the start, carrying
                    // scale, color, width, time and hidden state; the last is END; the rest are
                    // MOVE. Three points give start, MOVE, END. Two points give start and END. A
                    // single point gives only the start, because i == 0 is tested first.
                    if (i == 0) {
                        StartPointAction startPointAction = new StartPointAction(point.seq, point.x, point.y, line.getScale(), line.getColorRGBA(),line.getWidth(),line.getTime());
                        startPointAction.setIdentifier(line.getUid());
                        startPointAction.setVisiable(!line.isHidden());
                        values.addAction(startPointAction);
                    } else if (line.getPoints().size() == i + 1) {
                        PointAction pointAction = new PointAction(ActionType.END, point.seq, point.x, point.y);
                        pointAction.setIdentifier(line.getUid());
                        values.addAction(pointAction);
                    } else {
                        PointAction pointAction = new PointAction(ActionType.MOVE, point.seq, point.x, point.y);
                        pointAction.setIdentifier(line.getUid());
                        values.addAction(pointAction);
                    }
                }
            } else if ("displayLine".equals(data.getType())) {
                ConfDisplayLine displayLine = (ConfDisplayLine) data;
                DisplayAction displayAction = new DisplayAction(displayLine.getSeq(),displayLine.isDisplay(),displayLine.getUpdateTime());
                for (ConfDisplayLine.ConfLine confLine : displayLine.getLines()) {
                    displayAction.addLine(new DisplayAction.LineInfo(confLine.uid, confLine.seq));
                }

                pageCtrlValue.setOperator(displayAction.getIdentifier());
                pageCtrlValue.setBoardId(displayLine.getBoardId());
                pageCtrlValue.addAction(displayAction);

            } else if ("image".equals(data.getType())) {
                ConfImage image = (ConfImage) data;
                // An image record without a URL clears the background at once. Otherwise the
                // record is stored under its board id, and a later record for the same board
                // replaces it.
                if(TextUtils.isEmpty(image.getUrl())){
                    decodeConfBoardMsg(new ConfAction(BPConstants.BP_ACTION_CANCEL_BGPIC, ActionType.OTHER, image.getSeq()));
                } else {
                    ConfBGAction bgAction = new ConfBGAction(BPConstants.BP_ACTION_BGPIC, image.getSeq(), image.getUrl(), image.getMode(), image.getUpdateTime(), 0);
                    bgAction.setBoardId(image.getBoardId());
                    decodeConfBoardMsg(bgAction);
                }

            } else if ("drag".equals(data.getType())) {
                ConfDrag drag = (ConfDrag) data;
                DragAction dragAction = new DragAction(drag.getSeq(),drag.getScale(),drag.getX_offset(),drag.getY_offset(),drag.getUpdateTime());
                pageCtrlValue.setBoardId(drag.getBoardId());
                pageCtrlValue.addAction(dragAction);
            } else if ("clean".equals(data.getType())){
                // Clean records add a CLEAR action, carrying only the record's seq, to the shared
                // value; the record's board id is not copied to it.
                pageCtrlValue.addAction(new Action(ActionType.CLEAR,data.getSeq()));
            } else if ("addPatternLine".equals(data.getType())){
                ConfPatternLine line = (ConfPatternLine) data;


                if (!boardValueList.containsKey(line.getBoardId())) {
                    boardValueList.put(line.getBoardId(), new BoardValue(line.getUid(),line.getBoardId()));
                }
                BoardValue values = boardValueList.get(line.getBoardId());

                // The shape takes its sequence number from the start point, and its identifier and
                // visibility from the record.
                PointAction start = new PointAction(ActionType.START, line.getStartPoint().seq, line.getStartPoint().x, line.getStartPoint().y);
                PointAction end = new PointAction(ActionType.START, line.getEndPoint().seq, line.getEndPoint().x, line.getEndPoint().y);
                LineAction lineAction = new LineAction(start.getSeq(), line.getColorRGBA(),line.getWidth(),line.getScale(),line.getTime(),start, end);
                lineAction.setIdentifier(line.getUid());
                lineAction.setVisiable(!line.isHidden());

                values.addAction(lineAction);
            } else if ("addPatternCircle".equals(data.getType())){
                ConfPatternCircle line = (ConfPatternCircle) data;


                if (!boardValueList.containsKey(line.getBoardId())) {
                    boardValueList.put(line.getBoardId(), new BoardValue(line.getUid(),line.getBoardId()));
                }
                BoardValue values = boardValueList.get(line.getBoardId());

                PointAction start = new PointAction(ActionType.START, line.getStartPoint().seq, line.getStartPoint().x, line.getStartPoint().y);
                PointAction end = new PointAction(ActionType.START, line.getEndPoint().seq, line.getEndPoint().x, line.getEndPoint().y);

                CircleAction circleAction = new CircleAction(start.getSeq(), line.getColorRGBA(),line.getWidth(),line.getScale(),line.getTime(),start, end);

                circleAction.setIdentifier(line.getUid());
                circleAction.setVisiable(!line.isHidden());
                circleAction.setFillStyle(line.getFillStyle());

                values.addAction(circleAction);
            } else if ("addPatternRectangle".equals(data.getType())){
                ConfPatternRectangle line = (ConfPatternRectangle) data;


                if (!boardValueList.containsKey(line.getBoardId())) {
                    boardValueList.put(line.getBoardId(), new BoardValue(line.getUid(),line.getBoardId()));
                }
                BoardValue values = boardValueList.get(line.getBoardId());

                PointAction start = new PointAction(ActionType.START, line.getStartPoint().seq, line.getStartPoint().x, line.getStartPoint().y);
                PointAction end = new PointAction(ActionType.START, line.getEndPoint().seq, line.getEndPoint().x, line.getEndPoint().y);

                RectangleAction rectangleAction = new RectangleAction(start.getSeq(), line.getColorRGBA(),line.getWidth(),line.getScale(),line.getTime(),start, end);

                rectangleAction.setIdentifier(line.getUid());
                rectangleAction.setVisiable(!line.isHidden());
                rectangleAction.setFillStyle(line.getFillStyle());
                rectangleAction.setCornerRadius(line.getCornerRadius());

                values.addAction(rectangleAction);
            } else if ("switchBoard".equals(data.getType())){
                // Only the last switchBoard record in the list is kept.
                pageCtrl = (ConfPageCtrl) data;
            }
        }

        // Stroke values are fed per board first, in HashMap order with no fixed sequence among
        // boards. The shared control value follows, then the page switch.
        for (Map.Entry<String, BoardValue> entry : boardValueList.entrySet()) {
            List<BoardValue> valueList = new LinkedList<>();
            valueList.add(entry.getValue());
            WhiteboardManager.getInstance().onReceive(entry.getKey(),valueList);
        }

        if(pageCtrlValue.getActions().size()>0){
            List<BoardValue> valueList = new LinkedList<>();
            valueList.add(pageCtrlValue);
            WhiteboardManager.getInstance().onReceive(pageCtrlValue.getBoardId(),valueList);
        }

        // Without a switchBoard record the view falls back to the #DEFAULT board.
        if(null != pageCtrl){
            WhiteboardManager.getInstance().switchBoardById(pageCtrl.getBoardId(),false);
        } else {
            WhiteboardManager.getInstance().switchBoardById("#DEFAULT",false);
        }


        // Shows the background recorded for whichever board is current after the switch;
        // downloadBgBitmap returns when none was recorded.
        downloadBgBitmap(bgBitmapMapper.get(WhiteboardManager.getInstance().getCurrentWhiteboardId()));
    }

    /**
     * Returns the live details object, which is null outside a conference.
     */
    @Override
    public ConfDetailInfo getCurConfInfo(){
        return curConfInfo;
    }
}

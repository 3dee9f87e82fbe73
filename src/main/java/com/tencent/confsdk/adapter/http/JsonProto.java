/*
 * Turns each account, conference, member, permission, whiteboard and replay operation into a JSON
 * request, and turns the JSON reply back into callback results. Every request method builds a
 * CmdHeader and fills the object from getJsonObj with its own fields. It then hands the serialized
 * text to sendProtoMessage, which wraps it in an ILVConfNetworkParam for the shared
 * ILVNetworkDelegate, and sends the reply string to a matching private parse method. The parse
 * methods read error_code: 0 gives notifySuccess with a built object, any other value gives
 * notifyError under module "HTTP" with error_msg, and a parse or build failure gives module
 * "ILiveSDK" with code 8021. updateNetworkDelegate has to run before any request, and the stored
 * user token is shared by updateUserToken, the verify reply and getUserToken.
 */
package com.tencent.confsdk.adapter.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.boardsdk.utils.EduUtils;
import com.tencent.confsdk.ILVConfCreateOption;
import com.tencent.confsdk.adapter.ILVNetworkDelegate;
import com.tencent.confsdk.adapter.ProtoEngine;
import com.tencent.confsdk.adapter.data.ConfBoardData;
import com.tencent.confsdk.adapter.data.ConfDetailInfo;
import com.tencent.confsdk.adapter.data.ConfModifyInfo;
import com.tencent.confsdk.adapter.data.CosSignInfo;
import com.tencent.confsdk.adapter.data.ILVConfBriefInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfo;
import com.tencent.confsdk.adapter.data.ILVConfMemberInfoList;
import com.tencent.confsdk.adapter.data.ILVConfModifyMemberInfo;
import com.tencent.confsdk.adapter.data.ILVConfNetworkParam;
import com.tencent.confsdk.adapter.data.ILVConfReplayInfo;
import com.tencent.confsdk.adapter.data.ILVConfReplayInfoList;
import com.tencent.confsdk.adapter.data.ModifyMemberInfo;
import com.tencent.confsdk.adapter.data.boarddata.ConfAddLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfDisplayLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfDrag;
import com.tencent.confsdk.adapter.data.boarddata.ConfImage;
import com.tencent.confsdk.adapter.data.boarddata.ConfPageCtrl;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternCircle;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternRectangle;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.core.ILiveLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The only mutable state is the delegate and the user token, neither synchronized; the delegate is
 * read at send time, so replacing it affects only requests sent afterwards.
 */
public class JsonProto implements ProtoEngine {
	/**
	 * Log tag for every ILiveLog call in this class.
	 */
	private final String TAG = "HttpProto";

	/**
	 * Transport that sends the packets; it stays null until updateNetworkDelegate runs, and
	 * sendProtoMessage uses it without a check.
	 */
	private ILVNetworkDelegate delegate;

	/**
	 * Last user token, set either by updateUserToken or from the user_token field of a successful
	 * verify reply; whichever happened most recently is what getUserToken returns.
	 */
	private String userToken;

	@Override
	public void updateUserToken(String userToken) {
		this.userToken = userToken;
	}

	@Override
	public String getUserToken() {
		return this.userToken;
	}

	@Override
	public void updateNetworkDelegate(ILVNetworkDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Registers an account by sending id and password as open_account_svc/register, and reports
	 * only success or failure with no payload through parseCallbackWithoutData.
	 */
	@Override
	public void register(String id, String password, final ILiveCallBack callBack)
	{
		try{
			// The two strings become both the cmd/subCmd pair of the network param and the first
			// two keys of the JSON body.
			final CmdHeader header = new CmdHeader("open_account_svc", "register");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("id", id);
			reqObj.put("password", password);

			// Only the id goes into the request log, not the password, while the raw reply is
			// logged on success.
			ILiveLog.ki(TAG, "register", new ILiveLog.LogExts().put("id", id));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "register", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					// Transport-level failures skip parsing and pass the delegate's module, code
					// and message through unchanged.
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			// Any exception while building the body or sending, including a NullPointerException
			// from an unset delegate, ends here as module "ILiveSDK", code 8021, with the
			// exception text as the message.
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Checks credentials; on success the reply's user_token is stored in userToken as a side
	 * effect, and the callback receives user_sig rather than the token.
	 */
	@Override
	public void verify(final String id, final String password, final ILiveCallBack<String> callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_account_svc", "verify");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("id", id);
			reqObj.put("password", password);
			ILiveLog.ki(TAG, "verify", new ILiveLog.LogExts().put("id", id));

			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					// Unlike the other replies, the verify response is not logged, so the token
					// and signature it carries are kept out of the log.
					ILiveLog.ki(TAG, "verify");
					parseVerify(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Asks for a COS signature; type is always sent, bucket only when non-empty, and the whole
	 * reply object is handed to CosSignInfo.
	 */
	@Override
	public void getCosSign(@NonNull int type,
						   @Nullable String file_path,
						   @Nullable String bucket,
						   final ILiveCallBack<CosSignInfo> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_cos_svc", "get_cos_sign");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("type", type);
			// org.json's put removes the key when the value is null, so a null file_path leaves
			// file_path out of the body instead of sending a JSON null.
			reqObj.put("file_path", file_path);
			if(!TextUtils.isEmpty(bucket)) {
				reqObj.put("bucket", bucket);
			}
			ILiveLog.ki(TAG, "getCosSign", new ILiveLog.LogExts().put("req", reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "getCosSign", new ILiveLog.LogExts().put("rsp", data));
					parseCosSignInfo(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (JSONException e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Creates a conference from option: conf_name and home_screen are always put, and conf_pwd
	 * only when non-empty (both null and "" omit it).
	 */
	@Override
	public void createConf(ILVConfCreateOption option, final ILiveCallBack<ConfDetailInfo> callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_conf_svc", "create_conf");
			final JSONObject reqObj = header.getJsonObj();
			reqObj.put("conf_name", option.getConfName());
			if(!TextUtils.isEmpty(option.getConfPwd())){
				reqObj.put("conf_pwd", option.getConfPwd());
			}
			reqObj.put("home_screen", option.getHomeScreen());
			
			ILiveLog.ki(TAG, "createConf", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "createConf", new ILiveLog.LogExts().put("rsp",data));
					parseCreateConfResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Sends open_conf_svc/destroy_conf with the id and reason; the reply carries no payload.
	 */
	@Override
	public void destoryConf(int confId, String reason, final ILiveCallBack callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_conf_svc", "destroy_conf");
			final JSONObject reqObj = header.getJsonObj();
			reqObj.put("conf_id", confId);
			reqObj.put("reason", reason);

			ILiveLog.ki(TAG, "destoryConf", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "quitConf", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}

	}

	/**
	 * Lists conferences; the body holds only cmd and sub_cmd, and each reply item becomes one
	 * ILVConfBriefInfo.
	 */
	@Override
	public void getConfList(final ILiveCallBack<List<ILVConfBriefInfo>> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "get_conf_list");
			final JSONObject reqObj = header.getJsonObj();
			
			ILiveLog.ki(TAG, "getConfList", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "getConfList", new ILiveLog.LogExts().put("rsp",data));
					parseGetConfListResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Sends the new name and home screen nested in a modify_infos object; a null modifyInfo throws
	 * inside the try and is reported as 8021.
	 */
	@Override
	public void modifyConfInfo(int confId, ConfModifyInfo modifyInfo, final ILiveCallBack callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_conf_svc", "modify_conf_info");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			JSONObject modifyObj = new JSONObject();
			modifyObj.put("conf_name", modifyInfo.getConfName());
			modifyObj.put("home_screen", modifyInfo.getHomeScreen());
			reqObj.put("modify_infos", modifyObj);

			// Here only the reply is logged, not the request.
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "modifyConfInfo", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Joins a conference; conf_pwd, conf_token and nick are each added only when non-empty, so
	 * each one can be left out of the body on its own.
	 */
	@Override
	public void joinConf(int confId, String confPass, String nick, String confToken, final ILiveCallBack<ConfDetailInfo> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "join_conf");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			if( !TextUtils.isEmpty(confPass)){
				reqObj.put("conf_pwd", confPass);
			}
			if( !TextUtils.isEmpty(confToken)){
				reqObj.put("conf_token", confToken);
			}
			if( !TextUtils.isEmpty(nick)){
				reqObj.put("nick", nick);
			}
			ILiveLog.ki(TAG, "joinConf", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "joinConf", new ILiveLog.LogExts().put("rsp",data));
					parseJoinConfResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Reports the join for confId; the reply becomes a ConfDetailInfo that, unlike joinConf's,
	 * includes state but has no heartbeat interval or join URL.
	 */
	@Override
	public void reportJoinConf(int confId, final ILiveCallBack<ConfDetailInfo> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "report_join_conf");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			// local_timestamp is the value of EduUtils.getTimeStampUInt32 taken when the request
			// is built.
			reqObj.put("local_timestamp", EduUtils.getTimeStampUInt32());
			ILiveLog.ki(TAG, "reportJoinConf", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "reportJoinConf", new ILiveLog.LogExts().put("rsp",data));
					parseReportJoinConfResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	@Override
	public void quitConf(int confId, final ILiveCallBack callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "quit_conf");
			final JSONObject reqObj = header.getJsonObj();
			reqObj.put("conf_id", confId);

			ILiveLog.ki(TAG, "quitConf", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "quitConf", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Sends a heartbeat for confId and carries along any pending whiteboard items; the reply has
	 * no payload.
	 */
	@Override
	public void heartBeat(int confId, List<ConfBoardData> adding, final ILiveCallBack callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "heart_beat");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);

			// A null or empty adding list leaves board_data_list out entirely rather than sending
			// an empty array.
			if(adding != null && adding.size() != 0) {
				JSONArray addingArray = new JSONArray();
				for (ConfBoardData c : adding) {
					// Each item serializes itself through buildJsonData, and the array keeps the
					// list's order.
					addingArray.put(c.buildJsonData());
				}
				reqObj.put("board_data_list", addingArray);
			}
			ILiveLog.ki(TAG, "heartBeat", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "heartBeat", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Uses the same get_member_list sub-command as getMemberList but can narrow it with a members
	 * array; on error_code 0 this path always calls notifySuccess.
	 */
	@Override
	public void getMemberInfo(int confId, List<String> userList, final ILiveCallBack<ILVConfMemberInfoList> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "get_member_list");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			// A null or empty userList omits members, which makes the body the same as the one
			// getMemberList sends.
			if( userList != null && userList.size() != 0 ){
				JSONArray users = new JSONArray(userList);
				reqObj.put("members", users);
			}
			ILiveLog.ki(TAG, "getMemberInfo", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "getMemberInfo", new ILiveLog.LogExts().put("rsp",data));
					parseGetMemberInfoResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}


	@Override
	public void modifyMemberInfo(int confId, List<ILVConfMemberInfo> memberInfos, final ILiveCallBack<ILVConfModifyMemberInfo> callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_conf_svc", "modify_member_info");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);

			JSONArray modifyInfos = new JSONArray();
			// A null memberInfos throws NullPointerException, which the catch below reports as
			// 8021; an empty list sends an empty modify_infos array.
			for ( ILVConfMemberInfo info : memberInfos) {
				JSONObject userObj = new JSONObject();
				userObj.put("id", info.getIdentifier());
				userObj.put("nick", info.getNick());
				// Booleans are sent as 1 or 0, and the parse methods read them back as true only
				// for exactly 1.
				userObj.put("mic", info.isMicEnable() ? 1 : 0);
				userObj.put("camera", info.isCameraEnable() ? 1 : 0);
				userObj.put("screen", info.isScreenEnable() ? 1 : 0);
				userObj.put("video", info.isVideoEnable() ? 1 : 0);
				modifyInfos.put(userObj);
			}
			reqObj.put("modify_infos", modifyInfos);
			ILiveLog.ki(TAG, "modifyMemberInfo", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "modifyMemberInfo", new ILiveLog.LogExts().put("rsp",data));
					parseModifyMemberInfoResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	@Override
	public void getMemberList(int confId, final ILiveCallBack<ILVConfMemberInfoList> callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_conf_svc", "get_member_list");
			final JSONObject reqObj = header.getJsonObj();
			reqObj.put("conf_id", confId);
			ILiveLog.ki(TAG, "getMemberList", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "getMemberList", new ILiveLog.LogExts().put("rsp",data));
					parseGetMemberListResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Uploads whiteboard items; unlike heartBeat it always adds board_data_list, so an empty list
	 * sends [] and a null list fails with 8021.
	 */
	@Override
	public void reportBoardData(int confId, List<ConfBoardData> dataList, final ILiveCallBack callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "report_board_data");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			JSONArray boardDatas = new JSONArray();
			for (ConfBoardData b : dataList) {
				boardDatas.put(b.buildJsonData());
			}
			reqObj.put("board_data_list", boardDatas);

			ILiveLog.ki(TAG, "reportBoardData", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "reportBoardData", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	@Override
	public void getBoardData(int confId, final ILiveCallBack<List<ConfBoardData>> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "get_board_data");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);

			ILiveLog.ki(TAG, "getBoardData", new ILiveLog.LogExts().put("adsb",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "getBoardData", new ILiveLog.LogExts().put("rsp",data));
					parseGetBoardDataResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	@Override
	public void inviteInteract(@NonNull int confId, @NonNull String id, @NonNull int permission, ILiveCallBack callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "invite_interact");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			reqObj.put("member", id);
			reqObj.put("permission", permission);

			ILiveLog.ki(TAG, "inviteInteract", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "inviteInteract", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Unlike inviteInteract and grantPermission, no member is sent; the request names only the
	 * conference and the permission value.
	 */
	@Override
	public void applyPermission(@NonNull int confId, @NonNull int permission, @NonNull ILiveCallBack callBack) {
		try{
			final CmdHeader header = new CmdHeader("open_conf_svc", "apply_permission");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			reqObj.put("permission", permission);

			ILiveLog.ki(TAG, "applyPermission", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "applyPermission", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch(Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	@Override
	public void grantPermission(@NonNull int confId, @NonNull String id, @NonNull int permission, @NonNull ILiveCallBack callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "grant_permission");
			final JSONObject reqObj = header.getJsonObj();

			reqObj.put("conf_id", confId);
			reqObj.put("member", id);
			reqObj.put("permission", permission);

			ILiveLog.ki(TAG, "grantPermission", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "grantPermission", new ILiveLog.LogExts().put("rsp",data));
					parseCallbackWithoutData(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch(Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	@Override
	public void getReplayList(final ILiveCallBack<ILVConfReplayInfoList> callBack) {
		try {
			final CmdHeader header = new CmdHeader("open_conf_svc", "get_replay_list");
			final JSONObject reqObj = header.getJsonObj();

			ILiveLog.ki(TAG, "getReplayList", new ILiveLog.LogExts().put("req",reqObj.toString()));
			this.sendProtoMessage(header, reqObj.toString(), new ILiveCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					ILiveLog.ki(TAG, "getReplayList", new ILiveLog.LogExts().put("rsp",data));
					parseGetReplayListResponse(data, callBack);
				}

				@Override
				public void onError(String module, int errCode, String errMsg) {
					ILiveFunc.notifyError(callBack, module, errCode, errMsg);
				}
			});
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}
	
	/*******************************数据解析工具******************************************/

	private void parseCallbackWithoutData(String data, ILiveCallBack callBack){
		// Shared reply handler for requests whose success carries no data; the success value
		// passed on is error_code itself, which is 0 on that path.
		try {
			// nextValue returns whatever JSON value the text begins with; the cast expects an
			// object, and an array or bare string reply throws ClassCastException, which is
			// reported as 8021.
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ILiveFunc.notifySuccess(callBack, errcode);
			}else{
				// If error_msg is missing, getString throws, and the catch reports 8021 in place
				// of the server's code.
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * user_token is stored before user_sig is read, so getUserToken already returns the new token
	 * inside the success callback, and a reply that lacks user_sig still overwrites the token
	 * before failing with 8021.
	 */
	private void parseVerify(String data, ILiveCallBack<String> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				userToken = jsonRoot.getString("user_token");
				ILiveFunc.notifySuccess(callBack, jsonRoot.getString("user_sig"));
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Every field except owner uses a throwing getter, so a single missing key fails the whole
	 * reply with 8021 rather than leaving that field unset.
	 */
	private void parseCreateConfResponse(String data, ILiveCallBack<ConfDetailInfo> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ConfDetailInfo confDetailInfo = new ConfDetailInfo();
				confDetailInfo.setConfId(jsonRoot.getInt("conf_id"));
				confDetailInfo.setConfName(jsonRoot.getString("conf_name"));
				confDetailInfo.setConfPwd(jsonRoot.getString("conf_pwd"));
				confDetailInfo.setOwner(jsonRoot.optString("owner"));
				confDetailInfo.setMemberCount(jsonRoot.getInt("member_count"));
				confDetailInfo.setConfToken(jsonRoot.getString("conf_token"));
				// create_time is read as text and converted with Long.valueOf, so "12345" becomes
				// 12345L; a JSON number also works because getString turns it into text, while a
				// non-numeric string throws NumberFormatException and gives 8021.
				confDetailInfo.setCreateTime(Long.valueOf(jsonRoot.getString("create_time")));
				confDetailInfo.setState(jsonRoot.getInt("state"));
				confDetailInfo.setChatGroupId(jsonRoot.getString("chat_group_id"));
				confDetailInfo.setBoardGroupId(jsonRoot.getString("board_group_id"));
				confDetailInfo.setAvGrpNum(jsonRoot.getInt("room_id"));
				confDetailInfo.setConfUrl(jsonRoot.getString("join_conf_url"));

				ILiveFunc.notifySuccess(callBack, confDetailInfo);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Unlike the create reply, owner and conf_pwd are optional here (optString yields "" when they
	 * are absent) and state is not read, while heartbeat_interval and home_screen are required.
	 */
	private void parseJoinConfResponse(String data, ILiveCallBack<ConfDetailInfo> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ConfDetailInfo confDetailInfo = new ConfDetailInfo();
				confDetailInfo.setConfUrl(jsonRoot.getString("join_conf_url"));
				confDetailInfo.setHbInterval(jsonRoot.getInt("heartbeat_interval"));
				confDetailInfo.setConfId(jsonRoot.getInt("conf_id"));
				confDetailInfo.setConfName(jsonRoot.getString("conf_name"));
				confDetailInfo.setOwner(jsonRoot.optString("owner"));
				confDetailInfo.setConfPwd(jsonRoot.optString("conf_pwd"));
				confDetailInfo.setMemberCount(jsonRoot.getInt("member_count"));
				confDetailInfo.setConfToken(jsonRoot.getString("conf_token"));
				confDetailInfo.setCreateTime(Long.valueOf(jsonRoot.getString("create_time")));
				confDetailInfo.setChatGroupId(jsonRoot.getString("chat_group_id"));
				confDetailInfo.setBoardGroupId(jsonRoot.getString("board_group_id"));
				confDetailInfo.setAvGrpNum(jsonRoot.getInt("room_id"));
				confDetailInfo.setHomeScreen(jsonRoot.getString("home_screen"));
				ILiveFunc.notifySuccess(callBack, confDetailInfo);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Same fields as the join reply minus join_conf_url and heartbeat_interval, plus a required
	 * state.
	 */
	private void parseReportJoinConfResponse(String data, ILiveCallBack<ConfDetailInfo> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ConfDetailInfo confDetailInfo = new ConfDetailInfo();
				confDetailInfo.setConfId(jsonRoot.getInt("conf_id"));
				confDetailInfo.setConfName(jsonRoot.getString("conf_name"));
				confDetailInfo.setOwner(jsonRoot.optString("owner"));
				confDetailInfo.setConfPwd(jsonRoot.optString("conf_pwd"));
				confDetailInfo.setMemberCount(jsonRoot.getInt("member_count"));
				confDetailInfo.setConfToken(jsonRoot.getString("conf_token"));
				confDetailInfo.setCreateTime(Long.valueOf(jsonRoot.getString("create_time")));
				confDetailInfo.setState(jsonRoot.getInt("state"));
				confDetailInfo.setChatGroupId(jsonRoot.getString("chat_group_id"));
				confDetailInfo.setBoardGroupId(jsonRoot.getString("board_group_id"));
				confDetailInfo.setAvGrpNum(jsonRoot.getInt("room_id"));
				confDetailInfo.setHomeScreen(jsonRoot.getString("home_screen"));

				ILiveFunc.notifySuccess(callBack, confDetailInfo);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * getJSONArray throws when items is absent, so the null check never sees null: a missing list
	 * reports 8021, while an empty array gives an empty list.
	 */
	private void parseGetConfListResponse(String data, ILiveCallBack<List<ILVConfBriefInfo>> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				JSONArray jsonItems = jsonRoot.getJSONArray("items");
				List<ILVConfBriefInfo> confBriefInfos = new LinkedList<>();
				if(jsonItems != null){
					for(int i = 0; i < jsonItems.length(); i++){
						ILVConfBriefInfo confBriefInfo = new ILVConfBriefInfo();
						JSONObject jsonConf = jsonItems.getJSONObject(i);
						confBriefInfo.setConfId(jsonConf.getInt("conf_id"));
						confBriefInfo.setConfName(jsonConf.getString("conf_name"));
						confBriefInfo.setOwner(jsonConf.getString("owner"));
						confBriefInfo.setOwnerNickName(jsonConf.getString("owner_nick"));
						confBriefInfo.setConfPwd(jsonConf.getString("conf_pwd"));
						confBriefInfo.setMemberCount(jsonConf.getInt("member_count"));
						// Here create_time is read directly with getLong, not through getString
						// and Long.valueOf as in the single-conference replies.
						confBriefInfo.setCreateTime(jsonConf.getLong("create_time"));
						confBriefInfo.setState(jsonConf.getInt("state"));

						confBriefInfos.add(confBriefInfo);
					}
				}

				ILiveFunc.notifySuccess(callBack, confBriefInfos);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * total is copied as-is and not checked against the number of entries; each member needs all
	 * ten keys, and conf_id is read with getString, which also accepts a JSON number.
	 */
	private void parseGetMemberInfoResponse(String data, ILiveCallBack<ILVConfMemberInfoList> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ILVConfMemberInfoList confBrief = new ILVConfMemberInfoList();

				confBrief.setTotal(jsonRoot.getInt("total"));
				JSONArray memberList = jsonRoot.getJSONArray("member_list");
				List<ILVConfMemberInfo> listMember = new LinkedList<>();
				if(memberList != null){
					for (int i = 0; i < memberList.length(); i++) {
						JSONObject jsonMember = memberList.getJSONObject(i);
						ILVConfMemberInfo confMemberInfo = new ILVConfMemberInfo(jsonMember.getString("id"));
						confMemberInfo.setConfId(jsonMember.getString("conf_id"));
						confMemberInfo.setOnlineStatus(jsonMember.getInt("status"));
						// Each flag is true only for exactly 1, so values such as 0, 2 or -1 all
						// become false.
						confMemberInfo.setMicEnable(1 == jsonMember.getInt("mic"));
						confMemberInfo.setCameraEnable(1 == jsonMember.getInt("camera"));
						confMemberInfo.setScreenEnable(1 == jsonMember.getInt("screen"));
						confMemberInfo.setVideoEnable(1 == jsonMember.getInt("video"));
						confMemberInfo.setJoinType(jsonMember.getString("join_type"));
						confMemberInfo.setNick(jsonMember.getString("nick"));
						confMemberInfo.setActiveTime(jsonMember.getLong("active_time"));
						listMember.add(confMemberInfo);
					}
				}
				confBrief.setListMembers(listMember);

				ILiveFunc.notifySuccess(callBack, confBrief);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Both arrays are read with optJSONArray, so either one may be absent; entries are appended in
	 * reply order to the lists returned by getModifyInfos and getFailures.
	 */
	private void parseModifyMemberInfoResponse(String data, ILiveCallBack<ILVConfModifyMemberInfo> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ILVConfModifyMemberInfo confInfo = new ILVConfModifyMemberInfo();

				JSONArray modifyInfosJson = jsonRoot.optJSONArray("modify_infos");
				if(modifyInfosJson != null){
					for(int i = 0; i < modifyInfosJson.length(); i++){
						JSONObject modifyOne = modifyInfosJson.getJSONObject(i);
						ModifyMemberInfo netModifyInfo = new ModifyMemberInfo();
						netModifyInfo.setId(modifyOne.getString("id"));
						netModifyInfo.setMicEnable(1 == modifyOne.getInt("mic"));
						netModifyInfo.setCameraEnable(1 == modifyOne.getInt("camera"));
						netModifyInfo.setScreenEnable(1 == modifyOne.getInt("screen"));
						netModifyInfo.setVideoEnable(1 == modifyOne.getInt("video"));
						confInfo.getModifyInfos().add(netModifyInfo);
					}
				}

				// Failures have the same per-entry shape as modify_infos, and a malformed entry in
				// either array aborts the whole reply with 8021, so the callback gets no partial
				// result.
				JSONArray failuresJson = jsonRoot.optJSONArray("failures");
				if(failuresJson != null){
					for(int i = 0; i < failuresJson.length(); i++){
						JSONObject failureOne = failuresJson.getJSONObject(i);
						ModifyMemberInfo netFailureInfo = new ModifyMemberInfo();
						netFailureInfo.setId(failureOne.getString("id"));
						netFailureInfo.setMicEnable(1 == failureOne.getInt("mic"));
						netFailureInfo.setCameraEnable(1 == failureOne.getInt("camera"));
						netFailureInfo.setScreenEnable(1 == failureOne.getInt("screen"));
						netFailureInfo.setVideoEnable(1 == failureOne.getInt("video"));
						confInfo.getFailures().add(netFailureInfo);
					}
				}

				ILiveFunc.notifySuccess(callBack, confInfo);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Same per-member mapping as parseGetMemberInfoResponse; notifySuccess sits inside the
	 * memberList check, but getJSONArray throws on a missing key, so a reply without member_list
	 * still ends in 8021.
	 */
	private void parseGetMemberListResponse(String data, ILiveCallBack<ILVConfMemberInfoList> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ILVConfMemberInfoList confMemberInfoList = new ILVConfMemberInfoList();

                confMemberInfoList.setTotal(jsonRoot.getInt("total"));
                JSONArray memberList = jsonRoot.getJSONArray("member_list");

                if(memberList != null){
                	List<ILVConfMemberInfo> listMember = new LinkedList<>();
                    for(int i = 0; i < memberList.length(); i++){
                        JSONObject jsonMember = memberList.getJSONObject(i);
                        ILVConfMemberInfo confMemberInfo = new ILVConfMemberInfo(jsonMember.getString("id"));
                        confMemberInfo.setConfId(jsonMember.getString("conf_id"));
                        confMemberInfo.setOnlineStatus(jsonMember.getInt("status"));
                        confMemberInfo.setMicEnable(1 == jsonMember.getInt("mic"));
                        confMemberInfo.setCameraEnable(1 == jsonMember.getInt("camera"));
                        confMemberInfo.setScreenEnable(1 == jsonMember.getInt("screen"));
                        confMemberInfo.setVideoEnable(1 == jsonMember.getInt("video"));
                        confMemberInfo.setJoinType(jsonMember.getString("join_type"));
                        confMemberInfo.setNick(jsonMember.getString("nick"));
                        confMemberInfo.setActiveTime(jsonMember.getLong("active_time"));
                        listMember.add(confMemberInfo);
                    }
                    confMemberInfoList.setListMembers(listMember);
					ILiveFunc.notifySuccess(callBack, confMemberInfoList);
                }
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * For each item, replay_id, orign_conf_id, owner, state and urls are required, while
	 * conf_name, create_time and end_time fall back to "", 0 and 0.
	 */
	private void parseGetReplayListResponse(String data, ILiveCallBack<ILVConfReplayInfoList> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				ILVConfReplayInfoList replayInfoList = new ILVConfReplayInfoList();

				replayInfoList.setTotal(jsonRoot.getInt("total"));
				JSONArray items = jsonRoot.getJSONArray("items");

				List<ILVConfReplayInfo> replayInfos = new LinkedList<>();
				if(items != null){
					for(int i = 0; i < items.length(); i++){
						ILVConfReplayInfo replayInfo = new ILVConfReplayInfo();
						JSONObject jsonItem = items.getJSONObject(i);
						replayInfo.setReplayId(jsonItem.getInt("replay_id"));
						// The value under orign_conf_id becomes the replay's conference id.
						replayInfo.setConfId(jsonItem.getInt("orign_conf_id"));
						replayInfo.setConfName(jsonItem.optString("conf_name"));
						replayInfo.setOwner(jsonItem.getString("owner"));
						replayInfo.setCreateTime(jsonItem.optLong("create_time"));
						replayInfo.setEndTime(jsonItem.optLong("end_time"));
						replayInfo.setStatus(jsonItem.getInt("state"));

						List<String> urls = new LinkedList<>();
						// urls must be present as an array; getJSONArray throws otherwise, so the
						// null check below never turns a missing key into an empty list.
						JSONArray urlsJson = jsonItem.getJSONArray("urls");
						if( urlsJson != null){
							for(int j = 0; j < urlsJson.length(); j++){
								urls.add(urlsJson.getString(j));
							}
						}
						replayInfo.setUrls(urls);
						replayInfos.add(replayInfo);
					}

				}
				replayInfoList.setReplayInfoList(replayInfos);
				ILiveFunc.notifySuccess(callBack, replayInfoList);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * Maps each board item to a ConfBoardData subclass chosen by its type string and keeps the
	 * reply order; board_data_list is required, because getJSONArray throws when it is absent.
	 */
	private void parseGetBoardDataResponse(String data, ILiveCallBack<List<ConfBoardData>> callBack){
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");

			if(errcode == 0){
				JSONArray boardDatasJson = jsonRoot.getJSONArray("board_data_list");
				List<ConfBoardData> listBoardDatas = new LinkedList<>();

				for(int i = 0; i < boardDatasJson.length(); i++){
					JSONObject boardDataJson = boardDatasJson.getJSONObject(i);
					String datatype = boardDataJson.getString("type");
					// Matching is exact and case-sensitive, so an item whose type is "Drag", or
					// any string not listed, goes to default.
					switch (datatype){
						case "drag":{
							listBoardDatas.add(new ConfDrag(boardDataJson));
							break;
						}
						case "image":{
							listBoardDatas.add(new ConfImage(boardDataJson));
							break;
						}
						case "addLine":{
							listBoardDatas.add(new ConfAddLine(boardDataJson));
							break;
						}
						case "addPatternLine":{
							listBoardDatas.add(new ConfPatternLine(boardDataJson));
							break;
						}
						case "addPatternCircle":{
							listBoardDatas.add(new ConfPatternCircle(boardDataJson));
							break;
						}
						case "addPatternRectangle":{
							listBoardDatas.add(new ConfPatternRectangle(boardDataJson));
							break;
						}
						case "clean":{
							// clean items have no subclass of their own and become a base
							// ConfBoardData tagged "clean".
							listBoardDatas.add(new ConfBoardData("clean", boardDataJson));
							break;
						}
						case "dispalyLine":{
							listBoardDatas.add(new ConfDisplayLine(boardDataJson));
							break;
						}
						case "switchBoard":{
							listBoardDatas.add(new ConfPageCtrl(boardDataJson));
							break;
						}
						default:{
							// Unknown types are logged as warnings and dropped, and the other
							// items are still delivered.
							ILiveLog.kw(TAG,"parseGetBoardDataResponse->ignore type: " + datatype);
						}
					}
				}
				ILiveFunc.notifySuccess(callBack, listBoardDatas);
			}else{
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}
		}catch (Exception e){
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}
	}

	/**
	 * 解析CosSign
	 */
	private void parseCosSignInfo(String data, ILiveCallBack<CosSignInfo> callBack){
		// Only JSONException is caught, so a ClassCastException from a reply that is not an
		// object, or a runtime exception from the CosSignInfo constructor, propagates to whoever
		// called onSuccess and the callback is not notified.
		try {
			JSONObject jsonRoot = (JSONObject) new JSONTokener(data).nextValue();
			int errcode = jsonRoot.getInt("error_code");
			if(errcode == 0){
				CosSignInfo cosSignInfo = new CosSignInfo(jsonRoot);
				ILiveFunc.notifySuccess(callBack, cosSignInfo);
			} else {
				ILiveFunc.notifyError(callBack, "HTTP", errcode, jsonRoot.getString("error_msg"));
			}

		} catch (JSONException e) {
			ILiveFunc.notifyError(callBack, "ILiveSDK", 8021, e.toString());
		}

	}

	/********************************协议组装******************************************/

	private void sendProtoMessage(CmdHeader header, String body, ILiveCallBack<String> callback){
		// cmd and sub_cmd travel twice, once in the network param and once inside body, because
		// every body was built from the same header's getJsonObj.
		final ILVConfNetworkParam networkParam = new ILVConfNetworkParam(header.getCmd(), header.getSubCmd(), body);

		// A request made before updateNetworkDelegate throws NullPointerException here, which the
		// calling method's catch block turns into a callback error.
		this.delegate.sendPacket(networkParam, callback);
	}

	/**
	 * Inner class that pairs a service name with a sub-command; it is not changed after
	 * construction, and each request creates a new one.
	 */
	private class CmdHeader {
		private String cmd;
		private String subCmd;

		public String getCmd() {
			return cmd;
		}

		public String getSubCmd() {
			return subCmd;
		}

		public CmdHeader(String cmd, String subCmd){
			this.cmd = cmd;
			this.subCmd = subCmd;
		}

		/**
		 * Returns a new JSONObject seeded with cmd and sub_cmd on every call; a request field put
		 * under either of those keys would overwrite the header value in the body.
		 */
		public JSONObject getJsonObj() throws JSONException {
			JSONObject jsonObject =  new JSONObject();
			jsonObject.put("cmd", this.cmd);
			jsonObject.put("sub_cmd", this.subCmd);

			return jsonObject;
		}
	}

}

/*
 * Serves as the process-wide entry point for the conference SDK's non-AV work: registration, login
 * and logout, creating and listing conferences, and configuring server addresses. Work that is not
 * login or logout goes through a ProtoEngine, which starts as JsonProto. That engine sends each
 * packet through an ILVNetworkDelegate, by default DefNetworkDelegate, which builds the HTTP URL
 * from strServerUrl or wbServerUrl at send time. setServerAddr and setWbServerUrl therefore need
 * to be called before requests to those servers. Building the singleton also initializes the
 * ILVConfMgr behind ILVConfManager.
 */
package com.tencent.confsdk;

import android.content.Context;

import com.tencent.confsdk.adapter.ILVNetworkDelegate;
import com.tencent.confsdk.adapter.ProtoEngine;
import com.tencent.confsdk.adapter.data.ConfDetailInfo;
import com.tencent.confsdk.adapter.data.ILVConfBriefInfo;
import com.tencent.confsdk.adapter.data.ILVConfInfo;
import com.tencent.confsdk.adapter.data.ILVConfNetworkParam;
import com.tencent.confsdk.adapter.http.JsonProto;
import com.tencent.confsdk.core.ILVConfMgr;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.ILiveHttpEngine;
import com.tencent.ilivesdk.adapter.normal_impl.NormalHttpCtrl;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.data.ILiveHttpConfig;
import com.tencent.ilivesdk.data.ILiveHttpReq;

import java.util.List;

/**
 * 提供智能会议sdk的获取单例等基础的非Av能力接口
 */
public class ILVConfSDK {
    /**
     * A fixed string that getVersion returns as is.
     */
    private String version = "0.0.112";
    private String strServerUrl;                    //信令server地址
    private String wbServerUrl;                     //白板server地址
    private ProtoEngine protoEngine;                //协议引擎
    //创建单例的holder
    private static class ConfSdkHolder{
        /**
         * The holder class is loaded on the first call to getInstance, and JVM class
         * initialization makes sure it builds exactly one ILVConfSDK without explicit locking.
         */
        private static ILVConfSDK instance = new ILVConfSDK();
    }

    //请在对ILVConfSDK其他操作前进行此操作，否则会影响到ILVConf相关接口
    public static ILVConfSDK getInstance(){
        return ConfSdkHolder.instance;
    }

    private ILVConfSDK() {
        //添加Json协议
        protoEngine = new JsonProto();

        //需要设置默认的json网络类,该类用于将http请求中的cmd、subcmd等信息，转换为特定的http url和body
        protoEngine.updateNetworkDelegate(new DefNetworkDelegate());
        ((ILVConfMgr) ILVConfManager.getInstance()).init();
    }

    /**初始化sdk
     *
     * @param sdkAppId sdk appid
     * @param appIdAt3rd 私有帐号类型，如果使用独立帐号，填写私有帐号类型
     */
    public void initSdk(Context context, int sdkAppId, int appIdAt3rd) {
        ILiveSDK.getInstance().initSdk(context, sdkAppId, appIdAt3rd);
    }

    /**获取当前sdk 版本信息，
     *
     * @return                                          sdk 版本
     */
    public String getVersion(){
        return version;
    }

    /**设置sdk 服务器地址
     *
     * @param confAddr                                  ConfServer地址
     */
    public void setServerAddr(String confAddr){
        // Stored here and read by DefNetworkDelegate on each send, so a change affects later
        // requests only.
        strServerUrl = confAddr;
    }

    /**设置白板服务URL
     *
     * @param wbUrl                                     白板服务URL
     */
    public void setWbServerUrl(String wbUrl){
        wbServerUrl = wbUrl;
    }

    /**注册用户
     *
     * @param userId                                用户帐号
     * @param password                              用户密码
     * @param back                                  注册结果回调
     */
    public  void ILVConfRegister(String userId, String password, ILiveCallBack back){
        protoEngine.register(userId, password, back);
    }

    /**登录SDK
     *
     * @param uid                                     用户帐号，
     * @param password                                登录密码，登录成功后才能使用IM、AV接口
     * @param callBack                                登录结果回调
     */
    public void ILVConfLogin(final String uid,  String password, final ILiveCallBack callBack){
        // Two-step login: the engine verifies uid and password and returns a string, which is
        // passed as the user signature to iLiveLogin. A verify failure goes to callBack through
        // notifyError, and iLiveLogin reports straight to callBack.
        protoEngine.verify(uid, password, new ILiveCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                ILiveLoginManager.getInstance().iLiveLogin(uid, data, callBack);
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });
    }

    /**登录SDK, 不需要每次初始化token时也都返回usersig的方法,
     *
     * @param uid                                     用户帐号，
     * @param userToken                               协议引擎的校验id，
     * @param usersig                                 用户校验串，视频、AVChatRoom、IM使用，
     * @param callBack                                登录结果回调
     */
    public void ILVConfLogin(final String uid,  String userToken, String usersig, final ILiveCallBack callBack){
        // Skips the verify round trip. The token stored here is added as the user_token query
        // parameter on later open_conf_svc and open_cos_svc requests that are not whiteboard
        // requests.
        protoEngine.updateUserToken(userToken);
        ILiveLoginManager.getInstance().iLiveLogin(uid, usersig, callBack);
    }

    /**退出登录SDK
     *
     * @param back                                   登出结果回调
     */
    public void ILVConfLogout(final ILiveCallBack back){
        ILiveLoginManager.getInstance().iLiveLogout(back);
    }

    /**请求创建会议，返回的ConfDetailInfo对象中包含confid，也就是roomid，用户后续加入房间的id
     *
     * @param option                                会议信息参数
     * @param callBack                              创建结果回调
     *
     */
    public void requestCreateConf(ILVConfCreateOption option, final ILiveCallBack<ILVConfInfo> callBack) {
        // Wraps the engine's ConfDetailInfo result and sends both success and error on to the
        // caller's ILVConfInfo callback through ILiveFunc.
        protoEngine.createConf(option, new ILiveCallBack<ConfDetailInfo>() {
            @Override
            public void onSuccess(ConfDetailInfo data) {
                ILiveFunc.notifySuccess(callBack, data);
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, module, errCode, errMsg);
            }
        });
    }

    /**获取会议列表
     *
     * @param back                                  会议信息列表
     */
    public void getConfList(ILiveCallBack<List<ILVConfBriefInfo>> back){
        protoEngine.getConfList(back);
    }

    /**设置网络代理
     *
     * @param delegate                                  网络代理类 @ILVNetworkDelegate
     */
    public void setNetworkDelegate(ILVNetworkDelegate delegate){
        // Replaces the delegate set in the constructor, so the URL building and logging in
        // DefNetworkDelegate no longer apply to later requests.
        protoEngine.updateNetworkDelegate(delegate);
    }

    /**
     * 获取协议引擎，可增加自定义的协议
     */
    public ProtoEngine getProtoEngine() {
        return protoEngine;
    }



    //默认需要设置网络代理类,该类用于将http请求中的cmd、subcmd等信息，转换为特定的http url和body
    private class DefNetworkDelegate implements ILVNetworkDelegate {
        /**
         * Each delegate owns its own NormalHttpCtrl, set up with a default ILiveHttpConfig.
         */
        private ILiveHttpEngine httpEngine;

        public DefNetworkDelegate(){
            httpEngine = new NormalHttpCtrl();
            httpEngine.init(new ILiveHttpConfig());
        }

        @Override
        public void sendPacket(ILVConfNetworkParam param, ILiveCallBack<String> back) {
            ILiveHttpReq req = new ILiveHttpReq()
                    .add_header("Content-Type", "application/json");
            // Picks the URL by command. For cmd "open_conf_svc" with subCmd "get_board_data", the
            // URL is wbServerUrl plus "?sdkappid=…&identifier=…&usersig=…&contenttype=json". The
            // same cmd with any other subCmd goes to strServerUrl with identifier and user_token.
            // Any other cmd, such as registration or login, gets only sdkappid.
            if(param.getCmd().equals("open_conf_svc") || "open_cos_svc".equals(param.getCmd())) {          //业务操作、活跃周期
                if(param.getSubCmd().equals("report_board_data") || param.getSubCmd().equals("get_board_data")) {    //白板上报
                    req.set_url(wbServerUrl + "?sdkappid=" + ILiveSDK.getInstance().getAppId()
                            + "&identifier=" + ILiveLoginManager.getInstance().getMyUserId()
                            + "&usersig="  +  ILiveLoginManager.getInstance().getLoginUserSig()
                            + "&contenttype=json");
                } else {
                    req.set_url(strServerUrl + "?sdkappid=" + ILiveSDK.getInstance().getAppId()
                            + "&identifier=" + ILiveLoginManager.getInstance().getMyUserId() + "&user_token="
                            + protoEngine.getUserToken() );
                }

            }else{  //注册、登录
                req.set_url(strServerUrl + "?sdkappid=" + ILiveSDK.getInstance().getAppId());
            }
            // The JSON body is encoded with the platform's default charset, because getBytes is
            // called with no argument.
            req.set_data(param.getData().getBytes());
            // 日志中不输出带有usersig、user_token的查询参数
            String logUrl = req.get_url();
            // A null URL gives -1 and is logged as is. The cut is at the first '?', so
            // "host/path?sdkappid=1&usersig=x" logs as "host/path". The body is not logged, since
            // register and verify carry the password in it.
            int queryStart = logUrl == null ? -1 : logUrl.indexOf('?');
            if (queryStart >= 0) {
                logUrl = logUrl.substring(0, queryStart);
            }
            ILiveLog.dd("ILVConfSDK", "sendPacket", new ILiveLog.LogExts().put("url", logUrl));
            // The server's response string reaches back asynchronously.
            httpEngine.asyncPost(req, back);
        }

    }

}

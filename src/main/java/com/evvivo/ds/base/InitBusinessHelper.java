/*
 * Holds the single static entry point that starts the Tencent SDKs in a fixed order. Beacon
 * reporting and SDK logging are turned off first. The conference and iLive SDKs are then
 * initialised, and the live manager comes last, with a config whose message listener is the
 * MessageEvent singleton.
 */
package com.evvivo.ds.base;

import android.content.Context;

import com.evvivo.ds.live.utils.MessageEvent;
import com.evvivo.ds.utils.ServerUrl;
import com.tencent.TIMManager;
import com.tencent.confsdk.ILVConfSDK;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;

/**
 * 业务侧初始化接口
 */
public class InitBusinessHelper {
    private static String TAG = "InitBusinessHelper";
    private static String appVer = "1.0";

    /**
     * The private constructor blocks instantiation; callers use only the static initApp.
     */
    private InitBusinessHelper() {
    }

    /**
     * <p>请在此函数内做初始化，禁止在其他地方做初始化逻辑
     *
     * @param context ApplicationContext
     */
    public static void initApp(Context context) {
        // 禁用掉Beacon测试接口
        TIMManager.getInstance().disableBeaconReport();
        // 屏蔽SDK内部的Log打印
        ILiveLog.setLogPrint(false);
        // 初始化SDK（appId, accountType）
        ILVConfSDK.getInstance().initSdk(context, 0, 0);
        // The server addresses come from ServerUrl and are set on the conference SDK after its
        // initSdk call.
        ILVConfSDK.getInstance().setServerAddr(ServerUrl.CONF_SERVER);
        ILVConfSDK.getInstance().setWbServerUrl(ServerUrl.WB_SERVER);
        // Initialised with the same context and numeric arguments as the conference SDK.
        ILiveSDK.getInstance().initSdk(context, 0, 0);
        // 初始化iLiveSDK
        ILVLiveConfig liveConfig = new ILVLiveConfig();
        // The listener has to be set on the config before init receives it, since the manager is
        // set up from this config.
        liveConfig
                // 设置消息监听器，收消息通过此监听器回调
                .setLiveMsgListener(MessageEvent.getInstance());
        // 初始化component
        ILVLiveManager.getInstance().init(liveConfig);
    }
}

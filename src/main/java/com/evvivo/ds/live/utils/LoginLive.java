/*
 * Logs in to the Tencent iLive SDK using a "teacher_" prefix plus the user id and the sig, both
 * read from SharedPreferencesMgr.
 */
package com.evvivo.ds.live.utils;

import android.util.Log;

import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * 腾讯连麦登录
 **/
public class LoginLive {
    public static void loginTX(final Interface_ok ok) {
        //调用登录接口
        final String tlsIdentifier = "teacher_"+ SharedPreferencesMgr.getString("userid", "");
        // The callback runs asynchronously. ok.ok() is called only on success, and a failed login
        // is only logged, so the caller gets no signal on error.
        ILiveLoginManager.getInstance().iLiveLogin(tlsIdentifier,SharedPreferencesMgr.getString("sig", ""), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ok.ok();
                Log.e("腾讯服务器登录成功","");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("登录失败", "---create failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }
}

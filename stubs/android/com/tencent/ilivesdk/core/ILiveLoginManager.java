// Stand-in for the iLive SDK's login: an empty id or signature fails, anything else logs in.
package com.tencent.ilivesdk.core;

import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();
    private String myUserId;
    private String userSig;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(String userId, String sig, ILiveCallBack callBack) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sig)) {
            ILiveFunc.postError(callBack, "ILiveSDK", 1, "empty user id or signature");
            return;
        }
        myUserId = userId;
        userSig = sig;
        ILiveFunc.postSuccess(callBack, 0);
    }

    public void iLiveLogout(ILiveCallBack callBack) {
        myUserId = null;
        userSig = null;
        ILiveFunc.postSuccess(callBack, 0);
    }

    /** Null while nobody is logged in. */
    public String getMyUserId() {
        return myUserId;
    }

    public String getLoginUserSig() {
        return userSig;
    }
}

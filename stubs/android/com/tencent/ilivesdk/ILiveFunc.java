// Stand-in for the iLive SDK's callback helpers; the stand-ins answer on the main thread.
package com.tencent.ilivesdk;

import android.os.Handler;
import android.os.Looper;

public class ILiveFunc {
    @SuppressWarnings("unchecked")
    public static void notifySuccess(ILiveCallBack callBack, Object data) {
        if (callBack != null) {
            callBack.onSuccess(data);
        }
    }

    public static void notifyError(ILiveCallBack callBack, String module, int errCode, String errMsg) {
        if (callBack != null) {
            callBack.onError(module, errCode, errMsg);
        }
    }

    public static void postSuccess(final ILiveCallBack callBack, final Object data) {
        post(() -> notifySuccess(callBack, data));
    }

    public static void postError(final ILiveCallBack callBack, final String module, final int errCode, final String errMsg) {
        post(() -> notifyError(callBack, module, errCode, errMsg));
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

// Stand-in for the iLive SDK's callback with progress.
package com.tencent.ilivesdk;

public interface ILiveProgressCallBack<T> {
    void onPrgress(int percent);

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}

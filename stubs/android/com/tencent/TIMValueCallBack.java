// Stand-in for the IM SDK's value callback.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T data);

    void onError(int code, String desc);
}

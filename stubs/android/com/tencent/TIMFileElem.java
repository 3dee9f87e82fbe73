// Stand-in for the IM SDK's file element; getFile hands back its bytes on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

public class TIMFileElem extends TIMElem {
    private byte[] data;
    private String fileName;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void getFile(final TIMValueCallBack<byte[]> callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(data));
    }
}

/*
 * Downloads a url to savePath, reporting through a string-typed progress callback.
 */
package com.tencent.confsdk.adapter;

import com.tencent.ilivesdk.ILiveProgressCallBack;

public interface FileDownloadEngine {
    void downloadFile(String url, String savePath, ILiveProgressCallBack<String> callBack);
}

// Stand-in for the iLive SDK's HTTP engine interface.
package com.tencent.ilivesdk.adapter;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.ILiveHttpConfig;
import com.tencent.ilivesdk.data.ILiveHttpReq;

public interface ILiveHttpEngine {
    void init(ILiveHttpConfig config);

    void asyncPost(ILiveHttpReq req, ILiveCallBack<String> callBack);
}

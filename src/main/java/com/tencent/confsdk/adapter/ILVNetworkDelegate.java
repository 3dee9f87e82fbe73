package com.tencent.confsdk.adapter;

import com.tencent.confsdk.adapter.data.ILVConfNetworkParam;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * 网络收发代理
 */
public interface ILVNetworkDelegate {
    /**
     * 业务回包
     * @param request    收到的请求
     * @param callBack   回包数据
     */
    void sendPacket(ILVConfNetworkParam request, ILiveCallBack<String> callBack);

}

// Stand-in for the iLive SDK's room configuration: who receives IM messages.
package com.tencent.ilivesdk.core;

import com.tencent.TIMMessageListener;

public class ILiveRoomConfig {
    TIMMessageListener messageListener;

    public ILiveRoomConfig messageListener(TIMMessageListener listener) {
        messageListener = listener;
        return this;
    }
}

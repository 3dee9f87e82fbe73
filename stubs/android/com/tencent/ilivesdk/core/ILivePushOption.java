// Stand-in for the iLive SDK's stream push options.
package com.tencent.ilivesdk.core;

public class ILivePushOption {
    String channelName;
    Encode encode = Encode.RTMP;

    public ILivePushOption channelName(String name) {
        channelName = name;
        return this;
    }

    public ILivePushOption encode(Encode encode) {
        this.encode = encode;
        return this;
    }

    public enum Encode {
        RTMP
    }
}

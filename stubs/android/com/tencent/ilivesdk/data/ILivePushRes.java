// Stand-in for the iLive SDK's answer to a stream push: its channel and URLs.
package com.tencent.ilivesdk.data;

import java.util.List;

public class ILivePushRes {
    private final long chnlId;
    private final List<ILivePushUrl> urls;

    public ILivePushRes(long chnlId, List<ILivePushUrl> urls) {
        this.chnlId = chnlId;
        this.urls = urls;
    }

    public long getChnlId() {
        return chnlId;
    }

    public List<ILivePushUrl> getUrls() {
        return urls;
    }
}

/*
 * Pairs a total with a replay list; the two are set separately, so total need not equal the list's
 * size.
 */
package com.tencent.confsdk.adapter.data;

import java.util.List;

/**
 * The replay list and its total count.
 */
public class ILVConfReplayInfoList {
    private int total;
    private List<ILVConfReplayInfo> replayInfoList;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setReplayInfoList(List<ILVConfReplayInfo> replayInfoList) {
        this.replayInfoList = replayInfoList;
    }
}

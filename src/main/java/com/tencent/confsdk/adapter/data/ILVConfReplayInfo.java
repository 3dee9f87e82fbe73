/*
 * Holds one replay record's eight fields, each written by a setter that stores its argument as
 * given. setUrls keeps the caller's list by reference rather than copying it, so later changes to
 * that list show here; urls stays null until set.
 */
package com.tencent.confsdk.adapter.data;

import java.util.List;

/**
 * One recorded conference and the URLs of its recordings.
 */
public class ILVConfReplayInfo {
    private int replayId;
    private int confId;
    private String confName;
    private String owner;
    private long createTime;
    private long endTime;
    private int status;
    private List<String> urls;

    public void setReplayId(int replayId) {
        this.replayId = replayId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}

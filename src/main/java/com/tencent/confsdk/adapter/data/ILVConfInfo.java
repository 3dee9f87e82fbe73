/*
 * A mutable holder of five conference fields; getConfId is its one getter, and every setter stores
 * its argument as given, without validation.
 */
package com.tencent.confsdk.adapter.data;

/**
 * What every conference answer holds: id, name, member count, creation time and join URL.
 */
public class ILVConfInfo {
    private int confId;
    private String confName;
    private int memberCount;
    private long createTime;
    private String confUrl;

    public int getConfId() {
        return confId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setConfUrl(String confUrl) {
        this.confUrl = confUrl;
    }
}

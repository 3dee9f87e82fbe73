/*
 * Each of the eight setters stores its argument unchanged, with no checks, so null strings, zero
 * ids and negative counts are kept as given. The class declares setters only, with no getters, and
 * attaches no meaning of its own to state or createTime.
 */
package com.tencent.confsdk.adapter.data;

/**
 * One row of the conference list.
 */
public class ILVConfBriefInfo {
    private int confId;
    private String confName;
    private String owner;
    private String ownerNickName;
    private String confPwd;
    private int memberCount;
    private long createTime;
    private int state;

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public void setConfPwd(String confPwd) {
        this.confPwd = confPwd;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setState(int state) {
        this.state = state;
    }
}

/*
 * Keeps the member list by reference: getListMembers returns the very list passed to
 * setListMembers, or null before it is set.
 */
package com.tencent.confsdk.adapter.data;

import java.util.List;

/**
 * A page of conference members and the total count.
 */
public class ILVConfMemberInfoList {
    private int total;
    private List<ILVConfMemberInfo> listMembers;

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ILVConfMemberInfo> getListMembers() {
        return listMembers;
    }

    public void setListMembers(List<ILVConfMemberInfo> listMembers) {
        this.listMembers = listMembers;
    }
}

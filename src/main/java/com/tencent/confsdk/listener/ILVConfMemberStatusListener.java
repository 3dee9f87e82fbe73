/*
 * A callback interface with six methods; all but onGrantPermissionNotify name the conference by
 * id, and each permission arrives as a plain int whose values this interface does not define.
 */
package com.tencent.confsdk.listener;

import com.tencent.confsdk.adapter.data.ILVConfMemberInfo;

import java.util.List;

/**
 * Receives member changes and permission requests of the current conference.
 */
public interface ILVConfMemberStatusListener {
    void onMemInfoChangeNotify(int confId, List<ILVConfMemberInfo> members);

    void onJoinConfNotify(int confId, ILVConfMemberInfo member);

    void onQuitConfNotify(int confId, ILVConfMemberInfo member);

    void onInviteInteractNotify(int confId, int permission);

    void onApplyPermissionNotify(int confId, String member, int permission);

    void onGrantPermissionNotify(int permission);
}

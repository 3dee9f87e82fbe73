/*
 * Holds one message's type code, sender id, sender profile and an untyped payload in public fields
 * that the constructor sets as given.
 */
package com.evvivo.ds.live.bean;

import com.tencent.TIMUserProfile;

public class ImMsgInfo {
    public int msgType;
    public String senderId;
    public TIMUserProfile profile;
    public Object data;
    public  ImMsgInfo(int msgType, String senderId, TIMUserProfile profile, Object data){
        this.msgType = msgType;
        this.senderId = senderId;
        this.profile = profile;
        this.data = data;
    }
}

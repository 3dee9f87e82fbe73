// Stand-in for the iLive SDK's IM message.
package com.tencent.ilivesdk.data;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;

/**
 * Type 0 text, 5 custom, 9 other; conversation type 1 C2C, 2 group.
 */
public class ILiveMessage {
    private final int msgType;
    private final TIMElem elem;
    private String sender;
    private long timeStamp;
    private TIMConversation conversation;

    protected ILiveMessage(int msgType, TIMElem elem) {
        this.msgType = msgType;
        this.elem = elem;
    }

    public int getMsgType() {
        return msgType;
    }

    public TIMElem getTIMElem() {
        return elem;
    }

    public int getConversationType() {
        if (conversation == null) {
            return 0;
        }
        return conversation.getType() == TIMConversationType.C2C ? 1 : 2;
    }

    public String getPeer() {
        return conversation == null ? null : conversation.getPeer();
    }

    public void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

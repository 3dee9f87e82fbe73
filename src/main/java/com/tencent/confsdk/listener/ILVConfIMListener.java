package com.tencent.confsdk.listener;

/**
 * Receives the conference's chat messages: one-to-one (C2C) and chat-group, text and custom.
 */
public interface ILVConfIMListener {
    void onRecvC2CTextMsg(String sender, String text);

    void onRecvGroupTextMsg(String sender, String text);

    void onRecvC2CCustomMsg(String sender, byte[] data);

    void onRecvGroupCustomMsg(String sender, byte[] data);
}

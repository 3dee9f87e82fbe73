package com.tencent.confsdk.listener;

/**
 * Receives the conference's own events: its end and changes to its name or home screen.
 */
public interface ILVConfEventListener {
    void onConfDestoryNotify(int errCode, String msg);

    void onConfInfoModifyNotify(int confId, String confName, String homeScreen);
}

// Stand-in for the IM SDK's offline push settings of a message.
package com.tencent;

public class TIMMessageOfflinePushSettings {
    private byte[] ext;

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}

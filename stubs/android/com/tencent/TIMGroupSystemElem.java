// Stand-in for the IM SDK's group system notice element.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final byte[] userData;

    public TIMGroupSystemElem(byte[] userData) {
        super(TIMElemType.GroupSystem);
        this.userData = userData;
    }

    public byte[] getUserData() {
        return userData;
    }
}

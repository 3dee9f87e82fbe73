// Stand-in for the IM SDK's custom (binary) element.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private byte[] ext;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}

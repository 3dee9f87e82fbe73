// Stand-in for the iLive SDK's custom (binary) message.
package com.tencent.ilivesdk.data.msg;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveCustomMessage extends ILiveMessage {
    public ILiveCustomMessage(byte[] data, String ext) {
        this(customElem(data, ext));
    }

    public ILiveCustomMessage(TIMElem elem) {
        super(5, elem);
    }

    private static TIMCustomElem customElem(byte[] data, String ext) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        elem.setExt(ext.getBytes());
        return elem;
    }

    public byte[] getData() {
        return ((TIMCustomElem) getTIMElem()).getData();
    }
}

// Stand-in for the iLive SDK's text message.
package com.tencent.ilivesdk.data.msg;

import com.tencent.TIMElem;
import com.tencent.TIMTextElem;
import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveTextMessage extends ILiveMessage {
    public ILiveTextMessage(String text) {
        this(new TIMTextElem(text));
    }

    public ILiveTextMessage(TIMElem elem) {
        super(0, elem);
    }

    public String getText() {
        return ((TIMTextElem) getTIMElem()).getText();
    }
}

// Stand-in for the iLive SDK's message of any other element kind (files, system notices).
package com.tencent.ilivesdk.data.msg;

import com.tencent.TIMElem;
import com.tencent.ilivesdk.data.ILiveMessage;

public class ILiveOtherMessage extends ILiveMessage {
    public ILiveOtherMessage(TIMElem elem) {
        super(9, elem);
    }
}

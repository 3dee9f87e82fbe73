/*
 * Callback that sends classroom custom signalling as a list of byte arrays.
 */
package com.tencent.boardsdk.common;

import java.util.List;

public interface IEduSendMsgProxy {
    /**
     * 教室自定义信令
     */
    void sendCustomMessage(List<byte[]> msgList);

}

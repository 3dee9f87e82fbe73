/*
 * Video-on-demand sync message. playAt is boxed, so it stays null unless set, while playState
 * defaults to 0.
 */
package com.tencent.boardsdk.common.msg;

public class EduVodMsgData extends EduMsgData {
    public EduVodMsgData() {
        type = MSG_TYPE_VOD;
        value = new Value();
    }

    public Value value;

    public static class Value {
        public Integer playAt;
        public String baseURL;
        public int playState;
    }
}

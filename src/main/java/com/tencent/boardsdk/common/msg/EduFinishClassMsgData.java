/*
 * End-of-class message carrying a room number and uid; the constructor sets its type and allocates
 * value before use.
 */
package com.tencent.boardsdk.common.msg;

public class EduFinishClassMsgData extends EduMsgData {
    public EduFinishClassMsgData() {
        type = MSG_TYPE_ROOM_FINISH_CLASS;
        value = new Value();
    }

    public Value value;

    public static class Value {
        public int roomNum;
        public String uid;
    }
}

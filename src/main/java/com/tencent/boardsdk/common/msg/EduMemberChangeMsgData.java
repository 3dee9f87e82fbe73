/*
 * Room member change message with an operate code, room number and uid; the constructor sets its
 * type and allocates value.
 */
package com.tencent.boardsdk.common.msg;

public class EduMemberChangeMsgData extends EduMsgData {
    public EduMemberChangeMsgData() {
        type = MSG_TYPE_ROOM_MEMBER_CHANGE;
        value = new Value();
    }

    public Value value;

    public static class Value {
        public int operate;
        public int roomNum;
        public String uid;
    }
}

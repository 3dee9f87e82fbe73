/*
 * Board-clear message: the constructor sets its type and allocates value, so boardId can be set at
 * once.
 */
package com.tencent.boardsdk.common.msg;

public class EduBoardClearMsgData extends EduMsgData {
    public EduBoardClearMsgData() {
        type = MSG_TYPE_BOARD_CLEAR;
        value = new Value();
    }

    public Value value;

    public static class Value {
        public int boardId;
    }
}

/*
 * Document sync message carrying a page index, a key and a vertical scroll; the constructor sets
 * its type and allocates value.
 */
package com.tencent.boardsdk.common.msg;

public class EduDocMsgData extends EduMsgData {
    public EduDocMsgData() {
        type = MSG_TYPE_DOC;
        value = new Value();
    }

    public Value value;

    public static class Value {
        public int index;
        public String key;
        public long scrollY;
    }
}

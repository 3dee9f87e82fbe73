/*
 * Common envelope for classroom messages: a sequence, timestamp, uid and type code. Each subclass
 * sets type in its constructor and adds its own value object. Codes 1 to 4 are board and media
 * sync; 101 and 102 are room events.
 */
package com.tencent.boardsdk.common.msg;

public class EduMsgData {
    /**
     * 涂鸦消息
     */
    public final static int MSG_TYPE_BOARD_DRAW = 1;

    /**
     * 涂鸦清除
     */
    public final static int MSG_TYPE_BOARD_CLEAR = 2;

    /**
     * 文档同步
     */
    public final static int MSG_TYPE_DOC = 3;

    /**
     * 点播同步
     */
    public final static int MSG_TYPE_VOD = 4;

    /**
     * 下课消息
     */
    public final static int MSG_TYPE_ROOM_FINISH_CLASS = 101;

    /**
     * 成员变更消息
     */
    public final static int MSG_TYPE_ROOM_MEMBER_CHANGE = 102;
    public long seq;
    public long timestamp;
    public String uid;
    public int type;
}

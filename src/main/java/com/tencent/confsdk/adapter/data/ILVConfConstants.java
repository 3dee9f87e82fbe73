/*
 * Two message-type codes, draw as 1 and clear as 2, the same values as in BPConstants.
 */
package com.tencent.confsdk.adapter.data;

public class ILVConfConstants {
    public static final int BOARD_MSG_TYPE_DRAW = 1;
    public static final int BOARD_MSG_TYPE_CLEAR = 2;

}

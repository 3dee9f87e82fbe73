/*
 * Two int constants: 0 for stroke and 1 for fill.
 */
package com.tencent.boardsdk.board;

public class FillStyle {
    public static final int STROKE = 0;
    public static final int FILL = 1;
}

/*
 * Drawing tool kinds, each tied to an integer code; getTypeOfValue maps a code back to its
 * constant.
 */
package com.tencent.boardsdk.board;

public enum PaintType {
    UNKOWN(-1), PATH(0), LINE(1), RECT(2), CIRCLE(3), BOX_SELECTOR(4), POINT_SELECTOR(5), LINE_ERASER(6), CHOISE_ERASER(7);
    private int value = 0;
    private PaintType(int value) {
        this.value = value;
    }
    public int getValue() { return value; }

    /**
     * Scans every constant in declaration order, and any unmatched code, such as 8, yields UNKOWN.
     */
    public static PaintType getTypeOfValue(int value) {
        for (PaintType type: values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKOWN;
    }
}

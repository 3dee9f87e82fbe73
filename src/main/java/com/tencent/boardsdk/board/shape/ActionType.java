/*
 * Enumerates drawing and control action kinds. Each has a fixed integer code, 1 through 17 or 99
 * for OTHER, read through getValue.
 */
package com.tencent.boardsdk.board.shape;

/**
 * 动作类型
 */

public enum ActionType {
    START(1),//开始
    MOVE(2),//移动
    END(3),//结束
    REVOKE(4),
    UNDO_REVOKE(5),
    CLEAR(6),
    LASER_PEN(7),
    LASER_PEN_END(8),
    ERASER(9),
    LINE_ERASER(10),
    DRAG(11),//正在拖动
    DISPLAY(12),
    SHAPE_MOVE(13),
    LINE(14),
    CIRCLE(15),
    RECTANGLE(16),
    PAGE_CTRL(17),//白板翻页
    OTHER(99),
    ;
    private int value;

    ActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

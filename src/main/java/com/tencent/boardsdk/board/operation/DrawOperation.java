/*
 * Builds an operation tagged with draw type code 1 for one shape and its operator.
 */
package com.tencent.boardsdk.board.operation;

import com.tencent.boardsdk.board.shape.BaseShape;

/**
 * 画的操作
 */

public class DrawOperation extends BaseOperation {
    public DrawOperation(String operator, BaseShape shape) {
        super(DRAW_OPERATION_TYPE, operator, shape);
    }
}

/*
 * Move operation that carries the erase type code, an outer shape set separately, and a list of
 * moved shapes.
 */
package com.tencent.boardsdk.board.operation;

import com.tencent.boardsdk.board.shape.BaseShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动操作
 */

public class MoveOperation extends BaseOperation {

    BaseShape outerShape;

    List<BaseShape> movedShapes = new ArrayList<>();
    public MoveOperation(String operator, BaseShape shape) {
        super(MOVE_OPERATION_TYPE, operator, shape);
    }

    /**
     * Returns the live list. Nothing in this class adds to it, so callers fill it themselves.
     */
    public List<BaseShape> getMovedShapes() {
        return movedShapes;
    }

    public void setOuterShape(BaseShape outerShape) {
        this.outerShape = outerShape;
    }

    public BaseShape getOuterShape() {
        return outerShape;
    }
}

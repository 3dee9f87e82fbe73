/*
 * Erase operation that keeps a list of the shapes it removes. The constructor seeds the list with
 * the shape given to the base class, and addShape appends more.
 */
package com.tencent.boardsdk.board.operation;

import com.tencent.boardsdk.board.shape.BaseShape;

import java.util.ArrayList;
import java.util.List;

/**
 * 擦除操作
 */

public class EraserOperation extends BaseOperation {

    // 擦除操作包含的图形
    List<BaseShape> eraseShapes = new ArrayList<>();

    public EraserOperation(String operator, BaseShape shape) {
        super(ERASE_OPERATION_TYPE, operator, shape);
        eraseShapes.add(shape);
    }

    public void addShape(BaseShape shape) {
        eraseShapes.add(shape);
    }

    /**
     * Returns the live list, so changes made by callers alter this operation.
     */
    public List<BaseShape> getEraseShapes() {
        return eraseShapes;
    }


}

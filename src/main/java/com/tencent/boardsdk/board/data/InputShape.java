/*
 * Builds BaseShape instances from a point, from a ShapeMoveAction.ShapeInfo or from a
 * DisplayAction.LineInfo; the draw method of these shapes does nothing.
 */
package com.tencent.boardsdk.board.data;

import android.graphics.Canvas;

import com.tencent.boardsdk.board.data.action.DisplayAction;
import com.tencent.boardsdk.board.data.action.ShapeMoveAction;
import com.tencent.boardsdk.board.shape.BaseShape;

public class InputShape extends BaseShape {
    public InputShape(long seq, float x, float y) {
        super(seq, x, y);
    }

    public InputShape(ShapeMoveAction.ShapeInfo shape) {
        // The shape's coordinates are divided by 10000, so an x of 2500 becomes 0.25. The shape
        // sequence is then set to the same seq.
        super(shape.getSeq(), shape.getX() / 10000f, shape.getY() / 10000f,  0, 0, shape.getUid());
        setShapeSequence(shape.getSeq());
    }

    public InputShape(DisplayAction.LineInfo line) {
        super(line.getSeq(), 0f, 0f, 0, 0, line.getUid());
    }

    @Override
    public void onDrawWithOffset(Canvas canvas, float xOff, float yOff, float scale) {
        // nothing
    }
}

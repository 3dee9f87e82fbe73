/*
 * A single coordinate with a sequence number, used as a vertex inside Path. It draws nothing, and
 * moving it just replaces its coordinates. Equality compares coordinates only, and ordering
 * compares sequence numbers only.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * 点位
 */
public class Point extends BaseShape implements Comparable {

    /**
     *  note: paint 和 paintSize 无效
     * @param offsetX
     * @param offsetY
     * @param scale
     */
    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float scale) {

    }

    public Point(long shapeSequence, float startX, float startY) {
        super(shapeSequence, startX, startY);
    }

    /**
     * @param shapeSequence 图形在画板的id
     * @param startX 起始位置x
     * @param startY 起始位置y
     * @param color 起始画笔颜色
     * @param paintSize 起始画笔大小
     * @param uid 绘制点的uid
     */
    public Point(@NonNull long shapeSequence, float startX, float startY, int color, int paintSize, @NonNull String uid) {
        super(shapeSequence, startX, startY, color, paintSize, uid);
    }

    @Override
    public void onActionMove(float moveX, float moveY, long pointSequence) {
        // The sequence argument is ignored, so a moved point keeps its place in sequence order.
        this.startX = moveX;
        this.startY = moveY;
    }

    @Override
    public String toString() {
        return "Point{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", shapeSequence=" + shapeSequence +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point)) {
            return false;
        }
        Point toEqual = (Point) obj;

        // Two points with the same coordinates but different sequences are equal; Path relies on
        // this to detect a repeated position in a stroke.
        return startX == toEqual.startX && startY == toEqual.startY;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        // A null argument is logged and treated as equal; a non-Point argument fails the cast
        // below with a ClassCastException.
        if (null == object) {
            Log.e(TAG, "compareTo: empty object");
            return 0;
        }
        Point toCompare = (Point) object;

        // Equal sequences compare as 0, and because Collections.sort is stable, such points keep
        // their insertion order.
        if (this.getShapeSequence() > toCompare.getShapeSequence()) {
            return 1;
        } else if (this.getShapeSequence() < toCompare.getShapeSequence()) {
            return -1;
        } else {
            return 0;
        }
    }
}

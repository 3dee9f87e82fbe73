/*
 * Holds a freehand stroke as a list of sequence-numbered points plus two Android paths: one in
 * base coordinates that grows as touch points arrive, and one rebuilt for the current view offset
 * and zoom. onActionMove appends points, restores their order when one arrives late, and grows the
 * outer rectangle. onShapeMove translates every point. onDrawWithOffset draws either the base path
 * or the rebuilt one, and doCompactCheckingWithOffset tests whether an eraser point touches any
 * segment. The isDirty flag links changes to drawing: any change forces the offset path to be
 * rebuilt on the next draw.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 路径
 */
public class Path extends BaseShape {

    /**
     * Screen-space copy of the stroke, rebuilt in onDrawWithOffset only when isDirty is set or the
     * view offset or scale differs from the last values recorded below.
     */
    private android.graphics.Path offsetPath;
    /**
     * Stroke in base coordinates, extended in onActionMove and rebuilt in onShapeMove; it is drawn
     * directly only on the fast path.
     */
    private android.graphics.Path path;
    /**
     * View parameters used for the last offsetPath rebuild; each draw compares against them so it
     * can skip rebuilding when nothing changed.
     */
    private float lastOffsetX = 0.0f, lastOffsetY = 0.0f;
    private float lastScale = 1.0f;
    /**
     * Kept in ascending sequence order; the first entry is the start point added in the
     * constructor.
     */
    List<Point> points = new LinkedList<Point>();//路径点位集合
    /**
     * Scratch copy used only while offsetPath is rebuilt; it is emptied after each rebuild.
     */
    List<Point> tempPoints = new LinkedList<>();
    private PointSequenceComparator comparator;
    /**
     * Starts true, so the first draw that leaves the fast path builds offsetPath.
     */
    private AtomicBoolean isDirty = new AtomicBoolean(true);

    /**
     * Orders points by sequence number through Point.compareTo; onActionMove uses it to restore
     * order after a point arrives out of sequence.
     */
    class PointSequenceComparator implements Comparator<Point> {

        @Override
        public int compare(Point p1, Point p2) {
            return p1.compareTo(p2);
        }
    }


    public Path(@NonNull long shapeSequence, float startX, float xOffset, float startY, float yOffset, int color, int paintSize, @NonNull String uid) {
        super(shapeSequence, startX, xOffset, startY, yOffset, color, paintSize, uid);

        // The start point becomes the first vertex, so a stroke with no moves still holds one
        // point.
        Point point = new Point(shapeSequence, startX, startY);
        points.add(point);

        path = new android.graphics.Path();
        // A moveTo and a lineTo to the same spot give the path a zero-length first segment, so it
        // is not empty before any move.
        path.moveTo(startX, startY);
        path.lineTo(startX, startY);

        offsetPath = new android.graphics.Path();

        // Stroke style with round joins and caps makes the polyline read as one continuous pen
        // line.
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        comparator = new PointSequenceComparator();
    }

    @Override
    public void onDrawWithOffset(Canvas canvas, float offsetX, float offsetY, float paintScale) {
        //默认状态，绘制保存的path路径
        if ((0.0f == offsetX && 0.0f == offsetY) && (0.0f == xOffset && 0.0f == yOffset) && paintScale == lastScale && 1.0f == paintScale && 1.0f == scale) {
            // Fast path, used only when there is no view offset, no shape offset and both the scale
            // and the scale at creation are 1. The stored path is drawn in base coordinates and the
            // stroke width is left unchanged.
            canvas.drawPoint(startX, startY, paint);
            canvas.drawPath(path, paint);
            //是否绘制图形外矩形
            drawOuterRectangle(canvas, 1.0f, 0.0f, 0.0f);
        } else {
            // Zoom relative to the scale the stroke was created at: created at 2 and drawn at 1
            // gives 0.5. Each base x maps to the screen as x*currentScale - currentOffsetX, which
            // equals (x - xOffset)*currentScale + offsetX. With x 300, xOffset 100 and offsetX 10
            // that gives 110.
            float currentScale = paintScale / scale;
            float currentOffsetX = (xOffset * currentScale) - offsetX;
            float currentOffsetY = (yOffset * currentScale) - offsetY;

            //偏移或缩放变化时重建偏移路径
            if (isDirty.get() || (offsetX != lastOffsetX || offsetY != lastOffsetY || paintScale != lastScale)) {
                offsetPath.reset();
                offsetPath.moveTo((startX * currentScale) - currentOffsetX, (startY * currentScale) - currentOffsetY);
                offsetPath.lineTo((startX * currentScale) - currentOffsetX, (startY * currentScale) - currentOffsetY);
                // The points are copied, the copy is walked, and the copy is then cleared so the
                // next rebuild starts from an empty list.
                tempPoints.addAll(points);
                for (Point point : tempPoints) {
                    offsetPath.lineTo((point.startX * currentScale) - currentOffsetX, (point.startY * currentScale) - currentOffsetY);
                }
                tempPoints.clear();
                // Recording the view parameters and clearing the flag lets later draws with the
                // same offset and scale reuse offsetPath as it stands.
                lastOffsetX = offsetX;
                lastOffsetY = offsetY;
                lastScale = paintScale;
                isDirty.set(false);
            }

            // Stroke width follows the relative zoom, so the line keeps its thickness relative to
            // the content.
            paint.setStrokeWidth(paintSize * currentScale);
            // Draws the start point as a dot at its transformed position, as well as the path.
            canvas.drawPoint((startX * currentScale) - currentOffsetX, (startY * currentScale) - currentOffsetY, paint);
            canvas.drawPath(offsetPath, paint);
            //是否绘制图形外矩形
            drawOuterRectangle(canvas, currentScale, currentOffsetX, currentOffsetY);
        }
    }

    @Override
    public void onActionMove(float moveX, float moveY, long pointSequence) {
        // The point is appended before the order check, so the sort below includes it.
        Point point = new Point(pointSequence, moveX, moveY);
        points.add(point);
        //检查是否有丢失的点
        if (0 != lastPointSequence && pointSequence <= lastPointSequence) {
            Log.i(TAG, "onActionMove: missed some point.");
            Collections.sort(points, comparator);

            path.reset();
            path.moveTo(startX, startY);
            // The list holds the start point, so the first lineTo runs from the start to itself.
            for (Point p : points) {
                path.lineTo(p.startX, p.startY);
            }
        } else {
            path.lineTo(moveX, moveY);
        }
        // Taken from the last element after any sort, so after a sort it is the highest stored
        // sequence rather than the value just received.
        lastPointSequence = points.get(points.size() - 1).getShapeSequence();

        // Marks offsetPath stale so the next offset draw rebuilds it with the new point.
        isDirty.set(true);
        //判断最新的点的位置，校准外矩形大小
        float left = moveX < outerRectangle.left ? (moveX - OUTER_RECTANGLE_SPACING) : outerRectangle.left;
        float top = moveY < outerRectangle.top ? (moveY - OUTER_RECTANGLE_SPACING) : outerRectangle.top;
        float right = moveX > outerRectangle.right ? (moveX + OUTER_RECTANGLE_SPACING) : outerRectangle.right;
        float bottom = moveY > outerRectangle.bottom ? (moveY + OUTER_RECTANGLE_SPACING) : outerRectangle.bottom;

        outerRectangle.set(left, top, right, bottom);
    }

    @Override
    public void onShapeMove(float offsetX, float offsetY, float scale) {
        // The drag offset arrives in view units, and dividing by the relative zoom turns it into
        // base units. Created at scale 2 and shown at 1 gives 0.5, so a 10-unit drag moves the
        // shape 20 base units.
        float currentScale = scale / this.scale;

        float moveX = offsetX / currentScale;
        float moveY = offsetY / currentScale;
        //重置path路径
        path.reset();

        //重置startX startY起点位置并重置外矩形位置和大小
        startX += moveX;
        startY += moveY;
        path.moveTo(startX, startY);
        path.lineTo(startX, startY);
        // The outer rectangle collapses to the new start and is regrown from every point below, so
        // it fits the moved stroke.
        outerRectangle.set(startX, startY, startX, startY);

        for (Point point : points) {
            float left, top, right, bottom;
            float newX = (point.getStartX() + moveX);
            float newY = (point.getStartY() + moveY);
            // Point.onActionMove overwrites the coordinates and keeps the sequence, so the order
            // used for late-point sorting still holds.
            point.onActionMove(newX, newY, point.getShapeSequence());

            path.lineTo(point.startX, point.startY);

            left = newX < outerRectangle.left ? (newX - OUTER_RECTANGLE_SPACING) : outerRectangle.left;
            right = newX > outerRectangle.right ? (newX + OUTER_RECTANGLE_SPACING) : outerRectangle.right;
            top = newY < outerRectangle.top ? (newY - OUTER_RECTANGLE_SPACING) : outerRectangle.top;
            bottom = newY > outerRectangle.bottom ? (newY + OUTER_RECTANGLE_SPACING) : outerRectangle.bottom;

            outerRectangle.set(left, top, right, bottom);
            isDirty.set(true);
        }
    }

    /**
     * Lets callers force the next offset draw to rebuild offsetPath.
     */
    public void setDirty(boolean isDirty) {
        this.isDirty.set(isDirty);
    }

    @Override
    public boolean doCompactCheckingWithOffset(float checkedPointX, float offsetX, float checkedPointY, float offsetY, float erasePenWidth, float scale) {
        boolean touched = false;
        // Same view mapping as onDrawWithOffset; the eraser radius is scaled by the same factor,
        // so the check runs in screen units.
        float currentScale = scale / this.scale;

        float currentXOffset = xOffset * currentScale - offsetX;
        float currentYOffset = yOffset * currentScale - offsetY;
        //遍历所有线段，判断点在线段上
        for (int i = 0; i < points.size() - 1; i++) {
            Point startPoint = points.get(i);
            Point endPoint = points.get(i + 1);
            //如果点重合了，则判断点到这个点的距离是否在擦除范围内
            if (startPoint.equals(endPoint)) {

                double dis = Math.pow((startPoint.startX * currentScale) - currentXOffset - checkedPointX, 2) + Math.pow((startPoint.startY * currentScale) - currentYOffset - checkedPointY, 2);
                touched = (dis < Math.pow(erasePenWidth * currentScale, 2));
                break;
            } else if (doCompactingChecking(startPoint.startX * currentScale - currentXOffset, startPoint.startY * currentScale - currentYOffset, endPoint.startX * currentScale - currentXOffset, endPoint.startY * currentScale - currentYOffset, checkedPointX, checkedPointY, erasePenWidth * currentScale)) {
                touched = true;
                break;
            }
        }

        return touched;
    }

    /**
     * Returns the live list, so changes made through it affect later drawing and hit tests.
     */
    public List<Point> getPoints() {
        return points;
    }
}

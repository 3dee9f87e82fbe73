/*
 * Holds one whiteboard operation as a mutable record: an action type and a sequence number fixed
 * at construction, plus whichever fields that action needs (point, pan offset and scale, colour,
 * paint size, shape list, start and end points, normalized size, radii and fill style). Each
 * constructor fills one such group and leaves the rest at their defaults, and setters fill the
 * others later. shouldPaint decides from the action alone whether the record draws. The fill style
 * is kept as an Android Paint.Style but is read and written as FillStyle ints.
 */
package com.tencent.boardsdk.board;

import android.graphics.Paint;

import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.boardsdk.board.shape.BaseShape;
import com.tencent.boardsdk.board.shape.Point;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardMetaData  {
    private final static String TAG = "WhiteboardMetaData";
    /**
     * Defaults matter because each constructor sets only some fields: offsets of 0 and a scale of
     * 1 give an unpanned, unscaled view, isDisplay starts true, and shapes starts as an empty
     * list.
     */
    private ActionType action = ActionType.START;
    private float x = 0;
    private float y = 0;
    private float xOffset = 0;
    private float yOffset = 0;
    private float scale = 1;
    private int paintSize;
    private int rgbColor;
    private String identifier;
    /**
     * Sequence has no setter, so it keeps the value passed to the constructor.
     */
    private long sequence;
    private boolean isDisplay = true;
    private long timestamp = 0;
    private List<BaseShape> shapes = new ArrayList<>();
    /**
     * Start and end points stay null until updateStartEndPoint sets both at once.
     */
    private Point startPoint;
    private Point endPoint;
    private float normalizedWidth;
    private float normalizedHeight;
    private float radius;
    private float cornerRadius = 0;
    /**
     * This field is package-private, so classes in this package can read or set the Paint.Style
     * directly, without going through the int mapping of getStyle and setStyle.
     */
    Paint.Style style = Paint.Style.STROKE;

    public WhiteboardMetaData(ActionType action, long seq) {
        this.action = action;
        this.sequence = seq;
    }

    public WhiteboardMetaData(ActionType action, long seq, float x, float y) {
        this.action = action;
        this.sequence = seq;
        this.x = x;
        this.y = y;
    }

    public WhiteboardMetaData(ActionType action, long seq, float xOffset, float yOffset, float scale) {
        this.action = action;
        this.sequence = seq;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.scale = scale;
    }

    public WhiteboardMetaData(ActionType action, long seq, float x, float y, int rgbColor) {
        this.action = action;
        this.sequence = seq;
        this.x = x;
        this.y = y;
        this.rgbColor = rgbColor;
    }

    /**
     * Stores the caller's list reference itself in place of the default empty list, so later
     * changes to that list show through getShapes.
     */
    public WhiteboardMetaData(ActionType action, long seq, boolean isDisplay, List<BaseShape> shapes) {
        this.action = action;
        this.sequence = seq;
        this.isDisplay = isDisplay;
        this.shapes = shapes;
    }

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getxOffset() {
        return xOffset;
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getyOffset() {
        return yOffset;
    }

    public void setyOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(int rgbColor) {
        this.rgbColor = rgbColor;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public long getSequence() {
        return sequence;
    }


    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public List<BaseShape> getShapes() {
        return shapes;
    }

    public void setShapes(List<BaseShape> shapes) {
        this.shapes = shapes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setNormalizedSize(float normalizedWidth, float normalizedHeight) {
        this.normalizedWidth = normalizedWidth;
        this.normalizedHeight = normalizedHeight;
    }

    public float getNormalizedWidth() {
        return normalizedWidth;
    }

    public float getNormalizedHeight() {
        return normalizedHeight;
    }

    public void updateStartEndPoint(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Only STROKE maps to FillStyle.STROKE. FILL and FILL_AND_STROKE both report FillStyle.FILL,
     * so FILL_AND_STROKE comes back as plain FILL after a round trip through setStyle(int).
     */
    public int getStyle() {
        if (style == Paint.Style.STROKE) {
            return FillStyle.STROKE;
        }
        return FillStyle.FILL;
    }

    /**
     * Any int other than FillStyle.STROKE, including unknown values, selects Paint.Style.FILL.
     */
    public void setStyle(int s) {
        if (s == FillStyle.STROKE) {
            this.style = Paint.Style.STROKE;
        } else {
            this.style = Paint.Style.FILL;
        }
    }

    public void setStyle(Paint.Style s) {
        this.style = s;
    }

    /**
     * Lists only the identity, position, view, paint and timestamp fields; shapes, points, radii,
     * normalized size, style and action are left out.
     */
    @Override
    public String toString() {
        return "WhiteboardMetaData{" +
                "identifier='" + identifier + '\'' +
                ", sequence=" + sequence +
                ", x=" + x +
                ", y=" + y +
                ", xOffset=" + xOffset +
                ", yOffset=" + yOffset +
                ", scale=" + scale +
                ", paintSize=" + paintSize +
                ", rgbColor=" + rgbColor +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Returns the same stored colour value as getRgbColor, with no conversion.
     */
    public int getArgbColor() {
        return rgbColor;
    }

    /**
     * Returns false for REVOKE, UNDO_REVOKE, CLEAR, LINE_ERASER, DRAG, DISPLAY, SHAPE_MOVE and
     * PAGE_CTRL, and true for every other action type, so any ActionType not listed in this switch
     * counts as painting. A null action makes the switch throw NullPointerException.
     */
    public boolean shouldPaint() {
        switch (action) {
            case REVOKE:
            case UNDO_REVOKE:
            case CLEAR:
            case LINE_ERASER:
            case DRAG:
            case DISPLAY:
            case SHAPE_MOVE:
            case PAGE_CTRL:
                return false;
        }
        return true;
    }
}

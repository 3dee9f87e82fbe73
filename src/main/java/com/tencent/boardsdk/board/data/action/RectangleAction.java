/*
 * A rectangle shape action that adds a fill style and a float corner radius to the two-point shape
 * state from NormalShapeAction. Both are read from metadata after the parent has copied the shared
 * fields. They are written back after the parent's generateMetaData, so they sit on the same
 * metadata object.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.shape.ActionType;

public class RectangleAction extends NormalShapeAction {


    /**
     * With this constructor and the full one, fill style and corner radius stay 0 until their
     * setters are called.
     */
    public RectangleAction(long seq) {
        super(ActionType.RECTANGLE, seq);
    }

    private float cornerRadius;

    public RectangleAction(long seq, int color, int thin, int scale, long timestamp, PointAction start, PointAction end) {
        super(ActionType.RECTANGLE, seq, color, thin, scale, timestamp, start, end);
    }

    public RectangleAction(WhiteboardMetaData metaData) {
        super(metaData);
        fillStyle = metaData.getStyle();
        cornerRadius = metaData.getCornerRadius();
    }

    private int fillStyle;

    public int getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setStyle(fillStyle);
        data.setCornerRadius(cornerRadius);
        return data;
    }
}

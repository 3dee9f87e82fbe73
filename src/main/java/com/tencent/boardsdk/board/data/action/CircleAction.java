/*
 * A circle shape action. Points, color, width and scale come from NormalShapeAction, and this
 * class adds only a fill style. The fill style is read from the metadata's style field and written
 * back into it after the parent has filled in the rest.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.shape.ActionType;

public class CircleAction extends NormalShapeAction {


    public CircleAction(long seq) {
        super(ActionType.CIRCLE, seq);
    }

    public CircleAction(long seq, int color, int thin, int scale, long timestamp, PointAction start, PointAction end) {
        super(ActionType.CIRCLE, seq, color, thin, scale, timestamp, start, end);
    }

    public CircleAction(WhiteboardMetaData metaData) {
        super(metaData);
        fillStyle = metaData.getStyle();
    }

    private int fillStyle;

    public int getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        // Set after super so the fill style lands on the metadata object the parent has already
        // populated.
        data.setStyle(fillStyle);
        return data;
    }
}

/*
 * A straight line shape action. All point, color, width, scale and visibility handling is
 * inherited from NormalShapeAction, and the generateMetaData override adds nothing, so its output
 * is exactly the parent's.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.shape.ActionType;

public class LineAction extends NormalShapeAction {


    public LineAction(long seq) {
        super(ActionType.LINE, seq);
    }

    public LineAction(long seq, int color, int thin, int scale, long timestamp, PointAction start, PointAction end) {
        super(ActionType.LINE, seq, color, thin, scale, timestamp, start, end);
    }

    public LineAction(WhiteboardMetaData metaData) {
        super(metaData);
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        return super.generateMetaData();
    }
}

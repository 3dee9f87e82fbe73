/*
 * A single point with integer x and y, whose type is chosen by the caller. It is the base of
 * StartPointAction and is also used as the endpoints of two-point shapes. generateMetaData divides
 * each coordinate by 10000, so an x of 2500 goes out as 0.25.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.shape.ActionType;

public class PointAction extends Action {

    private int x;
    private int y;

    public PointAction(ActionType action, long seq, int x, int y) {
        super(action, seq);
        this.x = x;
        this.y = y;
    }

    public PointAction(WhiteboardMetaData metaData) {
        super(metaData.getAction(), metaData.getSequence());
        // Coordinates are cast straight to int here; only generateMetaData applies the 10000
        // factor.
        this.x = (int) metaData.getX();
        this.y = (int) metaData.getY();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setX((float)(getX() / 10000.0));
        data.setY((float)(getY() / 10000.0));
        return data;
    }

    @Override
    public String toString() {
        return "PointAction{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}

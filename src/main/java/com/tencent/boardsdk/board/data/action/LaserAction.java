/*
 * Represents a laser pointer position with a radius r and a timestamp. Coordinates are held as
 * integers in units of 1/10000: a metadata x of 0.25 becomes 2500 and is divided back to 0.25 when
 * metadata is generated. The radius r maps straight to the paint size.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.shape.ActionType;

public class LaserAction extends Action {

    private int x;
    private int y;
    private int r;
    private long timestamp;

    /**
     * This constructor leaves the timestamp at 0, so the generated metadata carries 0 for it.
     */
    public LaserAction(long seq, int x, int y, int r) {
        super(ActionType.LASER_PEN, seq);
        this.x = x;
        this.y = y;
        this.r = r;
    }

    public LaserAction(WhiteboardMetaData metaData) {
        super(metaData.getAction(), metaData.getSequence());
        // Truncation keeps four decimal places, so 0.12345 becomes 1234.
        this.x = (int) (metaData.getX() * 10000);
        this.y = (int) (metaData.getY() * 10000);
        this.r = metaData.getPaintSize();
        this.timestamp = metaData.getTimestamp();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getR() {
        return r;
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public String toString() {
        return "LaserAction{" +
                "x=" + x +
                ", y=" + y +
                ", r=" + r +
                '}';
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setX((float)(getX() / 10000.0));
        data.setY((float)(getY() / 10000.0));
        data.setPaintSize(getR());
        data.setTimestamp(getTimestamp());
        return data;
    }
}

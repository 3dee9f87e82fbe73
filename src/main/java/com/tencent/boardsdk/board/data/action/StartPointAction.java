/*
 * The first point of a stroke, typed START. It adds a percent scale, color, thickness, timestamp
 * and a visibility flag to PointAction's coordinates. generateMetaData lets PointAction write the
 * 10000-scaled x and y and then adds these fields, so a scale of 120 goes out as 1.2.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.shape.ActionType;

public class StartPointAction extends PointAction {

    /**
     * Starts true, and neither constructor reads the display flag from metadata. An action built
     * from metadata is therefore visible until setVisiable(false) is called.
     */
    private boolean visiable = true;
    private int scale;
    private int color;
    private int thin;
    private long timestamp;


    public StartPointAction(long seq, int x, int y, int scale, int color, int thin, long timestamp) {
        super(ActionType.START, seq, x, y);
        this.scale = scale;
        this.color = color;
        this.thin = thin;
        this.timestamp = timestamp;
    }

    public StartPointAction(WhiteboardMetaData metaData) {
        // PointAction's metadata constructor supplies the type, sequence and truncated
        // coordinates.
        super(metaData);
        this.scale = (int) (metaData.getScale() * 100);
        this.color = metaData.getArgbColor();
        this.thin = metaData.getPaintSize();
        this.timestamp = metaData.getTimestamp();
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public int getScale() {
        return scale;
    }

    public int getColor() {
        return color;
    }

    public int getThin() {
        return thin;
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setRgbColor(getColor());
        data.setScale((float)(getScale() / 100.0));
        data.setPaintSize(getThin());
        data.setTimestamp(getTimestamp());
        data.setDisplay(visiable);
        return data;
    }

    @Override
    public String toString() {
        return "StartPointAction{" +
                "scale=" + scale +
                ", color=" + color +
                ", thin=" + thin +
                ", timestamp=" + timestamp +
                '}';
    }
}

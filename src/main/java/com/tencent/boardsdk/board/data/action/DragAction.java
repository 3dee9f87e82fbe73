/*
 * Carries a board pan and zoom as an integer scale, x and y offsets, and a timestamp. The scale is
 * stored as a percentage: a metadata scale of 1.5 becomes 150 and goes back out as 1.5f. Offsets
 * are truncated to int on the way in.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.shape.ActionType;

public class DragAction extends Action {


    private int scale;
    private int offset_x;
    private int offset_y;
    private long timestamp;

    public DragAction(long seq, int scale, int offset_x, int offset_y, long timestamp) {
        super(ActionType.DRAG, seq);
        this.scale = scale;
        this.offset_x = offset_x;
        this.offset_y = offset_y;
        this.timestamp = timestamp;
    }

    public DragAction(WhiteboardMetaData metaData) {
        // The action type comes from the metadata rather than being fixed to DRAG, so any type the
        // metadata carries is kept.
        super(metaData.getAction(), metaData.getSequence());
        // The cast truncates, so a scale of 1.234 becomes 123 and comes back out as 1.23.
        scale = (int) (metaData.getScale() * 100);
        offset_x = (int) metaData.getxOffset();
        offset_y = (int) metaData.getyOffset();
        this.timestamp = metaData.getTimestamp();
    }

    public int getScale() {
        return scale;
    }

    public int getOffset_x() {
        return offset_x;
    }

    public int getOffset_y() {
        return offset_y;
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setTimestamp(getTimestamp());
        data.setxOffset(offset_x);
        data.setyOffset(offset_y);
        // Float division keeps the fraction; integer division would turn 150 into 1.
        data.setScale(scale / 100f);
        return data;
    }
}

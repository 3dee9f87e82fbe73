/*
 * Records a show-or-hide action over a set of lines, with a timestamp; each line is named by its
 * owner uid and shape sequence. Built from metadata, it turns every shape into a LineInfo.
 * generateMetaData goes the other way, wrapping each LineInfo in an InputShape so the metadata
 * carries the same uid and sequence pairs. Lines can also be appended one at a time with addLine
 * before the metadata is generated.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.InputShape;
import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.boardsdk.board.shape.BaseShape;

import java.util.ArrayList;
import java.util.LinkedList;

public class DisplayAction extends Action {

    private boolean display = true;
    private long timestamp;
    /**
     * Insertion order is kept, and it is the order the shapes appear in generated metadata;
     * duplicates are not filtered out.
     */
    private LinkedList<LineInfo> lines = new LinkedList<>();

    /**
     * Names one line by owner uid and shape sequence only; it holds no geometry.
     */
    public static class LineInfo {
        private String uid;
        private long seq;

        public LineInfo(String uid, long seq) {
            this.uid = uid;
            this.seq = seq;
        }

        public String getUid() {
            return uid;
        }

        public long getSeq() {
            return seq;
        }

        @Override
        public String toString() {
            return "LineInfo{" +
                    "uid='" + uid + '\'' +
                    ", seq=" + seq +
                    '}';
        }
    }

    public DisplayAction(long seq, boolean display, long timestamp) {
        super(ActionType.DISPLAY, seq);
        this.display = display;
        this.timestamp = timestamp;
    }

    public DisplayAction(WhiteboardMetaData metaData) {
        super(ActionType.DISPLAY, metaData.getSequence());
        display = metaData.isDisplay();
        timestamp = metaData.getTimestamp();
        // Only the owner and sequence of each shape are kept here; its coordinates are dropped.
        for (BaseShape shape : metaData.getShapes()) {
            lines.add(new LineInfo(shape.getOwner(), shape.getShapeSequence()));
        }
    }

    public void addLine(LineInfo lineInfo) {
        lines.add(lineInfo);
    }

    public boolean isDisplay() {
        return display;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LinkedList<LineInfo> getLines() {
        return lines;
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setTimestamp(getTimestamp());
        data.setDisplay(isDisplay());
        ArrayList<BaseShape> shapes = new ArrayList<>();
        for (LineInfo line : getLines()) {
            shapes.add(new InputShape(line));
        }
        data.setShapes(shapes);
        return data;
    }

    @Override
    public String toString() {
        return "DisplayAction{" +
                "display=" + display +
                ", timestamp=" + timestamp +
                ", lines=" + lines +
                '}';
    }
}

/*
 * Records moving one or more shapes, each named by owner uid and sequence with a new x and y, plus
 * a timestamp. Built from metadata, each shape's start point is multiplied by 10000 and divided by
 * the normalized width or height, and the raw shapes are kept alongside in baseShapes.
 * generateMetaData sends only the ShapeInfo list, wrapped as InputShapes, with the timestamp; the
 * normalized size and baseShapes are not written back.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.InputShape;
import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.boardsdk.board.shape.BaseShape;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShapeMoveAction extends Action {

    private long timestamp;
    private float normalizedWidth;
    private float normalizedHeight;
    /**
     * Filled from metadata or through addShapeInfo. Insertion order is the order the shapes appear
     * in generated metadata.
     */
    private LinkedList<ShapeInfo> shapeInfos = new LinkedList<>();
    /**
     * Only the metadata constructor fills this list; with the other constructor it stays empty.
     */
    private LinkedList<BaseShape> baseShapes = new LinkedList<>();


    public static class ShapeInfo {
        private String uid;
        private long seq;
        private float x;
        private float y;

        public ShapeInfo(String uid, long seq, float x, float y) {
            this.uid = uid;
            this.seq = seq;
            this.x = x;
            this.y = y;
        }

        public String getUid() {
            return uid;
        }

        public long getSeq() {
            return seq;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return "ShapeInfo{" +
                    "uid='" + uid + '\'' +
                    ", seq=" + seq +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * The normalized width and height stay 0 with this constructor.
     */
    public ShapeMoveAction(long seq, long timestamp) {
        super(ActionType.SHAPE_MOVE, seq);
        this.timestamp = timestamp;
    }

    public ShapeMoveAction(WhiteboardMetaData metaData) {
        super(ActionType.SHAPE_MOVE, metaData.getSequence());
        this.timestamp = metaData.getTimestamp();
        normalizedWidth = metaData.getNormalizedWidth();
        normalizedHeight = metaData.getNormalizedHeight();
        for (BaseShape baseShape : metaData.getShapes()) {
            // Example: a startX of 200 with a normalizedWidth of 800 gives 200 * 10000 / 800 =
            // 2500. A zero normalized size gives Infinity, or NaN for a zero coordinate, because
            // this is float division.
            ShapeInfo shapeInfo = new ShapeInfo(baseShape.getOwner(), baseShape.getShapeSequence(), baseShape.getStartX() * 10000 / normalizedWidth,
                    baseShape.getStartY() * 10000 / normalizedHeight);
            shapeInfos.add(shapeInfo);
        }
        baseShapes.addAll(metaData.getShapes());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void addShapeInfo(ShapeInfo shapeInfo) {
        shapeInfos.add(shapeInfo);
    }

    public LinkedList<ShapeInfo> getShapeInfos() {
        return shapeInfos;
    }

    public LinkedList<BaseShape> getBaseShapes() {
        return baseShapes;
    }

    public float getNormalizedWidth() {
        return normalizedWidth;
    }

    public float getNormalizedHeight() {
        return normalizedHeight;
    }

    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        data.setTimestamp(timestamp);
        List<BaseShape> shapes = new ArrayList<>();
        for (ShapeInfo shapeInfo : shapeInfos) {
            // Each InputShape is built from the ShapeInfo alone, so it receives the scaled
            // coordinates rather than the original shape.
            shapes.add(new InputShape(shapeInfo));
        }
        data.setShapes(shapes);
        return data;
    }
}

/*
 * Base for two-point shape actions such as lines, circles and rectangles. It keeps color, stroke
 * thickness, a percent scale, a timestamp, a visibility flag, and start and end points. Reading
 * from metadata turns the metadata's points into PointAction objects. generateMetaData turns them
 * back into Points and writes every field into the metadata the base Action produced, so
 * subclasses call super first and then add their own fields.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.boardsdk.board.shape.Point;

public class NormalShapeAction extends Action {

    /**
     * Defaults to false, and generateMetaData sends it as the display flag, so shapes go out
     * hidden unless set visible or built from metadata that shows them.
     */
    private boolean visiable;
    private int scale;
    private int color;
    private int thin;
    private long timestamp;

    /**
     * Both points must be set before generateMetaData, which passes each one to convertToPoint.
     * The type-only constructor leaves them null until setPoints is called.
     */
    private PointAction startPoint;
    private PointAction endPoint;

    public NormalShapeAction(ActionType type, long seq) {
        super(type, seq);
    }

    public NormalShapeAction(ActionType type, long seq, int color, int thin, int scale, long timestamp, PointAction start, PointAction end) {
        super(type, seq);
        this.color = color;
        this.thin = thin;
        this.scale = scale;
        this.timestamp = timestamp;
        this.startPoint = start;
        this.endPoint = end;
    }

    public NormalShapeAction(WhiteboardMetaData metaData) {
        super(metaData.getAction(), metaData.getSequence());
        // Scale is kept as a percentage: 0.75 becomes 75, and generateMetaData turns it back into
        // 0.75.
        this.scale = (int) (metaData.getScale() * 100);
        this.color = metaData.getArgbColor();
        this.thin = metaData.getPaintSize();
        this.timestamp = metaData.getTimestamp();
        this.visiable = metaData.isDisplay();
        // Each point comes back typed START, the end point included.
        this.startPoint = convertToAction(metaData.getStartPoint());
        this.endPoint = convertToAction(metaData.getEndPoint());
        // The identifier is copied from metadata here; the other two constructors do not set it.
        setIdentifier(metaData.getIdentifier());
    }

    /**
     * Builds a START PointAction from a Point, taking the point's owner as identifier and its
     * shape sequence as sequence. The start x and y are cast to int as given.
     */
    private PointAction convertToAction(Point point) {
        String identifier = point.getOwner();
        long shapeSequence = point.getShapeSequence();
        int x = (int) point.getStartX();
        int y = (int) point.getStartY();
        PointAction startPoint = new PointAction(ActionType.START, shapeSequence, x, y);
        startPoint.setIdentifier(identifier);
        return startPoint;
    }

    /**
     * Divides each coordinate by 10000, so an x of 5000 becomes 0.5f. The action's identifier is
     * not carried into the Point.
     */
    private Point convertToPoint(PointAction pointAction) {
        return new Point(pointAction.getSeq(), (float) (pointAction.getX() / 10000.0), (float) (pointAction.getY() / 10000.0));
    }

    /**
     * These overrides only delegate to Action and change no behavior.
     */
    @Override
    public long getSeq() {
        return super.getSeq();
    }

    @Override
    protected void setSeq(long seq) {
        super.setSeq(seq);
    }

    @Override
    public ActionType getType() {
        return super.getType();
    }

    @Override
    public void setType(ActionType type) {
        super.setType(type);
    }

    @Override
    public String getIdentifier() {
        return super.getIdentifier();
    }

    @Override
    public void setIdentifier(String identifier) {
        super.setIdentifier(identifier);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getThin() {
        return thin;
    }

    public void setThin(int thin) {
        this.thin = thin;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public PointAction getStartPoint() {
        return startPoint;
    }

    public PointAction getEndPoint() {
        return endPoint;
    }

    public void setPoints(PointAction start, PointAction end) {
        this.startPoint = start;
        this.endPoint = end;
    }


    @Override
    public WhiteboardMetaData generateMetaData() {
        WhiteboardMetaData data = super.generateMetaData();
        // The color int is written unchanged through setRgbColor, while the metadata constructor
        // reads it through getArgbColor.
        data.setRgbColor(color);
        data.setScale((float)(getScale() / 100.0));
        data.setPaintSize(thin);
        data.setTimestamp(getTimestamp());
        data.updateStartEndPoint(convertToPoint(startPoint), convertToPoint(endPoint));
        data.setDisplay(visiable);
        return data;
    }

}

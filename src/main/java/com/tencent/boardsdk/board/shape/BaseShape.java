/*
 * Abstract base for whiteboard shapes. It stores start and stop points together with the x/y
 * offset and scale at which they were captured, and holds the paint, the selection flags and a
 * bounding box padded by OUTER_RECTANGLE_SPACING. onActionMove and onShapeMove update the points
 * and rebuild that box. shouldBeSelected, getOuterRectangle and drawOuterRectangle map the box
 * into the current view by multiplying by baseRatio/scale and subtracting an origin shift.
 * Subclasses draw through onDrawWithOffset and may override doCompactCheckingWithOffset, using
 * doCompactingChecking as a segment-circle test.
 */
package com.tencent.boardsdk.board.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.boardsdk.board.FillStyle;

/**
 * 画布对象基类
 */
public abstract class BaseShape implements Cloneable{
    /**
     * Padding added on each side of the points' box. After a move, the stored box already holds
     * this padding in shape units, and the view-space methods add it again after scaling, so at
     * ratio 1 the frame sits 24 beyond the points.
     */
    public final static float OUTER_RECTANGLE_SPACING = 12;
    protected final String TAG = this.getClass().getSimpleName();
    // 状态量
    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    Paint.Style style;// 画笔style
    /**
     * These record the view state at capture time. Drawing and hit tests convert with newScale =
     * baseRatio/scale, then shift by offset*newScale minus the current view offset.
     */
    protected float xOffset = 0;// 相对画布中（0，0）的偏移
    protected float yOffset = 0;
    protected float scale = 1;// 缩放比例

    // shape属性
    protected int paintColor = 0xFF000000;
    protected int paintSize;
    protected Paint paint;
    private boolean drawable = true;//初始未选中，可画画
    /**
     * Set by callers to record whether the start and end events for this shape have arrived;
     * nothing in this class reads them.
     */
    private boolean startReceived = false;
    private boolean endReceived =false;
    private boolean selected = false;//选中
    private boolean drawOutlineRect = false;//画对象选择框
    protected RectF outerRectangle;//外框
    protected RectF drawingRect;
    private boolean dottedEffect = false;
    protected DashPathEffect dashPathEffect;
    protected DashPathEffect selectDashPathEffect;
    protected Paint selectionPaint;

    // 这个shape经过的坐标序列号
    protected long lastPointSequence;


    private long timeStamp;

    protected long shapeSequence;// 发起seq
    private String owner;// 创建者

    /**
     * Sets only the sequence and start point. It leaves paint, outerRectangle and drawingRect
     * null, so any method that uses those objects needs one of the other constructors.
     */
    public BaseShape(long shapeSequence, float startX, float startY) {
        this.shapeSequence = shapeSequence;
        this.startX = startX;
        this.startY = startY;
    }

    public BaseShape(long seq, float startX, float xOffset,
                     float startY, float yOffset, int paintColor, int paintSize, String owner) {
        this.shapeSequence = seq;
        this.startX = startX;
        this.xOffset = xOffset;
        this.startY = startY;
        this.yOffset = yOffset;
        // Stop begins at the start point, so a new shape is empty (isEmpty returns true) until a
        // move changes it.
        this.stopX = this.startX;
        this.stopY = this.startY;
        this.paintColor = paintColor;
        this.paintSize = paintSize;
        this.owner = owner;

        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.paintColor);
        paint.setStrokeWidth(this.paintSize);
        // Dash pattern of 10 on and 4 off. The shape's paint uses it only after
        // enableDottedEffect(true), while the selection frame always uses its own copy.
        dashPathEffect = new DashPathEffect(new float[]{10, 4, 10, 4}, 0);
        selectDashPathEffect = new DashPathEffect(new float[]{10,4,10,4},0);
        // Selection frame paint: a red dashed stroke 3 wide, used only by drawOuterRectangle.
        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(0xFFFF0000);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3f);
        selectionPaint.setPathEffect(selectDashPathEffect);

        // 外框
        outerRectangle = new RectF(startX,startY,stopX,stopY);
        drawingRect = new RectF(startX,startY,stopX,stopY);
    }

    public BaseShape(long seq, float startX,float startY,
                     int paintColor, int paintSize, String owner) {
        // Delegates with both offsets set to 0, so the absolute and stored coordinates are the
        // same.
        this(seq, startX, 0, startY, 0, paintColor, paintSize, owner);
    }



    /**
     * 绘制操作
     * @param canvas 画布
     * @param offsetX x偏移值
     * @param offsetY y偏移值
     * @param baseRatio 同比例缩放值(画布比鼠标坐标系)
     */
    public abstract void onDrawWithOffset(Canvas canvas,float offsetX,float offsetY,float baseRatio);

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getStopX() {
        return stopX;
    }

    public float getStopY() {
        return stopY;
    }

    /**
     * Subtracts the capture offset from the stored value; for example, startX 150 with xOffset 50
     * gives 100.
     */
    public float getAbsStartX() {
        return this.startX - xOffset;
    }

    public float getAbsStartY() {
        return this.startY - yOffset;
    }

    public float getAbsStopX() {
        return this.stopX - xOffset;
    }

    public float getAbsStopY() {
        return this.stopY - yOffset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public int getFillStyle(){
        // Any style other than FILL, including null before setStyle is called, reports STROKE.
        return style == Paint.Style.FILL ? FillStyle.FILL : FillStyle.STROKE;
    }

    /**
     * 起点与终点重合时为空
     */
    public boolean isEmpty(){
        // Uses exact float comparisons, so any nonzero drag makes the shape non-empty.
        float height = stopY - startY;
        float width = stopX - startX;
        return height==0&&width==0;
    }

    /**
     * Returns true when the segment from (x1,y1) to (x2,y2) touches the circle. The bracket
     * multiplied by 4A is C = |P1-centre|^2 - r^2, so sq is the discriminant. Example: segment
     * (0,0)-(10,0), centre (5,3), r 4 gives A 100, B -100, C 18, sq 2800, u1 about 0.76 and u2
     * about 0.24, which is a hit.
     */
    protected boolean doCompactingChecking(float x1, float y1, float x2, float y2,float centerX,float centerY,float radius){

        // 线段参数方程：P = P1 + u(P2-P1)，代入圆方程 (x-centerX)^2+(y-centerY)^2=r^2
        // 得一元二次方程 Au^2 + Bu + C = 0
        // delta = B^2 - 4AC
        // u1 = (-B + sqrt(delta))/2A
        // u2 = (-B - sqrt(delta))/2A
        // 两个舍根条件 1） u均小于0，2） u均大于1
        double A = Math.pow((x1-x2), 2) + Math.pow((y1-y2), 2);
        double B = ((x2-x1)*(x1-centerX)+(y2-y1)*(y1-centerY))*2;
        double sq = Math.pow(B, 2) - 4*A
                *(Math.pow(centerX, 2)+Math.pow(centerY, 2) + Math.pow(x1, 2) + Math.pow(y1,2) - 2*(x1*centerX+y1*centerY) - Math.pow(radius, 2));
        double u1 = (-B + Math.sqrt(sq))/(2*A);
        double u2 = (-B - Math.sqrt(sq))/(2*A);
        // The roots are computed before this check, and a negative sq makes them NaN. Every
        // comparison with NaN is false, so the range test below would not reject them; this branch
        // must come first.
        if (sq < 0) {
            Log.i(TAG, "doCompactChecking: no compact: delta > 0");
            return false;
        }else if( (u1 < 0 && u2 < 0) || (u1 > 1 && u2 > 1)){
            Log.i(TAG, "doCompactChecking: no compact: (u1 < 0 && u2 < 0) || (u1 > 1 && u2 > 1)");
            return false;
        }
        Log.e(TAG, "doCompactChecking: found compact.");
        return true;
    }

    /**
     * An out-of-order sequence is only logged. The point is still applied, and lastPointSequence
     * moves back to it.
     */
    public void onActionMove(float x, float y, long sequence){
        if (sequence < lastPointSequence){
            Log.i(TAG, "onActionMove: wrong seq");
        }
        stopX = x;
        stopY = y;
        lastPointSequence = sequence;
        // Sorts the corners into min and max so the box is valid whichever way the drag went, then
        // pads it. Example: start (100,50) and stop (40,80) give the box (28,38)-(112,92).
        float start_x = startX <= stopX ? startX : stopX;
        float starty = startY <= stopY ? startY : stopY;
        float stop_x = startX < stopX ? stopX : startX;
        float stopy = startY<= stopY ? stopY : startY;

        outerRectangle.set(start_x-OUTER_RECTANGLE_SPACING,starty-OUTER_RECTANGLE_SPACING,stop_x+OUTER_RECTANGLE_SPACING,stopy+OUTER_RECTANGLE_SPACING);
    }

    /**
     * Converts a view-space drag into shape units by dividing by zoom/scale; for example, x 30 at
     * zoom 2 and scale 1 moves both points by 15. The padded box is then rebuilt.
     */
    public void onShapeMove(float x, float y,float zoom){
        float moveScaleXoffset = x / (zoom/getScale());
        float moveScaleYoffset = y / (zoom/getScale());

        startX = startX + moveScaleXoffset;
        stopX = stopX + moveScaleXoffset;
        startY = startY + moveScaleYoffset;
        stopY = stopY + moveScaleYoffset;
        float start_x = startX <= stopX ? startX : stopX;
        float starty = startY <= stopY ? startY : stopY;
        float stop_x = startX < stopX ? stopX : startX;
        float stopy = startY<= stopY ? stopY : startY;
        outerRectangle.set(start_x-OUTER_RECTANGLE_SPACING,starty-OUTER_RECTANGLE_SPACING,stop_x+OUTER_RECTANGLE_SPACING,stopy+OUTER_RECTANGLE_SPACING);
    }

    /**
     * Maps the stored padded box into view space, then tests the touch point with inclusive edges;
     * the result is also kept in selected. Example: left 100, scale 1, baseRatio 2, own xOffset 10
     * and view xOffset 5 give xZeroOrigin 15, so the mapped left edge is 185.
     */
    public boolean shouldBeSelected(float touchX,float touchY,float xOffset,float yOffset,float baseRatio){
        float xZeroOrigin = this.xOffset * (baseRatio / this.scale) - xOffset;
        float yZeroOrigin = this.yOffset * (baseRatio / this.scale) - yOffset;
        float left = outerRectangle.left * (baseRatio / this.scale);
        float right = outerRectangle.right * (baseRatio / this.scale);
        float top = outerRectangle.top * (baseRatio / this.scale);
        float bottom = outerRectangle.bottom * (baseRatio / this.scale);
        left -= xZeroOrigin;
        right -= xZeroOrigin;
        top -= yZeroOrigin;
        bottom -= yZeroOrigin;

        selected = touchX>=left&&touchX<=right&&touchY>=top&&touchY<=bottom;
        return selected;
    }

    /**
     * Uses the same mapping as the point version, but selects only when the mapped box lies wholly
     * inside rectF. A partial overlap leaves the shape unselected.
     */
    public boolean shouldBeSelected(RectF rectF,float xOffset,float yOffset,float baseRatio){
        float xZeroOrigin = this.xOffset * (baseRatio / this.scale) - xOffset;
        float yZeroOrigin = this.yOffset * (baseRatio / this.scale) - yOffset;
        float left = outerRectangle.left * (baseRatio / this.scale);
        float right = outerRectangle.right * (baseRatio / this.scale);
        float top = outerRectangle.top * (baseRatio / this.scale);
        float bottom = outerRectangle.bottom * (baseRatio / this.scale);
        left -= xZeroOrigin;
        right -= xZeroOrigin;
        top -= yZeroOrigin;
        bottom -= yZeroOrigin;

        selected = left >= rectF.left&&right <= rectF.right&&top >= rectF.top&&bottom <= rectF.bottom;
        return selected;
    }

    public void setDrawOutlineRect(boolean drawOutlineRect){
        this.drawOutlineRect = drawOutlineRect;
    }

    /**
     * Returns a new view-space rectangle with one more padding step; the stored box is left
     * unchanged.
     */
    public RectF getOuterRectangle(float xOffset, float yOffset, float baseRatio){
        float xZeroOrigin = this.xOffset * (baseRatio / this.scale) - xOffset;
        float yZeroOrigin = this.yOffset * (baseRatio / this.scale) - yOffset;
        float left = outerRectangle.left * (baseRatio / this.scale);
        float right = outerRectangle.right * (baseRatio / this.scale);
        float top = outerRectangle.top * (baseRatio / this.scale);
        float bottom = outerRectangle.bottom * (baseRatio / this.scale);
        left -= xZeroOrigin;
        right -= xZeroOrigin;
        top -= yZeroOrigin;
        bottom -= yZeroOrigin;
        return new RectF(left-OUTER_RECTANGLE_SPACING,top - OUTER_RECTANGLE_SPACING,right+OUTER_RECTANGLE_SPACING,bottom+OUTER_RECTANGLE_SPACING);
    }

    /**
     * Draws nothing unless setDrawOutlineRect(true) was called. Callers pass the scale and origin
     * shift they already computed, and the result is written into the reused drawingRect.
     */
    public void drawOuterRectangle(Canvas canvas,float ratio,float xRedraw,float yRedraw){
        if (!drawOutlineRect){
            return;
        }
        float left = this.outerRectangle.left * ratio;
        float right = this.outerRectangle.right * ratio;
        float top = this.outerRectangle.top * ratio;
        float bottom = this.outerRectangle.bottom * ratio;
        left -= xRedraw;
        right -= xRedraw;
        top -= yRedraw;
        bottom -= yRedraw;
        drawingRect.set(left-OUTER_RECTANGLE_SPACING,top - OUTER_RECTANGLE_SPACING,right+OUTER_RECTANGLE_SPACING,bottom+OUTER_RECTANGLE_SPACING);
        canvas.drawRect(drawingRect,selectionPaint);
    }

    public void setStyle(Paint.Style style){
        this.style = style;
        paint.setStyle(this.style);
    }

    /**
     * Any code other than FillStyle.STROKE selects FILL.
     */
    public void setStyle(int style){
        if (style == FillStyle.STROKE){
            this.style = Paint.Style.STROKE;
        }else {
            this.style = Paint.Style.FILL;
        }
        paint.setStyle(this.style);
    }

    public void enableDottedEffect(boolean enable){
        dottedEffect = enable;
        if (enable){
            paint.setPathEffect(dashPathEffect);
        }else {
            paint.setPathEffect(null);
        }
    }

    public boolean isDottedEffect(){
        return dottedEffect;
    }

    /**
     * The default reports no hit; Line and Circle override it with geometric tests.
     */
    public boolean doCompactCheckingWithOffset(float touchX,float xRedraw,float touchY, float yRedraw, float compactRadius, float ratio ) {
        // to be override
        return false;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    /**
     * Subclasses read this on each draw and set the stroke width to paintSize times newScale.
     */
    public void setPaintSize(int paintSize){
        this.paintSize = paintSize;
    }

    public int getPaintSize() {
        return paintSize;
    }


    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void setShapeSequence(long shapeSequence){
        this.shapeSequence = shapeSequence;
    }

    public long getShapeSequence() {
        return shapeSequence;
    }

    public long getLastPointSequence() {
        return lastPointSequence;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }


    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isStartReceived() {
        return startReceived;
    }

    public void setStartReceived(boolean startReceived) {
        this.startReceived = startReceived;
    }

    public boolean isEndReceived() {
        return endReceived;
    }

    public void setEndReceived(boolean endReceived) {
        this.endReceived = endReceived;
    }

    @Override
    public String toString() {
        return "BaseShape{" +
                "shapeSequence=" + shapeSequence +
                ", drawable=" + drawable +
                ", owner='" + owner + '\'' +
                '}';
    }

    /**
     * The argument must be a BaseShape and owner must be non-null, because it is cast and
     * owner.equals is called directly. Two shapes match when both sequence and owner agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        BaseShape shape = (BaseShape) o;

        if (shapeSequence != shape.shapeSequence) return false;
        return owner.equals(shape.owner);
    }

    @Override
    public int hashCode() {
        // Combines sequence and owner in the same way equals compares them, so equal shapes hash
        // alike.
        int result = (int) (shapeSequence ^ (shapeSequence >>> 32));
        result = 31 * result + owner.hashCode();
        return result;
    }

    @Override
    public BaseShape clone() throws CloneNotSupportedException {
        return (BaseShape) super.clone();
    }
}

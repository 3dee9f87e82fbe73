/*
 * Drives one collaborative whiteboard drawn on an Android SurfaceHolder. Local touches become
 * shapes wrapped in operations and are sent as metadata through WhiteboardSenderManager, with
 * coordinates scaled to 0–10000 of the surface size. Metadata from peers arrives through
 * onReceived and is rebuilt into shapes that are merged into the same lists. The shared state is
 * operations (committed, kept sorted), remoteDrawingOperation (peer strokes still open),
 * currentOperation (the local gesture), the redo stack, and the viewport fields left, top and
 * scale. A single-thread timer repaints every 50 ms under SYNC_FLAG; init must run before any
 * input, and surfaceCreate starts the timer and enables drawing.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.tencent.TIMMessage;
import com.tencent.boardsdk.R;
import com.tencent.boardsdk.board.operation.BaseOperation;
import com.tencent.boardsdk.board.operation.DrawOperation;
import com.tencent.boardsdk.board.operation.EraserOperation;
import com.tencent.boardsdk.board.operation.MoveOperation;
import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.boardsdk.board.shape.BaseShape;
import com.tencent.boardsdk.board.shape.Circle;
import com.tencent.boardsdk.board.shape.CustomPath;
import com.tencent.boardsdk.board.shape.LaserPoint;
import com.tencent.boardsdk.board.shape.Line;
import com.tencent.boardsdk.board.shape.Path;
import com.tencent.boardsdk.board.shape.Point;
import com.tencent.boardsdk.board.shape.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Takes peer data through onReceived and local input through two separate entry points:
 * onTouchEvent for drawing, erasing and selecting, and onBitmapDragOrScale for panning and pinch
 * zoom.
 */
public class WhiteboardBusinessHanlder implements WhiteboardDataReceiveListener {

    private static final String TAG = "WhiteboardBusinessHanlder";

    // 用户身份标识符，用于区分同一白板中不同用户上报的数据
    private String identifier = "test";

    // 白板id，用于区分同一应用中不同白板的数据
    private String whiteboardId;

    /**
     * Stays null until init runs, so multi-finger events passed to onBitmapDragOrScale before init
     * would dereference null.
     */
    ScaleGestureDetector scaleGestureDetector;

    // 绘图区域宽度，有背景图片时为缩放后的图片宽度
    private int bitmapWidth = 0;

    // 绘图区域高度，有背景图片时为缩放后的图片高度
    private int bitmapHeight = 0;

    // 绘图区域坐标原点与 surface 的偏移量
    private float left = 0.0f, top = 0.0f;

    // 当前坐标放大比例
    private float scale = 1.0f;

    // 最小放大比例
    private static final float MIN_SCALE_FATOR = 1.0f;

    // 最大放大比例
    private static final float MAX_SCALE_FATOR = 4.0f;

    // 放大和缩小时的阻尼系数
    private static final float SCALE_DAMP = 0.95f;

    // 背景图片需要横向放大的倍数
    float scaleWidth;

    // 背景图片需要纵向放大的倍数
    float scaleHeight;

    // 背景图片
    private volatile Bitmap backgroundBitmap = null;

    // 背景图片放大后的副本
    private Bitmap dstBitmap = null;

    // 删除按钮
    private volatile Bitmap delectBitmap = null;

    // 上一次点击事件的坐标 x
    private float lastDrawX = 0.0f;

    // 上一次点击事件的坐标 y
    private float lastDrawY = 0.0f;

    /**
     * Committed operations of every user. Each insertion here is followed by a sort with
     * baseOperationCompator, so list order is compareTo order and later entries are drawn on top.
     * Draw, hit-test and move code iterates a CopyOnWriteArrayList snapshot of it rather than the
     * list itself.
     */
    List<BaseOperation> operations = Collections.synchronizedList(new LinkedList<BaseOperation>());

    /**
     * Shared comparator instance used for every sort of operations and remoteDrawingOperation.
     */
    BaseOperationCompator baseOperationCompator = new BaseOperationCompator();

    private class BaseOperationCompator implements Comparator<BaseOperation> {

        /**
         * A null left operand compares equal to anything; otherwise ordering is whatever
         * BaseOperation.compareTo defines.
         */
        @Override
        public int compare(BaseOperation lhs, BaseOperation rhs) {
            if (lhs == null) {
                return 0;
            }
            return lhs.compareTo(rhs);
        }
    }

    /**
     * The local gesture in progress: a DrawOperation while a shape is being drawn, a MoveOperation
     * while a selection exists. drawCacheShapes paints it in addition to the two lists, and
     * onActionUp moves it into operations when the gesture commits.
     */
    BaseOperation currentOperation = null;

    // 远端的 start-end 类型的画笔绘制数据，会先存放在这里，如果收到了结束端，则会迁移到 operations 中
    List<BaseOperation> remoteDrawingOperation = Collections.synchronizedList(new LinkedList<BaseOperation>());

    /**
     * Operations taken out by handleRevokeAction wait here for handleUndoRevoke; onActionUp
     * empties it when a new local drawing is committed, so redo only replays undos made since the
     * last new drawing.
     */
    Stack<BaseOperation> redoOperations = new Stack<>();

    float lastDragX = 0.0f;

    float lastDragY = 0.0f;

    /**
     * Gates single-finger panning. It is set only by a single-pointer ACTION_DOWN and cleared at
     * pinch begin and end, so the finger left on screen after a pinch does not pan from a stale
     * lastDragX/lastDragY until it is put down again.
     */
    boolean isDragActionDown = false;

    /**
     * Scale in effect at the previous updateOffset call; the ratio scale / lastScaleFator gives
     * the zoom step applied to the offsets.
     */
    float lastScaleFator = 1.0f;

    /**
     * Reused by drawBackgroundBitmap on every frame; reset before each use.
     */
    Matrix matrix = new Matrix();

    // 定时刷新画布
    private class DrawTimerTask implements Runnable {

        /**
         * Runs on the drawTimer thread, so each repaint happens off the caller's thread and
         * competes for SYNC_FLAG with the lifecycle and bitmap methods.
         */
        @Override
        public void run() {
            invalidate();
        }
    }

    /**
     * Repaint period in milliseconds, about 20 frames per second.
     */
    private static final int REFRESH_PEROIDS = 50;
    private DrawTimerTask drawTimerTask = null;
    private ScheduledExecutorService drawTimer = null;

    /**
     * Static, so one lock is shared by every instance of this class; it guards timer start and
     * stop, surface swaps, background bitmap resizing and recycling, and each full frame drawn by
     * drawCacheShapes.
     */
    private static final byte[] SYNC_FLAG = new byte[1];

    private SurfaceHolder surfaceHolder;

    Context context;

    /**
     * Shapes picked by the point or box selector. While it is non-empty, ACTION_DOWN goes to
     * delete or deselect handling instead of starting a new shape.
     */
    List<BaseShape> selectedShapes = new ArrayList<>();

    // 选择区域的包围盒
    RectF outerRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    // 删除按钮的响应区域
    RectF deleteBtnArea = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Created in init; every send path dereferences it, so sending before init fails.
     */
    WhiteboardSenderManager senderManager;

    // 绘图配置项
    WhiteboardConfig config = new WhiteboardConfig("");

    /**
     * True between surfaceCreate or surfaceChanged and surfaceDestroy. drawCacheShapes returns
     * early while it is false, so no canvas is locked on a destroyed surface.
     */
    private boolean drawFlag = false;

    /**
     * Peer laser pointer: created on the first LASER_PEN message, moved by later ones, dropped on
     * LASER_PEN_END, and painted last in each frame while it exists.
     */
    private LaserPoint laserPenShape;

    /**
     * Keeps the application context rather than the one passed in, and decodes the delete icon
     * once for the selection frame. The sender manager and gesture detector are not created here;
     * init must follow.
     */
    public WhiteboardBusinessHanlder(String id, SurfaceHolder surfaceHolder, Context context) {
        this.whiteboardId = id;
        this.surfaceHolder = surfaceHolder;
        this.context = context.getApplicationContext();
        this.delectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete);
    }

    /**
     * Swaps the holder and context without taking SYNC_FLAG, unlike surfaceCreate and
     * surfaceChanged.
     */
    public void updateWithSurfaceHolder(SurfaceHolder surfaceHolder, Context context) {
        this.surfaceHolder = surfaceHolder;
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces the whole config and builds the sender manager with the config's identifier and
     * time period. Calling it again creates a new sender manager and gesture detector.
     */
    public void init(WhiteboardConfig config) {
        this.config = config;
        this.identifier = config.getIdentifier();
        this.senderManager = new WhiteboardSenderManager(whiteboardId, identifier, config.getTimePeriod(), context);
        this.scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isDragActionDown = false;
                return super.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each callback multiplies scale by 0.95 and the gesture factor, then clamps to
                // [1, 4]. From 2.0 with factor 1.1 the result is 2.09; with factor 1.0 it is 1.9,
                // so the scale drifts down on each callback while the fingers hold still.
                scale *= SCALE_DAMP * detector.getScaleFactor();
                if (scale > MAX_SCALE_FATOR) {
                    scale = MAX_SCALE_FATOR;
                } else if (scale < MIN_SCALE_FATOR) {
                    scale = MIN_SCALE_FATOR;
                }
                // Order matters: updateOffset first keeps the surface centre fixed under the zoom,
                // then adjustOffset clamps the shifted origin so the content still covers the
                // surface.
                updateOffset();
                adjustOffset();
                return super.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isDragActionDown = false;
                super.onScaleEnd(detector);
            }
        });
    }

    /**
     * Zooms about the surface centre by scaling the centre's distance from the origin. With width
     * 1000, left 0, lastScaleFator 1 and scale 2: tx 0, offsetX 500, left = -((0 + 500) × 2 − 500)
     * = -500, and content x 500 maps to 500 × 2 − 500 = 500, still under the centre.
     */
    private void updateOffset() {
        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        float factor = scale / lastScaleFator;
        float tx = -left;
        float offsetX = canvasWidth * 0.5f;

        float ty = -top;
        float offsetY = canvasHeight * 0.5f;

        left = -((tx + offsetX) * factor - offsetX);
        top = -((ty + offsetY) * factor - offsetY);
        lastScaleFator = scale;
    }

    /**
     * Stops repainting but leaves drawFlag and the lists as they are; resume starts a new timer.
     */
    public void pause() {

        synchronized (SYNC_FLAG) {
            deInitTimer();
        }
    }

    public void resume() {
        synchronized (SYNC_FLAG) {
            initTimer();
        }
    }

    /**
     * Stops the timer and recycles both the original and the resized background bitmaps;
     * setBackgroundBitmap must be called again to show a background.
     */
    public void release() {
        synchronized (SYNC_FLAG) {
            deInitTimer();
            recycleBackgroundBitmap();
        }
    }

    public String getWhiteboardId() {
        return this.whiteboardId;
    }

    /**
     * 设置画笔类型，切换到非选择类画笔时结束已选中图形的移动状态
     *
     * @param type 绘制画笔类型
     */
    public void setPaintType(PaintType type) {

        // Leaving the selector tools ends a pending selection move with false, so the move is
        // neither sent nor recorded and outlines are switched off. The selected list itself is
        // kept, and the new type is not stored here.
        if (type != PaintType.POINT_SELECTOR && type != PaintType.BOX_SELECTOR) {
            if (selectedShapes.size() > 0) {
                onShapeMoveFinished(false);
            }
        }
    }

    /**
     * Returns a freshly generated sequence that is not stored anywhere here. A null fillMode keeps
     * the current fill mode. The bitmap field is assigned outside SYNC_FLAG, while the resize that
     * follows takes it.
     */
    public long setBackgroundBitmap(Bitmap backgroundBitmap, FillMode fillMode) {

        long seq = Utils.generateSequence();

        this.backgroundBitmap = backgroundBitmap;
        if (fillMode != null) {
            this.config.setFillMode(fillMode);
        }
        updateBackgroundBitmapParams();

        return seq;
    }

    /**
     * Recomputes the drawing area from the background. The per-axis factors are surface size over
     * bitmap size; resizeBitmap may equalise them and reset left/top, and the resized copy's size
     * becomes the pannable area. Surface 1000×600 with a 500×500 image gives scaleWidth 2 and
     * scaleHeight 1.2; with FILL_HORIZONTAL both become 2, giving a 1000×1000 copy that pans
     * vertically.
     */
    private void updateBackgroundBitmapParams() {
        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        if (this.backgroundBitmap != null) {
            synchronized (SYNC_FLAG) {
                int bitmapWidth = backgroundBitmap.getWidth();
                int bitmapHeight = backgroundBitmap.getHeight();

                scaleWidth = (float) canvasWidth / bitmapWidth;
                scaleHeight = (float) canvasHeight / bitmapHeight;

                dstBitmap = resizeBitmap(bitmapWidth, bitmapHeight, canvasWidth, canvasHeight, config.getFillMode());

                if (dstBitmap != null && !dstBitmap.isRecycled()) {
                    this.bitmapWidth = dstBitmap.getWidth();
                    this.bitmapHeight = dstBitmap.getHeight();
                }
            }
        } else {
            // Without a background the drawing area is exactly the surface, so at scale 1
            // adjustOffset allows no panning.
            this.bitmapWidth = canvasWidth;
            this.bitmapHeight = canvasHeight;
        }
    }

    /**
     * 白板撤销操作，撤销当前用户最近的一次操作。
     * 发送通信，SDK内部会自动同步其他协同者的白板数据
     */
    public void revoke() {

        // The selection is cleared after undo, since undone or restored shapes may be in it and
        // the frame would no longer match.
        handleRevokeAction();

        clearSelectorBox();
    }

    /**
     * Undoes the newest operation whose operator matches this user, ignoring case, scanning from
     * the end. A drawing is hidden, an eraser re-shows the shapes it hid, and a move shifts shapes
     * back by the recorded translation. The removed operation goes on the redo stack, and the
     * affected shapes are broadcast so peers apply the same change.
     */
    private void handleRevokeAction() {

        List<BaseShape> revokeShapes = new ArrayList<>();

        if (operations.isEmpty()) {
            Log.i(TAG, "handleRevokeAction: nothing to revoke");
            return;
        }

        BaseOperation baseOperation = null;
        for (int pos = operations.size() - 1; pos >= 0; --pos) {
            BaseOperation operation = operations.get(pos);

            if (operation != null && operation.getOperator().equalsIgnoreCase(identifier)) {
                baseOperation = operations.remove(pos);
                break;
            }
        }

        if (baseOperation == null) {
            // 当前列表中没找到当前用户绘制的操作
            return;
        }

        // Drawing and eraser undos are sent as REVOKE with a display flag; move undos switch to
        // SHAPE_MOVE so peers receive shape positions instead.
        ActionType actionType = ActionType.REVOKE;

        if (baseOperation instanceof DrawOperation) {
            // 画笔操作，直接将 shape 设置为不可绘制即可
            baseOperation.getShape().setDrawable(false);
            revokeShapes.add(baseOperation.getShape());
        } else if (baseOperation instanceof EraserOperation) {

            EraserOperation eraserOperation = (EraserOperation) baseOperation;

            // An eraser with no shapes returns before the push to redoOperations, so that
            // operation is left out of both lists.
            if (eraserOperation.getEraseShapes() == null || eraserOperation.getEraseShapes().isEmpty()) {
                return;
            }

            // Only committed DrawOperations whose shape equals an erased shape are re-shown;
            // shapes still open in remoteDrawingOperation are not searched.
            for (BaseOperation cacheOperation : operations) {
                if (cacheOperation == null) {
                    continue;
                }

                // 只处理画笔类型的操作
                if (cacheOperation instanceof DrawOperation) {

                    for (BaseShape eraserShape : eraserOperation.getEraseShapes()) {
                        if (cacheOperation.getShape() != null && cacheOperation.getShape().equals(eraserShape)) {
                            cacheOperation.getShape().setDrawable(true);

                            revokeShapes.add(eraserShape);
                        }
                    }
                }
            }
        } else if (baseOperation instanceof MoveOperation) {

            MoveOperation moveOperation = (MoveOperation) baseOperation;
            actionType = ActionType.SHAPE_MOVE;

            if (moveOperation.getMovedShapes() == null || moveOperation.getMovedShapes().isEmpty()) {
                return;
            }

            for (BaseOperation cacheOperation : operations) {
                if (cacheOperation == null) {
                    continue;
                }

                // 只处理画笔类型的操作
                if (cacheOperation instanceof DrawOperation) {

                    for (BaseShape moveShape : moveOperation.getMovedShapes()) {
                        if (moveShape != null && moveShape.equals(cacheOperation.getShape())) {
                            BaseShape outerShape = moveOperation.getShape();
                            // Start minus stop reverses the recorded drag: a line from (100,100)
                            // to (160,130) gives tx -60 and ty -30, moving each shape back to
                            // where the drag began.
                            float tx = outerShape.getStartX() - outerShape.getStopX();
                            float ty = outerShape.getStartY() - outerShape.getStopY();
                            cacheOperation.getShape().onShapeMove(tx, ty, scale);

                            revokeShapes.add(cacheOperation.getShape());
                        }
                    }
                }
            }
        }

        // Pushed before the empty-result check, so an undo that found nothing to broadcast can
        // still be redone.
        redoOperations.push(baseOperation);

        if (revokeShapes.isEmpty()) {
            Log.i(TAG, "revoke: nothing to revoke");
            return;
        }

        // The surface size goes with the shapes so receivers can scale the positions to their own
        // surface.
        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        WhiteboardMetaData metaData = new WhiteboardMetaData(actionType, Utils.generateSequence());
        metaData.setNormalizedSize(canvasWidth, canvasHeight);
        metaData.setTimestamp(getServerTimeStamp());
        metaData.setShapes(revokeShapes);
        // The display flag is read from the undone operation's own shape, so after undoing a
        // drawing it is false and peers hide the shape.
        metaData.setDisplay(baseOperation.getShape().isDrawable());
        senderManager.sendMetaData(metaData);
    }

    /**
     * 白板重做操作，重做最近一次撤销的操作
     * 发送通信，SDK内部会自动同步其他协同者的白板数据
     */
    public void redo() {
        handleUndoRevoke();
    }

    /**
     * Mirrors handleRevokeAction: pops the latest undone operation, re-applies it (shows a
     * drawing, hides erased shapes again, re-applies a move's translation), returns it to
     * operations and broadcasts. An empty stack only logs.
     */
    private void handleUndoRevoke() {

        List<BaseShape> undoShapes = new ArrayList<>();

        if (redoOperations.isEmpty()) {
            Log.w(TAG, "handleUndoRevoke: nothing to redo");
            return;
        }

        BaseOperation baseOperation = redoOperations.pop();

        if (baseOperation == null) {
            Log.e(TAG, "handleUndoRevoke: nothing to redo: operation == null");
            return;
        }

        ActionType actionType = ActionType.REVOKE;

        if (baseOperation instanceof DrawOperation) {
            // 画笔操作，直接将 shape 设置为可绘制即可
            baseOperation.getShape().setDrawable(true);
            undoShapes.add(baseOperation.getShape());
        } else if (baseOperation instanceof EraserOperation) {

            EraserOperation eraserOperation = (EraserOperation) baseOperation;

            if (eraserOperation.getEraseShapes() == null || eraserOperation.getEraseShapes().isEmpty()) {
                return;
            }

            for (BaseOperation cacheOperation : operations) {

                if (cacheOperation == null) {
                    Log.e(TAG, "handleUndoRevoke: cacheOperation == null");
                    continue;
                }

                // Unlike the undo path, this loop does not filter by DrawOperation, so any
                // committed operation whose shape equals an erased shape is hidden again, together
                // with the eraser's own shape.
                for (BaseShape eraserShape : eraserOperation.getEraseShapes()) {
                    if (cacheOperation.getShape() != null && cacheOperation.getShape().equals(eraserShape)) {
                        cacheOperation.getShape().setDrawable(false);
                        baseOperation.getShape().setDrawable(false);

                        undoShapes.add(eraserShape);
                    }
                }
            }
        } else if (baseOperation instanceof MoveOperation) {

            MoveOperation moveOperation = (MoveOperation) baseOperation;
            actionType = ActionType.SHAPE_MOVE;

            if (moveOperation.getMovedShapes() == null || moveOperation.getMovedShapes().isEmpty()) {
                return;
            }

            for (BaseOperation cacheOperation : operations) {
                if (cacheOperation == null) {
                    continue;
                }

                // 只处理画笔类型的操作
                if (cacheOperation instanceof DrawOperation) {

                    for (BaseShape moveShape : moveOperation.getMovedShapes()) {
                        if (moveShape != null && moveShape.equals(cacheOperation.getShape())) {
                            BaseShape outerShape = moveOperation.getShape();
                            // Stop minus start re-applies the original drag: from (100,100) to
                            // (160,130) gives tx 60 and ty 30.
                            float tx = outerShape.getStopX() - outerShape.getStartX();
                            float ty = outerShape.getStopY() - outerShape.getStartY();
                            cacheOperation.getShape().onShapeMove(tx, ty, scale);

                            undoShapes.add(cacheOperation.getShape());
                        }
                    }
                }
            }
        }

        // Re-added even when nothing will be broadcast, and the sort puts it back at its compareTo
        // position rather than at the end.
        operations.add(baseOperation);
        Collections.sort(operations, baseOperationCompator);

        if (undoShapes.isEmpty()) {
            Log.i(TAG, "redo: nothing to redo");
            return;
        }

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        WhiteboardMetaData metaData = new WhiteboardMetaData(actionType, Utils.generateSequence());
        metaData.setNormalizedSize(canvasWidth, canvasHeight);
        metaData.setShapes(undoShapes);
        metaData.setTimestamp(getServerTimeStamp());
        metaData.setDisplay(baseOperation.getShape().isDrawable());
        senderManager.sendMetaData(metaData);
    }

    /**
     * Paints the background colour once when the surface appears, before the first timer frame; a
     * null canvas is only logged.
     */
    private void initBackground() {
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();

        if (canvas == null) {
            Log.i(TAG, "no canvas available.");
            return;
        }
        canvas.drawColor(config.getBackgroundColor());
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Creates the executor only when none exists, so repeated resume or surfaceCreate calls do not
     * stack timers. The first frame runs after 1 ms.
     */
    private void initTimer() {
        if (drawTimerTask == null) {
            drawTimerTask = new DrawTimerTask();
        }

        if (drawTimer == null) {
            drawTimer = Executors.newScheduledThreadPool(1);
            drawTimer.scheduleAtFixedRate(drawTimerTask, 1, REFRESH_PEROIDS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A shut-down executor cannot be scheduled again, so the reference is cleared and initTimer
     * builds a new pool next time. shutdown lets a frame already running finish.
     */
    private void deInitTimer() {
        if (drawTimer != null && !drawTimer.isShutdown()) {
            drawTimer.shutdown();
            drawTimer = null;
        }
    }

    /**
     * Inside SYNC_FLAG the holder is stored, the background painted, the timer started and drawing
     * enabled. A timer frame that fires early blocks on the same lock until drawFlag is already
     * true.
     */
    public void surfaceCreate(SurfaceHolder surfaceHolder) {
        synchronized (SYNC_FLAG) {
            this.surfaceHolder = surfaceHolder;
            initBackground();
            initTimer();
            drawFlag = true;
        }
    }

    /**
     * The area first takes the new surface size, then updateBackgroundBitmapParams overrides it
     * with the resized bitmap's size when a background exists. The nested lock on SYNC_FLAG is
     * re-entrant.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        synchronized (SYNC_FLAG) {
            this.surfaceHolder = surfaceHolder;
            this.bitmapWidth = width;
            this.bitmapHeight = height;
            drawFlag = true;
            updateBackgroundBitmapParams();
        }
    }

    public void surfaceDestroy() {
        synchronized (SYNC_FLAG) {
            deInitTimer();
            drawFlag = false;
        }
    }

    /**
     * Viewport gestures, separate from drawing input. More than one pointer goes to the pinch
     * detector; one pointer pans by the distance moved since the last event. getAction is not
     * masked, so secondary-pointer actions, which always arrive with two or more pointers, reach
     * only the detector.
     */
    public void onBitmapDragOrScale(MotionEvent event) {
        int touchCount = event.getPointerCount();

        if (touchCount > 1) {
            scaleGestureDetector.onTouchEvent(event);
        } else {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchCount == 1) {
                        lastDragX = event.getX();
                        lastDragY = event.getY();
                        isDragActionDown = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastDragX = 0;
                    lastDragY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchCount == 1) {

                        if (isDragActionDown) {
                            float x = event.getX();
                            float y = event.getY();

                            // Pans by the raw finger step: from (200,300) to (210,290) adds 10 to
                            // left and −10 to top, then adjustOffset clamps the result.
                            float dx = x - lastDragX;
                            float dy = y - lastDragY;

                            left += dx;
                            top += dy;

                            adjustOffset();

                            lastDragX = x;
                            lastDragY = y;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the scaled content covering the surface: left stays in [canvasWidth − bitmapWidth ×
     * scale, 0], and likewise for top. With width 1000, area 1000 and scale 2, left is clamped
     * into [-1000, 0]; at scale 1 the range collapses to 0. A zero area size is first replaced by
     * the surface size.
     */
    private void adjustOffset() {

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        if (bitmapWidth == 0) {
            bitmapWidth = canvasWidth;
        }

        if (bitmapHeight == 0) {
            bitmapHeight = canvasHeight;
        }

        // The lower bound is tested first, so if the scaled content is narrower than the surface
        // this branch wins and left is set to the positive difference.
        if (left <= canvasWidth - bitmapWidth * scale) {
            left = canvasWidth - bitmapWidth * scale;
        } else if (left > 0) {
            left = 0;
        }

        if (top <= canvasHeight - bitmapHeight * scale) {
            top = canvasHeight - bitmapHeight * scale;
        } else if (top > 0) {
            top = 0;
        }
    }

    private void sendDragAction() {

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        WhiteboardMetaData metaData = new WhiteboardMetaData(ActionType.DRAG, Utils.generateSequence(), -left * 10000.0f / canvasWidth, -top * 10000.0f / canvasHeight, scale);
        metaData.setScale(scale);
        senderManager.sendMetaData(metaData);
    }

    /**
     * Input for the drawing, eraser and selector tools. Coordinates are clamped into the surface
     * before dispatch, so on a 1000-wide surface x = -12 becomes 0 and x = 1040 becomes 1000.
     */
    public void onTouchEvent(MotionEvent event) {

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        float x = event.getX();
        x = x < 0 ? 0 : (x > canvasWidth ? canvasWidth : x);

        float y = event.getY();
        y = y < 0 ? 0 : (y > canvasHeight ? canvasHeight : y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleMotionActionDown(x, y);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleMotionActionUp(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                handleMotionActionMove(x, y);
                break;
            default:
                break;
        }
    }

    private void handleMotionActionDown(float x, float y) {

        // The line eraser does nothing on down or move; it tests only the up point in
        // handleMotionActionUp.
        if (config.getPaintType() == PaintType.LINE_ERASER) {
            Log.i(TAG, "handleMotionActionDown: LINE_ERASER now");
            return;
        }

        long sequence = Utils.generateSequence();
        long timestamp = getServerTimeStamp();


        float drawX = x;
        float drawY = y;
        this.lastDrawX = drawX;
        this.lastDrawY = drawY;

        // With a selection active, a down near the delete icon deletes the selection, a down
        // outside the frame clears it, and a down inside the frame keeps it so the following moves
        // drag it. In each case no new shape is started.
        if (selectedShapes.size() > 0) {
            if (isInDeleteBtnArea(drawX, drawY)) {
                deleteSelectedShapes();
            } else if (!isInSelectionArea(drawX, drawY)) {
                clearSelectorBox();
            }
            return;
        }

        BaseShape shape;

        // Each shape is created at the down point with the current pan offset. The box selector
        // draws a dotted black rectangle 3 pixels wide as an ordinary DrawOperation, so the timer
        // paints it while the box is dragged out. Paint types not listed start nothing.
        switch (config.getPaintType()) {

            case PATH:
                shape = new CustomPath(sequence, drawX, getDrawPathOffsetX(), drawY, getDrawPathOffsetY(), config.getPaintColor(), config.getPaintSize(), identifier);
                break;
            case LINE:
                shape = new Line(sequence, drawX, getDrawPathOffsetX(), drawY, getDrawPathOffsetY(), config.getPaintColor(), config.getPaintSize(), identifier);
                break;

            case RECT:
                shape = new Rect(sequence, drawX, getDrawPathOffsetX(), drawY, getDrawPathOffsetY(), config.getPaintColor(), config.getPaintSize(), identifier);
                shape.setStyle(config.getFillStyle());
                ((Rect) shape).setCornerRadius(config.getCornerRadius());
                break;

            case CIRCLE:
                shape = new Circle(sequence, drawX, getDrawPathOffsetX(), drawY, getDrawPathOffsetY(), config.getPaintColor(), config.getPaintSize(), identifier);
                shape.setStyle(config.getFillStyle());
                break;

            case BOX_SELECTOR:
                shape = new Rect(sequence, drawX, getDrawPathOffsetX(), drawY, getDrawPathOffsetY(), Color.BLACK, 3, identifier);
                shape.setStyle(Paint.Style.STROKE);
                shape.enableDottedEffect(true);
                break;

            default:
                return;
        }

        // The current scale and timestamp are stored on the shape, and the operation shares the
        // shape's sequence.
        shape.setScale(scale);
        shape.setTimeStamp(timestamp);
        currentOperation = new DrawOperation(identifier, shape);
        currentOperation.setSeq(sequence);
        currentOperation.setTimestamp(timestamp);

        // Only freehand paths stream START/MOVE/END; lines, rectangles, circles and the selection
        // box are sent whole on up.
        if (config.getPaintType() != PaintType.PATH) {
            return;
        }

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        // Positions go out in content space: convertToAbs removes pan and zoom, then ×10000/size
        // normalises. Screen x 600 with left -200, scale 2 and width 1000 gives (600 + 200) / 2 =
        // 400, sent as 4000.
        WhiteboardMetaData metaData = new WhiteboardMetaData(
                ActionType.START,
                sequence,
                convertToAbsCoordX(drawX) * 10000.0f / canvasWidth,
                convertToAbsCoordY(drawY) * 10000.0f / canvasHeight,
                config.getPaintColor());
        // Pen width is normalised by surface height; receivers multiply by their own height and
        // divide by 10000, as handleStartAction does. Size 6 on height 1200 is sent as 50.
        metaData.setPaintSize(config.getPaintSize() * 10000 / canvasHeight);
        metaData.setScale(scale);
        metaData.setTimestamp(timestamp);
        senderManager.sendMetaData(metaData);
    }

    /**
     * Resets frame and selection. currentOperation is dropped only when it is the selection's
     * MoveOperation, so a drawing in progress survives.
     */
    private void clearSelectorBox() {
        outerRect.set(0.0f, 0.0f, 0.0f, 0.0f);
        selectedShapes.clear();

        if (currentOperation != null && currentOperation instanceof MoveOperation) {
            currentOperation = null;
        }
    }

    /**
     * Hides every committed DrawOperation whose shape is in the selection (matched with equals)
     * and groups the hidden shapes into one EraserOperation, so one undo restores them all. If no
     * selected shape belongs to a committed operation, nothing is sent and the selection stays.
     */
    private void deleteSelectedShapes() {

        if (selectedShapes == null || selectedShapes.isEmpty()) {
            return;
        }

        EraserOperation eraserOperation = null;

        for (BaseOperation operation : operations) {
            if (operation instanceof DrawOperation) {
                BaseShape shape = operation.getShape();
                if (selectedShapes.contains(shape)) {
                    shape.setDrawable(false);
                    if (eraserOperation == null) {
                        eraserOperation = new EraserOperation(identifier, shape);
                        eraserOperation.setSeq(Utils.generateSequence());
                        eraserOperation.setTimestamp(getServerTimeStamp());
                    } else {
                        eraserOperation.addShape(shape);
                    }
                }
            }
        }

        // Returning here leaves the selection and frame in place.
        if (eraserOperation == null) {
            return;
        }

        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        List<BaseShape> shapes = new ArrayList<>(selectedShapes);
        // Peers receive copies of the selection as a LINE_ERASER action; the eraser operation
        // joins the local list only after the send.
        WhiteboardMetaData metaData = new WhiteboardMetaData(ActionType.LINE_ERASER, Utils.generateSequence(), false, shapes);
        metaData.setShapes(new ArrayList<BaseShape>(shapes));
        metaData.setTimestamp(getServerTimeStamp());
        metaData.setPaintSize(config.getPaintSize() * 10000 / canvasHeight);
        metaData.setIdentifier(identifier);
        senderManager.sendMetaData(metaData);

        operations.add(eraserOperation);
        Collections.sort(operations, baseOperationCompator);

        clearSelectorBox();
    }

    /**
     * Starts a MoveOperation with no shape yet; onActionMove swaps in one holding the drag line on
     * the first real movement. The dotted frame is a Rect from outerRect's top-left stretched to
     * its bottom-right, carrying the delete icon. It is built after every selector up, even when
     * nothing was picked and outerRect is all zeros.
     */
    private void onShapeSelected(float x, float y, long sequence, long timestamp) {

        currentOperation = new MoveOperation(identifier, null);
        currentOperation.setSeq(sequence);
        currentOperation.setTimestamp(timestamp);

        // 外框矩形
        Rect shape = new Rect(0L, outerRect.left, getDrawPathOffsetX(), outerRect.top, getDrawPathOffsetY(), Color.BLACK, 3, identifier);
        shape.setDeleteBitmap(delectBitmap);
        shape.setStyle(Paint.Style.STROKE);
        // Sequence 0 marks the frame as not belonging to any drawn shape.
        shape.onActionMove(outerRect.right, outerRect.bottom, 0L);
        shape.enableDottedEffect(true);

        ((MoveOperation) currentOperation).setOuterShape(shape);

        for (BaseShape tmpShape : selectedShapes) {
            tmpShape.setDrawOutlineRect(false);
        }

        ((MoveOperation) currentOperation).getMovedShapes().addAll(selectedShapes);
    }

    /**
     * Edges count as inside; with the all-zero frame only the point (0,0) is inside.
     */
    public boolean isInSelectionArea(float x, float y) {
        if (x < outerRect.left || x > outerRect.right
                || y < outerRect.top || y > outerRect.bottom) {
            return false;
        }

        return true;
    }

    /**
     * The delete icon is centred on the frame's top-right corner, and taps up to 20 px beyond the
     * icon still count. A 48×48 icon on a frame with right 500 and top 100 covers 476–524 by
     * 76–124, and taps are accepted over 456–544 by 56–144.
     */
    private boolean isInDeleteBtnArea(float x, float y) {

        int width = delectBitmap.getWidth();
        int height = delectBitmap.getHeight();
        deleteBtnArea.set(outerRect.right - width * 0.5f, outerRect.top - height * 0.5f,
                outerRect.right + width * 0.5f, outerRect.top + height * 0.5f);

        if (x < deleteBtnArea.left - 20 || x > deleteBtnArea.right + 20
                || y < deleteBtnArea.top - 20 || y > deleteBtnArea.bottom + 20) {
            return false;
        }

        return true;
    }

    private float getDrawPathOffsetX() {
        return this.left;
    }

    /**
     * Peer drag values are scroll distances, so the setters store them negated as the origin
     * position.
     */
    private void setDrawPathOffsetX(float leftOffset) {
        this.left = -leftOffset;
    }

    private void setDrawPathOffsetY(float top) {
        this.top = -top;
    }

    private float getDrawPathOffsetY() {
        return this.top;
    }

    /**
     * Screen to content coordinates, the inverse of convertToRelCoordX. With left -100 and scale
     * 2, screen x 300 becomes 200; convertToRelCoordX(200) gives 200 × 2 − 100 = 300.
     */
    private float convertToAbsCoordX(float x) {
        return (x - left) / scale;
    }

    private float convertToAbsCoordY(float y) {
        return (y - top) / scale;
    }

    /**
     * Content to screen coordinates; received positions pass through here before they become
     * shapes, so they appear under the current pan and zoom.
     */
    private float convertToRelCoordX(float x) {
        return x * scale + left;
    }

    private float convertToRelCoordY(float y) {
        return y * scale + top;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Each move gets a fresh sequence, which orders points on the receiving side. For freehand
     * paths the point is also streamed as MOVE.
     */
    private void handleMotionActionMove(float x, float y) {
        if (config.getPaintType() == PaintType.LINE_ERASER) {
            return;
        }

        long sequence = Utils.generateSequence();
        onActionMove(x, y, sequence);

        if (config.getPaintType() != PaintType.PATH) {
            Log.i(TAG, "handleMotionActionDown: not PATH painting now");
            return;
        }

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        WhiteboardMetaData metaData = new WhiteboardMetaData(
                ActionType.MOVE,
                sequence,
                convertToAbsCoordX(x) * 10000.0f / canvasWidth,
                convertToAbsCoordY(y) * 10000.0f / canvasHeight,
                config.getPaintColor());
        metaData.setIdentifier(identifier);
        metaData.setPaintSize(config.getPaintSize() * 10000 / canvasHeight);
        metaData.setTimestamp(getServerTimeStamp());
        senderManager.sendMetaData(metaData);
    }

    // 判断当前点是否和上一个点坐标不同
    private boolean isDifferentPointFromLastPoint(float x, float y) {
        boolean ret = Math.abs(x - lastDrawX) > 0.1f;
        boolean ret2 = Math.abs(y - lastDrawY) > 0.1f;

        this.lastDrawX = x;
        this.lastDrawY = y;

        return ret || ret2;
    }

    /**
     * Extends the current gesture with one point. The step is measured before
     * isDifferentPointFromLastPoint overwrites the last point; a step of 0.1 px or less on both
     * axes is ignored.
     */
    private void onActionMove(float x, float y, long seq) {
        float moveX = x - lastDrawX;
        float moveY = y - lastDrawY;

        if (!isDifferentPointFromLastPoint(x, y)) {
            Log.i(TAG, "onActionMove: same point.");
            return;
        }

        if (currentOperation != null) {

            // A selection starts as a MoveOperation without a shape. On the first real movement it
            // is replaced by one holding a Line from the previous point, whose start and stop later
            // give the total translation used by undo, redo and onShapeMoveFinished.
            if (currentOperation instanceof MoveOperation
                    && currentOperation.getShape() == null) {
                // 新建一条绘制线段保存移动操作
                BaseShape outerShape = ((MoveOperation) currentOperation).getOuterShape();
                // The drag line starts at the previous point, x − moveX being lastDrawX, so the
                // first step is part of the recorded translation.
                Line line = new Line(seq, x - moveX, getDrawPathOffsetX(), y - moveY, getDrawPathOffsetY(), config.getPaintColor(), config.getPaintSize(), identifier);
                currentOperation = new MoveOperation(identifier, line);
                currentOperation.setSeq(seq);
                currentOperation.setTimestamp(getServerTimeStamp());
                ((MoveOperation) currentOperation).setOuterShape(outerShape);
                ((MoveOperation) currentOperation).getMovedShapes().addAll(selectedShapes);

            }

            // For a drawing this adds a point; for a move it extends the drag line whose start and
            // stop give the total translation.
            currentOperation.getShape().onActionMove(x, y, seq);

        } else if (currentOperation == null
                && config.getPaintType() != PaintType.BOX_SELECTOR
                && config.getPaintType() != PaintType.POINT_SELECTOR) {
            // 没有当前操作时，新建一条路径继续绘制
            CustomPath path = new CustomPath(seq, x, getDrawPathOffsetX(), y, getDrawPathOffsetY(), config.getPaintColor(), config.getPaintSize(), identifier);
            // Reached when a drag has no current operation, for example when its down only cleared
            // a selection: the drag still produces a freehand path.
            currentOperation = new DrawOperation(identifier, path);

            currentOperation.getShape().onActionMove(x, y, seq);
        }

        // 移动当前选中的图形及其外框
        if (currentOperation != null && currentOperation instanceof MoveOperation) {

            // Each step moves the frame and every equal shape in the committed and open-peer lists
            // by this step's delta; the drag line keeps the running total. The snapshot lets the
            // loop run while received data changes the lists.
            CopyOnWriteArrayList<BaseOperation> allShapes = new CopyOnWriteArrayList<BaseOperation>();
            allShapes.addAll(operations);
            allShapes.addAll(remoteDrawingOperation);

            MoveOperation moveOperation = (MoveOperation) currentOperation;
            moveOperation.getOuterShape().onShapeMove(moveX, moveY, scale);
            for (BaseOperation drawOperation : allShapes) {
                for (BaseShape moveShape : moveOperation.getMovedShapes()) {
                    if (drawOperation.getShape().equals(moveShape)) {
                        drawOperation.getShape().onShapeMove(moveX, moveY, scale);
                    }
                }
            }
        }
    }

    /**
     * Selector tools finish a selection or a drag here. Other tools build one message for the
     * gesture, send it with normalised pen size and this user's identifier, then commit
     * currentOperation through onActionUp.
     */
    private void handleMotionActionUp(float x, float y) {
        if (config.getPaintType() == PaintType.POINT_SELECTOR || config.getPaintType() == PaintType.BOX_SELECTOR) {
            handleSelectAction(x, y);
            return;
        }

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        ActionType actionType = ActionType.END;
        long sequence = Utils.generateSequence();
        WhiteboardMetaData metaData;

        List<BaseShape> deleteShapes = null;

        switch (config.getPaintType()) {

            case PATH:

                metaData = new WhiteboardMetaData(
                        actionType,
                        sequence,
                        convertToAbsCoordX(x) * 10000.0f / canvasWidth,
                        convertToAbsCoordY(y) * 10000.0f / canvasHeight,
                        config.getPaintColor());
                break;

            // Erases shapes under the up point, using the pen size as the hit radius; when nothing
            // is hit, nothing is sent.
            case LINE_ERASER: {

                deleteShapes = handleLineEraserAction(identifier, x, y, config.getPaintSize());
                if (deleteShapes == null || deleteShapes.isEmpty()) {
                    return;
                }

                actionType = ActionType.LINE_ERASER;
                metaData = new WhiteboardMetaData(actionType, sequence, false, deleteShapes);
                metaData.setShapes(deleteShapes);
                break;
            }

            // The choice eraser sends nothing and leaves currentOperation as it is.
            case CHOISE_ERASER:
                return;

            case RECT:
                // buildWhiteboardMetaData reads the start point from the DrawOperation created on
                // down.
                metaData = buildWhiteboardMetaData(ActionType.RECTANGLE, sequence, x, y);
                metaData.setStyle(config.getFillStyle());
                // Corner radius uses the same height normalisation as the pen size.
                metaData.setCornerRadius(config.getCornerRadius() * 10000.0f / canvasHeight);
                break;

            case CIRCLE:
                metaData = buildWhiteboardMetaData(ActionType.CIRCLE, sequence, x, y);
                metaData.setStyle(config.getFillStyle());
                break;

            case LINE:
                metaData = buildWhiteboardMetaData(ActionType.LINE, sequence, x, y);
                break;

            default:
                return;
        }
        metaData.setTimestamp(getServerTimeStamp());
        metaData.setPaintSize(config.getPaintSize() * 10000 / canvasHeight);
        metaData.setIdentifier(identifier);
        senderManager.sendMetaData(metaData);

        onActionUp();
    }

    private void handleSelectAction(float x, float y) {

        // With nothing selected, the up finishes a pick. The snapshot puts open peer strokes
        // before committed operations and is scanned from the end, so the newest committed shapes
        // are tested first. Hidden shapes are skipped. The point selector stops at the first hit;
        // the box selector takes every shape the dotted box selects. The frame grows to the union
        // of the picks.
        if (selectedShapes.size() <= 0) {
            CopyOnWriteArrayList<BaseOperation> allShapes = new CopyOnWriteArrayList<BaseOperation>();
            allShapes.addAll(remoteDrawingOperation);
            allShapes.addAll(operations);

            int size = allShapes.size();
            for (int i = size - 1; i >= 0; --i) {
                BaseOperation operation = allShapes.get(i);
                if (operation instanceof DrawOperation) {
                    BaseShape shape = operation.getShape();

                    if (!shape.isDrawable()) {
                        continue;
                    }
                    boolean isSelectShape = false;
                    if (config.getPaintType() == PaintType.POINT_SELECTOR) {
                        isSelectShape = shape.shouldBeSelected(x, y, getDrawPathOffsetX(), getDrawPathOffsetY(), scale);
                    } else if (config.getPaintType() == PaintType.BOX_SELECTOR) {
                        if (currentOperation != null && currentOperation instanceof DrawOperation) {
                            Rect rect = (Rect) currentOperation.getShape();
                            isSelectShape = shape.shouldBeSelected(rect.getOuterRectangle(getDrawPathOffsetX(), getDrawPathOffsetY(), scale),
                                    getDrawPathOffsetX(), getDrawPathOffsetY(), scale);
                        }
                    }

                    if (isSelectShape) {
                        shape.setDrawOutlineRect(false);
                        updateOuterRect(shape.getOuterRectangle(getDrawPathOffsetX(), getDrawPathOffsetY(), scale));
                        selectedShapes.add(shape);
                        if (config.getPaintType() == PaintType.POINT_SELECTOR) {
                            // 点选只选中一个图形
                            break;
                        }
                    }
                }
            }

            // Drops the dotted selection box so it stops being drawn.
            currentOperation = null;

        } else {
            // 已有选中图形时，结束本次移动
            onShapeMoveFinished(true);
        }

        // A fresh MoveOperation follows both a pick and a finished drag, so the same selection can
        // be dragged again.
        onShapeSelected(x, y, Utils.generateSequence(), getServerTimeStamp());
    }

    /**
     * Ends a selection drag. The frame is rebuilt from the moved shapes' new outer rectangles and
     * the message carries those shapes. The translation is the drag line's stop minus start; a
     * line from (100,100) to (160,130) gives 60,30 and is sent, while a tap with no drag has no
     * line and gives 0,0. With false, outlines on the selected shapes are turned off.
     */
    private void onShapeMoveFinished(boolean shouldSend) {

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        long sequence = Utils.generateSequence();
        WhiteboardMetaData metaData = new WhiteboardMetaData(ActionType.SHAPE_MOVE, sequence);

        if (currentOperation != null && currentOperation instanceof MoveOperation) {

            ((MoveOperation) currentOperation).setOuterShape(null);
            this.outerRect.set(0.0f, 0.0f, 0.0f, 0.0f);

            // Shapes go into the message even if it is not sent; only the frame rebuild matters
            // then.
            for (BaseShape shape : ((MoveOperation) currentOperation).getMovedShapes()) {
                metaData.getShapes().add(shape);
                updateOuterRect(shape.getOuterRectangle(getDrawPathOffsetX(), getDrawPathOffsetY(), scale));
            }

            float tx = 0.0f;
            float ty = 0.0f;
            BaseShape moveShape = currentOperation.getShape();
            if (moveShape != null) {
                tx = moveShape.getStopX() - moveShape.getStartX();
                ty = moveShape.getStopY() - moveShape.getStartY();
            }

            // The move is sent and recorded for undo when tx or ty is non-zero.
            if (shouldSend && (tx != 0 || ty != 0)) {
                metaData.setNormalizedSize(canvasWidth, canvasHeight);
                senderManager.sendMetaData(metaData);

                operations.add(currentOperation);
            }

            currentOperation = null;
        }

        if (!shouldSend) {
            if (selectedShapes.size() > 0) {
                for (BaseShape shape : selectedShapes) {
                    shape.setDrawOutlineRect(false);
                }
            }
        }
    }

    /**
     * An all-zero frame counts as empty and takes the first rectangle unchanged. After that, each
     * edge the new rectangle extends past is set to the new edge pushed outward by
     * OUTER_RECTANGLE_SPACING; edges already further out stay. With frame left 100 and new left
     * 80, left becomes 80 minus the spacing; with frame left 70 it stays 70.
     */
    private void updateOuterRect(RectF shapeOuterRectangle) {

        if (outerRect.left == 0 && outerRect.right == 0
                && outerRect.top == 0 && outerRect.bottom == 0) {
            this.outerRect.set(shapeOuterRectangle.left, shapeOuterRectangle.top, shapeOuterRectangle.right, shapeOuterRectangle.bottom);
            return;
        }

        float left = outerRect.left < shapeOuterRectangle.left ? outerRect.left : shapeOuterRectangle.left - BaseShape.OUTER_RECTANGLE_SPACING;
        float top = outerRect.top < shapeOuterRectangle.top ? outerRect.top : shapeOuterRectangle.top - BaseShape.OUTER_RECTANGLE_SPACING;

        float right = outerRect.right > shapeOuterRectangle.right ? outerRect.right : shapeOuterRectangle.right + BaseShape.OUTER_RECTANGLE_SPACING;
        float bottom = outerRect.bottom > shapeOuterRectangle.bottom ? outerRect.bottom : shapeOuterRectangle.bottom + BaseShape.OUTER_RECTANGLE_SPACING;

        this.outerRect.set(left, top, right, bottom);
    }

    /**
     * Builds a two-point message for line, rectangle and circle: the start point from the current
     * shape, tagged with that shape's sequence, and the end from the up point, tagged with seq.
     * Both are normalised to 0–10000 in content space. currentOperation must exist.
     */
    private WhiteboardMetaData buildWhiteboardMetaData(ActionType actionType, long seq, float x, float y) {
        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        WhiteboardMetaData metaData = new WhiteboardMetaData(actionType, seq);
        metaData.setRgbColor(config.getPaintColor());
        metaData.setPaintSize(config.getPaintSize() * 10000 / canvasHeight);
        metaData.setScale(scale);
        metaData.setStyle(config.getFillStyle());

        float startX = currentOperation.getShape().getStartX();
        float startY = currentOperation.getShape().getStartY();
        metaData.updateStartEndPoint(
                new Point(
                        currentOperation.getShape().getShapeSequence(),
                        convertToAbsCoordX(startX)
                                * 10000.0f / canvasWidth,
                        convertToAbsCoordY(startY)
                                * 10000.0f / canvasHeight),
                new Point(
                        seq,
                        convertToAbsCoordX(x) * 10000.0f / canvasWidth,
                        convertToAbsCoordY(y) * 10000.0f / canvasHeight));

        return metaData;
    }

    /**
     * Commits the finished gesture. Adding a new operation empties the redo stack. For the line
     * eraser nothing is added, since handleLineEraserAction has already recorded its
     * EraserOperation.
     */
    private void onActionUp() {
        if (currentOperation == null)

        {
            Log.e(TAG, "onActionUp: no  channel or currentOperation available");
            return;
        }

        if (config.getPaintType() != PaintType.LINE_ERASER)

        {
            operations.add(currentOperation);
            redoOperations.clear();
        }

        this.currentOperation = null;
    }

    /**
     * Entry point for peer data; everything received goes through handleDataReceived.
     */
    @Override
    public void onReceived(List<WhiteboardMetaData> datas) {
        handleDataReceived(datas);
    }

    /**
     * Collects consecutive drawing messages and flushes them before each control message, so
     * drawing and control actions apply in arrival order. [MOVE, MOVE, CLEAR, MOVE] draws two
     * points, clears, then draws the last. A flush with an empty batch only logs.
     */
    private void handleDataReceived(List<WhiteboardMetaData> datas) {
        if (datas.size() <= 0) {
            Log.e(TAG, "onReceived: not found any data.");
            return;
        }

        List<WhiteboardMetaData> cacheMetaData = new LinkedList<>();
        for (WhiteboardMetaData metaData : datas) {

            if (metaData == null) {
                continue;
            }


            if (metaData.shouldPaint()) {
                cacheMetaData.add(metaData);
                continue;
            }

            // handleMultiChannelDraw empties cacheMetaData, which lets the same list collect the
            // next run of drawing messages.
            handleMultiChannelDraw(cacheMetaData);

            handleControlActions(metaData);
        }

        if (cacheMetaData.size() > 0) {
            handleMultiChannelDraw(cacheMetaData);
        }
    }

    /**
     * Paints a frame from the current state first, then merges the batch into the stroke lists and
     * updates the laser pointer, drawing it straight to a freshly locked canvas.
     */
    private void handleMultiChannelDraw(List<WhiteboardMetaData> cacheMetaData) {
        if (cacheMetaData == null || cacheMetaData.size() == 0) {
            Log.e(TAG, "handleMultiChannelDraw: nothing to draw, invalid params");
            return;
        }

        drawCacheShapes();
        drawReceiveData(cacheMetaData);
        for (WhiteboardMetaData metaData : cacheMetaData) {
            switch (metaData.getAction()) {

                case LASER_PEN:
                    drawLaserPen(metaData);
                    break;

                case LASER_PEN_END:
                    this.laserPenShape = null;
                    break;
                default:
                    break;
            }
        }

        // Clearing the caller's list is part of the contract with handleDataReceived.
        cacheMetaData.clear();
    }

    /**
     * Laser positions are multiplied by the surface size directly, as fractions, while the size
     * uses the 1/10000-of-height scale. x 0.25 on width 1000 gives 250; size 50 on height 1200
     * gives 6.
     */
    private void drawLaserPen(WhiteboardMetaData metaData) {
        if (surfaceHolder == null) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();

        if (canvas == null) {
            return;
        }

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        if (laserPenShape == null) {
            laserPenShape = new LaserPoint(
                    metaData.getSequence(),
                    metaData.getX() * canvasWidth,
                    metaData.getY() * canvasHeight,
                    Color.RED,
                    metaData.getPaintSize() * canvasHeight / 10000,
                    metaData.getPaintSize() * canvasHeight / 10000,
                    identifier);
        } else {
            laserPenShape.setRadius(metaData.getPaintSize() * canvasHeight / 10000);
            laserPenShape.onActionMove(
                    metaData.getX() * canvasWidth,
                    metaData.getY() * canvasHeight,
                    metaData.getSequence());
        }

        if (canvas != null) {
            laserPenShape.onDrawWithOffset(canvas, getDrawPathOffsetX(), getDrawPathOffsetY(), scale);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Control messages change state only; the timer shows the result on its next frame.
     */
    private void handleControlActions(WhiteboardMetaData metaData) {
        switch (metaData.getAction()) {

            case DRAG:
                handleDragAction(metaData);
                break;
            case DISPLAY:
                handleDisplayAction(metaData);
                break;
            case CLEAR:
                // false keeps a peer's clear from being sent back out.
                handleClearAction(false);
                break;
            case SHAPE_MOVE:
                handleShapeMoveAction(metaData);
                break;
            default:
                break;
        }
    }

    /**
     * Peer offsets are in 1/10000 of the surface and become the negated origin: xOffset 5000 on
     * width 1000 sets left to -500. The peer's scale is taken as is, then adjustOffset clamps the
     * offsets for this surface.
     */
    private void handleDragAction(WhiteboardMetaData metaData) {
        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        setDrawPathOffsetX(metaData.getxOffset() * canvasWidth / 10000.0f);
        setDrawPathOffsetY(metaData.getyOffset() * canvasHeight / 10000.0f);

        setScale(metaData.getScale());
        adjustOffset();
    }

    /**
     * Sets visibility on every committed or open DrawOperation whose shape equals one in the
     * message, according to the message's display flag.
     */
    private void handleDisplayAction(WhiteboardMetaData metaData) {
        if (metaData == null) {
            Log.e(TAG, "handleDisplayAction: invalid metadata");
            return;
        }

        List<BaseShape> shapes = metaData.getShapes();
        if (shapes == null || shapes.isEmpty()) {
            Log.e(TAG, "handleDisplayAction: empty shapes, nothing to do");

            return;
        }

        List<BaseOperation> allShapes = new LinkedList<BaseOperation>();
        allShapes.addAll(operations);
        allShapes.addAll(remoteDrawingOperation);

        for (BaseOperation operation : allShapes) {
            if (operation instanceof DrawOperation) {
                for (BaseShape shape : shapes) {
                    if (shape.equals(operation.getShape())) {
                        operation.getShape().setDrawable(metaData.isDisplay());
                        Log.i(TAG, "handleDisplayAction: " + operation.getShape().toString());
                    }
                }

            }
        }
    }

    /**
     * Removes every shape, the selection and the background bitmaps, and resets the viewport to
     * origin 0,0 at scale 1 with the area equal to the surface. With true, peers are told to clear
     * as well.
     */
    public void handleClearAction(boolean shouldSend) {
        // 清除背景图片
        recycleBackgroundBitmap();

        remoteDrawingOperation.clear();
        operations.clear();
        selectedShapes.clear();
        outerRect.set(0.0f, 0.0f, 0.0f, 0.0f);
        if (shouldSend) {
            senderManager.sendMetaData(new WhiteboardMetaData(ActionType.CLEAR, Utils.generateSequence()));
        }

        left = 0.0f;
        top = 0.0f;
        scale = 1.0f;

        bitmapWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        bitmapHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
    }

    /**
     * Same reset as handleClearAction, but the background bitmaps are kept and nothing is sent.
     */
    public void clearCacheDrawing() {
        remoteDrawingOperation.clear();
        operations.clear();
        selectedShapes.clear();
        outerRect.set(0.0f, 0.0f, 0.0f, 0.0f);

        left = 0.0f;
        top = 0.0f;
        scale = 1.0f;

        bitmapWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        bitmapHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
    }

    /**
     * Moves matching shapes to the position a peer sent. The received start is treated as a
     * fraction of the surface, and the step is that position minus the local start, multiplied by
     * the scale. Start 0.3 on width 1000 gives 300; a local start of 250 gives 50, applied as 100
     * at scale 2.
     */
    private void handleShapeMoveAction(WhiteboardMetaData metaData) {
        if (metaData == null) {
            Log.e(TAG, "handleDisplayAction: invalid metadata");
            return;
        }

        List<BaseShape> shapes = metaData.getShapes();
        if (shapes == null || shapes.isEmpty()) {
            Log.e(TAG, "handleDisplayAction: empty shapes, nothing to do");

            return;
        }

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        List<BaseOperation> allShapes = new LinkedList<BaseOperation>();
        allShapes.addAll(operations);
        allShapes.addAll(remoteDrawingOperation);
        // currentOperation may be null here; the instanceof test below skips it.
        allShapes.add(currentOperation);

        for (BaseOperation operation : allShapes) {
            if (operation instanceof DrawOperation) {
                for (BaseShape shape : shapes) {
                    if (shape.equals(operation.getShape())) {
                        float tx = shape.getStartX() * canvasWidth - operation.getShape().getStartX();
                        float ty = shape.getStartY() * canvasHeight - operation.getShape().getStartY();
                        operation.getShape().onShapeMove(tx * scale, ty * scale, scale);
                    }
                }

            }
        }
    }

    /**
     * Routes stroke messages to the START/MOVE/END merge logic and two-point shape messages to
     * handleShapeDrawAction; other actions pass through.
     */
    private void drawReceiveData(List<WhiteboardMetaData> cacheMetaData) {
        for (WhiteboardMetaData metaData : cacheMetaData) {
            switch (metaData.getAction()) {
                case START:

                    handleStartAction(metaData);
                    break;

                case MOVE:
                    handleMoveAction(metaData);
                    break;

                case END:
                    handleEndAction(metaData);
                    break;

                case LINE:
                case RECTANGLE:
                case CIRCLE:

                    handleShapeDrawAction(metaData);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds a peer's line, rectangle or circle from its two points, treated as surface
     * fractions and mapped through the current pan and zoom. An equal operation already present is
     * replaced, so a repeated message does not duplicate the shape.
     */
    private void handleShapeDrawAction(WhiteboardMetaData metaData) {

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        Point startPoint = metaData.getStartPoint();
        Point endPoint = metaData.getEndPoint();

        if (startPoint == null || endPoint == null) {
            Log.e(TAG, "handleNormalShapeDrawAction: invalid data.");
            return;
        }

        float startX = convertToRelCoordX(startPoint.getStartX() * canvasWidth);
        float startY = convertToRelCoordY(startPoint.getStartY() * canvasHeight);
        int rgbColor = metaData.getRgbColor();
        // Pen size returns from 1/10000 of height: 50 on height 1200 gives 6.
        int paintSize = metaData.getPaintSize() * canvasHeight / 10000;
        String identifier = metaData.getIdentifier();

        float endX = convertToRelCoordX(endPoint.getStartX() * canvasWidth);
        float endY = convertToRelCoordY(endPoint.getStartY() * canvasHeight);
        long endSeq = endPoint.getShapeSequence();

        BaseShape shape = null;

        switch (metaData.getAction()) {

            case LINE:

                shape = new Line(startPoint.getShapeSequence(),
                        startX,
                        getDrawPathOffsetX(),
                        startY,
                        getDrawPathOffsetY(),
                        rgbColor,
                        paintSize,
                        identifier);

                break;

            case RECTANGLE:

                shape = new Rect(startPoint.getShapeSequence(),
                        startX,
                        getDrawPathOffsetX(),
                        startY,
                        getDrawPathOffsetY(),
                        rgbColor,
                        paintSize,
                        identifier);

                shape.setStyle(metaData.getStyle());
                ((Rect) shape).setCornerRadius(metaData.getCornerRadius() * canvasHeight / 10000.0f);
                break;

            case CIRCLE:

                shape = new Circle(startPoint.getShapeSequence(),
                        startX,
                        getDrawPathOffsetX(),
                        startY,
                        getDrawPathOffsetY(),
                        rgbColor,
                        paintSize,
                        identifier);

                shape.setStyle(metaData.getStyle());
                break;

            default:
                return;
        }

        if (shape == null) {
            Log.i(TAG, "handleShapeDrawAction: wrong operation");
            return;
        }

        shape.setScale(scale);
        shape.setTimeStamp(metaData.getTimestamp());
        shape.onActionMove(endX, endY, endSeq);
        DrawOperation operation = new DrawOperation(metaData.getIdentifier(), shape);
        operation.setSeq(metaData.getSequence());
        operation.setTimestamp(metaData.getTimestamp());

        if (operations.contains(operation)) {
            operations.remove(operation);
        }
        operations.add(operation);
        Collections.sort(operations, baseOperationCompator);
    }

    /**
     * Opens a peer stroke marked as having its start. It is reconciled with that user's open
     * strokes, since packets can arrive out of order: points after this start are moved out of a
     * started stroke that spans it, and a stroke with no start whose first sequence is later is
     * absorbed. The new stroke joins remoteDrawingOperation and the list is re-sorted.
     */
    private void handleStartAction(WhiteboardMetaData metaData) {
        long sequence = metaData.getSequence();

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();

        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        CustomPath path = new CustomPath(sequence,
                convertToRelCoordX(metaData.getX() * canvasWidth),
                getDrawPathOffsetX(),
                convertToRelCoordY(metaData.getY() * canvasHeight),
                getDrawPathOffsetY(),
                metaData.getRgbColor(),
                metaData.getPaintSize() * canvasHeight / 10000,
                metaData.getIdentifier());

        path.setScale(scale);
        path.setStartReceived(true);
        path.setTimeStamp(metaData.getTimestamp());
        path.onActionMove(convertToRelCoordX(metaData.getX() * canvasWidth),
                convertToRelCoordY(metaData.getY() * canvasHeight),
                sequence);

        // Only strokes of the same user, matched ignoring case, are compared.
        for (int pos = 0; pos < remoteDrawingOperation.size(); ++pos) {
            BaseOperation operation = remoteDrawingOperation.get(pos);

            if (operation == null || !operation.getOperator().equalsIgnoreCase(metaData.getIdentifier())) {
                continue;
            }

            long endSeq = operation.getSeq();

            if (operation.getShape().isStartReceived()) {
                // 相同 identifier 的 shape 已经收到了 start 包，并存在了 remoteDrawingOperation 列表中

                if (sequence > endSeq && sequence < operation.getShape().getLastPointSequence()) {
                    // 序号落在已有路径中间，将其后的点迁移到新路径
                    List<Point> points = ((Path) operation.getShape()).getPoints();
                    // Points later than this start belong to the new stroke and are moved over;
                    // the old path is marked dirty.
                    for (Point point : points) {
                        if (point.getShapeSequence() > sequence) {
                            path.onActionMove(point.getStartX(), point.getStartY(), point.getShapeSequence());
                            ((Path) operation.getShape()).getPoints().remove(point);
                        }
                    }
                    ((Path) operation.getShape()).setDirty(true);
                }

            } else {
                // remoteDrawingOperation 列表只存储了相同 identifier 的点列表，未存储 start 包
                if (sequence < endSeq) {
                    // 当前点在原点列表中最前面，需要迁移到前面
                    List<Point> points = ((Path) operation.getShape()).getPoints();
                    // The headless stroke began after this start, so its points are appended to
                    // the new path and the old entry is dropped.
                    for (Point point : points) {
                        path.onActionMove(point.getStartX(), point.getStartY(), point.getShapeSequence());
                    }

                    remoteDrawingOperation.remove(pos);
                    break;
                }
            }
        }

        DrawOperation drawOperation = new DrawOperation(metaData.getIdentifier(), path);
        drawOperation.setSeq(sequence);
        drawOperation.setTimestamp(metaData.getTimestamp());
        remoteDrawingOperation.add(drawOperation);
        Collections.sort(remoteDrawingOperation, baseOperationCompator);
    }

    /**
     * Places one peer point. The search goes newest-first through open strokes of the same user,
     * taking one that ends before the point or spans it, then through committed operations for a
     * late point that falls strictly inside one. If none matches, a stroke without a start is
     * opened for handleStartAction to merge. An open stroke 100..140 takes point 150; a committed
     * one 100..140 takes 120.
     */
    private void handleMoveAction(WhiteboardMetaData metaData) {

        long sequence = metaData.getSequence();
        String identifier = metaData.getIdentifier();

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        int size = remoteDrawingOperation.size();
        for (int pos = size - 1; pos >= 0; --pos) {

            BaseOperation operation = remoteDrawingOperation.get(pos);

            if (identifier.equalsIgnoreCase(operation.getOperator())) {
                long startSeq = operation.getShape().getShapeSequence();
                long endSeq = operation.getShape().getLastPointSequence();

                // Sequences are compared strictly, so a point equal to a stroke's first or last
                // sequence does not join it.
                if (sequence > endSeq || (sequence > startSeq && sequence < endSeq)) {
                    float x = convertToRelCoordX(metaData.getX() * canvasWidth);
                    float y = convertToRelCoordY(metaData.getY() * canvasHeight);
                    operation.getShape().onActionMove(x, y, sequence);
                    return;
                }
            }
        }

        size = operations.size();
        for (int pos = size - 1; pos >= 0; --pos) {

            BaseOperation operation = operations.get(pos);

            if (identifier.equalsIgnoreCase(operation.getOperator())) {
                long startSeq = operation.getShape().getShapeSequence();
                long endSeq = operation.getShape().getLastPointSequence();

                if (sequence > startSeq && sequence < endSeq) {
                    float x = convertToRelCoordX(metaData.getX() * canvasWidth);
                    float y = convertToRelCoordY(metaData.getY() * canvasHeight);
                    operation.getShape().onActionMove(x, y, sequence);
                    return;
                }
            }
        }

        // The headless stroke is keyed by this point's sequence, so a later START with a smaller
        // sequence absorbs it.
        CustomPath path = new CustomPath(sequence,
                convertToRelCoordX(metaData.getX() * canvasWidth),
                getDrawPathOffsetX(),
                convertToRelCoordY(metaData.getY() * canvasHeight),
                getDrawPathOffsetY(),
                metaData.getRgbColor(),
                metaData.getPaintSize() * canvasHeight / 10000,
                metaData.getIdentifier());

        path.setScale(scale);
        path.setTimeStamp(metaData.getTimestamp());
        path.setStartReceived(false);
        path.onActionMove(convertToRelCoordX(metaData.getX() * canvasWidth),
                convertToRelCoordY(metaData.getY() * canvasHeight),
                sequence);

        DrawOperation operation = new DrawOperation(metaData.getIdentifier(), path);
        operation.setSeq(sequence);
        operation.setTimestamp(metaData.getTimestamp());
        remoteDrawingOperation.add(operation);
        Collections.sort(remoteDrawingOperation, baseOperationCompator);
    }

    /**
     * Closes a peer stroke, scanning that user's open strokes newest-first. If the END comes after
     * the last point, the point is appended and the stroke moves to operations, replacing any
     * equal entry. If it falls inside a stroke, the later points are split off into a new open
     * stroke and the end point is appended to the original. An END matching no open stroke changes
     * nothing.
     */
    private void handleEndAction(WhiteboardMetaData metaData) {

        long sequence = metaData.getSequence();

        int canvasWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int canvasHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        for (int pos = remoteDrawingOperation.size() - 1; pos >= 0; --pos) {

            BaseOperation operation = remoteDrawingOperation.get(pos);

            if (operation != null && operation.getOperator().equalsIgnoreCase(metaData.getIdentifier())) {
                long startSeq = operation.getShape().getShapeSequence();
                long endSeq = operation.getShape().getLastPointSequence();

                if (sequence > endSeq) {
                    // remoteDrawingOpertion 中保存有当前画笔对应的 identifier，直接设置该 identifier 的最后更新值即可

                    operation.getShape().onActionMove(convertToRelCoordX(metaData.getX() * canvasWidth), convertToRelCoordY(metaData.getY() * canvasHeight), sequence);
                    operation.getShape().setEndReceived(true);
                    remoteDrawingOperation.remove(operation);
                    if (operations.contains(operation)) {
                        operations.remove(operation);
                    }
                    operations.add(operation);
                    Collections.sort(operations, baseOperationCompator);
                    return;
                } else if (sequence > startSeq && sequence < endSeq) {
                    // 乱序包触发的端事件
                    List<Point> removePoints = new ArrayList<>();
                    // The split-off path starts at the first later point and takes this END's
                    // sequence, colour and size.
                    CustomPath path = null;
                    for (Point point : ((Path) operation.getShape()).getPoints()) {
                        if (point.getShapeSequence() > sequence) {
                            if (path == null) {
                                path = new CustomPath(sequence,
                                        point.getStartX(),
                                        getDrawPathOffsetX(),
                                        point.getStartY(),
                                        getDrawPathOffsetY(),
                                        metaData.getRgbColor(),
                                        metaData.getPaintSize() * canvasHeight / 10000,
                                        metaData.getIdentifier());
                            } else {
                                path.onActionMove(point.getStartX(), point.getStartY(), point.getShapeSequence());
                            }
                            removePoints.add(point);
                        }
                    }

                    DrawOperation newOperation = new DrawOperation(metaData.getIdentifier(), path);
                    newOperation.setSeq(sequence);
                    newOperation.setTimestamp(metaData.getTimestamp());

                    // The original stroke is added to operations here only if it had already been
                    // marked ended.
                    if (operation.getShape().isEndReceived()) {
                        operations.add(operation);
                        Collections.sort(operations, baseOperationCompator);
                    }
                    remoteDrawingOperation.add(newOperation);
                    Collections.sort(remoteDrawingOperation, baseOperationCompator);

                    ((Path) operation.getShape()).getPoints().removeAll(removePoints);
                    ((Path) operation.getShape()).setDirty(true);
                    operation.getShape().onActionMove(convertToRelCoordX(metaData.getX() * canvasWidth), convertToRelCoordY(metaData.getY() * canvasHeight), sequence);
                    break;
                }
            }
        }
    }

    /**
     * Recycles under SYNC_FLAG so a frame in progress never draws a recycled bitmap; references
     * are cleared so the draw and resize paths see null.
     */
    private void recycleBackgroundBitmap() {
        synchronized (SYNC_FLAG) {
            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                dstBitmap.recycle();
                dstBitmap = null;
            }

            if (this.backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }
    }

    /**
     * Tests every visible committed shape against a circle at (x, y) with radius paintSize. Each
     * hit is hidden and grouped into one EraserOperation, recorded right away so one undo restores
     * the whole stroke. The hits are returned for sending, and the list is empty when nothing was
     * hit.
     */
    private List<BaseShape> handleLineEraserAction(String identifier, float x, float y, float paintSize) {

        List<BaseShape> eraseShapes = new ArrayList<>();
        EraserOperation eraserOperation = null;
        boolean hasDeleteOperation = false;

        for (BaseOperation operation : operations) {
            if (operation instanceof DrawOperation) {
                BaseShape shape = operation.getShape();
                boolean isOnTheWay = handleImpactChecking(shape, x, y, paintSize);

                if (isOnTheWay) {
                    hasDeleteOperation = hasDeleteOperation || isOnTheWay;
                    operation.getShape().setDrawable(false);
                    if (eraserOperation == null) {
                        eraserOperation = new EraserOperation(identifier, shape);
                        eraserOperation.setSeq(Utils.generateSequence());
                        eraserOperation.setTimestamp(getServerTimeStamp());
                    } else {
                        eraserOperation.addShape(shape);
                    }
                    eraseShapes.add(shape);
                }
            }
        }

        if (eraserOperation != null) {
            operations.add(eraserOperation);
            Collections.sort(operations, baseOperationCompator);
        }
        return eraseShapes;
    }

    /**
     * Hidden shapes never count. The test passes the current offset and scale so the screen point
     * is compared with the shape as displayed; a hit also hides the shape.
     */
    private boolean handleImpactChecking(BaseShape shape, float x, float y, float circleRadius) {
        Log.d(TAG, "handleImpactChecking: x = " + x + "  y = " + y + " circleRadius = " + circleRadius + " scale = " + scale);
        if (!shape.isDrawable()) {
            return false;
        }

        if (shape.doCompactCheckingWithOffset(x, getDrawPathOffsetX(), y, getDrawPathOffsetY(), circleRadius, scale)) {
            shape.setDrawable(false);
            return true;
        }

        return false;
    }

    private void invalidate() {
        drawCacheShapes();
    }

    /**
     * Builds a frame under SYNC_FLAG: background colour, background bitmap, then every visible
     * drawn shape in snapshot order (committed, open peer strokes, current gesture), so later
     * entries overlap earlier ones. Selection frames of MoveOperations are drawn in the same pass,
     * and the laser pointer last. A null canvas returns without posting, since nothing was locked.
     */
    private void drawCacheShapes() {

        synchronized (SYNC_FLAG) {

            if (!drawFlag) {
                return;
            }

            if (surfaceHolder == null) {
                return;
            }

            // The snapshot is taken before locking the canvas, so list changes made during drawing
            // show up on the next frame.
            CopyOnWriteArrayList<BaseOperation> allShapes = new CopyOnWriteArrayList<BaseOperation>();
            allShapes.addAll(operations);
            allShapes.addAll(remoteDrawingOperation);
            if (currentOperation != null) {
                allShapes.add(currentOperation);
            }

            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // 背景色
            canvas.drawColor(config.getBackgroundColor());

            drawBackgroundBitmap(canvas);

            BaseShape outerRect = null;
            for (BaseOperation operation : allShapes) {
                if (operation instanceof DrawOperation) {
                    BaseShape shape = operation.getShape();

                    if (shape.isDrawable()) {
                        shape.onDrawWithOffset(canvas, getDrawPathOffsetX(), getDrawPathOffsetY(), scale);
                    }
                } else if (operation instanceof MoveOperation) {
                    outerRect = ((MoveOperation) operation).getOuterShape();

                    if (outerRect != null && !outerRect.isEmpty()) {
                        outerRect.onDrawWithOffset(canvas, getDrawPathOffsetX(), getDrawPathOffsetY(), scale);
                    }
                }
            }

            if (laserPenShape != null) {
                laserPenShape.onDrawWithOffset(canvas, getDrawPathOffsetX(), getDrawPathOffsetY(), scale);
            }

            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Uses the same transform as the shapes: scale about the origin, then translate by left/top.
     * At scale 2 with left -300, bitmap pixel x 200 lands at 100.
     */
    private void drawBackgroundBitmap(Canvas canvas) {
        if (dstBitmap == null) {
            return;
        }

        if (dstBitmap == null || dstBitmap.isRecycled()) {
            return;
        }

        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(dstBitmap, matrix, null);
    }

    /**
     * Besides returning a scaled copy of the background, sets left/top and may equalise the
     * scaleWidth/scaleHeight fields. FILL_HORIZONTAL uses the width factor for both axes and
     * centres vertically when the image is shorter; FILL_VERTICAL does the same with height;
     * FILL_DEFAULT stretches each axis on its own. A 1000×200 image on a 1000×600 surface with
     * FILL_HORIZONTAL gives top (600 − 200) / 2 = 200 and a 1000×200 copy.
     */
    private Bitmap resizeBitmap(int bitmapWidth, int bitmapHeight, int canvasWidth, int canvasHeight,
            FillMode fillMode) {

        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return null;
        }

        Matrix matrix = new Matrix();

        switch (fillMode) {

            case FILL_HORIZONTAL:
                left = 0;
                if (scaleWidth < scaleHeight) {
                    top = (canvasHeight - bitmapHeight * scaleWidth) * 0.5f;
                } else {
                    top = 0;
                }
                scaleHeight = scaleWidth;
                break;

            case FILL_VERTICAL:
                top = 0f;
                if (scaleHeight < scaleWidth) {
                    left = (canvasWidth - bitmapWidth * scaleHeight) * 0.5f;
                } else {
                    left = 0;
                }
                scaleWidth = scaleHeight;
                break;

            case FILL_DEFAULT:
                left = 0f;
                top = 0f;
                break;

            default:
                break;
        }

        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例

        // The filter flag smooths the scaled copy; the original bitmap is left as it is.
        return Bitmap.createBitmap(backgroundBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Reads the timestamp of a newly built TIMMessage; every outgoing message and local operation
     * is stamped with it.
     */
    private long getServerTimeStamp() {
        return new TIMMessage().timestamp();
    }
}

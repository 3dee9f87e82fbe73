/*
 * Coordinates several whiteboards by keeping one WhiteboardBusinessHanlder per board id and
 * routing touch, undo, clear and pen-type calls to the current one. It moves the shared
 * SurfaceHolder between handlers when boards switch. Local drawing reaches peers through
 * sendToRemote, which wraps metadata as Action objects inside one BoardValue and passes it to the
 * BoardDrawListener. Incoming BoardValues take the reverse path through onReceive: they are
 * decoded back to metadata and handed to that board's handler. Board list changes go to registered
 * OnBoardListChangedListeners. init must come before handler lookup, because lookup dereferences
 * the stored context.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.BoardValue;
import com.tencent.boardsdk.board.data.action.BoardCtrlAction;
import com.tencent.boardsdk.board.data.action.CircleAction;
import com.tencent.boardsdk.board.data.action.DisplayAction;
import com.tencent.boardsdk.board.data.action.DragAction;
import com.tencent.boardsdk.board.data.action.LaserAction;
import com.tencent.boardsdk.board.data.action.LineAction;
import com.tencent.boardsdk.board.data.action.PointAction;
import com.tencent.boardsdk.board.data.action.RectangleAction;
import com.tencent.boardsdk.board.data.action.ShapeMoveAction;
import com.tencent.boardsdk.board.data.action.StartPointAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class WhiteboardManager {

    private final static String TAG = "WhiteboardManager";
    public static final String DEFAULT_BOARD_ID = "#DEFAULT";
    /**
     * Serves only as the monitor for the double-checked locking in getInstance.
     */
    private static final byte[] SYNC = new byte[1];
    /**
     * Declared volatile so that the unsynchronized first check in getInstance sees a fully
     * constructed manager.
     */
    public static volatile WhiteboardManager instance = null;
    /**
     * A LinkedHashMap keeps insertion order, so getBoardList lists boards in the order their
     * handlers were created.
     */
    HashMap<String, WhiteboardBusinessHanlder> whiteboardBusinessHanlderHashMap = new LinkedHashMap<>();
    /**
     * Reused on every getBoardList call, which clears and refills it, so an earlier returned list
     * changes afterwards.
     */
    List<String> ids = new ArrayList<>();
    SurfaceHolder surfaceHolder;
    Context context;
    /**
     * Has an empty identifier until init replaces it with the caller's config.
     */
    WhiteboardConfig config = new WhiteboardConfig("");
    List<OnBoardListChangedListener> listeners = new ArrayList<>();
    /**
     * Incremented by each createSubBoard call, so ids made within the same second still differ.
     */
    int boardIndex = 0;

    private BoardDrawListener drawListener;
    /**
     * Null until setSurfaceHolder, getCurrentWhiteboardId or a switch assigns it, and reset to
     * null by release.
     */
    WhiteboardBusinessHanlder currentHandle;

    public WhiteboardManager() {}

    public static WhiteboardManager getInstance() {
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    instance = new WhiteboardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the manager does not hold
     * onto a shorter-lived context.
     */
    public void init(Context context, WhiteboardConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /**
     * For example, identifier room at second 1000 on the third call gives room_1000_3. Peers are
     * then told about the switch.
     */
    public String createSubBoard() {
        String id = String.format(Locale.getDefault(), "%s_%d_%d",
                config.getIdentifier(),
                System.currentTimeMillis() / 1000,
                ++boardIndex);
        switchBoardById(id, true);

        return id;
    }

    /**
     * Returns -1 for an empty id or for the board that is already current, and 0 after a switch.
     * The old handler is paused before the new one claims the shared surface. The new one then
     * gets surfaceCreate, init and surfaceChanged with the config's size, because
     * getHandleByBoardId skips surfaceCreate while another board is current.
     */
    public int switchBoardById(String id, boolean notifyRemote) {
        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "switchBoardId: invalid board id ");
            return -1;
        }
        // Skipping here avoids re-initializing the current board and sending a duplicate remote
        // message.
        if (currentHandle != null && currentHandle.getWhiteboardId().equals(id)) {
            Log.i(TAG, "Already current page, no need to switch.");
            return -1;
        }
        if (currentHandle != null) {
            currentHandle.pause();
        }
        currentHandle = getHandleByBoardId(id, surfaceHolder, context);
        currentHandle.surfaceCreate(surfaceHolder);
        currentHandle.init(config);
        currentHandle.surfaceChanged(surfaceHolder, config.getFormat(), config.getSurfaceWidth(), config.getSurfaceHeight());
        if (notifyRemote) {
            // sendBoardCtrlMessage tags the message with currentHandle's id, which by now is the
            // new board.
            sendBoardCtrlMessage(id, Collections.<String>emptyList());
        }
        postListChangedCallBack();
        return 0;
    }

    /**
     * 删除白板
     * @param ids id数组
     */
    public int deleteBoardById(List<String> ids) {
        // Switches to the default board first and then deletes, so the default board stays current
        // unless it is itself removed.
        return whiteboardPageCtrlById(DEFAULT_BOARD_ID, ids, true);
    }

    /**
     * Switches to currentId before validating ids, so an empty or null list still causes the
     * switch. The default board is removed from the caller's list and never deleted. If a deleted
     * board was current, the default board takes over. Peers get one message with the final
     * current id and the deleted ids, and -1 is returned on every path.
     */
    public int whiteboardPageCtrlById(String currentId, List<String> ids, boolean notifyRemote) {
        switchBoardById(currentId, notifyRemote);
        if (ids == null || ids.isEmpty()) {
            Log.i(TAG, "whiteboardPageCtrlById: invalid params");
            return -1;
        }
        if (ids.contains(DEFAULT_BOARD_ID)) {
            Log.e(TAG, "whiteboardPageCtrlById: not allow to delete default board.");
            ids.remove(DEFAULT_BOARD_ID);
        }
        for (String id : ids) {
            deleteHandlerByBoardId(id);
            if (currentHandle.getWhiteboardId().equals(id)) {
                // reset to default
                currentId = DEFAULT_BOARD_ID;
                // Sent without a remote notice because the message at the end already carries the
                // final current id.
                switchBoardById(currentId, false);
            }
        }
        // An empty id only fails the earlier switch, so it is replaced here just for the outgoing
        // message.
        if (TextUtils.isEmpty(currentId)) {
            // reset to default board
            currentId = DEFAULT_BOARD_ID;
        }
        if (notifyRemote) {
            sendBoardCtrlMessage(currentId, ids);
        }
        postListChangedCallBack();
        return -1;
    }

    private WhiteboardBusinessHanlder getDefaultHandler(SurfaceHolder holder, Context context) {
        currentHandle = getHandleByBoardId(DEFAULT_BOARD_ID, holder, context);
        return currentHandle;
    }

    /**
     * Returns null for an empty id and otherwise always returns a handler, creating and storing it
     * when missing. A new handler gets init and surfaceChanged. It gets surfaceCreate only when no
     * board is current or it is the current board. An existing handler is just rebound to the
     * holder. Also overwrites the stored context with the parameter's application context.
     */
    private WhiteboardBusinessHanlder getHandleByBoardId(String id, SurfaceHolder holder, Context context) {
        this.context = context.getApplicationContext();
        WhiteboardBusinessHanlder hanlder = null;
        if (TextUtils.isEmpty(id)) {
            return hanlder;
        }
        if (whiteboardBusinessHanlderHashMap.containsKey(id)) {
            hanlder = whiteboardBusinessHanlderHashMap.get(id);
        }

        if (hanlder == null) {
            hanlder = new WhiteboardBusinessHanlder(id, holder, context);
            hanlder.init(config);
            hanlder.surfaceChanged(holder, config.getFormat(), config.getSurfaceWidth(), config.getSurfaceHeight());
            // Keeps boards created in the background, such as by onReceive, from drawing onto the
            // surface the current board owns.
            if (currentHandle == null || currentHandle.getWhiteboardId().equals(id)) {
                hanlder.surfaceCreate(holder);
            }
            whiteboardBusinessHanlderHashMap.put(id, hanlder);
        } else {
            hanlder.updateWithSurfaceHolder(holder, context);
        }

        return hanlder;
    }

    /**
     * Each listener receives getBoardList(), which rebuilds the same shared list before every
     * call.
     */
    private void postListChangedCallBack() {
        if (listeners != null && listeners.size() > 0) {
            for (OnBoardListChangedListener listener: listeners) {
                if (listener != null) {
                    listener.onBoardListChanged(getBoardList());
                }
            }
        }
    }

    /**
     * Lazily creates the default board as current when none exists, which needs the holder and
     * context to be set.
     */
    public String getCurrentWhiteboardId() {
        if (currentHandle == null) {
            currentHandle = getDefaultHandler(surfaceHolder, context);
        }
        return currentHandle.getWhiteboardId();
    }

    /**
     * Returns -1 only for an empty id. It returns 0 both when the id is unknown and after the
     * handler is removed and released.
     */
    private int deleteHandlerByBoardId(String id) {
        if (TextUtils.isEmpty(id)) {
            Log.i(TAG, "deleteHandlerByBoardId: invalid boardId");
            return -1;
        }
        if (!whiteboardBusinessHanlderHashMap.containsKey(id)) {
            Log.i(TAG, "deleteHandlerByBoardId: not found handler of " + id);
            return 0;
        }
        WhiteboardBusinessHanlder hanlder = whiteboardBusinessHanlderHashMap.remove(id);
        hanlder.release();
        return 0;
    }

    public List<String> getBoardList() {
        ids.clear();
        ids.addAll(whiteboardBusinessHanlderHashMap.keySet());

        return ids;
    }

    /**
     * The first call creates the default board and makes it current. Later calls rebind only the
     * current handler, and other boards pick up the holder when getHandleByBoardId next fetches
     * them.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (currentHandle == null) {
            getDefaultHandler(this.surfaceHolder, context);
        } else {
            currentHandle.updateWithSurfaceHolder(surfaceHolder, context);
        }
    }

    /**
     * MOVE and END both become PointAction. CLEAR and LASER_PEN_END keep only the action and
     * sequence. REVOKE, UNDO_REVOKE and LINE_ERASER share DisplayAction. Unknown actions yield
     * null, which sendToRemote passes to addAction as is.
     */
    private Action buildBoardValueAction(WhiteboardMetaData data) {
        Action action ;
        switch (data.getAction()) {
            case START: action = new StartPointAction(data); break;
            case MOVE:
            case END: action = new PointAction(data); break;
            case LASER_PEN: action = new LaserAction(data); break;
            case DRAG: action = new DragAction(data); break;
            case CLEAR:
            case LASER_PEN_END: action = new Action(data.getAction(), data.getSequence()); break;
            case REVOKE:
            case UNDO_REVOKE:
            case LINE_ERASER: action = new DisplayAction(data); break;
            case SHAPE_MOVE: action = new ShapeMoveAction(data); break;
            case LINE: action = new LineAction(data); break;
            case RECTANGLE: action = new RectangleAction(data); break;
            case CIRCLE: action = new CircleAction(data); break;
            case PAGE_CTRL: action = new BoardCtrlAction(data); break;
            default: {
                Log.w(TAG, "buildBoardValue->ignore unknown action:" + data.getAction());
                action = null;
            }
        }

        return action;
    }

    /**
     * Copies ids into a fresh list and stamps the message with a sequence from
     * Utils.generateSequence. It is sent under the current board's id with the configured
     * identifier.
     */
    private void sendBoardCtrlMessage(String currentId, List<String> ids) {
        List<String> pgList = new ArrayList<>(ids);
        WhiteboardPageCtrlMetaData d = new WhiteboardPageCtrlMetaData(Utils.generateSequence(), currentId, pgList);
        sendToRemote(currentHandle.getWhiteboardId(), config.getIdentifier(), Collections.<WhiteboardMetaData>singletonList(d));
    }

    /**
     * Does nothing without a listener or with a null list. All items go into one BoardValue, so
     * the listener always receives a single-element list.
     */
    public void sendToRemote(String boardId, String identifier, List<WhiteboardMetaData> dataList) {
        if (drawListener != null && dataList != null) {
            List<BoardValue> list = new LinkedList<>();

            BoardValue v = new BoardValue(identifier, boardId);
            for (WhiteboardMetaData data: dataList) {
                v.addAction(buildBoardValueAction(data));
            }
            list.add(v);
            drawListener.onDrawData(boardId, list);
        }
    }

    public void setDrawListener(BoardDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * Empty decoded batches are dropped. A board id not seen before gets a handler here, but no
     * board-list callback is posted for it.
     */
    public void onReceive(String boardId, List<BoardValue> valueList) {
        List<WhiteboardMetaData> dataList = decode(valueList);
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        WhiteboardBusinessHanlder h = null;
        if (whiteboardBusinessHanlderHashMap.containsKey(boardId) && whiteboardBusinessHanlderHashMap.get(boardId) != null) {
            h = whiteboardBusinessHanlderHashMap.get(boardId);
        } else {
            h = getHandleByBoardId(boardId, surfaceHolder, context);
        }
        h.onReceived(dataList);
        Log.i(TAG, "onReceive: current handle board id: " + boardId);
    }

    /**
     * Flattens every action of every value, in order, into metadata via generateMetaData.
     */
    private List<WhiteboardMetaData> decode(List<BoardValue> valueList) {
        List<WhiteboardMetaData> dataList = new LinkedList<>();
        for (BoardValue v: valueList) {
            for (Action action: v.getActions()) {
                dataList.add(action.generateMetaData());
            }
        }
        return dataList;
    }

    /**
     * Releases and forgets all handlers. A later setSurfaceHolder or getCurrentWhiteboardId
     * recreates the default board.
     */
    public void release() {
        for (String id: whiteboardBusinessHanlderHashMap.keySet()) {
            WhiteboardBusinessHanlder h = whiteboardBusinessHanlderHashMap.get(id);
            if (h == null) {
                continue;
            }
            h.release();
        }
        whiteboardBusinessHanlderHashMap.clear();
        if (currentHandle != null) {
            currentHandle.release();
            currentHandle = null;
        }
    }

    /**
     * Records the holder and size, but not the format, and re-initializes only the current
     * handler. Other boards receive the new size from switchBoardById when they become current.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceHolder = holder;
        this.config.setSurfaceSize(width, height);
        if (currentHandle != null) {
            currentHandle.init(config);
            currentHandle.surfaceCreate(surfaceHolder);
        }

        Log.i(TAG, String.format(Locale.getDefault(), "surface size: %d x %d)", config.getSurfaceWidth(), config.getSurfaceHeight()));
    }

    public WhiteboardConfig getConfig() {
        return config;
    }

    /**
     * Receives outgoing drawing data built by sendToRemote.
     */
    public interface BoardDrawListener {
        void onDrawData(String boardId, List<BoardValue> data);
    }

    /**
     * Returns 0 whether or not a current board exists, as redo and clear also do.
     */
    public int revoke() {
        if (currentHandle != null) {
            currentHandle.revoke();
        }
        return 0;
    }

    public int redo() {
        if (currentHandle != null) {
            currentHandle.redo();
        }
        return 0;
    }

    public int clear(boolean filter) {
        if (currentHandle != null) {
            currentHandle.handleClearAction(filter);
        }
        return 0;
    }

    public void onTouchEvent(MotionEvent event) {

        if (currentHandle != null) {
            currentHandle.onTouchEvent(event);
        }
    }

    public void onBitmapDragOrScale(MotionEvent event) {
        if (currentHandle != null) {
            currentHandle.onBitmapDragOrScale(event);
        }
    }

    public void surfaceDestroy() {
        if (currentHandle != null) {
            currentHandle.surfaceDestroy();
        }
    }

    /**
     * This and the other config-only setters below change the shared config, which a handler is
     * given again at its next init call, in switchBoardById or surfaceChanged.
     */
    public void setBackgroundColor(int color) {
        this.config.setBackgroundColor(color);
    }

    public void setPaintColor(int color) {
        this.config.setPaintColor(color);
    }

    /**
     * Unlike the other style setters, this one is also pushed to the current handler immediately.
     */
    public void setPaintType(PaintType type) {
        this.config.setPaintType(type);
        if (currentHandle != null) {
            currentHandle.setPaintType(type);
        }
    }

    public void setTimePeriod(int time) {
        this.config.setTimePeriod(time);
    }

    public void setPaintSize(int size) {
        this.config.setPaintSize(size);
    }

    public void setCornerRadius(float radius) {
        this.config.setCornerRadius(radius);
    }

    public void setFillStyle(Paint.Style fillStyle) {
        this.config.setFillStyle(fillStyle);
    }

    public void setDottedEnable(boolean bDotted) {
        this.config.setDottedEnable(bDotted);
    }

    /**
     * Returns -1 when no board is current. The fill mode passed in is used instead of the
     * config's.
     */
    @Deprecated
    public long setBackgroundBitmap(Bitmap bitmap, FillMode fillMode) {
        if (currentHandle != null) {
            return currentHandle.setBackgroundBitmap(bitmap, fillMode);
        }
        return -1;
    }

    public void setFillMode(FillMode fillMode) {
        this.config.setFillMode(fillMode);
    }


    public interface OnBoardListChangedListener {
        void onBoardListChanged(List<String> list);
    }

    /**
     * Ignores null and listeners already registered, as judged by equals.
     */
    public void registerBoardListChangedListener(OnBoardListChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Ignores null and listeners that are not registered.
     */
    public void unregisterBoardListChangedListener(OnBoardListChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

}

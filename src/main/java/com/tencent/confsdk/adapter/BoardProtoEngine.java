/*
 * Converts whiteboard actions to and from a JSON wire format. generateBoardJson walks a
 * BoardValue's actions in order and dispatches on ActionType to a per-kind generator, which writes
 * a numeric "action" id from BPConstants plus that kind's fields. parserBoardValue goes the other
 * way: parseActionValue switches on the "action" id to build the matching Action subclass, and
 * each result is then stamped with the envelope's operator and boardId. Colors are rotated by one
 * byte between the Android and protocol layouts by TransToJsonColor and TransToAndroidColor. Every
 * method is static and no state is shared; some generators stamp the time of serialization rather
 * than the action's own timestamp.
 */
package com.tencent.confsdk.adapter;

import com.tencent.TIMMessage;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.BoardValue;
import com.tencent.boardsdk.board.data.action.BoardCtrlAction;
import com.tencent.boardsdk.board.data.action.CircleAction;
import com.tencent.boardsdk.board.data.action.DisplayAction;
import com.tencent.boardsdk.board.data.action.DragAction;
import com.tencent.boardsdk.board.data.action.LaserAction;
import com.tencent.boardsdk.board.data.action.LineAction;
import com.tencent.boardsdk.board.data.action.NormalShapeAction;
import com.tencent.boardsdk.board.data.action.PointAction;
import com.tencent.boardsdk.board.data.action.RectangleAction;
import com.tencent.boardsdk.board.data.action.ShapeMoveAction;
import com.tencent.boardsdk.board.data.action.StartPointAction;
import com.tencent.boardsdk.board.shape.ActionType;
import com.tencent.confsdk.adapter.action.ConfAction;
import com.tencent.confsdk.adapter.action.ConfBGAction;
import com.tencent.confsdk.adapter.data.BPConstants;
import com.tencent.ilivesdk.core.ILiveLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardProtoEngine {
    /**
     * Tag for the warning logged when generateBoardJson meets an ActionType it has no case for.
     */
    private static final String TAG = "BoardProtoEngine";

    /**
     * 获取服务器时间戳
     */
    public static long getServerTimeStamp() {
        // A fresh TIMMessage is allocated on each call only to read its timestamp(); nothing is
        // cached between calls.
        TIMMessage message = new TIMMessage();
        return message.timestamp();
    }

    /**
     * A stroke's first point carries the stroke style (color, scale, thin) as well as its
     * position. "time" comes from getServerTimeStamp at serialization, not from the action.
     * Passing anything but a StartPointAction fails the cast with a ClassCastException.
     */
    private static JSONObject generateStartPointJsonAction(int actionId, Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        StartPointAction startPointAction = (StartPointAction) action;
        jsonAction.put("action", actionId);
        // Android ARGB is rotated into the protocol layout; parseStartPointAction undoes this with
        // TransToAndroidColor.
        jsonAction.put("color", TransToJsonColor(startPointAction.getColor()));
        jsonAction.put("scale", startPointAction.getScale());
        jsonAction.put("thin", startPointAction.getThin());
        jsonAction.put("time", getServerTimeStamp());
        jsonAction.put("seq", startPointAction.getSeq());
        jsonAction.put("x", startPointAction.getX());
        jsonAction.put("y", startPointAction.getY());
        return jsonAction;
    }

    /**
     * Move and end points carry only seq and position, and actionId alone tells them apart. The
     * one-argument overload further down omits "action" and is used for nested shape points.
     */
    private static JSONObject generatePointJsonAction(int actionId, Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        PointAction pointAction = (PointAction) action;
        jsonAction.put("action", actionId);
        jsonAction.put("seq", pointAction.getSeq());
        jsonAction.put("x", pointAction.getX());
        jsonAction.put("y", pointAction.getY());
        return jsonAction;
    }

    private static JSONObject generateDisplayJsonAction(int actionId, Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        DisplayAction displayAction = (DisplayAction) action;
        jsonAction.put("action", actionId);
        jsonAction.put("seq", displayAction.getSeq());
        // The boolean goes out as 1 or 0; parseDisplayAction reads back 1 as true and any other
        // number as false.
        jsonAction.put("display", displayAction.isDisplay() ? 1 : 0);
        jsonAction.put("time", displayAction.getTimestamp());
        JSONArray linesArray = new JSONArray();
        // Each affected line is identified by the pair of its author uid and its seq.
        for (DisplayAction.LineInfo lineInfo : displayAction.getLines()) {
            JSONObject lineJsonObj = new JSONObject();
            lineJsonObj.put("uid", lineInfo.getUid());
            lineJsonObj.put("seq", lineInfo.getSeq());
            linesArray.put(lineJsonObj);
        }
        jsonAction.put("lines", linesArray);
        return jsonAction;
    }

    private static JSONObject generateDragJsonAction(int actionId, Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        DragAction dragAction = (DragAction) action;
        jsonAction.put("action", actionId);
        jsonAction.put("seq", dragAction.getSeq());
        jsonAction.put("time", dragAction.getTimestamp());
        jsonAction.put("scale", dragAction.getScale());
        jsonAction.put("xOffset", dragAction.getOffset_x());
        jsonAction.put("yOffset", dragAction.getOffset_y());
        return jsonAction;
    }

    /**
     * Carries only the id and seq, for actions that need no payload: CLEAR and LASER_PEN_END.
     */
    private static JSONObject generateComJsonAction(int actionId, Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        jsonAction.put("action", actionId);
        jsonAction.put("seq", action.getSeq());
        return jsonAction;
    }

    /**
     * Unlike most generators, the action id is fixed here rather than passed in, and no "time" is
     * written.
     */
    private static JSONObject generateLaserJsonAction(Action action) throws JSONException {
        LaserAction laserAction = (LaserAction) action;
        JSONObject jsonAction = new JSONObject();
        jsonAction.put("action", BPConstants.BP_ACTION_LASER);
        jsonAction.put("seq", laserAction.getSeq());
        jsonAction.put("x", laserAction.getX());
        jsonAction.put("y", laserAction.getY());
        jsonAction.put("r", laserAction.getR());
        return jsonAction;
    }

    /**
     * Writes the same keys that parseBitmapAction later requires: url, mode, cleanBoard and time.
     */
    private static JSONObject generateBgJsonAction(ConfAction action) throws JSONException {
        ConfBGAction bgAction = (ConfBGAction) action;
        JSONObject jsonAction = new JSONObject();
        jsonAction.put("action", BPConstants.BP_ACTION_BGPIC);
        jsonAction.put("seq", bgAction.getSeq());
        jsonAction.put("url", bgAction.getUrl());
        jsonAction.put("mode", bgAction.getMode());
        jsonAction.put("cleanBoard", bgAction.getCleanBoard());
        jsonAction.put("time", bgAction.getTimestamp());
        return jsonAction;
    }

    private static JSONObject generateCancelPicJsonAction(ConfAction action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        jsonAction.put("action", BPConstants.BP_ACTION_CANCEL_BGPIC);
        jsonAction.put("seq", action.getSeq());
        return jsonAction;
    }

    /**
     * OTHER actions must be ConfAction instances and are routed by their own conf action id, not
     * by ActionType. Any other id returns null, and generateBoardJson passes that straight to
     * JSONArray.put.
     */
    private static JSONObject generateOtherJsonAction(Action action) throws JSONException {
        ConfAction confAction = (ConfAction) action;
        int actionId = confAction.getConfAction();
        switch (actionId) {
            case BPConstants.BP_ACTION_BGPIC:
                return generateBgJsonAction(confAction);
            case BPConstants.BP_ACTION_CANCEL_BGPIC:
                return generateCancelPicJsonAction(confAction);
            // The page case hands the ConfAction to generatePageCtrlJsonAction, which casts it to
            // BoardCtrlAction.
            case BPConstants.BP_ACTION_PAGE:
                return generatePageCtrlJsonAction(confAction);
            default:
                return null;
        }
    }

    /**
     * Page control names the board to switch to and, in "deleteBoards", the board ids to remove;
     * parsePageAction reads both keys back.
     */
    private static JSONObject generatePageCtrlJsonAction(Action action) throws JSONException {
        BoardCtrlAction pageAction = (BoardCtrlAction) action;
        JSONObject jsonAction = new JSONObject();
        jsonAction.put("action", BPConstants.BP_ACTION_PAGE);
        jsonAction.put("seq", pageAction.getSeq());
        jsonAction.put("toBoardId", pageAction.getSwitchPageId());
        jsonAction.put("time", pageAction.getTimestamp());
        // The JSONArray is built from the collection returned by getToDeletePageIds, one string
        // entry per id.
        jsonAction.put("deleteBoards", new JSONArray(pageAction.getToDeletePageIds()));
        return jsonAction;
    }

    /**
     * Nested point without an "action" key, used for the "beginPoint" and "endPoint" of shapes.
     */
    private static JSONObject generatePointJsonAction(Action action) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        PointAction pointAction = (PointAction) action;
        jsonObject.put("seq", pointAction.getSeq());
        jsonObject.put("x", pointAction.getX());
        jsonObject.put("y", pointAction.getY());
        return jsonObject;
    }

    /**
     * Shared body for line, rectangle and circle: style, the serialization time, and the two
     * corner points as nested objects. The rectangle and circle generators add their extra keys to
     * the object returned here.
     */
    private static JSONObject generateNormalShapesAction(int actionId, Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        NormalShapeAction normalShapeAction = (NormalShapeAction) action;
        jsonAction.put("action", actionId);
        jsonAction.put("seq", normalShapeAction.getSeq());
        jsonAction.put("color", TransToJsonColor(normalShapeAction.getColor()));
        jsonAction.put("scale", normalShapeAction.getScale());
        jsonAction.put("thin", normalShapeAction.getThin());
        jsonAction.put("time", getServerTimeStamp());
        jsonAction.put("beginPoint", generatePointJsonAction(normalShapeAction.getStartPoint()));
        jsonAction.put("endPoint", generatePointJsonAction(normalShapeAction.getEndPoint()));
        return jsonAction;
    }

    private static JSONObject generateLineJsonAction(Action action) throws JSONException {
        return generateNormalShapesAction(BPConstants.BP_ACTION_LINE, action);
    }

    private static JSONObject generateRectJsonAction(Action action) throws JSONException {
        JSONObject jsonAction = generateNormalShapesAction(BPConstants.BP_ACTION_RECT, action);
        RectangleAction rectangleAction = (RectangleAction) action;
        // Both rectangle and circle write their fill style under the key "fillRect";
        // parseCircleAction reads it from the same key.
        jsonAction.put("fillRect", rectangleAction.getFillStyle());
        jsonAction.put("cornerRadius", rectangleAction.getCornerRadius());
        return jsonAction;
    }

    private static JSONObject generateCircleJsonAction(Action action) throws JSONException {
        JSONObject jsonAction = generateNormalShapesAction(BPConstants.BP_ACTION_CIRCLE, action);
        CircleAction circleAction = (CircleAction) action;
        jsonAction.put("fillRect", circleAction.getFillStyle());
        return jsonAction;
    }

    /**
     * One move entry per shape, each naming the shape by uid and seq together with its x and y.
     */
    private static JSONObject generateMoveJsonAction(Action action) throws JSONException {
        JSONObject jsonAction = new JSONObject();
        ShapeMoveAction shapeMoveAction = (ShapeMoveAction) action;
        jsonAction.put("action", BPConstants.BP_ACTION_MOVE_SHAPE);
        jsonAction.put("seq", shapeMoveAction.getSeq());
        jsonAction.put("time", shapeMoveAction.getTimestamp());
        JSONArray moveJsonArray = new JSONArray();
        for (ShapeMoveAction.ShapeInfo shapeInfo : shapeMoveAction.getShapeInfos()) {
            JSONObject moveJsonObj = new JSONObject();
            moveJsonObj.put("uid", shapeInfo.getUid());
            moveJsonObj.put("seq", shapeInfo.getSeq());
            moveJsonObj.put("x", shapeInfo.getX());
            moveJsonObj.put("y", shapeInfo.getY());
            moveJsonArray.put(moveJsonObj);
        }
        jsonAction.put("moves", moveJsonArray);
        return jsonAction;
    }

    /**
     * Output shape is {"boardId", "operator", "actions": [...]} with the actions in the order the
     * BoardValue holds them. An empty action list yields an empty array. A JSONException from any
     * generator aborts the whole board.
     */
    public static JSONObject generateBoardJson(String boardId, BoardValue value) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("boardId", boardId);
        jsonObject.put("operator", value.getOperator());
        JSONArray actions = new JSONArray();
        for (Action action : value.getActions()) {
            switch (action.getType()) {
                case START:
                    actions.put(generateStartPointJsonAction(BPConstants.BP_ACTION_POINT_BEGIN, action));
                    break;
                case MOVE:
                    actions.put(generatePointJsonAction(BPConstants.BP_ACTION_POINT_MOVE, action));
                    break;
                case END:
                    actions.put(generatePointJsonAction(BPConstants.BP_ACTION_POINT_END, action));
                    break;
                case CLEAR:
                    actions.put(generateComJsonAction(BPConstants.BP_ACTION_CLEAR, action));
                    break;
                case LASER_PEN:
                    actions.put(generateLaserJsonAction(action));
                    break;
                case LASER_PEN_END:
                    actions.put(generateComJsonAction(BPConstants.BP_ACTION_CANCEL_LASER, action));
                    break;
                case DISPLAY:
                    actions.put(generateDisplayJsonAction(BPConstants.BP_ACTION_DISPLAY, action));
                    break;
                case DRAG:
                    actions.put(generateDragJsonAction(BPConstants.BP_ACTION_DRAG, action));
                    break;
                case LINE:
                    actions.put(generateLineJsonAction(action));
                    break;
                case RECTANGLE:
                    actions.put(generateRectJsonAction(action));
                    break;
                case CIRCLE:
                    actions.put(generateCircleJsonAction(action));
                    break;
                case SHAPE_MOVE:
                    actions.put(generateMoveJsonAction(action));
                    break;
                // May append null when the ConfAction's id is not one that generateOtherJsonAction
                // handles.
                case OTHER:
                    actions.put(generateOtherJsonAction(action));
                    break;
                case PAGE_CTRL:
                    actions.put(generatePageCtrlJsonAction(action));
                    break;
                default:
                    // Types with no case are logged and left out of the array, so the output can
                    // hold fewer actions than the input.
                    ILiveLog.kw(TAG, "generateBoardJson", new ILiveLog.LogExts().put("action", action.getType()));
                    break;
            }
        }
        jsonObject.put("actions", actions);
        return jsonObject;
    }

    /**
     * seq, x and y are all required; a missing key throws JSONException and aborts the whole
     * parse.
     */
    private static Action parsePointAction(ActionType actionType, JSONObject actionJsonObj) throws JSONException {
        return new PointAction(actionType, actionJsonObj.getLong("seq"), actionJsonObj.getInt("x"), actionJsonObj.getInt("y"));
    }

    /**
     * scale defaults to 0 and thin to 0, while time is required. A missing color defaults to 0xFF
     * before conversion: TransToAndroidColor(0xFF) = (0xFF << 24) | (0xFF >>> 8) = 0xFF000000,
     * which is opaque black.
     */
    private static Action parseStartPointAction(JSONObject actionJsonObj) throws JSONException {
        return new StartPointAction(actionJsonObj.getLong("seq"), actionJsonObj.getInt("x"), actionJsonObj.getInt("y"),
                actionJsonObj.optInt("scale"), TransToAndroidColor(actionJsonObj.optInt("color", 0xFF)), actionJsonObj.optInt("thin", 0)
                , actionJsonObj.getLong("time"));
    }

    private static Action parseDisplayAction(JSONObject actionJsonObj) throws JSONException {
        // Only the value 1 means shown; every other integer means hidden.
        DisplayAction displayAction = new DisplayAction(actionJsonObj.getLong("seq"), 1 == actionJsonObj.getInt("display"), actionJsonObj.getLong("time"));
        JSONArray jsonArray = actionJsonObj.getJSONArray("lines");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject lineJsonObj = jsonArray.getJSONObject(i);
            displayAction.addLine(new DisplayAction.LineInfo(lineJsonObj.getString("uid"), lineJsonObj.getLong("seq")));
        }
        return displayAction;
    }

    /**
     * Both "toBoardId" and "deleteBoards" are required. Each id is appended to the list returned
     * by getToDeletePageIds, so the result holds the ids in array order.
     */
    private static Action parsePageAction(JSONObject actionJsonObj) throws JSONException {
        BoardCtrlAction pageAction = new BoardCtrlAction(actionJsonObj.getLong("seq"), actionJsonObj.getLong("time"));
        pageAction.setSwitchPageId(actionJsonObj.getString("toBoardId"));
        JSONArray jsonArray = actionJsonObj.getJSONArray("deleteBoards");
        for (int i = 0; i < jsonArray.length(); i++) {
            String boardId = jsonArray.getString(i);
            pageAction.getToDeletePageIds().add(boardId);
        }
        return pageAction;
    }

    /**
     * Mirrors generateMoveJsonAction: "moves" is required, and every entry needs uid, seq, x and
     * y.
     */
    private static Action parseShapeMoveAction(JSONObject actionJsonObj) throws JSONException {
        ShapeMoveAction shapeMoveAction = new ShapeMoveAction(actionJsonObj.getLong("seq"), actionJsonObj.getLong("time"));
        JSONArray jsonArray = actionJsonObj.getJSONArray("moves");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject moveJsonObj = jsonArray.getJSONObject(i);
            shapeMoveAction.addShapeInfo(new ShapeMoveAction.ShapeInfo(moveJsonObj.getString("uid"), moveJsonObj.getLong("seq"),
                    moveJsonObj.getInt("x"), moveJsonObj.getInt("y")));
        }
        return shapeMoveAction;
    }

    /**
     * The keys are the same ones generateDragJsonAction writes: scale, xOffset, yOffset and time.
     */
    private static Action parseDragAction(JSONObject actionJsonObj) throws JSONException {
        return new DragAction(actionJsonObj.getLong("seq"), actionJsonObj.getInt("scale"), actionJsonObj.getInt("xOffset"),
                actionJsonObj.getInt("yOffset"), actionJsonObj.getLong("time"));
    }

    /**
     * No time is read, matching generateLaserJsonAction, which writes none.
     */
    private static Action parseLaserAction(JSONObject actionJsonObj) throws JSONException {
        return new LaserAction(actionJsonObj.getLong("seq"), actionJsonObj.getInt("x"), actionJsonObj.getInt("y"), actionJsonObj.getInt("r"));
    }

    /**
     * Builds a ConfBGAction fixed to the BGPIC id, so that generateOtherJsonAction can serialize
     * it again.
     */
    private static Action parseBitmapAction(JSONObject actionJsonObj) throws JSONException {
        return new ConfBGAction(BPConstants.BP_ACTION_BGPIC, actionJsonObj.getLong("seq"),
                actionJsonObj.getString("url"), actionJsonObj.getInt("mode"), actionJsonObj.getLong("time"), actionJsonObj.getInt("cleanBoard"));
    }

    /**
     * A plain ConfAction typed OTHER; on the way back out, generateBoardJson routes it through
     * generateOtherJsonAction by its CANCEL_BGPIC id.
     */
    private static Action parseCancelBitmapAction(JSONObject actionJsonObj) throws JSONException {
        return new ConfAction(BPConstants.BP_ACTION_CANCEL_BGPIC, ActionType.OTHER, actionJsonObj.getLong("seq"));
    }

    /**
     * Seq-only action for CLEAR and LASER_PEN_END, the inverse of generateComJsonAction.
     */
    private static Action parseComAction(ActionType actionType, JSONObject actionJsonObj) throws JSONException {
        return new Action(actionType, actionJsonObj.getLong("seq"));
    }

    /**
     * Picks the concrete shape class from actionType. The null default is never reached from
     * parseActionValue, which only passes LINE, RECTANGLE or CIRCLE.
     */
    private static NormalShapeAction parseNormalShapeAction(ActionType actionType, JSONObject actionJsonObj) throws JSONException {
        NormalShapeAction normalShapeAction;
        switch (actionType) {
            case LINE:
                normalShapeAction = new LineAction(actionJsonObj.getLong("seq"));
                break;
            case RECTANGLE:
                normalShapeAction = new RectangleAction(actionJsonObj.getLong("seq"));
                break;
            case CIRCLE:
                normalShapeAction = new CircleAction(actionJsonObj.getLong("seq"));
                break;
            default:
                return null;
        }
        // Same color default and conversion as parseStartPointAction, so a missing color becomes
        // 0xFF000000.
        normalShapeAction.setColor(TransToAndroidColor(actionJsonObj.optInt("color", 0xFF)));
        normalShapeAction.setScale(actionJsonObj.optInt("scale"));
        normalShapeAction.setThin(actionJsonObj.optInt("thin", 0));
        normalShapeAction.setTimestamp(actionJsonObj.getLong("time"));
        JSONObject point1JsonObj = actionJsonObj.getJSONObject("beginPoint");
        // Both end points are built with ActionType.START; only seq, x and y come from the nested
        // JSON objects.
        PointAction startPointAction = new PointAction(ActionType.START, point1JsonObj.getLong("seq"), point1JsonObj.getInt("x"), point1JsonObj.getInt("y"));
        JSONObject point2JsonObj = actionJsonObj.getJSONObject("endPoint");
        PointAction endPointAction = new PointAction(ActionType.START, point2JsonObj.getLong("seq"), point2JsonObj.getInt("x"), point2JsonObj.getInt("y"));
        normalShapeAction.setPoints(startPointAction, endPointAction);
        return normalShapeAction;
    }

    private static Action parseLineAction(ActionType actionType, JSONObject actionJsonObj) throws JSONException {
        return parseNormalShapeAction(actionType, actionJsonObj);
    }

    private static Action parseRectAction(ActionType actionType, JSONObject actionJsonObj) throws JSONException {
        // The cast holds because parseNormalShapeAction builds a RectangleAction for RECTANGLE.
        // "fillRect" and "cornerRadius" are required keys.
        RectangleAction rectangleAction = (RectangleAction) parseNormalShapeAction(actionType, actionJsonObj);
        rectangleAction.setFillStyle(actionJsonObj.getInt("fillRect"));
        rectangleAction.setCornerRadius(actionJsonObj.getInt("cornerRadius"));
        return rectangleAction;
    }

    private static Action parseCircleAction(ActionType actionType, JSONObject actionJsonObj) throws JSONException {
        // The cast holds for the same reason, and the fill style is read from the shared
        // "fillRect" key.
        CircleAction circleAction = (CircleAction) parseNormalShapeAction(actionType, actionJsonObj);
        circleAction.setFillStyle(actionJsonObj.getInt("fillRect"));
        return circleAction;
    }

    /**
     * Maps the numeric "action" id back to an Action. A missing "action" key throws JSONException,
     * and an unknown id returns null so that parserBoardValue can skip it.
     */
    private static Action parseActionValue(JSONObject actionJsonObj) throws JSONException {
        Action action;
        int actionId = actionJsonObj.getInt("action");
        switch (actionId) {
            case BPConstants.BP_ACTION_POINT_BEGIN:
                action = parseStartPointAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_POINT_MOVE:
                action = parsePointAction(ActionType.MOVE, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_POINT_END:
                action = parsePointAction(ActionType.END, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_LINE:
                action = parseLineAction(ActionType.LINE, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_RECT:
                action = parseRectAction(ActionType.RECTANGLE, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_CIRCLE:
                action = parseCircleAction(ActionType.CIRCLE, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_LASER:
                action = parseLaserAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_CANCEL_LASER:
                action = parseComAction(ActionType.LASER_PEN_END, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_DISPLAY:
                action = parseDisplayAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_MOVE_SHAPE:
                action = parseShapeMoveAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_PAGE:
                action = parsePageAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_CLEAR:
                action = parseComAction(ActionType.CLEAR, actionJsonObj);
                break;
            case BPConstants.BP_ACTION_DRAG:
                action = parseDragAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_BGPIC:
                action = parseBitmapAction(actionJsonObj);
                break;
            case BPConstants.BP_ACTION_CANCEL_BGPIC:
                action = parseCancelBitmapAction(actionJsonObj);
                break;
            default:
                return null;
        }
        return action;
    }

    public static BoardValue parserBoardValue(JSONObject jsonObject) throws JSONException {
        // Returns null only when both "operator" and "boardId" are absent. If just one is present,
        // the getString below throws JSONException. "actions" is required as well.
        if (!jsonObject.has("operator") && !jsonObject.has("boardId")) {
            return null;
        }
        String operator = jsonObject.getString("operator");
        String boardId = jsonObject.getString("boardId");
        BoardValue value = new BoardValue(operator, boardId);

        JSONArray actions = jsonObject.getJSONArray("actions");
        for (int index = 0; index < actions.length(); index++) {
            JSONObject actionJsonObj = actions.getJSONObject(index);
            Action action = parseActionValue(actionJsonObj);
            // unknown action types are skipped
            if (action == null) {
                continue;
            }
            // Per-action JSON carries no author or board, so both are copied from the envelope
            // onto every action that was parsed.
            action.setIdentifier(operator);
            action.setBoardId(boardId);
            value.addAction(action);
        }

        return value;
    }

    /**
     * 转化为Android格式: ?ARGB, 协议格式: RGB?
     */
    public static int TransToAndroidColor(int oriColor) {
        // Moves the low byte to the top and shifts the rest down without sign extension. For
        // example, 0x11223344 becomes (0x44 << 24) | 0x00112233 = 0x44112233.
        int rColor = ((oriColor & 0xFF) << 24)  | (oriColor >>> 8);
        return rColor;
    }

    /**
     * 转化为Json,  Android格式: ?ARGB, 协议格式: RGB?
     */
    public static int TransToJsonColor(int oriColor) {
        // Inverse of TransToAndroidColor: 0x44112233 << 8 = 0x11223300, and OR-ing in (0x44112233
        // >> 24) & 0xFF = 0x44 gives back 0x11223344. The mask drops the sign bits that >> copies
        // in for negative colors.
        int jsonColor = (oriColor << 8) | ((oriColor >> 24) & 0xFF);
        return jsonColor;
    }

}

/*
 * Converts the actions in a BoardValue into a list of ConfBoardData records, one switch branch per
 * action type, in the same order as the actions. A freehand stroke spans several actions: START
 * opens it in the static curLine, MOVE appends to it and END emits it. Because curLine is static,
 * a stroke can begin in one generateConfData call and end in a later one, and all callers share
 * that state and the confSeq counter. Shape-move actions go through handleShapeMoveAction, which
 * re-encodes each moved shape with coordinates scaled to a 0..10000 range of the normalized width
 * or height.
 */
package com.tencent.confsdk.adapter;

import android.util.Log;

import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.BoardValue;
import com.tencent.boardsdk.board.data.action.BoardCtrlAction;
import com.tencent.boardsdk.board.data.action.CircleAction;
import com.tencent.boardsdk.board.data.action.DisplayAction;
import com.tencent.boardsdk.board.data.action.DragAction;
import com.tencent.boardsdk.board.data.action.LineAction;
import com.tencent.boardsdk.board.data.action.PointAction;
import com.tencent.boardsdk.board.data.action.RectangleAction;
import com.tencent.boardsdk.board.data.action.ShapeMoveAction;
import com.tencent.boardsdk.board.data.action.StartPointAction;
import com.tencent.boardsdk.board.shape.BaseShape;
import com.tencent.boardsdk.board.shape.Circle;
import com.tencent.boardsdk.board.shape.CustomPath;
import com.tencent.boardsdk.board.shape.Line;
import com.tencent.boardsdk.board.shape.Point;
import com.tencent.boardsdk.board.shape.Rect;
import com.tencent.confsdk.adapter.action.ConfAction;
import com.tencent.confsdk.adapter.action.ConfBGAction;
import com.tencent.confsdk.adapter.data.BPConstants;
import com.tencent.confsdk.adapter.data.ConfBoardData;
import com.tencent.confsdk.adapter.data.boarddata.ConfAddLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfDisplayLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfDrag;
import com.tencent.confsdk.adapter.data.boarddata.ConfImage;
import com.tencent.confsdk.adapter.data.boarddata.ConfPageCtrl;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternCircle;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternLine;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternRectangle;
import com.tencent.confsdk.adapter.data.boarddata.ConfPatternShapes;
import com.tencent.ilivesdk.core.ILiveLog;

import java.util.LinkedList;
import java.util.List;

public class ReportProtoEngine {
    private static final String TAG = "ReportProtoEngine";
    /**
     * Running counter for getConfSeq; it starts at 0, grows by one on every call and is never
     * reset when the second changes.
     */
    private static int confSeq;
    /**
     * Stroke opened by START and not yet closed by END; null when no stroke is open, and kept
     * between generateConfData calls.
     */
    private static ConfAddLine curLine;

   // Upper 32 bits: current time in seconds; lower bits: running counter
   public static long getConfSeq()
   {
       // Division binds before the shift and the shift before the OR, so this is (seconds << 32) |
       // counter; e.g. 5 seconds with confSeq 3 gives 5 * 4294967296 + 3 = 21474836483, and the
       // next call in the same second uses counter 4.
       return System.currentTimeMillis() / 1000 << 32 |(confSeq++);
   }

   /**
    * Walks the actions once and returns a new list; an action that produces no record adds
    * nothing, while PAGE_CTRL and SHAPE_MOVE can add several.
    */
   public static List<ConfBoardData> generateConfData(BoardValue boardValue)
   {
       List<ConfBoardData> lst = new LinkedList<>();
       List<Action> actions = boardValue.getActions();
       for (Action action : actions)
       {
           ILiveLog.kd(TAG, "generateConfData->action: " + action.getType());
           switch (action.getType())
           {
               case START:
               {
                   // Any unfinished line still held in curLine is replaced here and is never added
                   // to the result.
                   StartPointAction sp  = (StartPointAction)action;
                   curLine = new ConfAddLine(getConfSeq(), sp.getTimestamp(), boardValue.getBoardId(), boardValue.getOperator(), sp.getTimestamp(), sp.getColor(), sp.getThin(), sp.getScale(), false);
                   curLine.addPoint(new ConfAddLine.ConfPoint(sp.getX(), sp.getY(), sp.getSeq()));
               }
               break;
               case MOVE:
               {
                   PointAction p = (PointAction)action;
                   if (curLine != null)
                   {
                       curLine.addPoint(new ConfAddLine.ConfPoint(p.getX(), p.getY(), p.getSeq()));
                       // Each appended point refreshes the update time with the server timestamp,
                       // not the action's own timestamp.
                       curLine.setUpdateTime(BoardProtoEngine.getServerTimeStamp());
                   }
                   else
                       ILiveLog.kw(TAG,"generateConfData->ignore unexpect MOVE action");
               }
               break;
               case END:
               {
                   // END supplies the stroke's last point; only here is the line handed to the
                   // result, after which curLine is cleared so a stray MOVE or END is logged and
                   // ignored.
                   PointAction pe  = (PointAction)action;
                   if (curLine != null)
                   {
                      curLine.addPoint(new ConfAddLine.ConfPoint(pe.getX(), pe.getY(), pe.getSeq()));
                      curLine.setUpdateTime(BoardProtoEngine.getServerTimeStamp());
                      lst.add(curLine);
                      curLine = null;
                   }
                   else
                       ILiveLog.kw(TAG,"generateConfData->ignore unexpect END action");
               }
               break;
               case DISPLAY:
               {
                   DisplayAction displayAction  = (DisplayAction)action;
                   // One record carries the visibility flag for every listed line, each identified
                   // by its uid and seq.
                   ConfDisplayLine displayLine = new ConfDisplayLine(getConfSeq(), displayAction.getTimestamp(), boardValue.getBoardId(), displayAction.isDisplay());
                   for (DisplayAction.LineInfo lineInfo : displayAction.getLines())
                       displayLine.addLine(new ConfDisplayLine.ConfLine(lineInfo.getUid(), lineInfo.getSeq()));
                   lst.add(displayLine);
               }
               break;
               case CLEAR:
               {
                   // The clear record is stamped with the server time because the action's
                   // timestamp is not used for this case.
                   lst.add(new ConfBoardData("clean", getConfSeq(), BoardProtoEngine.getServerTimeStamp(), boardValue.getBoardId()));
               }
               break;
               case DRAG:
               {
                   DragAction dragAction  = (DragAction)action;
                   lst.add(new ConfDrag(getConfSeq(), dragAction.getTimestamp(), boardValue.getBoardId(), dragAction.getOffset_x(), dragAction.getOffset_y(), dragAction.getScale()));
               }
               break;
               case LINE:
               {
                   LineAction lineAction = (LineAction)action;
                   ConfPatternLine pl = new ConfPatternLine(getConfSeq(), lineAction.getTimestamp(), boardValue.getBoardId(), boardValue.getOperator(), lineAction.getTimestamp(), lineAction.getColor(), lineAction.getThin(), lineAction.getScale(), false);
                   // ConfPatternShapes.ConfPoint takes (seq, x, y), unlike ConfAddLine.ConfPoint,
                   // which takes (x, y, seq).
                   pl.setStartEndPoints(new ConfPatternShapes.ConfPoint(lineAction.getStartPoint().getSeq(), lineAction.getStartPoint().getX(), lineAction.getStartPoint().getY()),
                           new ConfPatternShapes.ConfPoint(lineAction.getEndPoint().getSeq(), lineAction.getEndPoint().getX(), lineAction.getEndPoint().getY()));
                   lst.add(pl);
               }
               break;
               case RECTANGLE:
               {
                   RectangleAction rectangleAction = (RectangleAction)action;
                   ConfPatternRectangle pr = new ConfPatternRectangle(getConfSeq(), rectangleAction.getTimestamp(), boardValue.getBoardId(), boardValue.getOperator(), rectangleAction.getTimestamp(), rectangleAction.getColor(), rectangleAction.getThin(), rectangleAction.getScale(), false);
                   pr.setStartEndPoints(new ConfPatternShapes.ConfPoint(rectangleAction.getStartPoint().getSeq(), rectangleAction.getStartPoint().getX(), rectangleAction.getStartPoint().getY()),
                           new ConfPatternShapes.ConfPoint(rectangleAction.getEndPoint().getSeq(), rectangleAction.getEndPoint().getX(), rectangleAction.getEndPoint().getY()));
                   pr.setFillStyle(rectangleAction.getFillStyle());
                   // The corner radius is cast to int, so any fractional part is dropped; e.g.
                   // 12.9 becomes 12.
                   pr.setCornerRadius((int)rectangleAction.getCornerRadius());
                   lst.add(pr);
               }
               break;
               case CIRCLE:
               {
                   CircleAction circleAction = (CircleAction)action;
                   ConfPatternCircle pc = new ConfPatternCircle(getConfSeq(), circleAction.getTimestamp(), boardValue.getBoardId(), boardValue.getOperator(), circleAction.getTimestamp(), circleAction.getColor(), circleAction.getThin(), circleAction.getScale(), false);
                   pc.setStartEndPoints(new ConfPatternShapes.ConfPoint(circleAction.getStartPoint().getSeq(), circleAction.getStartPoint().getX(), circleAction.getStartPoint().getY()),
                           new ConfPatternShapes.ConfPoint(circleAction.getEndPoint().getSeq(), circleAction.getEndPoint().getX(), circleAction.getEndPoint().getY()));
                   pc.setFillStyle(circleAction.getFillStyle());
                   lst.add(pc);
               }
               break;
               case PAGE_CTRL:
               {
                   BoardCtrlAction ctrlAction = (BoardCtrlAction) action;
                   // Page records reuse the action's own seq rather than a new getConfSeq value,
                   // so both records from one action share it; switchBoard is always sent, and
                   // deleteBoards follows only when there are pages to delete.
                   lst.add(new ConfPageCtrl("switchBoard", ctrlAction.getSeq(), BoardProtoEngine.getServerTimeStamp(), boardValue.getBoardId()));
                   if(ctrlAction.getToDeletePageIds().size()>0){
                       ConfPageCtrl confPageCtrl = new ConfPageCtrl("deleteBoards", ctrlAction.getSeq(), BoardProtoEngine.getServerTimeStamp(), boardValue.getBoardId());
                       confPageCtrl.getDeleteIds().addAll(ctrlAction.getToDeletePageIds());
                       lst.add(confPageCtrl);
                   }
               }
               break;
               case OTHER:
               {
                   ConfAction confAction = (ConfAction)action;
                   // Only the two background-picture codes produce a record; any other conf action
                   // code adds nothing.
                   switch (confAction.getConfAction())
                   {
                       case BPConstants.BP_ACTION_BGPIC:
                       {
                           ConfBGAction confBGAction = (ConfBGAction)confAction;
                           lst.add(new ConfImage(confBGAction.getSeq(), confBGAction.getTimestamp(), confBGAction.getUrl(), confBGAction.getMode(), boardValue.getBoardId()));
                       }
                       break;
                       case BPConstants.BP_ACTION_CANCEL_BGPIC:
                           // Cancelling the background is sent as an image record with an empty
                           // URL and mode 0, stamped with the server time.
                           lst.add(new ConfImage(confAction.getSeq(), BoardProtoEngine.getServerTimeStamp(), "", 0, boardValue.getBoardId()));
                           break;
                   }
               }
               break;
               case SHAPE_MOVE:
                   handleShapeMoveAction(lst, boardValue, (ShapeMoveAction) action);
                   Log.i(TAG, "generateConfData: SHAPE_MOVE");
                   break;
               default:
                   // Unhandled action types are only logged with their type and add no record.
                   ILiveLog.kw(TAG, "generateConfData", new ILiveLog.LogExts().put("action", action.getType()));
                   break;
           }

       }
       return lst;
   }

   /**
    * Appends one record per moved shape to lst, in the order the action lists them; shapes that
    * are not a CustomPath, Line, Rect or Circle are skipped. Every coordinate is scaled as value *
    * 10000 / normalized size, e.g. x 540 with normalized width 1080 gives 5000. Pen width is
    * scaled by the normalized height the same way, and scale is sent in hundredths, so 1.5 becomes
    * 150.
    */
   private static  void handleShapeMoveAction(List<ConfBoardData> lst, BoardValue boardValue, ShapeMoveAction action){
        for(BaseShape baseShape : action.getBaseShapes()){
            if(baseShape instanceof CustomPath){
                Log.i(TAG, "generateConfData: Path");
                CustomPath path = (CustomPath) baseShape;
                // The first point is replaced by the shape's absolute start position
                boolean sendStartPoint = true;
                ConfAddLine pl = null;
                for(Point point : path.getPoints()){
                    if(sendStartPoint){
                        pl = new ConfAddLine(getConfSeq(), baseShape.getTimeStamp(), boardValue.getBoardId(), baseShape.getOwner(), baseShape.getTimeStamp(),
                                baseShape.getPaintColor(), (int) (baseShape.getPaintSize() * 10000 / action.getNormalizedHeight()), (int) (baseShape.getScale() * 100), false);
                        // The start point is taken from the shape's absolute start position, and
                        // the path's own first point is not sent.
                        pl.addPoint(new ConfAddLine.ConfPoint((int) (baseShape.getAbsStartX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStartY() * 10000.0f / action.getNormalizedHeight()), baseShape.getShapeSequence()));
                        sendStartPoint = false;
                    }else {
                        // Later points have the shape's offset subtracted before scaling; e.g.
                        // startX 600 with x offset 60 and width 1080 gives 540 * 10000 / 1080 =
                        // 5000.
                        int x = (int) ((point.getStartX() - baseShape.getXOffset()) * 10000.0f / action.getNormalizedWidth());
                        int y = (int) ((point.getStartY() - baseShape.getYOffset()) * 10000.0f / action.getNormalizedHeight());
                        pl.addPoint(new ConfAddLine.ConfPoint(x, y, point.getShapeSequence()));
                    }
                }
                lst.add(pl);
            }else if(baseShape instanceof Line){
                Log.i(TAG, "generateConfData: Line");
                ConfPatternLine pl = new ConfPatternLine(getConfSeq(), baseShape.getTimeStamp(), boardValue.getBoardId(), baseShape.getOwner(), baseShape.getTimeStamp(),
                        baseShape.getPaintColor(), (int) (baseShape.getPaintSize() * 10000 / action.getNormalizedHeight()), (int) (baseShape.getScale() * 100), false);
                // The start point carries the shape's own sequence and the end point carries the
                // sequence of its last point, with both positions taken from the absolute start
                // and stop coordinates.
                pl.setStartEndPoints(new ConfPatternShapes.ConfPoint(baseShape.getShapeSequence(), (int) (baseShape.getAbsStartX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStartY() * 10000.0f / action.getNormalizedHeight())),
                    new ConfPatternShapes.ConfPoint(baseShape.getLastPointSequence(), (int) (baseShape.getAbsStopX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStopY() * 10000.0f / action.getNormalizedHeight())));
                lst.add(pl);
            }else if(baseShape instanceof Rect){
                Log.i(TAG, "generateConfData: Rect");
                ConfPatternRectangle pr = new ConfPatternRectangle(getConfSeq(), baseShape.getTimeStamp(), boardValue.getBoardId(), baseShape.getOwner(), baseShape.getTimeStamp(),
                        baseShape.getPaintColor(), (int) (baseShape.getPaintSize() * 10000 / action.getNormalizedHeight()), (int) (baseShape.getScale() * 100), false);
                pr.setStartEndPoints(new ConfPatternShapes.ConfPoint(baseShape.getShapeSequence(), (int) (baseShape.getAbsStartX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStartY() * 10000.0f / action.getNormalizedHeight())),
                        new ConfPatternShapes.ConfPoint(baseShape.getLastPointSequence(), (int) (baseShape.getAbsStopX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStopY() * 10000.0f / action.getNormalizedHeight())));
                pr.setFillStyle(baseShape.getFillStyle());
                // The corner radius is scaled by the normalized height, like the pen width; e.g.
                // radius 20 at height 2000 gives 100.
                pr.setCornerRadius((int)(((Rect) baseShape).getCornerRadius() * 10000.0f/ action.getNormalizedHeight()));
                lst.add(pr);
            }else if(baseShape instanceof Circle){
                Log.i(TAG, "generateConfData: Circle");
                ConfPatternCircle pc = new ConfPatternCircle(getConfSeq(), baseShape.getTimeStamp(), boardValue.getBoardId(),
                        baseShape.getOwner(), baseShape.getTimeStamp(), baseShape.getPaintColor(), (int) (baseShape.getPaintSize() * 10000 / action.getNormalizedHeight()), (int) (baseShape.getScale() * 100), false);
                pc.setStartEndPoints(new ConfPatternShapes.ConfPoint(baseShape.getShapeSequence(), (int) (baseShape.getAbsStartX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStartY() * 10000.0f / action.getNormalizedHeight())),
                        new ConfPatternShapes.ConfPoint(baseShape.getLastPointSequence(), (int) (baseShape.getAbsStopX() * 10000.0f / action.getNormalizedWidth()), (int) (baseShape.getAbsStopY() * 10000.0f / action.getNormalizedHeight())));
                // Circles get the same start, end and fill data as rectangles, but no corner
                // radius.
                pc.setFillStyle(baseShape.getFillStyle());
                lst.add(pc);
            }
        }
   }
}

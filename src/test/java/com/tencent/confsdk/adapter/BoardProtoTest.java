/*
 * Draws a red freehand path and a filled green rectangle through a ConfBoardView's touch handler
 * before each test, and collects what the WhiteboardManager singleton's draw listener emits. One
 * test checks the emitted actions in normalised coordinates, then round-trips each BoardValue
 * through BoardProtoEngine's IM JSON and compares again. The other test turns each value into
 * report items with ReportProtoEngine and compares their JSON once the fields that vary are
 * removed. Both tests read the list filled in @Before, and the manager is released after each
 * test.
 */
package com.tencent.confsdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.boardsdk.board.PaintType;
import com.tencent.boardsdk.board.WhiteboardConfig;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.data.BoardValue;
import com.tencent.boardsdk.board.data.action.NormalShapeAction;
import com.tencent.boardsdk.board.data.action.PointAction;
import com.tencent.boardsdk.board.data.action.RectangleAction;
import com.tencent.boardsdk.board.data.action.StartPointAction;
import com.tencent.confsdk.adapter.data.ConfBoardData;
import com.tencent.confsdk.view.ConfBoardView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Strokes drawn on the board leave as BoardValues, IM JSON and board server report items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardProtoTest {
    /**
     * Holds every BoardValue the draw listener emits, in emission order; the tests read the board
     * id from each value, not from the listener.
     */
    private final List<BoardValue> sent = new ArrayList<>();
    private ConfBoardView view;

    @Before
    public void drawPathAndRect() {
        WhiteboardManager m = WhiteboardManager.getInstance();
        view = new ConfBoardView(RuntimeEnvironment.getApplication(), null);
        m.init(view.getContext(), new WhiteboardConfig("teacher_1"));
        m.setDrawListener((boardId, data) -> sent.addAll(data));
        // The 1000 x 500 size sets the scale to 0..10000, so the path's last point (300, 200)
        // becomes 3000,4000.
        view.surfaceChanged(view.getHolder(), 0, 1000, 500); // the host's part: the surface is ready
        m.setPaintColor(Color.RED);
        m.setPaintSize(5);
        m.setPaintType(PaintType.PATH);
        // Down, move and up at (100,100), (200,150) and (300,200) give the START, MOVE and END
        // actions of the expected list.
        stroke(100, 100, 200, 150, 300, 200);
        m.setPaintColor(Color.GREEN);
        m.setPaintType(PaintType.RECT);
        m.setFillStyle(Paint.Style.FILL);
        // Only the down and up points shape the rectangle; its middle point (500,200) appears
        // nowhere in the expected output.
        stroke(400, 100, 500, 200, 600, 300);
        // sent stays empty until the looper clock moves past the sender's delay, so both tests
        // depend on this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the 30 ms sender runs
    }

    @After
    public void release() {
        WhiteboardManager.getInstance().release();
    }

    private void stroke(float... xy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // All three events share down time and event time t, with meta state 0, so only the
            // action and the point differ.
            view.onTouchEvent(MotionEvent.obtain(t, t, actions[i], xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    /**
     * Shape actions print their type, their ARGB colour in hex (Color.RED gives ffff0000) and
     * their start-end points, plus the fill style for a rectangle. Any other action must be a
     * PointAction or the cast below throws, and only a StartPointAction adds colour and thickness.
     */
    private static String describe(Action a) {
        if (a instanceof NormalShapeAction) {
            NormalShapeAction s = (NormalShapeAction) a;
            return a.getType() + " " + Integer.toHexString(s.getColor()) + " " + point(s.getStartPoint()) + "-" + point(s.getEndPoint())
                    + (a instanceof RectangleAction ? " fill " + ((RectangleAction) a).getFillStyle() : "");
        }
        String color = a instanceof StartPointAction ? " " + Integer.toHexString(((StartPointAction) a).getColor())
                + " thin " + ((StartPointAction) a).getThin() : "";
        return a.getType() + color + " " + point((PointAction) a);
    }

    private static String point(PointAction p) {
        return p.getX() + "," + p.getY();
    }

    /**
     * Flattens the actions of all values in order, so a lost, extra or reordered action changes
     * the list.
     */
    private static List<String> describe(List<BoardValue> values) {
        List<String> out = new ArrayList<>();
        for (BoardValue v : values) {
            for (Action a : v.getActions()) {
                out.add(describe(a));
            }
        }
        return out;
    }

    @Test
    public void strokesSurviveTheBoardProtocol() throws Exception {
        // Points are 0..10000 of the 1000 x 500 surface; the pen size 5 is 100 of the height.
        List<String> expected = Arrays.asList("START ffff0000 thin 100 1000,2000", "MOVE 2000,3000", "END 3000,4000",
                "RECTANGLE ff00ff00 4000,2000-6000,6000 fill 1");
        assertEquals(expected, describe(sent));

        List<BoardValue> received = new ArrayList<>();
        for (BoardValue v : sent) {
            assertEquals("teacher_1", v.getOperator());
            // Printing to text and parsing it again sends the value through real JSON text, not
            // only through the object that generateBoardJson built.
            JSONObject wire = new JSONObject(BoardProtoEngine.generateBoardJson(v.getBoardId(), v).toString());
            BoardValue back = BoardProtoEngine.parserBoardValue(wire);
            assertEquals(WhiteboardManager.DEFAULT_BOARD_ID, back.getBoardId());
            assertEquals("teacher_1", back.getOperator());
            received.add(back);
        }
        // Matching the same list shows that the IM JSON keeps each action's type, colour,
        // thickness, points and fill style.
        assertEquals(expected, describe(received));
    }

    @Test
    public void strokesBecomeReportItems() throws Exception {
        List<String> items = new ArrayList<>();
        for (BoardValue v : sent) {
            // A BoardValue can give several report items; the expected list holds the whole path
            // as one addLine with its three points.
            for (ConfBoardData d : ReportProtoEngine.generateConfData(v)) {
                JSONObject c = d.buildJsonData().getJSONObject("content");
                // Time, update time, scale and each point's seq are dropped, so the comparison
                // covers only the fields that follow from the strokes.
                c.remove("time");
                c.remove("updateTime");
                c.remove("scale");
                for (String p : new String[]{"beginPoint", "endPoint"}) {
                    if (c.has(p)) {
                        c.getJSONObject(p).remove("seq");
                    }
                }
                if (c.has("points")) {
                    for (int i = 0; i < c.getJSONArray("points").length(); i++) {
                        c.getJSONArray("points").getJSONObject(i).remove("seq");
                    }
                }
                // The expected strings rely on the key order of content, which Android's org.json
                // keeps as inserted; colours print as signed ints, so RGBA 0xff0000ff is
                // -16776961.
                items.add(d.getType() + " " + c);
            }
        }
        // Colours go out in the protocol's RGBA order: red 0xff0000ff, green 0x00ff00ff.
        assertEquals(Arrays.asList(
                "addLine {\"boardId\":\"#DEFAULT\",\"uid\":\"teacher_1\",\"colorRGBA\":-16776961,\"width\":100,\"hidden\":0,"
                        + "\"points\":[{\"x\":1000,\"y\":2000},{\"x\":2000,\"y\":3000},{\"x\":3000,\"y\":4000}]}",
                "addPatternRectangle {\"boardId\":\"#DEFAULT\",\"uid\":\"teacher_1\",\"colorRGBA\":16711935,\"width\":100,\"hidden\":0,"
                        + "\"beginPoint\":{\"x\":4000,\"y\":2000},\"endPoint\":{\"x\":6000,\"y\":6000},\"fillRect\":1,\"cornerRadius\":0}"),
                items);
    }
}

package com.evvivo.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.evvivo.ds.live.view.BoardActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.confsdk.ILVConfOption;
import com.tencent.confsdk.adapter.data.ILVConfInfo;
import com.tencent.confsdk.core.ILVConfMgr;
import com.tencent.confsdk.view.ConfBoardView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import backend.ConfApi;

/** L10 the whiteboard: its conference created and joined, strokes drawn with the toolbar's settings reported. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest {
    /** A surface that gives the board no canvas to draw on, for cases that read what is reported. */
    private static final InvocationHandler NO_FRAMES = (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null;
    private Backend backend;
    private ActivityController<BoardActivity> opened;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
    }

    @After
    public void tearDown() {
        WhiteboardManager.getInstance().release();
        backend.stop();
    }

    @Test
    public void strokesDrawnOnTheBoardReachTheJoinedConference() throws Exception {
        AtomicInteger redraws = new AtomicInteger();
        BoardActivity board = openBoard((proxy, method, args) -> {
            if (method.getName().equals("lockCanvas")) {
                redraws.incrementAndGet();
            }
            return method.getReturnType() == boolean.class ? false : null;
        });
        ConfBoardView view = board.findViewById(R.id.cbv_whiteboard);
        ConfApi.Conf conf = conferenceJoined();
        assertEquals("测试课堂", conf.name);
        assertEquals("teacher_1001", conf.owner);

        TestApp.click(board, R.id.rb_pen);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.iv_pen_color_red).performClick();
        panel.findViewById(R.id.iv_pen_size_medium).performClick();
        panel.findViewById(R.id.iv_shape_path).performClick();
        panel.dismiss();
        stroke(view, 100, 100, 200, 150, 300, 200);
        TestApp.click(board, R.id.rb_pen);
        panel.findViewById(R.id.iv_pen_color_blue).performClick();
        panel.findViewById(R.id.iv_shape_fill_rect).performClick();
        panel.dismiss();
        stroke(view, 400, 100, 500, 200, 600, 300);
        TestApp.click(board, R.id.rb_revoke);
        // Colours go out as RGBA: red 0xff0000ff, blue 0x0000ffff; size 6 of the 500 high surface is 120.
        List<String> expected = Arrays.asList(
                "addLine {\"uid\":\"teacher_1001\",\"colorRGBA\":-16776961,\"width\":120,\"hidden\":0,"
                        + "\"points\":[{\"x\":1000,\"y\":2000},{\"x\":2000,\"y\":3000},{\"x\":3000,\"y\":4000}]}",
                "addPatternRectangle {\"uid\":\"teacher_1001\",\"colorRGBA\":65535,\"width\":120,\"hidden\":0,"
                        + "\"beginPoint\":{\"x\":4000,\"y\":2000},\"endPoint\":{\"x\":6000,\"y\":6000},\"fillRect\":1,\"cornerRadius\":0}",
                "dispalyLine {\"display\":0,\"lines\":[{\"uid\":\"teacher_1001\"}]}");
        TestApp.waitFor(() -> items(conf).size() == 3);
        assertEquals(expected, items(conf));

        TestApp.click(board, R.id.rb_clear);
        TestApp.waitFor(() -> items(conf).equals(Arrays.asList("clean {}")));

        redraws.set(0);
        TestApp.settle(500);
        assertTrue("redraws in 500 ms: " + redraws, redraws.get() >= 3 && redraws.get() <= 30);
    }

    /** Issue 19: a shape undone stays hidden when the board syncs from the conference again; redone, it shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoAndRedoSurviveABoardSync() throws Exception {
        Bitmap frame = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        AtomicReference<Bitmap> shown = new AtomicReference<>();
        BoardActivity board = openBoard((proxy, method, args) -> {
            if (method.getName().equals("lockCanvas")) {
                return new Canvas(frame);
            }
            if (method.getName().equals("unlockCanvasAndPost")) {
                shown.set(frame.copy(Bitmap.Config.ARGB_8888, false));
            }
            return method.getReturnType() == boolean.class ? false : null;
        });
        ConfBoardView view = board.findViewById(R.id.cbv_whiteboard);
        ConfApi.Conf conf = conferenceJoined();
        rect(board, view, R.id.iv_pen_color_red, 100);
        rect(board, view, R.id.iv_pen_color_blue, 400);
        TestApp.waitFor(() -> shown.get() != null && shown.get().getPixel(500, 200) == Color.BLUE);
        TestApp.click(board, R.id.rb_revoke);
        TestApp.waitFor(() -> items(conf).size() == 3);
        rejoin(conf);
        TestApp.waitFor(() -> shown.get().getPixel(200, 200) == Color.RED);
        TestApp.settle(300);
        assertEquals(Color.WHITE, shown.get().getPixel(500, 200));

        // A third shape undone and redone shows after a sync; the undone one stays hidden.
        rect(board, view, R.id.iv_pen_color_green, 700);
        TestApp.click(board, R.id.rb_revoke);
        TestApp.click(board, R.id.rb_redo);
        TestApp.waitFor(() -> items(conf).size() == 6);
        rejoin(conf);
        TestApp.waitFor(() -> shown.get().getPixel(200, 200) == Color.RED && shown.get().getPixel(800, 200) == Color.GREEN);
        TestApp.settle(300);
        assertEquals(Color.WHITE, shown.get().getPixel(500, 200));
        assertEquals(Color.GREEN, shown.get().getPixel(800, 200));
    }

    /** Issue 27: a stroke the board server took is not sent again with the next heart beat. */
    @Test
    public void aReportedStrokeIsNotSentAgain() throws Exception {
        List<String> beats = new CopyOnWriteArrayList<>(); // each heart beat's board_data_list
        backend.route("conf", r -> {
            if ("heart_beat".equals(r.param("sub_cmd"))) {
                beats.add(String.valueOf(r.param("board_data_list")));
            }
            return null;
        });
        BoardActivity board = openBoard(NO_FRAMES);
        ConfApi.Conf conf = conferenceJoined();
        rect(board, board.findViewById(R.id.cbv_whiteboard), R.id.iv_pen_color_red, 100);
        TestApp.waitFor(() -> items(conf).size() == 1);
        TestApp.settle(300); // the server's answer reaches the app
        int sent = beats.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConfApi.HEARTBEAT_INTERVAL));
        TestApp.waitFor(() -> beats.size() > sent);
        assertEquals("null", beats.get(sent));
    }

    /** Issue 27: when the server does not take the join, the board is in no conference and sends no heart beats. */
    @Test
    public void aJoinTheServerRefusesLeavesNoConference() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        backend.route("conf", r -> {
            asked.add(r.param("sub_cmd"));
            return "report_join_conf".equals(r.param("sub_cmd")) ? Backend.Reply.status(500, "boom") : null;
        });
        openBoard(NO_FRAMES);
        TestApp.waitFor(() -> asked.contains("report_join_conf") && ILVConfMgr.getInstance().getCurConfInfo() == null);
        int beats = Collections.frequency(asked, "heart_beat");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2 * ConfApi.HEARTBEAT_INTERVAL));
        TestApp.settle(300);
        assertEquals(beats, Collections.frequency(asked, "heart_beat"));
    }

    /** Issue 27: a rectangle drawn and moved on a board another member zoomed to 1.5 goes out with the scale 150. */
    @Test
    public void aShapeMovedOnAZoomedBoardKeepsItsScale() throws Exception {
        backend.route("wb", r -> "get_board_data".equals(r.param("sub_cmd")) ? Backend.Reply.json(JsonParser.parseString(
                "{\"error_code\":0,\"board_data_list\":[{\"type\":\"drag\",\"seq\":1,\"content\":"
                        + "{\"updateTime\":1,\"boardId\":\"#DEFAULT\",\"xOffset\":0,\"yOffset\":0,\"scale\":150}}]}").getAsJsonObject()) : null);
        BoardActivity board = openBoard(NO_FRAMES);
        ConfBoardView view = board.findViewById(R.id.cbv_whiteboard);
        ConfApi.Conf conf = conferenceJoined();
        rect(board, view, R.id.iv_pen_color_red, 100);
        TestApp.click(board, R.id.rb_point_select);
        stroke(view, 200, 200, 200, 200, 200, 200);
        stroke(view, 200, 200, 220, 220, 260, 260, 260, 260); // the selected rectangle dragged 60 px down and right
        TestApp.waitFor(() -> items(conf).size() == 2);
        List<String> scales = new ArrayList<>();
        synchronized (backend.area(ConfApi.class)) {
            for (JsonObject item : conf.board) {
                scales.add(item.get("type").getAsString() + " " + item.getAsJsonObject("content").get("scale"));
            }
        }
        assertEquals(Arrays.asList("addPatternRectangle 150", "addPatternRectangle 150"), scales);
    }

    /** Issue 30: after point select and then box select, the pen draws again. */
    @Test
    public void penDrawsAgainAfterBothSelectors() throws Exception {
        BoardActivity board = openBoard(NO_FRAMES);
        ConfApi.Conf conf = conferenceJoined();
        TestApp.click(board, R.id.rb_point_select);
        TestApp.click(board, R.id.rb_box_select);
        TestApp.click(board, R.id.rb_pen);
        ShadowDialog.getLatestDialog().dismiss();
        stroke(board.findViewById(R.id.cbv_whiteboard), 100, 100, 200, 150, 300, 200);
        TestApp.waitFor(() -> items(conf).size() == 1);
    }

    /** Issue 30: the board's clock runs and its camera buttons work; closing the board leaves its conference. */
    @Test
    public void clockAndCameraButtonsRunAndClosingLeavesTheConference() throws Exception {
        BoardActivity board = openBoard(NO_FRAMES);
        ConfApi.Conf conf = conferenceJoined();
        TextView time = board.findViewById(R.id.broadcasting_time);
        TestApp.waitFor(() -> time.getText().toString().matches("00:0[1-9]"));

        int camera = ILiveRoomManager.getInstance().getCurCameraId();
        TestApp.click(board, R.id.host_switch_cam);
        assertEquals(1 - camera, ILiveRoomManager.getInstance().getCurCameraId());
        Field cameraOn = ILiveRoomManager.class.getDeclaredField("cameraOn");
        cameraOn.setAccessible(true);
        TestApp.click(board, R.id.host_camera_enable_btn);
        assertFalse(cameraOn.getBoolean(ILiveRoomManager.getInstance()));

        opened.pause().stop().destroy();
        TestApp.waitFor(() -> {
            synchronized (backend.area(ConfApi.class)) {
                return conf.members.isEmpty();
            }
        });
    }

    /** Issue 31: a shape dragged straight sideways with the point selector is reported at its new place; undo puts it back. */
    @Test
    public void aShapeMovedSidewaysIsReportedAndUndone() throws Exception {
        BoardActivity board = openBoard(NO_FRAMES);
        ConfBoardView view = board.findViewById(R.id.cbv_whiteboard);
        ConfApi.Conf conf = conferenceJoined();
        TestApp.click(board, R.id.rb_pen);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_shape_stroke_rect).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        stroke(view, 400, 100, 500, 200, 600, 300);
        TestApp.click(board, R.id.rb_point_select);
        stroke(view, 450, 150, 450, 150, 450, 150); // a tap selects it
        stroke(view, 450, 150, 650, 150, 650, 150); // 200 to the right
        TestApp.waitFor(() -> items(conf).size() == 2);
        assertTrue(items(conf).get(1), items(conf).get(1).contains("\"beginPoint\":{\"x\":6000,\"y\":2000}"));
        TestApp.click(board, R.id.rb_revoke);
        TestApp.waitFor(() -> items(conf).size() == 3);
        assertTrue(items(conf).get(2), items(conf).get(2).contains("\"beginPoint\":{\"x\":4000,\"y\":2000}"));
    }

    /** Issue 31: a rectangle a peer drew at 200 % shows at its place and size on this board at the peer's 200 %. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRectangleDrawnZoomedKeepsItsPlaceAndSize() throws Exception {
        Bitmap frame = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        AtomicReference<Bitmap> shown = new AtomicReference<>();
        openBoard((proxy, method, args) -> {
            if (method.getName().equals("lockCanvas")) {
                return new Canvas(frame);
            }
            if (method.getName().equals("unlockCanvasAndPost")) {
                shown.set(frame.copy(Bitmap.Config.ARGB_8888, false));
            }
            return method.getReturnType() == boolean.class ? false : null;
        });
        ConfApi.Conf conf = conferenceJoined();
        // The peer zoomed to 200 % at the top left and drew on board (100, 100)-(300, 300): surface (200, 200)-(600, 600).
        report(conf, "drag", "\"xOffset\":0,\"yOffset\":0,\"scale\":200");
        report(conf, "addPatternRectangle", "\"uid\":\"student_1\",\"time\":1,\"colorRGBA\":65535,\"width\":100,\"scale\":200,\"hidden\":0,"
                + "\"beginPoint\":{\"seq\":1,\"x\":1000,\"y\":2000},\"endPoint\":{\"seq\":2,\"x\":3000,\"y\":6000},\"fillRect\":1,\"cornerRadius\":0");
        rejoin(conf);
        TestApp.waitFor(() -> shown.get() != null && shown.get().getPixel(500, 400) == Color.BLUE);
        assertEquals(Color.WHITE, shown.get().getPixel(150, 150));
    }

    /** An item another member reported to the conference's board. */
    private void report(ConfApi.Conf conf, String type, String content) {
        synchronized (backend.area(ConfApi.class)) {
            conf.board.add(JsonParser.parseString("{\"type\":\"" + type + "\",\"seq\":0,\"content\":{\"updateTime\":1,\"boardId\":\"#DEFAULT\","
                    + content + "}}").getAsJsonObject());
        }
    }

    /** A filled rectangle of that colour from (left, 100) to (left + 200, 300). */
    private static void rect(BoardActivity board, ConfBoardView view, int color, float left) {
        TestApp.click(board, R.id.rb_pen);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(color).performClick();
        panel.findViewById(R.id.iv_shape_fill_rect).performClick();
        panel.dismiss();
        stroke(view, left, 100, left + 100, 200, left + 200, 300);
    }

    /** Logs in and opens the board; the host's part: its surface is ready, drawn through that holder. */
    private BoardActivity openBoard(InvocationHandler holder) throws Exception {
        TestApp.login();
        TestApp.waitFor(() -> "teacher_1001".equals(ILiveLoginManager.getInstance().getMyUserId()));
        synchronized (backend.area(ConfApi.class)) { // the conference server answers once the board shows, as on a device
            opened = Robolectric.buildActivity(BoardActivity.class, new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class)).setup();
            BoardActivity board = opened.get();
            ((ConfBoardView) board.findViewById(R.id.cbv_whiteboard)).surfaceChanged((SurfaceHolder) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class}, holder), PixelFormat.RGBA_8888, 1000, 500);
            return board;
        }
    }

    /** Joins the conference again and syncs its board, as BoardActivity does after creating it. */
    private static void rejoin(ConfApi.Conf conf) throws Exception {
        AtomicReference<ILVConfInfo> joined = new AtomicReference<>();
        ILVConfMgr.getInstance().joinConf(new ILVConfOption(conf.id, ""), new ILiveCallBack<ILVConfInfo>() {
            @Override
            public void onSuccess(ILVConfInfo info) {
                ILVConfMgr.getInstance().syncBoardData();
                joined.set(info);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        TestApp.waitFor(() -> joined.get() != null);
    }

    /** Waits until the app has joined the conference it created and shows the board again. */
    private ConfApi.Conf conferenceJoined() throws Exception {
        ConfApi confs = backend.area(ConfApi.class);
        TestApp.waitFor(() -> !confs.confs.isEmpty() && ILVConfMgr.getInstance().getCurConfInfo() != null
                && confs.confs.values().iterator().next().token.equals(ILVConfMgr.getInstance().getCurConfInfo().getConfToken())
                && !WhiteboardManager.getInstance().getBoardList().isEmpty());
        return confs.confs.values().iterator().next();
    }

    /** A finger down at the first point, moving through the middle ones and up at the last. */
    private static void stroke(ConfBoardView view, float... xy) {
        long t = SystemClock.uptimeMillis();
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    /** The board's items at the conference stand-in, less times, scales, sequence numbers and board. */
    private List<String> items(ConfApi.Conf conf) {
        List<String> out = new ArrayList<>();
        synchronized (backend.area(ConfApi.class)) {
            for (JsonObject item : conf.board) {
                JsonObject c = item.getAsJsonObject("content").deepCopy();
                for (String k : new String[] {"time", "updateTime", "scale", "boardId"}) {
                    c.remove(k);
                }
                out.add(item.get("type").getAsString() + " " + c.toString().replaceAll("\"seq\":-?\\d+,|,\"seq\":-?\\d+", ""));
            }
        }
        return out;
    }
}

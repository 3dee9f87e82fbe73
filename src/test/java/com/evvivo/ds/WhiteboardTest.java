package com.evvivo.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evvivo.ds.live.view.BoardActivity;
import com.google.gson.JsonObject;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.confsdk.core.ILVConfMgr;
import com.tencent.confsdk.view.ConfBoardView;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.ConfApi;

/** L10 the whiteboard: its conference created and joined, strokes drawn with the toolbar's settings reported. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest {
    private Backend backend;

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
        TestApp.login();
        TestApp.waitFor(() -> "teacher_1001".equals(ILiveLoginManager.getInstance().getMyUserId()));
        AtomicInteger redraws = new AtomicInteger();
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        redraws.incrementAndGet();
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        BoardActivity board;
        ConfBoardView view;
        synchronized (backend.area(ConfApi.class)) { // the conference server answers once the board shows, as on a device
            board = TestApp.start(BoardActivity.class, new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class));
            view = board.findViewById(R.id.cbv_whiteboard);
            // The host's part: the board's surface is ready (its holder counts the redraws).
            view.surfaceChanged(holder, PixelFormat.RGBA_8888, 1000, 500);
        }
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
                "displayLine {\"display\":0,\"lines\":[{\"uid\":\"teacher_1001\"}]}");
        TestApp.waitFor(() -> items(conf).size() == 3);
        assertEquals(expected, items(conf));

        TestApp.click(board, R.id.rb_clear);
        TestApp.waitFor(() -> items(conf).equals(Arrays.asList("clean {}")));

        redraws.set(0);
        TestApp.settle(500);
        assertTrue("redraws in 500 ms: " + redraws, redraws.get() >= 3 && redraws.get() <= 30);
    }

    /** Waits until the app has joined the conference it created and shows the board again. */
    private ConfApi.Conf conferenceJoined() throws Exception {
        ConfApi confs = backend.area(ConfApi.class);
        TestApp.waitFor(() -> !confs.confs.isEmpty() && ILVConfMgr.getInstance().getCurConfInfo() != null
                && confs.confs.values().iterator().next().token.equals(ILVConfMgr.getInstance().getCurConfInfo().getConfToken())
                && !WhiteboardManager.getInstance().getBoardList().isEmpty());
        return confs.confs.values().iterator().next();
    }

    private static void stroke(ConfBoardView view, float... xy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xy[2 * i], xy[2 * i + 1], 0));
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

/*
 * Robolectric tests of the my-lives list, the replay player with its timed chat, and the
 * live-history screen. setUp installs a fake media engine, Engine, as the player's static media
 * interface and reports Wi-Fi. Tests then set the engine's position, wait for the player's time
 * text, and compare the chat adapter's lines, which follow the playback second. play() supplies
 * the surface callback that starts preparation. tearDown releases players, puts the system media
 * interface back and stops the backend, because the interface is static and shared across tests.
 */
package com.evvivo.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivo.ds.activity.MyLiveActivity;
import com.evvivo.ds.activity.Setting_LiveHistoryActivity;
import com.evvivo.ds.activity.VideoPlayerActivity;
import com.evvivo.ds.live.bean.LiveDmBean;
import com.evvivo.ds.live.utils.LiveDmAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.Backend;
import backend.ReplayApi;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

/** L8 my lives and their replays with the chat in step with playback; L9 the live history screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {
    private Backend backend;
    /**
     * JUnit makes a new test instance per test, so each test gets its own engine.
     */
    private final Engine engine = new Engine();

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        // Static: every player created from here on uses this engine until tearDown replaces it.
        JZVideoPlayer.setMediaInterface(engine);
        // The host is on Wi-Fi, so the player asks nothing before playing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadow connectivity manager's active network with a connected Wi-Fi one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Releases players so no playing video carries into the next test before the default
        // engine is restored.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.setMediaInterface(new JZMediaSystem());
        backend.stop();
    }

    @Test
    public void myLivesOpenAReplayWhoseChatFollowsPlaybackAndToggles() throws Exception {
        MyLiveActivity lives = openMyLives();
        RecyclerView list = lives.findViewById(R.id.my_live_recyView);
        // Waits for the second live's title, by which point the whole list has rendered.
        TestApp.waitFor(() -> texts(list).contains("王明的直播"));
        SimpleDateFormat date = new SimpleDateFormat("MM/dd HH:mm");
        // Each live renders duration, title, then viewers and start time; the time is formatted in
        // the default zone, as the screen does.
        assertEquals(Arrays.asList("00:01:00", "函数的单调性", "128人观看  " + date.format(new Date(1700463600000L)),
                "00:00:45", "王明的直播", "56人观看  " + date.format(new Date(1700377200000L))), texts(list));
        assertEquals("王明", ((TextView) lives.findViewById(R.id.my_live_personName)).getText().toString());
        assertEquals("高级讲师", ((TextView) lives.findViewById(R.id.my_live_personIntroduction)).getText().toString());

        // Child 0 is the first live, the one with the 00:01:00 recording.
        list.getChildAt(0).performClick();
        VideoPlayerActivity replay = TestApp.next(lives, VideoPlayerActivity.class);
        JZVideoPlayerStandard player = play(replay);
        // The replay URL is resolved against the test backend.
        assertEquals(backend.baseUrl() + "files/replay_1.mp4", JZMediaManager.getCurrentDataSource());
        RecyclerView chat = replay.findViewById(R.id.video_player_recy);
        // 2500 ms reads "00:02"; by then only the first chat line is due, and by 5500 ms the
        // second.
        at(player, 2500, "00:02");
        assertEquals(Arrays.asList("老师好"), lines(chat));
        at(player, 5500, "00:05");
        assertEquals(Arrays.asList("老师好", "听得很清楚"), lines(chat));

        // This button toggles the chat here: the first tap hides it and swaps the icon, the second
        // tap restores both.
        player.fullscreenButton.performClick();
        assertEquals(View.GONE, chat.getVisibility());
        assertTrue(shows(player, R.mipmap.danmu_no));
        player.fullscreenButton.performClick();
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertTrue(shows(player, R.drawable.im_text_icon));
    }

    @Test
    public void replayChatSurvivesResumeAndFollowsSeeks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("title", "直播回放").putExtra("videoUrl", backend.link("files/replay_1.mp4")).putExtra("id", 1);
        // setup() runs the activity through create, start and resume.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        JZVideoPlayerStandard player = play(controller.get());
        RecyclerView chat = controller.get().findViewById(R.id.video_player_recy);
        at(player, 2500, "00:02");
        controller.pause().resume(); // e.g. back from the notification shade: the chat is asked for again
        TestApp.settle(500);

        // The engine's duration is 60000 ms, so 52 % is 31200 ms, shown as "00:31"; every line up
        // to that second appears.
        seek(player, 52); // 31 s
        TestApp.waitFor(() -> "00:31".equals(player.currentTimeTextView.getText().toString()));
        assertEquals(Arrays.asList("老师好", "听得很清楚", "第二题怎么做？"), lines(chat));
        // 5 % of 60000 is 3000 ms; the chat drops the later lines and keeps only the first.
        seek(player, 5); // 3 s
        TestApp.waitFor(() -> "00:03".equals(player.currentTimeTextView.getText().toString()));
        assertEquals(Arrays.asList("老师好"), lines(chat));
    }

    /** Back before the first line, then on: the first line shows again at its second. */
    @Test
    public void replayChatAfterASeekBeforeTheFirstLine() throws Exception {
        VideoPlayerActivity replay = TestApp.start(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayerActivity.class).putExtra("title", "直播回放").putExtra("videoUrl", backend.link("files/replay_1.mp4")).putExtra("id", 1));
        JZVideoPlayerStandard player = play(replay);
        RecyclerView chat = replay.findViewById(R.id.video_player_recy);
        at(player, 2500, "00:02");
        // Back to 1500 ms, before the first line's second, so the chat is empty.
        at(player, 1500, "00:01");
        assertEquals(Arrays.asList(), lines(chat));
        at(player, 2500, "00:02");
        // Moving forward again brings the first line back.
        assertEquals(Arrays.asList("老师好"), lines(chat));
    }

    /** A live without a recording is listed; a tap on it opens no player. */
    @Test
    public void liveWithoutRecordingListedAndNotPlayed() throws Exception {
        // Replaces the list with one live whose details array is empty, so row 0 below is that
        // live.
        backend.route("v1/myLiveReview", r -> Backend.Reply.ok(Arrays.asList(Backend.obj("id", 3, "liveTitle", "无录像",
                "livePosterImage", "", "createTime", 1700463600000L, "details", new Object[0]))));
        MyLiveActivity lives = openMyLives();
        RecyclerView list = lives.findViewById(R.id.my_live_recyView);
        TestApp.waitFor(() -> texts(list).contains("无录像"));
        // Drains earlier started activities so the assertNull below sees only what the tap starts.
        while (shadowOf(lives).getNextStartedActivity() != null) {
            // the home screen's permission requests
        }
        list.getChildAt(0).performClick();
        assertEquals("暂无回放", ShadowToast.getTextOfLatestToast());
        // Only the toast: no player activity was started.
        assertNull(shadowOf(lives).getNextStartedActivity());
    }

    @Test
    public void noLivesShowTheEmptyViewAndAFailedLoadToasts() throws Exception {
        // An empty list from the server shows the empty view as the only text.
        backend.area(ReplayApi.class).lives.clear();
        MyLiveActivity lives = openMyLives();
        RecyclerView list = lives.findViewById(R.id.my_live_recyView);
        TestApp.waitFor(() -> texts(list).equals(Arrays.asList("暂无数据")));

        // Read before stop, since the failed request's toast is expected to name this host and
        // port.
        int port = backend.port();
        backend.stop();
        ViewGroup refresh = lives.findViewById(R.id.srefreshLayout);
        TestApp.pullDown(refresh);
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:" + port));
        // The empty view stays after the failed refresh.
        assertEquals(Arrays.asList("暂无数据"), texts(list));
    }

    @Test
    public void liveHistoryShowsItsHeaderAndRows() {
        Setting_LiveHistoryActivity history = TestApp.start(Setting_LiveHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Setting_LiveHistoryActivity.class));
        // Checked right after start with no waiting, so these rows are present as soon as the
        // screen is up.
        List<String> shown = texts(history.findViewById(R.id.live_history_list));
        // Header name and intro come first, then title and content pairs.
        assertEquals(Arrays.asList("赵丽颖", "赵丽颖的简介，没有多少吧", "测试标题0", "测试内容0", "测试标题1", "测试内容1"),
                shown.subList(0, 6));
        // The adapter reports 11 items.
        assertEquals(11, ((RecyclerView) history.findViewById(R.id.live_history_list)).getAdapter().getItemCount());
    }

    /** Logs in and taps 我的 → 我的直播. */
    private static MyLiveActivity openMyLives() throws Exception {
        MainActivity home = TestApp.login();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        TestApp.click(home, R.id.ll_my_zhibo);
        return TestApp.next(home, MyLiveActivity.class);
    }

    /** The host's part: the video surface becomes available, and the engine is prepared. */
    private static JZVideoPlayerStandard play(VideoPlayerActivity replay) throws Exception {
        JZVideoPlayerStandard player = replay.findViewById(R.id.video_player);
        // Stands in for the texture becoming available, which makes the player prepare through the
        // engine; Engine.prepare then reports prepared and playback begins.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 36);
        TestApp.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
        return player;
    }

    /** The engine plays at that position; waits until the player has shown it, and one more tick. */
    private void at(JZVideoPlayerStandard player, long ms, String shown) throws Exception {
        // Volatile because the player reads the position from its own progress updates, not the
        // test thread.
        engine.position = ms;
        TestApp.waitFor(() -> shown.equals(player.currentTimeTextView.getText().toString()));
        // Extra time after the time text changes so the chat update for that second has run.
        TestApp.settle(400);
    }

    /** The user drags the progress bar to that percentage. */
    private static void seek(JZVideoPlayerStandard player, int percent) {
        // Mimics a drag: start tracking, move to the percentage, then release; the release handler
        // turns the percentage into a time and calls seekTo, which Engine stores.
        player.onStartTrackingTouch(player.progressBar);
        player.progressBar.setProgress(percent);
        player.onStopTrackingTouch(player.progressBar);
    }

    private static List<String> lines(RecyclerView chat) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data, so lines not currently laid out still count.
        for (LiveDmBean line : ((LiveDmAdapter) chat.getAdapter()).getData()) {
            out.add(line.getMessageContent());
        }
        return out;
    }

    private static boolean shows(JZVideoPlayerStandard player, int res) {
        Drawable icon = player.fullscreenButton.getDrawable();
        // Drawables are separate instances; equal constant states mean they come from the same
        // resource.
        return icon.getConstantState().equals(player.getResources().getDrawable(res).getConstantState());
    }

    /** The texts shown in a view's tree, in order. */
    private static List<String> texts(View v) {
        // Depth-first walk, so texts come in layout order; anything other than a TextView or
        // ViewGroup adds nothing.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The media engine's part: prepared at once, then playing at the position the test sets. */
    private static class Engine extends JZMediaInterface {
        /**
         * Position in milliseconds the player reads as current; set by the tests and by seekTo.
         */
        volatile long position;

        @Override
        public void prepare() {
            // A new preparation starts at zero, so a replay never inherits the previous test's
            // position.
            position = 0;
            // Posted to the main thread so the player receives onPrepared asynchronously, after
            // prepare returns.
            JZMediaManager.instance().mainThreadHandler.post(() -> JZVideoPlayerManager.getCurrentJzvd().onPrepared());
        }

        @Override
        public void seekTo(long time) {
            position = time;
        }

        @Override
        public long getCurrentPosition() {
            return position;
        }

        @Override
        public long getDuration() {
            // Fixed 60 s, the base for the seek percentages above.
            return 60000;
        }

        @Override
        public boolean isPlaying() {
            // Always reports playing, so the player keeps updating its time text from position.
            return true;
        }

        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void release() {
        }

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void setVolume(float left, float right) {
        }
    }
}

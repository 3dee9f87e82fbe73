/*
 * Robolectric tests that drive the questions tab through its real views against a local stub
 * backend. setUp starts the backend, logs in, finds the two pages of the tab by type and waits for
 * their first loads. Each test acts only through clicks, drags and dialogs, then checks three
 * things: the adapter data, the toasts, and the question records held by the backend. Several
 * tests edit those records through question() before a refresh, to shape what the next reply
 * contains. tearDown stops the backend, so every test starts from a fresh one.
 */
package com.evvivo.ds.question;

import static com.evvivo.ds.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.ds.MainActivity;
import com.evvivo.ds.R;
import com.evvivo.ds.TestApp;
import com.evvivo.ds.bean.QuestionListBean;
import com.evvivo.ds.fragment.QuestionBaseFragment;
import com.evvivo.ds.fragment.QuestionChildFragment;
import com.evvivo.ds.utils.ServerUrl;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.QuestionApi;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayerStandard;

/** Q1–Q7: the questions tab (提问), the first tab after logging in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    /**
     * Stub server for one test. Its question records are read and edited through question().
     */
    private Backend backend;
    private MainActivity home;
    /**
     * The page of type "0". Its first load holds 20 rows, and questions answered from it leave
     * this list.
     */
    private QuestionChildFragment waiting;
    /**
     * The page of type "1". It starts with questions 24 and 25, each carrying a circleAnswers
     * object.
     */
    private QuestionChildFragment answered;

    /**
     * The backend must run before login, and tab() can only search after login has built the
     * activity's fragments.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        home = TestApp.login();
        waiting = tab("0");
        answered = tab("1");
        // Both first loads must finish before any test reads rows, or positions and counts would
        // race the network.
        TestApp.waitFor(() -> rows(waiting).size() == 20 && rows(answered).size() == 2);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Rows 0, 1 and 2 of the waiting page cover images, video and plain text.
     */
    @Test
    public void listsBothTabsWithRefreshLoadMoreAndEmptyView() throws Exception {
        View images = row(waiting, 0);
        assertEquals("林小雨", text(images, R.id.msg_detail_user_name));
        assertEquals("这道题的图我看不懂，老师帮忙看看", text(images, R.id.msg_detail_body));
        BGANinePhotoLayout photos = images.findViewById(R.id.question_image_list);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // Index 1 is the second image, so the check confirms the list keeps its order and builds
        // URLs with backend.link.
        assertEquals(backend.link("files/question_b.png"), photos.getData().get(1));
        JZVideoPlayerStandard video = row(waiting, 1).findViewById(R.id.question_videoplayer);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(backend.link("files/question.mp4"), video.getCurrentUrl());
        View plain = row(waiting, 2);
        assertEquals(View.GONE, plain.findViewById(R.id.question_image_list).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.question_videoplayer).getVisibility());
        assertEquals("回复", text(plain, R.id.question_huifu));

        // Only the end of the text is pinned, which leaves any prefix the row adds in front of the
        // answer free to change.
        assertTrue(text(row(answered, 0), R.id.my_reply_by_txt).endsWith("去分母时可能产生增根，所以要代回原方程检验。"));
        assertEquals(View.VISIBLE, row(answered, 1).findViewById(R.id.my_reply_by_audio).getVisibility());
        // The voice length is shown as whole seconds with a "秒" suffix.
        assertEquals("5秒", text(row(answered, 1), R.id.my_reply_by_audio_length));

        // Load-more appends the next three rows (20 to 23). The id set then proves that none of
        // them repeats a row already shown.
        loadMore(waiting);
        TestApp.waitFor(() -> rows(waiting).size() == 23);
        assertEquals(23, ids(waiting).size());
        // A refresh replaces the list with the first page again, so the count drops back from 23
        // to 20.
        pull(waiting);
        TestApp.waitFor(() -> rows(waiting).size() == 20);

        // With both answers removed on the backend, the answered page's next refresh comes back
        // empty. Position 0 then holds the adapter's empty view, whose first child shows "暂无数据".
        question(24).remove("circleAnswers");
        question(25).remove("circleAnswers");
        pull(answered);
        TestApp.waitFor(() -> rows(answered).isEmpty());
        assertEquals("暂无数据", ((TextView) ((ViewGroup) row(answered, 0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void answersByTextAndReloadsTheFirstPage() throws Exception {
        // Loading a second page first lets the test show that a successful answer reloads only the
        // first page (23 back to 20).
        loadMore(waiting);
        TestApp.waitFor(() -> rows(waiting).size() == 23);
        row(waiting, 0).findViewById(R.id.question_huifu_button).performClick();
        choose(R.id.tv_first, "文字回复");
        Dialog input = ShadowDialog.getLatestDialog();
        // Sending empty input only shows a toast; the dialog stays open for the retry below.
        input.findViewById(R.id.reply_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.reply_input)).setText("看第二张图的坐标轴");
        input.findViewById(R.id.reply_send).performClick();
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && !input.isShowing());

        // Question 1 has left the waiting list, so the reloaded first page starts at id 2 and
        // still holds 20 rows.
        TestApp.waitFor(() -> rows(waiting).size() == 20 && rows(waiting).get(0).getId() == 2);
        assertEquals(20, ids(waiting).size());
        assertEquals("看第二张图的坐标轴", question(1).getAsJsonObject("circleAnswers").get("answerContent").getAsString());
        // The answered page does not update itself here; only a pull brings in the new answer, at
        // the top, making 3 rows.
        pull(answered);
        TestApp.waitFor(() -> rows(answered).size() == 3);
        assertTrue(text(row(answered, 0), R.id.my_reply_by_txt).endsWith("看第二张图的坐标轴"));
    }

    @Test
    public void answersByVoice() throws Exception {
        // Row 2 is question 3, as the backend check below confirms.
        row(waiting, 2).findViewById(R.id.question_huifu_button).performClick();
        choose(R.id.tv_second, "语音回复");
        // 4000 ms of recording must reach the backend as duration 4 and answerType 1. The uploaded
        // file must hold exactly the bytes record() wrote.
        byte[] voice = record(4000);
        TestApp.waitFor(() -> "语音回复成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject answer = question(3).getAsJsonObject("circleAnswers");
        assertEquals(1, answer.get("answerType").getAsInt());
        assertEquals(4, answer.get("duration").getAsInt());
        assertArrayEquals(voice, backend.stored(answer.get("answerMedio").getAsString()).bytes);
        // With question 3 gone, position 2 is taken by question 4.
        TestApp.waitFor(() -> rows(waiting).size() == 20 && rows(waiting).get(2).getId() == 4);
        pull(answered);
        TestApp.waitFor(() -> rows(answered).size() == 3);
        assertEquals("4秒", text(row(answered, 0), R.id.my_reply_by_audio_length));
    }

    @Test
    public void editsAnswersByTextAndByVoice() throws Exception {
        // Row 0 of the answered page is question 24. Its reply dialog opens prefilled with the
        // current answer.
        row(answered, 0).findViewById(R.id.question_huifu_button).performClick();
        choose(R.id.tv_first, "文字回复");
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.reply_input);
        assertEquals("去分母时可能产生增根，所以要代回原方程检验。", field.getText().toString());
        field.setText("增根会让分母为零，所以要检验。");
        ShadowDialog.getLatestDialog().findViewById(R.id.reply_send).performClick();
        // Waiting on the adapter's own data shows that the edit updates the row in place, without
        // any pull.
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())
                && rows(answered).get(0).getCircleAnswers().getAnswerContent().startsWith("增根"));
        assertTrue(text(row(answered, 0), R.id.my_reply_by_txt).endsWith("增根会让分母为零，所以要检验。"));

        row(answered, 0).findViewById(R.id.question_huifu_button).performClick();
        choose(R.id.tv_second, "语音回复");
        byte[] voice = record(7000);
        TestApp.waitFor(() -> "语音回复成功".equals(ShadowToast.getTextOfLatestToast())
                && rows(answered).get(0).getCircleAnswers().getAnswerType() == 1);
        assertEquals("7秒", text(row(answered, 0), R.id.my_reply_by_audio_length));
        // After switching to voice, the answer still has id 1, so editing changes the existing
        // answer rather than adding one.
        JsonObject answer = question(24).getAsJsonObject("circleAnswers");
        assertEquals(1, answer.get("id").getAsInt());
        assertArrayEquals(voice, backend.stored(answer.get("answerMedio").getAsString()).bytes);
    }

    @Test
    public void deletesAnAnswer() throws Exception {
        // Row 1 is question 25. Deleting its answer leaves only question 24, and the backend
        // record loses circleAnswers.
        row(answered, 1).findViewById(R.id.question_user_delete).performClick();
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(answered).size() == 1);
        assertEquals(24, rows(answered).get(0).getId());
        assertFalse(question(25).has("circleAnswers"));
    }

    @Test
    public void ignoresAndBlocksQuestions() throws Exception {
        // Ignoring marks question 1 with status 1 and blocking marks question 2 with status 2.
        // After each removal the list is back to 20 distinct ids.
        row(waiting, 0).findViewById(R.id.question_user_delete).performClick();
        choose(R.id.tv_first, "忽略");
        TestApp.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && rows(waiting).get(0).getId() == 2);
        row(waiting, 0).findViewById(R.id.question_user_delete).performClick();
        choose(R.id.tv_second, "屏蔽");
        TestApp.waitFor(() -> rows(waiting).get(0).getId() == 3);
        assertEquals(1, question(1).get("questionsStatus").getAsInt());
        assertEquals(2, question(2).get("questionsStatus").getAsInt());
        assertEquals(20, ids(waiting).size());
    }

    @Test
    public void playsAVoiceAnswerUntilThePageOrTabChanges() throws Exception {
        // Child 1 of the inner tablayout selects the answered page, and child 0 selects the
        // waiting page.
        ViewGroup pages = base().getView().findViewById(R.id.tablayout);
        pages.getChildAt(1).performClick();
        Uri uri = Uri.parse(ServerUrl.AUDIO_PLAY + "?answerId=2");
        // Registering a 5000 ms media entry for the answer's stream URL lets the shadow player
        // prepare and start it. The create listener records every player the app builds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        row(answered, 1).findViewById(R.id.my_reply_by_audio).performClick();
        // Every tap that starts playback builds a new player, so players.size() counts starts: 1,
        // 2, then 3.
        TestApp.waitFor(() -> players.size() == 1 && playing(players.get(0)));
        // Fetching the player's source URL proves the app streams the stub file for answer 2.
        try (InputStream in = new URL(shadowOf(players.get(0)).getSourceUri().toString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/answer_2.m4a")), in.readAllBytes());
        }
        pages.getChildAt(0).performClick();
        // Switching the inner page must release the player, which moves the shadow to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        pages.getChildAt(1).performClick();
        row(answered, 1).findViewById(R.id.my_reply_by_audio).performClick();
        TestApp.waitFor(() -> players.size() == 2 && playing(players.get(1)));
        // A second tap on the playing row stops it instead of starting another player.
        row(answered, 1).findViewById(R.id.my_reply_by_audio).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        row(answered, 1).findViewById(R.id.my_reply_by_audio).performClick();
        TestApp.waitFor(() -> players.size() == 3 && playing(players.get(2)));
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }

    @Test
    public void failedAnswersAndOperationsShowTheirToasts() throws Exception {
        // Giving question 1 the ignored status and removing question 24's answer in advance makes
        // the backend refuse the reply, the ignore and the delete below.
        question(1).addProperty("questionsStatus", 1);
        question(24).remove("circleAnswers");

        row(waiting, 0).findViewById(R.id.question_huifu_button).performClick();
        choose(R.id.tv_first, "文字回复");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.reply_input)).setText("晚了一步");
        input.findViewById(R.id.reply_send).performClick();
        // A failed reply still closes the input dialog.
        TestApp.waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()) && !input.isShowing());

        row(waiting, 0).findViewById(R.id.question_user_delete).performClick();
        choose(R.id.tv_first, "忽略");
        TestApp.waitFor(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));

        row(answered, 0).findViewById(R.id.question_user_delete).performClick();
        TestApp.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves both answered rows in place.
        assertEquals(2, rows(answered).size());

        // With the backend stopped, the voice upload cannot connect. The test expects the failure
        // toast and the recording dialog closed.
        backend.stop();
        row(waiting, 1).findViewById(R.id.question_huifu_button).performClick();
        choose(R.id.tv_second, "语音回复");
        record(3000);
        TestApp.waitFor(() -> "语音回复失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Issue 29: after a failed load-more the next one asks for the same page, so none is skipped. */
    @Test
    public void loadMoreAfterAFailedOneAsksForTheSamePage() throws Exception {
        // Only the first questionList request gets a 500. Later requests return null from the
        // route and, as the 23 rows show, get the normal page.
        AtomicInteger fails = new AtomicInteger(1);
        backend.route("v1/questionList", r -> fails.getAndDecrement() > 0 ? Backend.Reply.status(500, "boom") : null);
        loadMore(waiting);
        // The check waits until the failure has been served, then settles so the app finishes
        // handling it before the second pull.
        TestApp.waitFor(() -> fails.get() == 0);
        TestApp.settle(200);
        loadMore(waiting);
        TestApp.waitFor(() -> rows(waiting).size() == 23);
    }

    /** Taps the choice of the latest dialog (DialogChooseReply), after checking its label. */
    private static void choose(int id, String label) {
        // Checking the label first ensures that the view id really is the choice the test means.
        TextView choice = ShadowDialog.getLatestDialog().findViewById(id);
        assertEquals(label, choice.getText().toString());
        choice.performClick();
    }

    /**
     * Records in the latest dialog (ReplyVoiceMsgDialog): taps record, writes the file where the
     * recorder was told to (the device's part, with the duration its retriever would read), taps stop.
     */
    private static byte[] record(int ms) throws Exception {
        // The first click starts recording. The dialog's mRecorder field, read by reflection,
        // gives the path the shadow recorder was told to write to.
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.voice_record);
        button.performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mRecorder");
        String path = shadowOf(recorder).getOutputPath();
        byte[] voice = ("voice " + ms).getBytes("UTF-8");
        // The fake audio is written to that path, and a duration is registered for it, so the
        // app's retriever reads exactly ms. The second click stops and uploads.
        Files.write(Paths.get(path), voice);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        button.performClick();
        return voice;
    }

    private static boolean playing(MediaPlayer player) {
        // STARTED is the shadow state that follows start().
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private QuestionBaseFragment base() {
        // Returns the first QuestionBaseFragment that the activity's fragment manager holds.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionBaseFragment) {
                return (QuestionBaseFragment) f;
            }
        }
        throw new AssertionError("no questions tab");
    }

    private QuestionChildFragment tab(String type) {
        // Assumes every child fragment of the questions tab is a QuestionChildFragment, each with
        // a distinct type.
        for (Fragment f : base().getChildFragmentManager().getFragments()) {
            if (type.equals(((QuestionChildFragment) f).getType())) {
                return (QuestionChildFragment) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static RecyclerView list(QuestionChildFragment f) {
        return f.getView().findViewById(R.id.question_list);
    }

    @SuppressWarnings("unchecked")
    private static List<QuestionListBean> rows(QuestionChildFragment f) {
        // Returns the adapter's own data list, so waitFor predicates see each change as the app
        // makes it.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<QuestionListBean, ?>) list(f).getAdapter()).getData();
    }

    private static HashSet<Integer> ids(QuestionChildFragment f) {
        // The set's size equals the row count only when no id is repeated, which is what the
        // callers assert.
        HashSet<Integer> ids = new HashSet<>();
        for (QuestionListBean q : rows(f)) {
            ids.add(q.getId());
        }
        return ids;
    }

    /** The shown row at that position, scrolled into view. */
    private static View row(QuestionChildFragment f, int position) throws Exception {
        // Scrolling and then settling lets the RecyclerView lay out and bind the holder. Without
        // it, findViewHolderForAdapterPosition returns null for off-screen rows.
        list(f).scrollToPosition(position);
        TestApp.settle(50);
        return list(f).findViewHolderForAdapterPosition(position).itemView;
    }


    /** Pulls the list down from its top, as a finger would (refresh). */
    private static void pull(QuestionChildFragment f) throws Exception {
        // The refresh gesture only starts when the list is at its top, so the test scrolls there
        // first.
        list(f).scrollToPosition(0);
        TestApp.settle(50);
        drag(f, 400);
    }

    /** Scrolls to the end and pulls the list up (load more). */
    private static void loadMore(QuestionChildFragment f) throws Exception {
        // Load-more needs the last row in view before the upward drag.
        list(f).scrollToPosition(rows(f).size() - 1);
        TestApp.settle(50);
        drag(f, -400);
    }

    private static void drag(QuestionChildFragment f, float dy) {
        View layout = f.getView().findViewById(R.id.refreshLayout);
        // The method sends six events 16 ms apart: DOWN, four MOVEs, then UP at the last position.
        // For dy = 400 starting at y = 20, the y values are 20, 120, 220, 320, 420, 420.
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 20 px below the top and an upward one 20 px above the bottom, so
        // each move stays inside the layout.
        float y = dy > 0 ? 20 : layout.getHeight() - 20;
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 100, y + dy * Math.min(i, 4) / 4, 0));
        }
    }

    private JsonObject question(int id) {
        // Tests edit the returned record and expect the backend's next reply to reflect it. A
        // missing id fails the test.
        for (JsonObject q : backend.area(QuestionApi.class).questions) {
            if (q.get("id").getAsInt() == id) {
                return q;
            }
        }
        throw new AssertionError("no question " + id);
    }
}

/*
 * Drives live lessons end to end under Robolectric with native graphics: login, the 发布 tab, the
 * setup screen with a cover and a title, then the live room that screen starts. Robolectric only
 * records started intents, so the test builds each LiveActivity itself and keeps it in lives so
 * that tearDown can destroy it before the backend stops. Students are played by feeding text
 * messages, custom commands and member events into the live SDK's listeners. What the app sends
 * back is read from the SDK managers' private fields by reflection, and what the server stored is
 * read from api.
 */
package com.evvivo.ds.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvivo.ds.MainActivity;
import com.evvivo.ds.R;
import com.evvivo.ds.TestApp;
import com.evvivo.ds.activity.LiveSettingActivity;
import com.evvivo.ds.activity.TakePhotoActivity;
import com.evvivo.ds.bean.LiveIMBean;
import com.evvivo.ds.live.utils.HybridDialog;
import com.evvivo.ds.live.utils.MessageEvent;
import com.evvivo.ds.live.view.LiveActivity;
import com.evvivo.ds.utils.okgo.Convert;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVText;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.LiveApi;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** L1–L7: live lessons from the 发布 tab, against the backend and iLive stand-ins; the test plays the students. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveLessonTest {
    private Backend backend;
    /**
     * This is the backend's live area; tests read its lives, chat and courses and may change them
     * directly.
     */
    private LiveApi api;
    /**
     * setupScreen sets this and again reuses it, so again needs setupScreen called earlier in the
     * same test.
     */
    private MainActivity home;
    /**
     * Each LiveActivity built here is destroyed in tearDown, so its room and timers stop before
     * the next test.
     */
    private final List<ActivityController<LiveActivity>> lives = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        api = backend.area(LiveApi.class);
        // These are granted up front so the screens find the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        for (ActivityController<LiveActivity> c : lives) {
            c.pause().stop().destroy();
        }
        backend.stop();
    }

    @Test
    public void setupRefusesMissingCoverAndTitleThenOpensVideoLive() throws Exception {
        LiveSettingActivity setting = setupScreen();
        TestApp.click(setting, R.id.live_pop_start);
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        String cover = coverFromAlbum(setting);
        TestApp.click(setting, R.id.live_pop_start);
        assertEquals("请填写直播标题", ShadowToast.getTextOfLatestToast());
        assertTrue(api.lives.isEmpty());

        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("函数入门");
        // start returns only once the push URL is known on both sides.
        LiveActivity live = start(setting);
        LiveApi.Live l = api.lives.get(0);
        assertEquals("函数入门", l.title);
        assertEquals(0, l.type);
        assertEquals(1001, l.userId);
        // The server stored exactly the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(cover).toPath()), backend.stored(l.posterImage).bytes);
        // The live room is given the id the server assigned.
        assertEquals(String.valueOf(l.id), live.getLiveId());
        assertEquals(0, live.getIntent().getIntExtra("type", -1));
        // Type 0 is the video mode, and its course button stays hidden.
        assertEquals(View.GONE, live.findViewById(R.id.host_open_course).getVisibility());
        // The setup screen finishes itself once it has handed over to the live room.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void roomPushTimerAndSwitches() throws Exception {
        LiveActivity live = videoLive();
        // A room id of 0 means no open room, as the ending test shows after confirming.
        int room = ILiveRoomManager.getInstance().getRoomId();
        assertNotEquals(0, room);
        LiveApi.Live l = api.lives.get(0);
        assertEquals(room, l.liveRoomCode);
        assertEquals(live.getPushUrl(), l.liveStreamUrl);
        // The push URL is built from the room id followed by an underscore.
        assertTrue(l.liveStreamUrl.startsWith("rtmp://127.0.0.1/live/" + room + "_"));
        View cover = live.findViewById(R.id.default_live_bg);
        assertEquals(View.GONE, cover.getVisibility());
        TextView time = live.findViewById(R.id.broadcasting_time);
        // The timer counts seconds from 00:00; waitFor allows up to 10 s, so a reading of 1 to 9 s
        // shows that it runs.
        TestApp.waitFor(() -> time.getText().toString().matches("00:0[1-9]"));

        // Turning the camera off shows the cover view and clears the live SDK's private cameraOn
        // flag.
        TestApp.click(live, R.id.host_camera_enable_btn);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(false, field(ILiveRoomManager.getInstance(), "cameraOn"));
        TestApp.click(live, R.id.host_camera_enable_btn);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(true, field(ILiveRoomManager.getInstance(), "cameraOn"));
        TestApp.click(live, R.id.host_mic_enable_btn);
        assertEquals(false, field(ILiveRoomManager.getInstance(), "micOn"));
        // The off state is checked by the resource the button's background was made from.
        assertEquals(R.drawable.mic_close,
                shadowOf(live.findViewById(R.id.host_mic_enable_btn).getBackground()).getCreatedFromResId());
        TestApp.click(live, R.id.host_mic_enable_btn);
        assertEquals(true, field(ILiveRoomManager.getInstance(), "micOn"));
        int camera = ILiveRoomManager.getInstance().getCurCameraId();
        TestApp.click(live, R.id.host_switch_cam);
        // Camera ids are 0 and 1, so a switch flips one into the other.
        assertEquals(1 - camera, ILiveRoomManager.getInstance().getCurCameraId());
    }

    @Test
    public void chatSentAndReceivedIsShownAndStored() throws Exception {
        LiveActivity live = videoLive();
        LiveApi.Live l = api.lives.get(0);
        TestApp.click(live, R.id.host_message_input);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.reply_input)).setText("大家好");
        input.findViewById(R.id.reply_send).performClick();
        // Sending is asynchronous; the server keeps the line with the sender's id, name and time.
        TestApp.waitFor(() -> l.chat.size() == 1);
        LiveApi.Chat mine = l.chat.get(0);
        assertEquals("1001", mine.userId);
        assertEquals("王明", mine.nickName);
        assertEquals("大家好", mine.messageContent);
        // The time carries milliseconds after a third colon.
        assertTrue(mine.messageTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d+"));

        // Type "1" is a chat line and type "2" an entry notice; only the chat line is stored and
        // shown, so the server holds 2 lines and the list shows 2 rows.
        say("2001", "小明同学", "老师好", "1");
        say("2001", "小明同学", "{进入}", "2");
        TestApp.waitFor(() -> l.chat.size() == 2);
        assertEquals("老师好", l.chat.get(1).messageContent);
        assertEquals("2001", l.chat.get(1).userId);
        assertEquals(Arrays.asList("王明: 大家好", "小明同学: 老师好"), rows(live));
    }

    @Test
    public void audienceJoinsAndLeaves() throws Exception {
        LiveActivity live = videoLive();
        RecyclerView heads = live.findViewById(R.id.live_students_heads);
        TextView count = live.findViewById(R.id.member_counts);
        // 1793 is a join and 1794 a leave; the label reads the count followed by 人.
        cmd(1793, "2001", imJson("2001", "小明同学", "", "3"));
        cmd(1793, "2002", imJson("2002", "小红同学", "", "3"));
        assertEquals("2人", count.getText().toString());
        assertEquals(2, heads.getAdapter().getItemCount());
        cmd(1794, "2001", imJson("2001", "小明同学", "", "4"));
        assertEquals("1人", count.getText().toString());
        assertEquals(1, heads.getAdapter().getItemCount());
        assertEquals("2002", ((AudienceHeadAdapter) heads.getAdapter()).getData().get(0).getUserID());
        cmd(1794, "2002", imJson("2002", "小红同学", "", "4"));
        // The same leave twice must leave the count at 0, not below it.
        cmd(1794, "2002", imJson("2002", "小红同学", "", "4"));
        assertEquals("0人", count.getText().toString());
        assertEquals(0, heads.getAdapter().getItemCount());
    }

    @Test
    public void invitedStudentBecomesCoHostUntilEnded() throws Exception {
        LiveActivity live = videoLive();
        // The invitation is made from the student's chat row, so one must exist first.
        say("2001", "小明同学", "我想发言", "1");
        invite(live, 0);
        assertEquals("连麦邀请发送成功", ShadowToast.getTextOfLatestToast());
        // The invitation goes out as command 1795 to the bare student id, without the "student_"
        // prefix.
        assertSent(1795, "2001");

        // Event 3 for this member shows the co-host panel.
        member(3, "student_2001");
        View panel = live.findViewById(R.id.lmLay);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView name = live.findViewById(R.id.lmNameTxv);
        // The name is filled in asynchronously.
        TestApp.waitFor(() -> "小明同学".equals(name.getText().toString()));
        invite(live, 0);
        // A second invitation is refused while a co-host is on.
        assertEquals("当前正在连麦，请先取消当前连麦再试！", ShadowToast.getTextOfLatestToast());

        panel.performClick();
        TextView end = ShadowDialog.getLatestDialog().findViewById(R.id.voice_ok);
        assertEquals("结束连麦", end.getText().toString());
        end.performClick();
        // Ending sends 1797, and the member's event 4 then hides the panel.
        assertSent(1797, "2001");
        member(4, "student_2001");
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void invitationRefusedOrUnansweredIsWithdrawn() throws Exception {
        LiveActivity live = videoLive();
        say("2001", "小明同学", "我想发言", "1");
        invite(live, 0);
        // 1799 is the student's refusal.
        cmd(1799, "2001", "");
        assertEquals("连麦邀请被拒绝！", ShadowToast.getTextOfLatestToast());

        invite(live, 0);
        assertSent(1795, "2001");
        // Running the video timer task by hand 61 times takes the open invitation past its
        // unanswered limit without waiting in real time; the app then shows its toast and
        // withdraws with 1796.
        TimerTask clock = (TimerTask) field(live, "mVideoTimerTask");
        for (int i = 0; i < 61; i++) {
            clock.run();
        }
        TestApp.waitFor(() -> "对方未接听，请稍后尝试重新连接".equals(ShadowToast.getTextOfLatestToast()));
        assertSent(1796, "2001");
    }

    @Test
    public void slidesBoundPagedAddedAndDeleted() throws Exception {
        // Slide files get n 1 and 2, so each has its own bytes.
        LiveActivity live = slideLive(photo("s1.png", 1), photo("s2.png", 2));
        LiveApi.Live l = api.lives.get(0);
        assertEquals(1, l.type);
        assertEquals(2, live.getIntent().getStringArrayListExtra("imageLists").size());
        // The slides are bound to the live only when the course button is tapped.
        assertTrue(l.courses.isEmpty());

        TestApp.click(live, R.id.host_open_course);
        TestApp.waitFor(() -> l.courses.size() == 2);
        TestApp.waitFor(() -> hybrid() != null);
        HybridDialog dialog = hybrid();
        // The comma-separated "paths" extra lists the same references in the same order as the
        // server.
        assertEquals(Arrays.asList(live.getIntent().getStringExtra("paths").split(",")), l.courses);
        assertArrayEquals(Files.readAllBytes(new File(live.getIntent().getStringArrayListExtra("imageLists").get(1)).toPath()),
                backend.stored(l.courses.get(1)).bytes);
        TextView position = dialog.findViewById(R.id.hybrid_image_position);
        assertEquals("1 / 2", position.getText().toString());
        dialog.findViewById(R.id.hybrid_image_go).performClick();
        // The second forward tap, already on the last page, changes nothing: paging stops at 2 / 2
        // rather than wrapping round.
        dialog.findViewById(R.id.hybrid_image_go).performClick();
        assertEquals("2 / 2", position.getText().toString());
        dialog.findViewById(R.id.hybrid_image_back).performClick();
        assertEquals("1 / 2", position.getText().toString());

        ViewGroup grid = dialog.findViewById(R.id.live_pop_add_photos);
        String added = photo("s3.png", 3);
        // The last child of the grid is its add tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        pick(live, added);
        // After an upload the pager starts over at page 1 of the new count.
        TestApp.waitFor(() -> "1 / 3".equals(position.getText().toString()));
        assertEquals(3, l.courses.size());
        assertArrayEquals(Files.readAllBytes(new File(added).toPath()), backend.stored(l.courses.get(2)).bytes);

        List<String> bound = new ArrayList<>(l.courses);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        TestApp.waitFor(() -> "1 / 2".equals(position.getText().toString()));
        assertEquals(bound.subList(1, 3), l.courses);
        // No progress dialog may be left showing.
        assertFalse(progressShown());
        dialog.findViewById(R.id.live_cancle_hybrid).performClick();
        // Closing the slide dialog brings the bottom bar back.
        TestApp.waitFor(() -> live.findViewById(R.id.live_layout_bottom).getVisibility() == View.VISIBLE);
    }

    @Test
    public void liveEndsOnlyAfterConfirmation() throws Exception {
        LiveActivity live = videoLive();
        live.onBackPressed();
        RxDialogSureCancel confirm = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertEquals("确定结束直播？", confirm.getContentView().getText().toString());
        confirm.getCancelView().performClick();
        // The settle gives any wrongly started ending time to run before the checks.
        TestApp.settle(100);
        assertNotEquals(0, ILiveRoomManager.getInstance().getRoomId());
        assertFalse(live.isFinishing());

        TestApp.click(live, R.id.btn_back);
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        TestApp.settle(100);
        // Confirming leaves the room, which sets the id back to 0.
        assertEquals(0, ILiveRoomManager.getInstance().getRoomId());
        assertTrue(live.isFinishing());

        // The ended live lets the next one start.
        LiveActivity next = start(again("第二课"));
        assertEquals(2, api.lives.size());
        assertEquals(String.valueOf(api.lives.get(1).id), next.getLiveId());
    }

    // Error paths.

    @Test
    public void liveLeftBeforeItsRoomOpenedRefusesANewOneForAWhile() throws Exception {
        LiveSettingActivity setting = setupScreen();
        coverFromAlbum(setting);
        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("函数入门");
        TestApp.click(setting, R.id.live_pop_start);
        // The intent is taken but no LiveActivity is built, so the room never opens and the first
        // live is left behind.
        TestApp.waitFor(() -> started(setting, LiveActivity.class) != null); // the host never shows it
        LiveSettingActivity again = again("第二课");
        TestApp.click(again, R.id.live_pop_start);
        // The server refuses a new live while the left one is recent, and no progress dialog may
        // remain.
        TestApp.waitFor(() -> "由于上次直播异常退出，请稍后尝试重新开启".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(again, LiveActivity.class));
        assertFalse(progressShown());
        assertEquals(1, api.lives.size());

        // Moving the first live's creation time back by ABANDONED_AFTER_MS makes it old enough for
        // a new live to start.
        api.lives.get(0).createTime -= LiveApi.ABANDONED_AFTER_MS;
        start(again);
        assertEquals(2, api.lives.size());
    }

    @Test
    public void refusedSlideUploadsAreLeftOut() throws Exception {
        AtomicInteger uploads = new AtomicInteger();
        // Uploads are counted in order across the whole test. The asserts show that upload 3 is
        // refused.png at start, 5 is r.png after a.png, and 6 is r2.png.
        refuseUploads(uploads, 3, 5, 6);
        String kept = photo("k.png", 1);
        LiveActivity live = slideLive(kept, photo("refused.png", 2));
        LiveApi.Live l = api.lives.get(0);
        // The refused slide is left out of both extras, and the live starts with the one that was
        // kept.
        assertEquals(Arrays.asList(kept), live.getIntent().getStringArrayListExtra("imageLists"));
        assertEquals(1, live.getIntent().getStringExtra("paths").split(",").length);

        TestApp.click(live, R.id.host_open_course);
        TestApp.waitFor(() -> hybrid() != null);
        ViewGroup grid = hybrid().findViewById(R.id.live_pop_add_photos);
        String added = photo("a.png", 3);
        String refused = photo("r.png", 4);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        pick(live, added, refused);
        TestApp.waitFor(() -> l.courses.size() == 2);
        TextView position = hybrid().findViewById(R.id.hybrid_image_position);
        TestApp.waitFor(() -> "1 / 2".equals(position.getText().toString()));

        grid.getChildAt(grid.getChildCount() - 1).performClick();
        pick(live, photo("r2.png", 5));
        // When every picked slide is refused, a toast appears and the pager keeps its old count.
        TestApp.waitFor(() -> "课件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, l.courses.size());
        assertEquals("1 / 2", position.getText().toString());
        assertFalse(progressShown());
        // Exactly six uploads were made, so no refused upload is tried again.
        assertEquals(6, uploads.get());
    }

    @Test
    public void refusedCoverOrLiveEndsTheWaitWithAMessage() throws Exception {
        // The first upload, the cover, is refused.
        refuseUploads(new AtomicInteger(), 1);
        LiveSettingActivity setting = setupScreen();
        coverFromAlbum(setting);
        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("函数入门");
        TestApp.click(setting, R.id.live_pop_start);
        TestApp.waitFor(() -> "封面上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShown());

        // Replacing the route makes live creation fail; the second start uploads the cover again
        // as upload 2, which is taken.
        backend.route("v1/postLiveName", r -> Backend.Reply.error("账号不存在"));
        TestApp.click(setting, R.id.live_pop_start);
        TestApp.waitFor(() -> "开启直播失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShown());
        assertNull(started(setting, LiveActivity.class));
    }

    @Test
    public void lostLiveLoginIsRenewedBeforeTheRoomOpens() throws Exception {
        LiveSettingActivity setting = setupScreen();
        // The live SDK is logged out after setupScreen saw it logged in, so starting must log in
        // again before the room opens.
        ILiveLoginManager.getInstance().iLiveLogout(null);
        coverFromAlbum(setting);
        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("重新登录");
        LiveActivity live = start(setting);
        assertEquals("teacher_1001", ILiveLoginManager.getInstance().getMyUserId());
        assertEquals(live.getPushUrl(), api.lives.get(0).liveStreamUrl);
    }

    /** Issue 30: a failed push is tried again, 20 times, then reported; the host's chat still shows while off air. */
    @Test
    public void failedPushIsRetriedThenReportedAndChatStillShows() throws Exception {
        Field failures = ILiveRoomManager.class.getDeclaredField("pushFailures");
        failures.setAccessible(true);
        // The live SDK's private failure counter is set to 21, the first push and its 20 retries;
        // the later check for 0 shows that all were used.
        failures.setInt(ILiveRoomManager.getInstance(), 21);
        LiveSettingActivity setting = setupScreen();
        coverFromAlbum(setting);
        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("函数入门");
        TestApp.click(setting, R.id.live_pop_start);
        Intent[] intent = new Intent[1];
        TestApp.waitFor(() -> (intent[0] = started(setting, LiveActivity.class)) != null);
        // The activity is built by hand rather than through start, which would wait for a push URL
        // that never comes.
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, intent[0]).setup();
        lives.add(c);
        LiveActivity live = c.get();
        TestApp.waitFor(() -> "直播开启失败，请退出重新再试一次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, failures.getInt(ILiveRoomManager.getInstance()));
        assertNull(live.getPushUrl());

        TestApp.click(live, R.id.host_message_input);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.reply_input)).setText("大家好");
        input.findViewById(R.id.reply_send).performClick();
        // The host's own line shows in the chat even with no stream.
        assertEquals(Arrays.asList("王明: 大家好"), rows(live));
    }

    // Helpers: the screens as the user reaches them, the host's part and the students.

    /** Logs in, waits for the live login, and opens 直播 from the 发布 tab. */
    private LiveSettingActivity setupScreen() throws Exception {
        // The home screen is kept for again.
        home = TestApp.login();
        // The live SDK logs in asynchronously after the app's login, and the live screens need it.
        TestApp.waitFor(() -> "teacher_1001".equals(ILiveLoginManager.getInstance().getMyUserId()));
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        TestApp.click(home, R.id.post_live);
        return TestApp.next(home, LiveSettingActivity.class);
    }

    private LiveActivity videoLive() throws Exception {
        LiveSettingActivity setting = setupScreen();
        coverFromAlbum(setting);
        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("函数入门");
        return start(setting);
    }

    /** Slide mode with these slides from the album, the cover from the camera. */
    private LiveActivity slideLive(String... slides) throws Exception {
        LiveSettingActivity setting = setupScreen();
        // This switch turns on slide mode and shows the slide area.
        TestApp.click(setting, R.id.live_pop_hh);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.live_pop_ppt).getVisibility());
        ViewGroup grid = setting.findViewById(R.id.live_pop_add_photos);
        // The last child is the add tile, which opens the picker.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        pick(setting, slides);
        // The grid keeps the slides in the order they were picked.
        assertEquals(Arrays.asList(slides), ((BGASortableNinePhotoLayout) grid).getData());

        TestApp.click(setting, R.id.live_pop_fengmian);
        // The camera path nests two results. The setup screen starts TakePhotoActivity, which
        // starts a capture with EXTRA_OUTPUT. The test writes a picture under the name that Uri
        // ends in, then hands the results back from the inside out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult take = startedForResult(setting);
        TakePhotoActivity camera = TestApp.start(TakePhotoActivity.class, take.intent);
        ShadowActivity.IntentForResult shot = startedForResult(camera);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()), 9);
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(setting).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        ((EditText) setting.findViewById(R.id.live_pop_name)).setText("课件直播");
        return start(setting);
    }

    /** The setup screen opened again from the 发布 tab, with a cover and that title. */
    private LiveSettingActivity again(String title) throws Exception {
        TestApp.click(home, R.id.post_live);
        LiveSettingActivity again = TestApp.next(home, LiveSettingActivity.class);
        coverFromAlbum(again);
        ((EditText) again.findViewById(R.id.live_pop_name)).setText(title);
        return again;
    }

    private String coverFromAlbum(LiveSettingActivity setting) throws Exception {
        // n 7 gives the cover bytes of its own.
        String cover = photo("cover.png", 7);
        TestApp.click(setting, R.id.live_pop_fengmian);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_file).performClick();
        pick(setting, cover);
        return cover;
    }

    /** Starts the live from the setup screen; returns the live room once its stream is recorded. */
    private LiveActivity start(LiveSettingActivity setting) throws Exception {
        TestApp.click(setting, R.id.live_pop_start);
        Intent[] intent = new Intent[1];
        // started drains the list of started intents, so its result is held in an array the lambda
        // can set.
        TestApp.waitFor(() -> (intent[0] = started(setting, LiveActivity.class)) != null);
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, intent[0]).setup();
        lives.add(c);
        LiveActivity live = c.get();
        // This waits for the app's push URL and for the stream URL the server recorded for the
        // newest live.
        TestApp.waitFor(() -> live.getPushUrl() != null && api.lives.get(api.lives.size() - 1).liveStreamUrl != null);
        return live;
    }

    /** A picture in the device's Pictures folder (newer for a higher n). */
    private static String photo(String name, int n) throws Exception {
        // TestApp.server placed the public folders inside external storage, where the picker
        // looks.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File f = new File(dir, name);
        writePng(f, n);
        // The modification time is a fixed base plus n seconds, so a higher n is newer.
        f.setLastModified(1_600_000_000_000L + n * 1000L);
        return f.getAbsolutePath();
    }

    private static void writePng(File f, int n) throws Exception {
        f.getParentFile().mkdirs();
        // A width of 4 + n and a corner pixel derived from n give each picture different bytes, so
        // byte checks can tell uploads apart.
        BufferedImage image = new BufferedImage(4 + n, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, n * 0x1F3D5B);
        ImageIO.write(image, "png", f);
    }

    /** The picker `from` started: chooses these pictures, confirms, and hands the result back. */
    private static void pick(Activity from, String... paths) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(from);
        BGAPhotoPickerActivity picker = TestApp.start(BGAPhotoPickerActivity.class, started.intent);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        for (String path : paths) {
            int i = 0;
            // This is a linear search by equality with the adapter's items, which are the picture
            // paths.
            while (!path.equals(grid.getAdapter().getItem(i))) {
                i++;
            }
            grid.performItemClick(null, i, i);
        }
        // The confirm button is found by the start of its label.
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // The picker's result goes back to the screen that started it, as the system would deliver
        // it.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The last activity of that class started (others, e.g. permission requests, are passed over), or null. */
    private static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        // All started intents are drained and the last match wins; the others, such as permission
        // requests, are dropped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** What `from` started for a result, taken off both lists of started activities. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from) throws Exception {
        // The same start sits on both lists, so it is taken off the plain list too, or a later
        // next or started would find it there.
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static <T extends View> T find(View v, Class<T> type, String textStart) {
        // textStart is only used with a TextView type, as the cast needs.
        if (type.isInstance(v) && (textStart == null || ((TextView) v).getText().toString().startsWith(textStart))) {
            return type.cast(v);
        }
        // The search is depth first and returns the first match in child order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** UPLOAD_FILE as before, except that the server refuses the uploads of these numbers (1-based). */
    private void refuseUploads(AtomicInteger count, Integer... refused) {
        // Every upload raises the count, so refused numbers are 1-based; the others are stored and
        // answered with the stored reference.
        backend.route("v1/uploadFile", r -> Arrays.asList(refused).contains(count.incrementAndGet())
                ? Backend.Reply.error("文件过大") : Backend.Reply.ok(backend.store(r.file("file"))));
    }

    private static String imJson(String id, String name, String msg, String type) {
        LiveIMBean b = new LiveIMBean();
        b.setUserID(id);
        b.setUserName(name);
        b.setHeadImg("");
        b.setMsg(msg);
        b.setType(type);
        return Convert.toJson(b);
    }

    /** A student's chat line arriving through the live SDK's listener. */
    private static void say(String id, String name, String msg, String type) throws Exception {
        // The sender id gets the "student_" prefix, and the settle lets the posted list update
        // run.
        MessageEvent.getInstance().onNewTextMsg(new ILVText(imJson(id, name, msg, type)), "student_" + id, null);
        TestApp.settle(50);
    }

    /** A student's custom command (join, leave, refusal) arriving through the live SDK's listener. */
    private static void cmd(int code, String id, String text) {
        ILVCustomCmd c = new ILVCustomCmd();
        c.setCmd(code);
        c.setParam(text);
        // Commands are handled without a settle, and the tests check their results at once.
        MessageEvent.getInstance().onNewCustomMsg(c, "student_" + id, null);
    }

    /** A member event of the room (3 a speaker's camera/mic on, 4 off) from the iLive stand-in. */
    private static void member(int event, String id) throws Exception {
        // The member listener sits in the room manager's private option object.
        Object option = field(ILiveRoomManager.getInstance(), "option");
        ((ILiveMemStatusLisenter) field(option, "memberStatusListener")).onEndpointsUpdateInfo(event, new String[]{id});
    }

    /** Taps chat row i and confirms the invitation in the dialog. */
    private static void invite(LiveActivity live, int row) throws Exception {
        RecyclerView list = live.findViewById(R.id.im_msg_listview);
        // The dialog shown before the tap is kept, so an unchanged latest dialog is not clicked;
        // only a dialog with voice_ok is confirmed.
        Dialog before = ShadowDialog.getLatestDialog();
        // The settle lets the rows be laid out so the view holder exists.
        TestApp.settle(50);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        if (voice != before && voice.findViewById(R.id.voice_ok) != null) {
            voice.findViewById(R.id.voice_ok).performClick();
        }
        TestApp.settle(50);
    }

    @SuppressWarnings("unchecked")
    private static void assertSent(int code, String to) throws Exception {
        // The live SDK's private sent list is read, and only its last command is checked.
        List<ILVCustomCmd> sent = (List<ILVCustomCmd>) field(ILVLiveManager.getInstance(), "sent");
        ILVCustomCmd last = sent.get(sent.size() - 1);
        assertEquals(code, last.getCmd());
        assertEquals(to, field(last, "destId"));
    }

    private static List<String> rows(LiveActivity live) throws Exception {
        RecyclerView list = live.findViewById(R.id.im_msg_listview);
        TestApp.settle(50);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, that is the rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.user_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.user_content)).getText());
        }
        return rows;
    }

    private static HybridDialog hybrid() {
        // getShownDialogs keeps dismissed dialogs as well, so isShowing filters them out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof HybridDialog && d.isShowing()) {
                return (HybridDialog) d;
            }
        }
        return null;
    }

    private static boolean progressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Object field(Object o, String name) throws Exception {
        return field(o, o.getClass(), name);
    }

    private static Object field(Object o, Class<?> type, String name) throws Exception {
        // getDeclaredField sees one class only, so the search climbs the superclasses; if none has
        // the field, NoSuchFieldException is thrown.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

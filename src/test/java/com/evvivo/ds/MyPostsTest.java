/*
 * Robolectric tests for the logged-in user's own posts list, a post's detail screen and the list
 * of posts waiting for a review, each against a fresh fake backend whose PostApi records comments,
 * deletions and reviews. myPosts logs in and opens the posts screen through the home tabs, and
 * most tests start from it. Comments and replies are typed into the latest dialog with type. The
 * review test drives the activity lifecycle by hand, so it can check the waiting list after coming
 * back to it.
 */
package com.evvivo.ds;

import static com.evvivo.ds.TestApp.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.ds.activity.MarkDetailActivity;
import com.evvivo.ds.activity.MyDynamicActivity;
import com.evvivo.ds.activity.MyDynamicDetailActivity;
import com.evvivo.ds.activity.WaitingCommentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vondear.rxtools.view.RxSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.PostApi;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/** P4 my posts, P5 a post's detail, P6 reviews of the circle's posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyPostsTest {
    /**
     * A new backend per test; tearDown stops it.
     */
    private Backend backend;
    /**
     * Server-side post state the assertions read, such as stored posts, their comments and the
     * reviews sent.
     */
    private PostApi posts;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        posts = backend.area(PostApi.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void myPostsByKindAndFilePostOpened() throws Exception {
        MyDynamicActivity mine = myPosts();
        RecyclerView list = mine.findViewById(R.id.question_list);
        assertEquals("课堂练习的板书，大家课后对照订正。", text(list, 0, R.id.my_dynamic_video_title));
        // The first post's image grid is shown.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.my_dynamic_grid).getVisibility());
        assertEquals("配方法微课，三分钟看懂。", text(list, 1, R.id.my_dynamic_video_title));
        assertEquals("一元二次方程教案.pdf", text(list, 2, R.id.my_dynamic_fileName));
        assertEquals("直播回放：因式分解", text(list, 3, R.id.my_dynamic_text));
        assertEquals("本周五下午第二节课进行单元测验，请同学们做好准备。", text(list, 4, R.id.my_dynamic_text));

        // Drains every activity start already queued, so the check after the next tap sees only
        // that tap's start.
        while (shadowOf(mine).getNextStartedActivity() != null) {
            // Earlier screens' starts (the host's permission requests) are not this tap's.
        }
        row(list, 3).performClick();
        // Tapping the live-playback post starts no activity.
        assertNull(shadowOf(mine).getNextStartedActivity());
        // The host's part: it knows .pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        row(list, 2).performClick();
        // The file post starts a viewer only after its file is fetched, so the test waits for the
        // start to be queued.
        TestApp.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan_1.pdf");
        // The saved copy in the public downloads folder must match the backend's source file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(new File(Backend.HOME, "files/plan_1.pdf").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void detailCommentReplyPreviewAndDelete() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyDynamicActivity mine = myPosts();
        row(mine.findViewById(R.id.question_list), 0).performClick();
        // Row 0 is the post with the image grid; its detail opens from the posts screen.
        MyDynamicDetailActivity detail = TestApp.next(mine, MyDynamicDetailActivity.class);
        assertEquals("王老师", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
        // With no likes, the liker line is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.praiseListView).getVisibility());
        ViewGroup comments = detail.findViewById(R.id.commentList);
        assertEquals("李华: 第二题的步骤看不清，老师能再讲一下吗？", ((TextView) comments.getChildAt(0)).getText().toString());

        BGANinePhotoLayout photos = detail.findViewById(R.id.npl_item_moment_photos);
        photos.getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(BGAPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping the second photo opens the preview at index 1 with the full photo list.
        assertEquals(1, preview.getIntExtra("EXTRA_CURRENT_POSITION", -1));
        assertEquals(photos.getData(), preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS"));

        TestApp.click(detail, R.id.msg_reply);
        type(ShadowDialog.getLatestDialog(), "这周的练习做得很好");
        TestApp.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment adds a second row to the comment list.
        assertEquals(2, comments.getChildCount());
        comments.getChildAt(1).performClick();
        type(ShadowDialog.getLatestDialog(), "第二步是移项，明天课上再讲");
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, comments.getChildCount());
        // Stored comments of post 305: the original, the new comment at index 1, and the reply at
        // index 2.
        JsonArray stored = posts.post("305").getAsJsonArray("comments");
        assertEquals("这周的练习做得很好", stored.get(1).getAsJsonObject().get("content").getAsString());
        JsonObject reply = stored.get(2).getAsJsonObject();
        assertEquals("李华", reply.get("toNickName").getAsString());
        // The reply is tied to comment 801 and names the original commenter as its recipient.
        assertEquals(801, reply.get("commentId").getAsInt());

        TestApp.click(detail, R.id.delect_comment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete finishes the detail screen.
        TestApp.waitFor(detail::isFinishing);
        // Five posts were listed (indices 0 to 4); after post 305 is deleted, 4 remain and 304
        // comes first.
        assertEquals(4, posts.posts.size());
        assertEquals("304", posts.posts.get(0).get("resId").getAsString());
    }

    /** The liker names show on a post that has no comments. */
    @Test
    public void praiseShownWithoutComments() throws Exception {
        MyDynamicActivity mine = myPosts();
        // Row 4 is the last post, which has likes and no comments.
        row(mine.findViewById(R.id.question_list), 4).performClick();
        MyDynamicDetailActivity detail = TestApp.next(mine, MyDynamicDetailActivity.class);
        TextView praise = detail.findViewById(R.id.praiseListView);
        assertEquals(View.VISIBLE, praise.getVisibility());
        assertTrue(praise.getText().toString().contains("张敏"));
    }

    /** P6, after a load-more: the reviewed post leaves the list when the screen is back. */
    @Test
    public void reviewWithScoreLeavesWaitingList() throws Exception {
        // The controller is kept so the test can pause, stop, restart and resume the screen
        // itself.
        ActivityController<WaitingCommentActivity> screen = Robolectric.buildActivity(WaitingCommentActivity.class, new Intent()).setup();
        WaitingCommentActivity waiting = screen.get();
        RecyclerView list = waiting.findViewById(R.id.wait_comment_list);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A load-more finds no further page, so the 2 rows stay.
        waiting.onLoadmore((SmartRefreshLayout) waiting.findViewById(R.id.refreshLayout));
        TestApp.settle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.msg_reply).performClick();
        // The screen is paused and stopped as if left for the review screen, so resuming it later
        // can show the reloaded list.
        screen.pause().stop();
        MarkDetailActivity mark = TestApp.next(waiting, MarkDetailActivity.class);
        // The first title bar action is the send button.
        View send = ((ViewGroup) mark.findViewById(R.id.titlebar_actions)).getChildAt(0);
        send.performClick();
        // Sending with no review text is refused with a toast and the screen stays open.
        assertEquals("请填写内容后提交", ShadowToast.getTextOfLatestToast());

        ((EditText) mark.findViewById(R.id.editContent)).setText("思路清晰，注意书写步骤");
        RxSeekBar bar = mark.findViewById(R.id.seekbar1);
        // The touch x lies three quarters along the bar between an inset of r at each end, which
        // the score label reads as 7.5.
        float r = bar.getHeight() / 4f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + (bar.getWidth() - 2 * r) * 0.75f, r, 0));
        assertEquals("7.5", ((TextView) mark.findViewById(R.id.score_num_txt)).getText().toString());
        send.performClick();
        TestApp.waitFor(mark::isFinishing);
        // The review sent for post 501 carries the score and the text.
        JsonObject done = posts.reviewed.get(0);
        assertEquals(501, done.get("id").getAsInt());
        assertEquals(7.5, done.get("score").getAsDouble(), 0);
        assertEquals("思路清晰，注意书写步骤", done.get("review").getAsString());

        // Coming back to the waiting screen reloads it: 2 rows become 1, the reviewed post gone.
        screen.restart().resume();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("张敏", text(list, 0, R.id.user_name));
    }

    /** The waiting list fails to load: the wait ends with the reason. */
    @Test
    public void failedReviewListEndsTheWait() throws Exception {
        // Every load of the waiting list gets a 500 reply for this test.
        backend.route("v1/waitComment", r -> Backend.Reply.status(500, "boom"));
        TestApp.start(WaitingCommentActivity.class, new Intent());
        // Taken right after start, while the list request is pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !loading.isShowing());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
    }

    /** Logs in and opens 我的 → 我的动态, its first page shown. */
    private static MyDynamicActivity myPosts() throws Exception {
        // Tab index 3 is 我的, where the 我的动态 entry lives.
        MainActivity home = TestApp.login();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        TestApp.click(home, R.id.ll_my_dongtai);
        MyDynamicActivity mine = TestApp.next(home, MyDynamicActivity.class);
        RecyclerView list = mine.findViewById(R.id.question_list);
        // Waits for both adapter data and laid-out child views, since row reads a view at a
        // position.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return mine;
    }


    private static String text(RecyclerView list, int position, int id) throws Exception {
        // Reads a text view inside the row at a position in the list.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.reply_input)).setText(text);
        dialog.findViewById(R.id.reply_send).performClick();
    }
}

/*
 * Robolectric tests that drive the message tab's two lists, the message detail screen and the
 * article detail screen against a fake backend, then check both what the screens show and what the
 * backend's MessageApi recorded. Each test gets a new backend in setUp, which tearDown stops. Most
 * tests log in and open the tab through messagesPage, then switch pages with page, which reads the
 * messages field that messagesPage sets. Replies go through send, which fills whichever dialog was
 * shown last, so a reply control must be tapped just before it. Some tests reroute a backend path
 * to return 500 or to capture request parameters.
 */
package com.evvivo.ds;

import static com.evvivo.ds.TestApp.row;
import static com.evvivo.ds.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.activity.ArtDetailActivity;
import com.evvivo.ds.activity.MsgDetailActivity;
import com.evvivo.ds.activity.MyCourseDetailsActivity;
import com.evvivo.ds.bean.Msg_DynamicBean;
import com.evvivo.ds.fragment.McdIntroduceFragment;
import com.evvivo.ds.fragment.MsgBaseFragment;
import com.evvivo.ds.fragment.Msg_DynamicFragment;
import com.evvivo.ds.fragment.Msg_EmptyFragment;
import com.evvivo.ds.utils.ServerUrl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.MessageApi;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** M1–M4: the 消息 tab's two lists, the message detail and the article detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Built fresh for every test, so comments, praises and blocks written by one test never reach
     * another.
     */
    private Backend backend;
    /**
     * Server-side message state the assertions read back, such as a comment's replies, praises and
     * blocked flag or an article's collectors.
     */
    private MessageApi api;
    /**
     * Null until the first login in a test; messagesPage then reuses it, so one test never logs in
     * twice.
     */
    private MainActivity home;
    /**
     * Set inside the wait in messagesPage; page reads it, so page is only usable after
     * messagesPage has run in the same test.
     */
    private MsgBaseFragment messages;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        api = backend.area(MessageApi.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void postNotificationsListLoadMoreRefreshAndReply() throws Exception {
        OkHttpClient student = new OkHttpClient();
        // Twenty-one new comments on the post: with the 6 rows the list already has, that makes
        // 27, one full page of 20 and 7 more for the load-more below.
        for (int i = 1; i <= 21; i++) {
            student.newCall(new Request.Builder().url(ServerUrl.CIRCLE_COMMENT).post(new FormBody.Builder()
                    .add("userId", "2003").add("nickName", "刘洋").add("topicType", "0").add("topicId", "202")
                    .add("content", "第" + i + "题做完了").build()).build()).execute().close();
        }
        Msg_DynamicFragment page = messagesPage(0, Msg_DynamicFragment.class);
        RecyclerView list = list(page);
        TestApp.waitFor(() -> data(list).size() == 20);
        assertEquals("刘洋 评论了你的动态", text(row(list, 0), R.id.msg_user_name));
        // The load-more is called directly on the fragment instead of by a swipe, with the page's
        // own refresh layout as its argument.
        page.onLoadmore((SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout));
        // 20 first-page rows plus the 7 left over give 27.
        TestApp.waitFor(() -> data(list).size() == 27);
        assertEquals("老师，第三题怎么做？", text(row(list, position(list, "r14")), R.id.msg_title));
        View liked = row(list, position(list, "p201_2002"));
        assertEquals("今天的公开课讲了分数的加减法，课后记得完成练习。", text(liked, R.id.msg_title));
        // This row's reply control stays hidden, unlike the comment rows.
        assertEquals(View.GONE, liked.findViewById(R.id.msg_reply).getVisibility());

        row(list, position(list, "c1")).findViewById(R.id.msg_reply).performClick();
        send("谢谢李华");
        // Comment 1 starts with 3 replies (the detail test sees 3 reply rows), so a fourth one
        // means the reply arrived.
        TestApp.waitFor(() -> api.comment(1).replyInfos.size() == 4);
        MessageApi.ReplyInfo sent = api.comment(1).replyInfos.get(3);
        // The reply goes from the logged-in user (1001, the id that lands among the collectors
        // after a favourite tap) to the comment's author.
        assertEquals("谢谢李华 1001 王明 2001 李华", sent.content + " " + sent.fromUid + " " + sent.fromNickName
                + " " + sent.toUid + " " + sent.toNickName);
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));

        // Refresh starts over from the first page, so the list shrinks from 27 back to 20.
        page.onRefresh((SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout));
        TestApp.waitFor(() -> data(list).size() == 20);
    }

    @Test
    public void courseNotificationsLikeBlockReplyAndOpenCourse() throws Exception {
        Msg_EmptyFragment page = messagesPage(1, Msg_EmptyFragment.class);
        RecyclerView list = list(page);
        // The course list holds 3 rows and fits on one page.
        TestApp.waitFor(() -> data(list).size() == 3);
        assertEquals("第二章有点难", text(row(list, 0), R.id.msg_body));
        row(list, 0).findViewById(R.id.praise_layout).performClick();
        TestApp.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api.comment(6).praises.size());
        // After the like the row is looked up again, so the checks below read the view as it is
        // shown after the change.
        TestApp.settle(100);
        View first = row(list, 0);
        assertEquals(R.drawable.is_praise, shadowOf(((ImageView) first.findViewById(R.id.msg_praise_image)).getDrawable())
                .getCreatedFromResId());
        // The content area of this row holds a single child view.
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.content_layout)).getChildCount());
        // A second tap on the same like control takes the like back, and the server's praise list
        // empties again.
        first.findViewById(R.id.praise_layout).performClick();
        TestApp.waitFor(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.comment(6).praises.isEmpty());

        // A pull at the end finds no more; the row blocked after it still leaves the list.
        page.onLoadmore((SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout));
        // A load-more at the end of the list leaves the 3 rows as they are.
        TestApp.settle(300);
        row(list, 1).findViewById(R.id.msg_block).performClick();
        // The blocked row leaves the list: 3 rows become 2.
        TestApp.waitFor(() -> data(list).size() == 2);
        assertTrue(api.comment(5).blocked);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // After the block, row 0 is still the comment with id 6, so the reply below lands in that
        // comment's reply list.
        row(list, 0).findViewById(R.id.msg_reply).performClick();
        send("第二章下节课再讲一遍");
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        MessageApi.ReplyInfo sent = api.comment(6).replyInfos.get(0);
        assertEquals("第二章下节课再讲一遍 2002 张伟", sent.content + " " + sent.toUid + " " + sent.toNickName);

        row(list, 0).findViewById(R.id.content_layout).performClick();
        // Tapping the row's content area starts the course screen with the course id as an extra.
        MyCourseDetailsActivity course = TestApp.next(home, MyCourseDetailsActivity.class);
        assertEquals("502", course.getIntent().getStringExtra("course_id"));
        // The course name is read from the introduction fragment the course screen hosts.
        View intro = fragment(course.getSupportFragmentManager(), McdIntroduceFragment.class).getView();
        TestApp.waitFor(() -> "小学语文：古诗两首".equals(text(intro, R.id.mcd_name)));
    }

    @Test
    public void messageDetailsOfPostArticleAndCourse() throws Exception {
        MsgDetailActivity post = postDetail();
        RecyclerView comments = post.findViewById(R.id.msg_detail_list);
        assertEquals("李华 评论了你的动态", text(post.getWindow().getDecorView(), R.id.msg_detail_user_name));
        assertEquals("今天的公开课讲了分数的加减法，课后记得完成练习。", text(post.getWindow().getDecorView(), R.id.msg_detail_body));
        assertEquals(2, ((BGANinePhotoLayout) post.findViewById(R.id.msg_detail_image_list)).getData().size());
        assertEquals("李华, 张伟", text(post.getWindow().getDecorView(), R.id.msg_detail_praiseListView));
        // The detail lists the post's 2 comments; the first has 3 replies shown under it.
        assertEquals(2, comments.getAdapter().getItemCount());
        View first = row(comments, 0);
        assertEquals("老师讲得很清楚！", text(first, R.id.circle_content));
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.commentList)).getChildCount());

        first.findViewById(R.id.msg_reply).performClick();
        send("谢谢大家");
        // The new reply shows up in the same row, 3 reply views becoming 4, without the detail
        // being opened again.
        TestApp.waitFor(() -> ((ViewGroup) first.findViewById(R.id.commentList)).getChildCount() == 4);
        assertEquals("谢谢大家 2001", api.comment(1).replyInfos.get(3).content + " " + api.comment(1).replyInfos.get(3).toUid);
        first.findViewById(R.id.praise_layout).performClick();
        // One like raises the count shown from 1 to 2, matching the 2 praises stored on the
        // server.
        TestApp.waitFor(() -> "2".equals(text(first, R.id.praise_num)));
        assertEquals(2, api.comment(1).praises.size());
        // The detail is closed before the article case, so TestApp.next on home finds the next
        // screen started.
        post.finish();

        // messagesPage clicks the tab again and returns the 动态 page, already loaded by postDetail.
        RecyclerView list = list(messagesPage(0, Msg_DynamicFragment.class));
        MsgDetailActivity article = detail(list, "c2");
        RecyclerView articleComments = article.findViewById(R.id.msg_detail_list);
        TestApp.waitFor(() -> articleComments.getAdapter() != null);
        assertEquals("如何培养孩子的数学思维", text(article.getWindow().getDecorView(), R.id.msg_detail_course_text));
        assertEquals("这篇文章很有启发", text(article.getWindow().getDecorView(), R.id.msg_detail_body));
        // The article's comments pass to the message's comment bean: the like count comes along.
        assertEquals("2", text(row(articleComments, 0), R.id.praise_num));
        article.finish();

        // page reuses the messages field that postDetail set through messagesPage.
        RecyclerView courses = list(page(1, Msg_EmptyFragment.class));
        TestApp.waitFor(() -> data(courses).size() == 3);
        row(courses, 1).performClick();
        // A course row opens the same detail activity as a post row.
        MsgDetailActivity course = TestApp.next(home, MsgDetailActivity.class);
        RecyclerView courseComments = course.findViewById(R.id.msg_detail_list);
        TestApp.waitFor(() -> courseComments.getAdapter() != null);
        assertEquals("希望多讲几道应用题", text(course.getWindow().getDecorView(), R.id.msg_detail_body));
        assertEquals("初中数学：一元二次方程", text(course.getWindow().getDecorView(), R.id.msg_detail_course_text));
        // A single liker shows as a name with no separator.
        assertEquals("刘洋", text(course.getWindow().getDecorView(), R.id.msg_detail_praiseListView));
        assertEquals(2, courseComments.getAdapter().getItemCount());
    }

    /** Issue 5: a tap on a reply row reports that row's position, so the reply goes to its author. */
    @Test
    public void replyListReportsTheTappedRow() throws Exception {
        // The detail opens on comment c1 with its 2 comments shown.
        MsgDetailActivity post = postDetail();
        ViewGroup replies = row(post.findViewById(R.id.msg_detail_list), 0).findViewById(R.id.commentList);
        // The second reply view belongs to a different author than the comment itself, so a reply
        // aimed at it proves which row was used.
        assertTrue(((TextView) replies.getChildAt(1)).getText().toString().startsWith("张伟"));
        replies.getChildAt(1).performClick();
        send("说得对");
        // Comment 1 starts with 3 replies; the fourth is the one just sent.
        TestApp.waitFor(() -> api.comment(1).replyInfos.size() == 4);
        MessageApi.ReplyInfo sent = api.comment(1).replyInfos.get(3);
        assertEquals("说得对 2002 张伟", sent.content + " " + sent.toUid + " " + sent.toNickName);
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleShownKeptRepliedAndLikedWithoutRepeatedRows() throws Exception {
        home = TestApp.login();
        // The article id travels in the artid extra; this test starts the screen directly instead
        // of from a message row.
        ArtDetailActivity art = TestApp.start(ArtDetailActivity.class,
                new Intent(home, ArtDetailActivity.class).putExtra("artid", "401"));
        View page = art.getWindow().getDecorView();
        TestApp.waitFor(() -> "如何培养孩子的数学思维".equals(text(page, R.id.art_title)));
        // The row counts are checked again after the favourite, reply and like, to show they never
        // add repeated rows.
        assertRows(art);
        assertEquals("和孩子一起估算购物的总价，就是一堂很好的数学课。",
                ((TextView) ((ViewGroup) art.findViewById(R.id.txt_layout)).getChildAt(1)).getText().toString());
        // Not yet a favourite: the icon comes from the off drawable.
        assertEquals(R.drawable.article_fav_off, favIcon(art));
        RecyclerView comments = art.findViewById(R.id.rv_comment_list);
        // The article's first comment starts with 2 likes.
        assertEquals("2", text(row(comments, 0), R.id.praise_num));

        TestApp.click(art, R.id.fav_img);
        TestApp.waitFor(() -> favIcon(art) == R.drawable.article_fav_on);
        // The favourite is stored against the logged-in user, id 1001.
        assertTrue(api.article(401).collectors.contains(1001));
        row(comments, 0).findViewById(R.id.msg_reply).performClick();
        send("谢谢支持");
        // The first comment had no reply views; the new reply makes one.
        TestApp.waitFor(() -> ((ViewGroup) row(comments, 0).findViewById(R.id.commentList)).getChildCount() == 1);
        row(comments, 0).findViewById(R.id.praise_layout).performClick();
        // The like raises the count from 2 to 3.
        TestApp.waitFor(() -> "3".equals(text(row(comments, 0), R.id.praise_num)));
        TestApp.click(art, R.id.fav_img);
        TestApp.waitFor(() -> favIcon(art) == R.drawable.article_fav_off);
        assertTrue(api.article(401).collectors.isEmpty());
        assertRows(art);

        // The teacher's own reply and own comment open no reply box; a student's comment does.
        Dialog replied = ShadowDialog.getLatestDialog();
        ((ViewGroup) row(comments, 0).findViewById(R.id.commentList)).getChildAt(0).performClick();
        assertEquals("欢迎留言讨论", text(row(comments, 1), R.id.circle_content));
        row(comments, 1).findViewById(R.id.msg_reply).performClick();
        // The latest dialog is still the reply box opened earlier, so neither tap on the user's
        // own reply or comment opened a new one.
        assertSame(replied, ShadowDialog.getLatestDialog());
        row(comments, 0).findViewById(R.id.msg_reply).performClick();
        // Only the student's comment at row 0 opens a new reply box.
        assertNotSame(replied, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalsAndFailuresAreShown() throws Exception {
        home = TestApp.login();
        ArtDetailActivity none = TestApp.start(ArtDetailActivity.class,
                new Intent(home, ArtDetailActivity.class).putExtra("artid", "999"));
        TestApp.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // For a missing article the screen adds no text rows.
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.txt_layout)).getChildCount());

        // A comment liked once more is refused by the server, and the count stays.
        MsgDetailActivity post = postDetail();
        View first = row(post.findViewById(R.id.msg_detail_list), 0);
        first.findViewById(R.id.praise_layout).performClick();
        // The first like raises the count from 1 to 2.
        TestApp.waitFor(() -> "2".equals(text(first, R.id.praise_num)));
        first.findViewById(R.id.praise_layout).performClick();
        // The second like is refused, and the refusal reaches the user as a toast.
        TestApp.waitFor(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(first, R.id.praise_num));
        assertEquals(2, api.comment(1).praises.size());
        post.finish();

        // A course message whose comment is gone meanwhile: each action reports its failure.
        RecyclerView list = list(page(1, Msg_EmptyFragment.class));
        TestApp.waitFor(() -> data(list).size() == 3);
        // Comment 6 is removed on the server only, so the list still shows it with its 3 rows and
        // every action after this one fails.
        api.comments.remove(api.comment(6));
        row(list, 0).findViewById(R.id.praise_layout).performClick();
        TestApp.waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).findViewById(R.id.msg_reply).performClick();
        send("还在吗");
        TestApp.waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).findViewById(R.id.msg_block).performClick();
        TestApp.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed block leaves all 3 rows in place.
        assertEquals(3, data(list).size());
    }

    /** The article fails to load: the wait ends with the reason, and the favourite icon sends nothing. */
    @Test
    public void failedArticleLoadIsShownAndFavouriteWaits() throws Exception {
        home = TestApp.login();
        // Every article load gets a 500 reply for this test.
        backend.route("v1/msgArtDetail", r -> Backend.Reply.status(500, "boom"));
        ArtDetailActivity art = TestApp.start(ArtDetailActivity.class,
                new Intent(home, ArtDetailActivity.class).putExtra("artid", "401"));
        // The loading dialog is taken right after start, while the article request is still
        // pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !loading.isShowing());
        // String.valueOf keeps the check from failing on a null toast; the toast text must include
        // the status code.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        TestApp.click(art, R.id.fav_img);
        TestApp.settle(200);
        // With no article loaded, the favourite tap leaves the server's collectors untouched.
        assertTrue(api.article(401).collectors.isEmpty());
    }

    /** Issue 29: a reply to a comment with no replies yet is shown under it and sent on the comment's topic. */
    @Test
    public void replyToACommentWithoutRepliesShownAndSentOnItsTopic() throws Exception {
        // A one-slot array lets the handler lambda pass the parameter it saw back to the test.
        String[] topicType = new String[1];
        backend.route("v1/circleReply", r -> {
            topicType[0] = r.param("topicType");
            // Returning null after recording the parameter lets the reply go through, as the
            // success toast below shows.
            return null;
        });
        RecyclerView list = list(messagesPage(0, Msg_DynamicFragment.class));
        TestApp.waitFor(() -> data(list).size() == 6);
        RecyclerView comments = detail(list, "c3").findViewById(R.id.msg_detail_list);
        // Comment c3 has a single comment on its detail and no replies under it.
        TestApp.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        View first = row(comments, 0);
        first.findViewById(R.id.msg_reply).performClick();
        send("谢谢");
        TestApp.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply area, hidden while there were no replies, is visible once the first one
        // arrives.
        assertEquals(View.VISIBLE, first.findViewById(R.id.reply_layout).getVisibility());
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.commentList)).getChildCount());
        // The reply is sent with the topicType of the commented topic, 0.
        assertEquals("0", topicType[0]);
    }

    /** Issue 29: a failed load-more is shown, and the next one asks for the same page again. */
    @Test
    public void failedLoadMoreShownAndTheSamePageAskedAgain() throws Exception {
        OkHttpClient student = new OkHttpClient();
        for (int i = 1; i <= 21; i++) {
            // Each round posts one comment on topic 202 (type 0) and one on topic 501 (type 2), so
            // both lists get 21 more rows.
            for (String[] topic : new String[][] {{"0", "202"}, {"2", "501"}}) {
                student.newCall(new Request.Builder().url(ServerUrl.CIRCLE_COMMENT).post(new FormBody.Builder()
                        .add("userId", "2003").add("nickName", "刘洋").add("topicType", topic[0]).add("topicId", topic[1])
                        .add("content", "第" + i + "题").build()).build()).execute().close();
            }
        }
        // Counts the 500 replies still to give; it starts at 0 so the first loads pass.
        AtomicInteger fails = new AtomicInteger();
        // A shared handler: while the counter is above 0 it answers 500 and counts down, otherwise
        // it returns null. After fails.set(1) the next request fails and leaves 0, and the one
        // after passes and leaves -1.
        Backend.Handler down = r -> fails.getAndDecrement() > 0 ? Backend.Reply.status(500, "boom") : null;
        backend.route("v1/msgDynamic", down);
        backend.route("v1/msgCourse", down);
        Fragment[] pages = {messagesPage(0, Msg_DynamicFragment.class), page(1, Msg_EmptyFragment.class)};
        // Full sizes after a good load-more: 6 + 21 = 27 on the 动态 page, 3 + 21 = 24 on the course
        // page.
        int[] all = {27, 24};
        for (int p = 0; p < 2; p++) {
            RecyclerView list = list(pages[p]);
            TestApp.waitFor(() -> data(list).size() == 20);
            // Only after the first page is in does the counter allow exactly one failure, for the
            // first load-more.
            fails.set(1);
            SmartRefreshLayout layout = pages[p].getView().findViewById(R.id.refreshLayout);
            ((OnLoadmoreListener) pages[p]).onLoadmore(layout);
            // The counter at 0 shows the failing request has been made.
            TestApp.waitFor(() -> fails.get() == 0);
            TestApp.settle(200);
            ((OnLoadmoreListener) pages[p]).onLoadmore(layout);
            int size = all[p];
            // The second load-more reaching the full size shows it asked for the page the failed
            // one missed; a skipped page would end short.
            TestApp.waitFor(() -> data(list).size() == size);
        }
        // The 动态 page tells why; the course page shows no toast of its own.
        assertEquals("HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in (once), opens the 消息 tab and the page at index (0 动态, 1 课程). */
    private <T extends Fragment> T messagesPage(int index, Class<T> type) throws Exception {
        if (home == null) {
            home = TestApp.login();
        }
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // The assignment happens inside the wait, so messages ends up holding the fragment whose
        // view was found.
        TestApp.waitFor(() -> (messages = fragment(home.getSupportFragmentManager(), MsgBaseFragment.class)) != null
                && messages.getView() != null);
        return page(index, type);
    }

    private <T extends Fragment> T page(int index, Class<T> type) throws Exception {
        ((ViewGroup) messages.getView().findViewById(R.id.tablayout)).getChildAt(index).performClick();
        TestApp.waitFor(() -> fragment(messages.getChildFragmentManager(), type) != null
                && fragment(messages.getChildFragmentManager(), type).getView() != null);
        return fragment(messages.getChildFragmentManager(), type);
    }

    /** The detail of 李华's comment on the teacher's post, opened from the 动态 list. */
    private MsgDetailActivity postDetail() throws Exception {
        RecyclerView list = list(messagesPage(0, Msg_DynamicFragment.class));
        // Six rows show the 动态 list fully loaded before c1 is looked up.
        TestApp.waitFor(() -> data(list).size() == 6);
        MsgDetailActivity post = detail(list, "c1");
        RecyclerView comments = post.findViewById(R.id.msg_detail_list);
        // The detail is returned only once both comments of c1 are in its list.
        TestApp.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
        return post;
    }

    private MsgDetailActivity detail(RecyclerView list, String id) throws Exception {
        // The row is found by its bean id, not by a fixed position, since load-more and blocks
        // move rows.
        row(list, position(list, id)).performClick();
        // The detail is the activity started from home, not from the list's own context.
        return TestApp.next(home, MsgDetailActivity.class);
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        // Returns the first fragment of the type, or null when none is attached yet; the page
        // waits rely on that null.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment page) {
        // Both message pages use the same list id.
        return page.getView().findViewById(R.id.question_list);
    }

    private static List<?> data(RecyclerView list) {
        // Assumes the list's adapter is a BaseQuickAdapter; its data is what the size waits count.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static int position(RecyclerView list, String id) {
        List<?> rows = data(list);
        for (int i = 0; i < rows.size(); i++) {
            // Each row is cast to Msg_DynamicBean, so this only works on the message lists.
            if (((Msg_DynamicBean) rows.get(i)).getId().equals(id)) {
                return i;
            }
        }
        // A missing id fails the test at once instead of clicking some other row.
        throw new AssertionError("no row " + id);
    }



    private static void send(String text) {
        // The reply box must be the last dialog shown, so send always comes right after the tap
        // that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reply_input)).setText(text);
        dialog.findViewById(R.id.reply_send).performClick();
    }

    private static int favIcon(Activity art) {
        // Compares by the resource id the icon drawable was created from, which tells the on and
        // off images apart.
        return shadowOf(((ImageView) art.findViewById(R.id.fav_img)).getDrawable()).getCreatedFromResId();
    }

    /** Two text rows, one image row and one video row: none repeated. */
    private static void assertRows(Activity art) {
        // The three counts joined with spaces give one assertion whose failure message shows all
        // of them.
        assertEquals("2 1 1", ((ViewGroup) art.findViewById(R.id.txt_layout)).getChildCount() + " "
                + ((ViewGroup) art.findViewById(R.id.img_layout)).getChildCount() + " "
                + ((ViewGroup) art.findViewById(R.id.video_layout)).getChildCount());
    }
}

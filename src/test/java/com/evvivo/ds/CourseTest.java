/*
 * Robolectric tests of the course list, the course detail and opening lessons, each against a
 * fresh local Backend. The tests edit courses.courses, the JSON the backend serves, before a
 * screen fetches it. They reach MyCourseActivity by logging in, tapping the fourth home tab and
 * then the my-courses entry. Helpers tap the first course, wait for the directory's
 * ExpandableListView and tap a lesson by chapter and lesson index. They also bring up the player's
 * surface with a fake media file and check a file handed to a viewer byte for byte against
 * Backend.HOME's lesson_notes.pdf.
 */
package com.evvivo.ds;

import static com.evvivo.ds.TestApp.row;
import static com.evvivo.ds.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivo.ds.activity.MyCourseActivity;
import com.evvivo.ds.activity.MyCourseDetailsActivity;
import com.evvivo.ds.activity.MyCoursePlayActivity;
import com.evvivo.ds.activity.WebActivity;
import com.evvivo.ds.fragment.McdDirectoryFragment;
import com.evvivo.ds.fragment.McdIntroduceFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CountDownLatch;

import backend.Backend;
import backend.CourseApi;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/** C1 my courses, C2 course detail, C3 opening a lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private Backend backend;
    private CourseApi courses;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        // The list the backend answers from; changes show up in the next request.
        courses = backend.area(CourseApi.class);
        // The device is on Wi-Fi, so videos play without asking.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void myCoursesListPagesAndShowsEmpty() throws Exception {
        MyCourseActivity screen = openCourses();
        RecyclerView list = screen.findViewById(R.id.question_list);
        View first = row(list, 0);
        assertEquals("初中数学：一元二次方程", text(first, R.id.mycourse_name));
        // badge compares the resource a status icon was created from: the first course shows
        // status_g and the second status_w.
        assertEquals(R.mipmap.mycourse_status_g, badge(first));
        assertEquals(R.mipmap.mycourse_status_w, badge(row(list, 1)));

        // After fullFirstPage the server holds 22 courses and the list shows 20; load-more brings
        // in the last 2, giving 22.
        fullFirstPage(screen, list);
        screen.onLoadmore(null);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 22);

        courses.courses.clear();
        screen.onRefresh(null);
        // With no courses, a refresh leaves a single placeholder row whose first child reads 暂无数据.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("暂无数据", ((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText().toString());
    }

    /** A page of courses that fails is asked for again by the next load-more. */
    @Test
    public void failedCoursesPageLoadedByTheNextLoadMore() throws Exception {
        MyCourseActivity screen = openCourses();
        RecyclerView list = screen.findViewById(R.id.question_list);
        fullFirstPage(screen, list);
        AtomicBoolean down = new AtomicBoolean(true);
        // getAndSet answers the first call with a 500 and every later one with null, after which
        // the test expects the normal page.
        backend.route("v1/myCourse", r -> down.getAndSet(false) ? Backend.Reply.status(500, "boom") : null);
        screen.onLoadmore(null);
        // String.valueOf turns a missing toast into the text null, so contains does not throw.
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        // The failed page must be requested again, not skipped; the count reaches 22 only if it
        // is.
        screen.onLoadmore(null);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void courseDetailShowsIntroductionAndChapters() throws Exception {
        MyCourseDetailsActivity detail = openCourse();
        McdIntroduceFragment intro = fragment(detail, McdIntroduceFragment.class);
        // Both tabs get the course id 501 as a fragment argument.
        assertEquals("501", intro.getArguments().getString("course_id"));
        assertEquals("501", fragment(detail, McdDirectoryFragment.class).getArguments().getString("course_id"));
        TestApp.waitFor(() -> text(intro.getView(), R.id.mcd_name).length() > 0);
        assertEquals("初中数学：一元二次方程", text(intro.getView(), R.id.mcd_name));
        assertEquals("王明·3月5日·128人学习", text(intro.getView(), R.id.mcd_introduce));
        WebView page = (WebView) ((ViewGroup) intro.getView().findViewById(R.id.mcd_content)).getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The introduction HTML keeps its text and has its images widened to 100%, with sources
        // under the backend's base URL.
        assertTrue(html, html.contains("求根公式") && html.contains("<img width=\"100%\" src=\"" + backend.baseUrl()));

        ExpandableListView chapters = directory(detail);
        ExpandableListAdapter adapter = chapters.getExpandableListAdapter();
        assertEquals("第一章 认识方程", text(adapter.getGroupView(0, true, null, chapters), R.id.mcd_exListview_zname));
        assertEquals("第二章 解方程", text(adapter.getGroupView(1, true, null, chapters), R.id.mcd_exListview_zname));
        // The first lesson of chapter 2, shown numbered 1 and labelled with its file kind.
        View lesson = adapter.getChildView(1, 0, false, null, chapters);
        assertEquals("1. 练习题", text(lesson, R.id.mcd_exListview_filename));
        assertEquals("PDF", text(lesson, R.id.mcd_exListview_flieTpye));
        // Both chapters start expanded.
        assertTrue(chapters.isGroupExpanded(0) && chapters.isGroupExpanded(1));
    }

    /** Issue 29: the introduction's text reaches the page whole; an answer after the screen closed is dropped. */
    @Test
    public void introductionShownWholeAndLateAnswerDropped() throws Exception {
        // Contains a percent sign, quotes and a color value, and must reach the WebView unchanged.
        String desc = "<p style=\"color:#e53935\">100% 掌握</p>";
        courses.courses.get(0).addProperty("course_desc", desc);
        MyCourseActivity screen = openCourses();
        McdIntroduceFragment intro = fragment(tapCourse(screen), McdIntroduceFragment.class);
        WebView page = (WebView) ((ViewGroup) intro.getView().findViewById(R.id.mcd_content)).getChildAt(0);
        TestApp.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals(desc, shadowOf(page).getLastLoadDataWithBaseURL().data);

        CountDownLatch answer = new CountDownLatch(1);
        // Holds the detail request until the latch opens, so the answer arrives only after the
        // detail screen is destroyed.
        backend.route("v1/myCourseDetails", r -> {
            answer.await();
            return null;
        });
        row((RecyclerView) screen.findViewById(R.id.question_list), 0).performClick();
        // Builds the detail screen from the intent the tap started and runs it all the way to
        // destroy.
        Robolectric.buildActivity(MyCourseDetailsActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().pause().stop().destroy();
        answer.countDown();
        // The test passes if delivering the answer to a destroyed screen throws nothing.
        TestApp.settle(500);
    }

    /** Issue 4: the directory numbers its chapters in Chinese, past ten and a hundred too. */
    @Test
    public void directoryNumbersChaptersInChinese() throws Exception {
        JsonArray chapters = courses.courses.get(0).getAsJsonArray("chapters");
        // Chapters 3 to 110 join the two existing ones, giving 110 in all; at holds chapter
        // numbers, each read at index at minus 1.
        for (int n = 3; n <= 110; n++) {
            chapters.add(Backend.obj("sectionName", "第" + n, "details", new JsonArray()));
        }
        ExpandableListView list = directory(openCourse());
        String[] shown = new String[6];
        int[] at = {10, 11, 20, 21, 101, 110};
        for (int i = 0; i < at.length; i++) {
            shown[i] = text(list.getExpandableListAdapter().getGroupView(at[i] - 1, true, null, list), R.id.mcd_exListview_zname);
        }
        // Traced: 101 is 一百零一, with a zero between the hundred and the one, and 110 is 一百一十, with
        // the ten written as 一十.
        assertArrayEquals(new String[] {"第十章 第10", "第十一章 第11", "第二十章 第20", "第二十一章 第21",
                "第一百零一章 第101", "第一百一十章 第110"}, shown);
    }

    @Test
    public void lessonsOpenByKind() throws Exception {
        MyCourseDetailsActivity detail = openCourse();
        ExpandableListView chapters = directory(detail);

        // Lesson 2 of chapter 1 is a web page, opened in WebActivity.
        tapLesson(chapters, 0, 1);
        WebActivity web = TestApp.next(detail, WebActivity.class);
        assertEquals(backend.baseUrl() + "files/lesson_page.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Lesson 1 of chapter 2 is a PDF, downloaded and handed to a viewer.
        tapLesson(chapters, 1, 0);
        Intent view = viewerOpened(detail);
        assertEquals("application/pdf", view.getType());

        // Lesson 2 of chapter 2 is a video, opened in MyCoursePlayActivity.
        tapLesson(chapters, 1, 1);
        MyCoursePlayActivity play = TestApp.next(detail, MyCoursePlayActivity.class);
        assertEquals("初中数学：一元二次方程", text(play.getWindow().getDecorView(), R.id.mcd_play_courseName));
        JZVideoPlayerStandard player = play.getmVideoplayer();
        RecyclerView lessons = play.findViewById(R.id.mcd_play_recy);
        // The play list holds 4 lessons, and playback starts on the one that was tapped.
        assertEquals(4, lessons.getAdapter().getItemCount());
        assertEquals(backend.baseUrl() + "files/lesson_video2.mp4", player.getCurrentUrl());
        playing(player);
        TextView line = play.findViewById(R.id.mcd_play_directory);
        // The line starts with the play count, 44, and the date; a positive width shows that it
        // was laid out.
        assertTrue(line.getText().toString().startsWith("44播放·2024/03/"));
        assertTrue(line.getWidth() > 0);

        // Another lesson chosen in the play list plays it and shows its count and date.
        row(lessons, 0).performClick();
        assertEquals(backend.baseUrl() + "files/lesson_video.mp4", player.getCurrentUrl());
        playing(player);
        // The newly chosen lesson shows its own play count, 56, and its date.
        assertTrue(text(play.getWindow().getDecorView(), R.id.mcd_play_directory).startsWith("56播放·2024/03/0"));

        // The web lesson there opens one page, also when chosen again after coming back.
        row(lessons, 1).performClick();
        TestApp.next(play, WebActivity.class);
        // settle gives any second start time to happen before the check.
        TestApp.settle(100);
        // No second page may start for a single tap; this is checked again after coming back.
        assertNull(shadowOf(play).getNextStartedActivity());
        row(lessons, 1).performClick();
        TestApp.next(play, WebActivity.class);
        TestApp.settle(100);
        assertNull(shadowOf(play).getNextStartedActivity());

        row(lessons, 2).performClick();
        // The PDF lesson in the play list goes to the viewer, as it does from the directory.
        assertEquals("application/pdf", viewerOpened(play).getType());
    }

    @Test
    public void failuresAreShown() throws Exception {
        // A lesson file the server lacks: the download fails and no viewer opens.
        courses.courses.get(0).getAsJsonArray("chapters").get(1).getAsJsonObject().getAsJsonArray("details").get(0)
                .getAsJsonObject().addProperty("resourceUrl", "files/missing.pdf");
        MyCourseActivity screen = openCourses();
        MyCourseDetailsActivity detail = tapCourse(screen);
        tapLesson(directory(detail), 1, 0);
        TestApp.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A course gone from the server: both tabs say so.
        courses.courses.remove(0);
        // Counted before the tap, so the wait sees the toasts of both tabs.
        int shown = ShadowToast.shownToastCount();
        tapCourse(screen);
        // Each tab fetches the course and shows its own toast, hence two.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());

        // The server out of reach: the list keeps its rows and tells why.
        RecyclerView list = screen.findViewById(R.id.question_list);
        backend.stop();
        screen.onRefresh(null);
        // The error names the local backend's address.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        // The 2 rows loaded before the course was removed are still there, because the refresh
        // failed.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The host's part: the player's surface comes up and the media framework plays the file. */
    private static void playing(JZVideoPlayerStandard player) throws Exception {
        // 60000 ms long with no preparation delay, plus a rendering-start event at 10 ms.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(60000, 0);
        video.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> video);
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 36);
        TestApp.waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
    }

    /** Adds twenty courses and refreshes, so the list shows one full page. */
    private void fullFirstPage(MyCourseActivity screen, RecyclerView list) throws Exception {
        for (int i = 0; i < 20; i++) {
            // deepCopy keeps each copy separate from course 2, and the copies get ids 400 to 419.
            JsonObject more = courses.courses.get(1).deepCopy();
            more.addProperty("id", 400 + i);
            courses.courses.add(more);
        }
        screen.onRefresh(null);
        // A full page is 20 rows, while the server now holds 22 courses.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    private MyCourseActivity openCourses() throws Exception {
        // Logs in, then taps child 3 of the home tab row, the fourth tab, which holds the
        // my-courses entry.
        MainActivity home = TestApp.login();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        TestApp.click(home, R.id.ll_my_kecheng);
        MyCourseActivity screen = TestApp.next(home, MyCourseActivity.class);
        // Left over: the home screen's permission requests, which stay unanswered here.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        RecyclerView list = screen.findViewById(R.id.question_list);
        // Waits for the first page, so callers see rows at once.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    private MyCourseDetailsActivity openCourse() throws Exception {
        return tapCourse(openCourses());
    }

    private MyCourseDetailsActivity tapCourse(MyCourseActivity screen) throws Exception {
        row((RecyclerView) screen.findViewById(R.id.question_list), 0).performClick();
        return TestApp.next(screen, MyCourseDetailsActivity.class);
    }

    private static ExpandableListView directory(MyCourseDetailsActivity detail) throws Exception {
        ExpandableListView list = fragment(detail, McdDirectoryFragment.class).getView().findViewById(R.id.mcd_exListview);
        TestApp.waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static void tapLesson(ExpandableListView list, int chapter, int lesson) {
        list.getExpandableListAdapter().getChildView(chapter, lesson, false, null, list)
                .findViewById(R.id.mcd_exListview_item).performClick();
    }

    /** The system viewer the downloaded file was handed to, after checking the file's bytes. */
    private Intent viewerOpened(Activity from) throws Exception {
        // Peeks first, so the wait leaves the intent in place for getNextStartedActivity to take.
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent view = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download lands in the public Downloads folder, under the last segment of the URI the
        // viewer got.
        File got = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), view.getData().getLastPathSegment());
        // Both PDF lessons checked here serve this file, so the bytes must match it.
        assertArrayEquals(Files.readAllBytes(new File(Backend.HOME, "files/lesson_notes.pdf").toPath()),
                Files.readAllBytes(got.toPath()));
        return view;
    }

    private static <T extends Fragment> T fragment(MyCourseDetailsActivity detail, Class<T> type) {
        // Returns the first fragment of the requested type held by the detail screen's support
        // fragment manager.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when the screen has no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }



    private static int badge(View row) {
        // Robolectric's shadow records the resource id a drawable was loaded from.
        return shadowOf(((ImageView) row.findViewById(R.id.mycourse_status)).getDrawable()).getCreatedFromResId();
    }
}

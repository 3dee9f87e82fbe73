/*
 * Tests publishing text, image and video posts, starting from the home screen's release tab or
 * from PublishActivity opened directly. Successful paths end in send, which taps the title bar's
 * first action, waits for the screen to finish, and reads the newest post from the backend's post
 * list. Failing paths instead check toasts and that the list did not grow or the screen stayed
 * open. Media comes from the photo picker, fed from files in the public Pictures folder, or from
 * camera, which writes bytes where TakePhotoActivity asked. All media bytes are copied from one
 * file under Backend.HOME, so uploads can be compared byte for byte.
 */
package com.evvivo.ds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvivo.ds.activity.PublishActivity;
import com.evvivo.ds.activity.TakePhotoActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;
import backend.PostApi;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** P1–P3: text, image and video posts from the 发布 tab; the error paths of publishing. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private Backend backend;
    /**
     * The backend's post store; posts.posts is counted before and after each publish.
     */
    private PostApi posts;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        posts = backend.area(PostApi.class);
        // Both permissions are granted on the application before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void textPost() throws Exception {
        MainActivity home = releaseTab();
        TestApp.click(home, R.id.post_text);
        PublishActivity publish = TestApp.next(home, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editContent)).setText("明天带好圆规和直尺");
        JsonObject post = send(publish);
        // A text post has resType "0", the entered content, circleId "5" and an empty details
        // array.
        assertEquals("0", post.get("resType").getAsString());
        assertEquals("明天带好圆规和直尺", post.get("circleContent").getAsString());
        assertEquals("5", post.get("circleId").getAsString());
        assertEquals(0, post.getAsJsonArray("details").size());
    }

    @Test
    public void imagePostFromAlbumWithOneRemovedAndFromCamera() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Three files, so the picker grid shows three items to select.
        for (int i = 1; i <= 3; i++) {
            Files.write(new File(pictures, "p" + i + ".png").toPath(), photo());
        }
        MainActivity home = releaseTab();
        TestApp.click(home, R.id.post_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_file).performClick();
        Intent request = shadowOf(home).peekNextStartedActivity();
        BGAPhotoPickerActivity picker = TestApp.next(home, BGAPhotoPickerActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 3; i++) {
            // Selects grid positions 0, 1 and 2.
            grid.performItemClick(null, i, i);
        }
        // The confirm button's label includes the selection count, so finding this exact text also
        // checks that three were picked.
        find(picker.getWindow().getDecorView(), "确定(3/9)").performClick();
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        PublishActivity publish = TestApp.next(home, PublishActivity.class);
        BGASortableNinePhotoLayout photos = publish.findViewById(R.id.snpl_moment_add_photos);
        // Remembers the second photo's path before tapping that cell's second child, its delete
        // control, which leaves two photos.
        String removed = photos.getData().get(1);
        ((ViewGroup) photos.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(2, photos.getItemCount());
        ((EditText) publish.findViewById(R.id.editContent)).setText("今天的课堂笔记");
        JsonArray details = send(publish).getAsJsonArray("details");
        assertEquals(2, details.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(2, details.get(i).getAsJsonObject().get("resourceType").getAsInt());
            // Images are uploaded with resourceType 2, and neither uploaded URL may end with the
            // removed file's name.
            assertFalse(details.get(i).getAsJsonObject().get("resourceUrl").getAsString().endsWith(new File(removed).getName()));
        }

        // A second image post from the same home screen, this time through the camera.
        TestApp.click(home, R.id.post_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        camera(home);
        publish = TestApp.next(home, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editContent)).setText("黑板上的例题");
        details = send(publish).getAsJsonArray("details");
        assertEquals(1, details.size());
        assertArrayEquals(photo(), backend.stored(details.get(0).getAsJsonObject().get("resourceUrl").getAsString()).bytes);
    }

    @Test
    public void videoPost() throws Exception {
        MainActivity home = releaseTab();
        TestApp.click(home, R.id.post_video);
        camera(home);
        PublishActivity publish = TestApp.next(home, PublishActivity.class);
        // A video post shows the player on the publish screen.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.videoplayer).getVisibility());
        ((EditText) publish.findViewById(R.id.editContent)).setText("实验演示");
        JsonObject post = send(publish);
        // A video post has resType "4", and its single detail points to the uploaded bytes.
        assertEquals("4", post.get("resType").getAsString());
        String url = post.getAsJsonArray("details").get(0).getAsJsonObject().get("resourceUrl").getAsString();
        assertArrayEquals(photo(), backend.stored(url).bytes);
    }

    /** Empty text is refused; a photo the server refuses to take is left out and the post still goes. */
    @Test
    public void emptyTextRefusedAndFailedUploadLeftOut() throws Exception {
        // Logs in without opening a tab; the publish screen is started directly with a type and
        // file paths as extras.
        TestApp.login();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File good = new File(dir, "good.png");
        File empty = new File(dir, "empty.png");
        Files.write(good.toPath(), photo());
        // A zero-length file, which the backend refuses to store. It is listed first, ahead of the
        // good file.
        Files.write(empty.toPath(), new byte[0]);
        PublishActivity publish = TestApp.start(PublishActivity.class, new Intent().putExtra("type", "2")
                .putExtra("filepath", new ArrayList<>(Arrays.asList(empty.getPath(), good.getPath()))));
        int before = posts.posts.size();
        action(publish).performClick();
        assertEquals("请填写内容后提交", ShadowToast.getTextOfLatestToast());
        TestApp.settle(200);
        // The 200 ms pause gives any stray request time to reach the server, so an unchanged count
        // shows that none was sent.
        assertEquals(before, posts.posts.size());

        ((EditText) publish.findViewById(R.id.editContent)).setText("作业照片");
        JsonArray details = send(publish).getAsJsonArray("details");
        // Only the good file's upload appears in the post.
        assertEquals(1, details.size());
        assertArrayEquals(photo(), backend.stored(details.get(0).getAsJsonObject().get("resourceUrl").getAsString()).bytes);
    }

    /** An image post whose photos were all removed is refused; a refused video ends the wait with a message. */
    @Test
    public void emptyPhotoGridAndRefusedVideoReported() throws Exception {
        TestApp.login();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File good = new File(dir, "good.png");
        File empty = new File(dir, "empty.mp4");
        Files.write(good.toPath(), photo());
        Files.write(empty.toPath(), new byte[0]);
        PublishActivity images = TestApp.start(PublishActivity.class, new Intent().putExtra("type", "2")
                .putExtra("filepath", new ArrayList<>(Arrays.asList(good.getPath()))));
        ((ViewGroup) ((ViewGroup) images.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0)).getChildAt(1).performClick();
        ((EditText) images.findViewById(R.id.editContent)).setText("作业照片");
        action(images).performClick();
        assertEquals("请选择图片后提交", ShadowToast.getTextOfLatestToast());

        // For type "4", filepath is a single string rather than a list.
        PublishActivity video = TestApp.start(PublishActivity.class, new Intent().putExtra("type", "4")
                .putExtra("filepath", empty.getPath()));
        ((EditText) video.findViewById(R.id.editContent)).setText("实验演示");
        action(video).performClick();
        TestApp.waitFor(() -> "视频上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused video, the waiting dialog must be dismissed and the screen must stay
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(video.isFinishing());
    }

    private static MainActivity releaseTab() throws Exception {
        MainActivity home = TestApp.login();
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        return home;
    }

    /** Taps the title bar's 提交 action and returns the post the stand-in stored. */
    private JsonObject send(PublishActivity publish) throws Exception {
        int before = posts.posts.size();
        action(publish).performClick();
        // Success finishes the screen, and the toast and the one-post growth are checked
        // afterwards.
        TestApp.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, posts.posts.size());
        // Reads index 0, so the backend list must keep the newest post first.
        return posts.posts.get(0);
    }

    private static View action(Activity activity) {
        // The first child of titlebar_actions is the action that submits the post.
        return ((ViewGroup) activity.findViewById(R.id.titlebar_actions)).getChildAt(0);
    }

    /** The host's camera: writes the shot where TakePhotoActivity asked and hands its result back. */
    private static void camera(MainActivity home) throws Exception {
        // Peeked rather than taken, so TestApp.next can still open TakePhotoActivity, and the
        // intent is kept to return its result to home.
        Intent request = shadowOf(home).peekNextStartedActivity();
        TakePhotoActivity take = TestApp.next(home, TakePhotoActivity.class);
        Intent cam = shadowOf(take).peekNextStartedActivity();
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path starts with "/external_files/"; the rest is the file's path under
        // getExternalFilesDir(null).
        File file = new File(take.getExternalFilesDir(null), out.getPath().substring("/external_files/".length()));
        Files.write(file.toPath(), photo());
        // The result carries no data; the shot is already in the file the request named.
        shadowOf(take).receiveResult(cam, Activity.RESULT_OK, null);
        shadowOf(home).receiveResult(request, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
    }

    private static byte[] photo() throws Exception {
        // Every photo and video in these tests has the same bytes, read from this file.
        return Files.readAllBytes(new File(Backend.HOME, "files/post_1.png").toPath());
    }

    /**
     * Depth-first search in child order; returns the first view of the type, or null if there is
     * none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same walk, matching a TextView whose text equals the given string exactly.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

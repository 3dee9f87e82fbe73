/*
 * Tests the "Me" tab and the screens it opens against a local backend. Each test starts that
 * backend and logs in to reach the home screen, then drives views by clicking and checks what
 * follows: started activities, toasts, the backend's stored accounts and files, and saved
 * preferences. The helpers tab, fill and logsIn wrap the repeated steps. Results from child
 * screens are handed back by hand with receiveResult, because Robolectric does not pass activity
 * results between activities on its own.
 */
package com.evvivo.ds;

import static com.evvivo.ds.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.evvivo.ds.activity.AskQuestionActivity;
import com.evvivo.ds.activity.LoginActivity;
import com.evvivo.ds.activity.MyCourseActivity;
import com.evvivo.ds.activity.MyDynamicActivity;
import com.evvivo.ds.activity.MyIncomeActivity;
import com.evvivo.ds.activity.MyLiveActivity;
import com.evvivo.ds.activity.PasswordUpdate;
import com.evvivo.ds.activity.SettingActivity;
import com.evvivo.ds.activity.Setting_BindActivity;
import com.evvivo.ds.activity.Setting_MsgActivity;
import com.evvivo.ds.activity.TakePhotoActivity;
import com.evvivo.ds.fragment.MsgBaseFragment;
import com.evvivo.ds.fragment.PersonalFragment;
import com.evvivo.ds.fragment.QuestionBaseFragment;
import com.evvivo.ds.fragment.ReleaseFragment;
import com.evvivo.ds.utils.CodeUtils;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.google.gson.JsonObject;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import backend.AccountApi;
import backend.Backend;

/** The tabs, A11 the "Me" tab, A12 avatar, A8 settings, A9 password, A10 feedback. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Started fresh in setUp and stopped in tearDown. Tests read its accounts and stored files
     * through it, and some replace its routes with their own handlers.
     */
    private Backend backend;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        // The logged-in home screen that most tests start from;
        // avatarFromAlbumKeptForTheNextOpening replaces it with one whose lifecycle it controls.
        home = TestApp.login();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so every test's server is stopped before
        // the next setUp starts another.
        backend.stop();
    }

    @Test
    public void tabShowsItsFragment() throws Exception {
        Class<?>[] tabs = {QuestionBaseFragment.class, MsgBaseFragment.class, ReleaseFragment.class,
                PersonalFragment.class};
        // Visits the tabs out of order, so each switch hides a different earlier fragment rather
        // than only a neighbour.
        for (int i : new int[] {2, 0, 3, 1}) {
            tab(i);
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.frag_layout) {
                    // Only fragments placed in frag_layout are checked, and the expected
                    // visibility is whether the class matches. For example, on i = 3,
                    // PersonalFragment must be visible and QuestionBaseFragment hidden.
                    assertEquals(f.getClass() == tabs[i], f.isVisible());
                }
            }
        }
    }

    @Test
    public void meTabShowsProfileAndRowsOpenScreens() throws Exception {
        View me = tab(3);
        // These profile values are the ones the backend serves for the logged-in account.
        assertEquals("王明", text(me, R.id.tv_nickName));
        assertEquals("4", text(me, R.id.tv_star));
        assertEquals("36", text(me, R.id.tv_member));
        ImageView photo = me.findViewById(R.id.iv_photo);
        // The avatar loads in the background, so the test waits until the image no longer comes
        // from the default head drawable instead of checking it at once.
        TestApp.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.default_head_img);

        // rows and screens are parallel arrays: rows[i] must open screens[i]. For example, index
        // 4, ll_my_shezhi, opens SettingActivity.
        int[] rows = {R.id.ll_my_shouru, R.id.ll_my_kecheng, R.id.ll_my_zhibo, R.id.ll_my_bangzhu,
                R.id.ll_my_shezhi, R.id.ll_my_xiugaimima, R.id.ll_my_dongtai};
        Class<?>[] screens = {MyIncomeActivity.class, MyCourseActivity.class, MyLiveActivity.class,
                AskQuestionActivity.class, SettingActivity.class, PasswordUpdate.class, MyDynamicActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own launch; a row that starts nothing makes getComponent fail on null.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void avatarFromCameraIsUploadedAndStored() throws Exception {
        tab(3).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // Peeking leaves the request queued for TestApp.next, and the kept intent is later used to
        // deliver TakePhotoActivity's result to home.
        Intent takeIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
        TakePhotoActivity take = TestApp.next(home, TakePhotoActivity.class);
        Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
        // The camera request names its output file. Only the last path segment is used: the test
        // writes the shot under that name in the activity's external Pictures folder.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Arbitrary bytes, compared later byte for byte with the file the server stored.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(take.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath(), photo);
        // Answering the camera request with RESULT_OK must finish TakePhotoActivity; its own
        // result code and intent are then relayed to home.
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(take.isFinishing());
        shadowOf(home).receiveResult(takeIntent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());

        // The upload runs in the background; this toast marks that the profile update finished.
        TestApp.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The logged-in account has userId 1001; its pic field names the stored upload.
        JsonObject account = backend.area(AccountApi.class).find("userId", "1001");
        assertArrayEquals(photo, backend.stored(account.get("pic").getAsString()).bytes);
        // A fresh login reloads the profile, so the saved "pic" preference must then match the
        // server's value.
        assertTrue(logsIn("123456"));
        assertEquals(account.get("pic").getAsString(), SharedPreferencesMgr.getString("pic", ""));
    }

    /**
     * Issue 29: an avatar chosen in the album is kept as the profile's, which the tab's next opening
     * loads, also when the home screen was closed before the server answered.
     */
    @Test
    public void avatarFromAlbumKeptForTheNextOpening() throws Exception {
        // Builds its own home screen so the test holds the controller and can destroy the screen
        // while its request is still waiting.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
        home = opened.get();
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks the request. asked signals that the request reached the server, and
        // answer holds it until the home screen has been destroyed.
        backend.route("v1/updateUserInfo", r -> {
            asked.countDown();
            answer.await();
            return null;
        });
        // The picker lists pictures from the public Pictures folder, so the one file written there
        // becomes the grid's first item.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        Files.write(new File(pictures, "me.png").toPath(), photo);
        tab(3).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_file).performClick();
        Intent pick = shadowOf(home).peekNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = TestApp.next(home, BGAPhotoPickerActivity.class);
        // The picker's screen: a bar (title, 确定) over the grid of the device's pictures.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) ((ViewGroup) screen.getChildAt(1)).getChildAt(0)).performItemClick(null, 0, 0);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        // The picker's result goes to home through the request intent kept from the peek.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until the request is in flight, so the screen closes while the server is holding
        // its answer.
        TestApp.waitFor(() -> asked.getCount() == 0);
        // Destroys the screen in lifecycle order, and only then releases the answer, so the reply
        // arrives after the screen is gone.
        opened.pause().stop().destroy();
        answer.countDown();

        TestApp.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // Gives work that runs after the toast 200 ms to write the preference before it is
        // checked.
        TestApp.settle(200);
        String pic = backend.area(AccountApi.class).find("userId", "1001").get("pic").getAsString();
        assertArrayEquals(photo, backend.stored(pic).bytes);
        // The preference must hold the new pic even though the screen that asked for the update no
        // longer exists.
        assertEquals(pic, SharedPreferencesMgr.getString("pic", ""));
    }

    @Test
    public void settingsCacheSubScreensAndLogout() throws Exception {
        // Glide and its disk cache are one per JVM here, not one per app: start them again on
        // this app's cache folder.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // Both reflective steps are needed. tearDown drops the Glide instance, and nulling the
        // static wrapper field drops the kept disk cache, so the next one opens on this app's
        // folder.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field disk = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        disk.setAccessible(true);
        disk.set(null, null);
        // image_manager_disk_cache is Glide's default disk cache folder name under the cache dir;
        // the settings screen measures this folder.
        File cache = new File(home.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        File cached = new File(cache, "a.0");
        // 2 << 20 is 2,097,152 bytes, exactly 2 MB, which the screen shows as "2MB".
        Files.write(cached.toPath(), new byte[2 << 20]);
        tab(3).findViewById(R.id.ll_my_shezhi).performClick();
        SettingActivity settings = TestApp.next(home, SettingActivity.class);
        TextView size = settings.findViewById(R.id.cache_total_txt);
        assertEquals("2MB", size.getText().toString());
        TestApp.click(settings, R.id.ll_setting_cache);
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        // The label changes to "0KB" at once, but the file is deleted in the background, hence the
        // wait below.
        assertEquals("0KB", size.getText().toString());
        TestApp.waitFor(() -> !cached.exists());

        TestApp.click(settings, R.id.ll_setting_msg);
        TestApp.next(settings, Setting_MsgActivity.class);
        TestApp.click(settings, R.id.ll_setting_bind);
        TestApp.next(settings, Setting_BindActivity.class);

        // Waits for the live SDK login to have a user id, so the null check after logout proves
        // that logout cleared it.
        TestApp.waitFor(() -> ILiveLoginManager.getInstance().getMyUserId() != null);
        TestApp.click(settings, R.id.logout_btn);
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        TestApp.waitFor(settings::isFinishing);
        // Confirming logout must finish the home screen as well as settings.
        assertTrue(home.isFinishing());
        // The default null would come back if the key were removed, so "" proves that logout wrote
        // an empty userid.
        assertEquals("", SharedPreferencesMgr.getString("userid", null));
        assertNull(ILiveLoginManager.getInstance().getMyUserId());
    }

    @Test
    public void passwordChangedAfterCaptchaAndNeededAtNextLogin() throws Exception {
        tab(3).findViewById(R.id.ll_my_xiugaimima).performClick();
        PasswordUpdate update = TestApp.next(home, PasswordUpdate.class);
        // "####" cannot match the drawn captcha.
        fill(update, "123456", "654321", "654321", "####");
        // Reads the drawn captcha before the attempt, so the test can show that a wrong entry
        // draws a new one.
        String drawn = CodeUtils.getInstance().getCode();
        TestApp.click(update, R.id.okBtn);
        assertEquals("图片验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNotEquals(drawn, CodeUtils.getInstance().getCode());

        fill(update, "123456", "654321", "654321", CodeUtils.getInstance().getCode());
        TestApp.click(update, R.id.okBtn);
        TestApp.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(update.isFinishing());
        // The old password must now be refused by the server and the new one accepted.
        assertFalse(logsIn("123456"));
        assertTrue(logsIn("654321"));
    }

    @Test
    public void passwordRefusals() throws Exception {
        tab(3).findViewById(R.id.ll_my_xiugaimima).performClick();
        PasswordUpdate update = TestApp.next(home, PasswordUpdate.class);
        // The two new passwords differ, which is caught on the screen with an immediate toast,
        // before any request.
        fill(update, "123456", "654321", "654322", CodeUtils.getInstance().getCode());
        TestApp.click(update, R.id.okBtn);
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        // A wrong old password passes the local checks but is refused by the server. The toast
        // comes later, the screen stays open, and the old password still works.
        fill(update, "wrong1", "654321", "654321", CodeUtils.getInstance().getCode());
        TestApp.click(update, R.id.okBtn);
        TestApp.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        assertTrue(logsIn("123456"));
    }

    /** A refusal in a normal answer (code not 0) is a failure too. */
    @Test
    public void passwordRefusedInTheAnswerBody() throws Exception {
        // Replaces the password route so the server answers with an error reply.
        backend.route("v1/updatePassword", r -> Backend.Reply.error("原密码错误"));
        tab(3).findViewById(R.id.ll_my_xiugaimima).performClick();
        PasswordUpdate update = TestApp.next(home, PasswordUpdate.class);
        fill(update, "123456", "654321", "654321", CodeUtils.getInstance().getCode());
        TestApp.click(update, R.id.okBtn);
        TestApp.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
    }

    @Test
    public void feedbackToastsAndCloses() throws Exception {
        // The help row opens the feedback screen; committing text must toast and close it.
        tab(3).findViewById(R.id.ll_my_bangzhu).performClick();
        AskQuestionActivity ask = TestApp.next(home, AskQuestionActivity.class);
        ((EditText) ask.findViewById(R.id.editContent)).setText("直播时没有声音");
        TestApp.click(ask, R.id.commitbtn);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
    }

    /** Taps tab i of the home screen and returns its fragment's view. */
    private View tab(int i) {
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(i).performClick();
        // Applies the pending fragment switch now, so visibility reflects the tap.
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first visible fragment in the manager's list order.
            if (f.isVisible()) {
                return f.getView();
            }
        }
        // Reached only when no fragment is visible after the tap.
        throw new AssertionError("no tab shown");
    }


    /**
     * Fills the password screen's four fields in order: old password, new password, repeat,
     * captcha. The activity must hold these ids.
     */
    private static void fill(Activity a, String old, String new1, String new2, String code) {
        ((EditText) a.findViewById(R.id.old_password)).setText(old);
        ((EditText) a.findViewById(R.id.new_password)).setText(new1);
        ((EditText) a.findViewById(R.id.new_password_2)).setText(new2);
        ((EditText) a.findViewById(R.id.verCodeText)).setText(code);
    }

    /** Logs teacher01 in with that password through the login screen; true if home opens. */
    private static boolean logsIn(String password) throws Exception {
        // Each call opens a new login screen, started with no intent.
        LoginActivity login = TestApp.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.ed_userName)).setText("teacher01");
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        // Clears earlier toasts so an old one cannot end the wait below.
        ShadowToast.reset();
        // Drains activities already queued, so the check after the click sees only what the login
        // itself starts.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what the screens before started
        }
        TestApp.click(login, R.id.apbt_login);
        // A login ends either by starting the next screen or by showing a toast.
        TestApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // Only a started screen counts as success; a toast alone means the password was refused.
        return shadowOf(login).peekNextStartedActivity() != null;
    }
}

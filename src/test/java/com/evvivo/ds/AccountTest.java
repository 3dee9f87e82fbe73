/*
 * Robolectric tests of server choice, live login, push and permissions, and the phone-code screen,
 * each run against a fresh local Backend from TestApp.server that tearDown stops. setUp also logs
 * out of ILiveLoginManager and clears JPushInterface.alias, so no earlier test's login or alias
 * leaks in. Screens are driven through TestApp helpers. row and rowText wait for a RecyclerView
 * row to be bound, and answer delivers a permission result the way the framework would, by
 * reflection.
 */
package com.evvivo.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.ds.activity.ChooseIPActivity;
import com.evvivo.ds.activity.GetPinActivity;
import com.evvivo.ds.activity.LoginActivity;
import com.evvivo.ds.activity.WelcomeActivity;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AccountApi;
import backend.Backend;
import cn.jpush.android.api.JPushInterface;

/** A3 server choice, A4 live signature and login, A5 push, A6 live permissions, A7 phone code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
        ILiveLoginManager.getInstance().iLiveLogout(null);
        JPushInterface.alias = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void chosenServerIsSavedAndMarked() throws Exception {
        LoginActivity login = TestApp.start(LoginActivity.class, null);
        TestApp.click(login, R.id.choose_ip);
        ChooseIPActivity choose = TestApp.next(login, ChooseIPActivity.class);
        // Read before the click, because the click finishes the screen.
        String address = rowText(choose, 2);
        row(choose, 2).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(address, ServerUrl.getBaseServer());
        // LOGIN is built from the base at read time: the chosen address followed by v1/login.
        assertEquals(address + "v1/login", ServerUrl.LOGIN);

        TestApp.click(login, R.id.choose_ip);
        ChooseIPActivity again = TestApp.next(login, ChooseIPActivity.class);
        // Once the screen is reopened, only row 2 of the first four shows its choose mark.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2, row(again, i).findViewById(R.id.choose).isShown());
        }
        ServerUrl.setBaseServer(backend.baseUrl());
    }

    @Test
    public void homeFetchesSignatureAndLogsIntoLive() throws Exception {
        TestApp.login();
        TestApp.waitFor(() -> ILiveLoginManager.getInstance().getMyUserId() != null);
        assertEquals("teacher_1001", ILiveLoginManager.getInstance().getMyUserId());
        // The signature the backend issues for teacher_1001 must be the one the live login used
        // and the one saved under the sig preference.
        String sig = backend.area(AccountApi.class).sig("teacher_1001");
        assertEquals(sig, ILiveLoginManager.getInstance().getLoginUserSig());
        assertEquals(sig, SharedPreferencesMgr.getString("sig", ""));
    }

    @Test
    public void refusedLiveLoginFetchesNewSignatureThreeTimes() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Every signature request is counted and answered with an empty signature, which the live
        // login refuses.
        backend.route("v1/getSig", r -> {
            asked.incrementAndGet();
            return Backend.Reply.ok(Backend.obj("sig", ""));
        });
        TestApp.login();
        // Four requests: the first fetch plus three retries. Settling 500 ms more confirms that no
        // fifth request comes and that no user is logged in.
        TestApp.waitFor(() -> asked.get() == 4);
        TestApp.settle(500);
        assertEquals(4, asked.get());
        assertNull(ILiveLoginManager.getInstance().getMyUserId());
    }

    @Test
    public void pushAliasAndTappedNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before login, tapping the notification starts WelcomeActivity with the alert text, and
        // the intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a receiver's context.
        app.sendBroadcast(opened());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("新课程", started.getStringExtra("cn.jpush.android.ALERT"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        TestApp.login();
        // After login the push alias is set from the logged-in user.
        assertEquals("user_id_1001", JPushInterface.alias);
        // Fakes a running task with MainActivity on top, so the app looks already open for the
        // second tap.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, LoginActivity.class);
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the home screen
        }
        app.sendBroadcast(opened());
        shadowOf(Looper.getMainLooper()).idle();
        // With the app open, the tap starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Action, category and package are set so the app's receiver gets the broadcast; the alert
     * extra is what WelcomeActivity must receive.
     */
    private static Intent opened() {
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.evvivo.ds")
                .setPackage("com.evvivo.ds").putExtra("cn.jpush.android.ALERT", "新课程");
    }

    @Test
    public void refusedCameraOrMicrophoneToastsAndGrantedShowsNothing() throws Exception {
        MainActivity home = TestApp.login();
        // The system takes one request at a time: the live one follows the answer to the first.
        assertEquals(0, ShadowToast.shownToastCount());
        ShadowActivity.PermissionsRequest asked = answerFirstThenLiveRequest(home);
        // The results follow the request's order: microphone granted, camera refused, which must
        // produce the refusal toast.
        answer(home, asked.requestCode, asked.requestedPermissions,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        TestApp.waitFor(() -> "权限已拒绝，将无法进行视频直播，请在设置中打开".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());

        // A second home screen built from the same intent, with both permissions granted, must add
        // no toast, so the count stays at 1.
        MainActivity again = TestApp.start(MainActivity.class, home.getIntent());
        asked = answerFirstThenLiveRequest(again);
        answer(again, asked.requestCode, asked.requestedPermissions,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        TestApp.settle(100);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Answers the home screen's first permission request; returns the microphone and camera one that follows. */
    private static ShadowActivity.PermissionsRequest answerFirstThenLiveRequest(MainActivity home) {
        answer(home, 0, new String[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The order checked here is the order in which the results passed to answer are given.
        assertEquals("android.permission.RECORD_AUDIO", asked.requestedPermissions[0]);
        assertEquals("android.permission.CAMERA", asked.requestedPermissions[1]);
        return asked;
    }

    /** The host's part: the system hands the user's answer to the activity that asked. */
    private static void answer(Activity activity, int requestCode, String[] permissions, int... results) {
        // These extras are what Activity reads in dispatchRequestPermissionsResult, which is
        // called by reflection because it is not public.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void phoneCodeRequestedWithCountdownAndConfirmChecked() throws Exception {
        GetPinActivity pin = TestApp.start(GetPinActivity.class, new Intent());
        TextView get = pin.findViewById(R.id.getpin);
        // With no phone number entered, no code is sent and a toast asks for the number.
        get.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.area(AccountApi.class).sentPin);

        ((EditText) pin.findViewById(R.id.phonenum)).setText("13800138000");
        get.performClick();
        TestApp.waitFor(() -> backend.area(AccountApi.class).sentPin != null);
        // The label reads 60 or 59, depending on whether one tick has passed by now; the button
        // stays unclickable while it counts down.
        assertTrue(get.getText().toString().matches("(59|60)秒"));
        assertFalse(get.isClickable());
        // Moving the main looper clock on by 61 seconds runs the 60-second countdown out,
        // restoring the label and the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", get.getText().toString());
        assertTrue(get.isClickable());

        EditText code = pin.findViewById(R.id.pinedit);
        // A wrong code keeps confirm disabled; only the code that was sent enables it.
        code.setText("1");
        assertFalse(pin.findViewById(R.id.confirm_btn).isEnabled());
        code.setText(backend.area(AccountApi.class).sentPin);
        assertTrue(pin.findViewById(R.id.confirm_btn).isEnabled());
        TestApp.click(pin, R.id.confirm_btn);
        assertTrue(pin.isFinishing());
        // On confirm, the screen returns result code 200 to its caller.
        assertEquals(200, shadowOf(pin).getResultCode());
    }

    private static android.view.View row(ChooseIPActivity choose, int position) throws Exception {
        RecyclerView list = choose.findViewById(R.id.ip_list);
        // Waits until the list has bound a holder for the position, because rows appear only after
        // layout.
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(ChooseIPActivity choose, int position) throws Exception {
        String text = ((TextView) row(choose, position).findViewById(R.id.ip_address)).getText().toString();
        // Rejects an empty address, which would let the later equality checks pass trivially.
        assertNotEquals("", text);
        return text;
    }
}

/*
 * Drives the app under Robolectric from its launcher entry to the home screen, with a fresh
 * backend started before each test and stopped after it. The first test checks that the launcher
 * resolves to WelcomeActivity, which then starts LoginActivity. The second feeds the login form
 * empty and then wrong fields before a real login, and checks the stored profile values and the
 * home screen's fragments. The last checks that the stored settings keep the user name but not the
 * password.
 */
package com.evvivo.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.evvivo.ds.activity.LoginActivity;
import com.evvivo.ds.activity.WelcomeActivity;
import com.evvivo.ds.fragment.MsgBaseFragment;
import com.evvivo.ds.fragment.PersonalFragment;
import com.evvivo.ds.fragment.QuestionBaseFragment;
import com.evvivo.ds.fragment.ReleaseFragment;
import com.evvivo.ds.utils.SharedPreferencesMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** A1 start and A2 log in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // This must run before any activity starts, because server() points the app's server
        // setting at this backend's URL.
        backend = TestApp.server();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherLeadsToLogin() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package filter keeps other packages' launcher activities out; get(0) throws if this
        // package declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(WelcomeActivity.class.getName(), info.activityInfo.name);
        WelcomeActivity welcome = TestApp.start(WelcomeActivity.class, main);
        // WelcomeActivity moves on by itself, so the looper runs until it has started something;
        // next then checks that this is LoginActivity and starts it.
        TestApp.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        TestApp.next(welcome, LoginActivity.class);
    }

    @Test
    public void loginRefusesEmptyAndWrongAndOpensHome() throws Exception {
        LoginActivity login = TestApp.start(LoginActivity.class, null);
        // With both fields empty the refusal comes at once, so the toast is read without waiting.
        TestApp.click(login, R.id.apbt_login);
        assertEquals("请填写完整后登录", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.ed_userName)).setText("teacher01");
        ((EditText) login.findViewById(R.id.ed_password)).setText("wrong");
        TestApp.click(login, R.id.apbt_login);
        // The wrong password is checked by the server, whose answer comes on another thread, so
        // the looper runs until its toast shows.
        TestApp.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not start the home screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        MainActivity home = TestApp.login();
        // The successful login stores the server's profile values in the app's settings.
        assertEquals("1001", SharedPreferencesMgr.getString("userid", ""));
        assertEquals("王明", SharedPreferencesMgr.getString("name", ""));
        // The picture URL comes back prefixed with the configured server's base URL.
        assertTrue(SharedPreferencesMgr.getString("pic", "").startsWith(backend.baseUrl()));
        List<Class<?>> shown = new ArrayList<>();
        // containsAll ignores order and any extra fragments the manager holds.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            shown.add(f.getClass());
        }
        assertTrue(shown.containsAll(Arrays.asList(QuestionBaseFragment.class, MsgBaseFragment.class,
                ReleaseFragment.class, PersonalFragment.class)));
    }

    /** The password goes to the server only: no setting keeps it. */
    @Test
    public void passwordNotKeptOnTheDevice() throws Exception {
        TestApp.login();
        assertEquals("teacher01", SharedPreferencesMgr.getString("loginusername", ""));
        // This is the password TestApp.login types; no value in the whole "evvivo" preferences
        // file may equal it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("evvivo", Context.MODE_PRIVATE)
                .getAll().containsValue("123456"));
    }
}

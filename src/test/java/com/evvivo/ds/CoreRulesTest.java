/*
 * Robolectric tests of the response envelope handled by CommonCallback, of ServerUrl's endpoints
 * following the base server, and of DateUtils' relative dates. post sends a fixed login body
 * through OkGo to any URL and blocks in TestApp.waitFor until one of the callbacks fills the
 * shared slot. Each call therefore returns a plain string that the tests compare.
 */
package com.evvivo.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvivo.ds.activity.AskQuestionActivity;
import com.evvivo.ds.bean.UserBean;
import com.evvivo.ds.bean.LoginInputBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The rules under every job: the server envelope, the server setting, relative dates. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.server();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Posts to the url and returns "ok <name>" or "error <message>". */
    private String post(String url, String password) throws Exception {
        // A one-element array lets the anonymous callback write the outcome; null means no answer
        // has come yet.
        final String[] result = {null};
        LoginInputBean input = new LoginInputBean();
        input.setLoginName("teacher01");
        input.setPassword(password);
        input.setUserType("1");
        OkGo.<CommonResponse<UserBean>>post(url).upJson(Convert.toJson(input))
                .execute(new CommonCallback<CommonResponse<UserBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserBean>> response) {
                        result[0] = "ok " + response.body().data.getName();
                    }

                    @Override
                    public void onError(Response<CommonResponse<UserBean>> response) {
                        // super.onError stays first so the base callback's own error handling,
                        // such as closing the progress dialog, still runs.
                        super.onError(response);
                        result[0] = "error " + response.getException().getMessage();
                    }
                });
        // Polls until a callback fires, since OkGo answers asynchronously.
        TestApp.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void commonCallbackParsesGoodRepliesAndRoutesErrors() throws Exception {
        // The right password yields the user name from the envelope's data.
        assertEquals("ok 王明", post(ServerUrl.LOGIN, "123456"));
        // A reply whose code is not 0 is an error with the server's message, and closes the
        // progress the screen shows.
        AskQuestionActivity screen = TestApp.start(AskQuestionActivity.class, null);
        screen.showProgress();
        assertEquals("error 用户名或密码错误", post(ServerUrl.LOGIN, "bad"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A body that is not the JSON asked for is an error too.
        assertTrue(post(backend.baseUrl() + "files/avatar_1001.png", "123456").startsWith("error "));
    }

    @Test
    public void endpointsFollowTheChosenServer() {
        // One setter moves every derived endpoint: the login, upload and conference URLs all start
        // with the new base.
        ServerUrl.setBaseServer("http://10.0.0.9:8080/api/");
        assertEquals("http://10.0.0.9:8080/api/", ServerUrl.getBaseServer());
        assertTrue(ServerUrl.LOGIN.startsWith("http://10.0.0.9:8080/api/"));
        assertTrue(ServerUrl.UPLOAD_FILE.startsWith("http://10.0.0.9:8080/api/"));
        assertTrue(ServerUrl.CONF_SERVER.startsWith("http://10.0.0.9:8080/api/"));
    }

    @Test
    public void listsShowRelativeDates() {
        long now = System.currentTimeMillis();
        // Thresholds traced: 30 s shows as just updated, 119 s floors to 1 minute, and 5 hours and
        // 2 days show as such. A date string and an unparsable string come back unchanged, and
        // 3725 s is 1 h 2 min 5 s.
        assertEquals("刚刚更新", DateUtils.getShowDate(now - 30 * 1000L));
        assertEquals("1分钟前", DateUtils.getShowDate(now - 119 * 1000L));
        assertEquals("5小时前", DateUtils.getShowDate(now - 5 * 3600 * 1000L));
        assertEquals("2天前", DateUtils.getShowDate(now - 2 * 86400 * 1000L));
        assertEquals("2017-03-04 05:06:07", DateUtils.getShowDate("2017-03-04 05:06:07"));
        assertEquals("not a date", DateUtils.getShowDate("not a date"));
        assertEquals("01:02:05", DateUtils.secToTime(3725));
    }
}

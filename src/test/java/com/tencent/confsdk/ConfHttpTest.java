/*
 * Runs the conference SDK's create-conference call against a local JDK HttpServer that records
 * each request and answers with the next queued JSON reply. createConf starts the call and pumps
 * the Robolectric main looper until a callback writes the outcome. This lets the one test check
 * three replies in turn: a nonzero error_code, a full success, and a success that lacks the
 * conference fields.
 */
package com.tencent.confsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.confsdk.adapter.data.ILVConfInfo;
import com.tencent.ilivesdk.ILiveCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The conference protocol over HTTP: a reply with error_code != 0 reaches the caller as an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfHttpTest {
    /**
     * The test fills this queue and the server thread drains it, one reply per request in FIFO
     * order, so each step queues its reply before it calls createConf.
     */
    private final Deque<String> replies = new ArrayDeque<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    private String createConf() throws Exception {
        // A one-slot array lets the anonymous callback store the outcome; null means no callback
        // has run yet.
        final String[] result = {null};
        ILVConfSDK.getInstance().requestCreateConf(new ILVConfCreateOption("测试课堂", ""), new ILiveCallBack<ILVConfInfo>() {
            @Override
            public void onSuccess(ILVConfInfo data) {
                result[0] = "ok " + data.getConfId();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                result[0] = module + " " + errCode + " " + errMsg;
            }
        });
        // At most 500 rounds of 10 ms, about five seconds; if no callback arrives, the method
        // returns null and the caller's assertion fails.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            // Runs the tasks posted to the main looper, so a callback that the SDK delivers
            // through it can fill result[0] between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void createConfReportsServerErrorsAndConfIds() throws Exception {
        // Port 0 lets the system pick a free port, which setServerAddr reads back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/conf", exchange -> {
            requests.add(exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = replies.poll().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ILVConfSDK.getInstance().initSdk(RuntimeEnvironment.getApplication(), 1400, 0);
        ILVConfSDK.getInstance().setServerAddr("http://127.0.0.1:" + server.getAddress().getPort() + "/conf");

        replies.add("{\"error_code\":10004,\"error_msg\":\"bad token\"}");
        assertEquals("HTTP 10004 bad token", createConf());
        // The recorded request must carry the app id from initSdk in its query, and the create
        // command with the conference name in its body; the request text is the failure message.
        assertTrue(requests.get(0), requests.get(0).startsWith("sdkappid=1400&")
                && requests.get(0).contains(" {\"cmd\":\"open_conf_svc\",\"sub_cmd\":\"create_conf\",\"conf_name\":\"测试课堂\""));

        replies.add("{\"error_code\":0,\"conf_id\":7,\"conf_name\":\"测试课堂\",\"conf_pwd\":\"\",\"member_count\":1,\"conf_token\":\"t\","
                + "\"create_time\":\"1500000000\",\"state\":1,\"chat_group_id\":\"c7\",\"board_group_id\":\"b7\",\"room_id\":7,\"join_conf_url\":\"u\"}");
        assertEquals("ok 7", createConf());

        replies.add("{\"error_code\":0}");
        // error_code 0 with no conference fields still reaches onError, from module ILiveSDK with
        // code 8021; only that prefix is checked.
        assertTrue(createConf().startsWith("ILiveSDK 8021 "));
    }
}

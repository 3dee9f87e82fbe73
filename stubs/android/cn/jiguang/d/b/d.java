// Stand-in for JCore's connection: there is no push server here, so packets wait in a queue.
package cn.jiguang.d.b;

import java.util.ArrayList;
import java.util.List;

public class d {
    private static List<byte[]> queue;

    public static synchronized void a() {
        if (queue == null) {
            queue = new ArrayList<>();
        }
    }

    public static synchronized void a(byte[] payload, String sdkType, int flags) {
        queue.add(payload);
    }
}

// Stand-in for JCore's interface: request ids and the session id of this process.
package cn.jiguang.api;

public class JCoreInterface {
    private static final int sid = (int) (System.currentTimeMillis() / 1000);
    private static long rid;

    public static synchronized long getNextRid() {
        return ++rid;
    }

    public static int getSid() {
        return sid;
    }
}

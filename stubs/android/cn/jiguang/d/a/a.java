// Stand-in for JCore's version.
package cn.jiguang.d.a;

public class a {
    public static int v() {
        return 1;
    }
}

// Stand-in for one JCore app's device id record: version b, id c, uid d, package e, id time h.
package cn.jiguang.d.f;

class c {
    int b;
    String c;
    long d;
    String e;
    long h;
}

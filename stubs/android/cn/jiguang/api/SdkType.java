// Stand-in for JCore's SDK kinds.
package cn.jiguang.api;

public enum SdkType {
    JCORE
}

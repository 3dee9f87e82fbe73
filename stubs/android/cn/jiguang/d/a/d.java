// Stand-in for JCore's stored settings: the device id and when it was made.
package cn.jiguang.d.a;

import android.content.Context;
import android.content.SharedPreferences;

public class d {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jcore", Context.MODE_PRIVATE);
    }

    public static String r(Context context) {
        return prefs(context).getString("device_id", "");
    }

    public static long t(Context context) {
        return prefs(context).getLong("device_id_time", -1);
    }

    public static void f(Context context, String id) {
        prefs(context).edit().putString("device_id", id).apply();
    }

    public static void f(Context context, long time) {
        prefs(context).edit().putLong("device_id_time", time).apply();
    }

    /** The app this JCore works for. */
    public static String c(Context context) {
        return context.getPackageName();
    }
}

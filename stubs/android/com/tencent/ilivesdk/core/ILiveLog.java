// Stand-in for the iLive SDK's log: writes to android.util.Log unless printing is off.
package com.tencent.ilivesdk.core;

import android.util.Log;

public class ILiveLog {
    private static boolean print = true;

    public static void setLogPrint(boolean enable) {
        print = enable;
    }

    public static void dd(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void dd(String tag, String msg, LogExts exts) {
        log(Log.DEBUG, tag, msg + exts);
    }

    public static void kd(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void ki(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void ki(String tag, String msg, LogExts exts) {
        log(Log.INFO, tag, msg + exts);
    }

    public static void kw(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void kw(String tag, String msg, LogExts exts) {
        log(Log.WARN, tag, msg + exts);
    }

    public static void ke(String tag, String method, String module, int errCode, String errMsg) {
        log(Log.ERROR, tag, method + " failed: " + module + "|" + errCode + "|" + errMsg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (print) {
            Log.println(priority, tag, msg);
        }
    }

    /** Key-value details appended to a log line. */
    public static class LogExts {
        private final StringBuilder text = new StringBuilder();

        public LogExts put(String key, Object value) {
            text.append(' ').append(key).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}

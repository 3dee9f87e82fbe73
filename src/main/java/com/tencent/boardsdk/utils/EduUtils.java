package com.tencent.boardsdk.utils;

/**
 * Small helpers shared by the board and conference code.
 */
public class EduUtils {
    /**
     * The current time in seconds, as an unsigned 32-bit value.
     */
    public static long getTimeStampUInt32() {
        return (System.currentTimeMillis() / 1000) & 0xFFFFFFFFL;
    }
}

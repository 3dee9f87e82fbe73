package com.tencent.boardsdk.board;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    static AtomicInteger seqGenerator = new AtomicInteger(0);

    /**
     * The seconds count sits above the low 15 bits and the counter's low 15 bits fill those bits.
     * For example, second 2 and counter 5 give 2 << 15 | 5 = 65541.
     */
    public static long generateSequence() {
        long seq = System.currentTimeMillis()/1000;
        return (seq << 15) | (seqGenerator.incrementAndGet() & 0x7FFF);
    }
}

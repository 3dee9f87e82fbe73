/*
 * Batches outgoing whiteboard records and sends them on a fixed timer. The send methods only
 * append to a list, and a runnable on the main looper passes that list to
 * WhiteboardManager.sendToRemote every timePeriod milliseconds. The constructor starts the timer
 * and end stops it, after which queued records stay unsent.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.os.Handler;

import com.tencent.boardsdk.board.shape.ActionType;

import java.util.LinkedList;
import java.util.List;

class WhiteboardSenderManager {
    private Handler handler;
    private int timePeriod;
    private List<WhiteboardMetaData> cache = new LinkedList<>();
    private String operator;
    private String whiteboardId;

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending callbacks first leaves only the single post made at the end of this
            // run queued.
            handler.removeCallbacks(timerTask);
            if (cache.size() > 0) {
                sendCacheWhiteboardMetaData();
            }
            handler.postDelayed(timerTask, timePeriod);
        }
    };

    public WhiteboardSenderManager(String mWhiteboardId, String opr, int mTimePeriod, Context context) {
        this.whiteboardId = mWhiteboardId;
        this.operator = opr;
        this.timePeriod = mTimePeriod;
        this.handler = new Handler(context.getMainLooper());
        handler.postDelayed(timerTask, this.timePeriod);
    }

    public void end() {
        handler.removeCallbacks(timerTask);
    }

    public void sendDrawMetaData(ActionType action, long seq, float x, float y, int rgbColor) {
        cache.add(new WhiteboardMetaData(action, seq, x, y, rgbColor));
    }

    public void sendControlMetaData(ActionType action, long seq) {
        cache.add(new WhiteboardMetaData(action, seq));
    }

    public void sendMetaData(WhiteboardMetaData metaData) {
        cache.add(metaData);
    }

    private void sendCacheWhiteboardMetaData() {
        WhiteboardManager.getInstance().sendToRemote(whiteboardId, operator, cache);
        // The list is cleared after sendToRemote returns, so each batch holds only the records
        // added since the previous tick.
        cache.clear();
    }
}

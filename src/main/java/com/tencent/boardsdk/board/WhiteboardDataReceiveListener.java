/*
 * Callback that receives a batch of whiteboard metadata items in one call.
 */
package com.tencent.boardsdk.board;

import java.util.List;

public interface WhiteboardDataReceiveListener {

    void onReceived(List<WhiteboardMetaData> list);
}

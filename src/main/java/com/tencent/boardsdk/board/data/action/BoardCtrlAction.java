/*
 * Holds a page-control action, tagged PAGE_CTRL: the page to switch to, the page ids to delete and
 * a timestamp. It can be built from a sequence and timestamp, with the page fields filled later
 * through the setter and the returned list. It can also be built from received metadata, whose
 * page fields are copied only when that metadata is the page-control subtype.
 */
package com.tencent.boardsdk.board.data.action;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.WhiteboardPageCtrlMetaData;
import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.shape.ActionType;

import java.util.ArrayList;
import java.util.List;

public class BoardCtrlAction extends Action {

    private long timestamp;
    String switchPageId;
    List<String> toDeletePageIds = new ArrayList<>();

    public BoardCtrlAction(long sequence, long timestamp) {
        super(ActionType.PAGE_CTRL, sequence);
        this.timestamp = timestamp;
    }

    public BoardCtrlAction(WhiteboardMetaData metaData) {
        super(ActionType.PAGE_CTRL, metaData.getSequence());
        this.timestamp = metaData.getTimestamp();

        // For plain metadata, the action keeps a null switch page id and the empty list created
        // when the field is initialised.
        if (!(metaData instanceof WhiteboardPageCtrlMetaData)) {
            return;
        }
        WhiteboardPageCtrlMetaData data = (WhiteboardPageCtrlMetaData) metaData;
        switchPageId = data.getSwitchPageId();
        // Replaces the initial list with the one the metadata returns, so getToDeletePageIds then
        // hands out that list.
        toDeletePageIds = data.getToDeletePageIds();
    }

    public String getSwitchPageId() {
        return switchPageId;
    }

    public void setSwitchPageId(String switchPageId) {
        this.switchPageId = switchPageId;
    }

    public List<String> getToDeletePageIds() {
        return toDeletePageIds;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

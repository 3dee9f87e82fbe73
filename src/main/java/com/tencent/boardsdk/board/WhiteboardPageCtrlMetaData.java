/*
 * Carries a page to switch to and a list of pages to delete, as a PAGE_CTRL record built on
 * WhiteboardMetaData.
 */
package com.tencent.boardsdk.board;

import com.tencent.boardsdk.board.shape.ActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A page-control record. The action is always PAGE_CTRL, so shouldPaint returns false for it.
 */
public class WhiteboardPageCtrlMetaData extends WhiteboardMetaData {
    String switchPageId;
    /**
     * The only constructor replaces this empty list with the caller's reference, so the field
     * holds whatever was passed in, null included.
     */
    List<String> toDeletePageIds = new ArrayList<>();

    public WhiteboardPageCtrlMetaData(long seq, String switchPageId, List<String> toDeletePageIds) {
        super(ActionType.PAGE_CTRL, seq);
        this.switchPageId = switchPageId;
        this.toDeletePageIds = toDeletePageIds;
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

    public void setToDeletePageIds(List<String> toDeletePageIds) {
        this.toDeletePageIds = toDeletePageIds;
    }
}

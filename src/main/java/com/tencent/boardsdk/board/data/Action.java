/*
 * Describes one whiteboard action by type, sequence, identifier and board id, and turns it into a
 * WhiteboardMetaData record.
 */
package com.tencent.boardsdk.board.data;

import com.tencent.boardsdk.board.WhiteboardMetaData;
import com.tencent.boardsdk.board.shape.ActionType;

public class Action {
    private ActionType type;
    private long seq;
    private String identifier;
    private String boardId;

    /**
     * This form leaves identifier and boardId null until their setters run.
     */
    public Action(ActionType type, long seq) {
        this.type = type;
        this.seq = seq;
    }

    public Action(ActionType type, long seq, String identifier, String boardId) {
        this.type = type;
        this.seq = seq;
        this.identifier = identifier;
        this.boardId = boardId;
    }

    public long getSeq() {
        return seq;
    }

    /**
     * Protected, so only subclasses and classes in this package can renumber an action after
     * construction.
     */
    protected void setSeq(long seq) {
        this.seq = seq;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    /**
     * 生成协议数据
     */
    public WhiteboardMetaData generateMetaData(){
        // Copies only type, sequence and identifier; boardId is not carried over, and every other
        // metadata field keeps its default.
        WhiteboardMetaData data = new WhiteboardMetaData(getType(), getSeq());
        data.setIdentifier(identifier);
        return data;
    }
}

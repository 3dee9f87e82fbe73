package com.tencent.boardsdk.board.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions one operator made on one board, sent and received as one unit.
 */
public class BoardValue {
    private String operator;
    private String boardId;
    private final List<Action> actions = new ArrayList<>();

    public BoardValue(String operator) {
        this(operator, null);
    }

    public BoardValue(String operator, String boardId) {
        this.operator = operator;
        this.boardId = boardId;
    }

    /**
     * A null action (a kind with no wire form) is left out.
     */
    public void addAction(Action action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public List<Action> getActions() {
        return actions;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}

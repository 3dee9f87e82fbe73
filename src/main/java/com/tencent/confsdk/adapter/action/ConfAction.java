/*
 * Wraps a board Action with an extra integer code, passed in with the action type and id and read
 * back through getConfAction.
 */
package com.tencent.confsdk.adapter.action;

import com.tencent.boardsdk.board.data.Action;
import com.tencent.boardsdk.board.shape.ActionType;

public class ConfAction extends Action {

  private int confAction = 0;
  public ConfAction(int confAction, ActionType actionType, long id) {
    super(actionType, id);
    this.confAction = confAction;
  }

  public int getConfAction() {
    return confAction;
  }
}

package com.tencent.confsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.boardsdk.board.WhiteboardView;

/**
 * The whiteboard view that a conference binds to (ILVConfManager.setBoardView).
 */
public class ConfBoardView extends WhiteboardView {
    public ConfBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Feeds circle comment beans to ReplyListView, which builds each row from these three hooks:
 * sender nickname, addressee nickname and content.
 */
package com.evvivo.ds.views;

import android.content.Context;
import android.util.AttributeSet;

import com.evvivo.ds.bean.CommentItemBean;

/**
 * Comments and replies under a circle post.
 */
public class CommentListView extends ReplyListView<CommentItemBean> {

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String fromName(CommentItemBean item) {
        return item.getFromNickName();
    }

    @Override
    protected String toName(CommentItemBean item) {
        // A null or empty nickname here drops the reply-to part, leaving "from: content".
        return item.getToNickName();
    }

    @Override
    protected String content(CommentItemBean item) {
        return item.getContent();
    }
}

/*
 * Feeds message-detail reply beans to ReplyListView, which builds each row from these three hooks:
 * sender nickname, addressee nickname and content.
 */
package com.evvivo.ds.views;

import android.content.Context;
import android.util.AttributeSet;

import com.evvivo.ds.bean.Msg_CommentBean;

/**
 * Replies under a comment on the message detail screen.
 */
public class Msg_CommentListView extends ReplyListView<Msg_CommentBean.ReplyInfosBean> {

    public Msg_CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String fromName(Msg_CommentBean.ReplyInfosBean item) {
        return item.getFromNickName();
    }

    @Override
    protected String toName(Msg_CommentBean.ReplyInfosBean item) {
        // A null or empty nickname here makes the row read "from: content", with no reply-to part.
        return item.getToNickName();
    }

    @Override
    protected String content(Msg_CommentBean.ReplyInfosBean item) {
        return item.getContent();
    }
}

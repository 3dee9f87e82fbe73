/*
 * Feeds article reply beans to ReplyListView, which builds each row from these three hooks: sender
 * nickname, addressee nickname and content.
 */
package com.evvivo.ds.views;

import android.content.Context;
import android.util.AttributeSet;

import com.evvivo.ds.bean.ArtDetailBean;

/**
 * Replies under a comment on an article.
 */
public class ArtDetail_CommentListView extends ReplyListView<ArtDetailBean.ReplyInfosBean> {

    public ArtDetail_CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String fromName(ArtDetailBean.ReplyInfosBean item) {
        return item.getFromNickName();
    }

    @Override
    protected String toName(ArtDetailBean.ReplyInfosBean item) {
        // A null or empty nickname here makes the row read "from: content", with no reply-to part.
        return item.getToNickName();
    }

    @Override
    protected String content(ArtDetailBean.ReplyInfosBean item) {
        return item.getContent();
    }
}

/*
 * Binds each LiveDmBean to an item_chat_msg row, setting the nickname and message text and loading
 * the head portrait into a circular ImageView. The default head drawable is shown both while the
 * image loads and if it fails to load.
 */
package com.evvivo.ds.live.utils;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.live.bean.LiveDmBean;
import com.evvivo.ds.utils.GlideCircleTransform;

import java.util.List;

/**
 * 弹幕adater
 */

public class LiveDmAdapter extends BaseQuickAdapter<LiveDmBean, BaseViewHolder> {

    public LiveDmAdapter(@Nullable List<LiveDmBean> data) {
        super(R.layout.item_chat_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDmBean item) {
        helper.setText(R.id.user_name, item.getNickName())
                .setText(R.id.user_content, item.getMessageContent());
        Glide.with(mContext)
                .load(item.getHeadPortrait())
                .error(R.drawable.default_head_img)
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.user_img));
    }

}

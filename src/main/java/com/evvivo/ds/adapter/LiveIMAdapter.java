/*
 * Binds each chat message bean to an item_chat_msg row: the sender's name and the message text go
 * into two text views, and the avatar URL is loaded into a circle-cropped image.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.LiveIMBean;
import com.evvivo.ds.utils.GlideCircleTransform;

import java.util.List;

public class LiveIMAdapter extends BaseQuickAdapter<LiveIMBean, BaseViewHolder> {

    public LiveIMAdapter(@Nullable List<LiveIMBean> data) {
        super(R.layout.item_chat_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveIMBean item) {
        helper.setText(R.id.user_name, item.getUserName()).setText(R.id.user_content, item.getMsg());
        // The default head image is used both while the avatar loads and when the load fails.
        Glide.with(mContext).load(item.getHeadImg())
                .error(R.drawable.default_head_img)
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.user_img));
    }
}

/*
 * Binds each LiveIMBean in the list to an item_audiencehead row by loading its head image into a
 * circular ImageView. A default head drawable shows while the image loads.
 */
package com.evvivo.ds.live;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.LiveIMBean;
import com.evvivo.ds.utils.GlideCircleTransform;

import java.util.List;

/**
 * 正在听课人数适配器
 **/
public class AudienceHeadAdapter extends BaseQuickAdapter<LiveIMBean, BaseViewHolder> {

    public AudienceHeadAdapter(@Nullable List<LiveIMBean> data) {
        super(R.layout.item_audiencehead, data);
    }

   @Override
    protected void convert(BaseViewHolder helper, LiveIMBean item) {
        Glide.with(mContext)
                .load(item.getHeadImg())
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.item_AudienceHead));
    }

}

/*
 * Binds the user's course rows: the course name, the poster loaded by Glide with a default
 * background placeholder, and a status badge chosen from is_finished.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.MyCourseBean;

import java.util.List;

public class MyCourseListAdapter extends BaseQuickAdapter<MyCourseBean, BaseViewHolder> {

    public MyCourseListAdapter(@Nullable List<MyCourseBean> data) {
        super(R.layout.item_mycourse, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyCourseBean item) {

        holder.setText(R.id.mycourse_name, item.getCourse_name());
        Glide.with(mContext)
                .load(item.getCourse_poster())
                .placeholder(R.drawable.default_background)
                .into((ImageView) holder.getView(R.id.mycourse_image));
        ImageView imageView = (ImageView) holder.getView(R.id.mycourse_status);
        // An is_finished of exactly 0 selects the mycourse_status_g badge; any other value, such
        // as 1, selects mycourse_status_w.
        if (item.getIs_finished() == 0) {
            imageView.setImageResource(R.mipmap.mycourse_status_g);
        } else {
            imageView.setImageResource(R.mipmap.mycourse_status_w);
        }
    }
}

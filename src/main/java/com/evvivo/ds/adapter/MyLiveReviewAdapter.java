package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.MyLiveReviewBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.SharedPreferencesMgr;

import java.util.List;

public class MyLiveReviewAdapter extends BaseQuickAdapter<MyLiveReviewBean,BaseViewHolder> {

    public MyLiveReviewAdapter(@Nullable List<MyLiveReviewBean> data) {
        super(R.layout.item_my_live_list, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, MyLiveReviewBean item) {
        Glide.with(mContext).load(item.getLivePosterImage()).placeholder(R.drawable.video_default_img).into((ImageView) helper.getView(R.id.my_live_Image));
        // Only the first entry of getDetails() supplies the duration and play count; an item
        // without one (no recording) shows zeros. getLiveTitle() must be non-null, and an empty
        // title falls back to the saved user name plus a fixed suffix.
        MyLiveReviewBean.DetailsBean detail = item.getDetails().isEmpty() ? new MyLiveReviewBean.DetailsBean() : item.getDetails().get(0);
        helper.setText(R.id.my_live_length, DateUtils.secToTime(detail.getDuration()))
                .setText(R.id.my_live_name,item.getLiveTitle().equals("") ? SharedPreferencesMgr.getString("name","") +"的直播" : item.getLiveTitle())
                .setText(R.id.my_live_details,detail.getPlayCount() +"人观看  "+DateUtils.getShowDateNoRecently(item.getCreateTime(),"MM/dd HH:mm"));
    }
}

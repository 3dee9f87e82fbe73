/*
 * Lists a course's lessons and keeps one of them selected. The selected row gets highlight
 * colours, and its resource is played in the player of the hosting MyCoursePlayActivity or opened
 * elsewhere. old_position remembers the selected row so that a tap can unmark it before marking
 * the new one. acted, once set, stops later binds of a selected row from starting its resource
 * again, so they only restyle it. The player is taken from the activity in the constructor, so it
 * must exist before the adapter is built.
 */
package com.evvivo.ds.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.MyCoursePlayActivity;
import com.evvivo.ds.activity.WebActivity;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.McdListBean;
import com.evvivo.ds.utils.FileUtils;
import com.evvivo.ds.utils.PdfUtils;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

public class CoursePlayListAdapter extends BaseQuickAdapter<McdListBean.DetailsBean, BaseViewHolder> {
    private MyCoursePlayActivity myCoursePlayActivity;

    public CoursePlayListAdapter(@Nullable List<McdListBean.DetailsBean> data,MyCoursePlayActivity myCoursePlayActivity) {
        super(R.layout.item_mycourse_play, data);
        this.myCoursePlayActivity = myCoursePlayActivity;
        mVideoplayer = myCoursePlayActivity.getmVideoplayer();
    }

    private int old_position;
    private JZVideoPlayerStandard mVideoplayer;
    /** Whether a chosen lesson has been played or opened yet. */
    private boolean acted;

    @Override
    protected void convert(final BaseViewHolder helper, final McdListBean.DetailsBean item) {
        //点击切换视频
        helper.getView(R.id.mcp_list_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is unmarked and rebound first, then this row is marked and acted on;
                // old_position changes last so the next tap unmarks this row.
                getData().get(old_position).setSelect(false);
                notifyItemChanged(old_position, 0);
                item.setSelect(true);
                select(helper, true);
                old_position = helper.getLayoutPosition();
            }
        });

        // A selected row acts on its resource when first shown; redrawn later, it is only marked.
        if (item.isSelect()) {
            select(helper, !acted);
            // Recording the position here lets a tap on another row unmark this one even before
            // any row has been tapped.
            old_position = helper.getLayoutPosition();
        } else {
            initSelect(helper);
        }

        // Chapters are numbered from the layout position, so position 0 shows as 1, a dot and the
        // resource name.
        helper
                .setText(R.id.mcp_flietype, McdListBean.getFileType(item.getResourceType()))
                .setText(R.id.mcp_chapter, (helper.getLayoutPosition() + 1) + "." + item.getResourceName());
    }

    /**
     * Styles the row as selected and gives the activity its position. Only when act is true does
     * it set acted and act on the resource type stored at that position.
     */
    private void select(BaseViewHolder helper, boolean act) {
        myCoursePlayActivity.updateUi(helper.getLayoutPosition());
        helper.getView(R.id.mcp_list_item).setBackgroundResource(R.drawable.shape_coursetype_border);
        helper.getView(R.id.mcp_flietype).setBackgroundColor(Color.parseColor("#FFFF7000"));
        ((TextView) helper.getView(R.id.mcp_chapter)).setTextColor(Color.parseColor("#FFFF7000"));
        if (!act) {
            return;
        }
        acted = true;
        int resourceType = getData().get(helper.getLayoutPosition()).getResourceType();
        // Types 1 and 4 load the URL into the shared player and press start, 1 on the default
        // image and 4 on black. Type 3 pauses and opens the URL in WebActivity with type 2, and
        // type 5 pauses, downloads through PdfUtils and opens the file. Type 2 and other values do
        // nothing.
        switch (resourceType) {
            //视频
            case 1:
                mVideoplayer.setUp(getData().get(helper.getLayoutPosition()).getResourceUrl()
                        , JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                Glide.with(mContext).load(R.drawable.video_default_img).into(mVideoplayer.thumbImageView);
                mVideoplayer.setBackground(R.drawable.video_default_img);
                mVideoplayer.startButton.performClick();
                break;
            case 2:
                break;
            //网页打开
            case 3:
                videoPause();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("url", getData().get(helper.getLayoutPosition()).getResourceUrl());
                mContext.startActivity(intent);
                break;
            case 4:
                mVideoplayer.setUp(getData().get(helper.getLayoutPosition()).getResourceUrl()
                        , JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                Glide.with(mContext).load(R.drawable.video_default_img).into(mVideoplayer.thumbImageView);
                mVideoplayer.setBackground(0);
                mVideoplayer.setBackgroundColor(Color.BLACK);
                mVideoplayer.startButton.performClick();
                break;
            //pdf
            case 5:
                videoPause();
                // mContext is cast to BaseActivity, so a PDF lesson needs the adapter to run
                // inside a BaseActivity.
                PdfUtils.downLoad(getData().get(helper.getLayoutPosition()).getResourceUrl(), (BaseActivity) mContext, new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        FileUtils.openFileByPath(mContext, response.body());
                    }
                });
                break;

        }

    }

    private void videoPause() {
        // 先标记为播放中，再点击开始按钮即可暂停
        mVideoplayer.setState(JZVideoPlayerStandard.CURRENT_STATE_PLAYING);
        mVideoplayer.startButton.performClick();
    }

    /**
     * Every bind of an unselected row restores this look, undoing any highlight a recycled row
     * carries.
     */
    private void initSelect(BaseViewHolder helper) {
        helper.getView(R.id.mcp_list_item).setBackgroundResource(R.drawable.shape_coursetype_border2);
        helper.getView(R.id.mcp_flietype).setBackgroundColor(Color.parseColor("#FF838BA5"));
        ((TextView) helper.getView(R.id.mcp_chapter)).setTextColor(Color.parseColor("#FF222222"));
    }
}

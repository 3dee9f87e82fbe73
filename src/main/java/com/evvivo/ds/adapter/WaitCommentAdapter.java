/*
 * Binds each WaitCommentBean.DataBean to one row: it sets the nickname, the formatted last-update
 * time and the content text, and loads the avatar through Glide. The content container is cleared
 * and hidden on every bind by going through LoadLayout. A click on the reply view opens
 * MarkDetailActivity, passing the item's id as a string extra. Helpers can also inflate a
 * nine-photo grid or a video player into that same container. Clicks on the photo grid are passed
 * on to an optional OnPhotoChoose listener, which is registered through setOnPhotoChoose.
 */
package com.evvivo.ds.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.MarkDetailActivity;
import com.evvivo.ds.bean.CircleItemBean;
import com.evvivo.ds.bean.CircleItemDynamicDetailBean;
import com.evvivo.ds.bean.WaitCommentBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.views.ExpandTextView;

import java.util.ArrayList;
import java.util.List;

public class WaitCommentAdapter extends BaseQuickAdapter<WaitCommentBean.DataBean, BaseViewHolder> {
    public WaitCommentAdapter(List<WaitCommentBean.DataBean> data) {
        super(R.layout.item_waitcomment_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaitCommentBean.DataBean item) {
        // Appending "" turns each value into a String; a null value becomes the text "null" rather
        // than an empty view.
        helper.setText(R.id.user_name, item.getUserNickName() + "");
        helper.setText(R.id.publish_time, DateUtils.getShowDate(item.getLastUpdateDate()) + "");
        ExpandTextView content = helper.getView(R.id.circle_content);
        content.setText(item.getContent() + "");
        // The placeholder shows while the image loads, and GlideCircleTransform crops the avatar
        // before it goes into user_img.
        Glide.with(mContext).load(item.getUserHeadUrl())
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.user_img));
        // The container is cleared and hidden on every bind, so a recycled row never keeps child
        // views from the item it showed before.
        LoadLayout(helper, item, helper.getView(R.id.content_layout));
        // A new listener is made on each bind and holds the item bound now, so a recycled view
        // opens the right record.
        helper.getView(R.id.msg_reply).setOnClickListener(new onClick(helper, item));
    }

    /**
     * Holds the row's item so the click can read its id later; one instance is made per bind.
     */
    public class onClick implements View.OnClickListener {
        private WaitCommentBean.DataBean item;
        private BaseViewHolder helper;

        onClick(BaseViewHolder helper, WaitCommentBean.DataBean item) {
            this.item = item;
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            // Only msg_reply is handled; a click from any other view id falls through and does
            // nothing.
            switch (v.getId()) {
                case R.id.msg_reply:
                    //跳转至标记详情
                    Intent replay = new Intent(mContext, MarkDetailActivity.class);
                    // The id goes in as a String under the key "id", so the receiving activity has
                    // to read a string extra, not an int.
                    replay.putExtra("id", item.getId() + "");
                    mContext.startActivity(replay);
                    break;
            }
        }
    }

    /**
     * 加载布局（目前只显示文字）
     */
    private void LoadLayout(BaseViewHolder helper, WaitCommentBean.DataBean item, RelativeLayout layout) {
        // The helper and item arguments are not read, so every item takes the text-only path.
        LoadSimpleTxtLayout(helper, layout);
    }

    /**
     * Optional; it stays null until setOnPhotoChoose is called and is checked before each use.
     */
    private OnPhotoChoose onPhotoChoose;

    /**
     * Builds a fresh nine-photo grid: it collects each entry's resource URL in list order, so
     * three entries give a grid of three URLs, and an empty list gives an empty grid.
     */
    private void LoadNineImageLayout(BaseViewHolder helper, List<CircleItemDynamicDetailBean> imgData, RelativeLayout layout) {
        layout.setVisibility(View.VISIBLE);
        // Clearing before addView keeps repeated binds from stacking grids inside the container.
        layout.removeAllViews();
        // Inflating with attachToRoot false and then calling addView applies the container's
        // layout params without adding the child twice.
        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_image, layout, false);
        layout.addView(childView);
        BGANinePhotoLayout npl_item_moment_photos = childView.findViewById(R.id.npl_item_moment_photos);
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < imgData.size(); i++) {
            images.add(imgData.get(i).getResourceUrl());
        }
        npl_item_moment_photos.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View
                    view, int position, String model, List<String> models) {
                // With no listener registered, photo taps are ignored.
                if (onPhotoChoose != null) {
                    onPhotoChoose.onChoose(ninePhotoLayout, view, position, model, models);
                }
            }
        });
        npl_item_moment_photos.setData(images);
    }

    /**
     * 显示视频播放
     */
    private void LoadVideoLayout(BaseViewHolder helper, List<CircleItemDynamicDetailBean> imgData, RelativeLayout layout) {
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_video, layout, false);
        layout.addView(childView);
        JZVideoPlayerStandard jzvdStd = (JZVideoPlayerStandard) childView.findViewById(R.id.videoplayer);
        // Only the first entry is played, so imgData must hold at least one element or get(0)
        // throws IndexOutOfBoundsException.
        jzvdStd.setUp(imgData.get(0).getResourceUrl()
                , JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        // The thumbnail is a fixed drawable, not a frame taken from the video.
        Glide.with(mContext).load(R.drawable.video_default_img).into(jzvdStd.thumbImageView);
    }

    /**
     * 显示文字
     */
    private void LoadSimpleTxtLayout(BaseViewHolder helper, RelativeLayout layout) {
        // GONE rather than INVISIBLE, so the empty container takes no space in the row.
        layout.setVisibility(View.GONE);
        layout.removeAllViews();
    }

    /**
     * 加载外链
     */
    private void LoadLinkLayout(BaseViewHolder helper, CircleItemBean.CircleDynamicBean item) {
        // Only makes the shared content container visible; nothing is inflated into it here.
        helper.getView(R.id.content_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null stops photo clicks from being passed on.
     */
    public void setOnPhotoChoose(OnPhotoChoose onPhotoChoose) {
        this.onPhotoChoose = onPhotoChoose;
    }

    /**
     * Receives the grid, the tapped view, its position, its URL and the full URL list exactly as
     * BGANinePhotoLayout reports them.
     */
    public interface OnPhotoChoose {
        void onChoose(BGANinePhotoLayout ninePhotoLayout, View
                view, int position, String model, List<String> models);
    }
}

/*
 * Binds circle posts into list rows: nickname, display date of the last update, expandable text
 * and a circular avatar, then a media area, a praise list and a comment list. Media details,
 * praise names and comments all arrive as JSON strings on the item. Media and comments are parsed
 * with Gson TypeTokens through Convert.fromJson, and praise names with org.json. The media area is
 * one RelativeLayout that the loaders clear before they fill it. Taps go out through two
 * callbacks, onReplyListener for praise and replies and OnPhotoChoose for a tapped photo, and each
 * call is skipped while its callback is unset.
 */
package com.evvivo.ds.adapter;

import android.text.TextUtils;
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
import com.evvivo.ds.bean.CircleItemBean;
import com.evvivo.ds.bean.CircleItemDynamicDetailBean;
import com.evvivo.ds.bean.CommentItemBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommentListView;
import com.evvivo.ds.views.ExpandTextView;
import com.evvivo.ds.views.PraiseListView;
import com.google.gson.reflect.TypeToken;
import com.vondear.rxtools.view.likeview.RxShineButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CircleAdapter extends BaseQuickAdapter<CircleItemBean.CircleDynamicBean, BaseViewHolder> {
    private OnPhotoChoose onPhotoChoose;
    private onReplyListener onReplyListener;

    public CircleAdapter(List<CircleItemBean.CircleDynamicBean> dataList) {
        super(R.layout.item_circle_child_base_layout, dataList);

    }
    @Override
    protected void convert(final BaseViewHolder holder, final CircleItemBean.CircleDynamicBean item) {
        holder.setText(R.id.user_name, "" + item.getNickName());
        holder.setText(R.id.publish_time, "" + DateUtils.getShowDate(item.getLastUpdateDate()));

        ExpandTextView circle_content = holder.getView(R.id.circle_content);
        circle_content.setText("" + item.getCircleContent());
        // Glide shows the default head image while the avatar loads and crops it to a circle with
        // GlideCircleTransform.
        Glide.with(mContext).load(item.getHeadUrl())
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) holder.getView(R.id.user_img));

        //加载外围布局
        LoadLayout(holder, item, (RelativeLayout) holder.getView(R.id.content_layout));

        //加载点赞
        LoadPraise(holder, item);

        //评论
        LoadReply(holder, item);

        // 点赞与评论选择问题
        holder.getView(R.id.lin_dig).setVisibility(View.GONE);
        // lin_dig shows only when there are praise names and also a comment string that is neither
        // empty nor "[]"; it is hidden first so a recycled row does not keep it.
        if (!TextUtils.isEmpty(item.getPraiseNickeName()) && (!TextUtils.isEmpty(item.getCommentInfos()) && !item.getCommentInfos().equals("[]"))) {
            holder.getView(R.id.lin_dig).setVisibility(View.VISIBLE);
        }

        // 点赞或者评论存在即可显示评论布局
        if (TextUtils.isEmpty(item.getPraiseNickeName()) && (TextUtils.isEmpty(item.getCommentInfos()) || item.getCommentInfos().equals("[]"))) {
            holder.getView(R.id.reply_layout).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.reply_layout).setVisibility(View.VISIBLE);
        }

        // Each bind installs new handlers bound to this holder and item, replacing those of the
        // post the row showed before.
        holder.getView(R.id.msg_reply).setOnClickListener(new CircleAdapter.onClick(holder, item));
        holder.getView(R.id.praise_layout).setOnClickListener(new CircleAdapter.onClick(holder, item));
    }
    /**
     * 加载外围部分布局，根据动态类型分别加载
     */
    private void LoadLayout(BaseViewHolder holder, CircleItemBean.CircleDynamicBean item, RelativeLayout relativeLayout) {
        String circleDynamicDetailEntities = item.getCircleDynamicDetailEntities();
        // A null or empty detail string is handled as a text-only post.
        if (TextUtils.isEmpty(circleDynamicDetailEntities)) {
            LoadSimpleTxtLayout(holder, relativeLayout);
        } else {
            Type type = new TypeToken<List<CircleItemDynamicDetailBean>>() {
            }.getType();
            List<CircleItemDynamicDetailBean> dynamicDetailBeans = Convert.fromJson(circleDynamicDetailEntities, type);
            // Only the first detail's resource type picks the layout: 2 sends every detail's URL
            // to the photo grid, and 4 plays only the first URL. A null or empty parsed list, or a
            // type outside 0 to 4, leaves the container as it was.
            if (dynamicDetailBeans != null && dynamicDetailBeans.size() > 0) {
                int resourceType = dynamicDetailBeans.get(0).getResourceType();
                switch (resourceType) {
                    case 0://	文本
                        LoadSimpleTxtLayout(holder, relativeLayout);
                        break;
                    case 1://	文件
                        LoadSimpleTxtLayout(holder, relativeLayout);
                        break;
                    case 2://	图像
                        LoadNineImageLayout(holder, dynamicDetailBeans, relativeLayout);
                        break;
                    case 3://	链接
                        LoadSimpleTxtLayout(holder, relativeLayout);
                        break;
                    case 4://	视频
                        LoadVideoLayout(holder, dynamicDetailBeans, relativeLayout);
                        break;

                }
            }

        }
    }

    private void LoadNineImageLayout(BaseViewHolder holder) {
        RelativeLayout layout = holder.getView(R.id.content_layout);
        layout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_image, layout, false);
        layout.addView(view);

        BGANinePhotoLayout photoLayout = view.findViewById(R.id.npl_item_moment_photos);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("http://cdn.example/refreshlayout/images/staggered1.png");
        arrayList.add("http://cdn.example/refreshlayout/images/staggered12.png");
        arrayList.add("http://cdn.example/refreshlayout/images/staggered3.png");
        arrayList.add("http://cdn.example/refreshlayout/images/staggered5.png");
        arrayList.add("http://cdn.example/refreshlayout/images/staggered8.png");

        photoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                if (onPhotoChoose != null) {
                    onPhotoChoose.onChoose(ninePhotoLayout, view, position, model, models);
                }
            }
        });

        photoLayout.setData(arrayList);
    }

    /**
     * 加载图像布局
     */
    private void LoadNineImageLayout(BaseViewHolder holder, List<CircleItemDynamicDetailBean> dynamicDetailBeans, RelativeLayout relativeLayout) {
        // Visibility is restored because text posts hide this container, and clearing it first
        // stops photo grids from piling up inside a recycled row.
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.removeAllViews();
        // The view is inflated against the container for its layout params but attached through
        // addView, hence attachToRoot is false.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_image, relativeLayout, false);
        relativeLayout.addView(view);

        BGANinePhotoLayout photoLayout = view.findViewById(R.id.npl_item_moment_photos);
        ArrayList<String> arrayList = new ArrayList<>();
        int size = dynamicDetailBeans.size();
        // URLs keep the order of the details, so a grid position matches an index into
        // dynamicDetailBeans.
        for (int i = 0; i < size; i++) {
            arrayList.add(dynamicDetailBeans.get(i).getResourceUrl());
        }

        // The delegate only forwards the tapped photo, its position and the post's full URL list
        // to OnPhotoChoose.
        photoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                if (onPhotoChoose != null) {
                    onPhotoChoose.onChoose(ninePhotoLayout, view, position, model, models);
                }
            }
        });

        photoLayout.setData(arrayList);
    }
    /*
    *加载视频布局
     */
    private void LoadVideoLayout(BaseViewHolder holder, List<CircleItemDynamicDetailBean> dynamicDetailBeans, RelativeLayout relativeLayout) {
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_video, relativeLayout, false);
        relativeLayout.addView(view);
        JZVideoPlayerStandard videoplayer = view.findViewById(R.id.videoplayer);
        // Only the first detail's URL is set up, and the thumbnail is a fixed default drawable
        // loaded through Glide.
        videoplayer.setUp(dynamicDetailBeans.get(0).getResourceUrl()
                , JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        Glide.with(mContext).load(R.drawable.video_default_img).into(videoplayer.thumbImageView);
    }
    /**
     * 加载纯文本布局
     */
    private void LoadSimpleTxtLayout(BaseViewHolder holder, RelativeLayout relativeLayout) {
        // Text-only posts (and file and link posts, which have no view here) hide the container and
        // drop any media views left from a previous bind.
        relativeLayout.setVisibility(View.GONE);
        relativeLayout.removeAllViews();
    }
     /**
     * 加载链接
     */
    private void LoadLinkLayout(BaseViewHolder holder, CircleItemBean.CircleDynamicBean item) {
        holder.getView(R.id.content_layout).setVisibility(View.VISIBLE);
    }

    /**
     * 加载点赞
     */
    private void LoadPraise(BaseViewHolder holder, CircleItemBean.CircleDynamicBean item) {
        PraiseListView praiseListView = holder.getView(R.id.praiseListView);
        // Praise names come as a JSON array string; for example ["a","b"] gives two entries, each
        // element turned to text with toString.
        if (TextUtils.isEmpty(item.getPraiseNickeName())) {
            praiseListView.setVisibility(View.GONE);
        } else {
            praiseListView.setVisibility(View.VISIBLE);
            ArrayList<String> praises = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(item.getPraiseNickeName());
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    praises.add(jsonArray.get(i).toString());
                }
                praiseListView.setDatas(praises);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载评论列表
     */
    private void LoadReply(BaseViewHolder holder, final CircleItemBean.CircleDynamicBean item) {
        // Only a null or empty string hides the comment list. "[]" still goes through
        // Convert.fromJson and setDatas, though convert then hides the whole reply block.
        if (TextUtils.isEmpty(item.getCommentInfos())) {
            holder.getView(R.id.commentList).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.commentList).setVisibility(View.VISIBLE);
            CommentListView commentListView = holder.getView(R.id.commentList);
            Type type = new TypeToken<List<CommentItemBean>>() {
            }.getType();
            final List<CommentItemBean> commentItemBeens = Convert.fromJson(item.getCommentInfos(), type);
            commentListView.setDatas(commentItemBeens);
            commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (onReplyListener != null) {
                        // The tapped position indexes the list parsed in this bind and captured as
                        // final, so the callback gets the matching comment together with its post.
                        onReplyListener.onCommentReply(item, commentItemBeens.get(position));
                    }
                }
            });
        }

    }

    /**
     * Replaces any earlier listener; bound rows read the field when tapped, so they use the new
     * one.
     */
    public void setonReplyListener(onReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    public void setOnPhotoChoose(OnPhotoChoose onPhotoChoose) {
        this.onPhotoChoose = onPhotoChoose;
    }

    public interface onReplyListener {
        void onPraise(CircleItemBean.CircleDynamicBean item);      //点赞

        void onContentReply(CircleItemBean.CircleDynamicBean item);     //评论楼主

        void onCommentReply(CircleItemBean.CircleDynamicBean item, CommentItemBean comment);     //评论评论者
    }

    /**
     * One handler serves the reply button and the praise area, told apart by view id: the reply
     * button calls onContentReply for the post and the praise area calls onPraise; other ids are
     * ignored.
     */
    public class onClick implements View.OnClickListener {
        private CircleItemBean.CircleDynamicBean item;
        private BaseViewHolder helper;

        onClick(BaseViewHolder helper, CircleItemBean.CircleDynamicBean item) {
            this.item = item;
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_reply:
                    if (onReplyListener != null) {
                        onReplyListener.onContentReply(item);
                    }
                    break;
                case R.id.praise_layout:
                    if (onReplyListener != null) {
                        final RxShineButton rxShineButton = helper.getView(R.id.praise_user);
                        // The shine button is clicked for its animation before onPraise runs. The
                        // listener set next turns the button back off whenever it reports checked.
                        rxShineButton.performClick();
                        onReplyListener.onPraise(item);
                        rxShineButton.setOnCheckStateChangeListener(new RxShineButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(View view, boolean checked) {
                                if (checked) {
                                    rxShineButton.setChecked(false);
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Receives the photo grid, the tapped view, its position, its URL and the post's full URL
     * list.
     */
    public interface OnPhotoChoose {
        void onChoose(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }
}

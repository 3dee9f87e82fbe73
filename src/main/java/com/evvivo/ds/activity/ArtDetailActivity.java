/*
 * Shows one article's detail page. On create it binds the views, then posts the launching intent's
 * "artid" extra and the stored user id to the detail endpoint. A successful response is parsed
 * into an ArtDetailBean, which setData renders as a header, stacked text, image and video blocks,
 * a comment list and a favourite icon, and keeps in artDetailBean. Replying, praising and toggling
 * the favourite each post to the server and, on success, call getData again, so the page is
 * rebuilt from a fresh response rather than patched locally.
 */
package com.evvivo.ds.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.ArtDetailCommentAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.ArtDetailBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.ReplyCircleInputTextMsgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class ArtDetailActivity extends BaseActivity implements ArtDetailCommentAdapter.onReplyListener, View.OnClickListener {

    private ImageView mArtCoverImg;
    private TextView mArtTitle;
    private ImageView mArtTeacherImg;
    private TextView mArtInfo;
    private ImageView mFavImg;
    private RecyclerView mRvCommentList;
    private LinearLayout mTxtLayout;
    private LinearLayout mImgLayout;
    private LinearLayout mVideoLayout;
    private ArtDetailCommentAdapter artDetailCommentAdapter;
    /**
     * Last loaded response. It is null until the first successful load; onClick checks it before
     * allowing a favourite toggle, and collectArt reads it to choose the operate value.
     */
    private ArtDetailBean artDetailBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_detail);
        // initView must run before getData because the response callback writes into the views it
        // binds.
        initView();
        getData();
    }

    private void initView() {
        mArtCoverImg = (ImageView) findViewById(R.id.art_cover_img);
        mArtTitle = (TextView) findViewById(R.id.art_title);
        mArtTeacherImg = (ImageView) findViewById(R.id.art_teacher_img);
        mArtInfo = (TextView) findViewById(R.id.art_info);
        mFavImg = (ImageView) findViewById(R.id.fav_img);
        mTxtLayout = (LinearLayout) findViewById(R.id.txt_layout);
        mImgLayout = (LinearLayout) findViewById(R.id.img_layout);
        mVideoLayout = (LinearLayout) findViewById(R.id.video_layout);
        mRvCommentList = (RecyclerView) findViewById(R.id.rv_comment_list);
        // The activity itself handles favourite clicks, and onClick filters them by view id.
        mFavImg.setOnClickListener(this);

    }

    /**
     * 获取详情接口
     */
    private void getData() {
        // Called on create and again after every successful reply, praise or favourite request.
        // Each call shows the progress indicator, and both result branches of onSuccess and also
        // onError dismiss it.
        showProgress();
        OkGo.<String>post(ServerUrl.MSG_ART_DETAIL)
                .params("articleId", getIntent().getStringExtra("artid"))
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null) {
                            ArtDetailBean data = Convert.fromJson(response.body(), ArtDetailBean.class);
                            // A code of 0 means success and the body is rendered. Any other code
                            // shows the server's msg as a toast and leaves the page as it was.
                            if (data.getCode() == 0) {
                                if (response.body() != null) {
                                    setData(data);
                                }
                                dismissProgress();
                            } else {
                                dismissProgress();
                                ToastUtil.showShortToast(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissProgress();
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }

    private void setData(ArtDetailBean data) {
        // The title, the author and date line, the round teacher avatar and the cover are set only
        // when the nested data object exists. The blocks below are rendered regardless.
        if (data.getData() != null) {
            mArtTitle.setText("" + data.getData().getTitle());
            // Author name and DateUtils' display form of the last-update date are joined by a
            // single space.
            mArtInfo.setText(data.getAuthor() + " " + DateUtils.getShowDate(data.getData().getLastUpdateDate()));
            Glide.with(this).load(data.getHeadPortrait())
                    .placeholder(R.drawable.default_head_img)
                    .transform(new GlideCircleTransform(this))
                    .into(mArtTeacherImg);
            Glide.with(this).load(data.getData().getBackgroudPicture()).into(mArtCoverImg);
        }
        // Stored before rendering so that onClick and collectArt see the same bean the page shows.
        this.artDetailBean = data;
        // The containers are cleared first because getData runs again after each action. Without
        // this, every refresh would append a second copy of the text, image and video rows.
        mTxtLayout.removeAllViews();
        mImgLayout.removeAllViews();
        mVideoLayout.removeAllViews();
        setTxt(data);
        setImage(data);
        setVideo(data);
        setComment(data);
        setFavImg(data);
    }

    private void setTxt(ArtDetailBean data) {
        // One row is inflated per content entry, showing that entry's toString; for example, three
        // entries give three stacked text rows. A null or empty list hides the container.
        if (data.getContent() != null && data.getContent().size() > 0) {
            mTxtLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < data.getContent().size(); j++) {
                // Inflated with no parent, so the row's root layout parameters are not applied and
                // the LinearLayout uses its default ones.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_artdetail_txt, null);
                TextView artDetailContent = (TextView) view.findViewById(R.id.art_detail_content);
                artDetailContent.setText(data.getContent().get(j).toString());
                mTxtLayout.addView(view);
            }
        } else {
            mTxtLayout.setVisibility(View.GONE);
        }
    }

    private void setImage(ArtDetailBean data) {
        // Images follow the same pattern: one inflated row per entry, each loaded through Glide.
        // The container is hidden when the list is null or empty.
        if (data.getImages() != null && data.getImages().size() > 0) {
            mImgLayout.setVisibility(View.VISIBLE);
            for (int k = 0; k < data.getImages().size(); k++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_artdetail_img, null);
                ImageView artDetailImg = (ImageView) view.findViewById(R.id.art_detail_img);
                Glide.with(this).load(data.getImages().get(k)).into(artDetailImg);
                mImgLayout.addView(view);
            }
        } else {
            mImgLayout.setVisibility(View.GONE);
        }
    }

    private void setVideo(ArtDetailBean data) {
        if (data.getVideo() != null && data.getVideo().size() > 0) {
            mVideoLayout.setVisibility(View.VISIBLE);
            for (int m = 0; m < data.getVideo().size(); m++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_artdetail_video, null);
                JZVideoPlayerStandard videoplayer = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
                // Each video entry is set as the player's source in normal window mode with an
                // empty title. The thumbnail is always the bundled default image, not a frame from
                // the video.
                videoplayer.setUp(data.getVideo().get(m), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                Glide.with(this).load(R.drawable.video_default_img).into(videoplayer.thumbImageView);
                mVideoLayout.addView(view);
            }
        } else {
            // Hidden when there are no videos, so no empty block takes space.
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    private void setComment(ArtDetailBean data) {
        // A fresh adapter and layout manager are installed on every load, and the activity
        // registers as the adapter's reply and praise listener. When comments is null nothing
        // changes, so any adapter attached earlier stays.
        if (data.getComments() != null) {
            artDetailCommentAdapter = new ArtDetailCommentAdapter(data.getComments());
            mRvCommentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRvCommentList.setAdapter(artDetailCommentAdapter);
            artDetailCommentAdapter.setonReplyListener(this);
        }
    }

    private void setFavImg(ArtDetailBean data) {
        // Only the exact string "false" shows the off icon. Any other value, including "true",
        // shows the on icon.
        if (data.getIsCollection().equals("false")) {
            mFavImg.setImageResource(R.drawable.article_fav_off);
        } else {
            mFavImg.setImageResource(R.drawable.article_fav_on);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the video player first, and the activity handles it only when backPress
        // returns false.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every player is stopped and released when the activity leaves the foreground, so
        // playback does not continue behind another screen.
        JZVideoPlayer.releaseAllVideos();
    }


    /**
     * Reply to an existing reply. Here item is the parent comment and commentItemBean is the reply
     * being answered. Nothing happens when that reply's author id equals the stored user id.
     */
    @Override
    public void onCommentReply(ArtDetailBean.CommentsBean item, ArtDetailBean.ReplyInfosBean commentItemBean) {
        Log.e("ss", "回复回复");
        if (SharedPreferencesMgr.getString("userid", "").equals(commentItemBean.getFromUid())) {
            return;
        }
        final ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(this, R.style.replyinputdialog,
                new ReplyCircleInputTextMsgDialog.ReplyListener() {

                    @Override
                    public void onSendClick(String inputText) {
                        // replyType "1" marks a reply to a reply, so replyId carries the answered
                        // reply's id and commentId comes from that reply. The recipient is the
                        // reply's author, and the topic fields come from the parent comment. On
                        // success the page reloads so the new reply appears.
                        OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                                .params("commentId", commentItemBean.getCommentId())
                                .params("replyType", "1")
                                .params("replyId", commentItemBean.getId() + "")
                                .params("content", inputText)
                                .params("fromNickName", SharedPreferencesMgr.getString("name", ""))
                                .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))
                                .params("toUserId", commentItemBean.getFromUid())
                                .params("toNickName", commentItemBean.getFromNickName())
                                .params("topicType", item.getTopicType())
                                .params("topicId", item.getTopicId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        Log.e("ss", "response=======>" + response.body().toString());
                                        getData();
                                    }
                                });
                    }
                });
        // Before the dialog is shown, its window attributes pin it to the bottom and stretch it to
        // the full display width.
        Display mdisp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        attr.width = mdisp.getWidth();
        dialog.getWindow().setAttributes(attr);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Back with a repeat count of 0 dismisses the dialog on the first press. Returning false
        // still lets the event go on to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Reply to a top-level comment. It is skipped when the comment was written by the current
     * user.
     */
    @Override
    public void onCommentReply(ArtDetailBean.CommentsBean item) {
        if (SharedPreferencesMgr.getString("userid", "").equals(item.getFromUid())) {
            return;
        }
        final ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(this, R.style.replyinputdialog,
                new ReplyCircleInputTextMsgDialog.ReplyListener() {

                    @Override
                    public void onSendClick(String inputText) {
                        // replyType "0" marks a direct reply to a comment. commentId is the
                        // comment's own id, no replyId is sent, and the recipient is the comment's
                        // author.
                        OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                                .params("commentId", item.getId())
                                .params("replyType", "0")
                                .params("content", inputText)
                                .params("fromNickName", SharedPreferencesMgr.getString("name", ""))
                                .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))
                                .params("toUserId", item.getFromUid())
                                .params("toNickName", item.getFromNickName())
                                .params("topicType", item.getTopicType())
                                .params("topicId", item.getTopicId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        Log.e("ss", "response=======>" + response.body().toString());
                                        getData();
                                    }
                                });
                    }
                });
        // Same bottom-anchored, full-width dialog setup and back-key handling as the
        // reply-to-reply case.
        Display mdisp = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        attr.width = mdisp.getWidth();
        dialog.getWindow().setAttributes(attr);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onPraise(ArtDetailBean.CommentsBean item) {
        // Posts a praise for the comment's id with praiseType "6" and operate "1". Success reloads
        // the page so the counts refresh. Any error, after the base callback's handling, shows the
        // fixed already-liked toast instead of a server message.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.CIRCLE_PRAISE)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("subjectId", item.getId())
                .params("praiseType", "6")
                .params("operate", "1")
                .params("nickName", SharedPreferencesMgr.getString("name", ""))
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                        getData();
                    }

                    @Override
                    public void onError(Response<CommonResponse<noStringBean>> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("已点赞");
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // The favourite state is known only once the article has loaded.
        if (view.getId() == R.id.fav_img && artDetailBean != null) {
            collectArt();
        }
    }

    private void collectArt() {
        // operate flips the stored state: a bean whose isCollection is "true" sends "0", and any
        // other value sends "1". subjectId reuses the intent's "artid" extra. Success reloads the
        // page so the icon follows the server's new state.
        OkGo.<String>post(ServerUrl.COLLECT)
                .params("collectionType", "1")
                .params("subjectId", getIntent().getStringExtra("artid"))
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("operate", artDetailBean.getIsCollection().equals("true") ? "0" : "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getData();
                    }
                });
    }
}

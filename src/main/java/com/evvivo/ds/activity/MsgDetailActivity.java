/*
 * Shows one message in detail, chosen by the intent's int extra "type" (1, 5 or 6). onCreate fills
 * the sender header, and for types 5 and 6 a linked course or article block, from the Serializable
 * "bean" extra. onResume then requests the comments for the same type from the server. The reply
 * fills the comment list and any praise names, plus the attached photos or video for type 1. The
 * type field is set once in onCreate and read by both the header code and the request code.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MsgCommentAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.ArtDetailBean;
import com.evvivo.ds.bean.Msg_CommentBean;
import com.evvivo.ds.bean.Msg_CourseBean;
import com.evvivo.ds.bean.Msg_CoursePraiseBean;
import com.evvivo.ds.bean.Msg_DynamicBean;
import com.evvivo.ds.bean.Msg_Dynamic_DetailBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.ExpandTextView;
import com.evvivo.ds.views.PraiseListView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 消息详情
 */
public class MsgDetailActivity extends BaseActivity {
    private CommonTitlebar titlebar;
    private ImageView msg_detail_user_img;
    private TextView msg_detail_user_name;
    private TextView msg_detail_user_time;
    private ExpandTextView msg_detail_body;
    private LinearLayout msg_detail_course;
    private ImageView msg_detail_course_image;
    private TextView msg_detail_course_text;
    private RecyclerView msg_detail_listView;
    /**
     * Types 1 and 5 read a Msg_DynamicBean from the "bean" extra, and type 6 reads a
     * Msg_CourseBean. Any other value fills no header and sends no request.
     */
    private int type;
    private int courseId;
    private String dynamicId;
    private String articleId;
    private MsgCommentAdapter msgCommentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // A missing extra gives 0, which matches no case in loadContent or getComment.
        type = getIntent().getIntExtra("type",0);
        initView();
        initData();
    }

    private void initView() {
        titlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("详情");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));// 分割线颜色
        titlebar.setTitleColor(getResources().getColor(R.color.my_title)); // 标题字体颜色
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgDetailActivity.this.finish();
            }
        });

        msg_detail_user_img = (ImageView) findViewById(R.id.msg_detail_user_img);
        msg_detail_user_name = (TextView) findViewById(R.id.msg_detail_user_name);
        msg_detail_user_time = (TextView) findViewById(R.id.msg_detail_user_time);
        msg_detail_body = (ExpandTextView) findViewById(R.id.msg_detail_body);
        msg_detail_course = (LinearLayout) findViewById(R.id.msg_detail_course);
        msg_detail_course_image = (ImageView) findViewById(R.id.msg_detail_course_image);
        msg_detail_course_text = (TextView) findViewById(R.id.msg_detail_course_text);

        msg_detail_listView = (RecyclerView) findViewById(R.id.msg_detail_list);

    }

    private void initData() {
        loadContent(type);
    }

    /**
     * Types 1 and 5 share loadDetailUI, which branches on the type field again for the type-5
     * extras.
     */
    private void loadContent(int type) {
        switch (type) {
            case 1:
                loadDetailUI();
                break;
            case 5:
                loadDetailUI();
                break;
            case 6:
                // Type 6 reuses the same block as type 5, filled here with the course poster and
                // name.
                msg_detail_course.setVisibility(View.VISIBLE);
                Msg_CourseBean msg_courseBean = (Msg_CourseBean) getIntent().getSerializableExtra("bean");
                // For type 6 the create time is formatted by DateUtils.getShowDate. Types 1 and 5
                // show their time string unchanged.
                loadHeadUI(msg_courseBean.getHead_portrait(), msg_courseBean.getFrom_nick_name(),
                        DateUtils.getShowDate(msg_courseBean.getCreate_time()),msg_courseBean.getContent());
                Glide.with(this).load(msg_courseBean.getCourse_poster()).placeholder(R.mipmap.bga_pp_ic_holder_light).
                        error(R.mipmap.bga_pp_ic_holder_light).into(msg_detail_course_image);
                msg_detail_course_text.setText(msg_courseBean.getCourse_name());
                break;
        }
    }

    private void loadDetailUI() {
        Msg_DynamicBean dynamicBean = (Msg_DynamicBean) getIntent().getSerializableExtra("bean");
        // The name slot receives getDataType(). The body is the comment content for type 5 and the
        // dynamic content for type 1.
        loadHeadUI(dynamicBean.getFromHeadPortait(), dynamicBean.getDataType(),
                dynamicBean.getCreateTime(),type == 5 ? dynamicBean.getCommentContent() : dynamicBean.getDynamicContent());
        if(type == 5){
            msg_detail_course.setVisibility(View.VISIBLE);
            String articleHeadPortrait = dynamicBean.getArticleHeadPortrait();
            // If the article has no portrait (null or empty), the sender's portrait is shown in
            // the block instead.
            if(articleHeadPortrait == null || articleHeadPortrait.equals("")){
                articleHeadPortrait = dynamicBean.getFromHeadPortait();
            }
            Glide.with(this).load(articleHeadPortrait).placeholder(R.mipmap.bga_pp_ic_holder_light).
                    error(R.mipmap.bga_pp_ic_holder_light).into(msg_detail_course_image);
            msg_detail_course_text.setText(dynamicBean.getArticleTitle());
        }
    }

    /**
     * The avatar is cropped to a circle and shows the default head image while loading. The other
     * three values are set as plain text.
     */
    private void loadHeadUI(String url,String user_name,String user_time,String body) {
        Glide.with(this).load(url).placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(this)).into(msg_detail_user_img);
        msg_detail_user_name.setText(user_name);
        msg_detail_user_time.setText(user_time);
        msg_detail_body.setText(body);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comments are fetched on every resume, so returning to this screen reloads them.
        // loadComment replaces the adapter each time, so rows are not duplicated.
        getComment();
    }

    private void getComment() {
        // The progress indicator is dismissed inside each request's callbacks rather than here.
        showProgress();
        if (type == 6) {
            // The course id is read as an int extra, defaulting to 0, unlike the string ids used
            // for types 1 and 5.
            courseId = getIntent().getIntExtra("courseId",0);
            OkGo.<String>post(ServerUrl.MSG_COURSR_COMMENT)
                    .params("userId", ServerUrl.USER_ID)
                    .params("courseId", courseId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dismissProgress();
                            Msg_CoursePraiseBean coursePraiseBean = Convert.fromJson(response.body(), Msg_CoursePraiseBean.class);
                            loadComment(coursePraiseBean.getData());
                            // The praise row is shown only when at least one nickname came back.
                            if(coursePraiseBean.getPraiseNickNames() != null && coursePraiseBean.getPraiseNickNames().size() > 0) {
                                loadPraise(coursePraiseBean.getPraiseNickNames());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dismissProgress();
                        }
                    });
        } else if (type == 1) {
            dynamicId = getIntent().getStringExtra("dynamicId");
            OkGo.<String>post(ServerUrl.GET_DYNAMIC_DETAILS)
                    .params("userId", ServerUrl.USER_ID)
                    .params("dynamicId", dynamicId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dismissProgress();
                            Msg_Dynamic_DetailBean dynamic_detailBean = Convert.fromJson(response.body(), Msg_Dynamic_DetailBean.class);
                            if (dynamic_detailBean.getData().getCommentInfos() != null && !dynamic_detailBean.getData().getCommentInfos().equals("")) {
                                loadComment(dynamic_detailBean.getData().getCommentInfos());
                            }
                            // loadMedia is called even without comments. It ignores a null or
                            // empty resource list itself.
                            loadMedia(dynamic_detailBean.getData().getBizResourceDetails());
                            if(dynamic_detailBean.getPraiseNickNames() != null && dynamic_detailBean.getPraiseNickNames().size() > 0){
                                loadPraise(dynamic_detailBean.getPraiseNickNames());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dismissProgress();
                        }
                    });
        } else if (type == 5) {
            articleId = getIntent().getStringExtra("articleId");
            // This request takes the user id from SharedPreferences, while the other two use
            // ServerUrl.USER_ID.
            OkGo.<String>post(ServerUrl.MSG_ART_DETAIL)
                    .params("articleId", articleId)
                    .params("userId", SharedPreferencesMgr.getString("userid", ""))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response != null) {
                                ArtDetailBean artDetailBean = Convert.fromJson(response.body(), ArtDetailBean.class);
                                // A code of 0 means success, and only then are the article's
                                // comments passed on. The progress indicator is dismissed in both
                                // outcomes.
                                if (artDetailBean.getCode() == 0) {
                                    if (response.body() != null) {
                                        loadComment(artDetailBean.getComments());
                                    }
                                    dismissProgress();
                                } else {
                                    dismissProgress();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            dismissProgress();
                        }
                    });
        }

    }

    /**
     * Serializes the list to JSON with Convert and parses it back as List<Msg_CommentBean>. Fields
     * therefore carry over only where their JSON names match those of Msg_CommentBean.
     */
    private List<Msg_CommentBean> conversionMsg_CommentBean(List commentBeans){
        String json = Convert.toJson(commentBeans);
        return Convert.fromJson(json,new TypeToken<List<Msg_CommentBean>>(){}.getType());
    }

    /**
     * Null or empty input leaves the list as it was, including any adapter from an earlier load.
     */
    private void loadComment(List commentBeans) {
        if (commentBeans != null && commentBeans.size() > 0) {
            // Only the first element is checked. If it is not a Msg_CommentBean, the whole list is
            // converted through JSON.
            if (!(commentBeans.get(0) instanceof Msg_CommentBean)) {
                commentBeans = conversionMsg_CommentBean(commentBeans);
            }
            // A fresh adapter is built on each call and set before the data, so a reload replaces
            // the rows rather than adding to them.
            msgCommentAdapter = new MsgCommentAdapter(new ArrayList<Msg_CommentBean>());
            msg_detail_listView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            msg_detail_listView.setAdapter(msgCommentAdapter);
            msgCommentAdapter.setNewData(commentBeans);
        }
    }

    private void loadPraise(List<String> nickNames) {
        // The praise view is looked up only when it is needed, then made visible and filled with
        // the nicknames.
        PraiseListView msg_detail_praiseListView = (PraiseListView) findViewById(R.id.msg_detail_praiseListView);
        msg_detail_praiseListView.setVisibility(View.VISIBLE);
        msg_detail_praiseListView.setDatas(nickNames);
    }

    private void loadMedia(List<Msg_Dynamic_DetailBean.DataBean.BizResourceDetailsBean> bizResourceDetailsBeans) {
        if (bizResourceDetailsBeans != null && bizResourceDetailsBeans.size()>0) {
            // Only the first resource's type decides the layout. If it is 4, just that first URL
            // plays in the video player and any later resources are not shown. Otherwise every URL
            // goes into the photo grid; for example, three images give a three-cell grid.
            if (bizResourceDetailsBeans.get(0).getResourceType() == 4) {
                JZVideoPlayerStandard videoplayer = (JZVideoPlayerStandard) findViewById(R.id.msg_detail_videoplayer);
                videoplayer.setVisibility(View.VISIBLE);
                videoplayer.setUp(bizResourceDetailsBeans.get(0).getResourceUrl(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                // The player's thumbnail is always the bundled default image, not a frame from the
                // video.
                Glide.with(this).load(R.drawable.video_default_img).into(videoplayer.thumbImageView);
            } else {
                BGANinePhotoLayout image_list = (BGANinePhotoLayout) findViewById(R.id.msg_detail_image_list);
                image_list.setVisibility(View.VISIBLE);
                ArrayList<String> images = new ArrayList<>();
                for (int i=0;i<bizResourceDetailsBeans.size();i++) {
                    images.add(bizResourceDetailsBeans.get(i).getResourceUrl());
                }
                image_list.setData(images);
            }
        }
    }

}

/*
 * Shows one circle post, passed in as JSON through the launching intent, with its author, time,
 * text, media, likes and comments, and lets the viewer comment on it, reply to a comment or delete
 * it. onCreate binds the views, then initData parses the "json" extra into the item field, and
 * LoadLayout, LoadPraise and LoadReply render from it. The comment and reply dialogs POST to the
 * server. On success the new entry is put at the front of item's commentInfos JSON string and
 * LoadReply renders again, so item holds the list state for the screen. Deletion posts the
 * "dynamicId" extra and then closes the screen, and video playback is released in onPause.
 */
package com.evvivo.ds.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.CircleItemBean;
import com.evvivo.ds.bean.CircleItemDynamicDetailBean;
import com.evvivo.ds.bean.CommentItemBean;
import com.evvivo.ds.utils.Constants;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommentListView;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.ExpandTextView;
import com.evvivo.ds.views.PraiseListView;
import com.evvivo.ds.views.ReplyCircleInputTextMsgDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyDynamicDetailActivity extends BaseActivity {


    /**
     * Parsed from the "json" intent extra and changed in place when a comment or reply succeeds.
     * Its commentInfos string is parsed again on every render rather than kept as a list.
     */
    private CircleItemBean.CircleDynamicBean item;


    private RelativeLayout ContentView;
    private ExpandTextView expandTextView;
    private ImageView user_img;
    /**
     * Read from its own "dynamicId" extra rather than from the JSON, and only used by the delete
     * request.
     */
    private String dynamicId;
    private CommonTitlebar titlebar;
    private TextView publish_time;
    private TextView user_name;
    private View lin_dig;
    private RelativeLayout reply_layout;
    private PraiseListView praiseListView;
    private CommentListView commentList;
    private TextView msg_reply;
    /**
     * The control with id delect_comment, which deletes the whole post after confirmation.
     */
    private RelativeLayout delect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic_d);
        // initView must run first, because initData reads the view fields it assigns and would hit
        // null otherwise.
        initView();
        initData();
    }

    private void initView() {
        titlebar = (CommonTitlebar) findViewById(R.id.title);
        user_name = (TextView) findViewById(R.id.user_name);
        publish_time = (TextView) findViewById(R.id.publish_time);
        expandTextView = (ExpandTextView) findViewById(R.id.circle_content);
        user_img = (ImageView) findViewById(R.id.user_img);
        ContentView = (RelativeLayout) findViewById(R.id.content_layout);
        lin_dig = findViewById(R.id.lin_dig);
        reply_layout = (RelativeLayout) findViewById(R.id.reply_layout);
        msg_reply = (TextView) findViewById(R.id.msg_reply);
        delect = (RelativeLayout) findViewById(R.id.delect_comment);
        praiseListView = (PraiseListView) findViewById(R.id.praiseListView);
        commentList = (CommentListView) findViewById(R.id.commentList);

    }

    private void initData() {
        titlebar.setTitle("详情");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDynamicDetailActivity.this.finish();
            }
        });

        dynamicId = getIntent().getStringExtra("dynamicId");
        String jsonStr = getIntent().getStringExtra("json");
        Log.d("JSON",jsonStr);
        // The same "json" extra is read a second time here. The Gson result becomes the shared
        // item that every render and send path reads.
        item= new Gson().fromJson(getIntent().getStringExtra("json"),CircleItemBean.CircleDynamicBean.class);

        user_name.setText(item.getNickName());
        publish_time.setText(DateUtils.getShowDate(item.getLastUpdateDate()));
        // String concatenation ensures setText gets a String even when getCircleContent returns a
        // non-String or null value.
        expandTextView.setText(""+item.getCircleContent());
        Glide.with(this).load(item.getHeadUrl()).placeholder(R.drawable.default_head_img).transform(new GlideCircleTransform(this)).into(user_img);
        LoadLayout(item, ContentView);
        LoadPraise(item);
        LoadReply(item);
        // Two separate listener instances hold the same item object. Comments added later through
        // updateReply or onContentReply are therefore seen by both.
        msg_reply.setOnClickListener(new onClick(item));
        delect.setOnClickListener(new onClick(item));
    }

    /**
     * Dispatches by view id: the reply control opens the comment dialog, and the delete control
     * asks for confirmation first.
     */
    public class onClick implements View.OnClickListener {
        private CircleItemBean.CircleDynamicBean item;

        onClick(CircleItemBean.CircleDynamicBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_reply:
                    onContentReply(item);

                    break;
                case R.id.delect_comment:
                    // Deletion runs only from the positive button; the negative button just
                    // dismisses the dialog.
                    new AlertDialog.Builder(MyDynamicDetailActivity.this)
                            .setIcon(null)
                            .setTitle(null)
                            .setMessage("确认删除动态")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // delectDynamic only starts an asynchronous request. The
                                    // dialog closes at once, and the activity finishes later, in
                                    // that request's success callback.
                                    delectDynamic();
                                    arg0.cancel();
                                }
                            }).create().show();
                    break;
            }
        }
    }

    private void loadData() {

    }

    /**
     * The post's media is a JSON array string, and the resourceType of the first element picks the
     * layout for all of them. For example, [{resourceType:2,...},{resourceType:2,...}] gives the
     * image grid. A null or empty string gives the text-only layout. An empty list, or a type
     * other than 0, 2 or 4, leaves the container as the layout file defined it.
     */
    private void LoadLayout(CircleItemBean.CircleDynamicBean circleDynamicBeans, RelativeLayout container) {
        String details = circleDynamicBeans.getCircleDynamicDetailEntities();
        if (TextUtils.isEmpty(details)) {
            LoadSimpleTxtLayout(container);
            return;
        }
        List<CircleItemDynamicDetailBean> items = Convert.fromJson(details, new TypeToken<List<CircleItemDynamicDetailBean>>() {
        }.getType());
        if (items != null && items.size() > 0) {
            switch (items.get(0).getResourceType()) {
                case 0:
                    LoadSimpleTxtLayout(container);
                    break;
                case 4://视频分类
                    LoadVideoLayout(items, container);
                    break;
                case 2:
                    LoadNineImageLayout(items, container);
                    break;
            }
        }
    }

    /**
     * For text-only posts, hides the media container and clears any child added by an earlier
     * render.
     */
    private void LoadSimpleTxtLayout(RelativeLayout container) {
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    /**
     * Collects every element's resourceUrl, in array order, into the grid. A tap on any cell hands
     * the whole grid to photoPreviewWrapper, which reads the clicked position from the grid
     * itself.
     */
    private void LoadNineImageLayout(List<CircleItemDynamicDetailBean> circleDynamicBeans, RelativeLayout container) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_circle_child_image, container, false);
        container.addView(itemView);
        BGANinePhotoLayout photosLl = (BGANinePhotoLayout) itemView.findViewById(R.id.npl_item_moment_photos);
        ArrayList<String> listUrl = new ArrayList<>();
        for (int i = 0; i < circleDynamicBeans.size(); i++) {
            listUrl.add(circleDynamicBeans.get(i).getResourceUrl());
        }
        photosLl.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                photoPreviewWrapper(ninePhotoLayout);
            }
        });
        photosLl.setData(listUrl);
    }

    /**
     * Only the first element's URL is played, even if the array holds more. The thumbnail is
     * always the fixed video_default_img drawable.
     */
    private void LoadVideoLayout(List<CircleItemDynamicDetailBean> circleDynamicBeans, RelativeLayout container) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_circle_child_video, container, false);
        container.addView(itemView);
        JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
        jzVideoPlayerStandard.setUp(circleDynamicBeans.get(0).getResourceUrl()
                , 0, "");
        Glide.with(this).load(R.drawable.video_default_img).into(jzVideoPlayerStandard.thumbImageView);
    }

    /**
     * Sets the visibility of the likes and comments area from item. The divider lin_dig appears
     * only when there are likes and also a comment list other than "[]". Because && binds tighter
     * than ||, reply_layout shows when likes are non-empty, or when comments are non-empty and not
     * "[]". For example, likes "" with comments "[]" hides it, and likes "[\"A\"]" with comments
     * "" shows it.
     */
    private void LoadReply(final CircleItemBean.CircleDynamicBean item) {
        lin_dig.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getPraiseNickeName()) && !TextUtils.isEmpty(item.getCommentInfos()) && !item.getCommentInfos().equals("[]")) {
            lin_dig.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.getPraiseNickeName()) || !TextUtils.isEmpty(item.getCommentInfos()) && !item.getCommentInfos().equals("[]")) {
            reply_layout.setVisibility(View.VISIBLE);
        } else {
            reply_layout.setVisibility(View.GONE);
        }
        // Any non-empty commentInfos, including "[]", shows the list, which in that case is empty.
        if (TextUtils.isEmpty(item.getCommentInfos())) {
            commentList.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.VISIBLE);
            List<CommentItemBean> items = Convert.fromJson(item.getCommentInfos(), new TypeToken<List<CommentItemBean>>() {
            }.getType());
            commentList.setDatas(items);
            // The click handler keeps the list parsed in this call. Each later render installs a
            // new handler with the new list, so positions match what is shown.
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onCommentReply(item, items.get(position));
                }
            });
        }
    }


    /**
     * Sends the intent's dynamicId and the stored user id. Only onSuccess is handled, so the
     * screen closes only after the server answers successfully.
     */
    private void delectDynamic() {
        OkGo.<String>post(ServerUrl.DELECT_DYNAMIC)
                .params("dynamicId", dynamicId)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> data) {
                        ToastUtil.showShortToast("删除成功");
                        finish();
                    }

                });
    }

    /**
     * Requests storage write permission on every tap. Once it is granted, it builds the preview
     * with a save directory so images can be stored. One photo uses the single-photo preview; more
     * than one passes the full list and the clicked index.
     */
    private void photoPreviewWrapper(BGANinePhotoLayout mCurrentClickNpl) {
        if (mCurrentClickNpl == null) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            File downloadDir = new File(Constants.IMAGE_SAVE_DIR);
                            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(MyDynamicDetailActivity.this)
                                    .saveImgDir(downloadDir); // 保存图片的目录，如果传 null，则没有保存图片功能
                            if (mCurrentClickNpl.getItemCount() == 1) {
                                // 预览单张图片
                                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
                            } else if (mCurrentClickNpl.getItemCount() > 1) {
                                // 预览多张图片
                                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
                            }
                            startActivity(photoPreviewIntentBuilder.build());
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");
                        } else {
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");
                        }
                    }
                });
    }

    /**
     * Replies to an existing comment. The request carries replyType "1", the target comment's ids,
     * its author as the recipient, and the post's resType and resId as the topic. On success the
     * reply is shown locally through updateReply, without a reload.
     */
    public void onCommentReply(final CircleItemBean.CircleDynamicBean circleDynamicBean, final CommentItemBean commentBean) {
        ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(this, R.style.replyinputdialog,
                new ReplyCircleInputTextMsgDialog.ReplyListener() {
                    @Override
                    public void onSendClick(final String content) {

                        OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                                .params("commentId", commentBean.getCommentId())
                                .params("replyType", "1")
                                .params("replyId", commentBean.getReplayId())
                                .params("content", content)
                                .params("fromNickName", SharedPreferencesMgr.getString("name", ""))
                                .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))
                                .params("toUserId", commentBean.getFromUid())
                                .params("toNickName", commentBean.getFromNickName())
                                .params("topicType", circleDynamicBean.getResType())
                                .params("topicId", circleDynamicBean.getResId())


                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> data) {
                                        Log.e("ss", "response=======>" + data.body().toString());
                                        ToastUtil.showShortToast("回复成功");
                                        updateReply(commentBean, content);
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                    }
                                });
                    }
                });

        // dialog参数设置
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth(); // 设置宽度
        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        dialog.show();
        // The key listener is installed after show. The first Back press, with repeat count 0,
        // dismisses the dialog. Returning false lets the event continue to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Parses the current commentInfos, builds an entry from the target comment and the stored
     * profile, puts it first, serializes the list back into item, and renders again. The local
     * entry takes its name from the "nickname" preference, while the request sent "name".
     * Integer.parseInt throws NumberFormatException if the stored userid is empty or not numeric.
     */
    public void updateReply(CommentItemBean commentBean, String content) {
        List<CommentItemBean> items = Convert.fromJson(item.getCommentInfos(), new TypeToken<List<CommentItemBean>>() {
        }.getType());
        CommentItemBean commentItem = new CommentItemBean();
        commentItem.setToUid(commentBean.getFromUid());
        commentItem.setReplyStatus(1);
        commentItem.setReplayId(commentBean.getReplayId());
        commentItem.setContent(content);
        commentItem.setFromNickName(SharedPreferencesMgr.getString("nickname", ""));
        commentItem.setFromUid(Integer.parseInt(SharedPreferencesMgr.getString("userid", "")));
        commentItem.setToNickName(commentBean.getFromNickName());
        // Inserting at index 0 makes the newest reply appear at the top of the list.
        items.add(0, commentItem);
        item.setCommentInfos(Convert.toJson(items));
        LoadReply(item);
    }

    /**
     * Posts a top-level comment on the post, with no comment or reply ids. On success it adds a
     * matching local entry to the front of the shared item's comments and renders again.
     */
    public void onContentReply(final CircleItemBean.CircleDynamicBean circleDynamicBeans) {
        ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(this, R.style.replyinputdialog,
                new ReplyCircleInputTextMsgDialog.ReplyListener() {
                    @Override
                    public void onSendClick(final String content) {
                        Log.e("ss", "content---->" + content);
                        OkGo.<String>post(ServerUrl.CIRCLE_COMMENT)
                                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                                .params("topicType", circleDynamicBeans.getResType())
                                .params("topicId", circleDynamicBeans.getResId())
                                .params("nickName", SharedPreferencesMgr.getString("name", ""))
                                .params("content", content)

                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> data) {
                                        Log.e("ss", "response=======>" + data.body().toString());
                                        ToastUtil.showShortToast("评论成功");
                                        List<CommentItemBean> items = Convert.fromJson(MyDynamicDetailActivity.this.item.getCommentInfos(), new TypeToken<List<CommentItemBean>>() {
                                        }.getType());
                                        // When the stored comments parse to null, a new list is
                                        // started so the first comment can still be added.
                                        if (items == null) {
                                            items = new ArrayList<CommentItemBean>();
                                        }
                                        CommentItemBean commentItem = new CommentItemBean();
                                        commentItem.setFromUid(Integer.parseInt(SharedPreferencesMgr.getString("userid", "")));
                                        commentItem.setFromNickName(SharedPreferencesMgr.getString("nickname", ""));
                                        commentItem.setReplyStatus(1);
                                        commentItem.setContent(content);
                                        items.add(0, commentItem);
                                        MyDynamicDetailActivity.this.item.setCommentInfos(Convert.toJson(items));
                                        LoadReply(MyDynamicDetailActivity.this.item);
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                    }
                                });
                    }
                });

        // dialog参数设置
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth(); // 设置宽度
        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }
    /**
     * praiseNickeName is parsed as a JSON array, and each element's toString() becomes one name;
     * for example, ["A","B"] shows two names. An empty array, or a string that is not a JSON
     * array, hides the view.
     */
    private void LoadPraise(CircleItemBean.CircleDynamicBean item) {
        try {
            JSONArray items = new JSONArray(item.getPraiseNickeName());
            if (items != null && items.length() > 0) {
                ArrayList<String> praiseNames = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    praiseNames.add(items.get(i).toString());
                }
                praiseListView.setVisibility(View.VISIBLE);
                praiseListView.setDatas(praiseNames);
            } else {
                praiseListView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            praiseListView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * Releases every player when the screen leaves the foreground, so the video does not keep
     * playing in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles Back itself, the activity stays open; otherwise normal Back
        // handling closes it.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}

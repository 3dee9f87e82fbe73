/*
 * Shows the "师徒圈" feed of posts, loaded 20 at a time by POST with the stored circleid and userid
 * and the current page number. Pull-to-refresh resets mPageNo to 1 and load-more increments it;
 * getData's callback then replaces the adapter's data for page 1 or appends for any later page.
 * Replying to a comment, commenting on a post and praising a post each send their own request and
 * then reload from page 1. Video playback is released when the fragment pauses, becomes invisible,
 * or a row holding the playing player detaches. Tapping a photo asks for storage permission before
 * opening the preview screen.
 */
package com.evvivo.ds.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.evvivo.ds.R;
import com.evvivo.ds.activity.WaitingCommentActivity;
import com.evvivo.ds.adapter.CircleAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.CircleItemBean;
import com.evvivo.ds.bean.CommentItemBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.Constants;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.ReplyCircleInputTextMsgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * Registers itself as refresh, load-more, reply and photo listener, so the adapter's row events
 * and the refresh layout's gestures all arrive in this class.
 */
public class CircleFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, CircleAdapter.onReplyListener, CircleAdapter.OnPhotoChoose {
    private CommonTitlebar mTitlebar;
    private ClassicsHeader mClassHeader;
    private RecyclerView mCircleList;
    private SmartRefreshLayout mRefreshLayout;
    private CircleAdapter circleAdapter;

    private List<CircleItemBean.CircleDynamicBean> circleItemBeens;
    /**
     * 1-based page index sent as pageNo; refresh, load-more, the error rollback and every
     * post-action reload all write it, and onSuccess reads it to choose between replacing and
     * appending.
     */
    private int mPageNo = 1;

    /**
     * Kept in a field because the permission result arrives later in photoPreviewWrapper's
     * consumer, which reads the layout only then.
     */
    private BGANinePhotoLayout mCurrentClickNpl; //当前点击的NinePhotoLayout

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();

        // Starting at page 1 makes the first response replace the adapter's data rather than
        // append to it.
        mPageNo = 1;
        showProgress();
        getData();
    }

    /**
     * getView() is non-null here because onCreateView has already returned the inflated layout.
     */
    private void initView() {
        mTitlebar = (CommonTitlebar) getView().findViewById(R.id.titlebar);
        mClassHeader = (ClassicsHeader) getView().findViewById(R.id.class_header);
        mCircleList = getView().findViewById(R.id.circle_list);
        mRefreshLayout = getView().findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    private void initData() {
        //设置标题栏
        mTitlebar.setTitle("师徒圈");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftText("待点评");
        mTitlebar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("ss","点击了带点评----->");
                startActivity(new Intent(getActivity(), WaitingCommentActivity.class));

            }
        });

        // The adapter is built before the first getData call, so onSuccess finds it set when
        // results arrive.
        circleAdapter = new CircleAdapter(circleItemBeens);

        mCircleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCircleList.setAdapter(circleAdapter);
        circleAdapter.setonReplyListener(this);
        circleAdapter.setOnPhotoChoose(this);
    }

    private void getData() {
        // Reads circleid and userid from shared preferences on each call, so a change there takes
        // effect on the next load; for example, after two load-mores mPageNo is 3 and the request
        // asks for the third batch of up to 20.
        OkGo.<CommonResponse<CircleItemBean>>post(ServerUrl.CIRCLE_LIST).params("circleId", SharedPreferencesMgr.getString("circleid", "")).params("userId", SharedPreferencesMgr.getString("userid", "")).params("pageNo", mPageNo).params("pageSize", 20)
                .execute(new CommonCallback<CommonResponse<CircleItemBean>>() {

                    @Override
                    public void onSuccess(Response<CommonResponse<CircleItemBean>> response) {
                        // Dismissed first so the progress dialog closes whether the body is usable
                        // or not.
                        dismissProgress();
                        if (response != null && response.body() != null && response.body().data != null) {
                            // Page 1 replaces the list, so a refresh or a post-action reload
                            // discards earlier pages; any higher page is appended.
                            if (mPageNo == 1) {
                                if (circleAdapter != null) {
                                    circleAdapter.setNewData(response.body().data.getCircleDynamic());
                                }
                                // A null or empty first page swaps in the empty layout inside the
                                // refresh layout.
                                if (response.body().data.getCircleDynamic() == null || response.body().data.getCircleDynamic().size() == 0) {
                                    circleAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                                }
                            } else {
                                if (circleAdapter != null) {
                                    circleAdapter.addData(response.body().data.getCircleDynamic());
                                }
                            }
                            // Registers the detach listener that stops a playing video when its
                            // row leaves the window.
                            addScrollListener();
                        } else {
                            ToastUtil.showShortToast("获取数据失败");
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<CircleItemBean>> response) {
                        super.onError(response);
                        dismissProgress();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        // Shows the exception message that came with the failed response.
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }

                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds every row on return; the null check covers a resume before onActivityCreated
        // has built the adapter.
        if (circleAdapter != null) {
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mPageNo = 1;
        showProgress();
        getData();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // If this page's request fails, onError steps mPageNo back so the next load-more asks for
        // the same page again.
        mPageNo += 1;
        showProgress();
        getData();
        mRefreshLayout.finishLoadmore();
    }

    private void addScrollListener() {
        // Only detach matters: a row leaving the window may take the current player with it.
        mCircleList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                JZVideoPlayer jzVideoPlayer = JZVideoPlayerManager.getCurrentJzvd();
                if (jzVideoPlayer != null) {
                    // indexOfChild checks only the row's direct children, so the player is found
                    // only if it sits directly in the row's root view; otherwise the result is -1
                    // and nothing is released.
                    int index = ((ViewGroup) view).indexOfChild(jzVideoPlayer);
                    if (index != -1) {
                        // Only a playing video is released; a player in any other state is left as
                        // is.
                        if (jzVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases all videos whenever the fragment pauses, such as when another activity covers
        // it.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onCommentReply(CircleItemBean.CircleDynamicBean item, CommentItemBean commentItemBean) {
        // Returns without opening a dialog when the tapped comment was written by the current
        // user.
        if (SharedPreferencesMgr.getString("userid", "").equals(commentItemBean.getFromUid())) {
            return;
        }

        // The dialog's send callback posts a reply addressed to the comment's author, on the
        // post's resource type and id, with the current user as sender.
        ReplyCircleInputTextMsgDialog replyCircleInputTextMsgDialog = new ReplyCircleInputTextMsgDialog(getActivity(), R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(String editTextContent) {
                OkGo.<String>post(ServerUrl.CIRCLE_REPLY).params("commentId", commentItemBean.getCommentId()).params("replyType", "1").params("replyId", commentItemBean.getReplayId()).params("content", editTextContent).params("fromNickName", SharedPreferencesMgr.getString("name", "")).params("fromUserId", SharedPreferencesMgr.getString("userid", "")).params("toUserId", commentItemBean.getFromUid()).params("toNickName", commentItemBean.getFromNickName()).params("topicType", item.getResType()).params("topicId", item.getResId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("ss", "response=======>" + response.body().toString());
                                // Reloads from page 1, so the list is replaced, not appended to.
                                mPageNo = 1;
                                getData();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // A failed reply still reloads page 1, so the list is refreshed
                                // whichever way the request ends.
                                mPageNo = 1;
                                getData();
                            }
                        });
            }
        });
        // The dialog is made as wide as the display and anchored to the bottom edge.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = replyCircleInputTextMsgDialog.getWindow().getAttributes();

        replyCircleInputTextMsgDialog.getWindow().setGravity(Gravity.BOTTOM);//底部对齐
        params.width = defaultDisplay.getWidth();
        replyCircleInputTextMsgDialog.getWindow().setAttributes(params);
        replyCircleInputTextMsgDialog.setCancelable(true);
        replyCircleInputTextMsgDialog.setCanceledOnTouchOutside(true);
        replyCircleInputTextMsgDialog.show();
        // Attached after show(); Back dismisses on its first press only (repeat count 0), and
        // returning false leaves the event to the dialog's default handling.
        replyCircleInputTextMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
    public void onContentReply(CircleItemBean.CircleDynamicBean circleDynamicBean) {
        ReplyCircleInputTextMsgDialog replyCircleInputTextMsgDialog = new ReplyCircleInputTextMsgDialog(getActivity(), R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(String editTextContent) {
                Log.e("ss", "content---->" + editTextContent);
                OkGo.<String>post(ServerUrl.CIRCLE_COMMENT).params("userId", SharedPreferencesMgr.getString("userid", "")).params("topicType", circleDynamicBean.getResType()).params("topicId", circleDynamicBean.getResId()).params("nickName", SharedPreferencesMgr.getString("name", "")).params("content", editTextContent)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("ss", "response=======>" + response.body().toString());
                                // Reloads from page 1, as in the reply callback.
                                mPageNo = 1;
                                getData();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                mPageNo = 1;
                                getData();
                            }
                        });
            }
        });
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = replyCircleInputTextMsgDialog.getWindow().getAttributes();

        replyCircleInputTextMsgDialog.getWindow().setGravity(Gravity.BOTTOM);//底部对齐
        params.width = defaultDisplay.getWidth();
        replyCircleInputTextMsgDialog.getWindow().setAttributes(params);
        replyCircleInputTextMsgDialog.setCancelable(true);
        replyCircleInputTextMsgDialog.setCanceledOnTouchOutside(true);
        replyCircleInputTextMsgDialog.show();

        replyCircleInputTextMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
    public void onPraise(CircleItemBean.CircleDynamicBean circleDynamicBean) {
        // Sends operate "1" with the post's resource id as subjectId and its type as praiseType;
        // success just reloads page 1.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.CIRCLE_PRAISE).params("userId", SharedPreferencesMgr.getString("userid", "")).params("subjectId", circleDynamicBean.getResId()).params("praiseType", circleDynamicBean.getResType()).params("operate", "1").params("nickName", SharedPreferencesMgr.getString("name", ""))
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                        mPageNo = 1;
                        getData();
                    }

                    @Override
                    public void onError(Response<CommonResponse<noStringBean>> response) {
                        // The error path also reloads page 1 and shows the "已点赞" (already liked)
                        // toast instead of the exception text.
                        super.onError(response);
                        mPageNo = 1;
                        getData();
                        ToastUtil.showShortToast("已点赞");
                    }
                });

    }

    //循环查看大图
    @Override
    public void onChoose(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The clicked layout is stored before photoPreviewWrapper runs, because the preview reads
        // its data and clicked position from this field.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();

    }

    private void photoPreviewWrapper() {
        // Nothing to preview until a photo layout has been clicked.
        if (mCurrentClickNpl == null) {
            return;
        }
        //在6.0以上的手机必须动态添加权限
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // requestEach emits one Permission result for each requested name; here there is just one,
        // for external storage writes.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {//申请成功
                            // The preview screen gets this directory as the place to save images.
                            File downloadDir = new File(Constants.IMAGE_SAVE_DIR);
                            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getActivity())
                                    .saveImgDir(downloadDir); // 保存图片的目录
                            // One photo previews just the clicked item; more than one previews the
                            // whole list opened at the clicked index; zero builds the intent with
                            // no photos set.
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
                            // Denied权限被拒绝但没有勾选“以后再也不要提示”(Denied permission without ask never again)
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");
                        } else {
                            // Denied权限被拒绝且勾选了“以后再也不要提示”的选项(Denied permission with ask never again)
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");


                        }
                    }
                });
    }

}

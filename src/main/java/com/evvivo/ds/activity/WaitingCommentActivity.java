/*
 * Shows a paged list of items waiting for a comment, 20 rows per page, fetched by POST for circle
 * 5 and parsed from JSON into WaitCommentBean. mPageNo is the shared cursor: resume and
 * pull-to-refresh reset it to 1, load-more advances it, and getData's callback uses it to either
 * replace the rows (page 1) or append them. Taps on a row's photo grid arrive through onChoose,
 * ask for permission to write storage and then open a photo preview. Inline videos are released
 * when the activity pauses and when a row holding the playing video scrolls off the list.
 */
package com.evvivo.ds.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.evvivo.ds.R;
import com.evvivo.ds.adapter.WaitCommentAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.WaitCommentBean;
import com.evvivo.ds.utils.Constants;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommonTitlebar;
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
 * Explain: 待点评
 */

public class WaitingCommentActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, WaitCommentAdapter.OnPhotoChoose {
    private CommonTitlebar mTitlebar;
    private RecyclerView mCircleList;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * 1-based page number; the getData callback reads it when the response arrives, not when the
     * request was sent.
     */
    private int mPageNo = 1;
    private ClassicsHeader mClassHeader;

    /**
     * Photo grid of the last tapped row, set in onChoose and read later inside the permission
     * callback.
     */
    private BGANinePhotoLayout mCurrentClickNpl;

    private List<WaitCommentBean.DataBean> itemBeans;
    private WaitCommentAdapter waitCommentAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitcomment);
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mCircleList = findViewById(R.id.wait_comment_list);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        // This activity handles both pull-to-refresh and load-more, and the two share mPageNo.
        mRefreshLayout.setOnLoadmoreListener(this);

    }

    private void initData() {
        mTitlebar.setTitle("待点评");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // itemBeans is still null here; rows arrive later through setNewData or addData in
        // getData.
        waitCommentAdapter = new WaitCommentAdapter(itemBeans);
        mCircleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCircleList.setAdapter(waitCommentAdapter);
        // Photo taps inside rows are forwarded to onChoose.
        waitCommentAdapter.setOnPhotoChoose(this);
    }

    /**
     * Loads page mPageNo with 20 rows per page. This also runs on every resume, from page 1.
     */
    private void getData() {
        showProgress();
        OkGo.<String>post(ServerUrl.WAIT_COMMENT)
                .params("circleId", "5")
                .params("pageNo", mPageNo)
                .params("pageSize", 20)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissProgress();
                        if (response != null) {
                            // A code of 0 counts as success; any other code only shows the
                            // server's message and leaves the rows as they were.
                            WaitCommentBean commentBean = Convert.fromJson(response.body(), WaitCommentBean.class);
                            if (commentBean.getCode() == 0) {
                                if (mPageNo == 1) {
                                    if (waitCommentAdapter != null) {
                                        // Page 1 replaces all rows, so a refresh or resume drops
                                        // any pages loaded earlier.
                                        waitCommentAdapter.setNewData(commentBean.getData());
                                    }
                                    if (commentBean.getData() == null || commentBean.getData().size() == 0) {
                                        // An empty first page shows layout_empty, created with
                                        // mRefreshLayout as its parent.
                                        waitCommentAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                                    }
                                } else {
                                    if (waitCommentAdapter != null) {
                                        if (commentBean.getData() != null) {
                                            // Later pages are appended; a null list adds nothing,
                                            // and the page number stays advanced.
                                            waitCommentAdapter.addData(commentBean.getData());
                                        }
                                    }
                                }
                                // This runs after every successful response, so each one registers
                                // one more child-detach listener on the list.
                                addScrollListener();
                            } else {
                                ToastUtil.showShortToast(commentBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissProgress();
                        // A failed later page is asked for again by the next load-more.
                        if (mPageNo > 1) mPageNo--;
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always reloads from page 1.
        mPageNo = 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageNo = 1;
        showProgress();
        getData();
        // finishRefresh is called right after the request is sent, not when the response arrives.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page number advances before the request; it is rolled back if the request fails,
        // not if it returns no rows.
        mPageNo++;
        showProgress();
        getData();
        // In the same way, the load-more footer closes without waiting for the page to arrive.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onChoose(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Only the tapped grid is kept; view, position, model and models go unused, because the
        // grid itself reports the clicked item and its position.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    private void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission result per requested permission, and here a single
        // permission, for writing external storage, is requested.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // Given to the preview as the folder where images can be saved.
                            File downloadDir = new File(Constants.IMAGE_SAVE_DIR);

                            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(WaitingCommentActivity.this)
                                    .saveImgDir(downloadDir);
                            // One photo opens the single-image preview of the clicked item, and
                            // more than one opens the whole set starting at the clicked item's
                            // position; a grid with no items gets neither call.
                            if (mCurrentClickNpl.getItemCount() == 1) {
                                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
                            } else if (mCurrentClickNpl.getItemCount() > 1) {
                                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition());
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

    private void addScrollListener() {
        mCircleList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
                    // Only a row whose direct children include the current player triggers the
                    // release, and only while that player is playing; a paused or idle player is
                    // left alone.
                    if (((ViewGroup) view).indexOfChild(jzvd) != -1 && jzvd.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing all videos on pause means a video in the list does not keep playing once the
        // screen is paused.
        JZVideoPlayer.releaseAllVideos();
    }
}

/*
 * Shows the signed-in user's course messages as a list, fetched from the server 20 rows at a time.
 * onResume, pull-to-refresh and a block action set mPageNo to 1 and call getData, which replaces
 * the adapter's rows. Load-more raises mPageNo first, and getData then appends the returned rows.
 * Tapping a row opens MsgDetailActivity for that course, and the adapter's reply hook opens a
 * bottom input dialog that posts the typed text as a reply to that row's comment.
 */
package com.evvivo.ds.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.MsgDetailActivity;
import com.evvivo.ds.adapter.MsgCourseListAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.Msg_CourseBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.ReplyCircleInputTextMsgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Acts as the refresh and load-more listener of its SmartRefreshLayout and as the adapter's
 * OnOperate handler, so block and reply actions on a row are handled here.
 */
public class Msg_EmptyFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, MsgCourseListAdapter.OnOperate {
    private RecyclerView mMsgList;
    private SmartRefreshLayout mRefreshLayout;
    private MsgCourseListAdapter msgCourseListAdapter;
    private List<Msg_CourseBean> msg_courseBeans;
    private String type;
    /**
     * The 1-based page that the next getData call requests; every reload sets it to 1 and
     * load-more adds one, so after two load-mores the request asks for page 3.
     */
    private int mPageNo = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData hands mMsgList, which initView finds, to the
        // layout manager and the adapter.
        initView();
        initData();


    }

    private void initView() {
        mMsgList = (RecyclerView) getView().findViewById(R.id.question_list);
        mRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    private void initData() {
        msgCourseListAdapter = new MsgCourseListAdapter(msg_courseBeans);

        mMsgList.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        mMsgList.setAdapter(msgCourseListAdapter);
        // The position indexes the adapter's current data, so the opened row matches what is on
        // screen even after pages were appended.
        msgCourseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
                intent.putExtra("courseId", msgCourseListAdapter.getData().get(position).getCourse_id());
                intent.putExtra("type", 6);
                // The whole row is passed along with its course id and a fixed type of 6, so
                // Msg_CourseBean must be a type an Intent extra accepts.
                intent.putExtra("bean", msgCourseListAdapter.getData().get(position));
                startActivity(intent);

            }
        });
        msgCourseListAdapter.setOnOperate(this);
    }

    /**
     * Only starts the request; the response later replaces the rows when mPageNo is 1 and appends
     * them otherwise, so callers set mPageNo before calling it.
     */
    private void getData() {
        showProgress();
        // The user id comes from the stored "userid" preference, blank if unset, and every request
        // asks for 20 rows.
        OkGo.<CommonResponse<List<Msg_CourseBean>>>post(ServerUrl.MSG_COURSR)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("pageNo", mPageNo)
                .params("pageSize", 20)
                .execute(new CommonCallback<CommonResponse<List<Msg_CourseBean>>>() {


                    @Override
                    public void onSuccess(Response<CommonResponse<List<Msg_CourseBean>>> response) {
                        dismissProgress();


                        if (response != null && response.body() != null && response.body().data != null) {
                            // Page 1 replaces everything, so a refresh drops rows from earlier
                            // load-mores instead of showing them twice.
                            if (mPageNo == 1) {
                                if (msgCourseListAdapter != null)
                                    msgCourseListAdapter.setNewData(response.body().data);


                                // An empty first page puts the empty layout over the list, inside
                                // mRefreshLayout.
                                if (response.body().data == null || response.body().data.size() == 0) {
                                    msgCourseListAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                                }

                            } else {
                                if (msgCourseListAdapter != null && response.body().data != null) {
                                    msgCourseListAdapter.addData(response.body().data);
                                }
                            }
                        } else {
                            // Reached when the response, its body or its data is null; the rows
                            // already shown stay in place.
                            ToastUtil.showShortToast("获取数据失败");
                        }

                    }

                    @Override
                    public void onError(Response<CommonResponse<List<Msg_CourseBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (mPageNo > 1) {
                            mPageNo--;
                        }

                        // After a failed request the empty layout is set on the adapter; its
                        // current rows are not cleared here.
                        if (msgCourseListAdapter != null) {
                            msgCourseListAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                        }

                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, after onActivityCreated has built the adapter, so the first
        // load comes from here and each return to the screen reloads page 1.
        mPageNo = 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mPageNo = 1;
        getData();
        // finishRefresh runs right after the request starts, so the pull indicator closes without
        // waiting for the response.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number advances before the request; onError rolls it back if the load fails.
        mPageNo++;
        getData();
        // As with refresh, the load-more footer closes as soon as the request is sent.
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Called by the adapter after a row was blocked; the toast reports success before the reload.
     */
    @Override
    public void onBlock() {
        ToastUtil.showShortToast("操作成功");
        // Reloads from page 1, so the list is replaced without the blocked row.
        mPageNo = 1;
        getData();
    }

    @Override
    public void onReply(BaseViewHolder helper, final Msg_CourseBean item) {

        // Each send makes one reply request and only shows a toast with the outcome; the list is
        // not reloaded.
        ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(getContext(), R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(String inputText) {
                // The reply goes to the row's comment id and topic id, with the row's sender as
                // recipient; the replying user's name and id come from preferences.
                OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                        .params("commentId", item.getId())
                        .params("replyType", "0")
                        .params("content", inputText)
                        .params("fromNickName", SharedPreferencesMgr.getString("name", ""))
                        .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))
                        .params("toUserId", item.getFrom_uid())
                        .params("toNickName", item.getFrom_nick_name())
                        .params("topicType", "1")
                        .params("topicId", item.getTopic_id())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("ss", "response=======>" + response.body().toString());
                                ToastUtil.showShortToast("回复成功");
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                ToastUtil.showShortToast("回复失败");
                            }
                        });
            }
        });

        // The dialog window is anchored to the bottom and made as wide as the default display
        // before show is called.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();


        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = defaultDisplay.getWidth();

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first event of a held back key dismisses; returning false also leaves
                // the key to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }
}

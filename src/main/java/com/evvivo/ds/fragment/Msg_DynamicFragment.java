/*
 * Lists the stored user's message feed with pull-to-refresh and paging, 20 items a page from
 * ServerUrl.MSG_DYNAMIC, opens MsgDetailActivity for a tapped item, and lets the user reply to an
 * item in a bottom dialog. onActivityCreated wires views, adapter and click handlers; onResume,
 * refresh and load-more then set mPageNo and call getData, whose callback replaces or appends the
 * list. mPageNo is shared by these paths and is reset to 1, raised before a load-more, and lowered
 * again when that request errors.
 */
package com.evvivo.ds.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.MsgDetailActivity;
import com.evvivo.ds.adapter.MsgDynamicListAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.Msg_DynamicBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.ReplyCircleInputTextMsgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class Msg_DynamicFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener,
        MsgDynamicListAdapter.onOperate {

    /**
     * Pull-to-refresh container whose refresh and load-more gestures call back into this fragment;
     * it also holds the empty view shown for an empty first page.
     */
    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mMsgList;
    private List<Msg_DynamicBean> msg_dynamicBeans;
    private String type;
    /**
     * Page sent as pageNo; page 1 means the list is replaced rather than extended.
     */
    private int mPageNo = 1;
    private MsgDynamicListAdapter dynamicListAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_child, container, false);
    }

    /**
     * The view exists by now, so getView() is non-null in initView; the adapter is built here so
     * that onResume's first getData has somewhere to put items.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
    }

    /**
     * Registering this fragment for both gestures makes onRefresh and onLoadmore the only paging
     * triggers besides onResume.
     */
    private void initView() {


        mMsgList = getView().findViewById(R.id.question_list);

        mRefreshLayout = getView().findViewById(R.id.refreshLayout);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    /**
     * Sets the vertical layout, attaches the adapter and routes praise and reply taps to this
     * fragment, then adds a handler that opens the detail screen.
     */
    private void initData() {

        dynamicListAdapter = new MsgDynamicListAdapter(msg_dynamicBeans);
        mMsgList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMsgList.setAdapter(dynamicListAdapter);
        dynamicListAdapter.setOnOperate(this);
        dynamicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
                if (!dynamicListAdapter.getData().get(i).getArticleId().equals("")) {
                    intent.putExtra("articleId", dynamicListAdapter.getData().get(i).getArticleId());
                    intent.putExtra("type",5);
                } else if (!dynamicListAdapter.getData().get(i).getDynamicId().equals("")) {
                    intent.putExtra("dynamicId", dynamicListAdapter.getData().get(i).getDynamicId());
                    intent.putExtra("type",1);
                } else if (dynamicListAdapter.getData().get(i).getTopicType().equals("0")) {
                    intent.putExtra("dynamicId", dynamicListAdapter.getData().get(i).getTopicId());
                    intent.putExtra("type",1);
                } else {
                    intent.putExtra("articleId", dynamicListAdapter.getData().get(i).getTopicId());
                    intent.putExtra("type",5);
                }
                // The whole tapped item also travels as "bean", whichever branch chose the id
                // extras.
                intent.putExtra("bean", dynamicListAdapter.getData().get(i));
                startActivity(intent);
            }
        });
    }

    /**
     * Starts one request for the stored user id and mPageNo and returns at once; which page the
     * response belongs to is read from mPageNo when it arrives.
     */
    private void getData() {

        showProgress();
        OkGo.<CommonResponse<List<Msg_DynamicBean>>>post(ServerUrl.MSG_DYNAMIC)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("pageNo", mPageNo)
                .params("pageSize", 20)
                .execute(new CommonCallback<CommonResponse<List<Msg_DynamicBean>>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<Msg_DynamicBean>>> response) {
                        dismissProgress();
                        // A missing response, body or data list is treated as a failed load: the
                        // current items stay, the list is redrawn and a toast is shown.
                        if (response == null || response.body() == null || response.body().data == null) {
                            if (dynamicListAdapter != null) {
                                dynamicListAdapter.notifyDataSetChanged();
                            }
                            ToastUtil.showShortToast("获取数据失败");
                            return;
                        }
                        // Page 1 replaces all items, so anything appended before a refresh is
                        // dropped; an empty but present first page also shows layout_empty inside
                        // the refresh layout.
                        if (mPageNo == 1) {
                            if (dynamicListAdapter != null) {
                                dynamicListAdapter.setNewData(response.body().data);
                            }
                            if (response.body().data == null || response.body().data.size() == 0) {
                                dynamicListAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                            }
                        } else {
                            // Later pages extend the list; page 2 adds items 21 to 40 after the
                            // first 20.
                            if (dynamicListAdapter != null && response.body().data != null) {
                                dynamicListAdapter.addData(response.body().data);
                            }
                        }


                    }

                    @Override
                    public void onError(Response<CommonResponse<List<Msg_DynamicBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        // Shows the request's exception message; unlike the success path, the
                        // adapter is not redrawn here.
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });

    }


    /**
     * Each return to the front reloads page 1, so coming back from MsgDetailActivity fetches the
     * feed again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPageNo = 1;
        getData();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageNo = 1;
        getData();
        // getData has only started the request, so the refresh header closes immediately while
        // getData's progress display covers the wait.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page number is raised before fetching. After two load-mores mPageNo is 3, which asks
        // for items 41 to 60; a failed one lowers it again in onError.
        mPageNo++;
        getData();
        // The footer also closes before the next page arrives.
        mRefreshLayout.finishLoadmore();

    }

    @Override
    public void onPraise(BaseViewHolder holder, Msg_DynamicBean item) {

    }

    /**
     * Opens a reply dialog for the tapped item unless its sender id is the stored user id, in
     * which case the tap does nothing.
     */
    @Override
    public void onMsgReply(BaseViewHolder holder, final Msg_DynamicBean _item) {
        Log.e("ss", "msg-------->reply------>");
        if (SharedPreferencesMgr.getString("userid", "").equals(_item.getFromUid())) {
            return;
        }

        ReplyCircleInputTextMsgDialog inputTextMsgDialog = new ReplyCircleInputTextMsgDialog(getContext(), R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(String inputText) {
                // Comment, topic and recipient fields are copied from the item; the sender's
                // nickname and id are read from stored preferences at send time.
                PostRequest<String> stringPostRequest = OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                        .params("commentId", _item.getCommentId())//评论id
                        .params("content", inputText)//回复内容
                        .params("fromNickName", SharedPreferencesMgr.getString("name", ""))//回复人昵称
                        .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))//回复人id
                        .params("toUserId",  _item.getFromUid())//被回复人id
                        .params("toNickName", _item.getFromNickName())//被回复人昵称
                        .params("topicType",  _item.getTopicType())//话题类型
                        .params("topicId",  _item.getTopicId());//话题id
                // The id prefix sets the reply kind: "r…" ids add replyType 1 and the item's
                // replyId, "c…" ids add replyType 0, and any other id leaves replyType out.
                if (_item.getId().startsWith("r")) {
                    stringPostRequest.params("replyType", "1");
                    stringPostRequest.params("replyId", "" + _item.getReplyId());
                }
                if (_item.getId().startsWith("c")) {
                    stringPostRequest.params("replyType", "0");
                }
                // Only the success callback is overridden: it logs the raw body and shows a
                // confirmation toast.
                stringPostRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("ss", "response=======>" + response.body().toString());
                        ToastUtil.showShortToast("回复成功");
                    }
                });
            }
        });
        // Places the dialog at the bottom and widens it to the default display's width before
        // showing it.
        WindowManager m = getActivity().getWindowManager();// 获取屏幕宽、高用
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = inputTextMsgDialog.getWindow().getAttributes();// 获取对话框当前的参数值
        inputTextMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
        p.width = d.getWidth(); // 宽度设置为屏幕
        inputTextMsgDialog.getWindow().setAttributes(p);// 设置生效
        inputTextMsgDialog.setCancelable(true);
        inputTextMsgDialog.setCanceledOnTouchOutside(true);
        inputTextMsgDialog.show();
        // Returning false lets the dialog's own back handling run after this dismiss; only the
        // first press counts, as repeats from a held key are skipped.
        inputTextMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }
}

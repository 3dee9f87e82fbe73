/*
 * Lists article messages for the signed-in user in a RecyclerView inside a SmartRefreshLayout, 20
 * per page. mPageNo is the shared page cursor. onResume, pull-to-refresh and onBlock reset it to 1
 * and fetch, which replaces the list. Load-more increments it before fetching, and that answer is
 * appended; a failed load steps it back. Tapping a row opens ArtDetailActivity with the row's bid.
 * The adapter's operate callbacks come back here as onBlock and onReply; onReply opens a bottom
 * reply dialog that posts the typed text to the circle-reply endpoint.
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
import com.evvivo.ds.activity.ArtDetailActivity;
import com.evvivo.ds.adapter.MsgArtListAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.Msg_ArtBean;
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

public class Msg_ArtChildFragment extends BaseFragment implements OnRefreshListener,OnLoadmoreListener, MsgArtListAdapter.OnOperate {
    private RecyclerView mMsgList;
    private SmartRefreshLayout mRefreshLayout;
    private MsgArtListAdapter msgArtListAdapter;
    private List<Msg_ArtBean> msg_artBeans;
    private String type;
    private int mPageNo =1;//初始页
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_child, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mMsgList=(RecyclerView)getView().findViewById(R.id.question_list);
        mRefreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);//刷新
        mRefreshLayout.setOnLoadmoreListener(this);//加载

    }

    private void initData() {
        msgArtListAdapter=new MsgArtListAdapter(msg_artBeans);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        mMsgList.setLayoutManager(linearLayoutManager);
        mMsgList.setAdapter(msgArtListAdapter);
        msgArtListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ArtDetailActivity.class);
                // The bid is made a string by concatenating it with "" and is passed as the
                // "artid" extra.
                intent.putExtra("artid", ""+((Msg_ArtBean)adapter.getItem(position)).getBid());
                startActivity(intent);
            }
        });
        msgArtListAdapter.setOnOperate(this);
    }
    /**
     * Posts userId, the current mPageNo and a page size of 20. The callback reads mPageNo as it is
     * when the answer arrives, to choose between replacing and appending.
     */
    private void getData(){
        showProgress();
        PostRequest<CommonResponse<List<Msg_ArtBean>>> request = OkGo.<CommonResponse<List<Msg_ArtBean>>>post(ServerUrl.MSG_ART)
                .params("userId", SharedPreferencesMgr.getString("userid",""))
                .params("pageNo",mPageNo)
                .params("pageSize",20);
        request.execute(new CommonCallback<CommonResponse<List<Msg_ArtBean>>>() {
            @Override
            public void onSuccess(Response<CommonResponse<List<Msg_ArtBean>>> response) {
                dismissProgress();
                // A missing response, body or data gives a failure toast and leaves the list as it
                // was.
                if(null==response|| null==response.body()||null==response.body().data){
                    ToastUtil.showShortToast("获取数据失败");
                }
                else {
                    // Page 1 replaces the whole list; if that first page is empty, layout_empty is
                    // shown inside the refresh layout.
                    if(mPageNo ==1){
                        if(msgArtListAdapter!=null){
                            msgArtListAdapter.setNewData(response.body().data);
                        }
                        if(null==response.body().data||response.body().data.size()==0){
                            msgArtListAdapter.setEmptyView(R.layout.layout_empty,mRefreshLayout);
                        }
                    }else {
                        // Later pages are appended, and an empty later page adds nothing.
                        if(msgArtListAdapter!=null&& null!=response.body().data){
                            msgArtListAdapter.addData(response.body().data);
                        }
                    }
                }
            }
            @Override
            public void onError(Response<CommonResponse<List<Msg_ArtBean>>> response) {
                super.onError(response);
                dismissProgress();
                // For example, if loading page 3 fails, mPageNo falls back to 2, so the next
                // load-more asks for page 3 again; page 1 is never lowered.
                if(mPageNo >1){
                    mPageNo--;
                }
                ToastUtil.showShortToast(response.getException().getMessage());
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over from page 1, so coming back from ArtDetailActivity reloads the
        // list from the top.
        mPageNo =1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mPageNo =1;
        getData();
        // The refresh header closes right away, not when the answer arrives.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The cursor moves before the fetch; onError moves it back if that page fails.
        mPageNo++;
        getData();
        // As with refresh, the load-more footer closes without waiting for the answer.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onBlock() {
        ToastUtil.showShortToast("操作成功");
        mPageNo =1;
        getData();
    }

    @Override
    public void onReply(BaseViewHolder helper, final Msg_ArtBean item) {
        // If the stored user id equals the item's sender id, the method returns and no reply
        // dialog opens.
        if (SharedPreferencesMgr.getString("userid", "").equals(item.getFromUid())) {
            return;
        }
        final ReplyCircleInputTextMsgDialog inputTextMsgDialog = new ReplyCircleInputTextMsgDialog(getContext(), R.style.replyinputdialog,
                new ReplyCircleInputTextMsgDialog.ReplyListener() {
                    @Override
                    public void onSendClick(final String commentText) {
                        // The reply targets the item's comment and is addressed to its sender,
                        // with replyType "0", topicType "1" and the item's topic id. Only success
                        // is handled: it logs the body and shows a toast.
                        OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                                .params("commentId",item.getCid())
                                .params("replyType","0")
                                .params("content",commentText)
                                .params("fromNickName",SharedPreferencesMgr.getString("name",""))
                                .params("fromUserId",SharedPreferencesMgr.getString("userid",""))
                                .params("toUserId",item.getFromUid())
                                .params("toNickName",item.getFromNickName())
                                .params("topicType","1")
                                .params("topicId",item.getTopicId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        Log.e("ss", "response=======>" + response.body().toString());
                                        ToastUtil.showShortToast("回复成功");
                                    }
                                });
                    }

                });


        // The dialog is pinned to the bottom and stretched to the display width before it is
        // shown.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = inputTextMsgDialog.getWindow().getAttributes();
        inputTextMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = defaultDisplay.getWidth();
        inputTextMsgDialog.getWindow().setAttributes(layoutParams);

        inputTextMsgDialog.setCancelable(true);
        inputTextMsgDialog.setCanceledOnTouchOutside(true);
        inputTextMsgDialog.show();

        // A first Back press (repeat count 0) dismisses the dialog. Returning false leaves the key
        // event unconsumed, so the dialog's own handling still sees it.
        inputTextMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });

    }
}

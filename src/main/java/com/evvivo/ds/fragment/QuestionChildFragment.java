/*
 * Shows one page of question items with server-side paging and lets the user answer, edit or
 * delete answers as text or voice. onActivityCreated reads the "type" argument, builds the list
 * and adapter, picks the click handler for waiting ("0") or replied mode, and loads page 1.
 * Pull-to-refresh resets mPageNo to 1 and load-more raises it before calling getData, whose
 * callbacks replace or append the adapter's data. Every successful answer, edit, delete or adapter
 * operation calls refreshData, so the list is reloaded from page 1 afterwards. Playback through
 * AudioPlayManager is stopped on pause, when the fragment is marked invisible, and when any row
 * leaves the window.
 */
package com.evvivo.ds.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.QuestionListAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.QuestionListBean;
import com.evvivo.ds.utils.MediaUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.audio.AudioPlayManager;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.DialogChooseReply;
import com.evvivo.ds.views.ReplyInputTextMsgDialog;
import com.evvivo.ds.views.ReplyVoiceMsgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * 交流中Fragment
 */
public class QuestionChildFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, QuestionListAdapter.OnOperate {
    private RecyclerView mQuestionList;
    /**
     * Filter sent with each list request; onActivityCreated overwrites it from the "type"
     * argument, so a value given to setType before that point does not survive.
     */
    private String type;
    private QuestionListAdapter questionListAdapter;
    private List<QuestionListBean> questionListBeanList;
    private ReplyInputTextMsgDialog inputMsgDialog;
    private ReplyVoiceMsgDialog voiceMsgDialog;
    /**
     * Sort flag sent with each list request: 0 in waiting mode, 1 in any other mode, chosen
     * together with the click handler.
     */
    private int sortIndex;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * 1-based number of the last requested page; load-more raises it before the request and
     * onError lowers it again when it is above 1.
     */
    private int mPageNo = 1;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public QuestionChildFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_child, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, which attaches the adapter to mQuestionList, and both
        // must run before the mode setup below, which registers click listeners on
        // questionListAdapter.
        initView();
        initData();
        // A missing "type" argument yields "", which is not "0" and so selects replied mode with
        // sortIndex 1.
        type = getArguments().getString("type","");
        if (type.equals("0")){
            initWaitFragment();
            sortIndex = 0;
        }else {
            sortIndex = 1;
            initRepliedFragment();
        }
        // getData reads type and sortIndex, so the first load has to come after both are set.
        mPageNo = 1;
        getData();
        addScrollListener();
    }

    private void initView() {
        mQuestionList = getView().findViewById(R.id.question_list);
        mRefreshLayout = getView().findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        // The fragment itself handles both the pull-to-refresh and the load-more gestures.
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    private void initData() {
        questionListAdapter = new QuestionListAdapter(questionListBeanList, this);
        mQuestionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mQuestionList.setAdapter(questionListAdapter);
        // Routes the adapter's OnOperate callbacks to onOperate, which confirms and reloads the
        // list.
        questionListAdapter.setOnOperate(this);
    }

    private void initWaitFragment() {
        // In waiting mode every registered clickable child of a row opens the text-or-voice answer
        // chooser, whichever child was tapped.
        questionListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AnswerDialog(adapter, view, position);
            }
        });
    }

    private void initRepliedFragment() {
        questionListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In replied mode only the reply button edits the existing answer; a click on any
                // other registered child view deletes that answer at once, with no confirmation
                // step.
                if(view.getId() == R.id.question_huifu_button){
                    UpdateAnswerDialog(adapter, view, position);
                }else {
                    DeleteAnswer((QuestionListBean) adapter.getItem(position));
                }
            }
        });
    }

    private void AnswerDialog(BaseQuickAdapter adapter, View view, int position) {
        // Offers text or voice for a new answer. The item is looked up by the captured position
        // when an option is clicked, so it reflects the adapter's contents at that moment.
        DialogChooseReply dialogChooseReply = new DialogChooseReply(this, new DialogChooseReply.onDialogClick() {
            @Override
            public void onFirstClick() {
                QuestionListBean questionListBean = (QuestionListBean) adapter.getItem(position);
                showinputMsgDialog(questionListBean);
            }

            @Override
            public void onSecondClick() {
                QuestionListBean questionListBean = (QuestionListBean) adapter.getItem(position);
                showVoiceMsgDialog(questionListBean);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialogChooseReply.getFromFristView().setText("文字回复");
        dialogChooseReply.getFromSecondView().setText("语音回复");
        dialogChooseReply.show();
    }
    private void UpdateAnswerDialog(BaseQuickAdapter adapter, View view, int position) {
        // Same chooser as AnswerDialog, but both options edit the item's existing answer instead
        // of posting a new one.
        DialogChooseReply dialogChooseReply = new DialogChooseReply(this, new DialogChooseReply.onDialogClick() {
            @Override
            public void onFirstClick() {
                QuestionListBean questionListBean = (QuestionListBean) adapter.getItem(position);
                showinputMsgUpdateDialog(questionListBean);
            }

            @Override
            public void onSecondClick() {
                QuestionListBean questionListBean = (QuestionListBean) adapter.getItem(position);
                showVoiceMsgUpdateDialog(questionListBean);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialogChooseReply.getFromFristView().setText("文字回复");
        dialogChooseReply.getFromSecondView().setText("语音回复");
        dialogChooseReply.show();
    }

    /**
     * 获取交流中回复数据
     */
    private void getData() {
        // A progress indicator is shown for each request and dismissed in both callbacks.
        showProgress();
        // Sends the user id from shared preferences, type, sortIndex, mPageNo and a fixed page
        // size of 20; e.g. the third load-more after a refresh sends pageNo 4.
        OkGo.<CommonResponse<List<QuestionListBean>>>post(ServerUrl.QUESTION_LIST)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("type", type)
                .params("sortIndex", sortIndex)
                .params("pageNo", mPageNo)
                .params("pageSize", 20)
                .execute(new CommonCallback<CommonResponse<List<QuestionListBean>>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<QuestionListBean>>> response) {
                        dismissProgress();
                        // A null response or body only shows a toast; the adapter keeps its
                        // current items.
                        if (response == null || response.body() == null) {
                            ToastUtil.showShortToast("获取数据失败");
                            return;
                        }
                        //下拉刷新数据处理
                        if (mPageNo == 1) {
                            if (questionListAdapter != null) {
                                // Page 1 replaces all items, so rows from earlier pages are
                                // dropped.
                                questionListAdapter.setNewData(response.body().data);
                            }
                            if (response.body().data == null || response.body().data.size() == 0) {
                                // A null or empty first page shows layout_empty in place of the
                                // list.
                                questionListAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                            }
                        } else {
                            //加载更多数据处理
                            if (questionListAdapter != null && response.body().data != null) {
                                // Later pages are appended; a null data list is ignored.
                                questionListAdapter.addData(response.body().data);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<QuestionListBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        if (questionListAdapter != null) {
                            questionListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment returns to the foreground; the item data itself is
        // not reloaded here.
        if (questionListAdapter != null) {
            questionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used after every successful write so the list is reloaded from the first page.
     */
    private void refreshData() {
        mPageNo = 1;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageNo = 1;
        getData();
        // finishRefresh runs as soon as the asynchronous request is queued, not in its callback,
        // so the refresh indicator closes before the data arrives.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before the request so getData asks for the next one; e.g. from 2 this
        // requests 3, and if that fails onError sets it back to 2.
        mPageNo++;
        getData();
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Deletes through the update endpoint with operate 0 and the id of the item's existing answer;
     * on success the list reloads from page 1, on failure only a toast appears.
     */
    private void DeleteAnswer(QuestionListBean questionListBean) {
        OkGo.<String>post(ServerUrl.ANSWER_UPDATE)
                .params("answerId",questionListBean.getCircleAnswers().getId())
                .params("operate", 0)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ToastUtil.showShortToast("删除成功");
                        refreshData();

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("删除失败");
                    }
                });
    }

    /**
     * 回复文本弹框数据处理
     * @param questionListBean
     */
    private void showinputMsgDialog(QuestionListBean questionListBean) {
        // Posts a new text answer with questionId, type 0 and the typed content. The callbacks
        // dismiss whatever dialog the inputMsgDialog field holds when the response arrives.
        inputMsgDialog = new ReplyInputTextMsgDialog(getActivity(), R.style.replyinputdialog,questionListBean, new ReplyInputTextMsgDialog.ReplyListener() {
            @Override
            public void upLoadData(String content) {
                OkGo.<String>post(ServerUrl.ANSWER_COMMIT)
                        .params("questionId", questionListBean.getId())
                        .params("type", 0)
                        .params("content", content)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                ToastUtil.showShortToast("回复成功");
                                refreshData();
                                inputMsgDialog.dismiss();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                inputMsgDialog.dismiss();
                                ToastUtil.showShortToast("回复失败");
                            }
                        });

            }
        });
        // Stretches the dialog to the full display width and anchors it to the bottom; the changed
        // attributes take effect only once they are passed to setAttributes.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = inputMsgDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        inputMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
        inputMsgDialog.getWindow().setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.setCanceledOnTouchOutside(true);
        inputMsgDialog.show();
        // The key listener is set after show(); the first back press (repeat count 0) dismisses
        // the dialog, and returning false lets the event continue to default handling.
        inputMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
     * 回复语音弹框数据处理
     * @param questionListBean
     */
    private void showVoiceMsgDialog(QuestionListBean questionListBean) {
        // Posts a new voice answer with questionId, type 1, the recorded file and its length as
        // "seconds".
        voiceMsgDialog = new ReplyVoiceMsgDialog(getActivity(), R.style.replyinputdialog,questionListBean, new ReplyVoiceMsgDialog.ReplyListener() {
            @Override
            public void uploadLoad(String filePath) {
                try {
                    // The cast binds before the division, so the play time is truncated to int and
                    // then integer-divided: 4500 becomes 4. Any exception while the request is
                    // built is only printed, nothing is sent and the dialog stays open.
                    OkGo.<String>post(ServerUrl.ANSWER_COMMIT)
                            .params("questionId", questionListBean.getId())
                            .params("type", 1)
                            .params("file", new File(filePath))
                            .params("seconds", (int) new MediaUtils().getMediaPlaytime(filePath) / 1000)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    voiceMsgDialog.dismiss();
                                    refreshData();
                                    ToastUtil.showShortToast("语音回复成功");
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    voiceMsgDialog.dismiss();
                                    ToastUtil.showShortToast("语音回复失败");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = voiceMsgDialog.getWindow().getAttributes();
        voiceMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth();
        voiceMsgDialog.getWindow().setAttributes(lp);
        // No back-key listener is set for the voice dialog; setCancelable(true) still lets the
        // back key close it.
        voiceMsgDialog.setCancelable(true);
        voiceMsgDialog.setCanceledOnTouchOutside(true);
        voiceMsgDialog.show();
    }

    private void showinputMsgUpdateDialog(QuestionListBean questionListBean) {
        // Edits the existing answer with its answerId, operate 1, type 0 and the new content, on
        // the same endpoint DeleteAnswer uses with operate 0.
        inputMsgDialog = new ReplyInputTextMsgDialog(getActivity(), R.style.replyinputdialog,questionListBean, new ReplyInputTextMsgDialog.ReplyListener() {
            @Override
            public void upLoadData(String content) {
                OkGo.<String>post(ServerUrl.ANSWER_UPDATE)
                        .params("answerId", questionListBean.getCircleAnswers().getId())
                        .params("operate", 1)
                        .params("type", 0)
                        .params("content", content)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                ToastUtil.showShortToast("回复成功");
                                refreshData();
                                inputMsgDialog.dismiss();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                inputMsgDialog.dismiss();
                                ToastUtil.showShortToast("回复失败");
                            }
                        });

            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = inputMsgDialog.getWindow().getAttributes();
        inputMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth();
        inputMsgDialog.getWindow().setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.setCanceledOnTouchOutside(true);
        inputMsgDialog.show();
        inputMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });

    }
    private void showVoiceMsgUpdateDialog(QuestionListBean questionListBean) {
        voiceMsgDialog = new ReplyVoiceMsgDialog(getActivity(), R.style.replyinputdialog,questionListBean, new ReplyVoiceMsgDialog.ReplyListener() {
            @Override
            public void uploadLoad(String filePath) {
                try {
                    // Replaces the existing answer with a recording: operate 1, type 1, the file,
                    // the "seconds" value computed as in showVoiceMsgDialog, and a content of "."
                    // sent alongside the file.
                    OkGo.<String>post(ServerUrl.ANSWER_UPDATE)
                            .params("answerId", questionListBean.getCircleAnswers().getId())
                            .params("operate", 1)
                            .params("type", 1)
                            .params("file", new File(filePath))
                            .params("content", ".")
                            .params("seconds", (int) new MediaUtils().getMediaPlaytime(filePath) / 1000)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    voiceMsgDialog.dismiss();
                                    refreshData();
                                    ToastUtil.showShortToast("语音回复成功");
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    voiceMsgDialog.dismiss();
                                    ToastUtil.showShortToast("语音回复失败");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = voiceMsgDialog.getWindow().getAttributes();
        voiceMsgDialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth();
        voiceMsgDialog.getWindow().setAttributes(lp);
        voiceMsgDialog.setCancelable(true);
        voiceMsgDialog.setCanceledOnTouchOutside(true);
        voiceMsgDialog.show();
    }

    @Override
    public void onOperate() {
        ToastUtil.showShortToast("操作成功");
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to not visible stops audio; becoming visible starts nothing.
        if (!isVisibleToUser) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment pauses, for example when another screen covers it.
        AudioPlayManager.getInstance().stopPlay();
    }

    private  void addScrollListener(){
        // Any row leaving the window stops the shared player, whichever row was playing, so no
        // audio continues after its row scrolls away.
        mQuestionList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                AudioPlayManager.getInstance().stopPlay();
            }
        });
    }
}

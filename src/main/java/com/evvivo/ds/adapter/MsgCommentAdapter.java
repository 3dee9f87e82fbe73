/*
 * Shows comments with their reply threads and sends replies, new comments and praises to the
 * server. convert fills in a row and wires the reply and praise clicks; LoadReply shows the nested
 * replies or hides that area. Three methods open the same full-width input dialog at the bottom of
 * the screen and differ only in the request built on send. onCommentReply answers a reply, onReply
 * answers the comment, and onContentReply posts a new comment on the topic. After a success the
 * adapter edits its beans in place (updateReply, praise count) or inserts a new comment at the
 * top, instead of reloading.
 */
package com.evvivo.ds.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.Msg_CommentBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.ExpandTextView;
import com.evvivo.ds.views.Msg_CommentListView;
import com.evvivo.ds.views.ReplyCircleInputTextMsgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgCommentAdapter extends BaseQuickAdapter<Msg_CommentBean, BaseViewHolder> {

    public MsgCommentAdapter(List<Msg_CommentBean> data) {
        super(R.layout.item_msg_comment_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Msg_CommentBean item) {
        // Each value is concatenated with "" so numbers become text and a null field shows as
        // "null".
        helper.setText(R.id.user_name, "" + item.getFromNickName())
                .setText(R.id.praise_num, "" + item.getPraiseNum())
                .setText(R.id.msg_time, "" + DateUtils.getShowDate(item.getCreateTime()));
        ((ExpandTextView) helper.getView(R.id.circle_content)).setText("" + item.getContent());
        // Runs on every bind because a reused row may still show another comment's replies or
        // visibility.
        LoadReply(helper, item);

        helper.getView(R.id.msg_reply).setOnClickListener(new onClick(helper, item));
        helper.getView(R.id.praise_layout).setOnClickListener(new onClick(helper, item));
    }

    /**
     * Captures the bound holder and comment; onClick maps the reply view to onReply and the praise
     * layout to Praise.
     */
    public class onClick implements View.OnClickListener {
        private Msg_CommentBean item;
        private BaseViewHolder helper;

        onClick(BaseViewHolder helper, Msg_CommentBean comment) {
            this.item = comment;
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_reply:
                    onReply(helper, item);
                    break;
                case R.id.praise_layout:
                    Praise(item, helper);
                    break;
            }
        }
    }

    private void LoadReply(final BaseViewHolder helper, final Msg_CommentBean item) {
        // A null reply list and an empty one both hide the reply area.
        if (item.getReplyInfos() != null && item.getReplyInfos().size() > 0) {
            helper.getView(R.id.reply_layout).setVisibility(View.VISIBLE);
            final Msg_CommentListView commentList = helper.getView(R.id.commentList);
            commentList.setDatas(item.getReplyInfos());
            // The tapped reply is looked up in the bean's list at click time. This matches the
            // view's data because updateReply calls LoadReply again after changing the list.
            commentList.setOnItemClickListener(new Msg_CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onCommentReply(item, item.getReplyInfos().get(position),helper);
                }
            });
        } else {
            helper.getView(R.id.reply_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 回复评论
     */
    public void onCommentReply(final Msg_CommentBean item, final Msg_CommentBean.ReplyInfosBean commentItemBean,final BaseViewHolder helper) {
        // Reply to a reply: replyType "1", with commentId and replyId taken from the tapped reply.
        // The recipient is that reply's author, and the topic comes from the parent comment.
        ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(mContext, R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(final String content) {
                OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                        .params("commentId", commentItemBean.getCommentId())
                        .params("replyType", "1")
                        .params("replyId", commentItemBean.getId())
                        .params("content", content)
                        .params("fromNickName", SharedPreferencesMgr.getString("name", ""))
                        .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))
                        .params("toUserId",commentItemBean.getFromUid())
                        .params("toNickName",commentItemBean.getFromNickName())
                        .params("topicType", item.getTopicType())
                        .params("topicId", item.getTopicId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("ss", "response=======>" + response.body().toString());
                                ToastUtil.showShortToast("回复成功");
                                // Only a successful post adds the reply locally, using the text
                                // entered in the dialog.
                                updateReply(item, commentItemBean, content,helper);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }
                        });
            }
        });
        // mContext must be an Activity, or the cast throws. The dialog is given the display's
        // width and bottom gravity, so it spans the screen along its lower edge.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.width = d.getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Back dismisses the dialog on its first press only (repeat count 0). Returning false
        // still lets the dialog's default key handling run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds a local reply bean from the replied-to bean and the entered content and inserts it at
     * index 0, so the newest reply is listed first. The target's fromUid becomes toUid and its id
     * is copied, and a null reply list is replaced by a new one. Integer.parseInt on the stored
     * user id throws NumberFormatException if that value is empty or not numeric.
     */
    public void updateReply(Msg_CommentBean item, Msg_CommentBean.ReplyInfosBean commentItemBean, String content,BaseViewHolder helper) {
        List<Msg_CommentBean.ReplyInfosBean> replyInfosNewList = item.getReplyInfos();
        if (replyInfosNewList == null) replyInfosNewList = new ArrayList<>();
        Msg_CommentBean.ReplyInfosBean comBean = new Msg_CommentBean.ReplyInfosBean();
        comBean.setToUid(commentItemBean.getFromUid());
        comBean.setReplyStatus(1);
        comBean.setId(commentItemBean.getId());
        comBean.setContent(content);
        comBean.setFromNickName(SharedPreferencesMgr.getString("nickname", ""));
        comBean.setFromUid(Integer.parseInt(SharedPreferencesMgr.getString("userid", "")));
        comBean.setToNickName(commentItemBean.getFromNickName());
        replyInfosNewList.add(0, comBean);
        item.setReplyInfos(replyInfosNewList);
        // The reply area is bound again from the holder (shown, and given the list a comment with
        // no replies did not have yet), so helper must still be bound to this comment.
        LoadReply(helper, item);
    }

    /**
     * 给评论点赞
     */
    private void Praise(final Msg_CommentBean item, final BaseViewHolder helper) {
        // Praises the comment by its id. On success the shown count is raised by one locally
        // without refetching, for example 4 becomes 5. Any error shows a fixed toast.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.CIRCLE_PRAISE)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("subjectId", item.getId())
                .params("praiseType", "6")
                .params("operate", "1")
                .params("nickName", SharedPreferencesMgr.getString("name", ""))
                .execute(new CommonCallback<CommonResponse<noStringBean>>(){
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                ToastUtil.showShortToast("点赞成功");
                item.setPraiseNum(item.getPraiseNum()+1);
                helper.setText(R.id.praise_num, "" + item.getPraiseNum());
            }

            @Override
            public void onError(Response<CommonResponse<noStringBean>> response) {
                super.onError(response);
                ToastUtil.showShortToast("已点赞");
            }
        });
    }

    /**
     * 回复评论
     */
    public void onReply(final BaseViewHolder helper, final Msg_CommentBean item) {
        // Replies directly to the comment (replyType "0", on the comment's own topic). The
        // recipient is the comment's author.
        ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(mContext, R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(final String content) {
                OkGo.<String>post(ServerUrl.CIRCLE_REPLY)
                        .params("commentId", item.getId())
                        .params("replyType", "0")
                        .params("content", content)
                        .params("fromNickName", SharedPreferencesMgr.getString("name", ""))
                        .params("fromUserId", SharedPreferencesMgr.getString("userid", ""))
                        .params("toUserId",item.getFromUid())
                        .params("toNickName",item.getFromNickName())
                        .params("topicType", item.getTopicType())
                        .params("topicId", item.getTopicId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("ss", "response=======>" + response.body().toString());
                                ToastUtil.showShortToast("回复成功");
                                // The comment's own author and id are packed into a reply bean, so
                                // updateReply records the new reply as addressed to the comment's
                                // author.
                                Msg_CommentBean.ReplyInfosBean bean = new Msg_CommentBean.ReplyInfosBean();
                                bean.setFromUid(item.getFromUid());
                                bean.setId(item.getId());
                                bean.setFromNickName(item.getFromNickName());
                                updateReply(item, bean, content,helper);
                            }
                        });
            }
        });
        // Same bottom, full-width placement and Activity requirement as in onCommentReply.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.width = d.getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Same back-key handling as the other dialogs: the first back press dismisses, and default
        // handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 回复主题内容
     */
    public void onContentReply(final Msg_CommentBean comment) {
        // Posts a new top-level comment; the given comment is used only as the source of topicType
        // and topicId.
        ReplyCircleInputTextMsgDialog dialog = new ReplyCircleInputTextMsgDialog(mContext, R.style.replyinputdialog, new ReplyCircleInputTextMsgDialog.ReplyListener() {
            @Override
            public void onSendClick(final String content) {
                Log.e("ss", "content---->" + content);
                OkGo.<String>post(ServerUrl.CIRCLE_COMMENT)
                        .params("userId", SharedPreferencesMgr.getString("userid", ""))
                        .params("topicType", comment.getTopicType())
                        .params("topicId", comment.getTopicId())
                        .params("nickName", SharedPreferencesMgr.getString("name", ""))
                        .params("content", content)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e("ss", "response=======>" + response.body().toString());
                                ToastUtil.showShortToast("评论成功");
                                // The local comment carries the current user, status 1, the
                                // current time and the text. It has no reply list, so its row
                                // hides the reply area, and addData(0, ...) shows it at the top.
                                Msg_CommentBean item = new Msg_CommentBean();
                                // Like updateReply, this parse throws NumberFormatException if the
                                // stored user id is empty or not numeric.
                                item.setFromUid(Integer.parseInt(SharedPreferencesMgr.getString("userid", "")));
                                item.setFromNickName(SharedPreferencesMgr.getString("nickname", ""));
                                item.setCommentStatus(1);
                                item.setCreateTime(new Date().getTime());
                                item.setContent(content);
                                addData(0, item);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }
                        });
            }
        });
        // Same dialog placement and Activity requirement as the two reply methods.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.width = d.getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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

/*
 * Binds an article's comments into list rows. Each row shows the commenter's nickname, the praise
 * count, a display date made from the creation time, the expandable comment text and, when there
 * are any, a nested list of replies. Taps are not handled here. They go to the one onReplyListener
 * set through setonReplyListener: the reply button and a tapped reply become onCommentReply calls,
 * and the praise area becomes onPraise. Each call is skipped while no listener is set.
 */
package com.evvivo.ds.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.ArtDetailBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.views.ArtDetail_CommentListView;
import com.evvivo.ds.views.ExpandTextView;
import com.vondear.rxtools.view.likeview.RxShineButton;

import java.util.List;

public class ArtDetailCommentAdapter extends BaseQuickAdapter<ArtDetailBean.CommentsBean, BaseViewHolder> {
    private onReplyListener onReplyListener;

    public ArtDetailCommentAdapter(List<ArtDetailBean.CommentsBean> dataList) {
        super(R.layout.item_comment_child_base_layout, dataList);

    }

    @Override
    protected void convert(final BaseViewHolder holder, final ArtDetailBean.CommentsBean item) {
        // Prefixing an empty string makes every value a String whatever its getter returns, so the
        // String overload of setText is used; a null value shows as the text null.
        holder.setText(R.id.user_name, "" + item.getFromNickName())
                .setText(R.id.praise_num, "" + item.getPraiseCount())
                .setText(R.id.msg_time, "" + DateUtils.getShowDate(item.getCreateTime()));
        ExpandTextView circle_content = holder.getView(R.id.circle_content);
        circle_content.setText("" + item.getContent());

        LoadReply(holder, item);
        holder.getView(R.id.msg_reply).setOnClickListener(new ArtDetailCommentAdapter.onClick(holder, item));
        holder.getView(R.id.praise_layout).setOnClickListener(new ArtDetailCommentAdapter.onClick(holder, item));
    }


    /**
     * 加载评论列表
     */
    private void LoadReply(BaseViewHolder holder, final ArtDetailBean.CommentsBean item) {
        // A null or empty reply list hides the whole reply block, so a recycled row does not show
        // the replies of the comment it held before.
        if (item.getReplyInfos() != null && item.getReplyInfos().size() > 0) {
            holder.getView(R.id.reply_layout).setVisibility(View.VISIBLE);
            ArtDetail_CommentListView commentListView = holder.getView(R.id.commentList);
            commentListView.setDatas(item.getReplyInfos());
            commentListView.setOnItemClickListener(new ArtDetail_CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (onReplyListener != null) {
                        // The position from the nested list indexes the same list given to
                        // setDatas, so the reply passed on is the one that was tapped.
                        onReplyListener.onCommentReply(item, item.getReplyInfos().get(position));
                    }
                }
            });

        } else {
            holder.getView(R.id.reply_layout).setVisibility(View.GONE);
        }

    }

    public void setonReplyListener(ArtDetailCommentAdapter.onReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    public interface onReplyListener {
        void onPraise(ArtDetailBean.CommentsBean item);      //点赞

        void onCommentReply(ArtDetailBean.CommentsBean item);     //评论楼主

        void onCommentReply(ArtDetailBean.CommentsBean item, ArtDetailBean.ReplyInfosBean reply);     //评论评论者
    }

    /**
     * One handler serves the reply button and the praise area and tells them apart by the clicked
     * view's id; any other id is ignored.
     */
    public class onClick implements View.OnClickListener {
        private ArtDetailBean.CommentsBean item;
        private BaseViewHolder helper;

        onClick(BaseViewHolder helper, ArtDetailBean.CommentsBean item) {
            this.item = item;
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_reply:
                    if (onReplyListener != null) {
                        onReplyListener.onCommentReply(item);
                    }
                    break;
                case R.id.praise_layout:
                    if (onReplyListener != null) {
                        final RxShineButton rxShineButton = helper.getView(R.id.praise_user);
                        // The shine button is clicked for its animation before onPraise is told.
                        // The listener set next turns the button back off whenever it reports
                        // checked.
                        rxShineButton.performClick();
                        onReplyListener.onPraise(item);
                        rxShineButton.setOnCheckStateChangeListener(new RxShineButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(View view, boolean checked) {
                                if (checked) {
                                    rxShineButton.setChecked(false);
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }
    }
}

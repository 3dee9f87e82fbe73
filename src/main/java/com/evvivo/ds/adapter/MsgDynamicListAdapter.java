/*
 * Binds dynamic-related message rows: round avatar, a label taken from dataType, the time string,
 * and a title whose source field and reply-button visibility depend on the id prefix. Reply taps
 * go to the onOperate listener registered with setOnOperate, and a tap does nothing when none is
 * set.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.Msg_DynamicBean;
import com.evvivo.ds.utils.GlideCircleTransform;

import java.util.List;

public class MsgDynamicListAdapter extends BaseQuickAdapter<Msg_DynamicBean, BaseViewHolder> {
    private MsgDynamicListAdapter.onOperate onOperate;
    public MsgDynamicListAdapter(@Nullable List<Msg_DynamicBean> data) {
        super(R.layout.item_msg_dynamic_child_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Msg_DynamicBean item) {
        holder.setText(R.id.msg_user_name,item.getDataType()).setText(R.id.msg_user_time, item.getCreateTime());

        Glide.with(mContext)
                .load(item.getFromHeadPortait())
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) holder.getView(R.id.msg_user_img));

        // Only the reply view gets a listener here; whether it is visible is decided afterwards in
        // setContentTxt.
        holder.getView(R.id.msg_reply).setOnClickListener(new OnClick(holder, item));

        setContentTxt(holder,item);
    }

    private class OnClick implements View.OnClickListener {

        private BaseViewHolder helper;
        private Msg_DynamicBean item;

        OnClick(BaseViewHolder helper, Msg_DynamicBean item) {
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.msg_reply:
                    if(onOperate != null) {
                        onOperate.onMsgReply(helper, item);
                    }
                    break;
            }
        }
    }

    /**
     * The choice rests on the id's first letter. "p" shows the dynamic content and hides reply,
     * "r" shows the reply content and "c" the comment content, both with reply visible. An id with
     * any other first letter sets neither the title nor the reply visibility.
     */
    private void setContentTxt(BaseViewHolder holder,Msg_DynamicBean item){
        if(item.getId().startsWith("p")){
            holder.setText(R.id.msg_title,item.getDynamicContent());
            holder.getView(R.id.msg_reply).setVisibility(View.GONE);
        }else if(item.getId().startsWith("r")){ //回复
            holder.setText(R.id.msg_title,item.getReplyContent());
            holder.getView(R.id.msg_reply).setVisibility(View.VISIBLE);
        }else if(item.getId().startsWith("c")){ //评论
            holder.setText(R.id.msg_title,item.getCommentContent());
            holder.getView(R.id.msg_reply).setVisibility(View.VISIBLE);
        }
    }

    public void setOnOperate(MsgDynamicListAdapter.onOperate listener) {
        this.onOperate = listener;
    }

    /**
     * Host callbacks; onMsgReply receives the tapped row's holder and bean.
     */
    public interface onOperate {
        void onMsgReply(BaseViewHolder helper, Msg_DynamicBean item);

        void onPraise(BaseViewHolder helper, Msg_DynamicBean item);
    }
}

/*
 * Binds course message rows in a RecyclerView: sender name, text, formatted time, round avatar,
 * praise icon and a card that opens the course. Every bind attaches new listeners that capture
 * that row's holder and bean. Praise and block post to the server through OkGo. Praise updates the
 * bean and its icon itself on success, while block results and reply taps go to the OnOperate host
 * registered through setOnOperate.
 */
package com.evvivo.ds.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.MyCourseDetailsActivity;
import com.evvivo.ds.bean.Msg_CourseBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class MsgCourseListAdapter extends BaseQuickAdapter<Msg_CourseBean, BaseViewHolder> {

    /**
     * Host callback, null until setOnOperate is called; each use checks for null, so without a
     * host, reply taps and block results reach no one.
     */
    private MsgCourseListAdapter.OnOperate delegate;

    public MsgCourseListAdapter(@Nullable List<Msg_CourseBean> data) {
        super(R.layout.item_msg_course_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Msg_CourseBean item) {
        holder.setText(R.id.msg_user_name,item.getFrom_nick_name())
                .setText(R.id.msg_body,item.getContent())
                .setText(R.id.msg_user_time, DateUtils.getShowDate(item.getCreate_time()));

        Glide.with(mContext)
                .load(item.getHead_portrait())
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) holder.getView(R.id.msg_user_img));

        ImageView imageView = holder.getView(R.id.msg_praise_image);
        if(item.isIs_praise()) {
            imageView.setImageResource(R.drawable.is_praise);
        } else {
            imageView.setImageResource(R.drawable.is_praise_flase);
        }

        // OnClick dispatches on the clicked view's id, so one class serves every listener set
        // here.
        holder.getView(R.id.praise_layout).setOnClickListener(new OnClick(holder, item));
        holder.getView(R.id.msg_block).setOnClickListener(new OnClick(holder, item));
        holder.getView(R.id.msg_recommend).setOnClickListener(new OnClick(holder, item));
        holder.getView(R.id.msg_reply).setOnClickListener(new OnClick(holder, item));

        LoadCourseLink(holder, item);
    }

    /**
     * Sends type "6" with the message id as subjectId. On success only the delegate's onBlock is
     * told and the adapter's data is left as it is; on failure the request exception's message is
     * toasted.
     */
    private void BlockMessage(final BaseViewHolder helper, final Msg_CourseBean item) {
        PostRequest request = OkGo.<CommonResponse<noStringBean>>post(ServerUrl.MSG_ART_BLOCK)
                .params("type", "6")
                .params("subjectId", item.getId());
        request.execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                if(delegate != null) {
                    delegate.onBlock();
                }
            }

            @Override
            public void onError(Response<CommonResponse<noStringBean>> response) {
                super.onError(response);
                ToastUtil.showShortToast(response.getException().getMessage());
            }
        });
    }

    public void setOnOperate(MsgCourseListAdapter.OnOperate delegate) {
        this.delegate = delegate;
    }

    private class OnClick implements View.OnClickListener {

        private BaseViewHolder helper;
        private Msg_CourseBean item;

        OnClick(BaseViewHolder helper, Msg_CourseBean item) {
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Reply needs no request and goes straight to the delegate with this row's holder and
            // bean.
            switch (v.getId()){
                case R.id.msg_block:
                    BlockMessage(helper, item);
                    break;
                case R.id.msg_reply:
                    if(delegate != null) {
                        delegate.onReply(helper, item);
                    }
                    break;
                case R.id.praise_layout:
                    Praise(item, helper);
                    break;
            }
        }
    }

    /**
     * operate is "0" when the bean is already praised and "1" when it is not, sent with praiseType
     * "6" and the stored user id and name, each defaulting to an empty string. The icon view is
     * fetched before the request so the callback can change it.
     */
    private void Praise(final Msg_CourseBean item, final BaseViewHolder helper) {
        final ImageView imageView = (ImageView)helper.getView(R.id.msg_praise_image);
        PostRequest request = OkGo.<CommonResponse<noStringBean>>post(ServerUrl.CIRCLE_PRAISE)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("subjectId", item.getId())
                .params("praiseType", "6")
                .params("operate", item.isIs_praise() == true ? "0" : "1")
                .params("nickName", SharedPreferencesMgr.getString("name", ""));
        request.execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                // The flag still holds the pre-tap state here, because it changes only on success.
                // For example, true means the praise was just removed, so it becomes false and the
                // unpraised icon and the cancel toast are shown.
                if(item.isIs_praise()) {
                    item.setIs_praise(false);
                    imageView.setImageResource(R.drawable.is_praise_flase);
                    ToastUtil.showShortToast("取消点赞");
                } else {
                    item.setIs_praise(true);
                    imageView.setImageResource(R.drawable.is_praise);
                    ToastUtil.showShortToast("点赞成功");
                }
                 // Marks this position changed, with payload 0, so the row is refreshed from the
                 // updated bean.
                 notifyItemChanged(helper.getLayoutPosition(), 0);
            }

            @Override
            public void onError(Response<CommonResponse<noStringBean>> response) {
                super.onError(response);
                // The flag is untouched on failure, so it shows which call failed: true means
                // removing the praise failed, false means adding it failed.
                if(item.isIs_praise()) {
                    ToastUtil.showShortToast("取消点赞失败");
                } else {
                    ToastUtil.showShortToast("点赞失败");
                }
            }
        });
    }

    private void LoadCourseLink(BaseViewHolder holder, final Msg_CourseBean item) {

        RelativeLayout layout = holder.getView(R.id.content_layout);
        // The holder is recycled, so the card from an earlier bind is removed first; without this,
        // each bind would add one more card.
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_link, layout, false);
        layout.addView(view);

        final TextView urlContentTv = (TextView) view.findViewById(R.id.urlContentTv);
        final ImageView urlImageIv = (ImageView) view.findViewById(R.id.urlImageIv);
        urlContentTv.setText(item.getCourse_name()+"");
        Glide.with(mContext).load(item.getCourse_poster())
                .placeholder(R.mipmap.bga_pp_ic_holder_light)
                .error(R.mipmap.bga_pp_ic_holder_light)
                .into(urlImageIv);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_Browser  = new Intent(mContext,MyCourseDetailsActivity.class);
                // course_id is sent as a String built by concatenation, so the details screen must
                // read it as a String extra.
                intent_Browser.putExtra("course_id",""+item.getCourse_id());
                intent_Browser.putExtra("image_url",item.getCourse_poster());
                intent_Browser.putExtra("course_name",item.getCourse_name());
                mContext.startActivity(intent_Browser);
            }
        });
    }

    /**
     * onReply receives the tapped row's holder and bean; onBlock takes no arguments and follows a
     * block the server accepted.
     */
    public interface OnOperate {
        void onReply(BaseViewHolder helper, Msg_CourseBean item);
        void onBlock();
    }
}

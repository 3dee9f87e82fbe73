/*
 * Binds article-message beans to list rows and handles their row actions. convert fills in the
 * sender name, the message body, a formatted time and a circular avatar. It then attaches a fresh
 * OnClick to four views and rebuilds the article link card. Clicks are routed by view id: praise
 * posts to the praise endpoint, block posts to the block endpoint and reports back through the
 * OnOperate delegate, and reply goes straight to the delegate. The delegate is optional and is
 * checked for null before each use.
 */
package com.evvivo.ds.adapter;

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
import com.evvivo.ds.bean.Msg_ArtBean;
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
import com.vondear.rxtools.view.likeview.RxShineButton;

import java.util.List;

public class MsgArtListAdapter extends BaseQuickAdapter<Msg_ArtBean, BaseViewHolder> {

    public MsgArtListAdapter(@Nullable List<Msg_ArtBean> data) {
        super(R.layout.item_msg_child_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Msg_ArtBean item) {
        helper.setText(R.id.msg_user_name, item.getFromNickName())
                .setText(R.id.msg_body, item.getContent())
                .setText(R.id.msg_user_time, DateUtils.getShowDate(item.getLastUpdateDate()));
        Glide.with(mContext).load(item.getPic())
                .placeholder(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(mContext))
                .into(((ImageView) helper.getView(R.id.msg_user_img)));

        // Each bind creates new listeners that hold the current holder and bean, so a reused row
        // acts on the item it now shows.
        helper.getView(R.id.praise_layout).setOnClickListener(new OnClick(helper, item));
        helper.getView(R.id.msg_block).setOnClickListener(new OnClick(helper, item));
        helper.getView(R.id.msg_recommend).setOnClickListener(new OnClick(helper, item));
        helper.getView(R.id.msg_reply).setOnClickListener(new OnClick(helper, item));

        // Runs on every bind and replaces the link view in content_layout.
        LoadArtTitleLink(helper, item);
    }

    /**
     * Click handler that captures one row's holder and bean; onClick picks the action from the id
     * of the clicked view.
     */
    private class OnClick implements View.OnClickListener {
        private Msg_ArtBean item;
        private BaseViewHolder helper;

        OnClick(BaseViewHolder helper, Msg_ArtBean bean) {
            this.helper = helper;
            this.item = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.praise_layout:
                    // A tap anywhere on the praise layout is forwarded to the shine button so its
                    // own click handling runs, and then the praise request is sent.
                    final RxShineButton rxShineButton = (RxShineButton) helper.getView(R.id.prise_user);
                    rxShineButton.performClick();
                    // This listener is registered after that click. From then on it resets the
                    // button to unchecked whenever the button reports a checked state.
                    rxShineButton.setOnCheckStateChangeListener(new RxShineButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final View view, boolean isCheck) {
                            if (isCheck) {//如果当前被选中则取消选中
                                rxShineButton.setChecked(false);
                            }
                        }
                    });
                    Praise(item);
                    break;
                case R.id.msg_block:
                    BlockMessage(helper, item);
                    break;
                case R.id.msg_reply:
                    // Reply is left to the host through the delegate; with no delegate set, the
                    // tap has no effect.
                    if (delegate != null) {
                        delegate.onReply(helper, item);
                    }
                    break;
            }
        }
    }

    /**
     * 屏蔽消息
     */
    private void BlockMessage(final BaseViewHolder helper, final Msg_ArtBean item) {
        // Posts type "6" with the message's cid as subjectId. On success the host is told through
        // onBlock; on failure the exception message is shown as a toast.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.MSG_ART_BLOCK)
                .params("type", "6")
                .params("subjectId", item.getCid())
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                if (delegate != null) {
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

    /**
     * Optional host callback for reply and block, set through setOnOperate.
     */
    private OnOperate delegate;

    public void setOnOperate(OnOperate delegate) {
        this.delegate = delegate;
    }

    /**
     * 点赞
     */
    private void Praise(final Msg_ArtBean item) {
        // Sends a praise with operate "1" and praiseType "6" for this message's cid. The user id
        // and name come from shared preferences, or are empty strings if absent. An error response
        // shows a fixed toast instead of the server's message.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.CIRCLE_PRAISE)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("subjectId", item.getCid())
                .params("praiseType", "6")
                .params("operate", "1")
                .params("nickName", SharedPreferencesMgr.getString("name", ""))
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                getData();
            }

            @Override
            public void onError(Response<CommonResponse<noStringBean>> response) {
                super.onError(response);
                ToastUtil.showShortToast("已点赞");
            }
        });
    }

    /**
     * Host hooks: onReply receives the clicked row's holder and bean; onBlock is called with no
     * arguments after a block request succeeds.
     */
    public interface OnOperate {
        void onReply(BaseViewHolder helper, Msg_ArtBean item);

        void onBlock();
    }

    /**
     * 加载文章的标题连接
     */
    private void LoadArtTitleLink(final BaseViewHolder helper, Msg_ArtBean item) {
        // The container is cleared first because holders are reused; without removeAllViews, each
        // bind would stack another link card.
        RelativeLayout content_layout = helper.getView(R.id.content_layout);
        content_layout.removeAllViews();
        content_layout.setVisibility(View.VISIBLE);
        //添加一个布局进去，用LayoutInflater主要是为了把那个xml实例化出来
        View link = LayoutInflater.from(mContext).inflate(R.layout.item_circle_child_link, content_layout, false);
        TextView urlContentTv = (TextView) link.findViewById(R.id.urlContentTv);
        final ImageView urlImageIv = (ImageView) link.findViewById(R.id.urlImageIv);
        // Appending "" turns a null title into the text "null" instead of passing null to setText.
        urlContentTv.setText(item.getTitle() + "");
        // The card image uses the same pic URL as the avatar, with a light placeholder both while
        // loading and on failure.
        Glide.with(mContext).load(item.getPic())
                .placeholder(R.mipmap.bga_pp_ic_holder_light)
                .error(R.mipmap.bga_pp_ic_holder_light)
                .into(urlImageIv);
        content_layout.addView(link);
    }
}

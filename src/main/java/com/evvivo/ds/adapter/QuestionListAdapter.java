/*
 * Binds questions into item rows for a QuestionChildFragment, showing the asker, time, text and
 * any attached images or video. The fragment's getType() sets the row mode. Rows for "0" offer a
 * reply button and an ignore/block dialog on the delete control, while other rows show the
 * existing text or voice answer and send both buttons to the adapter's child-click listener. Voice
 * answers stream from the server through AudioPlayManager, with one playing flag shared by all
 * rows. Ignore and block are posted to the server, and the optional OnOperate delegate is told on
 * success so the owner can reload.
 */
package com.evvivo.ds.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.QuestionListBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.fragment.QuestionChildFragment;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.audio.AudioPlayManager;
import com.evvivo.ds.utils.audio.IAudioPlayListener;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.DialogChooseReply;
import com.evvivo.ds.views.ExpandTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseQuickAdapter<QuestionListBean,BaseViewHolder>{
    /**
     * Decides the row mode and hosts the ignore/block dialog, so it must be non-null.
     */
    private QuestionChildFragment questionChildFragment;
    /**
     * Only the audio callbacks set and clear this flag, so it follows the player and not any
     * single row.
     */
    private boolean isplaying = false ;
    /**
     * Optional. If it is never set, nothing happens in the list after a successful ignore or
     * block.
     */
    private  OnOperate delegate ;

    public interface OnOperate {
        void onOperate();
    }
    public void setOnOperate(OnOperate delegate){
        this.delegate = delegate;
    }
    public QuestionListAdapter(@Nullable List<QuestionListBean> data,QuestionChildFragment questionChildFragment) {
        super(R.layout.item, data);
        this.questionChildFragment = questionChildFragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, QuestionListBean item) {
        // getUserInfo() must be non-null, because the nickname and the avatar are read from it.
        holder.setText(R.id.msg_detail_user_name,item.getUserInfo().getNickName()).setText(R.id.msg_detail_user_time,""+DateUtils.getShowDate(item.getCreateTime()));
        ExpandTextView expandTextView = holder.getView(R.id.msg_detail_body);
        expandTextView.setText(item.getQuestionsContent());
        Glide.with(mContext).load(item.getUserInfo().getHeadPortrait()).placeholder(R.drawable.default_head_img).transform(new GlideCircleTransform(mContext)).into((ImageView) holder.getView(R.id.msg_detail_user_img));
        showMedia(holder,item);
       // getType() must be non-null, and any value other than "0" takes the answered branch.
       if(questionChildFragment.getType().equals("0")){//未回复
           holder.getView(R.id.my_reply_layout).setVisibility(View.GONE);
           ImageView imageView = holder.getView(R.id.question_huifu_image);
           imageView.setImageResource(R.drawable.reply);
           holder.setText(R.id.question_huifu,"回复");
           // Reply taps go to the adapter's item-child click listener. The delete control instead
           // gets its own OnClick, which opens the ignore/block dialog.
           holder.addOnClickListener(R.id.question_huifu_button);
           holder.getView(R.id.question_user_delete).setOnClickListener(new OnClick(holder,item));
       } else {
           setReplylayout(holder, item);
           ImageView imageView = (ImageView) holder.getView(R.id.question_huifu_image);
           imageView.setImageResource(R.mipmap.update_reply);
           holder.setText(R.id.question_huifu,"修改回复");
           // In this mode both controls report through the item-child click listener, so the owner
           // handles editing and deleting itself.
           holder.addOnClickListener(R.id.question_huifu_button).addOnClickListener(R.id.question_user_delete);
       }
    }

    private void showMedia(BaseViewHolder holder, QuestionListBean item){
        // Types 0 and 1 are text only. Type 2 checks the first attachment: resource type 4 shows
        // the video player, 2 shows the image grid, and other values change neither view. A null
        // or empty attachment list falls back to text only, and unknown question types change
        // nothing.
        switch (item.getQuestionsType()){
            case 0:
                TextUI(holder);
                break;
            case 1:
                TextUI(holder);
                break;
            case 2:
                if(item.getDetailList() != null && item.getDetailList().size() > 0){
                    if(item.getDetailList().get(0).getResourceType() == 4){
                        VideoUI(holder);
                    }else if(item.getDetailList().get(0).getResourceType() == 2){
                        ImageUI(holder);
                    }
                }else{
                    TextUI(holder);
                }
                break;
        }
    }
    private void TextUI(BaseViewHolder holder){
        holder.getView(R.id.question_videoplayer).setVisibility(View.GONE);
        holder.getView(R.id.question_image_list).setVisibility(View.GONE);
    }
    private void ImageUI(BaseViewHolder holder){
        holder.getView(R.id.question_image_list).setVisibility(View.VISIBLE);
        holder.getView(R.id.question_videoplayer).setVisibility(View.GONE);
        BGANinePhotoLayout iv_ninegrid = (BGANinePhotoLayout)holder.getView(R.id.question_image_list);
        ArrayList<String> listImage = new ArrayList<>();
        // The item is read again from getData() at the holder's layout position, and every
        // attachment URL is collected into the grid.
        for (int i = 0; i < getData().get(holder.getLayoutPosition()).getDetailList().size(); i++) {
            listImage.add(getData().get(holder.getLayoutPosition()).getDetailList().get(i).getResourceUrl());
        }
        iv_ninegrid.setData(listImage);
    }
    private void VideoUI(BaseViewHolder holder){
        holder.getView(R.id.question_image_list).setVisibility(View.GONE);
        holder.getView(R.id.question_videoplayer).setVisibility(View.VISIBLE);
        JZVideoPlayerStandard videoPlayerStandard = (JZVideoPlayerStandard) holder.getView(R.id.question_videoplayer);
        // Only the first attachment is played, and the thumbnail is always the default video
        // image.
        videoPlayerStandard.setUp(getData().get(holder.getLayoutPosition()).getDetailList().get(0).getResourceUrl(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL,"");
        Glide.with(mContext).load(R.drawable.video_default_img).into(videoPlayerStandard.thumbImageView);
    }
    private void setReplylayout(BaseViewHolder holder, QuestionListBean item) {
        // With no answer the reply block is hidden. Answer type 0 is text and 1 is voice, and
        // other types leave the block as it was.
        if(item.getCircleAnswers() != null){
            if(item.getCircleAnswers().getAnswerType() == 0){
                setTextReply(holder,item);
            }else if(item.getCircleAnswers().getAnswerType()==1){
                setVoiceReply(holder,item);
            }
        }else{
            setnoReply(holder,item);
        }
    }

    private void setTextReply(BaseViewHolder holder, QuestionListBean item) {
        holder.getView(R.id.my_reply_layout).setVisibility(View.VISIBLE);
        holder.getView(R.id.my_reply_by_audio).setVisibility(View.GONE);
        // The answer text goes inside a dark font tag after a grey prefix and is rendered by
        // Html.fromHtml, so any markup in the answer content is treated as HTML.
        String url = "<font color='#333333'>"+item.getCircleAnswers().getAnswerContent()+"</font>";
        ExpandTextView reply_Content = (ExpandTextView) holder.getView(R.id.my_reply_by_txt);
        reply_Content.setText(Html.fromHtml("<font color='#999999'>我的回复："+"</font>"+url));

    }
    private void setVoiceReply(BaseViewHolder holder, final QuestionListBean item) {
        holder.getView(R.id.my_reply_layout).setVisibility(View.VISIBLE);
        View view = holder.getView(R.id.my_reply_by_audio);
        view.setVisibility(View.VISIBLE);
        // The duration is shown as given with a seconds suffix, so 12 becomes "12秒".
        holder.setText(R.id.my_reply_by_audio_length,item.getCircleAnswers().getDuration()+"秒");
        ExpandTextView reply_Content = (ExpandTextView) holder.getView(R.id.my_reply_by_txt);
        reply_Content.setText("我的回复：");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice is fetched by answer id and not by a stored URL.
                playVoice(item.getCircleAnswers().getId()+"");
            }
        });
    }

    private void setnoReply(BaseViewHolder holder, QuestionListBean item) {
        holder.getView(R.id.my_reply_layout).setVisibility(View.GONE);
    }


    private void playVoice(String answerId) {
        try {
            // Because the flag is shared across rows, a tap while anything is playing stops it
            // instead of starting this answer. The next tap then starts playback.
            if (isplaying){
                AudioPlayManager.getInstance().stopPlay();
            }else {
                // The URL is AUDIO_PLAY plus ?answerId=, so answer id 42 gives
                // AUDIO_PLAY?answerId=42.
                AudioPlayManager.getInstance().startPlay(mContext, Uri.parse(ServerUrl.AUDIO_PLAY+"?answerId="+answerId), new IAudioPlayListener() {
                    @Override
                    public void onStart(Uri uri) {
                        isplaying = true;
                    }

                    @Override
                    public void onStop(Uri uri) {
                        isplaying = false;
                    }

                    @Override
                    public void onComplete(Uri uri) {

                        isplaying = false;
                    }
                });
            }
        }catch (Exception e){
            // Exceptions from starting or stopping are logged and swallowed, which leaves the flag
            // as it was.
            Log.e("ss","e-------->"+e);
            e.printStackTrace();
        }


    }

    private class OnClick implements View.OnClickListener{
        private BaseViewHolder helper;
        private QuestionListBean item;
        OnClick(BaseViewHolder helper, QuestionListBean item){
            this.helper = helper;
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            // OnClick is attached only to the delete control in this adapter, so every click it
            // receives passes this check.
            if(v.getId() == R.id.question_user_delete){
                showDialog(helper,item);
            }

        }


    }


    private void showDialog(final BaseViewHolder helper, final QuestionListBean item) {
        // The first option posts operate type 0 (忽略), the second posts 1 (屏蔽), and cancel does
        // nothing.
        DialogChooseReply dialogChooseReply = new DialogChooseReply(questionChildFragment, new DialogChooseReply.onDialogClick() {
            @Override
            public void onFirstClick() {
                IngoreQuestion(helper,item,0);
            }

            @Override
            public void onSecondClick() {
                IngoreQuestion(helper,item,1);
            }

            @Override
            public void onCancelClick() {

            }

        });
        // The option labels are set after the dialog is built and before it is shown.
        dialogChooseReply.getFromFristView().setText("忽略");
        dialogChooseReply.getFromSecondView().setText("屏蔽");
        dialogChooseReply.show();
    }

    private void IngoreQuestion(BaseViewHolder helper, QuestionListBean item, int operateType){
        // Sends the question id and the operate type to the question-status endpoint.
        PostRequest<CommonResponse<noStringBean>> request = OkGo.<CommonResponse<noStringBean>>post(ServerUrl.QUESTION_STATUS).params("questionId",item.getId()).params("operateType",operateType);
        request.execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {

                // The adapter does not remove the row itself. The delegate is the only refresh
                // hook.
                if(delegate!=null){
                    delegate.onOperate();
                }
            }

            @Override
            public void onError(Response<CommonResponse<noStringBean>> response) {
                super.onError(response);
                // On failure the exception message is shown as a short toast.
                ToastUtil.showShortToast(response.getException().getMessage());
            }
        });


    }
}

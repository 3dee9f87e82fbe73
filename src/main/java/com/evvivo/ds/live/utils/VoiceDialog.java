/*
 * Dialog for a voice link with one user. It shows that user's name and circular avatar, and its
 * confirm button can be relabelled to end the link. Tapping confirm runs the Interface_ok callback
 * and closes the dialog; any other click only closes it.
 */
package com.evvivo.ds.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.utils.GlideCircleTransform;

/**
 * 连麦dialog
 **/
public class VoiceDialog extends Dialog implements View.OnClickListener{

    private ImageView head;
    private TextView ok, cancel,user;
    private Interface_ok interface_ok;

    /**
     * The callback passed here is run on every tap of the confirm button.
     */
    public VoiceDialog(@NonNull Context context,Interface_ok interface_ok) {
        super(context,R.style.voice_style);
        this.interface_ok = interface_ok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        // The views are looked up in initView only after setContentView; head and user stay null
        // until onCreate has run, so setUi must be called after the dialog is shown.
        initView();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog spans the full screen width and is only as tall as its content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setUi(String name,String url){
        Glide.with(getContext()).load(url)
                .placeholder(R.drawable.default_head_img)
                .error(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(getContext())).into(head);
        user.setText(name);
    }

    /**
     * Exposes the confirm button so callers can change or inspect it from outside the dialog.
     */
    public View getOkView(){
        return ok;
    }

    /**
     * 开始连麦
     */
    private void openVoice(){
        ok.setText("语音连麦");
        ok.setTextColor(Color.parseColor("#00D8C9"));
    }

    /**
     * Relabels the confirm button in red to end the voice link; the button still triggers the same
     * callback.
     */
    public void setCancelVoice(){
        ok.setText("结束连麦");
        ok.setTextColor(Color.RED);
    }
    private void initView() {
        user = findViewById(R.id.voice_username);
        head = findViewById(R.id.voice_head);
        ok = findViewById(R.id.voice_ok);
        cancel = findViewById(R.id.voice_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The confirm button runs the callback before dismissing the dialog; every other
        // registered click, here the cancel button, only dismisses it.
        if(v.getId() == R.id.voice_ok){
            interface_ok.ok();
            dismiss();
        }else{
            dismiss();
        }
    }
}

/*
 * Shows four on/off switches for message notification settings under a title bar whose back arrow
 * closes the screen. Each switch gets its own onCheckListener, which identifies the switch by its
 * view id and only logs the new state. The shown code neither stores nor sends the choice, and the
 * switches start in whatever state the layout gives them.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.views.CommonTitlebar;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Explain: 消息提醒设置
 */

public class Setting_MsgActivity extends BaseActivity {
    private CommonTitlebar titlebar;
    private SwitchButton mSettingMsgNewSb;
    private SwitchButton mMsgAtSb;
    private SwitchButton mMsgNotifySb;
    private SwitchButton mMsgZanSb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_msg);
        initView();
        initData();
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        mSettingMsgNewSb = findViewById(R.id.setting_msg_new_sb);
        mMsgAtSb = findViewById(R.id.msg_at_sb);
        mMsgNotifySb = findViewById(R.id.msg_notify_sb);
        mMsgZanSb = findViewById(R.id.msg_zan_sb);
        // Every switch gets a separate listener instance; the listener keeps no state and tells
        // the switches apart by getId, so these ids must match its case labels.
        mSettingMsgNewSb.setOnCheckedChangeListener(new onCheckListener());
        mMsgAtSb.setOnCheckedChangeListener(new onCheckListener());
        mMsgNotifySb.setOnCheckedChangeListener(new onCheckListener());
        mMsgZanSb.setOnCheckedChangeListener(new onCheckListener());
    }

    private void initData() {
        titlebar.setTitle("消息设置");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class onCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            // A switch on R.id values needs them to be compile-time constants, which holds in an
            // application module; an id that matches no case is ignored.
            switch (id) {
                case R.id.setting_msg_new_sb:
                    // Logs at error level under the tag ss; for example, turning on msg_at_sb logs
                    // msg_at_sb------>true.
                    Log.e("ss", "setting_msg_new_sb------>" + isChecked);
                    break;
                case R.id.msg_at_sb:
                    Log.e("ss", "msg_at_sb------>" + isChecked);
                    break;
                case R.id.msg_notify_sb:
                    Log.e("ss", "msg_notify_sb------>" + isChecked);
                    break;
                case R.id.msg_zan_sb:
                    Log.e("ss", "msg_zan_sb------>" + isChecked);
                    break;
            }
        }
    }
}

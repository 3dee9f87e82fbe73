/*
 * Shows the settings screen: rows that open message settings and account binding, a cache row that
 * clears the image cache, and a logout button. onCreate finds the views and wires their listeners,
 * then initData sets up the title bar and shows the current image cache size. Logout goes through
 * a confirmation dialog. It clears the stored user id, logs out of the iLive session, and then,
 * whatever the result of that logout, asks MyApp to start the login activity and closes this
 * screen.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.base.MyApp;
import com.evvivo.ds.utils.GlideCacheUtil;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.views.CommonTitlebar;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitlebar titlebar;

    /**
     * 消息提醒
     */
    private RelativeLayout mLlSettingMsg;
    /**
     * 账号绑定
     */
    private RelativeLayout mLlSettingBind;
    private SwitchButton mAllowWifiSb;
    private SwitchButton mAllow4gSb;
    /**
     * 清理缓存
     */
    private RelativeLayout mLlSettingCache;
    /**
     * 关于我们
     */
    private RelativeLayout mLlSettingAbout;
    /**
     * Shows the size string from GlideCacheUtil. It is filled once in initData and set to "0KB" by
     * ClearCache.
     */
    private TextView cache_total_txt;
    private Button mLogoutBtn;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        titlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mLlSettingMsg = (RelativeLayout) findViewById(R.id.ll_setting_msg);
        mLlSettingBind = (RelativeLayout) findViewById(R.id.ll_setting_bind);
        mAllowWifiSb = (SwitchButton) findViewById(R.id.allow_wifi_sb);
        mAllow4gSb = (SwitchButton) findViewById(R.id.allow_4g_sb);
        mLlSettingCache = (RelativeLayout) findViewById(R.id.ll_setting_cache);
        mLlSettingAbout = (RelativeLayout) findViewById(R.id.ll_setting_about);
        cache_total_txt = (TextView) findViewById(R.id.cache_total_txt);

        mLlSettingMsg.setOnClickListener(this);
        mLlSettingBind.setOnClickListener(this);
        mLlSettingCache.setOnClickListener(this);
        mLlSettingAbout.setOnClickListener(this);
        mAllowWifiSb.setOnCheckedChangeListener(new onCheckListener());
        mAllow4gSb.setOnCheckedChangeListener(new onCheckListener());

        // The logout button is handled in the same onClick switch as the rows.
        mLogoutBtn = (Button) findViewById(R.id.logout_btn);
        mLogoutBtn.setOnClickListener(this);

    }

    private void initData() {
        titlebar.setTitle("设置");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The size is read once when the screen opens and is not refreshed while it stays open.
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(this);
        cache_total_txt.setText(cacheSize);
    }

    @Override
    public void onClick(View v) {
        // The four rows and the logout button share this listener, and the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.ll_setting_msg:
                startActivity(new Intent(this, Setting_MsgActivity.class));
                break;
            case R.id.ll_setting_bind:
                startActivity(new Intent(this, Setting_BindActivity.class));
                break;
            case R.id.ll_setting_cache:
                ClearCache();
                break;
            case R.id.ll_setting_about:
                break;
            case R.id.logout_btn:
                showExitDialog();
                break;
            default:
                break;
        }

    }

    private void showExitDialog() {
        // Sets up a confirmation dialog with the title hidden and only the question shown. Cancel
        // closes it; confirm starts the logout.
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.getContentView().setVisibility(View.VISIBLE);
        rxDialogSureCancel.getContentView().setText("确定退出登录？");
        rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
        rxDialogSureCancel.getSureView().setTextColor(Color.parseColor("#ff0006"));
        rxDialogSureCancel.getCancelView().setTextColor(Color.parseColor("#333333"));
        rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
                // Clearing "userid" first means any later read, such as the userId parameter
                // PublishActivity sends, gets an empty string.
                SharedPreferencesMgr.setString("userid", "");

                // Both callbacks do the same thing, so the user reaches the login screen whether
                // or not the iLive logout succeeds.
                ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Passes the login activity's class name to MyApp.startExitActivity, then
                        // finishes this screen.
                        MyApp.getInstance().startExitActivity(LoginActivity.class.getName());
                        finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        MyApp.getInstance().startExitActivity(LoginActivity.class.getName());
                        finish();
                    }
                });


            }
        });
        rxDialogSureCancel.show();

    }

    private void ClearCache() {
        // After clearing, the label is set straight to "0KB" rather than measured again.
        GlideCacheUtil.getInstance().clearImageAllCache(SettingActivity.this);
        ToastUtil.showShortToast("缓存清理成功");
        cache_total_txt.setText("0KB");
    }


    private class onCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {

            }
        }
    }
}

/*
 * Shows the account-binding settings screen, with rows for a phone number, WeChat, Weibo and QQ.
 * onCreate inflates the layout, and initView looks up each row and the text view beside it and
 * registers this activity as the click listener of all four rows. initData then sets the title bar
 * text, its colors and its back icon, and makes that icon finish the screen. onClick chooses a
 * case by the id of the tapped row.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.views.CommonTitlebar;

public class Setting_BindActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitlebar titlebar;
    /**
     * 手机号码
     */
    private RelativeLayout llMyPhone;
    private TextView phoneNo;//phone number
    /**
     * 微信
     */
    private RelativeLayout llMyWechat;
    private TextView wechatNo;//wechat number
    /**
     * 新浪微博
     */
    private RelativeLayout llMyWeibo;
    private TextView weiboNo;//weibo number
    /**
     * QQ
     */
    private RelativeLayout llMyQq;
    private TextView qqNo;//QQ号码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bind);
        initView();
        initData();
    }

    private void initView() {
        titlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        llMyPhone = (RelativeLayout) findViewById(R.id.ll_my_phone);
        phoneNo = (TextView) findViewById(R.id.phone_no);
        llMyWechat = (RelativeLayout) findViewById(R.id.ll_my_wechat);
        wechatNo = (TextView) findViewById(R.id.wechat_no);
        llMyWeibo = (RelativeLayout) findViewById(R.id.ll_my_weibo);
        weiboNo = (TextView) findViewById(R.id.weibo_no);
        llMyQq = (RelativeLayout) findViewById(R.id.ll_my_qq);
        qqNo = (TextView) findViewById(R.id.qq_no);

        // All four rows share this activity as their listener, so onClick must pick the row by
        // view id.
        llMyPhone.setOnClickListener(this);
        llMyWechat.setOnClickListener(this);
        llMyWeibo.setOnClickListener(this);
        llMyQq.setOnClickListener(this);

    }

    private void initData() {
        titlebar.setTitle("账号绑定设置");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        // The back icon only finishes this screen and returns to the one that opened it.
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row id has its own case. Any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_my_phone:

                break;
            case R.id.ll_my_wechat:

                break;
            case R.id.ll_my_weibo:

                break;
            case R.id.ll_my_qq:

                break;
            default:
                break;
        }

    }


}

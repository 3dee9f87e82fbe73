/*
 * Shows a vertical list of live-history entries under a header row holding a name, a short
 * description and an avatar image loaded over the network. onCreate runs four steps in a fixed
 * order: initView finds the views, initData sets up the title bar, addHeader inflates and fills
 * the header, and testData builds ten local entries and attaches both the header and the entries
 * to the list. testData relies on the TeacherInfoView that addHeader creates, so addHeader must
 * run first.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.LiveHistoryAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyHistoryLiveBean;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.views.CommonTitlebar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Explain: 我的直播
 */

public class Setting_LiveHistoryActivity extends BaseActivity {
    private CommonTitlebar mTitlebar;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader classHeader;
    private RecyclerView liveHistoryList;
    /**
     * Header row built in addHeader and handed to the adapter in testData; it is null until
     * addHeader has run.
     */
    private View TeacherInfoView;
    private ImageView mLiveHeaderImg;
    private TextView mTeacherName;
    private TextView mTeacherInfo;
    private List<MyHistoryLiveBean> datalist;
    private LiveHistoryAdapter liveHistoryAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_livehistory);
        initView();
        initData();
        addHeader();
        testData();
    }

    private void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        refreshLayout = findViewById(R.id.refreshLayout);
        classHeader = findViewById(R.id.class_header);
        liveHistoryList = findViewById(R.id.live_history_list);
    }

    private void initData() {
        mTitlebar.setTitle("我的直播");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addHeader() {
        // refreshLayout is passed only so the inflated root gets layout params; with attachToRoot
        // false the view is not added to it and is placed in the list by the adapter instead.
        TeacherInfoView = LayoutInflater.from(this).inflate(R.layout.layout_livehistory_header, refreshLayout, false);
        mLiveHeaderImg = TeacherInfoView.findViewById(R.id.live_header_img);
        mTeacherName = TeacherInfoView.findViewById(R.id.teacher_name);
        mTeacherInfo = TeacherInfoView.findViewById(R.id.teacher_info);
        mTeacherName.setText("赵丽颖");
        mTeacherInfo.setText("赵丽颖的简介，没有多少吧");
        // Glide loads the image asynchronously, applies GlideCircleTransform to it and only then
        // sets it on mLiveHeaderImg, so the header text appears before the image does.
        Glide.with(Setting_LiveHistoryActivity.this)
                .load("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3649740675,3308411469&fm=58")
                .transform(new GlideCircleTransform(this))
                .into(mLiveHeaderImg);
    }

    private void testData() {
        datalist = new ArrayList<>();
        // Builds ten entries whose index 0 to 9 is appended to the title and info texts; for
        // example the fourth entry gets the suffix 3.
        for (int i = 0; i < 10; i++) {
            MyHistoryLiveBean myHistoryLiveBean = new MyHistoryLiveBean();
            myHistoryLiveBean.setTitle("测试标题" + i);
            myHistoryLiveBean.setInfo("测试内容" + i);
            datalist.add(myHistoryLiveBean);
        }
        liveHistoryAdapter = new LiveHistoryAdapter(datalist);
        liveHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liveHistoryAdapter.addHeaderView(TeacherInfoView);
        liveHistoryList.setAdapter(liveHistoryAdapter);
    }
}

/*
 * Lists the current user's dynamics in a circle, with pull-to-refresh and load-more. The field
 * mPageNo is shared state: onResume and onRefresh reset it to 1, onLoadmore increments it, and
 * getData sends it with a page size of 20. When the response arrives, page 1 replaces the
 * adapter's data and later pages are appended. Tapping an item does nothing for res types "13" and
 * "14". For type "2" with no detail entities it downloads and opens the document, and any other
 * item opens MyDynamicDetailActivity.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MyDynamicListAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyDynamicBean;
import com.evvivo.ds.utils.FileUtils;
import com.evvivo.ds.utils.PdfUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;

public class MyDynamicActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private CommonTitlebar titlebar;
    private RecyclerView mMsgList;
    private SmartRefreshLayout mRefreshLayout;
    private List<MyDynamicBean.CircleDynamicBean> circleDynamicBeans;
    private MyDynamicListAdapter myDynamicListAdapter;
    /**
     * 1-based page number; the success callback reads it when the response arrives, not when the
     * request was sent.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        initView();
        initData();
    }

    private void initView() {
        titlebar = (CommonTitlebar) findViewById(R.id.title);
        mMsgList = (RecyclerView) findViewById(R.id.question_list);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    private void initData() {
        titlebar.setTitle("我的动态");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myDynamicListAdapter = new MyDynamicListAdapter(circleDynamicBeans);
        mMsgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMsgList.setAdapter(myDynamicListAdapter);
        myDynamicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items of res type "13" or "14" ignore taps.
                if (myDynamicListAdapter.getData().get(position).getResType().equals("13")||myDynamicListAdapter.getData().get(position).getResType().equals("14")) {
                    return;
                }
                String circleDynamicDetailEntities = myDynamicListAdapter.getData().get(position).getCircleDynamicDetailEntities();//res_type" = "2": "文档"
                // The download path applies only when the detail-entities string is null or empty
                // and the type is "2"; every other case falls through to the detail screen.
                if (circleDynamicDetailEntities==null||circleDynamicDetailEntities.equals("")) {
                    if (myDynamicListAdapter.getData().get(position).getResType().equals("2")) {
                        // On success the downloaded file is opened via FileUtils; the return keeps
                        // the detail screen from opening as well.
                        PdfUtils.downLoad(myDynamicListAdapter.getData().get(position).getDatumUrl(), MyDynamicActivity.this, new FileCallback() {
                            @Override
                            public void onSuccess(Response<File> response) {
                                FileUtils.openFileByPath(MyDynamicActivity.this, response.body());
                            }
                        });
                        return;
                    }
                }
                Intent intent = new Intent(MyDynamicActivity.this, MyDynamicDetailActivity.class);
                intent.putExtra("dynamicId", myDynamicListAdapter.getData().get(position).getResId());
                // The whole item is serialized with Gson and passed next to its resource id.
                String json = new Gson().toJson(myDynamicListAdapter.getData().get(position));
                intent.putExtra("json", json);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Moves to the next page before requesting it, e.g. from page 1 to 2.
        mPageNo++;
        getData();
        // The load-more indicator is closed right after the request is queued, before any
        // response.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mPageNo = 1;
        getData();
        mRefreshLayout.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so this gives the first load, and each return to this
        // screen reloads page 1.
        mPageNo = 1;
        getData();
    }

    private void getData() {
        // The progress indicator is dismissed in both onSuccess and onError.
        showProgress();
        // userId and circleId come from SharedPreferences and fall back to an empty string when
        // they are not stored.
        OkGo.<CommonResponse<MyDynamicBean>>post(ServerUrl.GET_MYDYNAMIC).params("userId", SharedPreferencesMgr
                .getString("userid", "")).params("circleId", SharedPreferencesMgr.getString("circleid", "")).params("pageNo", mPageNo).params("pageSize", 20).execute(new CommonCallback<CommonResponse<MyDynamicBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<MyDynamicBean>> response) {
                dismissProgress();
                if (response != null && response.body() != null && response.body().data != null) {
                    List<MyDynamicBean.CircleDynamicBean> circleDynamic = response.body().data.getCircleDynamic();

                    // On the first page the adapter's data is replaced rather than extended.
                    if (mPageNo == 1) {
                        if (myDynamicListAdapter != null) {
                            myDynamicListAdapter.setNewData(circleDynamic);
                        }
                        // A first page that is null or empty shows the empty layout inside the
                        // refresh layout.
                        if (response.body().data.getCircleDynamic()==null||response.body().data.getCircleDynamic().size()==0) {
                            myDynamicListAdapter.setEmptyView(R.layout.layout_empty,mRefreshLayout);
                        }

                    } else {
                        if (myDynamicListAdapter != null && response.body().data != null) {
                            // Later pages are appended to what is already shown.
                            myDynamicListAdapter.addData(circleDynamic);
                        }
                    }

                } else {
                    // A null response, body or data counts as failure and only shows a toast.
                    ToastUtil.showShortToast("获取数据失败");
                }
            }

            @Override
            public void onError(Response<CommonResponse<MyDynamicBean>> response) {
                super.onError(response);
                dismissProgress();
                // The toast shows the request exception's message.
                ToastUtil.showShortToast(response.getException().getMessage());
            }
        });
    }
}

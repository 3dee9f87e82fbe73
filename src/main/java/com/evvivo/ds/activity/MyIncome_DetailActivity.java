/*
 * Shows a paged list of account detail entries for the account id passed in the launching intent's
 * accountid extra, twenty entries per page. mPageNo is shared state: pull-to-refresh resets it to
 * 1 and load-more increments it before getData posts it, and the reply for page 1 replaces the
 * rows while later pages are appended. The refresh and load-more indicators are closed right after
 * the request is issued, not when its reply arrives.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MyIncomeDetailAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyIncomeDetailBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyIncome_DetailActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener {

       private CommonTitlebar mTitlebar;
       private RecyclerView mIncomeList;
       private SmartRefreshLayout mRefreshLayout;

       private MyIncomeDetailAdapter myIncomeDetailAdapter;
       /**
        * Page number sent with the next request, starting at 1; it is changed before getData runs,
        * and getData's success branch reads it to choose between replacing and appending.
        */
       private int mPageNo = 1;

       ArrayList<MyIncomeDetailBean> list = new ArrayList<>();

       @Override
       protected void onCreate(@Nullable Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.activity_my_income_detail);
              initView();
              initData();
              // The first page is fetched here; mPageNo is still 1, so its reply replaces the
              // empty list.
              getData();
       }

       private void initView() {
              mTitlebar = findViewById(R.id.titlebar);
              mIncomeList = findViewById(R.id.income_list);
              mRefreshLayout = findViewById(R.id.refreshLayout);
       }

       private void initData() {
              mTitlebar.setTitle("收支明细");
              mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
              mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
              mTitlebar.setLeftImageResource(R.drawable.back);
              mTitlebar.setLeftClickListener(v -> MyIncome_DetailActivity.this.finish());

              mRefreshLayout.setOnRefreshListener(this);
              mRefreshLayout.setOnLoadmoreListener(this);

              myIncomeDetailAdapter = new MyIncomeDetailAdapter(list);
              mIncomeList.setLayoutManager(new LinearLayoutManager(MyIncome_DetailActivity.this, RecyclerView.VERTICAL,false));
              mIncomeList.setAdapter(myIncomeDetailAdapter);
       }

       private void getData(){
              showProgress();
              OkGo.<CommonResponse<List<MyIncomeDetailBean>>>post(ServerUrl.ACCOUNT_DETAIL)
                      .params("accountId",getIntent().getStringExtra("accountid"))
                      .params("pageNo",mPageNo)
                      .params("pageSize",20)
                      .execute(new CommonCallback<CommonResponse<List<MyIncomeDetailBean>>>() {
                     @Override
                     public void onSuccess(Response<CommonResponse<List<MyIncomeDetailBean>>> response) {
                            dismissProgress();
                            // A reply without a body only shows a toast; unlike onError it does
                            // not step mPageNo back.
                            if(response != null && response.body() != null){
                                   // Example: after two load-mores mPageNo is 3, so the third
                                   // page's entries are appended after those of pages 1 and 2.
                                   if(mPageNo == 1){
                                          if(myIncomeDetailAdapter != null)
                                          myIncomeDetailAdapter.setNewData(response.body().data);
                                   }else {
                                          if(myIncomeDetailAdapter != null)
                                          myIncomeDetailAdapter.addData(response.body().data);
                                   }
                            }else
                                   ToastUtil.showShortToast("获取数据失败");
                     }

                     @Override
                     public void onError(Response<CommonResponse<List<MyIncomeDetailBean>>> response) {
                            super.onError(response);
                            dismissProgress();
                            // A failed later page is asked for again by the next load-more.
                            if (mPageNo > 1) mPageNo--;
                            ToastUtil.showShortToast(response.getException().getMessage() + "");
                     }
              });
       }

       @Override
       public void onRefresh(RefreshLayout refreshLayout) {
              // Resetting to page 1 makes the reply replace all rows, dropping any pages loaded by
              // earlier load-mores.
              mPageNo = 1;
              getData();
              mRefreshLayout.finishRefresh();
       }

       @Override
       public void onLoadmore(RefreshLayout refreshLayout) {
              // Incremented before the request so getData asks for the next page; onError undoes
              // this on failure.
              mPageNo ++;
              getData();
              mRefreshLayout.finishLoadmore();
       }
}

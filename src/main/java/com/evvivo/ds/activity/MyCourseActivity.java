/*
 * Paged list of the user's courses with pull-to-refresh and load-more. mPageNo is shared by the
 * listeners and getData: refresh and onResume reset it to 1, and load-more raises it. getData asks
 * for that page, 20 rows at a time. Page 1 replaces the adapter's rows and later pages are
 * appended. Tapping a row opens MyCourseDetailsActivity with the course's id, poster URL and name.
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
import com.evvivo.ds.adapter.MyCourseListAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyCourseBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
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

import java.util.List;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private CommonTitlebar titlebar;
    private RecyclerView mMsgList;
    private MyCourseListAdapter myCourseListAdapter;
    private List<MyCourseBean> myCourseBeans;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Pages are counted from 1, and only a value of 1 makes the reply replace the list.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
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
        titlebar.setTitle("我的课程");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));// 分割线颜色
        titlebar.setTitleColor(getResources().getColor(R.color.my_title)); // 标题字体颜色
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCourseActivity.this.finish();
            }
        });
        // myCourseBeans is never assigned in this class, so the adapter is given null. Rows arrive
        // only through setNewData and addData.
        myCourseListAdapter = new MyCourseListAdapter(myCourseBeans);
        mMsgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMsgList.setAdapter(myCourseListAdapter);
        myCourseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyCourseActivity.this,MyCourseDetailsActivity.class);
                // The id is passed as a String extra, built by concatenating it with "".
                intent.putExtra("course_id",""+myCourseListAdapter.getData().get(position).getId());
                intent.putExtra("image_url",myCourseListAdapter.getData().get(position).getCourse_poster());
                intent.putExtra("course_name",myCourseListAdapter.getData().get(position).getCourse_name());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request and rolled back if it fails, so the next
        // load-more asks for the same page again. The footer closes right away, before the reply
        // arrives.
        mPageNo++;
        getData();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The header closes right away, while the page-1 request is still in flight.
        mPageNo = 1;
        getData();
        mRefreshLayout.finishRefresh();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this call supplies the first load. Returning from
        // the details screen reloads page 1.
        mPageNo = 1;
        getData();
    }
    private void getData() {
        showProgress();
        OkGo.<CommonResponse<List<MyCourseBean>>>post(ServerUrl.GET_MYCOURSE)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("pageNo", mPageNo)
                .params("pageSize", 20)

                .execute(new CommonCallback<CommonResponse<List<MyCourseBean>>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<MyCourseBean>>> response) {
                        dismissProgress();
                        // A reply with no body or no data is treated as a failure and only shows a
                        // toast.
                        if (response != null && response.body() != null && response.body().data != null) {
                            if (mPageNo == 1) {
                                if (myCourseListAdapter != null) {
                                    myCourseListAdapter.setNewData(response.body().data);
                                }
                                // An empty first page shows the empty layout within the refresh
                                // layout.
                                if (response.body().data == null || response.body().data.size() == 0) {
                                    myCourseListAdapter.setEmptyView(R.layout.layout_empty, mRefreshLayout);
                                }
                            } else {
                                if (myCourseListAdapter != null && response.body().data != null) {
                                    // Later pages are appended after the rows already shown.
                                    myCourseListAdapter.addData(response.body().data);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast("获取数据失败");
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<MyCourseBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        // A failed later page is asked for again by the next load-more.
                        if (mPageNo > 1) mPageNo--;
                        // The toast shows the exception's own message text.
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }


}

/*
 * Shows one course's directory as an expandable list. The course_id comes from the fragment's
 * arguments in onActivityCreated, and each onResume posts courseId and userId, builds a new
 * MyExpandableAdapter from a non-empty result and expands every group. Because onResume follows
 * onActivityCreated, the list view and course_id are always set before a request is made.
 */
package com.evvivo.ds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MyExpandableAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.McdListBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/*
 * 课程目录 Fragment
 */

public class McdDirectoryFragment extends BaseFragment {

    private ExpandableListView expandableListView;
    private String course_id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mcd_directory, container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments Bundle; with none, getArguments() returns
        // null and this line throws.
        course_id=getArguments().getString("course_id");
        initView();
        initData();
    }

    private void initView() {
     expandableListView = getView().findViewById(R.id.mcd_exListview);
     // A null indicator removes the default expand arrow from group rows.
     expandableListView.setGroupIndicator(null);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Fetching in onResume reloads the directory every time the fragment comes back to the
        // foreground, not only on first display.
        getData();
    }

    private void getData() {
        showProgress();
        OkGo.<CommonResponse<List<McdListBean>>>post(ServerUrl.GET_MYCOURSE_LIST)
                .params("courseId",course_id)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .execute(new CommonCallback<CommonResponse<List<McdListBean>>>() {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<McdListBean>>> response) {
                        dismissProgress();
                        // Only a non-empty list replaces the adapter; an empty result keeps
                        // whatever the list showed before.
                        if(response.body()!=null&&response.body().data.size()>0){
                            // A fresh adapter resets expansion state, which is why the loop below
                            // expands every group again; for example, 3 groups expand indices 0, 1
                            // and 2.
                            MyExpandableAdapter adapter=new MyExpandableAdapter(getContext(),response.body().data);
                            expandableListView.setAdapter(adapter);
                            for (int j = 0; j < response.body().data.size(); j++) {
                                //把ExpandableListView的所有分组项展开
                                expandableListView.expandGroup(j);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<McdListBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        // Shows the exception message of the failed request after the progress
                        // dialog closes.
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }


    private void initData() {

    }
}

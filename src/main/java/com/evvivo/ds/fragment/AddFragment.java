/*
 * Shows the add (+) tab's page by inflating the release layout. Once the host activity is created
 * it calls initView and then initData, in that order, so view lookups come before any data setup.
 */
package com.evvivo.ds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseFragment;

//加号（+）碎片
public class AddFragment extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The add (+) tab's page. attachToRoot is false because the fragment manager attaches the
        // returned view to container itself.
        return inflater.inflate(R.layout.fragment_release,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because getView() only returns the inflated layout
        // after onCreateView has returned.
        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {

    }
}

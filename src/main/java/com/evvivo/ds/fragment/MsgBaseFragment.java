/*
 * Hosts two message tabs in a ViewPager under a SlidingTabLayout strip, set up once the views
 * exist in onActivityCreated. initData builds the pages: a Msg_DynamicFragment given type "0"
 * under 动态, and a Msg_EmptyFragment given type "4" under 课程. It passes both lists to
 * MsgBasePagerAdapter on the child fragment manager, so the pages are nested inside this fragment.
 * Titles pair with fragments by index, so the two lists must keep the same order and length.
 */
package com.evvivo.ds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MsgBasePagerAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.views.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MsgBaseFragment extends BaseFragment {
    private SlidingTabLayout tablayout;
    private ViewPager viewPager;
    private List<BaseFragment> mFragments;
    private List<String> mTitles;
    private MsgBasePagerAdapter msgBasePagerAdapter;
    private Msg_DynamicFragment msg_dynamic_fragment;
    private Msg_EmptyFragment msg_kecheng_fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msgbase, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        tablayout=(SlidingTabLayout) getView().findViewById(R.id.tablayout);
        viewPager=(ViewPager) getView().findViewById(R.id.view_pager);
    }

    private void initData() {
        mFragments=new ArrayList<BaseFragment>();
        msg_dynamic_fragment=new Msg_DynamicFragment();
        // Each page gets its type only from this argument bundle, and the bundle is attached
        // before the page goes into the list.
        Bundle bundle=new Bundle();
        bundle.putString("type","0");
        msg_dynamic_fragment.setArguments(bundle);
        msg_kecheng_fragment=new Msg_EmptyFragment();
        Bundle bundle1=new Bundle();
        bundle1.putString("type","4");
        msg_kecheng_fragment.setArguments(bundle1);
        mFragments.add(msg_dynamic_fragment);
        mFragments.add(msg_kecheng_fragment);
        mTitles=new ArrayList<>();
        mTitles.add("动态");
        mTitles.add("课程");
        msgBasePagerAdapter=new MsgBasePagerAdapter(getChildFragmentManager(),mFragments,mTitles);
        viewPager.setAdapter(msgBasePagerAdapter);
        // The tab strip is attached to the pager only after the pager has its adapter.
        tablayout.setViewPager(viewPager);

    }
}

/*
 * Hosts two tabs for unanswered and answered questions, each a QuestionChildFragment that gets a
 * "type" argument of "0" or "1". A ViewPager holds the two tabs under a SlidingTabLayout, and
 * switching pages stops any audio playing through AudioPlayManager.
 */
package com.evvivo.ds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivo.ds.R;
import com.evvivo.ds.adapter.QuestionBasePagerAdapter;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.utils.audio.AudioPlayManager;
import com.evvivo.ds.views.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class QuestionBaseFragment extends BaseFragment {
    private SlidingTabLayout tablayout;
    private ViewPager viewPager;
    private List<BaseFragment> mFragments;
    private List<String> mTitles;
    private QuestionChildFragment questionChildFragment_wait;
    private QuestionChildFragment questionChildFragment_replied;
    private QuestionBasePagerAdapter questionBasePagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_questionbase, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();


    }

    private void initView() {
        tablayout = (SlidingTabLayout) getView().findViewById(R.id.tablayout);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops the shared player on every page change, so audio started in one tab does
                // not keep playing in the other.
                AudioPlayManager.getInstance().stopPlay();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // mFragments and mTitles are paired by index, with fragment 0 under title 0, so both lists
        // must keep the same order and length.
        mFragments = new ArrayList<>();
        questionChildFragment_wait = new QuestionChildFragment();
        Bundle bundle_wait = new Bundle();
        bundle_wait.putString("type", "0");
        questionChildFragment_wait.setArguments(bundle_wait);

        questionChildFragment_replied = new QuestionChildFragment();
        Bundle bundle_replied = new Bundle();
        bundle_replied.putString("type", "1");
        questionChildFragment_replied.setArguments(bundle_replied);

        mFragments.add(questionChildFragment_wait);
        mFragments.add(questionChildFragment_replied);

        mTitles = new ArrayList<>();
        mTitles.add("未回复");
        mTitles.add("已回复");


        // Uses the child fragment manager because the pages live inside this fragment.
        questionBasePagerAdapter = new QuestionBasePagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(questionBasePagerAdapter);
        // The tab strip is bound only after the pager has its adapter.
        tablayout.setViewPager(viewPager);
    }

}

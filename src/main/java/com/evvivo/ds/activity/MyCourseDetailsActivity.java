/*
 * Shows one course's details: the launching Intent supplies the course id, header image URL and
 * name, and initData builds an introduction fragment and a directory fragment, each given the
 * course id and a type flag. The two fragments sit in a ViewPager driven by a sliding tab layout,
 * and Glide loads the header image. initView must run before initData, because initData uses the
 * pager, the tabs and the image view that initView looks up.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MsgBasePagerAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.fragment.McdDirectoryFragment;
import com.evvivo.ds.fragment.McdIntroduceFragment;
import com.evvivo.ds.views.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCourseDetailsActivity extends BaseActivity {

    private String course_name;

    /**
     * Returns the name read from the Intent in initData; it is null before initData runs or when
     * the "course_name" extra is absent.
     */
    public String getCourse_name() {
        return course_name;
    }

    private LinearLayout back;
    private ImageView courseImage;
    private MsgBasePagerAdapter msgBasePagerAdapter;
    private List<BaseFragment> mFragments;
    private List<String> mTitles;
    private String course_id;
    private String image_url;
    private ViewPager viewPager;
    private SlidingTabLayout tablayout;
    private McdIntroduceFragment introduceFragment;
    private McdDirectoryFragment directoryFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_detail);
        // Views are looked up first because initData immediately sets the pager's adapter and
        // loads the image into courseImage.
        initView();
        initData();
    }

    private void initData() {
        // A missing extra yields null here; nothing below checks for that.
        course_id = getIntent().getStringExtra("course_id");
        image_url = getIntent().getStringExtra("image_url");
        course_name = getIntent().getStringExtra("course_name");
        mFragments = new ArrayList<>();
        introduceFragment = new McdIntroduceFragment();
        Bundle bundle1 = new Bundle();
        // Both fragments get the same course id; only the type flag differs, "0" for the
        // introduction and "1" for the directory.
        bundle1.putString("type", "0");
        bundle1.putString("course_id",course_id);
        introduceFragment.setArguments(bundle1);
        directoryFragment = new McdDirectoryFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "1");
        bundle2.putString("course_id",course_id);
        directoryFragment.setArguments(bundle2);
        // The add order sets the page order and must match mTitles index by index: page 0 is the
        // introduction, page 1 the directory.
        mFragments.add(introduceFragment);
        mFragments.add(directoryFragment);
        mTitles = new ArrayList<>();
        mTitles.add("介绍");
        mTitles.add("目录");

        msgBasePagerAdapter = new MsgBasePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(msgBasePagerAdapter);
        // Called after the adapter is set so the tabs are built from a pager that already has its
        // pages.
        tablayout.setViewPager(viewPager);
        loadImage();
    }

    private void loadImage() {
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this).load(image_url).into(courseImage);
    }

    private void initView() {
        tablayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        courseImage = (ImageView) findViewById(R.id.mcd_image);
        back = (LinearLayout) findViewById(R.id.mcd_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

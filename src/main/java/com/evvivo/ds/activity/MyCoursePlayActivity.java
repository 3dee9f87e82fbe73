/*
 * Plays a course's videos: the Intent's "data" extra is a JSON array of McdListBean groups, and
 * initData flattens every group's details into one list shown in a horizontal RecyclerView. The
 * adapter receives this activity, and getmVideoplayer and updateUi expose the shared player and
 * the info line to callers. onResume scrolls to the first selected item, back presses go to the
 * player first, and onDestroy releases every video.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.evvivo.ds.R;
import com.evvivo.ds.adapter.CoursePlayListAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.McdListBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.DensityUtils;
import com.evvivo.ds.utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyCoursePlayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private JZVideoPlayerStandard mVideoplayer;
    private String data = null;
    private CoursePlayListAdapter coursePlayListAdapter;
    /**
     * The flat list of all details across groups, in group order; updateUi indexes into it.
     */
    private List<McdListBean.DetailsBean> childArray;
    private TextView course_name;
    private String course_name_str;
    private TextView coursePlay_directory;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_play);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.mcd_play_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Spacing of 7dp between items, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this,7),0));
        course_name = (TextView) findViewById(R.id.mcd_play_courseName);
        coursePlay_directory = (TextView) findViewById(R.id.mcd_play_directory);
        mVideoplayer = (JZVideoPlayerStandard) findViewById(R.id.mcd_playr);
        findViewById(R.id.mcd_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    private void initData() {
        data=getIntent().getStringExtra("data");
        course_name_str = getIntent().getStringExtra("course_name");
        course_name.setText(course_name_str);
        // The TypeToken keeps the generic List<McdListBean> type for Gson; a null "data" extra
        // gives null, which leaves childArray empty.
        List<McdListBean> courseJsonArray = new Gson().fromJson(data,new TypeToken<List<McdListBean>>(){}.getType());
        childArray = new ArrayList<>();
        if (courseJsonArray!=null&&courseJsonArray.size()>0) {
            for (McdListBean array : courseJsonArray) {
                List<McdListBean.DetailsBean> details = array.getDetails();
                for (McdListBean.DetailsBean details1 : details) {
                    childArray.add(details1);
                }
            }
        }
        // The adapter gets this activity as well as the list.
        coursePlayListAdapter = new CoursePlayListAdapter(childArray, this);
        recyclerView.setAdapter(coursePlayListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls only to the first item marked selected; if none is marked, the list stays where
        // it is.
        for (int i = 0; i < childArray.size(); i++) {
            if (childArray.get(i).isSelect()) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * playcount is an index into childArray and must lie in 0..size-1; for index 2 the line shows
     * the third detail's play count, the label, a dot and its creation time formatted by DateUtils
     * with argument 0.
     */
    public void updateUi(int playcount) {
        coursePlay_directory.setText(childArray.get(playcount).getPlayCount() + "播放"+"·"+DateUtils.getShowDateNoRecently(childArray.get(playcount).getCreateTime(),0));
    }

    public JZVideoPlayerStandard getmVideoplayer() {
        return mVideoplayer;
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true the player has used the press itself, so the activity is not
        // closed.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放了所有视频播放器
        JZVideoPlayer.releaseAllVideos();
    }

}

/*
 * Plays the video named by the videoUrl extra and shows timed comments for the review named by the
 * id extra. getDm fetches the full comment list into liveIMBeanList on every resume, and the
 * player calls getDuration with the current play time. getDuration keeps the adapter rows equal to
 * a leading run of that list: it adds rows whose scheduled time has been reached and removes them
 * again after a seek back. oldTime and position carry the previous time and the last shown index
 * between callbacks, and the player's fullscreen button is turned into a switch that hides or
 * shows the comment list.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZMediaDurationListen;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.live.bean.LiveDmBean;
import com.evvivo.ds.live.utils.LiveDmAdapter;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Explain: 视频播放页面
 */

public class VideoPlayerActivity extends BaseActivity implements JZMediaDurationListen {
    private JZVideoPlayerStandard mVideoplayer;
    private CommonTitlebar titlebar;
    private RecyclerView mImMsgListview;
    private LiveDmAdapter liveIMAdapter;
    private List<LiveDmBean> liveDmBeanList;
    private String videoUrl;
    private String title;
    /**
     * Full comment list from the server, in the order it was received; getDuration copies rows
     * from it into the adapter.
     */
    private List<LiveDmBean> liveIMBeanList = new ArrayList<>();
    private boolean isDM = true; // 弹幕显示隐藏
    private long oldTime = 0;//记录上一次回调的播放时间
    /**
     * Index of the last shown row, which is the same in liveIMBeanList and in the adapter; the
     * seek-back branch walks down from it.
     */
    private int position = 0;//记录位置下标
    private int id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        initView();
        initData();
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        mImMsgListview = findViewById(R.id.video_player_recy);
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        videoUrl = getIntent().getStringExtra("videoUrl");
        titlebar.setTitle(title);
        // Defaults to 0 when the extra is absent, and is sent as reviewId in getDm.
        id = getIntent().getIntExtra("id", 0);
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoplayer = findViewById(R.id.video_player);
        mVideoplayer.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        // Clicking the start button right after setUp starts playback without user action.
        mVideoplayer.startButton.performClick();
        liveIMAdapter = new LiveDmAdapter(liveDmBeanList);
        mImMsgListview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mImMsgListview.setAdapter(liveIMAdapter);
        // Registers this activity so that the player reports play time through getDuration.
        mVideoplayer.addJzMediaDurationListen(VideoPlayerActivity.this);
        mVideoplayer.setFullscreenChange(false);
        mVideoplayer.fullscreenButton.setImageResource(R.drawable.im_text_icon);
        mVideoplayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDM only drives the icon and the list's visibility; getDuration keeps updating
                // the rows while the list is hidden.
                if (isDM) {
                    isDM = false;
                    mVideoplayer.fullscreenButton.setImageResource(R.mipmap.danmu_no);
                    mImMsgListview.setVisibility(View.GONE);
                } else {
                    isDM = true;
                    mVideoplayer.fullscreenButton.setImageResource(R.drawable.im_text_icon);
                    mImMsgListview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any video still held by the player library once the screen is gone.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comments are requested on every resume and replace what liveIMBeanList held.
        getDm();
    }

    private void getDm() {
        OkGo.<CommonResponse<List<LiveDmBean>>>post(ServerUrl.GET_LIVE_IM)
                .params("reviewId", id)
                .execute(new CommonCallback<CommonResponse<List<LiveDmBean>>>() {

                    @Override
                    public void onSuccess(Response<CommonResponse<List<LiveDmBean>>> response) {
                        if (response.body() != null) {
                            // The list is replaced only when the response has at least one item; a
                            // null or empty result keeps the previous list, and rows already shown
                            // are left as they are.
                            if (response.body().data != null && response.body().data.size() > 0) {
                                liveIMBeanList.clear();
                                liveIMBeanList.addAll(response.body().data);
                            }
                        }
                    }
                });
    }

    //视频播放时间监听器
    @Override
    public void getDuration(long duration) {
        Log.d("播放时间监控:", duration+"");
        // There is nothing to show until getDm has delivered comments.
        if (liveIMBeanList.size() == 0) {
            return;
        }
        // Repeated reports of the same nonzero time are skipped; while comments exist, a time of 0
        // always falls through to the reset.
        if (duration == oldTime && duration != 0) {
            return;
        }
        try {
            if (duration == 0) {
                oldTime = 0;
                position = 0;
                liveIMAdapter.getData().clear();
                liveIMAdapter.notifyDataSetChanged();
            } else if (duration > (oldTime + 1)) {//是普通播放
                // Starts after the rows already shown, which are the list's first ones.
                for (int i = liveIMAdapter.getData().size(); i < liveIMBeanList.size(); i++) { //外面的循环是集合的下标
                    // Rows whose time is still ahead are skipped without ending the loop; for
                    // example, with schedules 2, 5 and 9, none shown and duration 6, rows 0 and 1
                    // are added and position ends at 1.
                    if (liveIMBeanList.get(i).getReviewPlaySchedule() <= duration) {
                        liveIMAdapter.addData(liveIMBeanList.get(i));
                        mImMsgListview.scrollToPosition(i);
                        position = i;
                    }
                }
            } else if (duration < oldTime) {//是退后播放
                // Removes shown rows from the end while their time is after duration; for example,
                // with schedules 2, 5 and 9 all shown and a seek to 4, rows 2 and 1 are removed
                // and position ends at 0.
                for (int i = position; i >= 0 && liveIMBeanList.get(i).getReviewPlaySchedule() > duration; i--) {
                    liveIMAdapter.remove(i);
                    position--;
                }
            } else {
                // Starts after the rows shown too; a seek back before the first row leaves none
                // (position is then -1).
                for (int i = liveIMAdapter.getData().size(); i < liveIMBeanList.size(); i++) { //外面的循环是集合的下标
                    // This branch is reached only when duration is exactly oldTime plus 1, and
                    // only rows scheduled at exactly that time are added.
                    if (liveIMBeanList.get(i).getReviewPlaySchedule() == duration) {
                        liveIMAdapter.addData(liveIMBeanList.get(i));
                        mImMsgListview.scrollToPosition(i);
                        position = i;
                    }
                }
            }
            // oldTime advances only after a branch completes; an exception is caught silently and
            // leaves oldTime unchanged, so the next callback compares against the older time.
            oldTime = duration;
        } catch (Exception e) {
        }
    }
}

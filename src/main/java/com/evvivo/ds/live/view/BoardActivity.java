/*
 * Runs a whiteboard classroom screen for the host. On create it binds the views and hands the
 * board view to the conference manager. It then starts a once-per-second broadcast clock and asks
 * the conference SDK to create a conference, joining it and syncing board data once creation
 * succeeds. The clock's Timer task only counts seconds and posts a message, and a main-thread
 * Handler formats that count into the time label. Host buttons toggle the microphone and camera or
 * flip between camera ids through the room manager, and onDestroy stops the clock and leaves the
 * conference.
 */
package com.evvivo.ds.live.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.tencent.confsdk.ILVConfCreateOption;
import com.tencent.confsdk.ILVConfOption;
import com.tencent.confsdk.ILVConfSDK;
import com.tencent.confsdk.adapter.data.ILVConfInfo;
import com.tencent.confsdk.core.ILVConfMgr;
import com.tencent.confsdk.view.ConfBoardView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;

import java.util.Timer;
import java.util.TimerTask;

public class BoardActivity extends BaseActivity implements  ILiveRoomOption.onRoomDisconnectListener, View.OnClickListener {

    /**
     * Both flags start true and each toggle flips the flag before sending it, so the first tap
     * sends false.
     */
    private boolean isMicOn = true;
    private boolean isCameraOn = true;
    private VideoTimerTask mVideoTimerTask;
    private Timer mVideoTimer;
    private String formatTime;
    private String pushUrl;
    private RecyclerView mImMsgListview;
    private ImageView mHeadIcon;
    private TextView mBroadcastingTime;
    private TextView mMemberCounts;
    private TextView mHostMessageInput;
    private TextView mHostSwitchCam;
    private TextView mHostCameraEnableBtn;
    private TextView mHostMicEnableBtn;
    private ConfBoardView whiteboardView;
    private WhiteboardToolBar whiteboardToolBar;
    /**
     * Seconds since the clock started. VideoTimerTask writes it on the timer thread and
     * updateWallTime reads it on the main thread.
     */
    private long mSecond = 0;
    private int retryTime = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_board_mooc);
        // initView must run before initData, because initData uses the whiteboard view and tool
        // bar that initView looks up.
        initView();
        initData();
        // The clock is already running from initData, so the label counts from activity start, not
        // from joining. A creation or join failure is only logged.
        createConf("测试课堂");
    }

    private void initView(){
        mImMsgListview = findViewById(R.id.im_msg_listview);
        mHeadIcon = findViewById(R.id.head_icon);
        mBroadcastingTime = findViewById(R.id.broadcasting_time);
        mMemberCounts = findViewById(R.id.member_counts);
        mHostMessageInput = findViewById(R.id.host_message_input);
        mHostSwitchCam = findViewById(R.id.host_switch_cam);
        mHostCameraEnableBtn = findViewById(R.id.host_camera_enable_btn);
        mHostMicEnableBtn = findViewById(R.id.host_mic_enable_btn);
        whiteboardView = findViewById(R.id.cbv_whiteboard);
        whiteboardToolBar = findViewById(R.id.ll_whiteboard_tool_bar);
        mHostMessageInput.setOnClickListener(this);
        mHostSwitchCam.setOnClickListener(this);
        mHostCameraEnableBtn.setOnClickListener(this);
        mHostMicEnableBtn.setOnClickListener(this);
    }

    private void initData(){
        whiteboardToolBar.setVisibility(View.VISIBLE);
        whiteboardView.setWhiteboardEnable(true);
        // The board view is registered before the conference is created, so it is in place when
        // the join callback calls syncBoardData.
        ILVConfMgr.getInstance().setBoardView(whiteboardView);

        // The broadcast clock ticks first after one second and then every second.
        mVideoTimer = new Timer(true);
        mVideoTimerTask = new VideoTimerTask();
        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);
    }

    /**
     * 创建课堂
     */
    public void createConf(String roomTitle) {
        //创建房间参数
        ILVConfCreateOption option = new ILVConfCreateOption(roomTitle, "");
        // Creation and joining are chained: joinConf is only called from this success callback,
        // with the conference id the SDK returned.
        ILVConfSDK.getInstance().requestCreateConf(option, new ILiveCallBack<ILVConfInfo>() {
            @Override
            public void onSuccess(ILVConfInfo data) {
                Log.e("ss", "创建成功");
                // Joined, strokes go to the conference's board group and board server; joining
                // clears the board, which the sync then shows again.
                ILVConfMgr.getInstance().joinConf(new ILVConfOption(data.getConfId(), ""), new ILiveCallBack<ILVConfInfo>() {
                    @Override
                    public void onSuccess(ILVConfInfo info) {
                        ILVConfMgr.getInstance().syncBoardData();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Log.e("ss", "加入失败---->" + errMsg);
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("ss", "创建失败---->"+errMsg);
            }
        });
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.host_message_input:
                inputMsgDialog();
                break;

            case R.id.host_mic_enable_btn:
                toggleMic();
                break;

            case R.id.host_switch_cam:
                switchCamera();
                break;

            case R.id.host_camera_enable_btn:
                toggleCamera();
                break;

            default:
                break;
        }
    }

    private void inputMsgDialog() {
    }

    private void toggleMic() {
        isMicOn = !isMicOn;
        ILiveRoomManager.getInstance().enableMic(isMicOn);
    }

    private void switchCamera() {
        // Camera ids are treated as 0 and 1, so subtracting the current id from 1 flips 0 to 1 and
        // 1 to 0.
        ILiveRoomManager.getInstance().switchCamera(1 - ILiveRoomManager.getInstance().getCurCameraId());
    }

    /**
     * Like toggleMic: the camera starts on, so the first tap turns it off.
     */
    private void toggleCamera() {
        isCameraOn = !isCameraOn;
        // The current camera id is read again here, so enabling or disabling applies to whichever
        // camera switchCamera last selected.
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), isCameraOn);
    }

    private static final int UPDAT_WALL_TIME_TIMER_TASK = 1;

    /**
     * The Handler is built during construction on the main thread, so it uses the main looper and
     * updateWallTime runs where the TextView may be touched. Returning false also passes the
     * message on to Handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDAT_WALL_TIME_TIMER_TASK){
                updateWallTime();
            }
            return false;
        }
    });

    private class VideoTimerTask extends TimerTask {

        @Override
        public void run() {
            Log.e("ss", "timeTask ");
            mSecond++;
            // The task runs on the Timer's thread, so it only bumps the count and posts a message
            // rather than touching the view.
            mHandler.sendEmptyMessage(UPDAT_WALL_TIME_TIMER_TASK);
        }
    }

    private void updateWallTime() {
        // For example, 3725 seconds gives hour 1, minute 125 / 60 = 2 and second 125 % 60 = 5,
        // shown as 01:02:05. 125 seconds gives hour 00, so only 02:05 is shown.
        long seconds = mSecond;
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        long second = (seconds % 3600) % 60;
        // Values below 10 get a leading zero; hours of 100 or more print all their digits.
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;
        String secondStr = second < 10 ? "0" + second : "" + second;
        if (hourStr.equals("00")) {
            formatTime = minuteStr + ":" + secondStr;
        } else {
            formatTime = hourStr + ":" + minuteStr + ":" + secondStr;
        }
        if (mBroadcastingTime != null) {
            mBroadcastingTime.setText(formatTime);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the clock, leaves the conference and lets the conference manager drop this board
        // view.
        if (mVideoTimer != null) {
            // cancel stops further scheduled runs of VideoTimerTask, and nulling the field makes a
            // repeated destroy skip this block.
            mVideoTimer.cancel();
            mVideoTimer = null;
        }
        ILVConfMgr.getInstance().quitConf(null);
        ILVConfMgr.getInstance().onDestory();
        super.onDestroy();
    }
}

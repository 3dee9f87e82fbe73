/*
 * Runs the host side of a live broadcast. Once camera and microphone permission is granted, it
 * sets up the video view, a one-second timer, the chat and audience lists and the message
 * listener, then creates a room as "LiveMaster" and starts an RTMP push whose first URL is
 * reported to the server. Incoming custom commands update the audience heads and the member count,
 * and incoming text messages fill the chat list. Tapping a chat entry can send a mic-link invite
 * to that student; the timer cancels it after 60 seconds without a reply. sendCall, mSecond and
 * pushUrl are shared by the timer, the callbacks and the click handlers, and leaving through the
 * exit dialog or onDestroy quits the room and stops the push.
 */
package com.evvivo.ds.live.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.LiveIMAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.LiveIMBean;
import com.evvivo.ds.bean.UserDetailBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.live.AudienceHeadAdapter;
import com.evvivo.ds.live.utils.HybridDialog;
import com.evvivo.ds.live.utils.Interface_ok;
import com.evvivo.ds.live.utils.LoginLive;
import com.evvivo.ds.live.utils.MessageEvent;
import com.evvivo.ds.live.utils.VoiceDialog;
import com.evvivo.ds.task.AsyncPostExecute;
import com.evvivo.ds.task.UserDetailTask;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.DensityUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.RecyclerViewSpacesItemDecoration;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveCameraListener;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILivePushOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILivePushUrl;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播主播页面
 */
public class LiveActivity extends BaseActivity implements ILiveRoomOption.onRoomDisconnectListener, View.OnClickListener,
        MessageEvent.OnMsgArrive, InputTextMsgDialog.onSendMsg {
    /**
     * Set only when a push succeeds and passed to stopPush; if no push ever succeeded it keeps the
     * long default of 0.
     */
    private long streamChannelID;//推流频道ID（停止推流时使用）
    private AVRootView mAvRootView;//直播画面显示的View
    /**
     * Raised by each join command (1793) and lowered by each leave command (1794), so it can drop
     * below zero; the label clamps the shown value at 0.
     */
    private int real_number = 0;//当前直播间在线直播人数

    /**
     * Daemon timer created in initData; its task runs off the main thread and only bumps mSecond
     * and posts UPDAT_WALL_TIME_TIMER_TASK, so all UI work happens in mHandler.
     */
    private Timer mVideoTimer;
    private VideoTimerTask mVideoTimerTask;
    private static final int UPDAT_WALL_TIME_TIMER_TASK = 1;

    private ImageView mHostSwitchCam, mHostCameraEnableBtn, mHostMicEnableBtn, mHeadIcon, mHostOpenCourseware, mHostMessageInput;
    private ViewGroup lmLay;
    private ImageView lmImg;
    private TextView lmNameTxv;
    private RelativeLayout live_bottom;
    private ImageView default_live_bg;
    private TextView mBroadcastingTime, mMemberCounts, mBtnBack;
    private RecyclerView mImMsgListview;
    private RecyclerView studentHeads;

    private boolean isMicOn = true;
    private boolean isCameraOn = true;//默认打开了摄像头
    /**
     * Elapsed broadcast seconds, counted from when initData schedules the timer. It drives the
     * clock label, is the base for the invite timeout, and is sent as currentDuration with every
     * stored chat message.
     */
    private long mSecond = 0;
    private String formatTime;

    private String paths;
    /**
     * Decremented once per failed push attempt; while it is above 0, each failure queues another
     * attempt, so there are at most 20 retries after the first failure.
     */
    private int retryTime = 20;//推流失败后允许的剩余次数（用完就显示失败）
    /**
     * Stays false until bindCourse succeeds; the courseware button uploads while it is false and
     * opens the dialog once it is true.
     */
    private boolean isbinding = false;
    private List<LiveIMBean> audiences;
    private LiveIMAdapter liveIMAdapter;
    private List<LiveIMBean> datalist;
    private AudienceHeadAdapter audienceHeadAdapter;
    /**
     * First URL from the last successful push; null until then. While null, showImList stores
     * nothing on the server, and bindCourse and uploadData send it as it stands.
     */
    private String pushUrl;
    /**
     * Mic-link state: 0 means idle, 1 means an invite was sent and is waiting for a reply, and 2
     * is set once a joining student's details load. A refusal, a timeout or a student leaving sets
     * it back to 0.
     */
    private int sendCall = 0;
    /**
     * Copy of mSecond taken when an invite is sent successfully; the handler compares the current
     * count against it to find the 60-second timeout.
     */
    private long sendTime = 0;
    /**
     * Student the pending invite was sent to, so the timeout cancel reaches the same user even if
     * studentID has changed since.
     */
    private String receive_id;

    /**
     * Built in a field initializer, so it binds to the main looper; timer ticks and push retries
     * both run here on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDAT_WALL_TIME_TIMER_TASK://计时器
                    updateWallTime();
                    if (sendCall == 1) {//当发送了请求之后开始计时如果在60秒内对方没有回复自动取消此次连麦
                        // Worked example: an invite sent at mSecond 100 gives sendTime 100. At
                        // tick 160 the test 160 > 160 fails; at tick 161 it passes and the cancel
                        // goes out. sendCall is cleared first, so the cancel is sent only once.
                        if (mSecond > sendTime + 60) {
                            ToastUtil.showShortToast("对方未接听，请稍后尝试重新连接");
                            sendCall = 0;
                            cancelInvitationIm(receive_id);
                        }
                    }

                    break;
                // Posted by the push error callback, so each retry is queued on the main thread
                // and does not recurse inside the SDK callback.
                case 10:
                    pushStream();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Created on the first courseware open and reused afterwards, so the selected image and the
     * list it was given persist between opens.
     */
    private HybridDialog hybridDialog;
    private ArrayList<String> imagesList;
    private int type;
    private UserDetailTask userDetailTask;
    /**
     * Student whose connect dialog was opened most recently; before a dialog opens for another
     * entry, a cancel command is sent to this id.
     */
    private String studentID = null;
    /**
     * True until the first successful bind; after that, bindCourse sends an empty liveStreamUrl.
     */
    private boolean binding_api = true;
    private String liveId;
    /**
     * Non-null only between onResume and onPause.
     */
    private PowerManager.WakeLock wakeLock;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_mooc);

        // Type 0 is the default and hides the courseware button; only type 1 reads the image list
        // and the upload paths from the intent.
        type = getIntent().getIntExtra("type", 0);
        liveId = getIntent().getStringExtra("liveId");
        if (type == 1) {
            imagesList = getIntent().getStringArrayListExtra("imageLists");
            paths = getIntent().getStringExtra("paths");
        }
        // Guarantees a non-null list for HybridDialog, including in type 0 or when the extra is
        // missing.
        if (imagesList == null) {
            imagesList = new ArrayList<>();
        }
        initView();
        // initData and createRoom run only from the permission result, so the timer, the adapters
        // and the room do not exist until the user grants access.
        checkPermission();

    }


    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepScreenOn(false);
    }

    /**
     * On resume a new bright-screen wake lock is acquired; on pause it is released and the field
     * cleared, so a second pause does nothing. ON_AFTER_RELEASE lets the screen stay lit briefly
     * after release.
     */
    public void keepScreenOn(boolean on) {
        if (on) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        lmLay = (ViewGroup) findViewById(R.id.lmLay);
        lmImg = (ImageView) findViewById(R.id.lmImg);
        lmNameTxv = (TextView) findViewById(R.id.lmNameTxv);
        mAvRootView = (AVRootView) findViewById(R.id.av_root_view);
        mImMsgListview = (RecyclerView) findViewById(R.id.im_msg_listview);

        mHeadIcon = (ImageView) findViewById(R.id.head_icon);
        mBroadcastingTime = (TextView) findViewById(R.id.broadcasting_time);
        mMemberCounts = (TextView) findViewById(R.id.member_counts);
        mHostMessageInput = (ImageView) findViewById(R.id.host_message_input);
        mHostSwitchCam = (ImageView) findViewById(R.id.host_switch_cam);
        mHostCameraEnableBtn = (ImageView) findViewById(R.id.host_camera_enable_btn);
        mHostMicEnableBtn = (ImageView) findViewById(R.id.host_mic_enable_btn);
        mHostOpenCourseware = (ImageView) findViewById(R.id.host_open_course);
        mBtnBack = (TextView) findViewById(R.id.btn_back);
        default_live_bg = (ImageView) findViewById(R.id.default_live_bg);
        studentHeads = (RecyclerView) findViewById(R.id.live_students_heads);
        live_bottom = (RelativeLayout) findViewById(R.id.live_layout_bottom);

        mHostMessageInput.setOnClickListener(this);
        mHostSwitchCam.setOnClickListener(this);
        mHostCameraEnableBtn.setOnClickListener(this);
        mHostMicEnableBtn.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        // The courseware button gets a listener only in type 1; in type 0 it is hidden and not
        // wired.
        if (type == 0) {
            mHostOpenCourseware.setVisibility(View.GONE);
        } else {
            mHostOpenCourseware.setVisibility(View.VISIBLE);
            mHostOpenCourseware.setOnClickListener(this);
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Sub-views get zero size and margins, and the listener below hides indices 1 to 9, so
        // only the view at index 0 stays visible in the root view.
        mAvRootView.setLocalFullScreen(false);
        mAvRootView.setGravity(2);
        mAvRootView.setSubMarginY(0);
        mAvRootView.setSubMarginX(0);
        mAvRootView.setSubWidth(0);
        mAvRootView.setSubHeight(0);
        mAvRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // Runs each time the SDK creates the sub-views, hiding every index from 1 up to 9.
                for (int i = 1; i < 10; i++) {
                    mAvRootView.getViewByIndex(i).setVisibility(View.GONE);
                }
            }
        });
        ILVLiveManager.getInstance().setAvVideoView(mAvRootView);//设置主视频图像显示的View


        // First tick after 1000 ms, then every 1000 ms, so mSecond approximates whole seconds
        // since setup.
        mVideoTimer = new Timer(true);
        mVideoTimerTask = new VideoTimerTask();
        mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);

        // Routes incoming text and custom messages to onNewTextMsg and onNewCustomMsg on this
        // activity.
        MessageEvent.getInstance().setOnMsgArrive(this);

        liveIMAdapter = new LiveIMAdapter(datalist);
        mImMsgListview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mImMsgListview.setAdapter(liveIMAdapter);
        //点击学生信息
        liveIMAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveIMBean liveIMBean = (LiveIMBean) adapter.getItem(position);
                final String studentid = liveIMBean.getUserID();
                // Tapping one's own message does nothing.
                if (studentid.equals(SharedPreferencesMgr.getString("userid", ""))) {
                    return;
                }
                // lmLay is visible while a student is shown as linked, so a new invite is refused
                // until that link is cancelled.
                if (lmLay.getVisibility() == View.VISIBLE) {
                    ToastUtil.showLongToast("当前正在连麦，请先取消当前连麦再试！");
                } else {
                    // The cancel to the earlier student is sent before the pending check, so it
                    // goes out even when the wait toast is then shown instead of the dialog.
                    if (studentID != null) {
                        cancelMicInvite(studentID);
                    }
                    if (sendCall == 1) {//判断是否已发出连麦邀请
                        ToastUtil.showLongToast("请等待学生端响应连麦邀请");
                    } else {

                        showConnectMicDialog(liveIMBean.getUserID(), liveIMBean.getUserName(), liveIMBean.getHeadImg());
                    }
                }
            }
        });

        setHeadImg();
        audienceHeadAdapter = new AudienceHeadAdapter(audiences);
        studentHeads.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        studentHeads.addItemDecoration(new RecyclerViewSpacesItemDecoration(DensityUtils.dip2px(this, 5), 0));
        studentHeads.setAdapter(audienceHeadAdapter);

        // Appends an empty list, so the audience adapter starts with whatever initial data it was
        // given.
        ArrayList<LiveIMBean> data = new ArrayList<>();
        audienceHeadAdapter.addData(data);//添加一个空集合

    }

    /**
     * 设置直播界面左上角头像信息-（主播自己）
     */
    private void setHeadImg() {
        Glide.with(this)
                .load(SharedPreferencesMgr.getString("pic", ""))
                .placeholder(R.drawable.default_head_img)
                .error(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(this))
                .into(mHeadIcon);
    }


    /**
     * 创建直播间
     */
    private void createRoom() {
        // The room's host id is the logged-in user; the camera opens automatically, which fires
        // the preview callback that starts a push.
        ILVLiveRoomOption option = new ILVLiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                .autoCamera(true)
                .videoMode(1)
                .controlRole("LiveMaster")
                .autoFocus(true)
                .cameraListener(new ILiveCameraListener() {
                    @Override
                    public void onCameraEnable(int i) {

                    }

                    @Override
                    public void onCameraPreviewChanged(int i) {
                        // Every camera preview change starts a fresh push request.
                        pushStream();
                    }

                    @Override
                    public void onCameraDisable(int i) {

                    }

                })
                .exceptionListener(new ILiveRoomOption.onExceptionListener() {
                    @Override
                    public void onException(int errCode, int subErrCode, String errMsg) {
                        // For exception code 3 the camera upload is re-enabled, and the push
                        // restarts once that succeeds.
                        if (errCode == 3) {
                            ILiveSDK.getInstance().getVideoEngine().enableCameraTransmission(true, new ILiveCallBack<Integer>() {
                                @Override
                                public void onSuccess(Integer data) {
                                    Log.e("ss", "数据上行成功-->");
                                    pushStream();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    Log.e("ss", "errmsg--enableCameraTransmission---->" + errMsg);
                                }
                            });
                        }
                    }
                })
                .setRoomMemberStatusLisenter(new ILiveMemStatusLisenter() {
                    // endpointsUpdateInfo中定义了房间各种属性的更新事件，参数分别是 事件ID(定义在ILiveConstants), 更新列表
                    @Override
                    public boolean onEndpointsUpdateInfo(int eventId, String[] updateList) {
                        Log.v("aa", "eventid = " + eventId + "  updateList = " + updateList[0]);
                        // Event 3: the first id is split on "_", so "student_42" gives role
                        // "student" and loginId "42". Any other role, or an id without "_", ends
                        // in the catch, which starts the push again.
                        if (eventId == 3) {
                            // Cancels a lookup that is still running so its late result cannot
                            // overwrite the newer student's avatar and name.
                            if (userDetailTask != null) {
                                userDetailTask.cancel(true);
                            }
                            try {
                                String[] strings = updateList[0].split("_");//split  切割字段
                                String role = strings[0];
                                final String loginId = strings[1];
                                if (role.equals("student")) {//切割得到的第一段是角色
                                    // The panel is shown at once with a default head and an empty
                                    // name, which the async lookup fills in.
                                    lmLay.setVisibility(View.VISIBLE); // 设置连麦页面显示
                                    lmImg.setImageResource(R.drawable.default_head_img);// 设置默认头像
                                    lmNameTxv.setText(""); // 初始化姓名为空
                                    // When details arrive, sendCall becomes 2, which stops the
                                    // 60-second timeout check for the pending invite.
                                    userDetailTask = new UserDetailTask(new AsyncPostExecute<UserDetailBean>() {
                                        @Override
                                        public void onPostExecute(boolean isSucc, @Nullable UserDetailBean userDetailBean) {
                                            if (userDetailBean != null) {
                                                lmLay.setVisibility(View.VISIBLE);
                                                sendCall = 2;
                                                Glide.with(LiveActivity.this).load(userDetailBean.getHeadPortrait()).placeholder(R.drawable.default_head_img).into(lmImg);
                                                lmNameTxv.setText(userDetailBean.getNickName());
                                            }
                                        }
                                    });
                                    userDetailTask.execute(loginId);
                                } else {//不是学生
                                    throw new Exception("xxx");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                pushStream();
                            }
                        } else if (eventId == 4) {
                            if (userDetailTask != null) {
                                userDetailTask.cancel(true);
                            }
                            try {
                                String[] strings = updateList[0].split("_");
                                String role = strings[0];
                                final String loginId = strings[1];
                                if (role.equals("student")) {
                                    lmLay.setVisibility(View.GONE);
                                    sendCall = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                });
        Log.e("ss", "option.getStrHostId()---------->" + option.getStrHostId());
        // The room number comes from epoch seconds. Long.hashCode folds the high 32 bits into the
        // low ones, so for any value below 2^32 it returns the number itself, for example
        // 123456789 stays 123456789.
        Long roomId = System.currentTimeMillis() / 1000;
        ILVLiveManager.getInstance().createRoom(roomId.hashCode(), option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("ss", "房间创建成功,保存房间号");
                // The returned room id is discarded; it is read again for the log and later in
                // uploadData and bindCourse.
                ILiveRoomManager.getInstance().getRoomId();
                Log.e("ss", "开始推流--->roomid====>" + ILiveRoomManager.getInstance().getRoomId());
                pushStream();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // IMSDK error 10021 is only logged. AVSDK 8002 logs in again and, once that
                // succeeds, repeats the whole createRoom, with no retry limit in this method.
                if (module.equals("IMSDK") && 10021 == errCode) {
                    Log.e("ss", "直播房间-----被占用");
                } else {
                    if (module.equals("AVSDK") && 8002 == errCode) {
                        LoginLive.loginTX(new Interface_ok() {
                            @Override
                            public void ok() {
                                createRoom();//登陆成功走回调继续创建房间
                            }
                        });
                    }
                    Log.e("ss", "直播房间-----创建失败---create failed:" + module + "|" + errCode + "|" + errMsg);
                }
            }
        });
    }

    /**
     * 开始RTMP推流
     */
    private void pushStream() {

        // Every push uses the channel name "test" with RTMP encoding.
        ILivePushOption option = new ILivePushOption();
        option.channelName("test");
        option.encode(ILivePushOption.Encode.RTMP);

        ILiveRoomManager.getInstance().startPushStream(option, new ILiveCallBack<ILivePushRes>() {
            @Override
            public void onSuccess(ILivePushRes data) {
                // Only the first URL is kept. With zero URLs or more than two, url1 stays null,
                // which leaves pushUrl null and stops chat storage.
                List<ILivePushUrl> pushUrls = data.getUrls();
                String url1 = null;
                String url2 = null;
                if (pushUrls.size() == 1) {
                    ILivePushUrl pushUrl = pushUrls.get(0);
                    url1 = pushUrl.getUrl();
                } else if (pushUrls.size() == 2) {
                    ILivePushUrl pushUrl1 = pushUrls.get(0);
                    ILivePushUrl pushUrl2 = pushUrls.get(1);
                    url1 = pushUrl1.getUrl();
                    url2 = pushUrl2.getUrl();
                }
                // Hides the placeholder image once video is live.
                default_live_bg.setVisibility(View.GONE);
                streamChannelID = data.getChnlId();//保存推流返回的频道ID
                Log.e("ss", "推流成功--url---->" + url1);
                pushUrl = url1;
                // Each successful push reports operate "1"; since pushes also restart on preview
                // changes, member events and retries, the server can receive this several times.
                uploadData("1");// 上传直播开始的数据

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("ss", "onerror---推流失败-->" + errMsg);
                // Each failure while retries remain starts another attempt through message 10.
                // After 20 retries, a further failure shows the toast.
                if (retryTime > 0) {
                    retryTime--;
                    mHandler.sendEmptyMessage(10);
                } else {
                    ToastUtil.showShortToast("直播开启失败，请退出重新再试一次");
                }
            }
        });
    }

    /**
     * 输入消息
     */

    private void inputMsgDialog() {
        // The input dialog is stretched to the full display width before it is shown.
        InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(LiveActivity.this, R.style.inputdialog, this, LiveActivity.this);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = inputTextMsgDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        inputTextMsgDialog.getWindow().setAttributes(lp);
        inputTextMsgDialog.setCancelable(true);
        inputTextMsgDialog.show();
    }

    /**
     * * 控件的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.host_message_input://消息
                inputMsgDialog();
                break;
            case R.id.host_switch_cam://切换摄像头
                switchCamera();
                break;
            case R.id.host_camera_enable_btn://是否开启了摄像头
                toggleCamera();
                break;
            case R.id.host_mic_enable_btn:  //是否开启了麦克风
                toggleMic();
                break;
            case R.id.btn_back:
                showExitDialog(); //结束直播
                break;
            case R.id.host_open_course:
                // The first press only uploads the courseware. On success, bindCourse(1) clicks
                // this button again, now with isbinding true, which opens the dialog.
                if (!isbinding) {
                    // The progress indicator stays up until bindCourse succeeds or fails.
                    showProgress();//正在上传......
                    bindCourse(1);
                    return;
                }
                // Created once and then reused, so the image chosen in an earlier open is kept.
                if (hybridDialog == null) {
                    hybridDialog = new HybridDialog(this, imagesList, default_live_bg);
                }
                hybridDialog.show();
                // Hides the bottom controls and the back button while the dialog is open; the
                // dismiss listener below restores them.
                live_bottom.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.GONE);
                default_live_bg.setVisibility(View.VISIBLE);
                default_live_bg.setImageResource(R.drawable.default_live_bg);


                // An empty selection shows the default background; otherwise the chosen local file
                // is shown through a file URI.
                if (hybridDialog.getSelectImagePath().equals("")) {
                    default_live_bg.setImageResource(R.drawable.default_live_bg);
                } else {
                    default_live_bg.setImageURI(Uri.fromFile(new File(hybridDialog.getSelectImagePath())));
                }
                // Replaced on every open; on dismiss it hides the background again and restores
                // the controls.
                hybridDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        default_live_bg.setVisibility(View.GONE);
                        default_live_bg.setImageResource(R.drawable.default_live_bg);
                        live_bottom.setVisibility(View.VISIBLE);
                        mBtnBack.setVisibility(View.VISIBLE);
                    }
                });

                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picker's result is forwarded only if the courseware dialog was opened before.
            if (requestCode == HybridDialog.REQUEST_TAKE_PPT && hybridDialog != null) {
                hybridDialog.update(data);//更新直播图片（默认图片）
            }
        }

    }

    private void switchCamera() {
        int cameraId = ILiveRoomManager.getInstance().getCurCameraId();
        // Camera ids are taken as 0 and 1, so 1 minus the current id flips between them: 0 becomes
        // 1 and 1 becomes 0.
        int otherCameraId = 1 - cameraId;
        ILiveRoomManager.getInstance().switchCamera(otherCameraId);

    }

    private void toggleCamera() {
        // The flag is flipped first and then applied; when the camera is off, the placeholder
        // image covers the empty video.
        isCameraOn = !isCameraOn;
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), isCameraOn);

        if (!isCameraOn) {
            default_live_bg.setVisibility(View.VISIBLE);
            mHostCameraEnableBtn.setBackgroundResource(R.drawable.camera_close);
        } else {
            default_live_bg.setVisibility(View.GONE);
            mHostCameraEnableBtn.setBackgroundResource(R.drawable.camera_on);
        }
    }

    private void toggleMic() {
        // Same pattern as the camera toggle: flip, apply to the SDK, then swap the icon.
        isMicOn = !isMicOn;
        ILiveRoomManager.getInstance().enableMic(isMicOn);

        if (!isMicOn) {
            mHostMicEnableBtn.setBackgroundResource(R.drawable.mic_close);
        } else {
            mHostMicEnableBtn.setBackgroundResource(R.drawable.mic_on);
        }
    }



    @Override
    public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
        if (text != null) {
            showImList(text.getText());
        }
    }

    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String SenderId, TIMUserProfile userProfile) {

        // Command 1799 clears the pending invite, which also stops the timeout check.
        if (cmd.getCmd() == 1799) {//主播接收到学生端拒绝连麦
            sendCall = 0;
            ToastUtil.showLongToast("连麦邀请被拒绝！");
        } else if (cmd.getCmd() == 1793) {//其他设备普通用户加入该直播间
            Log.d("用户加入直播间", cmd.getText());
            // Command 1793 carries the joining user as JSON; the user is put at the head of the
            // audience list.
            real_number++;
            mMemberCounts.setText(real_number + "人");//增加直播间在线人数
            final LiveIMBean liveIMBean = Convert.fromJson(cmd.getText(), LiveIMBean.class);
            audienceHeadAdapter.addData(0, liveIMBean);//加入集合（往集合首部添加）

        } else if (cmd.getCmd() == 1794) {//其他设备普通用户离开该直播间
            Log.d("用户退出直播间", cmd.getText());
            real_number--;
            mMemberCounts.setText((real_number <= 0 ? 0 : real_number) + "人");//减少直播间在线人数
            final LiveIMBean liveIMBean = Convert.fromJson(cmd.getText(), LiveIMBean.class);
            // Command 1794 removes only the first entry whose user id matches; if none matches,
            // the list is left as it is.
            for (int i = 0; i < audienceHeadAdapter.getData().size(); i++) {
                if (TextUtils.equals(audienceHeadAdapter.getData().get(i).getUserID(), liveIMBean.getUserID())) {
                    audienceHeadAdapter.remove(i);//从观众头像列表中移除
                    break;
                }
            }
        }
        Log.d("命令码", "" + cmd.getCmd());

    }


    //收到推送数据--显示在IM列表上

    private void showImList(String msgJson) {
        // Both received messages and the host's own sent messages are parsed here as LiveIMBean
        // JSON.
        LiveIMBean liveIMBean = Convert.fromJson(msgJson, LiveIMBean.class);
        // Only type "1" is shown and stored. Received messages and the host's own both pass
        // through here, so each is posted to the server from this client, once a push has given
        // the stream id they are stored under.
        if (liveIMBean.getType().equals("1")) {//文本消息
            if (liveIMAdapter != null) {
                liveIMAdapter.addData(liveIMBean);
                // Scrolls to the newest entry after each append.
                mImMsgListview.scrollToPosition(liveIMAdapter.getItemCount() - 1);
                if (pushUrl != null) postIm(liveIMBean);//保存到服务器
            }
        }
    }

    private String extractStreamId(String url) {
        int start = url.indexOf("live/");
        return url.substring(start + "live/".length());
    }

    //保存直播间的消息
    private void postIm(LiveIMBean liveIMBean) {
        // Stores one chat line with its sender, content, wall time, the broadcast second it
        // happened at, and the stream id cut from pushUrl.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.POST_LIVE_IM)//
                .params("userId", liveIMBean.getUserID())//
                .params("headUrl", liveIMBean.getHeadImg())//
                .params("nickName", liveIMBean.getUserName())
                .params("messageContent", liveIMBean.getMsg())
                .params("messageTime", DateUtils.getDateString())
                .params("currentDuration", mSecond)
                .params("streamId", extractStreamId(getPushUrl()))
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {


                    }
                });


    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
    }


    //自己发送消息--显示出来
    @Override
    public void onSelfSendMsg(String msg) {
        // A null message is dropped; otherwise the host's own line goes through the same display
        // and storage path as received ones.
        if (msg != null) {
            showImList(msg);//显示出来
        }
    }

    /**
     * 更新计时器
     */
    private void updateWallTime() {
        // Worked example: mSecond 3725 gives hour 1, min 2, second 5, shown as "01:02:05"; 125
        // gives "02:05", because a zero hour is left out.
        long hour = mSecond / 3600;
        long min = (mSecond % 3600) / 60;
        long second = mSecond % 3600 % 60;

        String hStr = "";
        String minStr = "";
        String secStr = "";

        // Each part is zero-padded to two digits; an hour of 100 or more is shown with all its
        // digits.
        if (hour < 10) {
            hStr = "0" + hour;
        } else {
            hStr = hour + "";
        }

        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }

        if (second < 10) {
            secStr = "0" + second;
        } else {
            secStr = second + "";
        }

        if (hStr.equals("00")) {
            formatTime = minStr + ":" + secStr;
        } else {
            formatTime = hStr + ":" + minStr + ":" + secStr;
        }

        // The view is read only if it exists, since ticks can still arrive late in the lifecycle.
        if (mBroadcastingTime != null) {
            mBroadcastingTime.setText(formatTime);
        }

    }

    /**
     * 定时器
     */
    private class VideoTimerTask extends TimerTask {
        /**
         * Runs on the timer thread; only the counter changes here, and the display update is
         * handed to the main thread.
         */
        public void run() {
            mSecond++;
            mHandler.sendEmptyMessage(UPDAT_WALL_TIME_TIMER_TASK);
        }
    }

    @Override
    protected void onDestroy() {
        // Quits the room and stops the push again even after a confirmed exit has already done so,
        // then turns the camera off and stops the timer before super.onDestroy and the SDK
        // cleanup.
        exitRoom();
        stopPush();
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getActiveCameraId(), false);
        if (mVideoTimer != null) {
            // Cancelling stops further ticks; messages already posted to mHandler can still be
            // handled.
            mVideoTimer.cancel();
            mVideoTimer = null;
        }

        super.onDestroy();
        ILiveRoomManager.getInstance().onDestory();

    }

    //退出直播间
    private void exitRoom() {
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("ss", "房间退出成功");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("ss", "房间退出失败啦啊啊-----失败啦-->");
            }
        });
    }

    /**
     * 键盘back监听
     */

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 显示连麦对话框
     */
    private void showConnectMicDialog(final String studentid, String name, String headImg) {
        // Recorded as soon as the dialog opens, before the host confirms, so a later tap on
        // another entry sends this student a cancel.
        studentID = studentid;
        // Confirming the dialog sends the invite; dismissing it sends nothing.
        final VoiceDialog voiceDialog = new VoiceDialog(this, new Interface_ok() {
            @Override
            public void ok() {
                inviteMic(studentid);
            }
        });

        // Rebound on every call, so tapping the link panel offers to cancel with the most recently
        // chosen student.
        lmLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                voiceDialog.setCancelVoice();
                voiceDialog.show();
                // The ok view is given a cancel action only when reached from the link panel; the
                // first show keeps the invite action set in the constructor.
                voiceDialog.getOkView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取消连麦
                        cancelMicInvite(studentid);
                        voiceDialog.dismiss();
                    }
                });
            }
        });
        voiceDialog.show();
        voiceDialog.setUi(name, headImg);
    }

    /**
     * 结束直播
     */
    private void showExitDialog() {

        // Cancel just closes the dialog; only the sure button ends the broadcast.
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.getContentView().setVisibility(View.VISIBLE);
        rxDialogSureCancel.getContentView().setText("确定结束直播？");
        rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
        rxDialogSureCancel.getSureView().setTextColor(Color.parseColor("#ff0006"));
        rxDialogSureCancel.getCancelView().setTextColor(Color.parseColor("#333333"));
        rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog, then quits the room, stops the push and finishes; onDestroy
                // then runs the same cleanup again.
                rxDialogSureCancel.dismiss();
                exitRoom();  // 退出直播间
                stopPush();
                LiveActivity.this.finish();

            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * 动态申请权限
     */
    private void checkPermission() {
        // Both permissions are requested together, and the Boolean is true only if all are
        // granted; on denial the activity stays open with no room and no timer.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) { // 开始录制
                            initData();// 初始化一些数据
                            createRoom();
                        } else {//用户点击了拒绝
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");

                        }
                    }
                });
    }

    /**
     * 上传直播数据
     */
    private void uploadData(final String operate) {
        // Reports the room id, the user, a fixed stream type "1", the current push URL and the
        // given operate code.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.UPLOAD_LIVE_DATA)
                .params("liveRoomCode", ILiveRoomManager.getInstance().getRoomId())
                .params("userId", SharedPreferencesMgr.getString("userid", ""))
                .params("liveStreamType", "1")
                .params("liveStreamUrl", pushUrl)
                .params("operate", operate)
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                    }
                });
    }

    /**
     * Sends the upload paths, the live id, the room id and the push URL, which is sent only until
     * the first success. On success with tpye 1, the courseware button is clicked again, now
     * opening the dialog. On failure isbinding stays false, so the next press uploads again.
     */
    public void bindCourse(final int tpye) {
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.BINDING_COURSE)
                            .params("paths", paths)
                            .params("liveId", getLiveId())
                            .params("liveRoomCode", ILiveRoomManager.getInstance().getRoomId())
                            .params("liveStreamUrl", binding_api ? getPushUrl() : "") //推流地址
                            .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                                @Override
                                public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                                    ToastUtil.showShortToast("课件上传成功");
                                    binding_api = false;
                                    dismissProgress();
                                    isbinding = true;
                                    if (tpye == 1) {
                                        mHostOpenCourseware.performClick();//强制点击
                                    }
                                }

                                @Override
                                public void onError(Response<CommonResponse<noStringBean>> response) {
                                    super.onError(response);
                                    ToastUtil.showShortToast("课件上传失败");
                                    dismissProgress();
                                }
                            }
                    );
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * Stops the push for the saved channel; the room manager's onDestory is called on both success
     * and error.
     */
    public void stopPush() {
        ILiveRoomManager.getInstance().stopPushStream(streamChannelID, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("ss", "直播退出成功");
                ILiveRoomManager.getInstance().onDestory();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("ss", "直播退出失败" + errMsg);
                ILiveRoomManager.getInstance().onDestory();
            }
        });

    }

    /**
     * 发起连麦邀请
     */
    private void inviteMic(final String studentid) {

        // Command 1795 is sent person-to-person to the student. Only on success are the time, the
        // target and sendCall 1 recorded, which starts the 60-second timeout.
        final ILVCustomCmd customCmd = new ILVCustomCmd();
        customCmd.setCmd(1795);
        customCmd.setType(ILVText.ILVTextType.eC2CMsg);//C2C消息给指定用户发消息
        customCmd.setDestId("" + studentid);
        customCmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(customCmd, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                ToastUtil.showShortToast("连麦邀请发送成功");
                sendTime = mSecond;
                sendCall = 1;
                receive_id = studentid;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showShortToast("连麦邀请发送失败");
            }
        });
    }


    /**
     * 取消邀请(发送自定义消息)
     */
    private void cancelMicInvite(String mStudetId) {
        // Command 1797 cancels at the host's choice; unlike a refusal or a timeout, it leaves
        // sendCall unchanged.
        final ILVCustomCmd customCmd = new ILVCustomCmd();
        customCmd.setCmd(1797);
        customCmd.setType(ILVText.ILVTextType.eC2CMsg);//C2C消息给指定用户发消息
        customCmd.setDestId("" + mStudetId);
        customCmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(customCmd, new ILiveCallBack<TIMMessage>() {

            @Override
            public void onSuccess(TIMMessage data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showShortToast("取消连麦失败");
            }
        });
    }

    /**
     * 对方超时未接听时取消连麦邀请
     */

    private void cancelInvitationIm(String mStudetId) {
        // Command 1796 is sent when an invite times out; the handler has already cleared sendCall
        // before calling this.
        final ILVCustomCmd customCmd = new ILVCustomCmd();
        customCmd.setCmd(1796);
        customCmd.setType(ILVText.ILVTextType.eC2CMsg);//C2C消息给指定用户发消息
        customCmd.setDestId("" + mStudetId);
        customCmd.setParam("");
        ILVLiveManager.getInstance().sendCustomCmd(customCmd, new ILiveCallBack<TIMMessage>() {

            @Override
            public void onSuccess(TIMMessage data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showShortToast("取消连麦失败");
            }
        });
    }

}

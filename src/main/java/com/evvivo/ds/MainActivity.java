/*
 * Hosts four tab fragments in a CommonTabLayout, requests runtime permissions and logs the user
 * into the live-streaming SDK. onCreate fills the fragment list before handing it to the tab
 * layout, then asks for permissions and sets the push alias. The permissionAsked flag lets the
 * RxPermissions camera and microphone request wait until the answer to checkPermission's request
 * arrives. Each onResume fetches a signature from the server, caches it and logs in with it. A
 * failed login fetches a new signature and tries again while retryCount lasts. onActivityResult
 * sends photos and videos returned to ReleaseFragment on to PublishActivity.
 */
package com.evvivo.ds;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;

import com.evvivo.ds.activity.PublishActivity;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.TXLiveSigBean;
import com.evvivo.ds.fragment.MsgBaseFragment;
import com.evvivo.ds.fragment.PersonalFragment;
import com.evvivo.ds.fragment.QuestionBaseFragment;
import com.evvivo.ds.fragment.ReleaseFragment;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.audio.AudioPlayManager;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.tablayout.CommonTabLayout;
import com.evvivo.ds.views.tablayout.TabEntity;
import com.evvivo.ds.views.tablayout.listener.CustomTabEntity;
import com.evvivo.ds.views.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private CommonTabLayout tabLayout;

    private QuestionBaseFragment questionBaseFragment;
    private MsgBaseFragment msgBaseFragment;
    private ReleaseFragment releaseFragment;
    private PersonalFragment personalFragment;

    //要切换的Fragment
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    //Tab标题数组
    private String[] mTitles = {"提问", "消息", "发布", "我的"};

    //Tab的图标
    private int[] mIconUnselectIds = {
            R.drawable.question_normal, R.drawable.msg_normal,
            R.mipmap.home_release_no, R.drawable.personal_normal};
    /**
     * Indexed in step with mTitles and mIconUnselectIds. initData loops over mTitles.length, so
     * all three arrays must keep the same length or it throws ArrayIndexOutOfBoundsException.
     */
    private int[] mIconSelectIds = {
            R.drawable.question_press, R.drawable.msg_press,
            R.drawable.add, R.drawable.personal_press};

    //将tab包括其中
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * This request code differs from checkPermission's 0, so its answer never triggers
     * checkLivePermission in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initFragment must run before initData, because setTabData receives mFragments and needs
        // all four fragments already in the list.
        initView();
        initFragment();
        initData();
        checkPermission();
        verifyStoragePermissions();
        //请求直播权限 (one request at a time: after the answer to checkPermission's, if it asked)
        if (!permissionAsked) {
            // Runs at once only when checkPermission sent no request, such as below API 23 or when
            // everything was already granted.
            checkLivePermission();
        }
        //设置极光
        JPushInterface.setAlias(getApplicationContext(), 1, "user_id_" + SharedPreferencesMgr.getString("userid", ""));
    }

    /**
     * 初始化View
     */
    private void initView() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化Tab
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // The tab layout shows the fragment at the selected index inside R.id.frag_layout, so tab
        // i maps to mFragments entry i.
        tabLayout.setTabData(mTabEntities, this, R.id.frag_layout, mFragments);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //切换主页时，音频视频停止播放
                AudioPlayManager.getInstance().stopPlay();
                JZVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        questionBaseFragment = new QuestionBaseFragment();
        msgBaseFragment = new MsgBaseFragment();
        releaseFragment = new ReleaseFragment();
        personalFragment = new PersonalFragment();

        mFragments.add(questionBaseFragment);
        mFragments.add(msgBaseFragment);
        mFragments.add(releaseFragment);
        mFragments.add(personalFragment);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the signature is fetched and the live login repeated each time
        // the activity returns to the foreground.
        getSign();
    }

    /**
     * 动态申请权限
     */
    private void checkPermission() {
        List<String> permissionList = new ArrayList<>();
        // 判断是否为android6.0系统版本，如果是，需要动态添加权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                permissionList.add("android.permission.READ_PHONE_STATE");
            }
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
                permissionList.add("android.permission.ACCESS_NETWORK_STATE");
            }
            if (checkSelfPermission("android.permission.CHANGE_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
                permissionList.add("android.permission.CHANGE_NETWORK_STATE");
            }
            if (permissionList.size() != 0) {
                // Request code 0 is what onRequestPermissionsResult checks, and the flag is set
                // only when a request was actually sent.
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                permissionAsked = true;
            }
        }
    }

    public void verifyStoragePermissions() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Shared by every getSign and loginTX call for the activity's lifetime and never reset. From 3
     * it allows three retries in total, after which login failures only log.
     */
    private int retryCount = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped. The branches below also read from data, so they
        // expect an intent with a result.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent;
        switch (requestCode) {
            case ReleaseFragment.REQUEST_IMAGE_PICKER:
                intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", "2");
                // Passes the list of every photo selected in the picker.
                intent.putExtra("filepath", BGAPhotoPickerActivity.getSelectedPhotos(data));
                startActivity(intent);
                break;
            case ReleaseFragment.REQUEST_TAKE_PHOTO:
                intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", "2");
                // A single path is wrapped in a list so PublishActivity gets the same list form as
                // for picked photos.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(data.getStringExtra("path"));
                intent.putExtra("filepath", arrayList);
                startActivity(intent);
                break;
            // Both video cases pass the path as a plain String with type "4".
            case ReleaseFragment.REQUEST_TAKE_VIDEO:
                intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra("filepath", data.getStringExtra("path"));
                startActivity(intent);
                break;
            case ReleaseFragment.REQUEST_VIDEO_PICKER:
                intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra("filepath", data.getStringExtra("path"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /** Whether checkPermission is waiting for an answer; the system takes one request at a time. */
    private boolean permissionAsked;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both checks are needed so that only checkPermission's own request starts the camera and
        // microphone request. Clearing the flag first keeps a later answer from starting it a
        // second time.
        if (requestCode == 0 && permissionAsked) {
            permissionAsked = false;
            checkLivePermission();
        }
    }

    /**
     * 请求麦克风和相机权限
     */
    private void checkLivePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // RxPermissions emits true only when both permissions are granted, so a
                        // single denial shows the toast.
                        if (!aBoolean) {

                            ToastUtil.showShortToast("权限已拒绝，将无法进行视频直播，请在设置中打开");
                        }
                    }
                });
    }

    private void getSign() {
        // The account name "teacher_" plus the stored userid must match the one loginTX uses, or
        // the signature will not fit the login.
        OkGo.<CommonResponse<TXLiveSigBean>>post(ServerUrl.GET_SIG)
                .params("userAccount", "teacher_" + SharedPreferencesMgr.getString("userid", ""))
                .execute(new CommonCallback<CommonResponse<TXLiveSigBean>>() {

                    @Override
                    public void onSuccess(Response<CommonResponse<TXLiveSigBean>> response) {
                        // A missing response, body or data stops the flow before the signature is
                        // cached or the login is tried.
                        if (response == null || response.body() == null || response.body().data == null) {
                            dismissProgress();
                            ToastUtil.showShortToast("获取直播签名失败");
                            return;
                        }
                        // The signature is saved to preferences under "sig" before the login
                        // starts.
                        SharedPreferencesMgr.setString("sig", response.body().data.getSig());
                        loginTX(response.body().data.getSig());
                    }

                    @Override
                    public void onError(Response<CommonResponse<TXLiveSigBean>> response) {
                        super.onError(response);
                        dismissProgress();
                        // Shows the message of the exception attached to the failed response.
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }

    private void loginTX(String sig) {
        ILiveLoginManager.getInstance().iLiveLogin("teacher_" + SharedPreferencesMgr.getString("userid", ""), sig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("腾讯直播", "登录成功！");
            }

            @Override
            public void onError(final String module, final int errCode, final String errMsg) {
                dismissProgress();
                Log.e("腾讯直播登录失败", "---create failed:" + module + "|" + errCode + "|" + errMsg);
                // Each retry starts again from getSign, so a new signature is fetched before the
                // next login attempt.
                if (retryCount > 0) {
                    retryCount--;
                    getSign();
                }
            }
        });
    }
}

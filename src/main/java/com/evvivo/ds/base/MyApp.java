/*
 * The Application subclass keeps static references to itself and to the application context, both
 * set in onCreate. It then initialises RxTool, the photo-picker image loader,
 * SharedPreferencesMgr, Bugly and JPush. The Tencent SDKs are started only when the process is the
 * main one. It keeps a list of BaseActivity instances, which register and unregister themselves,
 * so startExitActivity can finish all but one class. Static helpers request storage and camera
 * permissions.
 */
package com.evvivo.ds.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.ActivityCompat;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.jpush.android.api.JPushInterface;

import com.evvivo.ds.utils.BGAGlideImageLoader3;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.tencent.bugly.Bugly;
import com.vondear.rxtools.RxTool;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application {
    /**
     * Null until onCreate runs; getAppContext depends on it.
     */
    private static Context mContext;
    /**
     * myApp and mInstance both hold the same instance once onCreate has run.
     */
    public static MyApp myApp;
    public static MyApp mInstance;
    /**
     * Filled by addActivity and emptied by removeActivity; startExitActivity walks it.
     */
    public List<Activity> mActivityList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        myApp = this;
        mInstance = this;
        RxTool.init(this);
        BGAImage.setImageLoader(new BGAGlideImageLoader3());
        SharedPreferencesMgr.init(this, "evvivo");
        // Secondary processes of the app skip the Tencent SDK setup; only the process whose pid
        // and name match the package runs it.
        if (shouldInit()) {
            InitBusinessHelper.initApp(mContext);
        }
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
    }

    /**
     * 单例实例化应用程序
     *
     * @return 返回应用程序的实例对象
     */
    public static MyApp getInstance() {
        return mInstance;
    }

    /**
     * Throws an unchecked UndeclaredThrowableException when called before onCreate has set
     * mContext.
     */
    public static Context getAppContext() {
        if (mContext != null) {
            return mContext;
        }
        throw new UndeclaredThrowableException(new Exception("Contex undeclared"));
    }

    /**
     * Both permission helpers use this request code, so a result callback cannot tell the two
     * requests apart by code alone.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",//读取权限
            "android.permission.WRITE_EXTERNAL_STORAGE"//写入权限
    };
    private static String[] CAMERA = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Only the write permission is checked, but read and write are both requested when it is
     * missing.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Checks only the camera permission; when it is missing, it requests the camera and write
     * permissions together.
     */
    public static void verifyCameraPermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有相机权限，去申请权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, CAMERA, REQUEST_EXTERNAL_STORAGE);
        }
    }


    public void addActivity(BaseActivity activity) {
        mActivityList.add(activity);
    }


    public void removeActivity(BaseActivity activity) {
        mActivityList.remove(activity);

    }

    /**
     * 根据类名，退出不同的activity
     */
    public void startExitActivity(String className) {

        boolean has = false;
        // Every activity whose class name differs is finished and matching ones stay. For example,
        // with [A, B, C] and className B, A and C finish, B stays, and nothing is started.
        for (Activity activity : mActivityList) {
            if (activity.getClass().getName().equals(className)) {
                has = true;
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }

        }
        // If className is null or empty, every tracked activity has been finished above and
        // nothing new is started.
        if (className != null && className.length() > 0) {
            if (!has) {
                Intent intent = new Intent();
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(getPackageName(), className);
                startActivity(intent);
            }
        }
    }


    /**
     * Returns true when an entry in the running-process list has this process's pid and a name
     * equal to the package name, and false when the list runs out without a match.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        Iterator iterator = processInfos.iterator();

        RunningAppProcessInfo info;
        // hasNext is checked before each next call, so an empty list returns false at once.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            info = (RunningAppProcessInfo) iterator.next();
        } while (info.pid != myPid || !mainProcessName.equals(info.processName));

        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Only delegates to the superclass.
        super.attachBaseContext(base);
    }
}

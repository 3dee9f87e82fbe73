/*
 * Handles broadcasts from the push library. Received notifications are ignored. When a
 * notification is opened and the app has no running task, it starts the welcome screen and passes
 * along the notification's extras. isRun decides this by scanning up to 100 running tasks for the
 * app's own package in either the top or the base activity.
 */
package com.evvivo.ds.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvivo.ds.activity.WelcomeActivity;

import java.util.List;

/**
 * 自定义接收器
 *
 * 点击通知时，若程序未运行则打开欢迎页
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // 收到通知时不做处理
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            openNotification(context, bundle);
        }
    }

    private void openNotification(Context context, Bundle bundle){
        // If the app already has a task, opening the notification starts nothing.
        if (!isRun(context)) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.putExtras(bundle);
            // A new-task flag is needed because a receiver's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    //判断程序是否在运行
    public boolean isRun(Context context) {
        //获取一个activitymanager的引用
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> proInfos = activityManager
                .getRunningTasks(100);

        boolean isAppRunning = false;

        String packageName = "com.evvivo.ds";
        // 查询所有已经在运行的task
        for (ActivityManager.RunningTaskInfo info : proInfos) {

            // A match on either the top or the base activity counts as running, and the first
            // match ends the scan.
            if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                Log.i("ActivityService isRun()", "" + info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                isAppRunning = true;
                break;
            }
        }
        Log.i("ActivityService isRun()", "com.ad 程序" + "  ...isAppRunning......"
                + isAppRunning);
        return isAppRunning;

    }

}

package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;

/**
 * 欢迎页: the launcher. Shows the welcome view for a moment, then opens the login screen.
 */
public class WelcomeActivity extends BaseActivity {

    private static final long DELAY_MS = 1500;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        }, DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Left before the delay ran out: the login screen is not opened.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

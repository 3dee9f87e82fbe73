/*
 * Inflates the activity_live_choose layout after the base activity's creation and adds no other
 * behavior.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;

public class LiveChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_choose);
    }

    private void initView() {
    }

    private void initData() {
    }

    /**
     * 点击加入房间
     */
    private void joinRoom() {
    }

}

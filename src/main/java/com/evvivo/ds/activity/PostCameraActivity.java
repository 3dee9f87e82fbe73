/*
 * Empty screen with no layout: onCreate only calls the base class.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evvivo.ds.base.BaseActivity;

public class PostCameraActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

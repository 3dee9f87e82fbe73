/*
 * Shows a help-and-feedback screen with a title bar, a text box and a commit button. The back
 * arrow closes the screen. The commit button calls saveData, which shows a success toast,
 * dismisses the keyboard and finishes the activity.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.views.CommonTitlebar;

/**
 * 帮助与反馈
 */
public class AskQuestionActivity extends BaseActivity {

    private CommonTitlebar mTitlebar;
    private EditText mEditContent;
    private Button CommitBtn;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);

        initView();
        initData();
    }

    private void initView() {
        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mEditContent = (EditText) findViewById(R.id.editContent);
        CommitBtn = (Button) findViewById(R.id.commitbtn);
    }

    /**
     * The title bar takes its divider and title colours from resources, and its left image is the
     * back arrow.
     */
    private void initData() {
        mTitlebar.setTitle("帮助与反馈");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        CommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
    }

    /**
     * 上传接口没有写
     */
    private void saveData() {
        // The input is not checked, so an empty text box gets the same success toast and the
        // screen still closes.
        ToastUtil.showShortToast("反馈成功");
        dismissKeyboard();
        finish();
    }


}

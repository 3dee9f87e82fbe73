/*
 * Screen for writing a review with a score and posting it. onCreate binds the views first, then
 * wires the title bar and seek bar. The seek bar listener writes the score into mScoreNumTxt, and
 * saveData later reads it back from that text. The score sent is therefore whatever the text view
 * shows at submit time. The submit action posts only when the review text is non-empty.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vondear.rxtools.view.RxSeekBar;

import java.text.DecimalFormat;

/**
 * 点评界面
 */
public class MarkDetailActivity extends BaseActivity {
    private CommonTitlebar mTitlebar;
    private EditText mEditContent;
    private TextView mScoreNumTxt;
    private RxSeekBar mSeekbar1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mEditContent = (EditText) findViewById(R.id.editContent);
        mScoreNumTxt = (TextView) findViewById(R.id.score_num_txt);
        mSeekbar1 = (RxSeekBar) findViewById(R.id.seekbar1);
    }

    private void initData() {
        //标题设置
        mTitlebar.setTitle("点评");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));// 分割线颜色
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title)); // 标题字体颜色
        //左侧返回按钮
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarkDetailActivity.this.finish();
            }
        });
        mTitlebar.addAction(new CommonTitlebar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                if (TextUtils.isEmpty(mEditContent.getText().toString())) {
                    ToastUtil.showShortToast("请填写内容后提交");
                    return;
                }
                saveData();
            }
        });

        // The listener is attached after this call, so this initial value does not reach
        // mScoreNumTxt through it. The text view keeps its layout text until the first range
        // change.
        mSeekbar1.setValue(10);
        // One decimal place; for example 7.36 is shown as "7.4".
        final DecimalFormat df = new DecimalFormat("0.0");
        mSeekbar1.setOnRangeChangedListener(new RxSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RxSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // When the two thumbs differ, the left value is the score. A left value of exactly
                // 0 shows "0" rather than "0.0". When both values are equal, the score is forced
                // to "10".
                if (leftValue != rightValue) {
                    if (leftValue == 0.0f) {
                        mScoreNumTxt.setText("0");
                        return;
                    }
                    mScoreNumTxt.setText(df.format(leftValue));
                } else {
                    mScoreNumTxt.setText("10");
                }
            }
        });

    }

    /**
     * The intent extra "id" is concatenated with "", so a missing extra is sent as the text
     * "null".
     */
    private void saveData() {
        OkGo.<String>post(ServerUrl.WAIT_COMMENT_COMMIT)
                .params("dynamicId", "" + getIntent().getStringExtra("id"))
                .params("content", mEditContent.getText().toString())
                .params("score", mScoreNumTxt.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only success is handled here: the keyboard is closed before the screen
                        // finishes.
                        ToastUtil.showShortToast("点评成功");
                        MarkDetailActivity.this.dismissKeyboard();
                        finish();
                    }
                });
    }
}

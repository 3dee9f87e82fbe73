/*
 * Verifies a phone number. The user types a phone number, taps the pin label to request a code,
 * then enters the code before confirming. A code request posts to the pin endpoint and starts a
 * 60-second CountUtil countdown, which rewrites the pin label and blocks further taps until it
 * ends. A text watcher on the pin field keeps the confirm button disabled until both fields
 * qualify. Confirming returns result code 200 to the caller and closes the screen.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class GetPinActivity extends BaseActivity implements View.OnClickListener{
    private CommonTitlebar mTitlebar;
    private EditText mPhonenum;
    private TextView mGetpin;
    private EditText mPinedit;
    private Button mConfrimBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pin);
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mPhonenum = findViewById(R.id.phonenum);
        mGetpin = findViewById(R.id.getpin);
        mPinedit = findViewById(R.id.pinedit);
        mConfrimBtn = findViewById(R.id.confirm_btn);
        mGetpin.setOnClickListener(this);
        mConfrimBtn.setOnClickListener(this);

        // Only edits to the pin field re-evaluate the button, so changing the phone field alone
        // leaves the button's state as it was.
        mPinedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button needs a non-empty phone number and at least two pin characters. With
                // a phone number entered, a pin of "1" keeps it disabled and "12" enables it. Both
                // branches also swap the background and text color so the look matches the enabled
                // state.
                if (TextUtils.isEmpty(mPhonenum.getText().toString())||s.length()<=1){
                    mConfrimBtn.setBackgroundResource(R.drawable.normal_btn_selector);
                    mConfrimBtn.setTextColor(getResources().getColor(R.color.disable_txt));
                    mConfrimBtn.setEnabled(false);
                }else {
                    mConfrimBtn.setBackgroundResource(R.drawable.comfirm_btn_selector);
                    mConfrimBtn.setEnabled(true);
                    mConfrimBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        mTitlebar.setTitle("验证手机");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        // The back arrow closes the screen without setting a result.
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getpin:
                getPin();
                break;
            case R.id.confirm_btn:
                checkPin();
                break;
        }
    }

    private void getPin() {
        if (TextUtils.isEmpty(mPhonenum.getText().toString())){
            ToastUtil.showShortToast("请输入手机号码");
            return;
        }
        // The countdown below starts as soon as this request is queued, without waiting for the
        // response, and the success callback does nothing.
        OkGo.<String>post(ServerUrl.GET_PIN)
                .upJson("")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
        // 60000 ms in total with 1000 ms ticks gives about sixty label updates. A new timer is
        // created on every accepted tap.
        CountUtil countUtil = new CountUtil(60000,1000);
        countUtil.start();
    }

    private void checkPin() {
        if (TextUtils.isEmpty(mPhonenum.getText().toString())){
            ToastUtil.showShortToast("请输入手机号码");
            return;
        }
        // Only emptiness is checked here, and no request is made before returning.
        if (TextUtils.isEmpty(mPinedit.getText().toString())){
            ToastUtil.showShortToast("请输入验证码");
            return;
        }
        Intent intent = new Intent();
        // The caller receives result code 200 with an empty intent.
        setResult(200,intent);
        finish();


    }

    /**
     * Drives the pin label while a code request cools down, and touches only the outer activity's
     * mGetpin.
     */
    private class CountUtil extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the label on each tick keeps it unclickable for the whole countdown.
            // Integer division shows whole seconds, so 59400 ms left reads as 59 followed by the
            // seconds character.
            mGetpin.setClickable(false);
            mGetpin.setText(millisUntilFinished / 1000 +
                    "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the label and resets its text once the full interval has elapsed.
            mGetpin.setClickable(true);
            mGetpin.setText("获取");
        }

    }
}

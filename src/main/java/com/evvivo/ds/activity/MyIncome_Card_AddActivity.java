/*
 * Collects a cardholder name and a bank card number and sends them to the server as a new card for
 * the signed-in user. Two text watchers keep one flag per field and turn the Next button on only
 * while both fields are long enough; a click then checks the number with RxRegTool.isBankCard
 * before saveData posts it. On success the screen finishes and returns to the card list, which
 * reloads in its onResume.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.vondear.rxtools.RxRegTool;

public class MyIncome_Card_AddActivity extends BaseActivity {

    private CommonTitlebar mTitlebar;
    private Button next;
    private EditText myIncomeCardAddNameEd;
    private EditText myIncomeCardAddNoEd;

    /**
     * nameFilled is true when the name has at least 2 characters. cardNoFilled is true when the number
     * has at least 11 characters.
     */
    private boolean nameFilled = false;
    private boolean cardNoFilled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_card_add);
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        next = findViewById(R.id.next);
        myIncomeCardAddNameEd = findViewById(R.id.my_income_card_add_name_ed);
        myIncomeCardAddNoEd = findViewById(R.id.my_income_card_add_no_ed);
    }

    private void initData(){
        mTitlebar.setTitle("添加银行卡");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(v -> MyIncome_Card_AddActivity.this.finish());

        // Each watcher decides Next from its own field's new length plus the other field's flag,
        // then updates its own flag; the decision reads s directly, so setting the flag afterwards
        // does not delay the change. Example: with an 11-digit number already entered, typing a
        // second name character enables Next, and deleting back to one character disables it.
        myIncomeCardAddNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 1 && cardNoFilled){
                    setNextEnable(true);
                }else {
                    setNextEnable(false);
                }
                if(s.length() > 1){
                    nameFilled = true;
                }else {
                    nameFilled = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the name watcher with a threshold of 11 characters: a 10-character number
        // keeps Next disabled even with a valid name.
        myIncomeCardAddNoEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 10 && nameFilled){
                    setNextEnable(true);
                }else {
                    setNextEnable(false);
                }
                if(s.length() > 10){
                    cardNoFilled = true;
                }else {
                    cardNoFilled = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Switches the button's background, text colour and enabled state together. Each enable call
     * attaches a new click listener that replaces the previous one, so a click validates the
     * field's current text.
     */
    private void setNextEnable(boolean enable){

        if(enable){
            next.setBackgroundResource(R.drawable.comfirm_btn_selector);
            next.setEnabled(true);
            next.setTextColor(getResources().getColor(R.color.white));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The length gate only counts characters; this check rejects numbers that fail
                    // RxRegTool's bank card test and stays on the screen with nothing sent.
                    if(!RxRegTool.isBankCard(myIncomeCardAddNoEd.getText().toString())){
                        ToastUtil.showShortToast("请输入正确的银行卡号，否则不能提现");
                        return;
                    }
                    saveData();
                }
            });
        }else {
            next.setBackgroundResource(R.drawable.normal_btn_selector);
            next.setTextColor(getResources().getColor(R.color.disable_txt));
            next.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Posts the raw text of both fields with the stored user id. Success shows a toast and
     * finishes the screen; an error dismisses the progress and shows the exception message,
     * leaving the entered text in place so the user can retry.
     */
    private void saveData(){
        showProgress("添加中");
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.BANK_CARD_ADD)
                .params("cardNo",myIncomeCardAddNoEd.getText().toString())
                .params("realName",myIncomeCardAddNameEd.getText().toString())
                .params("userId",SharedPreferencesMgr.getString("userid","")).execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                ToastUtil.showShortToast("添加成功");
                MyIncome_Card_AddActivity.this.finish();
            }

            @Override
            public void onError(Response<CommonResponse<noStringBean>> response) {
                super.onError(response);
                dismissProgress();
                ToastUtil.showShortToast(response.getException().getMessage());
            }
        });
    }
}

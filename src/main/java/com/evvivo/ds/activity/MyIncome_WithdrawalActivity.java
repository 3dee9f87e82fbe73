/*
 * Lets the user withdraw income to one of their bank cards. onCreate binds the views, sets up the
 * title bar and fetches the user's cards into datalist. Tapping the card row opens a picker over
 * that list, and the pick is stored in chooseCardBean and shown as a label. The next button turns
 * on only while the amount field holds text. withDrawal checks both inputs, posts the withdrawal
 * and closes the screen on success. Both requests take the user id from the "userid"
 * SharedPreferences key.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyIncomeCardBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.DialogBankCardChoose;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 提现
 */
public class MyIncome_WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitlebar mTitlebar;
    private RelativeLayout mRlIncomeWithdrawCard;
    private TextView mMyIncomeWithdrawCardno;
    private EditText mMyIncomeWithdrawMoneyEdit;
    private Button nextBtn;
    /**
     * Cards from getBankData. This stays null until that request succeeds, and it is handed as-is
     * to each new card dialog.
     */
    private List<MyIncomeCardBean> datalist;
    /**
     * The card picked in the dialog. withDrawal refuses to send while this is null, and its
     * getBankCardNo value is what gets posted.
     */
    private MyIncomeCardBean chooseCardBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_withdraw);
        initView();
        initData();
        getBankData();
    }

    private void initView() {
        mTitlebar=findViewById(R.id.titlebar);
        mMyIncomeWithdrawCardno=findViewById(R.id.my_income_withdraw_cardno);
        mRlIncomeWithdrawCard=findViewById(R.id.rl_income_withdraw_card);
        mMyIncomeWithdrawMoneyEdit=findViewById(R.id.my_income_withdraw_money_edit);
        mRlIncomeWithdrawCard.setOnClickListener(this);
        nextBtn=findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        // Restyles the next button on every edit, so clearing the field turns the button off
        // again.
        mMyIncomeWithdrawMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Both hold the same text here, since this
                // watcher is on that field.
                if(!TextUtils.isEmpty(mMyIncomeWithdrawMoneyEdit.getText().toString())){
                    // Non-empty amount: confirm style, enabled, white text. An empty amount takes
                    // the else branch and gets normal style, grey text and disabled.
                    nextBtn.setBackgroundResource(R.drawable.comfirm_btn_selector);
                    nextBtn.setEnabled(true);
                    nextBtn.setTextColor(getResources().getColor(R.color.white));
                }else{
                    nextBtn.setBackgroundResource(R.drawable.normal_btn_selector);
                    nextBtn.setTextColor(getResources().getColor(R.color.disable_txt));
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        mTitlebar.setTitle("提现");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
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
            case R.id.rl_income_withdraw_card:
                chooseBankCard();
                break;
            case R.id.nextBtn:
                withDrawal();
                break;
        }
    }
    /**
     * Builds a new dialog on each tap from the current datalist, so cards that load after an
     * earlier tap appear the next time it opens.
     */
    private void chooseBankCard(){
        DialogBankCardChoose dialog=new DialogBankCardChoose(this, datalist, new DialogBankCardChoose.onDialogClick() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyIncomeCardBean bean= (MyIncomeCardBean) adapter.getItem(position);
                chooseCardBean=bean;
                // The label is bank name, then getFixCardNo inside full-width parentheses, then
                // getFixName. It is set only together with chooseCardBean, which ties the label to
                // a chosen card.
                mMyIncomeWithdrawCardno.setText(bean.getBankName()+"（"+bean.getFixCardNo()+"）"+bean.getFixName());
            }
        });
        dialog.show();
    }
    /**
     * 获取银行卡信息
     */
    private void getBankData(){
        // The progress shown here is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showProgress("加载中");
        OkGo.<CommonResponse<List<MyIncomeCardBean>>>post(ServerUrl.BANK_CARDS)
                .params("userId", SharedPreferencesMgr.getString("userid",""))
                .execute(new CommonCallback<CommonResponse<List<MyIncomeCardBean>>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<MyIncomeCardBean>>> response) {
                        dismissProgress();
                        // Replaces the whole list. Nothing is redrawn here, because the dialog
                        // reads datalist only when it is built.
                        datalist=response.body().data;
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<MyIncomeCardBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }
    /**
     * 提现
     */
    private void withDrawal(){
        // The amount is only checked for being non-empty. It is posted as the typed string with no
        // parsing, so "100.5" is sent as "100.5".
        if(TextUtils.isEmpty(mMyIncomeWithdrawMoneyEdit.getText().toString())){
            ToastUtil.showLongToast("请输入金额");
            return;
        }
        // Requires both the label and the bean. The bean check alone decides, because
        // chooseBankCard always sets the two together.
        if(TextUtils.isEmpty(mMyIncomeWithdrawCardno.getText().toString())||chooseCardBean==null){
            ToastUtil.showLongToast("请选择提现银行卡");
            return;
        }

        showProgress();
        // The card request sends the user id as userId, while this request sends the same stored
        // value as accountId.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.BANK_CARD_WITHDRAW)
                .params("cardNo", chooseCardBean.getBankCardNo())
                .params("cash", mMyIncomeWithdrawMoneyEdit.getText().toString())
                .params("accountId", SharedPreferencesMgr.getString("userid",""))
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                        dismissProgress();
                        ToastUtil.showLongToast("提现申请成功");
                        // Closing on success returns the user to the previous screen.
                        finish();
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

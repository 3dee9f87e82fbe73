/*
 * Shows the signed-in user's account balance and links to the withdrawal, bank card and detail
 * screens. onCreate binds the views, sets up the title bar with a withdrawal action, and then
 * calls getData. getData posts the stored user id to the account info endpoint and, on success,
 * shows the balance and keeps the account id for the detail screen. The request is asynchronous,
 * so accountid stays null until the response arrives.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyIncomeBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTotalMoney;
    private TextView mBolckedMoney;
    private LinearLayout mLlMyShouruYinhangka;
    private LinearLayout mLlMyShouruMingxi;

    /**
     * Set only by getData's success callback, as a string. Until then the detail screen receives a
     * null "accountid" extra.
     */
    private String accountid;
    private CommonTitlebar mTitlebar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        initView();
        initData();
        getData();

    }

    private void initView() {
        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mBolckedMoney = (TextView) findViewById(R.id.bolcked_money);
        mTotalMoney = (TextView) findViewById(R.id.total_money);
        mLlMyShouruYinhangka = (LinearLayout) findViewById(R.id.ll_my_shouru_yinhangka);
        mLlMyShouruMingxi = (LinearLayout) findViewById(R.id.ll_my_shouru_mingxi);
        mLlMyShouruYinhangka.setOnClickListener(this);
        mLlMyShouruMingxi.setOnClickListener(this);
    }

    private void initData() {
        mTitlebar.setTitle("我的收入");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIncomeActivity.this.finish();
            }
        });
        // The title bar's text action opens the withdrawal screen; no extras are passed.
        mTitlebar.addAction(new CommonTitlebar.TextAction("提现") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(MyIncomeActivity.this, MyIncome_WithdrawalActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_shouru_yinhangka:
                startActivity(new Intent(this, MyIncome_CardActivity.class));
                break;
            case R.id.ll_my_shouru_mingxi:
                // Passes along the account id loaded by getData.
                Intent detailIntent = new Intent(this, MyIncome_DetailActivity.class);
                detailIntent.putExtra("accountid",accountid);
                startActivity(detailIntent);
                break;
        }
    }

    private void getData() {
        OkGo.<CommonResponse<MyIncomeBean>>post(ServerUrl.ACCOUNT_INFO).params("userId",SharedPreferencesMgr.getString("userid",""))
                .execute(new CommonCallback<CommonResponse<MyIncomeBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<MyIncomeBean>> response) {
                        // Checks the response, its body and its data in turn. If any is null, the
                        // balance text keeps its layout default and accountid is not set.
                        if (response!=null&&response.body()!=null&&response.body().data!=null){
                            // Prefixes the balance with a fixed character; accountid is turned
                            // into a string by concatenation.
                            mTotalMoney.setText("\uffe5"+response.body().data.getAccountBalance());
                            accountid=""+response.body().data.getId();
                        }
                    }
                });
    }
}

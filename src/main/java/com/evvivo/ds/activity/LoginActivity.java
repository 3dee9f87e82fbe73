/*
 * Signs a user in. The login button sends the entered name and password, with user type "1", as
 * JSON to the login endpoint. On success it copies the returned user fields into SharedPreferences
 * and then opens MainActivity. Other code reads those stored values, for example "userid" when
 * LiveSettingActivity posts live info. Two other buttons open WebActivity with type 1 and
 * ChooseIPActivity.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvivo.ds.MainActivity;
import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.LoginInputBean;
import com.evvivo.ds.bean.UserBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.XEditText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class LoginActivity  extends BaseActivity implements View.OnClickListener{

    private Button mApbtLogin;
    private Button mChooseIp;
    private XEditText mEdUserName;
    private XEditText mEdPassword;
    /**
     * Rebuilt on every accepted login tap and passed straight to login.
     */
    private LoginInputBean loginInputBean;
    private TextView userNotice;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initView() {
        mEdUserName = findViewById(R.id.ed_userName);
        mEdPassword =  findViewById(R.id.ed_password);
        mApbtLogin = findViewById(R.id.apbt_login);
        mApbtLogin.setOnClickListener(this);
        mChooseIp = findViewById(R.id.choose_ip);
        mChooseIp.setOnClickListener(this);
        userNotice = findViewById(R.id.user_notice);
        userNotice.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_notice:
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.apbt_login:
                // Both fields must be non-empty, and no other format check is made before the
                // request.
                if (TextUtils.isEmpty(mEdUserName.getText().toString())||TextUtils.isEmpty(mEdPassword.getText().toString())){
                    ToastUtil.showShortToast("请填写完整后登录");
                }else {
                    loginInputBean = new LoginInputBean();
                    loginInputBean.setLoginName(mEdUserName.getText().toString());
                    loginInputBean.setPassword(mEdPassword.getText().toString());
                    loginInputBean.setUserType("1");
                    login(loginInputBean);
                    // The name is stored as soon as the request is queued, before the server
                    // answers, so it is kept even when login fails.
                    SharedPreferencesMgr.setString("loginusername",mEdUserName.getText().toString());
                }
                break;
            case R.id.choose_ip:
                Intent intentToIp = new Intent(LoginActivity.this,ChooseIPActivity.class);
                startActivity(intentToIp);
                break;
        }
    }

    private void login(LoginInputBean bean) {
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        showProgress("登录中", false);
        // The response is typed as CommonResponse<UserBean>, so onSuccess reads its data field
        // directly.
        OkGo.<CommonResponse<UserBean>>post(ServerUrl.LOGIN)
                .upJson(Convert.toJson(bean))
                .execute(new CommonCallback<CommonResponse<UserBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserBean>> response) {
                        // Prefixing with "" turns each value into a string, so a null field is
                        // stored as the text "null". position is stored without the prefix, so it
                        // is saved exactly as returned.
                        SharedPreferencesMgr.setString("userid",""+response.body().data.getUserId());
                        SharedPreferencesMgr.setString("nickname",""+response.body().data.getNickname());
                        SharedPreferencesMgr.setString("name",""+response.body().data.getName());
                        SharedPreferencesMgr.setString("circleid",""+response.body().data.getCircleId());
                        SharedPreferencesMgr.setString("student_num",""+response.body().data.getStudent_num());
                        SharedPreferencesMgr.setString("apprentice_num",""+response.body().data.getApprentice_num());
                        SharedPreferencesMgr.setString("position",response.body().data.getPosition());
                        SharedPreferencesMgr.setString("pic",""+response.body().data.getPic());
                        // The whole user object is also kept as JSON under "user_response".
                        SharedPreferencesMgr.setString("user_response",Convert.toJson(response.body().data));
                        dismissProgress();
                        // finish is not called, so LoginActivity stays below MainActivity on the
                        // back stack.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    @Override
                    public void onError(Response<CommonResponse<UserBean>> response) {
                        super.onError(response);
                        dismissProgress();
                        // The toast shows the message of the exception carried by the error
                        // response.
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }
}

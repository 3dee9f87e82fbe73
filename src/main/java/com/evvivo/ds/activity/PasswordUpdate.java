/*
 * Lets the user change their login password, guarded by an image captcha that CodeUtils draws and
 * checks on the device. The OK button runs passwordV, which checks the fields in order and stops
 * at the first failure with a toast. Only when every check passes does updatepassword post the
 * stored login name with the old and new passwords. Tapping the captcha image draws a new code.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.utils.CodeUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUpdate extends BaseActivity implements View.OnClickListener {
    private CommonTitlebar titlebar;
    private EditText old_password;
    private EditText new_password;
    private EditText new_password_2;
    private EditText verification_code;
    private ImageView code_image;
    private Button ok;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordupdate);
        initView();
        initData();
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        new_password_2 = findViewById(R.id.new_password_2);
        verification_code = findViewById(R.id.verCodeText);
        code_image = findViewById(R.id.verCodeImage);
        ok=findViewById(R.id.okBtn);
        ok.setOnClickListener(this);
        code_image.setOnClickListener(this);

    }

    private void initData() {
        titlebar.setTitle("修改密码");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Draws the first captcha when the screen opens. CodeUtils keeps the matching code, and
        // passwordV later compares against it.
        code_image.setImageBitmap(CodeUtils.getInstance().createBitmap());
    }


    @Override
    public void onClick(View v) {
        // Only okBtn and code_image are given this listener, so the default branch handles captcha
        // taps.
        switch (v.getId()){
            case R.id.okBtn:
                passwordV();
            break;
            default:
                code_image.setImageBitmap(CodeUtils.getInstance().createBitmap());
            break;
        }
    }
    private void passwordV(){
        if (old_password.getText()==null||old_password.getText().toString().equals("")) {
            ToastUtil.showShortToast("请输入原密码");
            return;
        }if (new_password.getText()==null||new_password.getText().toString().equals("")) {
            ToastUtil.showShortToast("请输入您要设置的登录密码");
            return;
        }
        // Only the minimum is enforced here: a 5-character password such as "abc12" is rejected.
        if(new_password.getText().toString().length()<6){
            ToastUtil.showShortToast("登录密码应为6-20位组合");
            return;
        }
        // Rejects a new password that is identical to the old one.
        if(old_password.getText().toString().equals(new_password.getText().toString())){
            ToastUtil.showShortToast("新密码和原密码一致，请重新设置");
            return;
        }
        // The confirmation field must match the new password exactly.
        if(!new_password.getText().toString().equals(new_password_2.getText().toString())){
            ToastUtil.showShortToast("两次密码不一致，请重新输入");
            return;
        }
        if (verification_code.getText()==null||verification_code.getText().toString().equals("")) {
            ToastUtil.showShortToast("验证码不能为空");
            return;
        }

        // Uses String.equals, so the match is case-sensitive. On a mismatch a new image is drawn,
        // so the wrong code cannot simply be fixed and sent again.
        if(!verification_code.getText().toString().equals(CodeUtils.getInstance().getCode())){
            ToastUtil.showShortToast("图片验证码输入错误");
            code_image.setImageBitmap(CodeUtils.getInstance().createBitmap());
            return;
        }
        updatepassword();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard while the screen is torn down.
        dismissKeyboard();
    }

    //正则判断手机号码是否合适
    private boolean isPhone(String phone){
        // Accepts 11 digits grouped 3-3-5, with optional parentheses around the first group and an
        // optional dash or space between groups, e.g. "(138)123-45678".
        String regex ="^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        Pattern phonePattern = Pattern.compile(regex);
        Matcher matcher = phonePattern.matcher(phone);
        // The second pattern takes the 3-4-4 grouping, e.g. "138 1234 5678".
        String regex2 ="^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        Pattern phonePattern2 = Pattern.compile(regex2);
        Matcher matcher2 = phonePattern2.matcher(phone);
        return  matcher.matches()||matcher2.matches();
    }

    private void updatepassword(){
        // Reads the response as a String so that onSuccess can parse the code field itself.
        OkGo.<String>post(ServerUrl.UPDATE_PASSWORD)
                .params("loginName",SharedPreferencesMgr.getString("loginusername",""))
                .params("oldPassword",old_password.getText().toString())
                .params("newPassword",new_password_2.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A refusal can also come as a normal answer whose code is not 0.
                        if (Convert.fromJson(response.body(), CommonResponse.class).code != 0) {
                            ToastUtil.showShortToast("密码修改失败");
                            return;
                        }
                        ToastUtil.showShortToast("密码修改成功");
                        dismissKeyboard();
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network or server failure gives the same message as a refused change.
                        ToastUtil.showShortToast("密码修改失败");
                    }
                });
    }
}

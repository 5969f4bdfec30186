/*
 * Resets a password in two stages, using a phone number, an SMS code and a new password. The code
 * button validates the phone, requests the SMS through findPwdSendMsg and, on success, starts a
 * countdown on that button. The submit button validates all three fields. checkInfo then verifies
 * the phone and code and returns a key, and only with that key does updatePwd send the new
 * password. The phone, code, pwd and key fields carry values between these steps, and on success
 * the phone and password go back to the caller as the result.
 */
package com.belrorel.souge.view.impl.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.MyDownTime;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
    Button timeDown;
    EditText editPhone;
    EditText editCode;
    EditText editPwd;
    Button login;
    /**
     * Filled by validatePhone or validate from the trimmed inputs, and read later by the request
     * methods, so a validator has to run before each request.
     */
    private String phone;
    private String code;
    private String pwd;
    /**
     * Assigned only by a successful checkInfo and then consumed by updatePwd.
     */
    private String key;
    /**
     * Replaced on every tap of the code button; onDestroy cancels only the most recent instance.
     */
    private MyDownTime count;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
        setBackListener();
        setCustomTitle("忘记密码");
    }

    @Override
    protected void onDestroy() {
        // Null until the code button has been tapped at least once.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        timeDown = (Button)findViewById(R.id.btn);
        editPhone = (EditText)findViewById(R.id.phone);
        editCode = (EditText)findViewById(R.id.code);
        editPwd = (EditText)findViewById(R.id.pwd);
        login = (Button)findViewById(R.id.login);
        timeDown.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn) {
            // The countdown is created before validation but started only in the success branch of
            // getSecurityCode. A rejected phone or a refused request leaves it idle.
            count = new MyDownTime(60000, 1000, timeDown);
            if(validatePhone()){
                getSecurityCode();
            }else {
                // When the phone is empty, the button is re-enabled and its original label is
                // restored.
                timeDown.setEnabled(true);
                timeDown.setText("获取短信验证码");
            }
        }
        if(id==R.id.login){
            if(validate()){
                checkInfo();
            }
        }
    }

    /**
     * Last step of the reset: sends the key, the phone, the new password and the OAID from
     * TaskManager. A "success" status returns RESULT_OK with the "account" and "password" extras
     * and closes the screen. Any other status shows its value as a toast and keeps the screen
     * open.
     */
    private void updatePwd() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(6);
        UserService service = retrofit.create(UserService.class);
        Observable<BaseBean> Observable = service.updatePwd(key,phone,pwd,TaskManager.getInstance().getOAID());
        Observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if(baseBean.getStatus().equals("success")){
                            showToast("修改密码成功");
                            Intent intent = new Intent();
                            intent.putExtra("account",phone);
                            intent.putExtra("password",pwd);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(UpdatePasswordActivity.this, "加载中...", true, false) .show();
                    }
                });
    }

    /**
     * Verifies the phone and code. On success it stores the returned key and chains straight into
     * updatePwd, so the two requests run one after the other, each with its own loading dialog.
     */
    private void checkInfo() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(6);
        UserService service = retrofit.create(UserService.class);
        Observable<UserBaseBean> Observable = service.checkInfo(phone,code);
        Observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(UserBaseBean baseBean) {
                        if(baseBean.getStatus().equals("success")){
                            key = baseBean.getKey();
                            updatePwd();
                        }else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(UpdatePasswordActivity.this, "加载中...", true, false) .show();
                    }
                });
    }

    private void getSecurityCode() {
        // Reads the phone again, so the method stays guarded when called on its own. From onClick
        // this check has already passed once.
        if(validatePhone()){
            Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(6);
            UserService service = retrofit.create(UserService.class);
            Observable<BaseBean> Observable = service.findPwdSendMsg(phone);
            Observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseBean>() {
                        @Override
                        public void onComplete() {
                            StyledDialog.dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            StyledDialog.dismissLoading();
                            showNetworkError();
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if(baseBean.getStatus().equals("success")){
                                // The button is disabled only after the server reports that the
                                // message was sent.
                                count.start();
                                timeDown.setEnabled(false);
                                showToast("已成功发送");
                            }else {
                                String msg = (String) baseBean.getValue();
                                // A refused request re-enables the button, so the user can correct
                                // the number and try again.
                                timeDown.setEnabled(true);
                                showToast(msg);
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            StyledDialog.buildLoading(UpdatePasswordActivity.this, "加载中...", true, false) .show();
                        }
                    });
        }

    }
    /**
     * Re-reads and trims all three inputs, then checks the phone, code, password and password
     * length in that order, reporting only the first failure. For example, a five-character
     * password such as "12345" is not empty but still gets its own toast for being too short.
     */
    private boolean validate() {
        phone = editPhone.getText().toString().trim();
        pwd = editPwd.getText().toString().trim();
        code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (pwd.length() < 6) {
            Toast.makeText(this, "请输入至少六位的密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Checks only that the trimmed phone is non-empty; no format is checked.
     */
    private boolean validatePhone() {
        phone = editPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

/*
 * Lets the user enter a phone number, request an SMS code for it, and submit the number with that
 * code to the server through UserService. onCreate fills the account field from the current
 * TaskManager user and pre-fills the phone from the UserInfo passed in the intent extra "data".
 * The code button validates the phone and calls sendCheckMessage, and count is started only when
 * the server reports "success". The confirm button validates both fields and calls
 * updateTelephone. The phone and code fields are captured by validatePhone and validate, so each
 * request must follow its validation call.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.MyDownTime;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WeiboTelephoneActivity extends BaseActivity implements View.OnClickListener {

    TextView timeDown;

    EditText editPhone;
    EditText editCode;
    EditText account;
    TextView btn;

    /**
     * Set by validate and validatePhone from the trimmed inputs and read by the two network calls,
     * so they hold whatever the last validation read.
     */
    private String phone;
    private String code;
    private UserInfo mUserInfo;

    private MyDownTime count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_telephone);

        initView();

        // The cast accepts a null "data" value, and the phone pre-fill below checks for that case.
        mUserInfo = (UserInfo) getIntent().getExtras().get("data");

        setBackListener();
        setCustomTitle("微博设置");

        account.setText(TaskManager.getInstance().getUser().account);

        // TextUtils.isEmpty already covers null, so the field is filled only when the passed
        // number has at least one character.
        if (mUserInfo != null && mUserInfo.weiboSearchTelephone != null && !TextUtils.isEmpty(mUserInfo.weiboSearchTelephone))
            editPhone.setText(mUserInfo.weiboSearchTelephone);
    }

    @Override
    protected void onDestroy() {
        // count is null until the code button is first tapped, hence the check.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        // The code-request button is the view with id btn, while the confirm button is the view
        // with id ok.
        timeDown = (TextView) findViewById(R.id.btn);
        editPhone = (EditText) findViewById(R.id.phone);
        editCode = (EditText) findViewById(R.id.code);
        account = (EditText) findViewById(R.id.account);
        btn = (TextView) findViewById(R.id.ok);

        timeDown.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn) {
            // A new MyDownTime built with 60 * 1000 = 60000 and 1000 replaces the previous one on
            // each tap; it is started only in the success branch of getSecurityCode.
            count = new MyDownTime(60 * 1000, 1000, timeDown);
            if (validatePhone()) {
                getSecurityCode();
            } else {
                // On an empty phone no request is made, and the button is re-enabled with its
                // default label.
                timeDown.setEnabled(true);
                timeDown.setText("获取短信验证码");
            }
        }
        // This is a separate if, not else-if, but the two ids differ, so at most one branch runs
        // per tap.
        if (i == R.id.ok) {
            if (validate())
                updateTelephone();
        }
    }

    private void updateTelephone() {
        // Posts the user key, phone and code; the request runs on the IO scheduler and results
        // arrive on the main thread, so the observer can touch views and show toasts.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .updateTelephone(TaskManager.getInstance().getUserKey(), phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog shown on subscribe is dismissed in onError or
                        // onComplete, whichever ends the stream.
                        StyledDialog.buildLoading(WeiboTelephoneActivity.this, "正在绑定手机...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // On "success" the screen closes; any other status casts the server value
                        // to String and shows it as a toast.
                        if (value.getStatus().equals("success")) {
                            showToast("联系电话绑定成功");
                            finish();
                        } else {
                            String msg = (String) value.getValue();
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void getSecurityCode() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .sendCheckMessage(TaskManager.getInstance().getUserKey(), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboTelephoneActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            // Only on success is the button disabled and count started, so a
                            // failed send leaves the button usable.
                            timeDown.setEnabled(false);
                            count.start();
                            showToast("已成功发送");
                        } else {
                            timeDown.setEnabled(true);
                            timeDown.setText("获取短信验证码");
                            String msg = (String) value.getValue();
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure restores the button's enabled state and label so the
                        // user can retry.
                        timeDown.setEnabled(true);
                        timeDown.setText("获取短信验证码");
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // Both fields are captured before checking; phone is checked first, so an empty phone gets
        // its toast and the code is not checked.
        phone = editPhone.getText().toString().trim();
        code = editCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(WeiboTelephoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(WeiboTelephoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean validatePhone() {
        // Only the phone is captured here, because the code request needs nothing else.
        phone = editPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(WeiboTelephoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}

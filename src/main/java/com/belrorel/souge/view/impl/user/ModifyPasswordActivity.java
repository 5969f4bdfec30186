/*
 * Lets a signed-in user change their password: the three fields are checked locally, then
 * UserService.updatePassword is called with the TaskManager user key and the old and new
 * passwords. On success a toast is shown, LoginActivity is opened and this screen finishes; on
 * failure the server's message is shown.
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
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 *  修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    EditText oldPwdView;
    EditText pwdView;
    EditText rePwdView;
    TextView btn;
    /**
     * valiDate fills these from the trimmed field text and updatePwd reads them, so valiDate must
     * run first on each tap.
     */
    private String oldPwd;
    private String pwd;
    private String rePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViwe();

        setCustomTitle("修改密码");
        setBackListener();
    }

    private void initViwe() {
        oldPwdView = (EditText) findViewById(R.id.old_pwd);
        pwdView = (EditText) findViewById(R.id.pwd);
        rePwdView = (EditText) findViewById(R.id.re_pwd);

        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when validation passes, and every tap with valid input
                // sends a new one.
                if (valiDate()) {
                    updatePwd();
                }
            }
        });
    }

    /**
     * Runs on an io thread, handles the result on the main thread, and shows a loading dialog from
     * onStart until onComplete or onError.
     */
    private void updatePwd() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .updatePassword(TaskManager.getInstance().getUserKey(), oldPwd, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ModifyPasswordActivity.this, "加载中...", true, false).show();
                    }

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
                        if (baseBean.getStatus().equals("success")) {
                            showToast("密码修改成功");
                            // A successful change sends the user to LoginActivity and closes this
                            // screen.
                            ActivityUtil.startActivity(ModifyPasswordActivity.this,LoginActivity.class);
                            finish();
                        } else {
                            // On failure the value is cast to String and shown as the message.
                            showToast((String)baseBean.getValue());
                        }

                    }
                });
    }

    private boolean valiDate() {
        // Trimming removes spaces at both ends, so "  abc123 " is sent as "abc123".
        oldPwd = oldPwdView.getText().toString().trim();
        pwd = pwdView.getText().toString().trim();
        rePwd = rePwdView.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }else if(pwd.length()<6){
            Toast.makeText(ModifyPasswordActivity.this, "请输入至少六位的新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The repeat is compared with the trimmed new password; the old password is never compared
        // with the new one, so reusing it passes this check.
        if (!pwd.equals(rePwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

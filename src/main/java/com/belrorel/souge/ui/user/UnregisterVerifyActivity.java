/*
 * Final step of account cancellation: it reads a password, sends it with the user key to the
 * delete-user endpoint, and on success tears down the whole flow. A tap runs validate first, which
 * trims the input into the content field; deleteUser then reads that field, so the two must run in
 * that order. The request runs on the io scheduler and reports on the main thread. A loading
 * dialog is shown at subscribe time and dismissed on completion or error. Any status other than
 * "success" keeps the user on this screen and shows the server's errorTip.
 */
package com.belrorel.souge.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.view.impl.setting.WeiboSettingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

/**
 * @desc：注销账号密码验证
 */
public class UnregisterVerifyActivity extends BaseActivity {

    EditText contentView;
    /**
     * Trimmed password from the last validate call; deleteUser sends whatever this holds.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_verify);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("");
    }

    private void initView() {
        contentView = findViewById(R.id.content);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    deleteUser();
                }
            }
        });
    }

    private void deleteUser() {
        UserService userService = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);
        userService.deleteUser(TaskManager.getInstance().getUserKey(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("账号注销失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        // Only the exact status "success" counts. On that path the loading dialog
                        // is still closed afterwards by onComplete.
                        if ("success".equals(result.getStatus())) {
                            showToast("账号注销成功");
                            // Asks TaskManager to finish the two earlier flow screens and the
                            // settings screen by class, then ends both the app session and the
                            // RongIM connection before finishing itself.
                            TaskManager.getInstance().finishActivity(UnregisterInstructionActivity.class);
                            TaskManager.getInstance().finishActivity(UnregisterNotifyActivity.class);
                            TaskManager.getInstance().finishActivity(WeiboSettingActivity.class);
                            TaskManager.getInstance().logout();
                            RongIM.getInstance().logout();
                            finish();
                        } else {
                            showToast(result.errorTip);
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(UnregisterVerifyActivity.this, "请稍后...", true, false).show();
                    }
                });
    }

    private boolean validate() {
        content = contentView.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused with a toast, so no request goes
        // out.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(UnregisterVerifyActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

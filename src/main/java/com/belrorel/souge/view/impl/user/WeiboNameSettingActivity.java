/*
 * Edits the user's nickname. The field is prefilled from the cached user. The submit button runs
 * validate, which trims the input into name and rejects an empty value or one equal to the user's
 * telephone, and then uploadNickname sends it with the user key. A success status stores the new
 * nickname in the cached user and closes the screen; any other status shows the reply's value as
 * the message.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WeiboNameSettingActivity extends BaseActivity {
    EditText nameView;
    TextView btn;
    /**
     * Holds the trimmed input from the last validate; uploadNickname and its success callback read
     * it, so validate must run first.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_name_setting);
        setWhiteStatusBar();
        initView();
        setBackListener();
        setCustomTitle("昵称设置");
        // The prefill needs initView to have found nameView, which is why initView runs earlier in
        // onCreate.
        nameView.setText(TaskManager.getInstance().getUser().nickName);
    }

    private void initView() {
        btn = (TextView) this.findViewById(R.id.btn);
        nameView = findViewById(R.id.name);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    uploadNickname();
                }
            }
        });
    }

    /**
     * Callbacks run on the main thread; the loading dialog opened in onStart is closed in onError
     * or onComplete.
     */
    private void uploadNickname() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .updateNickName(TaskManager.getInstance().getUserKey(), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboNameSettingActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            // Updates the cached user so that later screens and the prefill show
                            // the new nickname.
                            // getUser() reads a fresh copy from storage: change it and store it again
                            User user = TaskManager.getInstance().getUser();
                            user.nickName = name;
                            TaskManager.getInstance().setUser(user);
                            showToast("提交成功");
                            finish();
                        } else {
                            showToast((String) bean.getValue());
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

    private boolean validate() {
        name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入昵称");
            return false;
        }
        // This is an exact string match against the cached telephone, so only an identical value
        // is rejected.
        if (TaskManager.getInstance().getUser().telephone.equals(name.trim())) {
            showToast("昵称不能为手机号码！");
            return false;
        }
        return true;
    }
}

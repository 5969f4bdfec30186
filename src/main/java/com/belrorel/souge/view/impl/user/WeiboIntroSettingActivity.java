/*
 * Edits the user's personal introduction. On start it sets up the editor and fetches the profile
 * for the cached user's uid, putting any real introduction into the editor. The submit button runs
 * validate, which trims the text into content, and then updateUserIntroduce sends it with the user
 * key. With a success status the cached user gets the new text and the screen closes; otherwise
 * the reply's value is shown as the message.
 */
package com.belrorel.souge.view.impl.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.widget.FJMentionEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WeiboIntroSettingActivity extends BaseActivity {
    TextView btn;
    FJMentionEditText editTextCount;
    /**
     * Set by validate just before the upload and read again in the success callback, so validate
     * must run before updateUserIntroduce.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_intro_setting);
        initView();
        setBackListener();
        setCustomTitle("个人介绍设置");
        // Runs after initView, which must first find the editor view, and before loadUserInfo,
        // whose reply writes into this editor.
        editTextCount.setEtHint("请输入个人介绍")
                .setEtMinHeight(200)
                .setLength(120)
                .setType("Singular")
                .setLineColor("#003F51B5")
                .show();
        editTextCount.setEditTextSize(14);
        // getUser() must return a user here, since its uid picks whose profile is loaded.
        loadUserInfo(TaskManager.getInstance().getUser().uid);
    }

    private void initView() {
        btn = (TextView) this.findViewById(R.id.btn);
        editTextCount = (FJMentionEditText) findViewById(R.id.fjEdit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    updateUserIntroduce();
                }
            }
        });
    }

    /**
     * Callbacks run on the main thread; the loading dialog opened in onStart is closed in onError
     * or onComplete.
     */
    private void updateUserIntroduce() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .updateUserIntroduce(TaskManager.getInstance().getUserKey(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboIntroSettingActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            // Updates the cached user so other screens show the new introduction
                            // without reloading.
                            // getUser() reads a fresh copy from storage: change it and store it again
                            User user = TaskManager.getInstance().getUser();
                            user.introduce = content;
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

    /**
     * Loads the profile for uid; on failure it closes the loading dialog and shows its own toast
     * rather than calling showNetworkError.
     */
    private void loadUserInfo(String uid) {
        RetrofitProvider.provideRetrofitInstance(0).create(
                MyWeiboService.class)
                .loadUserInfo(uid, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<IntroducePigeonSeller>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<IntroducePigeonSeller>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(WeiboIntroSettingActivity.this, "正在加载", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(WeiboIntroSettingActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(IntroducePigeonSeller value) {
                        // Skips the fixed no-introduction placeholder so it is not loaded into the
                        // editor as if it were the user's text.
                        if (!"暂未进行个人介绍哦".equals(value.introduce)) {
                            // append adds after any existing text; the editor starts empty, so it
                            // normally holds just the loaded introduction.
                            editTextCount.append(value.introduce);
                        }
                    }
                });
    }

    private boolean validate() {
        // The text is trimmed first, so input made only of spaces counts as empty and is rejected.
        content = editTextCount.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入个人介绍");
            return false;
        }
        return true;
    }

}

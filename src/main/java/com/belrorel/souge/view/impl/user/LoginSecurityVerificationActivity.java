/*
 * Verifies a login from a new device with an SMS code. The send button disables itself and calls
 * sendMessage, which signs the phone number with the current time and starts a 60-second countdown
 * only when the server confirms. The login button sends the entered code to checkNumLogin. On a
 * first login, the response goes to the profile setup page. Otherwise checkNumLogin stores the
 * user, IM token and key in TaskManager, connects to the IM service and notifies any pending login
 * listener, and both branches finish the page.
 */
package com.belrorel.souge.view.impl.user;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MyDownTime;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SGTXMD5;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * 登录安全验证：服务器回答 "noSafe"（新设备登录）时由登录页打开，data = 手机号。
 * 向该手机号发送短信验证码，用验证码登录（同时带上本机的 macCode），成功后与短信登录相同地保存登录状态。
 */
public class LoginSecurityVerificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tips;
    private EditText editCode;
    private Button timeDown;
    /**
     * Phone number from the "data" extra. It may be null; hidePhone and the send path both handle
     * that.
     */
    private String phone;
    private MyDownTime count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_security_verification);
        setCustomTitle("安全验证");
        setBackListener();

        phone = getIntent().getStringExtra("data");
        tips = findViewById(R.id.tips);
        editCode = findViewById(R.id.code);
        timeDown = findViewById(R.id.btn);
        timeDown.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        tips.setText("您正在新设备上登录，请验证手机号 " + hidePhone(phone));
        // The countdown runs 60 s in 1 s ticks on the send button. sendMessage starts it after a
        // confirmed send, and onDestroy cancels it.
        count = new MyDownTime(60000L, 1000L, timeDown);
    }

    /**
     * 手机号中间四位以 * 显示
     */
    static String hidePhone(String phone) {
        // Masks positions 4 to 7: "12345678901" becomes "123****8901". Shorter numbers are shown
        // unmasked, null becomes "", and anything after the eleventh character is kept.
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn) {
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码为空");
                return;
            }
            // The button is disabled before the request so repeated taps cannot send twice; only
            // the failure paths in sendMessage enable it again.
            timeDown.setEnabled(false);
            sendMessage();
        } else if (id == R.id.login) {
            String code = editCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            // The code is trimmed first, so input made only of spaces counts as empty.
            checkNumLogin(code);
        }
    }

    // 发送短信验证码
    private void sendMessage() {
        // The current time in milliseconds, as a string, is signed together with the phone number
        // by SGTXMD5, and both values go with the phone number in the request.
        String timeNow = "" + System.currentTimeMillis();
        String depwmd = SGTXMD5.encrypt(phone, timeNow);
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .sendMessageForSaveAddressEncrypt(phone, timeNow, depwmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // The countdown starts only once the server reports success.
                            count.start();
                            showToast("已成功发送");
                        } else {
                            // On a non-success status, the value carries the message text, which
                            // is cast to String and shown.
                            showToast((String) baseBean.getValue());
                            timeDown.setEnabled(true);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens in onStart, which runs when the subscription is
                        // made, before the request.
                        StyledDialog.buildLoading(LoginSecurityVerificationActivity.this, "短信发送中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not follow onError, so the dialog must be closed here,
                        // and the send button enabled again.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        timeDown.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void checkNumLogin(String code) {
        // Sends the phone number, the entered code and the device OAID from TaskManager.
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .checkNumLoginAndRegister(phone, code, TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    public void onNext(UserBaseBean userBaseBean) {
                        if ("success".equals(userBaseBean.getStatus())) {
                            User user = new User();
                            // Copies the fields of the response's value map into a new User, then
                            // adds the live identity from the response.
                            ReflectUtil.mapToObject((Map<String, Object>) userBaseBean.getValue(), user);
                            user.liveIdentifyEnum = userBaseBean.getLiveIdentifyEnum();
                            // The phone number is saved as the last used account in both branches.
                            new SPUtils("sougetianxia").put("account", phone);
                            // A nickname equal to the phone number marks a first login. The setup
                            // page then receives the whole response, and no login state is stored
                            // here.
                            if (phone.equals(user.nickName)) { // 第一次登录
                                ActivityUtil.startActivity(LoginSecurityVerificationActivity.this, UploadHeadImageNicknameActivity.class, userBaseBean);
                            } else {
                                user.account = phone;
                                // The user, IM token and key are stored first, because
                                // connectRongIM and the login listener read them back from
                                // TaskManager.
                                TaskManager.getInstance().setUser(user);
                                TaskManager.getInstance().setRongyunToken(userBaseBean.getRongyunToken());
                                TaskManager.getInstance().setKey(userBaseBean.getKey());
                                MobclickAgent.onProfileSignIn(phone);
                                connectRongIM(TaskManager.getInstance().getRongyunToken());
                                // Pending data left in TaskManager is notified only if it
                                // implements ILoginListener.
                                Object data = TaskManager.getInstance().getData();
                                if (data instanceof ILoginListener) {
                                    ((ILoginListener) data).login();
                                }
                                showToast("登录成功");
                            }
                            // The page closes after a successful login on both branches. A failed
                            // status keeps it open so the code can be entered again.
                            finish();
                        } else {
                            showToast((String) userBaseBean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoginSecurityVerificationActivity.this, "登录中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // onComplete does not run after onError, so the dialog is closed here.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void connectRongIM(String token) {
        // Connects only in the app's main process, whose name equals the package name; other
        // processes of the app skip the IM connection.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // The profile is set only if the user is still logged in when the connection
                    // succeeds.
                    if (RongIM.getInstance() != null && TaskManager.getInstance().isLogin()) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid,
                                TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    // Makes the IM service attach the current user's info to sent messages.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (count != null) {
            // Stops the countdown so it does not keep ticking on the button of a destroyed page.
            count.cancel();
        }
        super.onDestroy();
    }
}

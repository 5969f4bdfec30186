/*
 * Signs a user in with a phone number and password, then sets up the services that follow a login.
 * onClick routes taps. The login path runs validate, which copies the trimmed fields into phone
 * and pwd and requires the agreement checkbox; if it is unticked, validate opens a consent dialog
 * instead. Any live RongIM connection is then logged out and login is called. login posts the
 * credentials off the main thread and branches on the reply status. A first-time account goes to
 * profile setup. Any other account is stored in TaskManager, then RongIM is connected, the push id
 * is uploaded, a JPush alias is set after a delay, and a pending ILoginListener is notified.
 */
package com.belrorel.souge.view.impl.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.heytap.msp.push.HeytapPushManager;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.PushPhoneTypeEnum;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.LogUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import retrofit2.Retrofit;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle, btnUserRegister, btnUserLogin, forgotBtn, other;
    EditText editPhone, editPwd;

    /**
     * Filled by validate, or by onActivityResult from the register and password screens, and read
     * by login, so validate must run before every login call.
     */
    private String phone, pwd;
    private CheckBox checkBox;
    /**
     * Request codes for startActivityForResult; onActivityResult treats LOGIN and UPDATE results
     * the same way.
     */
    public static final int LOGIN = 0; //登录
    public static final int UPDATE = 1; //忘记密码
    /**
     * Assigned at the end of showUserProtectDialog; the dialog's own buttons dismiss it through
     * this field.
     */
    Dialog userProtectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // initView must run first because the lines below dereference view fields that are null
        // until then.
        initView();

        layoutTopbarTitle.setText("登录");
        layoutTopbarBack.setOnClickListener(this);
        btnUserRegister.setOnClickListener(this);
        btnUserLogin.setOnClickListener(this);
    }

    /**
     * Binds the views and makes this activity the click handler for all of them, including the
     * rule and privacy views that are not kept as fields.
     */
    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = findViewById(R.id.layout_topbar_title);
        btnUserRegister = findViewById(R.id.btn_user_register);
        btnUserLogin = findViewById(R.id.btn_user_login);
        editPhone = findViewById(R.id.phone);
        editPwd = findViewById(R.id.pwd);
        forgotBtn = findViewById(R.id.btn);
        other = findViewById(R.id.other);
        checkBox = findViewById(R.id.check_btn);

        btnUserRegister.setOnClickListener(this);
        btnUserLogin.setOnClickListener(this);
        forgotBtn.setOnClickListener(this);
        layoutTopbarBack.setOnClickListener(this);
        other.setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_back: //返回按钮
                finish();
                break;
            case R.id.btn_user_login://登录
                if (validate()) {
                    // An existing IM connection is dropped before signing in, so that
                    // connectRongIM later opens a session with the token of the account now
                    // logging in.
                    if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        RongIM.getInstance().logout();
                    }
                    login();
                }
                break;
            case R.id.btn_user_register: //注册
                startActivityForResult(new Intent(this, RegisterActivity.class), LOGIN);
                finish();
                break;
            case R.id.btn://忘记密码
                // The activity stays open here, so the new account and password can come back
                // through onActivityResult under request code UPDATE.
                startActivityForResult(new Intent(this, UpdatePasswordActivity.class), UPDATE);
                break;
            case R.id.other: //其他
                ActivityUtil.startActivity(this, MessageCheckLoginActivity.class);
                finish();
                break;
            case R.id.rule:
                openWebpage("http://m.portal.example/help/registerRulues.html");
                break;
            case R.id.privacy:
                openWebpage("http://m.portal.example/help/privacyAndroidRules.html");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for one of the two request codes copies the returned account and
        // password extras into the fields and into phone and pwd.
        if (resultCode == Activity.RESULT_OK && (requestCode == LOGIN || requestCode == UPDATE)) {
            phone = data.getStringExtra("account");
            pwd = data.getStringExtra("password");
            editPhone.setText(phone);
            editPwd.setText(pwd);
        }
    }

    private void login() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(6);
        UserService service = retrofit.create(UserService.class);
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // observer can show dialogs, toasts and new activities directly.
        service.login(phone, pwd, TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts; onComplete and
                        // onError both close it, whichever one ends the stream.
                        StyledDialog.buildLoading(LoginActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(UserBaseBean userBaseBean) {
                        // The reply has three outcomes, and getValue changes type with them: a
                        // field map on "success", a message string for "noSafe" and for any other
                        // status.
                        if (userBaseBean.getStatus().equals("success")) {
                            User user = new User();
                            // The reply map is copied into User by reflection; liveIdentifyEnum
                            // comes from a separate getter on the bean, so it is set by hand
                            // afterwards.
                            ReflectUtil.mapToObject((Map) userBaseBean.getValue(), user);
                            user.liveIdentifyEnum = userBaseBean.getLiveIdentifyEnum();
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            spUtils.put("account", phone);
                            // A nickname equal to the phone number after trimming marks a first
                            // login. For example, phone 13800000000 with nickname " 13800000000 "
                            // matches. The whole bean is then passed to profile setup, and no
                            // user, token or key is stored in TaskManager on this path.
                            if (phone.equals(user.nickName.trim())) {  // 第一次登录
                                ActivityUtil.startActivity(LoginActivity.this, UploadHeadImageNicknameActivity.class, userBaseBean);
                            } else {
                                user.account = phone;
                                TaskManager.getInstance().setUser(user);

                                TaskManager.getInstance().setRongyunToken(userBaseBean.getRongyunToken());
                                TaskManager.getInstance().setKey(userBaseBean.getKey());
                                spUtils.put("password", ""); // 不保存明文密码（也清掉旧的），下次启动靠保存的 key 保持登录

                                //友盟账号统计
                                MobclickAgent.onProfileSignIn(phone);
                                // Called only after setRongyunToken, because the token is read
                                // back from TaskManager.
                                connectRongIM(TaskManager.getInstance().getRongyunToken());
                                setPushRegId();
                                //极光推送
                                String registerAlias = spUtils.getString("JPUSH_ALIAS", "");
                                // The alias is the uid with slashes removed. It is set only when
                                // it differs from the stored JPUSH_ALIAS value, and only after a
                                // 7-second timer whose callback runs on the IO scheduler.
                                final String alia = user.uid.replaceAll("/", "");
                                if (!alia.equals(registerAlias)) {
                                    Observable.timer(7, TimeUnit.SECONDS)
                                            .observeOn(Schedulers.io())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    setJPushAlias(alia);
                                                }
                                            });
                                }

                                // TaskManager's data may hold whatever started this login. If it
                                // implements ILoginListener, it is told only after the session
                                // fields above are set.
                                Object data = TaskManager.getInstance().getData();
                                if (data != null && data instanceof ILoginListener) {
                                    ((ILoginListener) data).login();
                                }
                            }
                            // The activity closes on both success paths, the first-login hand-off
                            // and the full login.
                            finish();
                        } else if (userBaseBean.getStatus().equals("noSafe")) {
                            showToast((String) userBaseBean.getValue());
                            ActivityUtil.startActivity(LoginActivity.this, LoginSecurityVerificationActivity.class, phone);
                            finish();
                        } else {
                            showToast((String) userBaseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so the loading dialog has
                        // to be closed here as well.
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
     * Runs only where Heytap push is supported. With no registration id yet, it starts
     * registration and uploads nothing from here; with an id, it uploads it tagged with the OPPO
     * enum name.
     */
    private void setPushRegId() {
        if (HeytapPushManager.isSupportPush(this)) {
            String pushId = HeytapPushManager.getRegisterID();
            if (TextUtils.isEmpty(pushId)) {
                HeytapPushManager.getRegister();
            } else {
                pushRegId(pushId, PushPhoneTypeEnum.OPPO.name());
            }
        }
    }

    /**
     * Sends the user key, the registration id and the phone type to the server. The reply is
     * subscribed to, but no branch acts on it.
     */
    private void pushRegId(String regId, String type) {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        BaseService baseService = retrofit.create(BaseService.class);
        baseService.pushRegId(TaskManager.getInstance().getUserKey(), regId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks run in order: empty phone, then empty password, each with its own toast, then the
     * agreement checkbox. An unticked box opens the consent dialog and returns false; that
     * dialog's OK button resumes the login.
     */
    private boolean validate() {
        phone = editPhone.getText().toString().trim();
        pwd = editPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!checkBox.isChecked()) {
            showUserProtectDialog();
            return false;
        }
        return true;
    }

    private void connectRongIM(String token) {
        // Connects only when the current process name equals the package name, which limits the IM
        // connection to the app's main process.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    // The IM profile is set only if TaskManager still reports a login when the
                    // connection succeeds. It is built from the stored user's uid, nickname and
                    // head image.
                    if (RongIM.getInstance() != null && TaskManager.getInstance().isLogin()) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid,
                                TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    LogUtils.e(errorCode);
                    errorCode.toString();
                }

                /**
                 * 此设备为连接成功获得数据库
                 */
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {

                }
            });
        }
    }

    /**
     * Strips slashes again before calling JPush with sequence number 3. Both callers already pass
     * a slash-free uid, so this pass changes nothing for them.
     */
    private void setJPushAlias(String a) {
        String alias = a.replaceAll("/", "");
        JPushInterface.setAlias(getApplicationContext(), 3, alias);
    }

    /**
     * For code 0 it does nothing. For code 6002 it schedules an immediate retry on the IO
     * scheduler, which rebuilds the alias from the current user's uid, but only while a user is
     * logged in. Any other code is ignored.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    Observable.timer(0, TimeUnit.SECONDS)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (TaskManager.getInstance().isLogin()) {
                                        String alia = TaskManager.getInstance().getUser().uid.replaceAll("/", "");
                                        setJPushAlias(alia);
                                    }
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Opens the page with an implicit VIEW intent. The intent is sent only if some installed
     * activity resolves it; otherwise the user is asked by toast to install a browser.
     */
    public void openWebpage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToast("请下载浏览器");
        }
    }

    /**
     * Builds the consent dialog from plain text plus two clickable links, and shows it in a form
     * that only its own buttons can close.
     */
    private void showUserProtectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_user_protect, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("我已阅读并同意");

        SpannableString rule = new SpannableString("《用户服务协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.portal.example/help/registerRulues.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links are drawn in the same red with no underline; the privacy span below
                // repeats these settings.
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole string, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text appended afterwards from joining the link.
        rule.setSpan(clickableSpan, 0, rule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(rule);

        content.append("和");
        SpannableString privacy = new SpannableString("《隐私政策》");
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.portal.example/help/privacyAndroidRules.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        };
        privacy.setSpan(privacySpan, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(privacy);

        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses on the text, so they trigger no further handling.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("同意并登录");
        // OK closes the dialog, ticks the checkbox, then repeats the login-button steps. With the
        // box now ticked, validate can fail only on empty fields, so the dialog does not reopen.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProtectDialog.dismiss();
                checkBox.setChecked(true);
                if (validate()) {
                    if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        RongIM.getInstance().logout();
                    }
                    login();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProtectDialog.dismiss();
            }
        });
        userProtectDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        // Back presses and outside taps are both disabled, so the only ways out are OK and cancel.
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);
    }
}

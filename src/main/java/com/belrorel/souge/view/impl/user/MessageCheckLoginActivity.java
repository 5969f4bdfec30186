/*
 * Drives an SMS-code login screen: the user enters a phone number, requests a code, then submits
 * phone and code to the server. A successful login either hands the raw response to a
 * profile-setup screen, or stores the user, token and key in the shared TaskManager and then
 * connects instant messaging, registers a push id, schedules a push alias and notifies any pending
 * ILoginListener. The phone and code fields are filled only by the validate methods, so every
 * network call must come after a validation that passed. A terms checkbox gates login, and an
 * agreement dialog can tick it and retry.
 */
package com.belrorel.souge.view.impl.user;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.belrorel.souge.utils.MyDownTime;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SGTXMD5;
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

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Handles every clickable view itself through one onClick that branches on the view id.
 */
public class MessageCheckLoginActivity extends BaseActivity implements View.OnClickListener {

    Button timeDown;
    EditText editPhone;
    EditText editCode;
    private String phone;
    private String code;
    /**
     * Countdown for the code button. It is replaced on every tap of that button and started only
     * once the server confirms the SMS was sent.
     */
    private MyDownTime count;
    private CheckBox checkBox;
    /**
     * Agreement dialog built by showUserProtectDialog. Its buttons dismiss it through this field,
     * so the field is assigned as soon as the dialog is shown.
     */
    Dialog userProtectDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_check_login);
        initView();
        setBackListener();
        setCustomTitle("登录");
    }

    @Override
    protected void onDestroy() {
        // Only the most recently created countdown is held, so this cancels the one that can still
        // touch the button after the screen is gone.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        timeDown = (Button) findViewById(R.id.btn);
        editPhone = (EditText) findViewById(R.id.phone);
        editCode = (EditText) findViewById(R.id.code);
        checkBox = findViewById(R.id.check_btn);

        findViewById(R.id.btn_user_register).setOnClickListener(this);
        findViewById(R.id.btn_user_login).setOnClickListener(this);
        findViewById(R.id.other).setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        timeDown.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn) {
            // The countdown object is created even when the phone is empty. It is given 60000 ms
            // in total and 1000 ms steps, and it only starts in sendMessageForSaveAddress on
            // success.
            count = new MyDownTime(60000L, 1000L, timeDown);
            // validatePhone also stores the trimmed number in phone, which the SMS request reads.
            // The button is disabled right away, so it cannot be tapped again while the request is
            // pending.
            if (validatePhone()) {
                sendMessageForSaveAddress();
                timeDown.setEnabled(false);
            } else {
                timeDown.setEnabled(true);
                timeDown.setText("获取短信验证码");
            }
        }

        // The ids are checked with separate if statements, but a view has one id, so at most one
        // branch runs.
        if (id == R.id.other) {
            ActivityUtil.startActivity(this, LoginActivity.class);
            finish();
        }
        if (id == R.id.btn_user_login) {
            if (validate()) {
                checkNumLoginAndRegister();
            }
        }

        if (id == R.id.btn_user_register) {
            startActivity(new Intent(MessageCheckLoginActivity.this, RegisterActivity.class));
        }
        if (id == R.id.rule) {
            openWebpage("http://m.appvendor.example/help/registerRulues.html");
        }
        if (id == R.id.privacy) {
            openWebpage("http://m.appvendor.example/help/privacyAndroidRules.html");
        }
    }

    /**
     * Opens the url in any app that handles ACTION_VIEW. A null from resolveActivity means there
     * is no such app, so a toast is shown instead of calling startActivity, which would otherwise
     * throw.
     */
    public void openWebpage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // 没有浏览器，提示用户下载
            showToast("请下载浏览器");
        }
    }

    /**
     * Submits phone and code (set by validate) plus the device OAID from TaskManager. The request
     * runs on the io scheduler and its results arrive on the main thread, between a loading dialog
     * shown in onStart and dismissed in onError or onComplete.
     */
    private void checkNumLoginAndRegister() {
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .checkNumLoginAndRegister(phone,code, TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    public void onNext(UserBaseBean loginBaseBean) {
                        // There are three outcomes. "success" carries the user fields as a map in
                        // value. "noSafe" carries a message and sends the user to security
                        // verification for this phone. Any other status carries a message that is
                        // only shown.
                        if (loginBaseBean.getStatus().equals("success")) {
                            User user = new User();
                            // ReflectUtil copies the map entries into the new User. The cast
                            // assumes value is a Map whenever the status is success.
                            ReflectUtil.mapToObject((Map<String, Object>) loginBaseBean.getValue(), user);
                            // Saves the entered phone as the account in these preferences before
                            // the branch below, so both success paths keep it.
                            SPUtils sp = new SPUtils("sougetianxia");
                            sp.put("account", phone);

                            // A nickname equal to the phone, or an empty phone, sends the whole
                            // response to the avatar and nickname screen. In that branch nothing
                            // is stored in TaskManager here, and no messaging, push or listener
                            // steps run.
                            if (TextUtils.isEmpty(phone) || phone.equals(user.nickName)) {
                                ActivityUtil.startActivity(MessageCheckLoginActivity.this, UploadHeadImageNicknameActivity.class, loginBaseBean);
                            } else {
                                // The account is taken from the entered phone after mapping. The
                                // user must be stored before connectRongIM, because its success
                                // callback reads the user back from TaskManager.
                                user.account = phone;
                                TaskManager.getInstance().setUser(user);
                                TaskManager.getInstance().setRongyunToken(loginBaseBean.getRongyunToken());
                                TaskManager.getInstance().setKey(loginBaseBean.getKey());

                                //友盟统计
                                MobclickAgent.onProfileSignIn(phone);

                                // 连接融云服务器
                                connectRongIM(TaskManager.getInstance().getRongyunToken());
                                // The pending data is read here. It is told about the login only
                                // after the push steps, by which point the user, token and key are
                                // already stored.
                                Object data = TaskManager.getInstance().getData();
                                //推送用户关联
                                setPushRegId();
                                // The alias is the uid with every slash removed, e.g. uid "a/b/1"
                                // gives "ab1". It is applied only when it differs from the value
                                // saved under JPUSH_ALIAS.
                                String aliasShareferences = sp.getString("JPUSH_ALIAS", "");
                                String alia = user.uid.replaceAll("/", "");
                                if (!alia.equals(aliasShareferences)) {
                                    // The alias call is delayed by 7 seconds and runs on the io
                                    // scheduler, so it happens after this screen has called
                                    // finish.
                                    Observable.timer(7, TimeUnit.SECONDS)
                                            .observeOn(Schedulers.io())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(Long aLong) throws Exception {
                                                    setJPushAlias(alia);
                                                }
                                            });
                                }
                                if (data != null && data instanceof ILoginListener) {
                                    ((ILoginListener) data).login();
                                }
                                showToast("登录成功");
                            }
                            // Every success path closes this screen, the profile-setup one
                            // included.
                            finish();
                            finish();
                        } else if (loginBaseBean.getStatus().equals("noSafe")) {
                            showToast(((String) loginBaseBean.getValue()));
                            ActivityUtil.startActivity(MessageCheckLoginActivity.this, LoginSecurityVerificationActivity.class, phone);
                            finish();
                        } else {
                            String s = (String) loginBaseBean.getValue();
                            showToast(s);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(MessageCheckLoginActivity.this, "登录中...", true, false).show();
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
     * Handles the push id only on devices where the Heytap push service reports support. If no
     * register id exists yet, getRegister is called and nothing is sent to the server from here.
     */
    private void setPushRegId() {
        if (HeytapPushManager.isSupportPush(this)) {
            String registerID = HeytapPushManager.getRegisterID();
            if (TextUtils.isEmpty(registerID)) {
                HeytapPushManager.getRegister();
            } else {
                pushRegId(registerID, PushPhoneTypeEnum.OPPO.name());
            }
        }
    }

    /**
     * Called from the success path after setKey, it sends the registration id and phone type with
     * the user key read from TaskManager. The response status and any error are not acted on.
     */
    private void pushRegId(String regid, String phoneType) {
        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .pushRegId(TaskManager.getInstance().getUserKey(), regid, phoneType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        baseBean.getStatus().equals("success");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 发送短信验证码
    private void sendMessageForSaveAddress() {
        // The current time in milliseconds, as text, is sent with the phone together with a value
        // SGTXMD5 derives from both.
        String timeNow = "" + System.currentTimeMillis();
        String depwmd = SGTXMD5.encrypt(phone, timeNow);
        RetrofitProvider.provideRetrofitInstance(6).create(UserService.class)
                .sendMessageForSaveAddressEncrypt(phone, timeNow, depwmd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The countdown starts only after a confirmed send. On failure the server
                        // message is shown and the button is re-enabled so the user can try again.
                        if (baseBean.getStatus().equals("success")) {
                            count.start();
                            timeDown.setEnabled(false);
                            showToast("已成功发送");
                        } else {
                            String msg = (String) baseBean.getValue();
                            showToast(msg);
                            timeDown.setEnabled(true);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(MessageCheckLoginActivity.this, "短信发送中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // count was assigned on the same tap before this request, so it is
                        // non-null here. Its onFinish is called directly before the button is
                        // re-enabled.
                        count.onFinish();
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

    /**
     * Reads and trims both inputs into the fields, then checks in order: empty phone, empty code,
     * unticked terms. The first failure shows its prompt and returns false, e.g. a blank phone
     * with a blank code produces only the phone toast.
     */
    private boolean validate() {
        phone = editPhone.getText().toString().trim();
        code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        // An unticked box opens the agreement dialog instead of a toast. The dialog's accept
        // button ticks the box and runs this validation again.
        if (!checkBox.isChecked()) {
            showUserProtectDialog();
            return false;
        }

        return true;
    }

    /**
     * Same phone check as validate without reading the code, used before requesting an SMS.
     */
    private boolean validatePhone() {
        phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The name comparison limits the connection to the process whose name equals the package name,
     * i.e. the app's main process. Other processes skip it.
     */
    private void connectRongIM(String token) {
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // Sets the current user info (uid, nickname, head image) only while
                    // TaskManager reports a login. setMessageAttachedUserInfo is called either
                    // way.
                    if (RongIM.getInstance() != null && TaskManager.getInstance().isLogin()) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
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

    /**
     * Slashes are stripped again so callers may pass a raw uid. The sequence number passed to
     * setAlias is 3.
     */
    private void setJPushAlias(final String alias) {
        String text = alias.replaceAll("/", "");
        JPushInterface.setAlias(getApplicationContext(), 3, text);
    }

    /**
     * Alias result callback: on code 6002 it re-reads the logged-in user's uid and applies the
     * alias again on the io scheduler. Other codes fall through with no action.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // A zero-second timer is used only to move the retry onto the io scheduler. The
                // retry is skipped if the user is no longer logged in by then.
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
     * Builds a dialog whose text is an agreement sentence followed by two clickable document
     * titles, each opening its own page. It can be closed only by its two buttons.
     */
    private void showUserProtectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_user_protect, null);
        TextView content = view.findViewById(R.id.content);


        content.setText("我已阅读并同意");
        SpannableString userAgreement = new SpannableString("《用户服务协议》");
        // The span range 0 to 8 covers the whole title, which is 8 characters including both
        // brackets. The privacy title below uses 0 to 6 for its 6 characters. Both titles are
        // drawn in the same red with no underline.
        userAgreement.setSpan(new ClickableSpan() {
                                  @Override
                                  public void onClick(View widget) {
                                      openWebpage("http://m.appvendor.example/help/registerRulues.html");
                                  }

                                  @Override
                                  public void updateDrawState(TextPaint ds) {
                                      ds.setColor(Color.parseColor("#D9483B"));
                                      ds.setUnderlineText(false);
                                  }
                              }
                , 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(userAgreement);
        content.append("和");
        SpannableString privacyPolicy = new SpannableString("《隐私政策》");

        privacyPolicy.setSpan(new ClickableSpan() {
                                  @Override
                                  public void onClick(View widget) {
                                      openWebpage("http://m.appvendor.example/help/privacyAndroidRules.html");
                                  }

                                  @Override
                                  public void updateDrawState(TextPaint ds) {
                                      ds.setColor(Color.parseColor("#D9483B"));
                                      ds.setUnderlineText(false);
                                  }
                              }
                , 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(privacyPolicy);
        // LinkMovementMethod is what lets the clickable spans receive taps inside the TextView.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Returning true consumes long presses on the text, so they get no default handling.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("同意并登录");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
                // The box is ticked before validate runs so the terms check passes. Without it,
                // validate would reopen this dialog.
                checkBox.setChecked(true);
                if (validate()) {
                    //选中可以登录
                    checkNumLoginAndRegister();
                }

            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
            }
        });
        // The dialog is stored first, then made non-cancelable, so back presses and outside taps
        // do not close it.
        userProtectDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);
    }
}

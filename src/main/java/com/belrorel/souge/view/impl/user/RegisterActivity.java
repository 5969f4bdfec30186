/*
 * Runs a phone-number sign-up screen: the user asks for an SMS code, picks province, city and
 * district from cascading bottom-sheet lists, and submits phone, code and password. Every click
 * goes through onClick. The code button first asks the server whether the number is free
 * (checkTelephone), then sends the SMS (getSecurityCode) and starts a countdown; the submit button
 * runs validate, which may open an agreement dialog, then register. Region lists are fetched on
 * demand by getCity, which reads the shared flag field to decide which level the response fills
 * and which picker to open. After a successful registration the screen saves the account, then
 * either opens a follow-up screen or signs the user in locally, connects Rong IM and schedules a
 * JPush alias update, and closes itself.
 */
package com.belrorel.souge.view.impl.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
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

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.user.User;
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
import com.belrorel.souge.view.impl.other.LinkPreviousActivity;
import com.belrorel.souge.widget.TextViewClickableSpan;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    Button timeDown;
    EditText editPhone;
    EditText editPwd;
    EditText editCode;
    private String code;
    private String pwd;
    private String phone;
    /**
     * Countdown bound to the SMS button. A new one is built on each press of that button, started
     * only after the server confirms the SMS, and cancelled in onDestroy.
     */
    private MyDownTime count;
    /**
     * Each region level keeps the City objects and a parallel list of their names in the same
     * order. The picker shows the names, and the clicked position indexes the City list directly.
     */
    private List<City> provinces;
    private List<String> provinceList;
    private City selectedProvince;
    private List<String> cityList;
    private List<City> cities;
    private City selectedCity;
    private List<String> districtList;
    private List<City> districts;
    private City selectedDistrict;
    Button provinceBtn;
    Button cityBtn;
    Button districtBtn;
    Button register;
    private String districtCode;

    /**
     * Level codes for flag. onClick sets flag before a list is shown or fetched, and getCity's
     * observer reads it only when the response arrives, to choose which fields to fill and which
     * picker to open.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;
    private int flag = PROVINCE;

    CheckBox checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
        setBackListener();
        setCustomTitle("注册");
    }

    @Override
    protected void onDestroy() {
        // count is null until the SMS button has been pressed once, hence the check.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Binds the views and sends every click to onClick. The rule and privacy links are looked up
     * by id only and have no fields.
     */
    private void initView() {
        timeDown = (Button) findViewById(R.id.btn);
        editPhone = (EditText) findViewById(R.id.phone);
        editCode = (EditText)findViewById(R.id.code);
        editPwd = (EditText)findViewById(R.id.pwd);
        provinceBtn = (Button) findViewById(R.id.province);
        cityBtn = (Button) findViewById(R.id.city);
        districtBtn = (Button) findViewById(R.id.district);
        register =  (Button) findViewById(R.id.register);
        checkBox = (CheckBox)findViewById(R.id.check_btn);
        timeDown.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        districtBtn.setOnClickListener(this);
        register.setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    /**
     * Appends a clickable agreement title to the checkbox label. The span covers characters 0 to
     * 10, which is the whole ten-character title. The LinkMovementMethod is needed for the span to
     * receive taps.
     */
    private void setCheckBox() {
        SpannableString spannableString = new SpannableString("《搜鸽天下用户协议》");
        TextViewClickableSpan clickableSpan = new TextViewClickableSpan(this, R.color.colorPrimary);
        spannableString.setSpan(clickableSpan, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        checkBox.append(spannableString);
        clickableSpan.setListener(new TextViewClickableSpan.IOnTextClickListener() {
            @Override
            public void onTextClick(Object obj) {
                ActivityUtil.startActivity(RegisterActivity.this,LinkPreviousActivity.class,"http://m.register-app.example/help/registerRulues.html");
            }
        });
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The countdown object is replaced before validation, but it only starts in
                // getSecurityCode after a success response. If the phone field is empty, the else
                // branch restores the button's enabled state and label.
                count = new MyDownTime(60000,1000,timeDown);
                if (validatePhone()) {
                    checkTelephone();
                } else {
                    timeDown.setEnabled(true);
                    timeDown.setText("获取短信验证码");
                }
                break;
            case R.id.province://选择省
                flag = PROVINCE;
                // Provinces load once with parent id 0. While they are absent, getCity fetches
                // them and opens the picker itself when the request completes. Later clicks reuse
                // the cached list.
                if (provinces == null || provinces.isEmpty()) {
                    getCity(0);
                } else {
                    StyledDialog.buildBottomItemDialog(this, provinceList, "取消",
                            new MyItemDialogListener() {
                                @Override
                                public void onItemClick(CharSequence text, int position) {
                                    provinceBtn.setText(text);
                                    selectedProvince = provinces.get(position);
                                    // Choosing a province clears the chosen city and district and
                                    // their cached lists. That forces the next city or district
                                    // click to fetch again for the new parent instead of showing
                                    // the old province's entries.
                                    selectedCity = null;
                                    selectedDistrict = null;
                                    cities = null;
                                    districts = null;
                                    cityBtn.setText("--城市--");
                                    districtBtn.setText("--地区--");
                                }
                            }).show();
                }
                break;
            case R.id.city://选择市
                flag = CITY;
                // Cities depend on a chosen province. They stay cached until the province changes,
                // because the province handler nulls cities.
                if (selectedProvince == null) {
                    showToast("请选择省份");
                } else {
                    if (cities == null || cities.isEmpty()) {
                        getCity(selectedProvince.getId());
                    } else {
                        StyledDialog.buildBottomItemDialog(this, cityList, "取消",
                                new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        cityBtn.setText(text);
                                        selectedCity = cities.get(position);
                                        selectedDistrict = null;
                                        districts = null;
                                        districtBtn.setText("--地区--");
                                    }
                                }).show();
                    }
                }
                break;
            case R.id.district://地区
                flag = DISTRICT;
                // Districts need a chosen city. The cache is reset by the province and city
                // handlers, so a changed parent always triggers a new getCity call with that
                // parent's id.
                if (selectedCity == null) {
                    showToast("请选择城市");
                } else {
                    if (districts == null || districts.isEmpty()) {
                        getCity(selectedCity.getId());
                    } else {
                        StyledDialog.buildBottomItemDialog(this, districtList, "取消",
                                new MyItemDialogListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        districtBtn.setText(text);
                                        selectedDistrict = districts.get(position);
                                    }
                                }).show();
                    }
                }
                break;
            case R.id.register:
                // validate fills phone, pwd and code from the inputs. If the agreement box is
                // unticked it opens a dialog instead, and that dialog's button can call register
                // itself.
                if (validate()) {
                    register();
                }
                break;
            case R.id.rule:
                // Both links open in an external browser through openWebpage, not inside this app.
                openWebpage("http://m.register-app.example/help/registerRulues.html");
                break;
            case R.id.privacy:
                openWebpage("http://m.register-app.example/help/privacyAndroidRules.html");
                break;
        }
    }

    /**
     * Uses the phone value left by validatePhone just before this call. The server's Boolean means
     * the number can be used: true goes on to send the code, false shows an already-registered
     * toast. The loading dialog is dismissed in onNext before getSecurityCode shows its own
     * loading dialog.
     */
    protected void checkTelephone() {
        Retrofit service = RetrofitProvider.provideRetrofitInstance(6);
        UserService userService = service.create(UserService.class);
        userService.checkTelephone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(RegisterActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(Boolean b) {
                        StyledDialog.dismissLoading();
                        if (b) {
                            getSecurityCode();
                        } else {
                            showToast("您的手机号已注册，请直接使用手机号登录即可！");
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
     * Sends phone, password, a null third argument, the SMS code and the OAID held by TaskManager.
     * All three inputs were set by the validate call that precedes every call here.
     */
    private void register() {
        Retrofit service = RetrofitProvider.provideRetrofitInstance(6);
        UserService userService = service.create(UserService.class);
        userService.register(phone,pwd,null,code, TaskManager.getInstance().getOAID()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(RegisterActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(UserBaseBean value) {
                        if (value.getStatus().equals("success")) {
                            User user = new User();
                            // On success the response value is a map, copied field by field into a
                            // fresh User through reflection. cityStr, nickName and uid below come
                            // from that copy.
                            ReflectUtil.mapToObject((Map) value.getValue(), user);
                            // The phone number is stored under the account key in the sougetianxia
                            // preference file before branching, so it is saved whichever screen
                            // follows.
                            SPUtils spUtils = new SPUtils("sougetianxia");
                            spUtils.put("account", phone);
                            /**
                             * 所在城市为空时跳至补充地址页面；昵称仍为手机号或手机号为空时跳至上传头像昵称页面
                             */
                            if (TextUtils.isEmpty(user.cityStr)) {
                                ActivityUtil.startActivity(RegisterActivity.this, MissAddressActivity.class, value);
                            } else {
                                if (!TextUtils.isEmpty(phone) && !phone.equals(user.nickName)) {
                                    user.account = phone;
                                    // User, Rong IM token and key are stored in TaskManager before
                                    // connecting. connectRongIM and its success callback read them
                                    // back from there.
                                    TaskManager.getInstance().setUser(user);
                                    TaskManager.getInstance().setRongyunToken(value.getRongyunToken());
                                    TaskManager.getInstance().setKey(value.getKey());
                                    spUtils.put("password", ""); // 不保存明文密码，下次启动靠保存的 key 保持登录
                                    MobclickAgent.onProfileSignIn(phone);
                                    connectRongIM(TaskManager.getInstance().getRongyunToken());
                                    String lastJPushAlias = spUtils.getString("JPUSH_ALIAS", "");
                                    // The alias is the uid with every slash removed; for example,
                                    // uid a/b/c gives abc. It is set only if it differs from the
                                    // alias stored under JPUSH_ALIAS, and then after a 7-second
                                    // timer on the io scheduler.
                                    final String newJPushAlias = user.uid.replaceAll("/", "");
                                    if (!newJPushAlias.equals(lastJPushAlias)) {
                                        Observable.timer(7, TimeUnit.SECONDS).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                setJPushAlias(newJPushAlias);
                                            }
                                        });
                                    }
                                } else {
                                    ActivityUtil.startActivity(RegisterActivity.this, UploadHeadImageNicknameActivity.class, value);
                                }
                            }

                            // Runs on every success branch, including after starting the address
                            // or profile screen, so the back button does not return to
                            // registration.
                            finish();
                        } else {
                            // On a non-success status the value is cast to String and shown as the
                            // server's message.
                            String s = (String) value.getValue();
                            showToast(s);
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
        // Checks the phone again and refreshes phone from the input. The current time in
        // milliseconds becomes the timestamp string, and SGTXMD5.encrypt over phone and timestamp
        // gives the signature sent with them.
        if (validatePhone()) {
            String timestamp = System.currentTimeMillis() + "";
            String sgtxsign = SGTXMD5.encrypt(phone,timestamp);
            Retrofit service = RetrofitProvider.provideRetrofitInstance(6);
            UserService userService = service.create(UserService.class);
            userService.sendRegisterMessage(phone,timestamp,sgtxsign).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseBean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            StyledDialog.buildLoading(RegisterActivity.this, "短信发送中...", true, false).show();
                        }

                        @Override
                        public void onNext(BaseBean value) {
                            if (value.getStatus().equals("success")) {
                                // The countdown starts and the button is disabled only on success.
                                // On failure the button is re-enabled so the user can retry.
                                count.start();
                                timeDown.setEnabled(false);
                                showToast("已成功发送");
                            } else {
                                String s = (String) value.getValue();
                                showToast(s);
                                timeDown.setEnabled(true);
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
    }
    /**
     * Fetches the children of parentId: 0 for provinces, otherwise the selected province's or
     * city's id. The result goes to the level named by flag at the time the response arrives.
     */
    public void getCity(long parentId) {

        Retrofit service = RetrofitProvider.provideRetrofitInstance(0);
        BaseService baseService = service.create(BaseService.class);
        baseService.getCity(parentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    // Set only when the status is success. Each getCity call creates a new
                    // observer, so the value never carries over from an earlier request.
                    private boolean loaded;

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(RegisterActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> value) {
                        // The status is compared with the literal on the left, so a null status
                        // just counts as not loaded.
                        if ("success".equals(value.getStatus())) {
                            Log.d("sgtx", "onNext" + value.getValue().size());
                            loaded = true;
                            switch (flag) {
                                case PROVINCE:
                                    provinces = value.getValue();
                                    provinceList = getList(provinces);
                                    break;
                                case CITY:
                                    cities = value.getValue();
                                    cityList = getList(cities);
                                    break;
                                case DISTRICT:
                                    districts = value.getValue();
                                    districtList = getList(districts);
                                    break;
                            }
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
                        // Without loaded data, or after a non-success status, the loading dialog
                        // closes and no picker opens. onError shows its own network error instead.
                        if (!loaded) {
                            return;
                        }
                        switch (flag) {
                            case PROVINCE:
                                // These selection handlers repeat the ones in onClick's cached
                                // path, including the resets of lower levels. A change to one copy
                                // has to be made in both.
                                StyledDialog.buildBottomItemDialog(RegisterActivity.this, provinceList, "取消",
                                        new MyItemDialogListener() {
                                            @Override
                                            public void onItemClick(CharSequence text, int position) {
                                                provinceBtn.setText(text);
                                                selectedProvince = provinces.get(position);
                                                selectedCity = null;
                                                selectedDistrict = null;
                                                cities = null;
                                                districts = null;
                                                cityBtn.setText("--城市--");
                                                districtBtn.setText("--地区--");
                                            }
                                        }).show();
                                break;
                            case CITY:
                                StyledDialog.buildBottomItemDialog(RegisterActivity.this, cityList, "取消",
                                        new MyItemDialogListener() {
                                            @Override
                                            public void onItemClick(CharSequence text, int position) {
                                                cityBtn.setText(text);
                                                selectedCity = cities.get(position);
                                                selectedDistrict = null;
                                                districts = null;
                                                districtBtn.setText("--地区--");
                                            }
                                        }).show();
                                break;
                            case DISTRICT:
                                StyledDialog.buildBottomItemDialog(RegisterActivity.this, districtList, "取消",
                                        new MyItemDialogListener() {
                                            @Override
                                            public void onItemClick(CharSequence text, int position) {
                                                districtBtn.setText(text);
                                                selectedDistrict = districts.get(position);
                                            }
                                        }).show();
                                break;
                        }
                    }
                });

    }
    /**
     * Copies the names into an array in list order; for a list of three cities the array has
     * length 3.
     */
    private String[] getArray(List<City> cities) {
        String[] dialogProvinces = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            dialogProvinces[i] = cities.get(i).getName();
        }
        return dialogProvinces;
    }
    /**
     * Builds the name list shown in the pickers. Index i holds the name of cities.get(i), which
     * the click handlers rely on when mapping a position back to a City.
     */
    private List<String> getList(List<City> cities) {
        List<String> array = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            array.add(cities.get(i).getName());
        }
        return array;
    }

    /**
     * Reads and trims the three inputs into the fields used by register. Checks run in this order:
     * phone, code, password, length, agreement; the first failure shows a toast and returns false.
     * Trimming happens before the length check, so the input " 12345 " counts as five characters
     * and is rejected.
     */
    private boolean validate() {
        phone = editPhone.getText().toString().trim();
        pwd = editPwd.getText().toString().trim();
        code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (pwd.length() < 6) {
            Toast.makeText(this, "请输入至少六位的密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!checkBox.isChecked()) {
            // An unticked box opens the agreement dialog rather than a toast. The dialog's agree
            // button ticks the box and runs validate and register again.
            showUserProtectDialog();
            return false;
        }
        return true;
    }

    /**
     * Only checks that the trimmed phone is non-empty; it does not check its format. As a side
     * effect it updates phone for checkTelephone and getSecurityCode.
     */
    private boolean validatePhone() {
        phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void connectRongIM(String token) {
        // Connects only when the current process name equals the package name, so any other
        // process of the app skips the connection.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // The user info comes from TaskManager, which register filled before calling
                    // connectRongIM. The null and login checks guard the case where the connection
                    // succeeds after that state has changed.
                    if (RongIM.getInstance() != null && TaskManager.getInstance().isLogin()) {
                        // 设置当前用户信息，
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid,
                                TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));// 当前用户信息
                    }
                    /**
                     * 设置消息体内是否携带用户信息。
                     */
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
        }

    }

    /**
     * A JPush result code of 0 does nothing. Code 6002 schedules an immediate retry on the io
     * scheduler, and only if a user is still logged in it rebuilds the alias from that user's uid
     * with slashes removed.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    Observable.timer(0, TimeUnit.SECONDS).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (TaskManager.getInstance().isLogin()) {
                                String newJPushAlias = TaskManager.getInstance().getUser().uid.replaceAll("/", "");
                                setJPushAlias(newJPushAlias);
                            }
                        }
                    });
                    break;
            }
        }

    };
    /**
     * Passes the alias to JPush with sequence number 3. The callers have already removed the
     * slashes from it.
     */
    private void setJPushAlias(final String alias) {
        alias.replaceAll("/", "");
        JPushInterface.setAlias(getApplicationContext(), 3, alias);
    }

    /**
     * Kept as a field so the agree and cancel listeners, created before the dialog exists, can
     * dismiss it.
     */
    Dialog userProtectDialog;
    /**
     * Builds the agreement prompt from plain text plus two clickable spans, each drawn in #D9483B
     * with no underline and opening its page in the browser. LinkMovementMethod makes the spans
     * respond to taps.
     */
    private void showUserProtectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_user_protect, null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText("我已阅读并同意");
        SpannableString webSpan = new SpannableString("《用户服务协议》");
        webSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.register-app.example/help/registerRulues.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, webSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(webSpan);
        textView.append("和");
        SpannableString webPolicy = new SpannableString("《隐私政策》");
        webPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebpage("http://m.register-app.example/help/privacyAndroidRules.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#D9483B"));
                ds.setUnderlineText(false);
            }
        }, 0, webPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(webPolicy);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Returns true so the long press is consumed by this listener.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        TextView okBtn = view.findViewById(R.id.ok);
        okBtn.setText("同意并注册");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, ticks the checkbox, then re-runs validate. The inputs are therefore
                // re-read, and the agreement step now passes, so register runs unless a field
                // check fails.
                userProtectDialog.dismiss();
                checkBox.setChecked(true);
                if (validate()) {
                    register();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProtectDialog.dismiss();
            }
        });

        // The dialog is made non-cancelable, and outside touches do not close it, so only the
        // agree or cancel button dismisses it.
        userProtectDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        userProtectDialog.setCanceledOnTouchOutside(false);
        userProtectDialog.setCancelable(false);
    }

    public void openWebpage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(webpage);
        // Starts the view intent only when some activity can handle it. Otherwise startActivity
        // would throw ActivityNotFoundException, so a toast asks the user to install a browser
        // instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }else {
            showToast("请下载浏览器");
        }
    }
}

/*
 * Registers a user from a phone number, an SMS code, a name, a street and a three-level
 * province/city/district address, then signs the user in. Tapping the SMS button checks the phone
 * and sends a signed code request; a 60-second countdown starts only if the server reports
 * success. Each address button loads its list through getCity when none is cached, and getCity's
 * onComplete opens the bottom picker. Picking a higher level clears every level below it. On a
 * successful register the user, token and key go into TaskManager before the push id upload, the
 * JPush alias, RongIM connection and RESULT_OK finish.
 */
package com.belrorel.souge.view.impl.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.heytap.msp.push.HeytapPushManager;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.base.PushPhoneTypeEnum;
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
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Address levels. onClick stores one of these in flag before calling getCity, and getCity
     * switches on the stored value to decide which list a response fills.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;
    /**
     * Names the address level that the next getCity request belongs to. getCity keeps it for the
     * response and for the picker that onComplete opens.
     */
    private int flag = PROVINCE;

    Button provinceBtn;
    Button cityBtn;
    Button districtBtn;
    EditText editPhone;
    EditText editCode;
    EditText editName;
    EditText streetView;
    Button timeDown;
    Button register;

    /**
     * Cached City lists per level. When a list is null or empty, the next tap on its button
     * fetches it again instead of showing a picker.
     */
    private List<City> provinces;
    private List<City> cities;
    private List<City> districts;

    /**
     * Display names built by getList from the matching City list in the same order, so a picker
     * position indexes straight back into that City list.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> districtList;

    /**
     * Current choices. Choosing a province nulls the city and district, and choosing a city nulls
     * the district. validate requires a non-null selectedDistrict, whose id is what registration
     * sends.
     */
    private City selectedProvince;
    private City selectedCity;
    private City selectedDistrict;

    private String phone, name, code, street, districtCode;
    /**
     * Countdown for the SMS button. A new one is created on every SMS tap, but it is started only
     * in the success branch of sendMessageForSaveAddress.
     */
    private MyDownTime count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);
        initView();
        setBackListener();
        setCustomTitle("注册");
    }

    /**
     * Binds the views from the layout and routes every button to onClick, which tells them apart
     * by view id.
     */
    private void initView() {
        timeDown = findViewById(R.id.btn);
        editPhone = findViewById(R.id.phone);
        editCode = findViewById(R.id.code);
        editName = findViewById(R.id.name);
        streetView = findViewById(R.id.address);
        provinceBtn = findViewById(R.id.province);
        cityBtn = findViewById(R.id.city);
        districtBtn = findViewById(R.id.district);
        register = findViewById(R.id.register);

        timeDown.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        districtBtn.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The separate if blocks below each compare against one id, so a single tap runs at most
        // one branch.
        int id = view.getId();
        if(id == R.id.btn){
            // 60000 ms total with a 1000 ms tick gives the 60-second resend wait shown on
            // timeDown.
            count = new MyDownTime(60000, 1000, timeDown);
            if(validatePhone()){
                // Disabled before the request so repeated taps cannot send more codes; the failure
                // paths of sendMessageForSaveAddress turn it back on.
                timeDown.setEnabled(false);
                sendMessageForSaveAddress();
            }else {
                timeDown.setEnabled(true);
                timeDown.setText("获取短信验证码");
            }
        }
        if(id == R.id.province){
            flag = PROVINCE;
            // On the first tap, or after a load left the list empty, parent id 0 fetches the top
            // level; the picker then opens from getCity's onComplete instead of here.
            if (provinces == null || provinces.isEmpty()) {
                getCity(0);
            }else {
                StyledDialog.buildBottomItemDialog(LoginAndRegisterActivity.this, provinceList, "取消", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        provinceBtn.setText(text);
                        // position indexes provinces directly because provinceList was built from
                        // it in the same order.
                        selectedProvince = provinces.get(position);
                        // Clearing the lower lists forces the next city and district taps to
                        // reload them for the new province, so stale children cannot be chosen.
                        selectedCity = null;
                        selectedDistrict = null;
                        cities = null;
                        districts = null;
                        cityBtn.setText("--城市--");
                        districtBtn.setText("--地区--");
                    }
                }).show();
            }
        }
        if(id == R.id.city){
            flag = CITY;
            // A city list can only be fetched with a province id, so the tap is refused until a
            // province is chosen.
            if (selectedProvince == null) {
                showToast("请选择省份");
            }else {
                if (cities == null || cities.isEmpty()) {
                    // The chosen province's id is the parent id for the city request.
                    getCity(selectedProvince.getId());
                }else {
                    StyledDialog.buildBottomItemDialog(LoginAndRegisterActivity.this, cityList, "取消", new MyItemDialogListener() {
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
        }
        if(id == R.id.district){
            flag = DISTRICT;
            // Districts need the chosen city's id as the parent, so a missing city only shows a
            // hint.
            if (selectedCity == null) {
                showToast("请选择城市");
            }else {
                if (districts == null || districts.isEmpty()) {
                    getCity(selectedCity.getId());
                }else {
                    StyledDialog.buildBottomItemDialog(LoginAndRegisterActivity.this, districtList, "取消", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            districtBtn.setText(text);
                            selectedDistrict = districts.get(position);
                        }
                    }).show();
                }
            }
        }

        //注册
        if(id == R.id.register && validate()){
            // && keeps this from running unless validate passed. validate fills phone, name, code
            // and street and guarantees that selectedDistrict is set, and the request below reads
            // both.
            saveAddressAndRegister();
        }

    }

    private void saveAddressAndRegister() {
        // Sends the form fields, the district id and the OAID from TaskManager on an io thread,
        // and handles the reply on the main thread.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .saveAddressAndRegister(phone, selectedDistrict.getId(), code, name, street, TaskManager.getInstance().getOAID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog shown here is dismissed in onError or onComplete.
                        StyledDialog.buildLoading(LoginAndRegisterActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(UserBaseBean result) {
                        // The status string picks one of three outcomes: "success" signs in,
                        // "noSafe" hands off to security verification, and anything else shows the
                        // message in value.
                        if(result.getStatus().equals("success")){

                            showToast("保存成功");
                            User user = new User();
                            // On success the value is a string map, which ReflectUtil copies into
                            // the fields of a fresh User.
                            Map<String, String> map = (Map<String, String>) result.getValue();
                            ReflectUtil.mapToObject(map, user);

                            SPUtils spUtils = new SPUtils("sougetianxia");
                            final String alias = spUtils.getString("JPUSH_ALIAS", "");
                            // Slashes are stripped before comparing with the saved alias; a uid
                            // "a/b" becomes "ab". The alias is scheduled only when this differs
                            // from what was saved.
                            final String alia = user.uid.replaceAll("/","");

                            if( !alia.equals(alias) ) {
                                //启动一个子线程
                                Observable.timer(7, TimeUnit.SECONDS)
                                    .observeOn(Schedulers.io())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            setJPushAlias(alia);
                                        }
                                    });
                            }

                            // Set after the map copy, so the account is always the phone that was
                            // typed, whatever the map held.
                            user.account = phone;
                            TaskManager.getInstance().setUser(user);
                            TaskManager.getInstance().setRongyunToken(result.getRongyunToken());
                            TaskManager.getInstance().setKey(result.getKey());
                            // Runs after the user and key are stored in TaskManager above.
                            setPushRegId();
                            MobclickAgent.onProfileSignIn(phone);

                            // Uses the token that was just stored from this response.
                            connectRongIM(TaskManager.getInstance().getRongyunToken());
                            //跳转回之前返回的页面
                            Intent intent = new Intent();
                            // Returns RESULT_OK to the screen that started this one, then closes
                            // the form.
                            setResult(RESULT_OK, intent);
                            finish();

                        }else if (result.getStatus().equals("noSafe")){
                            // For "noSafe" the value is a message string; the phone is passed on
                            // to LoginSecurityVerificationActivity and this screen closes.
                            showToast((String)result.getValue());
                            ActivityUtil.startActivity(LoginAndRegisterActivity.this, LoginSecurityVerificationActivity.class, phone);
                            finish();
                        }else {
                            // For any other status the value is treated as a message string to
                            // show.
                            String mess = (String)result.getValue();
                            showToast(mess);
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
     * 获取oppo推送的REGISTER ID，已生成则上传到服务器
     */
    private void setPushRegId() {
        // Nothing runs on devices where the OPPO push service is unsupported.
        if (HeytapPushManager.isSupportPush(this)) {
            //获取regId
            String oppoPushRegisterId = HeytapPushManager.getRegisterID();
            if (TextUtils.isEmpty(oppoPushRegisterId)) {
                //尚未生成，重新注册获取regID
                HeytapPushManager.getRegister();
            } else {
                // An existing id is uploaded with the OPPO enum name as the phone type.
                pushRegId(oppoPushRegisterId, PushPhoneTypeEnum.OPPO.name());
            }

        }
    }


    /**
     * Uploads the push register id together with the user key read from TaskManager, so it must
     * run after a key has been stored there.
     */
    private void pushRegId(String oppoPushRegisterId, String phoneType) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .pushRegId(TaskManager.getInstance().getUserKey(), oppoPushRegisterId, phoneType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        result.getStatus().equals("success");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void sendMessageForSaveAddress() {
        // The current time in milliseconds, as a decimal string, is both sent and signed.
        String timeparam = System.currentTimeMillis() + "";
        // The signature is derived from the phone and that same timestamp, so both values must be
        // the ones sent in the request below.
        String signature = SGTXMD5.encrypt(phone, timeparam);
        // Retrofit instance 6 serves this call, while the other requests in this activity use
        // instance 0.
        RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .sendMessageForSaveAddressEncrypt(phone, timeparam, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoginAndRegisterActivity.this, "短信发送中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        if(result.getStatus().equals("success")){
                            // The countdown starts only here, after the server accepts the send;
                            // count was created in onClick before the request went out.
                            count.start();
                            timeDown.setEnabled(false);
                            showToast("已成功发送");
                        }else {
                            String mess = (String)result.getValue();
                            showToast(mess);
                            // On a rejected send the button is re-enabled so the user can correct
                            // the phone and retry.
                            timeDown.setEnabled(true);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * Fetches the children of the given parent id (0 for provinces) and fills the list for the
     * level that flag held at call time. onComplete then opens that level's picker.
     */
    public void getCity(long id) {
        final int level = flag;
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .getCity(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoginAndRegisterActivity.this, "加载中...", true, false).show();
                    }
                    @Override
                    public void onNext(BaseBean<List<City>> listBaseBean) {
                        // When the status is not "success" the level's list stays as it was, so if
                        // it was null onComplete opens no picker.
                        if("success".equals(listBaseBean.getStatus())){
                            // Logs how many entries the response holds.
                            Log.d("sgtx", "onNext" + listBaseBean.getValue().size());
                            // The response is stored under the level that flag named when it
                            // was requested, so a second picker tap while a load is running does
                            // not change where the result goes.
                            switch (level){
                                case PROVINCE:
                                    provinces = listBaseBean.getValue();
                                    provinceList = getList(provinces);
                                    break;
                                case CITY:
                                    cities = listBaseBean.getValue();
                                    cityList = getList(cities);
                                    break;
                                case DISTRICT:
                                    districts = listBaseBean.getValue();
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
                        // Reads the list for the captured level. null means nothing has been
                        // loaded for it, so no picker is shown.
                        List<City> loaded = level == PROVINCE ? provinces : level == CITY ? cities : districts;
                        if (loaded == null) {
                            return;
                        }
                        switch (level) {
                            case PROVINCE:
                                // The three pickers repeat onClick's listeners, so the first
                                // selection after a load clears the lower levels in the same way
                                // as later ones.
                                StyledDialog.buildBottomItemDialog(LoginAndRegisterActivity.this, provinceList, "取消", new MyItemDialogListener() {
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
                                StyledDialog.buildBottomItemDialog(LoginAndRegisterActivity.this, cityList, "取消", new MyItemDialogListener() {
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
                                StyledDialog.buildBottomItemDialog(LoginAndRegisterActivity.this, districtList, "取消", new MyItemDialogListener() {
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
     * Builds an array of City names in list order.
     */
    private String[] getArray(List<City> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getName();
        }
        return array;
    }

    /**
     * Builds the display names in list order. The pickers rely on that order to map a position
     * back to a City.
     */
    private List<String> getList(List<City> list) {
        List<String> array = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            array.add(list.get(i).getName());
        }
        return array;
    }


    /**
     * Trims and stores all four text fields before any check, so saveAddressAndRegister sends
     * exactly what was validated. Checks run in this order: name, phone, code, street, district.
     * The first failure shows a hint and returns false.
     */
    private boolean validate() {
        phone = editPhone.getText().toString().trim();
        name = editName.getText().toString().trim();
        code = editCode.getText().toString().trim();
        street = streetView.getText().toString().trim();
        if(TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入收货人姓名",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(street)) {
            Toast.makeText(this, "请输入街道地址",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Unlike the text checks, this one looks at the picker state. A district is only set after
        // a province and a city were chosen.
        if(selectedDistrict == null) {
            showToast("请选择城市地区");
            return false;
        }
        return true;
    }


    /**
     * Stores the trimmed phone in the field that sendMessageForSaveAddress signs and sends. An
     * empty value stops the SMS request.
     */
    private boolean validatePhone() {
        phone = editPhone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 链接融云
     * @param token
     */
    private void connectRongIM(String token) {
        /**
         * 只在应用主进程中连接
         */
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            // Uses the token just saved by the register response.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    if (RongIM.getInstance() != null) {
                        // The RongIM current user is built from the uid, nickName and headImg of
                        // the user stored in TaskManager during registration.
                        UserInfo userInfo = new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg));
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                    }
                    // Makes outgoing messages carry the current user info set above.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                }
            });
        }
    }

    //设置Alias
    private void setJPushAlias(String alias){
        // Strips slashes again, so passing an alias that was already stripped leaves it unchanged.
        final String jAlias = alias.replaceAll("/","");
        //极光推送设置别名（登录成功后设置）
        JPushInterface.setAlias(this.getApplicationContext(), 3 , jAlias);
    }


    /**
     * For result code 6002, retries the alias with the stored user's uid, stripped of slashes. The
     * retry runs on an io thread after a zero-second timer and only while TaskManager still
     * reports a login.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            if(code == 6002){
                final String alia = TaskManager.getInstance().getUser().uid.replaceAll("/","");

                //启动一个子线程
                Observable.timer(0, TimeUnit.SECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Checked when the timer fires, so a user who has signed out by
                                // then gets no alias.
                                if(TaskManager.getInstance().isLogin()){
                                    setJPushAlias(alia);
                                }
                            }
                        });
            }
        }
    };

}

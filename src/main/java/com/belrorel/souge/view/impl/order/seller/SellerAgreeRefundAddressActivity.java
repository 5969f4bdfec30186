/*
 * Collects a return address from the seller, saves it to the server, and then agrees to the
 * order's refund. On open it reads the Order from the intent extra "data" and prefills the form
 * from the user's stored address. Province, city and district are chosen in a cascade: each button
 * fetches its level's list through getCity on first use, caches it and shows it in a bottom
 * dialog, and picking a higher level clears the lower selections and caches. The submit button
 * validates the form and calls updateOrSaveAddress, whose success leads into dealDrawBackApply.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.base.UserAddressBean;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class SellerAgreeRefundAddressActivity extends BaseActivity implements View.OnClickListener{
    EditText nameView;
    EditText phoneView;
    EditText streetView;
    Button provinceBtn;
    Button cityBtn;
    Button districtBtn;
    Button btn;
    /**
     * Order whose refund is agreed to; it is taken from the intent extras and used only for its id
     * when the refund is confirmed.
     */
    private Order order;
    /**
     * Names shown in the province dialog, built from provinces in the same order, so a dialog
     * position indexes both lists alike; cityList and districtList pair with cities and districts
     * in the same way.
     */
    private List<String> provinceList;
    /**
     * Cached server lists for each level; null or empty means the next tap on that button fetches
     * the list again.
     */
    private List<City> provinces;
    private List<City> cities;
    private List<City> districts;
    private List<String> cityList;
    private List<String> districtList;
    /**
     * Current cascade selection; only selectedDistrict is sent on submit, and its id stands for
     * the whole location.
     */
    private City selectedProvince;
    private City selectedCity;
    private City selectedDistrict;
    /**
     * Trimmed form values captured by validate and read by updateOrSaveAddress, so validate must
     * run before the save call.
     */
    private String name;
    private String phone;
    private String street;

    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int DISTRICT = 2;
    /**
     * Tells getCity which level the next response fills; each picker button sets it before it may
     * call getCity.
     */
    private int flag = PROVINCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_agree_refund_address);
        // Views must be bound before loadUserAddress runs, because its response writes into them
        // through setView.
        initView();
        Bundle extra = getIntent().getExtras();
        // The cast needs the caller to have put an Order under the "data" key.
        this.order = (Order) extra.get("data");
        setCustomTitle("确认退货地址");
        setBackListener();
        // Prefilling also sets all three selections, so a user who keeps the stored address can
        // submit without opening any picker.
        loadUserAddress();
    }

    private void initView(){
        nameView = (EditText) findViewById(R.id.name);
        phoneView = (EditText) findViewById(R.id.phone);
        streetView = (EditText) findViewById(R.id.address);
        provinceBtn = (Button) findViewById(R.id.province);
        cityBtn = (Button) findViewById(R.id.city);
        districtBtn = (Button) findViewById(R.id.district);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        districtBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.province){
            // flag is set before getCity is called because getCity reads it when called to know
            // which level its response belongs to.
            flag = PROVINCE;
            // The first tap fetches with parent id 0 for the top level, and getCity opens the
            // dialog itself once the list arrives; later taps reuse the cache.
            if(this.provinces == null || this.provinces.isEmpty()){
                getCity(0);
            }else{
                StyledDialog.buildBottomItemDialog(this,provinceList,"取消",new MyItemDialogListener(){

                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        provinceBtn.setText(text);
                        selectedProvince =  provinces.get(position);
                        // A new province invalidates everything below it: clearing cities and
                        // districts forces fresh lists for the new parent on the next tap, and
                        // resetting the labels keeps the buttons in step with the selections.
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
            // Cities are fetched by province id, so a province must be chosen first; the district
            // branch below applies the same rule to the selected city.
            if(selectedProvince == null){
                showToast("请选择省份");
                return;
            }
            if(this.cities == null || this.cities.isEmpty()){
                getCity(selectedProvince.getId());
            }else{
                StyledDialog.buildBottomItemDialog(this,cityList,"取消",new MyItemDialogListener(){

                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        cityBtn.setText(text);
                        selectedCity = cities.get(position);
                        // Changing the city drops only the district level; the province selection
                        // stays.
                        selectedDistrict = null;
                        districts = null;
                        districtBtn.setText("--地区--");
                    }
                }).show();
            }
        }
        if(id == R.id.district){
            flag = DISTRICT;
            if(selectedCity == null){
                showToast("请选择城市");
                return;
            }
            if(this.districts == null || this.districts.isEmpty()){
                getCity(selectedCity.getId());
            }else{
                StyledDialog.buildBottomItemDialog(this,districtList,"取消",new MyItemDialogListener(){

                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        districtBtn.setText(text);
                        selectedDistrict = districts.get(position);
                    }
                }).show();
            }
        }
        if(id == R.id.btn){
            // validate both checks the form and fills the name, phone and street fields that the
            // save call sends.
            if(!validate())return;
            updateOrSaveAddress();
        }
    }



    private void updateOrSaveAddress() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        // The district id is sent as a string, so an id of 110105 goes out as "110105"; province
        // and city are not sent separately.
        service.updateOrSaveAddress(TaskManager.getInstance().getUserKey(),street, name,phone, "" + selectedDistrict.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each request shows a loading dialog when it starts and dismisses it in
                        // onError or onComplete; RxJava ends a stream with one or the other, so
                        // both handlers need the dismiss.
                        StyledDialog.buildLoading(SellerAgreeRefundAddressActivity.this,"加载中...",true,false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if("success".equals(value.getStatus())){
                            showToast("退货地址提交成功");
                            // The refund is agreed only after the address save succeeds, so a
                            // failed save never reaches the refund call.
                            dealDrawBackApply();
                        }else {
                            // On failure the server's value is cast to String and shown as the
                            // message.
                            showToast((String) value.getValue());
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

    private void loadUserAddress(){
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        service.loadUserAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserAddressBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerAgreeRefundAddressActivity.this,"加载中...",true,false).show();
                    }

                    @Override
                    public void onNext(UserAddressBean value) {
                        // A non-success status leaves the form blank and the selections null, so
                        // the user must pick all three levels.
                        if("success".equals(value.getStatus())){
                            selectedProvince = value.getProvince();
                            selectedCity = value.getShiji();
                            selectedDistrict = value.getQuxian();
                            setView(value.getValue());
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

    // 联网获取信息
    public void getCity(long id){
        // The level is copied when the request starts, so a later tap that changes flag before the
        // response arrives cannot send this list to the wrong level.
        final int level = flag;
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        BaseService service = retrofit.create(BaseService.class);
        service.getCity(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    // Set only when a success response was stored; onComplete opens a dialog only
                    // then, so a failed status shows no picker.
                    private boolean loaded;
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerAgreeRefundAddressActivity.this,"加载中...",true,false).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<City>> value) {
                        if("success".equals(value.getStatus())){
                            Log.d("sgtx","onNext"+value.getValue().size());
                            loaded = true;
                            // Storing the list fills the cache that onClick checks, so the next
                            // tap on the same button shows the dialog without a request.
                            switch (level){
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
                        if(!loaded) return;
                        switch (level){
                            case PROVINCE:
                                // These picker dialogs match the ones in onClick, including the
                                // clearing of lower levels when an item is chosen.
                                StyledDialog.buildBottomItemDialog(SellerAgreeRefundAddressActivity.this,provinceList,"取消",new MyItemDialogListener(){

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
                                StyledDialog.buildBottomItemDialog(SellerAgreeRefundAddressActivity.this,cityList,"取消",new MyItemDialogListener(){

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
                                StyledDialog.buildBottomItemDialog(SellerAgreeRefundAddressActivity.this,districtList,"取消",new MyItemDialogListener(){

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


    private String[] getArray(List<City> list){
        String[] strs = new String[list.size()];
        for (int i = 0;i < list.size();i++){
            strs[i] = list.get(i).getName();
        }
        return strs;
    }

    /**
     * Maps each City to its name in list order, so the position a dialog hands back matches the
     * index in the City list; an empty list gives an empty dialog.
     */
    private List<String> getList(List<City> list){
        List<String> strs = new ArrayList<>();
        for (int i = 0;i < list.size();i++){
            strs.add(list.get(i).getName());
        }
        return strs;
    }

    /**
     * Fills the form from the stored receiver and labels the buttons from the selections that
     * loadUserAddress sets just before this call.
     */
    public void setView(UserAddressBean.ReceiverInfo value){
        nameView.setText(value.receiver);
        phoneView.setText(value.telephone);
        streetView.setText(value.addressDetail);
        provinceBtn.setText(selectedProvince.getName());
        cityBtn.setText(selectedCity.getName());
        districtBtn.setText(selectedDistrict.getName());
    }

    private boolean validate(){
        name = nameView.getText().toString().trim();
        phone = phoneView.getText().toString().trim();
        street = streetView.getText().toString().trim();
        // Checks run in the order name, phone, street, district, and the first empty one stops
        // validation with its own toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this,"请输入收货人姓名",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(street)){
            Toast.makeText(this,"请输入街道地址",Toast.LENGTH_SHORT).show();
            return false;
        }
        // A selected district implies a province and a city, because picking a higher level clears
        // it, so this one check covers the whole location.
        if(selectedDistrict == null){
            showToast("请选择城市地区");
            return false;
        }
        return true;
    }

    /**
     * Agrees to the order's refund, passing the order id as a string. On success it closes the
     * order list and refund detail screens, opens a fresh order list, and finishes this screen, so
     * the back stack holds no stale views of the order.
     */
    private void dealDrawBackApply(){
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        SellerService service = retrofit.create(SellerService.class);
        service.dealDrawBackApply(TaskManager.getInstance().getUserKey(),order.id+"","1",null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerAgreeRefundAddressActivity.this,"正在提交",false,false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        // A non-success status shows the server's message and stays on this screen
                        // so the seller can submit again.
                        if(!"success".equals(value.getStatus())){
                            showToast((String) value.getValue());
                            return;
                        }
                        showToast("同意退货");
                        TaskManager.getInstance().finishActivity(SalejiaOrderActivity.class);
                        TaskManager.getInstance().finishActivity(SellerRefundDetailActivity.class);
                        ActivityUtil.startActivity(SellerAgreeRefundAddressActivity.this,SalejiaOrderActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("网络错误,请重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}

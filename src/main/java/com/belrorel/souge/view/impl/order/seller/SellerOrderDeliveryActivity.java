/*
 * Lets a seller ship an order, or edit the shipping record of one already shipped, by choosing
 * between express delivery and station consignment. onCreate reads the Order passed as the "data"
 * extra, fills the company list and then prefills the form. The submit button runs validate, which
 * copies the form into the detail and expressId fields, and then calls either delivery or
 * updateDelivery; both read those fields together with the sendWay code and the selectedCompany
 * index. Both requests run on the IO scheduler and report on the main thread under a loading
 * dialog. On success they replace the order list screen with a fresh one and close this screen.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SellerOrderDeliveryActivity extends BaseActivity implements View.OnClickListener {
    TextView receiver,phone,address;
    EditText detailView,expressIdView;
    Button btn;
    View consignment,express,selectBtn,container;
    CheckBox checkBox1,checkBox2;
    TextView company;
    /**
     * Send-way codes posted to the server; sendWay holds one of them, or the empty string until
     * the seller picks a way, which validate rejects.
     */
    private static final String CONSIGNMENT = "1";
    private static final String EXPRESS = "0";
    private String sendWay = "";
    private String detail;
    private String expressId;
    private List<String> companies;
    /**
     * Index into companies, sent to the server as a string; -1 means no company has been chosen.
     */
    private int selectedCompany = -1;
    private Order order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order_delivery);
        initView();
        // order must be set before setView reads it.
        order = (Order)getIntent().getExtras().get("data");
        setCustomTitle("待发货");
        setBackListener();
        // The express fields stay hidden until a send way is chosen; setCheckBox shows them only
        // for express.
        container.setVisibility(View.GONE);
        // init fills companies before setView, which searches that list.
        init();
        setView();
    }
    private void initView(){
        consignment = findViewById(R.id.container2);
        express = findViewById(R.id.container1);
        container = findViewById(R.id.container);
        checkBox1 = (CheckBox)findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox)findViewById(R.id.checkbox2);
        selectBtn = findViewById(R.id.select);
        company = (TextView)findViewById(R.id.company);
        expressIdView = (EditText)findViewById(R.id.expenses_info);
        detailView = (EditText)findViewById(R.id.ed_content);
        btn = (Button)findViewById(R.id.btn);
        receiver = (TextView)findViewById(R.id.name);
        phone = (TextView)findViewById(R.id.phone);
        address = (TextView)findViewById(R.id.address);

        express.setOnClickListener(this);
        consignment.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        btn.setOnClickListener(this);

    }
    private void setView(){
        receiver.setText(order.receiver);
        phone.setText(order.telephone);
        address.setText(order.addressDetail);
        // Only an order whose state matches this label is prefilled. Any other order keeps an
        // empty form, and the button keeps its layout text.
        if (order.orderState.equals("卖家发货")){
            detailView.setText(order.sendGoodTrackingDetail);
            if (order.sendWay.equals("普通快递")){
                setCheckBox(EXPRESS);
                // Matching the stored company name against the list lets a prefilled form pass
                // validate without reopening the picker. For example, if expressType equals the
                // third entry, selectedCompany becomes 2 and "2" is sent. If nothing matches, it
                // stays -1.
                for (int i = 0;i< companies.size();i++){
                    if (order.expressType.equals(companies.get(i))){
                        selectedCompany = i;
                        company.setText(order.expressType);
                    }
                }
                // The name is shown even when it matched no entry in the list.
                company.setText(order.expressType);
                expressIdView.setText(order.sendGoodTrackingNumber);
            } else if (order.sendWay.equals("车站托运")){
                setCheckBox(CONSIGNMENT);
            }
            btn.setText("修改物流信息");
        }
    }
    private void init(){
        companies = new ArrayList<>();
        companies.add("顺丰快递");
        companies.add("圆通快递");
        companies.add("中通快递");
        companies.add("申通快递");
        companies.add("汇通快递");
        companies.add("韵达快递");
        companies.add("宅急送");
        companies.add("联邦快递");
        companies.add("EMS");
        companies.add("全峰快递");
        companies.add("百世汇通");
        companies.add("优速快递");
        companies.add("天天快递");
        companies.add("其他快递");
        companies.add("极兔快递");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container1:
                setCheckBox(EXPRESS);
                break;
            case R.id.container2:
                setCheckBox(CONSIGNMENT);
                break;
            case R.id.checkbox1:
                setCheckBox(EXPRESS);
                break;
            case R.id.checkbox2:
                setCheckBox(CONSIGNMENT);
                break;
            case R.id.select:
                selectExpress();
                break;
            case R.id.btn:
                if (validate()) {
                    // The same state test as in setView decides between editing an existing
                    // shipment and sending the first one.
                    if (order.orderState.equals("卖家发货")){
                        updateDelivery();
                    } else{
                        delivery();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the two boxes mutually exclusive. A tap on a box that is already checked toggles it
     * off before the click listener runs, and this call then checks it again, so one way always
     * stays selected once chosen.
     */
    private void setCheckBox(String way){
        sendWay = way;
        if (way.equals(EXPRESS)){
            checkBox1.setChecked(true);
            checkBox2.setChecked(false);
            container.setVisibility(View.VISIBLE);
        }
        if (way.equals(CONSIGNMENT)){
            checkBox1.setChecked(false);
            checkBox2.setChecked(true);
            container.setVisibility(View.GONE);
        }
    }

    private void selectExpress(){
        StyledDialog.buildBottomItemDialog(this, companies, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // position indexes the same companies list handed to the dialog, so it lines up
                // with the index setView finds by name.
                selectedCompany = position;
                company.setText(text);
            }
        }).show();
    }

    private void delivery(){
        SellerService service = RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class);
        Observable<BaseBean> ob;
        // Express sends the company index and the tracking number; consignment sends null for
        // both.
        if (sendWay.equals(EXPRESS))
            ob = service.sendGood(TaskManager.getInstance().getUserKey(), order.id+"", detail, sendWay, selectedCompany+"", expressId);
        else
            ob = service.sendGood(TaskManager.getInstance().getUserKey(), order.id+"", detail, sendWay, null, null);
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerOrderDeliveryActivity.this, "正在提交", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Network or parse errors only show a toast; the form stays filled so the
                        // seller can retry.
                        showToast("提交失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On success, the waiting-for-delivery detail screen and the existing
                        // order list are closed, a new order list is started so it loads fresh,
                        // and this screen finishes. Otherwise the server's value is shown as the
                        // message.
                        if (baseBean.getStatus().equals("success")){
                            showToast("提交成功");
                            TaskManager.getInstance().finishActivity(SellerOrderDetailWaitingForDeliveryActivity.class);
                            TaskManager.getInstance().finishActivity(SalejiaOrderActivity.class);
                            ActivityUtil.startActivity(SellerOrderDeliveryActivity.this, SalejiaOrderActivity.class);
                            finish();
                        }
                        else{
                            showToast((String) baseBean.getValue());
                        }
                    }
                });
    }

    /**
     * Same request shape and success handling as delivery, but calls updateSendTracking for an
     * order that was already shipped.
     */
    private void updateDelivery(){
        SellerService service = RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class);
        Observable<BaseBean> ob;
        if (sendWay.equals(EXPRESS))
            ob = service.updateSendTracking(TaskManager.getInstance().getUserKey(), order.id+"", detail, sendWay, selectedCompany+"", expressId);
        else
            ob = service.updateSendTracking(TaskManager.getInstance().getUserKey(), order.id+"", detail, sendWay, null, null);
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerOrderDeliveryActivity.this, "正在提交", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showToast("提交失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")){
                            showToast("提交成功");
                            TaskManager.getInstance().finishActivity(SellerOrderDetailWaitingForDeliveryActivity.class);
                            TaskManager.getInstance().finishActivity(SalejiaOrderActivity.class);
                            ActivityUtil.startActivity(SellerOrderDeliveryActivity.this, SalejiaOrderActivity.class);
                            finish();
                        }
                        else{
                            showToast((String) baseBean.getValue());
                        }
                    }
                });
    }
    /**
     * Must run before either submit method, because it stores the trimmed description and, for
     * express only, the trimmed tracking number into the fields those methods send. Checks run in
     * this order: description, send way, tracking number, company. The first failure shows its
     * toast and returns false.
     */
    private boolean validate(){
        detail = detailView.getText().toString().trim();
        if (TextUtils.isEmpty(detail)){
            showToast("请输入发货说明");
            return false;
        }
        if (TextUtils.isEmpty(sendWay)){
            showToast("请选择发货方式");
            return false;
        }
        if (sendWay.equals(EXPRESS)){
            // expressId is refreshed only for express; the consignment requests send null in its
            // place.
            expressId = expressIdView.getText().toString().trim();
            if (TextUtils.isEmpty(expressId)){
                showToast("请输物流单号");
                return false;
            }
            if (selectedCompany == -1){
                showToast("请选择快递公司");
                return false;
            }
        }
        return true;
    }
}

/*
 * Ships an order whose transport way is fixed on the order itself rather than chosen on this
 * screen. setView shows that way and reveals the tracking fields only when it equals the express
 * label. validate then uses that visibility to decide whether a tracking number and company are
 * required, and delivery checks the same label to choose the request arguments. The submission
 * runs on the IO scheduler with a loading dialog. On success it swaps the order list screen for a
 * fresh one and finishes.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class SellerOrderDeliveryLoftAuctionActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTransportWay, receiver, phone, address;
    EditText detailView, expressIdView;
    Button btn;
    View container, selectBtn;
    TextView company;
    private List<String> companies;
    /**
     * Index into companies from the picker; -1 until one is chosen, which validate rejects when
     * the tracking fields are shown.
     */
    private int selectedCompany = -1;
    private Order order;
    private String detail;
    private String expressId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order_delivery_loft_auction);
        initView();
        // The order must be read before setView, which dereferences it.
        order = (Order)getIntent().getExtras().get("data");
        setCustomTitle("待发货");
        setBackListener();
        init();
        setView();
    }
    private void initView(){
        container = findViewById(R.id.container);
        selectBtn = findViewById(R.id.select);
        company = (TextView)findViewById(R.id.company);
        expressIdView = (EditText)findViewById(R.id.expenses_info);
        detailView = (EditText)findViewById(R.id.ed_content);
        btn = (Button)findViewById(R.id.btn);
        receiver = (TextView)findViewById(R.id.name);
        phone = (TextView)findViewById(R.id.phone);
        address = (TextView)findViewById(R.id.address);
        tvTransportWay = (TextView)findViewById(R.id.tv_transport_way);

        selectBtn.setOnClickListener(this);
        btn.setOnClickListener(this);

    }
    private void setView(){
        tvTransportWay.setText(order.transportationWay);
        // With the constant on the left, a null transportationWay takes the hidden branch instead
        // of throwing.
        if ("快递".equals(order.transportationWay)) {
            container.setVisibility(View.VISIBLE);
        }else{
            container.setVisibility(View.GONE);
        }
        receiver.setText(order.receiver);
        phone.setText(order.telephone);
        address.setText(order.addressDetail);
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
            case R.id.select:
                selectExpress();
                break;
            case R.id.btn:
                if (validate()) {
                    delivery();
                }
                break;
            default:
                break;
        }
    }

    private void selectExpress(){
        StyledDialog.buildBottomItemDialog(this, companies, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // position indexes companies, the list shown in the dialog; its string form is
                // what delivery sends.
                selectedCompany = position;
                company.setText(text);
            }
        }).show();
    }

    private void delivery(){
        SellerService service = RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class);
        Observable<BaseBean> ob;
        // Tests the same label as setView, so the request matches what validate checked. The
        // express branch sends code "0", the value EXPRESS holds in SellerOrderDeliveryActivity,
        // together with the company index and the tracking number.
        if ("快递".equals(order.transportationWay)) {
            ob = service.sendGood(TaskManager.getInstance().getUserKey(), order.id+"", detail, "0",
                    selectedCompany+"", expressId);
        } else {
            // Any other transportation way is submitted with send way "11"
            ob = service.sendGood(TaskManager.getInstance().getUserKey(), order.id+"", detail,
                    "11", null, null);
        }
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerOrderDeliveryLoftAuctionActivity.this, "正在提交", false, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Errors only show a toast; the form stays filled for a retry.
                        showToast("提交失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On success, the waiting-for-delivery detail screen and the current order
                        // list are closed, a fresh order list is opened, and this screen finishes.
                        // A non-success status shows the server's value as the message.
                        if (baseBean.getStatus().equals("success")){
                            showToast("提交成功");
                            TaskManager.getInstance().finishActivity(SellerOrderDetailWaitingForDeliveryActivity.class);
                            TaskManager.getInstance().finishActivity(SalejiaOrderActivity.class);
                            ActivityUtil.startActivity(SellerOrderDeliveryLoftAuctionActivity.this, SalejiaOrderActivity.class);
                            finish();
                        }
                        else{
                            showToast((String) baseBean.getValue());
                        }
                    }
                });
    }
    /**
     * Stores the trimmed description and, when the tracking section is visible, the trimmed
     * tracking number into the fields delivery sends. The first failed check shows its toast and
     * returns false.
     */
    private boolean validate(){
        detail = detailView.getText().toString().trim();
        if (TextUtils.isEmpty(detail)){
            showToast("请输入发货说明");
            return false;
        }
        // Visibility stands in for the express check, so this relies on setView having already
        // run.
        if (container.getVisibility() == View.VISIBLE){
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

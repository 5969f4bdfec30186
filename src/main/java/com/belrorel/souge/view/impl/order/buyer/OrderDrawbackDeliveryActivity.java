/*
 * Lets a buyer send back goods for a refund: it shows the return receiver, phone and address from
 * the Order passed in the Intent, takes a send way, and for express also a tracking number and
 * courier, then posts them through BuyerOrderService.returnGoodInfo. The fields sendWay and
 * selectedCompany are set by clicks and the picker dialog, while validate copies the typed text
 * into expressId and detail. So validate must run right before returnGoodInfo, which reads all
 * four. On a success status it closes the refund detail and buyer order screens, opens the buyer
 * order screen again and finishes.
 */
package com.belrorel.souge.view.impl.order.buyer;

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
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//客户发货填写物流信息
public class OrderDrawbackDeliveryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Send-way codes sent to the server as they are; setCheckBox, validate and returnGoodInfo all
     * compare sendWay against these two strings.
     */
    private static final String EXPRESS = "0";
    private static final String CONSIGNMENT = "1";
    View consignment, express, container, selectBtn;      //各种容器
    CheckBox checkBox1, checkBox2;    //两种发货方式的选择框
    TextView company;   //物流公司
    EditText expressIdView, detailView;

    /**
     * Filled only by validate; expressId is read from the field only when express is chosen, so it
     * can keep an older value otherwise.
     */
    private String expressId, detail;
    private List<String> companies;
    /**
     * Empty means nothing chosen yet, and validate refuses to submit in that state.
     */
    private String sendWay = "";  //发货方式
    /**
     * -1 means no courier picked; otherwise it is an index into companies and is sent as its
     * decimal string.
     */
    private int selectedCompany = -1;     //物流公司
    Button btn;
    TextView receiver, phone, address;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_drawback_delivery);
        initView();
        // The Intent must carry an Order under "data" whose drawBackRecord is set, since its
        // receiver, telephone and addressDetail are read at once.
        order = (Order) getIntent().getExtras().get("data");
        receiver.setText(order.drawBackRecord.receiver);
        phone.setText(order.drawBackRecord.telephone);
        address.setText(order.drawBackRecord.addressDetail);
        setCustomTitle("退货");
        setBackListener();
        // The express-only inputs start hidden because no send way is selected; setCheckBox shows
        // them only for EXPRESS.
        container.setVisibility(View.GONE);
        init();
    }

    private void initView() {
        consignment = findViewById(R.id.container2);
        express = findViewById(R.id.container1);
        container = findViewById(R.id.container);
        checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
        selectBtn = findViewById(R.id.select);
        company = (TextView) findViewById(R.id.company);
        expressIdView = (EditText) findViewById(R.id.expenses_info);
        detailView = (EditText) findViewById(R.id.ed_content);
        btn = (Button) findViewById(R.id.btn);
        receiver = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);

        express.setOnClickListener(this);
        consignment.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    private void init() {
        // The order of this list matters: the picked position, not the name, is sent, so choosing
        // the third entry sends "2". Inserting or reordering entries changes the number sent for a
        // given name.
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
        switch (v.getId()) {
            case R.id.container1:
            // Tapping the row or its check box both pick the same send way.
            case R.id.checkbox1:
                setCheckBox(EXPRESS);
                break;
            case R.id.container2:
            case R.id.checkbox2:
                setCheckBox(CONSIGNMENT);
                break;
            case R.id.select:
                selectExpress();
                break;
            case R.id.btn://立即发货
                if (validate()) {
                    returnGoodInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets both boxes every time, so they stay mutually exclusive even after a tap on a box has
     * already toggled it on its own.
     */
    private void setCheckBox(String sendWay) {
        this.sendWay = sendWay;
        if (sendWay.equals(EXPRESS)) {
            checkBox1.setChecked(true);
            checkBox2.setChecked(false);
            container.setVisibility(View.VISIBLE);
        }

        if (sendWay.equals(CONSIGNMENT)) {
            checkBox1.setChecked(false);
            checkBox2.setChecked(true);
            container.setVisibility(View.GONE);

        }
    }

    private void selectExpress() {
        // The dialog gets companies itself, so the position it returns indexes the same list that
        // returnGoodInfo encodes.
        StyledDialog.buildBottomItemDialog(this, companies, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                selectedCompany = position;
                company.setText(text);
            }
        }).show();
    }

    private void returnGoodInfo() {
        BuyerOrderService buyerOrderService = RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class);
        // For consignment, the courier and tracking number go as null, so values left over from an
        // earlier express choice are not sent.
        Observable<BaseBean> observable = sendWay.equals(EXPRESS) ?
                buyerOrderService.returnGoodInfo(
                        TaskManager.getInstance().getUserKey(),
                        order.id + "", sendWay, selectedCompany + "",
                        expressId, detail)
                :
                buyerOrderService.returnGoodInfo(
                        TaskManager.getInstance().getUserKey(),
                        order.id + "", sendWay, null, null,
                        detail);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the observer subscribes, before the
                        // request runs, and is dismissed in both onComplete and onError.
                        StyledDialog.buildLoading(OrderDrawbackDeliveryActivity.this, "正在提交", false, false)
                                .show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            showToast("提交成功");
                            // The old buyer order screen is closed before a new one is started, so
                            // only the new instance remains.
                            TaskManager.getInstance().finishActivity(RefundDetailActivity.class);
                            TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class); //关闭买家订单页
                            ActivityUtil.startActivity(OrderDrawbackDeliveryActivity.this,MaijiaOrderActivity.class);
                            finish();
                        } else {
                            // Any other status shows the server's value, which is cast to String
                            // as the error message.
                            showToast((String) baseBean.getValue());
                        }
                    }
                });
    }

    /**
     * Checks run in order: description, send way, then for express the tracking number and then
     * the courier. The first failure shows a toast and returns false. It also stores the trimmed
     * texts that returnGoodInfo sends.
     */
    private boolean validate() {

        detail = detailView.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            showToast("请输入发货说明");
            return false;
        }
        if (TextUtils.isEmpty(sendWay)) {
            showToast("请选择发货方式");
            return false;
        }

        if (sendWay.equals(EXPRESS)) {
            expressId = expressIdView.getText().toString().trim();
            if (TextUtils.isEmpty(expressId)) {
                showToast("请输物流单号");
                return false;
            }
            if (selectedCompany == -1) {
                showToast("请选择快递公司");
                return false;
            }
        }
        return true;
    }
}

/*
 * Lists the membership plans from the server as radio buttons and remembers which one is checked.
 * When the button is tapped, it creates a membership order for that plan and opens
 * VIPCashierActivity with the new order's id. getMemberConfigList runs once from onCreate, and its
 * result reaches the radio group through setPlans. setPlans checks the first button, so a plan is
 * selected without any tap. The group's listener finds the plan by child index, so the plans list
 * and the group's children must stay in the same order.
 */
package com.belrorel.souge.view.impl.other;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.vip.MemberRechargeInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VipService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.pay.VIPCashierActivity;
import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 开通会员：列出会员套餐（getMemberConfigList），选一个后创建会员订单（createMember），
 * 把订单 id 交给 VIPCashierActivity 付款。付款成功页会关闭本页。
 */
public class OpenVIPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Radio group whose child at index i shows plans.get(i).
     */
    private RadioGroup planGroup;
    private TextView btn;
    /**
     * Plans in the order the server sent them; setPlans clears and refills this list.
     */
    private final List<MemberRechargeInfo> plans = new ArrayList<>();
    /**
     * Plan behind the checked button. It is null until a non-empty list arrives, and while it is
     * null a tap on the button only shows a toast.
     */
    private MemberRechargeInfo selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        setBackListener();
        setCustomTitle("开通会员");
        planGroup = findViewById(R.id.plan_group);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        planGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button's index among the children and uses it as the plan
                // index; checking the third button selects plans.get(2). When checkedId is -1
                // (nothing checked), no child matches and selected keeps its old value.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        selected = plans.get(i);
                    }
                }
            }
        });
        // The request is sent after the views and the listener are set up, so the first button
        // checked by setPlans reaches the listener.
        getMemberConfigList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            if (selected == null) {
                showToast("请选择充值类型");
            } else {
                createMember();
            }
        }
    }

    private void setPlans(List<MemberRechargeInfo> list) {
        // The plans are stored before any button is added or checked, because checking a button
        // fires the listener, which reads plans by index.
        plans.clear();
        plans.addAll(list);
        planGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            MemberRechargeInfo info = list.get(i);
            RadioButton button = new RadioButton(this);
            // A unique id lets the listener match checkedId to exactly this button.
            button.setId(View.generateViewId());
            // The label is the plan title, two spaces, the ￥ sign and the discounted price.
            button.setText(info.memberPackageTitle + "  ￥" + info.discountMemberPrice);
            planGroup.addView(button);
            // Checking the first button after it joins the group fires the listener, so selected
            // becomes plans.get(0). An empty list leaves the group empty and selected unchanged.
            if (i == 0) {
                button.setChecked(true);
            }
        }
    }

    private void getMemberConfigList() {
        // The request runs on an io thread, and the results arrive on the main thread, where the
        // views may be changed.
        RetrofitProvider.provideRetrofitInstance(0).create(VipService.class)
                .getMemberConfigList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<MemberRechargeInfo>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<MemberRechargeInfo>> bean) {
                        // Only a "success" status with a non-null value replaces the plans. Any
                        // other status shows the server's errorTip and keeps the current list.
                        if ("success".equals(bean.status)) {
                            if (bean.value != null) {
                                setPlans(bean.value);
                            }
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing failure the shown plans stay as they were.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void createMember() {
        // The loading dialog is shown before the request and closed in onComplete or onError.
        StyledDialog.buildLoading(this, "请稍后", false, false).show();
        // Creates the order for the checked plan's id, passing an empty string as the third
        // argument.
        RetrofitProvider.provideRetrofitInstance(0).create(VipService.class)
                .createMember(TaskManager.getInstance().getUserKey(), selected.id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    public void onNext(BaseBean<FoundRecord> bean) {
                        if ("success".equals(bean.status)) {
                            // Opens the cashier with the new order's id; this page stays open
                            // underneath.
                            ActivityUtil.startActivity(OpenVIPActivity.this, VIPCashierActivity.class, bean.value.id);
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Observable rules do not call onComplete after onError, so this path must
                        // close the dialog itself.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, whether the status was success or not, so the dialog
                        // closes in both cases.
                        StyledDialog.dismissLoading();
                    }
                });
    }
}

/*
 * Shows a membership screen: on create it loads the recharge plans into a three-column grid,
 * preselects the first plan and lists its privileges in a second list. On every resume it fetches
 * the user's membership status and fills the header texts. The selected plan is shared state in
 * memberRechargeInfo. The main button uses it to create an order and opens the cashier for a
 * result, and an OK result posts a success event and shows a dialog naming that plan's years.
 * keyFrom, taken from the intent extras, is sent along with the order request.
 */
package com.belrorel.souge.ui.vip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventMemberRechargeSuccess;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.bean.vip.MemberInfo;
import com.belrorel.souge.bean.vip.MemberRechargeInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VipService;
import com.belrorel.souge.ui.vip.adapter.RechargeMemberPrivilegeItemAdapter;
import com.belrorel.souge.ui.vip.adapter.VipItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.OpenVIPArtificialActivity;
import com.belrorel.souge.view.impl.pay.VIPCashierActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that links the startActivityForResult call in createMember to the check in
     * onActivityResult.
     */
    private static final int RECHARGE = 0x38;

    TextView tips, status, date, text1;
    RecyclerView recyclerView;
    RelativeLayout btn;

    TextView artificial;
    private VipItemAdapter adapter;
    /**
     * Currently selected plan, or null when none is selected. It is set by getMemberConfigList and
     * the grid click listener, and read by onClick, createMember and showSuccessDialog.
     */
    private MemberRechargeInfo memberRechargeInfo;
    private RechargeMemberPrivilegeItemAdapter privilegeItemAdapter;
    RecyclerView recyclerPrivilege;
    /**
     * Holds the success dialog so its OK button can dismiss it. It is assigned after the listener
     * is attached, which works because the click can only come once the dialog is shown.
     */
    Dialog show;

    TextView btnYellow;
    /**
     * Sent as the third argument of createMember. It is "SCOREVIP_POP_1" when isdialog is true and
     * an empty string when the extras lack "isdialog". When the key is present but false, it is
     * left null and btnYellow keeps its layout visibility.
     */
    private String keyFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        setWhiteStatusBar();
        // Must run before the extras are read, because the branch below uses btnYellow.
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("isdialog")) {
            boolean isdialog = bundle.getBoolean("isdialog");
            String isdialogcontent = bundle.getString("isdialog_content");
            if (isdialog) {
                keyFrom = "SCOREVIP_POP_1";
                btnYellow.setVisibility(View.VISIBLE);
                btnYellow.setText(isdialogcontent);
            }
        } else {
            keyFrom = "";
            btnYellow.setVisibility(View.GONE);
        }

        setBackListener();
        setCustomTitle("成绩查询-会员中心");

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // This manager belongs to recyclerPrivilege, not to the plan grid.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        // Adds 7dp white spacing between grid cells, converted with the context held by
        // TaskManager.
        recyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 7),
                Color.parseColor("#FFFFFF")));

        recyclerPrivilege.setLayoutManager(linearLayoutManager1);
        // Plans load once per creation, while the status header reloads in onResume, so returning
        // from the cashier refreshes the header without reloading the plans.
        getMemberConfigList();
    }

    private void initView() {
        tips = (TextView) findViewById(R.id.tips);
        status = (TextView) findViewById(R.id.status);
        date = (TextView) findViewById(R.id.date);
        text1 = (TextView) findViewById(R.id.text1);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        btn = (RelativeLayout) findViewById(R.id.btn);
        artificial = (TextView) findViewById(R.id.artificial);
        recyclerPrivilege = (RecyclerView) findViewById(R.id.privilege);
        btnYellow = (TextView) findViewById(R.id.btn_yellow);

        btn.setOnClickListener(this);
        artificial.setOnClickListener(this);
        findViewById(R.id.vip_protocol).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserMemberInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // Null when the plan list came back empty or the user tapped the selected plan again
            // to deselect it.
            if (memberRechargeInfo == null) {
                showToast("请选择充值类型");
            } else {
                createMember();
            }
        }
        if (v.getId() == R.id.artificial) {
            ActivityUtil.startActivity(this, OpenVIPArtificialActivity.class);
        }
        if (v.getId() == R.id.vip_protocol) {
            openWebpage("http://m.vendor.example/help/membershipAgreement.html");
        }

    }

    /**
     * Maps the status string to the header texts; any other value, including null, leaves the
     * views unchanged. memberEndDate is in milliseconds and is shown as year, month and day.
     */
    private void setView(MemberInfo memberInfo) {
        if ("MEMBER_NOT".equals(memberInfo.memberStatusEnum)) {
            tips.setText("您的会员状态");
            status.setText("非会员");
            status.setTextColor(Color.parseColor("#F36D21"));
            date.setText("开通会员即可享受无限次查询");
            text1.setText("在线开通");
            artificial.setText("人工开通");
        }
        if ("MEMBER_IN".equals(memberInfo.memberStatusEnum)) {
            tips.setText("您的成绩查询会员状态（还剩）");
            status.setText(memberInfo.memberExpiredDays + "天");
            status.setTextColor(Color.parseColor("#0BCB0C"));
            date.setText(TimeUtils.millis2String(memberInfo.memberEndDate, "yyyy年MM月dd日") + "到期");
            text1.setText("在线续费");
            artificial.setText("人工续费");
        }
        if ("MEMBER_EXPIRED".equals(memberInfo.memberStatusEnum)) {
            tips.setText("您的会员状态");
            status.setText("已过期");
            status.setTextColor(Color.parseColor("#D9483B"));
            date.setText("会员于" + TimeUtils.millis2String(memberInfo.memberEndDate, "yyyy年MM月dd日") + "到期");
            text1.setText("在线续费");
            artificial.setText("人工续费");
        }
    }

    private void initAdapter(List<MemberRechargeInfo> datas) {
        adapter = new VipItemAdapter(datas);
        // Keeps a single selection that can be toggled off. For example, with plan A selected,
        // tapping A clears its flag and the selection and hides the privileges, while tapping B
        // clears every item's flag and then selects B.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (memberRechargeInfo == null) {
                    memberRechargeInfo = (MemberRechargeInfo) adapter.getItem(position);
                    memberRechargeInfo.selected = true;
                } else if (memberRechargeInfo.id == ((MemberRechargeInfo) adapter.getItem(position)).id) {
                    memberRechargeInfo.selected = !memberRechargeInfo.selected;
                    if (!memberRechargeInfo.selected) {
                        memberRechargeInfo = null;
                    }
                } else {
                    // Clears every flag so that only the newly tapped item is drawn as selected.
                    for (MemberRechargeInfo data : (List<MemberRechargeInfo>) adapter.getData()) {
                        data.selected = false;
                    }
                    memberRechargeInfo = (MemberRechargeInfo) adapter.getItem(position);
                    memberRechargeInfo.selected = true;
                }
                if (memberRechargeInfo == null) {
                    recyclerPrivilege.setVisibility(View.GONE);
                } else {
                    recyclerPrivilege.setVisibility(View.VISIBLE);
                    // Shows the newly selected plan's privileges in the second list.
                    privilegeItemAdapter.setNewData(memberRechargeInfo.memberPrivilegeMsgArray);
                }
                // A full refresh is needed so both the previously selected cell and the new one
                // are redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        // Created here, so getMemberConfigList can call setNewData on it only after initAdapter
        // has returned. A grid click can only occur after this line has run.
        privilegeItemAdapter = new RechargeMemberPrivilegeItemAdapter(new ArrayList<>());
        recyclerPrivilege.setAdapter(privilegeItemAdapter);
        recyclerPrivilege.setHasFixedSize(true);
        recyclerPrivilege.setNestedScrollingEnabled(false);
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread, so setView can
     * touch the views. A non-success status shows the server's errorTip instead.
     */
    private void getUserMemberInfo() {
        Observable<BaseBean<MemberInfo>> observable = RetrofitProvider.
                provideRetrofitInstance(0)
                .create(VipService.class).
                        getUserMemberInfo(TaskManager.getInstance().getUserKey());

        Observer<BaseBean<MemberInfo>> observer = new DisposableObserver<BaseBean<MemberInfo>>() {
            @Override
            public void onError(Throwable e) {
                showNetworkError();
            }

            @Override
            public void onNext(BaseBean<MemberInfo> bean) {
                if ("success".equals(bean.status)) {
                    setView(bean.getValue());
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onStart() {
                super.onStart();
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void getMemberConfigList() {
        Observable<BaseBean<ArrayList<MemberRechargeInfo>>> observable = RetrofitProvider.
                provideRetrofitInstance(0)
                .create(VipService.class).
                        getMemberConfigList(TaskManager.getInstance().getUserKey());

        Observer<BaseBean<ArrayList<MemberRechargeInfo>>> observer = new DisposableObserver<BaseBean<ArrayList<MemberRechargeInfo>>>() {
            @Override
            public void onError(Throwable e) {
                showNetworkError();
            }

            @Override
            public void onNext(BaseBean<ArrayList<MemberRechargeInfo>> bean) {
                if ("success".equals(bean.status)) {
                    // With an empty list the grid gets no adapter and nothing is selected, so the
                    // main button only shows the toast.
                    if (!bean.value.isEmpty()) {
                        bean.value.get(0).selected = true;
                        // Preselecting the first plan lets the main button work without a tap,
                        // matching the selected flag set just above.
                        memberRechargeInfo = bean.value.get(0);
                        // Must run before the next line, because privilegeItemAdapter is created
                        // inside initAdapter.
                        initAdapter(bean.getValue());
                        privilegeItemAdapter.setNewData(memberRechargeInfo.memberPrivilegeMsgArray);
                    }
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            protected void onStart() {
                super.onStart();
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Relies on memberRechargeInfo being non-null, which onClick checks before calling it.
     */
    private void createMember() {
        Observable<BaseBean<FoundRecord>> observable = RetrofitProvider.
                provideRetrofitInstance(0)
                .create(VipService.class).
                        createMember(TaskManager.getInstance().getUserKey(), memberRechargeInfo.id, keyFrom);

        // A loading dialog is shown on subscribe and dismissed on either completion or error, so
        // it closes whether or not the request succeeds.
        Observer<BaseBean<FoundRecord>> observer = new DisposableObserver<BaseBean<FoundRecord>>() {
            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void onNext(BaseBean<FoundRecord> bean) {
                if (bean.getStatus().equals("success")) {
                    // Passes the returned record's id to the cashier, with RECHARGE as the request
                    // code.
                    ActivityUtil.startActivityForResult(VipCenterActivity.this, VIPCashierActivity.class, bean.value.id, RECHARGE);
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                StyledDialog.buildLoading(VipCenterActivity.this, "请稍后", false, false).show();
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for RECHARGE shows the dialog. A cancelled payment does nothing here,
        // though onResume still reloads the status.
        if (resultCode == RESULT_OK) {
            if (requestCode == RECHARGE) {
                showSuccessDialog();
            }
        }
    }

    /**
     * Reads memberRechargeInfo, which is still the plan that was ordered, because this screen
     * cannot be tapped while the cashier is open.
     */
    private void showSuccessDialog() {
        //通知其他界面更新数据
        EventBus.getDefault().post(new EventMemberRechargeSuccess());
        View v = getLayoutInflater().inflate(R.layout.s_dialog_single_button_primary_title_ic, null);
        TextView title = v.findViewById(R.id.title);
        title.setText("恭喜您成功开通" + memberRechargeInfo.memberYears + "年会员服务");
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        show = StyledDialog.buildCustom(this, v, Gravity.CENTER).show();
    }

    public void openWebpage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Checks that some app can handle the URL before starting it, because startActivity with
        // no match would throw ActivityNotFoundException; a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToast("请下载浏览器");
        }
    }
}

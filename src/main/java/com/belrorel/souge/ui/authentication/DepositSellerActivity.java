/*
 * Lets a seller pay a first deposit or top it up. onCreate fills a three-column grid with six
 * fixed amounts. The grid and the free-text field share one selection: tapping a preset clears the
 * field, and typing clears the preset highlight. Each onResume reloads the user, copies the seller
 * degree and deposit into the shared TaskManager user, sets isSellerStatus and calls init. init
 * switches between the unpaid and paid layouts and refetches the rule text. The pay button either
 * opens the top-up dialog or submits an amount and hands the returned record to the cashier
 * screen.
 */
package com.belrorel.souge.ui.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.IdentificationRecord;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.authentication.adapter.DepositSellerAdapter;
import com.belrorel.souge.ui.authentication.fragment.DepositAddDialogFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.user.AccountBalanceActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 选择卖家保证金
 */
public class DepositSellerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references bound by initView; they stay null until onCreate has called it, so nothing
     * may touch them earlier.
     */
    TextView layoutTopbarDone;
    TextView status;
    RecyclerView depositSellerRv;
    EditText depositSellerEdit;
    TextView pay;
    TextView refund;
    LinearLayout LinearLayout1;
    TextView money;
    LinearLayout LinearLayout2;

    //维护一个data
    private List<ItemBean> itemBeanList = new ArrayList<>();
    private DepositSellerAdapter depositSellerAdapter;
    //            保证金是否可提现
    private boolean isSellerStatus = false;

    /**
     * Rule text for the explanation dialog; null until sellerCautionMoneyRule succeeds, and a tap
     * before that passes null along.
     */
    private String fragmentContent;

    /**
     * Kept as a field so the OK and Cancel listeners, built before the dialog exists, can dismiss
     * it later.
     */
    private Dialog newDialog;

    /**
     * Index of the last tapped preset, starting at 0 to match the item preselected in onCreate.
     * Typing clears the highlight but not this index, so emptying the field again makes pay fall
     * back to this preset.
     */
    private int oldSelection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_seller);
        ImmersedStatusbarUtils.initAfterSetContentView(this, ((LinearLayout) this.findViewById(R.id.layout_top_title_bar)));
        // initView must run before anything below, since the grid, field and layouts it binds are
        // used right after.
        initView();
        BarUtils.setTranslucentForCoordinatorLayout(this, 0);
        setCustomTitle("卖家保证金");
        setBackListener();

        // Initial state from the caller; init below renders it at once, and getUserInfo replaces
        // it after each onResume.
        isSellerStatus = getIntent().getBooleanExtra("sellerStatus", false);
        // Builds ids 0 to 5 with amounts 1000, 2000, 3000, 5000, 8000 and 10000, and only id 0
        // starts selected. The largest preset equals the 10000 cap applied to typed amounts.
        for (int i = 0; i <= 5; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setId(i);
            switch (i) {
                case 0:
                    itemBean.setContent("1000");
                    itemBean.setSelection(true);
                    break;
                case 1:
                    itemBean.setContent("2000");
                    itemBean.setSelection(false);
                    break;
                case 2:
                    itemBean.setContent("3000");
                    itemBean.setSelection(false);
                    break;
                case 3:
                    itemBean.setContent("5000");
                    itemBean.setSelection(false);
                    break;
                case 4:
                    itemBean.setContent("8000");
                    itemBean.setSelection(false);
                    break;
                case 5:
                    itemBean.setContent("10000");
                    itemBean.setSelection(false);
                    break;
            }
            itemBeanList.add(itemBean);
        }

        depositSellerAdapter = new DepositSellerAdapter(itemBeanList);
        // Three columns lay the six presets out as two rows.
        depositSellerRv.setLayoutManager(new GridLayoutManager(this, 3));
        depositSellerRv.setAdapter(depositSellerAdapter);
        depositSellerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: every flag is cleared, the tapped one is set, and the field is
                // emptied. Emptying the field fires the text watcher with an empty string, which
                // it ignores, so the new highlight survives.
                oldSelection = position;
                for (ItemBean itemBean : depositSellerAdapter.getData()) {
                    itemBean.setSelection(false);
                }
                depositSellerAdapter.getData().get(position).setSelection(true);
                depositSellerAdapter.notifyDataSetChanged();
                depositSellerEdit.setText("");
            }
        });
        // Renders the layout from the Intent value and starts the rule fetch before the network
        // user info arrives.
        init();

        depositSellerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text clears the grid highlight; an empty string, as set by a
                // preset tap, leaves it alone.
                if (!TextUtils.isEmpty(s)) {
                    for (ItemBean itemBean : itemBeanList) {
                        itemBean.setSelection(false);
                    }
                    depositSellerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        layoutTopbarDone = (TextView) findViewById(R.id.layout_topbar_done);
        status = (TextView) findViewById(R.id.status);
        depositSellerRv = (RecyclerView) findViewById(R.id.deposit_seller_rv);
        depositSellerEdit = (EditText) findViewById(R.id.deposit_seller_edit);
        pay = (TextView) findViewById(R.id.pay);
        refund = (TextView) findViewById(R.id.refund);
        LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
        money = (TextView) findViewById(R.id.money);
        LinearLayout2 = (LinearLayout) findViewById(R.id.LinearLayout2);
        layoutTopbarDone.setOnClickListener(this);pay.setOnClickListener(this);refund.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the cashier or balance screens, so
        // the paid state and amount are refreshed.
        getUserInfo();
    }

    private void getUserInfo() {
        // Loads the current user from the server; the loading dialog opened in onStart is closed
        // on a value, on completion or on error.
        RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(DepositSellerActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        StyledDialog.dismissLoading();
                        // Any status other than success leaves the cached user and the screen
                        // unchanged.
                        if (userInfo.status.equals("success")) {
                            User user = TaskManager.getInstance().getUser();
                            //  只存一份
                            if (TextUtils.isEmpty(user.sellerDegree) || !user.sellerDegree.equals(userInfo.sellerDegree)) {
                                user.sellerDegree = userInfo.sellerDegree;
                                TaskManager.getInstance().setUser(user);
                            }
                            if (user.sellerCautionMoney != userInfo.sellerCautionMoney) {
                                user.sellerCautionMoney = userInfo.sellerCautionMoney;
                                TaskManager.getInstance().setUser(user);
                            }

                            // Only the two known degree values change isSellerStatus; any other
                            // value keeps the previous state.
                            switch (TaskManager.getInstance().getUser().getSellerDegree()) {
                                case "SELLER_DEPOSIT_PAY_NO":
                                    isSellerStatus = false;
                                    break;
                                case "SELLER_DEPOSIT_PAY_YES":
                                    isSellerStatus = true;
                                    break;
                            }
                            // Rerenders, and refetches the rule text, with the refreshed state.
                            init();
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 初始化
     */
    private void init() {
        // Exactly one of LinearLayout1 and LinearLayout2 is visible. The paid branch shows the
        // deposit read from the TaskManager user that getUserInfo updates; the unpaid branch
        // leaves the money text as it was.
        if (isSellerStatus) {
            LinearLayout1.setVisibility(View.GONE);
            LinearLayout2.setVisibility(View.VISIBLE);
            status.setText("已缴纳");
            pay.setText("增加保证金");
            refund.setActivated(true);
            money.setText(MoneyLongToString.convertWithY(TaskManager.getInstance().getUser().getSellerCautionMoney()));
        } else {
            LinearLayout1.setVisibility(View.VISIBLE);
            LinearLayout2.setVisibility(View.GONE);
            status.setText("未缴纳");
            pay.setText("立即缴纳");
            refund.setActivated(false);
        }
        // Called on every init, so the rule text is fetched again after each successful user
        // reload.
        sellerCautionMoneyRule();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_topbar_done://卖家保证金说明
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_data");
                DepositSellerExplainFragment depositSellerExplainFragment = new DepositSellerExplainFragment();
                Bundle bundle = new Bundle();
                // Passes whatever rule text has arrived so far; the dialog shows this value as
                // given.
                bundle.putString("data", fragmentContent);
                depositSellerExplainFragment.setArguments(bundle);
                depositSellerExplainFragment.show(getSupportFragmentManager(), "DepositSellerExplainFragment");
                break;
            case R.id.pay://增加保证金  立即缴纳
                // In the paid state the button only opens the top-up dialog; the amount submission
                // below happens only in the unpaid state.
                if (isSellerStatus) {
                    MobclickAgent.onEvent(this, "me_base_cashdeposit_add");
                    DepositAddDialogFragment depositAddDialogFragment = new DepositAddDialogFragment();
                    depositAddDialogFragment.show(getSupportFragmentManager(), "DepositAddDialogFragment");
                } else {
                    MobclickAgent.onEvent(this, "me_base_cashdeposit_pay");
                    // A typed amount takes priority over the grid. Anything that does not parse as
                    // an int counts as over the limit: for example, 99999999999 throws
                    // NumberFormatException and shows the 10000 toast instead of submitting.
                    if(!depositSellerEdit.getText().toString().equals("")){
                        boolean overLimit;
                        try {
                            overLimit = Integer.parseInt(depositSellerEdit.getText().toString()) > 10000;
                        } catch (NumberFormatException e) {
                            overLimit = true;
                        }
                        if(overLimit){
                            ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(),"卖家保证金不能超过1万元");
                        }else {
                            submitSellerIdentification(depositSellerEdit.getText().toString());
                        }
                    }else {
                        // With the field empty, submits the content string of the preset at
                        // oldSelection, e.g. 2000 after tapping the second cell.
                        submitSellerIdentification(depositSellerAdapter.getData().get(oldSelection).getContent());
                    }
                }
                break;
            case R.id.refund://提现
                // Withdrawal goes through the account balance screen.
                ActivityUtil.startActivity(this, AccountBalanceActivity.class);
                break;
        }
    }

    /**
     * Builds a blocking amount dialog from dialog_title_edit_ok_cancel. OK rejects an empty or
     * above-10000 amount with a toast, otherwise submits it, and the dialog closes after OK
     * whatever the outcome.
     */
    private void showNewsPostionDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_title_edit_ok_cancel, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        EditText content = (EditText) layout.findViewById(R.id.content);
        TextView ok = (TextView) layout.findViewById(R.id.ok);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        title.setText("请选择添加金额");
        content.setHint("请输入金额");
        ok.setText("确定");
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(content.getText().toString()) && content.getText().toString().equals("")){
                    ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), "卖家保证金不能为空！");
                }else {
                    if(Integer.parseInt(content.getText().toString()) > 10000){
                        ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(),"卖家保证金不能超过1万元！");
                    }else {
                        submitSellerIdentification(content.getText().toString());
                    }
                }
                newDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        // Assigned after the listeners are attached but before the dialog can be clicked, so
        // newDialog is set whenever they run. Outside taps and back do not close it.
        newDialog = StyledDialog.buildCustom(this, layout, Gravity.CENTER).show();
        newDialog.setCancelable(false);
        newDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 卖家保证金提交
     */
    private void submitSellerIdentification(String ememberCautionMoney) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .submitSellerIdentification(TaskManager.getInstance().getUserKey(),ememberCautionMoney+"00")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is closed only in onComplete or onError, not in
                        // onNext, so it stays up while the cashier screen starts.
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.status.equals("success")) {
                            IdentificationRecord identificationRecord = new IdentificationRecord();
                            // The response value is cast to a map and passed with a new record to
                            // ReflectUtil.mapToObject; foundRecordId and memberDegree are then
                            // forwarded as the id and name extras.
                            ReflectUtil.mapToObject((Map<String, Object>) value.getValue(), identificationRecord);
                            Intent intent = new Intent(DepositSellerActivity.this, AuctionAuthenticationCashierActivity.class);
                            intent.putExtra("id", identificationRecord.foundRecordId);
                            intent.putExtra("name", identificationRecord.memberDegree);
                            startActivity(intent);
                        } else {
                            // A non-success status shows the server's error tip and stays on this
                            // screen.
                            ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), value.getErrorTip());
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures show the base activity's network error before the
                        // loading dialog closes.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Fetches the rule text in the background with no loading dialog. Only a success status
     * replaces fragmentContent; errors are ignored, so the previous text is kept.
     */
    private void sellerCautionMoneyRule() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .sellerCautionMoneyRule()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if ("success".equals(data.getStatus())) {
                            fragmentContent = data.getValue();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

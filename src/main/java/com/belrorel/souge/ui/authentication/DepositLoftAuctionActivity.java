/*
 * Shows a loft auction deposit screen. On each resume it fetches the deposit summary for the
 * current loft, shows the amounts, and fills a three-column grid of preset top-up amounts. The
 * grid and the free-text amount field share oldSelection: -1 means the typed amount is used, and
 * any other value is an index into listMoney. Paying signs the chosen amount with a timestamp,
 * submits an order and opens the cashier screen with the returned order id. A refund goes through
 * a confirm dialog, a signed request, a result dialog and a re-fetch of the summary; choosing
 * another loft from the list dialog also re-fetches.
 */
package com.belrorel.souge.ui.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.deposit.DepositLoftAuctionBean;
import com.belrorel.souge.bean.deposit.DepositLoftAuctionInfoBean;
import com.belrorel.souge.bean.loftAuction.LoftAuctionLoft;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.ui.authentication.adapter.DepositSellerAdapter;
import com.belrorel.souge.ui.authentication.fragment.DepositLoftAuctionFragment;
import com.belrorel.souge.ui.authentication.fragment.DepositLoftAuctionLoftListFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.SGTXMD5;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公棚拍卖保证金
 */
public class DepositLoftAuctionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references bound in initView; they are null until it runs, so onCreate calls it before
     * touching any view.
     */
    TextView titleBarTitleView;
    View switchBtn;
    TextView layoutTopbarDone;
    RecyclerView recyMoney;
    TextView tvPayNow;
    TextView tvTotalMoney;
    TextView tvUesdMoney;
    TextView tvTotalCanPayMoney;
    TextView tvHaveCanPayMoney;
    EditText editInputMoney;
    TextView tvDetail;
    TextView refund;

    /**
     * Index of the selected preset in listMoney, or -1 when the typed amount in editInputMoney is
     * used instead; clickPayNow reads it to pick the amount to pay.
     */
    private int oldSelection = 0;
    private DepositSellerAdapter depositSellerAdapter;
    /**
     * Display rows for the grid, built with the same indexes as listMoney, so a clicked position
     * maps straight to a raw amount.
     */
    private List<ItemBean> itemBeanList = new ArrayList<>();
    /**
     * Raw preset amounts from the server, in the same unit as the typed amount after it is
     * multiplied by 100; the selected one is sent unchanged when paying.
     */
    private List<Long> listMoney = new ArrayList<>();
    /**
     * Loft whose deposit is shown; its id goes into every request, and it is replaced when another
     * loft is picked from loftList.
     */
    private LoftAuctionLoft loft;
    private List<LoftAuctionLoft> loftList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_loft_auction);
        initView();
        Bundle data = getIntent().getExtras();
        // The launching intent must carry the loft under "data"; the optional "list" extra enables
        // switching lofts from the title or the switch button.
        loft = (LoftAuctionLoft) data.get("data");
        if (data.containsKey("list")) {
            loftList = (List<LoftAuctionLoft>) data.getSerializable("list");
            switchBtn.setVisibility(View.VISIBLE);
        } else {
            switchBtn.setVisibility(View.GONE);

        }
        // The title bar keeps its layout text when the loft has no title.
        if (!TextUtils.isEmpty(loft.title)) {
            titleBarTitleView.setText(loft.title);
        }
        initTitleBar();
        initRecy();
        editInputMoney.setClickable(true);
        // Tapping the amount field clears every preset highlight and sets oldSelection to -1, so
        // the typed value is what gets paid.
        editInputMoney.setOnClickListener(v -> {
            for (ItemBean item : depositSellerAdapter.getData()) {
                item.setSelection(false);
            }
            depositSellerAdapter.notifyDataSetChanged();
            oldSelection = -1;
        });
        // The focus listener does the same reset for the tap that only moves focus into the field,
        // which does not reach the click listener.
        editInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                CLogUtils.d("devuser", "-----------------焦点改变!");
                if (hasFocus) {
                    for (ItemBean item : depositSellerAdapter.getData()) {
                        item.setSelection(false);
                    }
                    depositSellerAdapter.notifyDataSetChanged();
                    oldSelection = -1;
                }
            }
        });
    }

    private void initView() {
        titleBarTitleView = (TextView) findViewById(R.id.layout_topbar_title);
        switchBtn = (View) findViewById(R.id.switch_btn);
        layoutTopbarDone = (TextView) findViewById(R.id.layout_topbar_done);
        recyMoney = (RecyclerView) findViewById(R.id.recy_money);
        tvPayNow = (TextView) findViewById(R.id.tv_pay_now);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvUesdMoney = (TextView) findViewById(R.id.tv_uesd_money);
        tvTotalCanPayMoney = (TextView) findViewById(R.id.tv_total_can_pay_money);
        tvHaveCanPayMoney = (TextView) findViewById(R.id.tv_have_can_pay_money);
        editInputMoney = (EditText) findViewById(R.id.edit_input_money);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        refund = (TextView) findViewById(R.id.refund);
        layoutTopbarDone.setOnClickListener(this);
        tvPayNow.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        refund.setOnClickListener(this);
        titleBarTitleView.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
    }

    /**
     * 初始化金额显示RecyclerView
     */
    private void initRecy() {
        depositSellerAdapter = new DepositSellerAdapter(itemBeanList);
        // Three presets per row; the click handler highlights only the tapped row and records its
        // position for clickPayNow.
        recyMoney.setLayoutManager(new GridLayoutManager(this, 3));
        recyMoney.setAdapter(depositSellerAdapter);
        depositSellerAdapter.setOnItemClickListener((adapter, view, position) -> {
            oldSelection = position;
            for (ItemBean item : depositSellerAdapter.getData()) {
                item.setSelection(false);
            }
            depositSellerAdapter.getData().get(position).setSelection(true);
            depositSellerAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume refreshes the balances after returning from the cashier or
        // the detail screen.
        getDepositLoftAuctionInfo();
    }

    /**
     * 公棚保证金信息
     */
    private void getDepositLoftAuctionInfo() {
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        // Results arrive on the main thread and the subscription ends at DESTROY; a non-success
        // status only shows the server's tip and leaves the previous figures on screen.
        service.getDepositLoftAuctionInfo(TaskManager.getInstance().getUserKey(), loft.id)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .compose(bindUntilEvent(ActivityEvent.DESTROY))
               .subscribe(new DisposableObserver<BaseBean<DepositLoftAuctionBean>>() {
                   @Override
                   public void onNext(BaseBean<DepositLoftAuctionBean> rep) {
                       if ("success".equals(rep.getStatus())) {
                           updateInfo(rep);
                       } else {
                           ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), rep.getErrorTip());
                       }
                   }

                   @Override
                   public void onError(Throwable e) {
                       showNetworkError();
                       StyledDialog.dismissLoading();
                   }

                   @Override
                   public void onComplete() {
                       StyledDialog.dismissLoading();
                   }

                   @Override
                   protected void onStart() {
                       super.onStart();
                       // The loading dialog opens when the subscription starts and is closed on
                       // completion or on error.
                       StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                   }
               });
    }

    private void updateInfo(BaseBean<DepositLoftAuctionBean> rep) {
        // Server amounts are scaled by 100 for display; for example totalMoney 50000 and useMoney
        // 12000 give myMoney 38000, shown as 380.00, and the used line shows 120.00.
        double totalMoney = rep.getValue().getGongPengCautionMoney();
        double useMoney = rep.getValue().getUsedGongPengCautionMoney();
        double myMoney = totalMoney - useMoney;
        double totalCanPayMoney = rep.getValue().getAllBidMoney();
        double haveCanPayMoney = rep.getValue().getLeftBidMoney();

        DecimalFormat v = new DecimalFormat("#0.00");
        tvTotalMoney.setText(v.format(myMoney / 100) + "");
        tvUesdMoney.setText("已使用金额：" + v.format(useMoney / 100));
        tvTotalCanPayMoney.setText(v.format(totalCanPayMoney / 100) + "");
        tvHaveCanPayMoney.setText(v.format(haveCanPayMoney / 100) + "");

        // Rebuilding the presets reselects the first one, and clearing the field stops a
        // previously typed value from staying after a refresh.
        addRecyItemDatas(rep.getValue().getMoneyList());
        editInputMoney.setText("");
        // Refund is disabled only when the remaining deposit is exactly zero, that is, when all of
        // it is used or none was paid.
        if (myMoney == 0) {
            refund.setActivated(false);
            refund.setEnabled(false);
        } else {
            refund.setActivated(true);
            refund.setEnabled(true);
        }
    }

    /**
     * Rebuilds both lists together; on a null or empty list the grid is emptied and listMoney
     * stays empty, which clickPayNow reports with a toast instead of paying.
     */
    private void addRecyItemDatas(List<Long> value) {
        itemBeanList.clear();
        listMoney.clear();
        if (value == null || value.size() == 0) {
            depositSellerAdapter.setNewData(itemBeanList);
            return;
        }
        listMoney.addAll(value);
        for (int i = 0; i < value.size(); i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.setId(i);
            itemBean.setContent(MoneyLongToString.convertWithYWithoutPoint(value.get(i)));
            // The first preset starts selected, matching oldSelection 0 set below.
            if (i == 0) {
                itemBean.setSelection(true);
            } else {
                itemBean.setSelection(false);
            }
            itemBeanList.add(itemBean);
        }
        oldSelection = 0;
        depositSellerAdapter.setNewData(itemBeanList);
    }

    private void initTitleBar() {
        ImmersedStatusbarUtils.initAfterSetContentView(this, (FrameLayout) findViewById(R.id.layout_top_title_bar));
        BarUtils.setTranslucentForCoordinatorLayout(DepositLoftAuctionActivity.this, 0);
        setBackListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_now:
                clickPayNow();
                break;
            case R.id.layout_topbar_done:
                showIntroduceDialog();
                break;
            case R.id.tv_detail:
                ActivityUtil.startActivity(this, AuctionMoneyDetailActivity.class, loft);
                break;
            case R.id.refund://退款保证金
                showRefundAuctionMoneyDialog();
                break;
            case R.id.layout_topbar_title:
            // The title and the switch button both open the loft picker, which does nothing when
            // no list was passed in.
            case R.id.switch_btn:
                if (!loftList.isEmpty()) {
                    showLoftListDialog();
                }

                break;
        }
    }

    //支付金额
    private void clickPayNow() {
        long inputMoney = 0;
        // Without presets there is nothing valid for oldSelection to index, so payment is refused.
        if (listMoney.size() == 0) {
            ToastUtil.show(this, "未获取到金额列表，请退出页面重试！");
            return;
        }
        if (!TextUtils.isEmpty(editInputMoney.getText().toString().trim())) {
            try {
                // The typed whole number is scaled by 100 to the server's unit, so "50" becomes
                // 5000; text that does not parse as a long falls back to 0, which the
                // positive-amount check below then rejects.
                inputMoney = Long.parseLong(editInputMoney.getText().toString().trim()) * 100;
            }catch (Exception e){
                inputMoney = 0;
            }

        }

        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        // With oldSelection -1 the typed amount is sent, otherwise the preset at that index; the
        // current millisecond time string and the amount are passed to SGTXMD5.encrypt to produce
        // the sign sent with them.
        long money = oldSelection == -1 ? inputMoney : listMoney.get(oldSelection);
        String so = System.currentTimeMillis() + "";
        String sign = SGTXMD5.encrypt(money, so);
        if (money <= 0) {
            ToastUtils.showShortToastSafe("金额必须大于0！");
            return;
        }
        service.submitLoftAuctionOrder(TaskManager.getInstance().getUserKey(), loft.id, money, so, sign)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .compose(bindUntilEvent(ActivityEvent.DESTROY))
               .subscribe(new DisposableObserver<BaseBean<DepositLoftAuctionInfoBean>>() {
                   @Override
                   public void onNext(BaseBean<DepositLoftAuctionInfoBean> rep) {
                       // On success the order id and charge type from the response are handed to
                       // the cashier screen under "id" and "name".
                       if ("success".equals(rep.getStatus())) {
                           Intent intent = new Intent(DepositLoftAuctionActivity.this, AuctionAuthenticationCashierActivity.class);
                           intent.putExtra("id", Long.valueOf(rep.getValue().getId()));
                           intent.putExtra("name", rep.getValue().getCharge_type());
                           startActivity(intent);
                       } else {
                           ToastUtil.show_text(TaskManager.getInstance().getCurrentContext(), rep.getErrorTip());
                       }
                   }

                   @Override
                   public void onError(Throwable e) {
                       showNetworkError();
                       StyledDialog.dismissLoading();
                   }

                   @Override
                   public void onComplete() {
                       StyledDialog.dismissLoading();
                   }

                   @Override
                   protected void onStart() {
                       super.onStart();
                       StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                   }
               });
    }

    /**
     * 保证金说明弹窗
     */
    private void showIntroduceDialog() {
        DepositLoftAuctionFragment depositFragment = new DepositLoftAuctionFragment();
        depositFragment.show(getSupportFragmentManager(), "depositLoftAuctionFragment");
    }

    /**
     * 公棚列表
     */
    private void showLoftListDialog() {
        DepositLoftAuctionLoftListFragment f = new DepositLoftAuctionLoftListFragment();
        Bundle b = new Bundle();
        b.putSerializable("list", (Serializable) loftList);
        f.setArguments(b);
        f.setListener(new DepositLoftAuctionLoftListFragment.IOnItemSelectedListener() {
            @Override
            public void onItemSelected(LoftAuctionLoft l) {
                // Picking a loft swaps the current loft, retitles the bar and reloads its deposit
                // info; loftList itself stays the same.
                loft = l;
                titleBarTitleView.setText(loft.title);
                getDepositLoftAuctionInfo();
            }
        });
        f.show(getSupportFragmentManager(), "DepositLoftAuctionLoftListFragment");
    }

    /**
     * 退还保证金弹窗
     */
    private void showRefundAuctionMoneyDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_icon_content_ok_cancel, null, false);
        v.findViewById(R.id.icon).setVisibility(View.GONE);
        TextView content = v.findViewById(R.id.content);
        content.setText("退还后将无法参与公棚线上拍卖，确认退还保证金？");
        TextView ok = v.findViewById(R.id.ok);
        // The button with id ok is labelled cancel and only dismisses, while the one with id
        // cancel is labelled confirm and starts the refund.
        ok.setText("取消");
        ok.setTextColor(ContextCompat.getColor(this, R.color.s_text));
        TextView cancel = v.findViewById(R.id.cancel);
        cancel.setText("确定");
        cancel.setTextColor(ContextCompat.getColor(this, R.color.Red_D9483B));
        Dialog tips = StyledDialog.buildCustom(this, v, Gravity.CENTER).show();
        // Touching outside does not close the dialog; only its two buttons do.
        tips.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(v1 -> tips.dismiss());
        cancel.setOnClickListener(v1 -> {
            requestBackAuctionMoney();
            tips.dismiss();
        });
    }

    /**
     * 退款
     */
    private void requestBackAuctionMoney() {
        // The user's uid is needed for the sign, so a missing user stops here before the loading
        // dialog opens.
        if (TaskManager.getInstance().getUser() == null) {
            ToastUtils.showShortToastSafe("当前用户信息错误！请重新登录！");
            return;
        }
        Dialog tips = StyledDialog.buildLoading(this, "正在申请...", true, true).show();
        LoftAuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(LoftAuctionService.class);
        // The sign uses midnight of the current local day: today's date is formatted, given a
        // 00:00:00 time and parsed back to epoch milliseconds, so the value stays the same for the
        // whole day.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
        Date d = null;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d == null) {
            return;
        }
        long so = d.getTime();
        // The sign combines the uid with that midnight timestamp; only the sign, not the
        // timestamp, is sent along with the loft id.
        String sign = SGTXMD5.encrypt(TaskManager.getInstance().getUser().uid, so);
        service.requestBackAuctionMoney(TaskManager.getInstance().getUserKey(), loft.id, sign)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .compose(bindUntilEvent(ActivityEvent.DESTROY))
               .subscribe(rep -> {
                   // Success reloads the summary so the balances and the refund button update,
                   // then shows the refund notice; failure shows the server tip in the same kind
                   // of dialog.
                   tips.dismiss();
                   if ("success".equals(rep.getStatus())) {
                       getDepositLoftAuctionInfo();
                       auctionMoneyDialog("申请退款成功，公棚保证金将在7个工作日内原路退回您的支付账户，请注意查收");
                   } else {
                       auctionMoneyDialog("" + rep.errorTip);
                   }
               }, e -> {
                   // Network and other errors only close the loading dialog and toast the
                   // exception message.
                   tips.dismiss();
                   ToastUtils.showShortToastSafe("" + e.getMessage());
               });
    }

    /**
     * 退款结果提示弹窗
     * @param content 提示内容
     */
    private void auctionMoneyDialog(String content) {
        // Single-button notice used for both outcomes of requestBackAuctionMoney; unlike the
        // confirm dialog, it closes when the user touches outside it.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_icon_content_ok, null, false);
        v.findViewById(R.id.icon).setVisibility(View.GONE);
        TextView content1 = v.findViewById(R.id.content);
        content1.setText(content);
        TextView ok = v.findViewById(R.id.ok);
        ok.setText("我知道了");
        ok.setTextColor(ContextCompat.getColor(this, R.color.Red_D9483B));

        Dialog tips = StyledDialog.buildCustom(this, v, Gravity.CENTER).show();
        tips.setCanceledOnTouchOutside(true);
        ok.setOnClickListener(v1 -> tips.dismiss());
    }
}

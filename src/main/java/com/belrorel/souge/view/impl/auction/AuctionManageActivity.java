/*
 * Acts as the auction hub: five menu views each open a different auction screen while two requests
 * run in the background. onCreate binds the menu and fetches a delay setting once, storing it in
 * shared preferences. onResume checks whether the user qualifies as a seller each time the screen
 * comes to the front. When that check returns the business-error status, a modal deposit dialog
 * lets the user go to the deposit screen or leave this one; other failure statuses only show a
 * toast, and a network failure closes the screen.
 */
package com.belrorel.souge.view.impl.auction;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.ui.authentication.DepositSellerActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AuctionManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Menu entries bound in initView. All of them use this activity as their click listener and
     * are told apart by id in onClick.
     */
    View auctionCreate;
    View auctionPublish;
    View auction;
    View auctionHistory;
    View auctionIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_manage);

        initView();
        getAuctionConfig();
        setBackListener();
        setCustomTitle("拍卖");

    }

    private void initView() {
        auctionCreate = findViewById(R.id.auction_create);
        auctionPublish = findViewById(R.id.auction_publish);
        auction = findViewById(R.id.auction);
        auctionHistory = findViewById(R.id.auction_history);
        auctionIntroduction = findViewById(R.id.auction_introduction);
        auctionCreate.setOnClickListener(this);
        auctionPublish.setOnClickListener(this);
        auction.setOnClickListener(this);
        auctionHistory.setOnClickListener(this);
        auctionIntroduction.setOnClickListener(this);
    }

    // 打开活动，于后台重新显示会触发
    @Override
    protected void onResume() {
        super.onResume();

        // Because this runs on every resume, coming back from the deposit screen runs the seller
        // check again and can show the dialog again.
        checkSellerIdentify();
    }

    @Override
    public void onBackPressed() {

        // If the deposit dialog is open, Back also finishes the activity; super.onBackPressed runs
        // in either case.
        if (depositDialog!=null && depositDialog.isShowing()){
            finish();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through without any action.
        switch (v.getId()) {
            case R.id.auction:
                ActivityUtil.startActivity(this, AuctionAuctioningActivity.class);
                break;
            case R.id.auction_create:
                ActivityUtil.startActivity(this, AuctionCreateSubjectActivity.class);
                break;
            case R.id.auction_history:
                ActivityUtil.startActivity(this, AuctionHistoryActivity.class);
                break;
            case R.id.auction_introduction:
                ActivityUtil.startActivity(this, AuctionIntroductionActivity.class);
                break;
            case R.id.auction_publish:
                ActivityUtil.startActivity(this, AuctionWaitForPublishActivity.class);
                break;
        }
    }
    /** 加载自动延长竞拍最小延时时间 */
    public void getAuctionConfig(){
        // The delay comes back in minutes and is stored in milliseconds, so 5 minutes is saved as
        // 5*60*1000 = 300000 under auction_end_time_interval.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getDefaultDelayMinutes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            int count = (int) baseBean.getValue();
                            new SPUtils("sougetianxia").put("auction_end_time_interval",count*60*1000);
                        }
                    }

                    // On failure nothing is written, so any interval stored earlier stays as it
                    // was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });

    }

    private void auction() {}


    /**
     * Kept as a field so a new deposit dialog can replace one that is already open, and so
     * onBackPressed can tell whether it is showing.
     */
    Dialog depositDialog;
    private Dialog memberDegreeDialog;


    /**
     * Asks the server whether the current user may act as a seller, with a loading dialog covering
     * the request.
     */
    public void checkSellerIdentify() {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .checkSellerIdentify(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionManageActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // A status of "errorBusiness" opens the deposit dialog with the server's
                        // tip, and any other non-success status only toasts the tip. A success
                        // status changes nothing.
                        if (!"success".equals(bean.getStatus())) {
                            if ("errorBusiness".equals(bean.status)) {
                                showDepositDialog(bean.errorTip);
                            } else {
                                showToast(bean.errorTip);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure shows a toast and then closes this screen.
                        StyledDialog.dismissLoading();
                        showToast("网络异常，请稍后再试");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                });

    }

    /**
     * Builds a two-button modal: OK dismisses it and opens DepositSellerActivity, and Cancel
     * dismisses it and finishes this screen. A dialog still showing from an earlier resume is
     * dismissed first so only one stays up, and touching outside does not cancel it.
     */
    private void showDepositDialog(String errorTip) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        content.setText(errorTip);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both listeners read the depositDialog field when clicked, and by then it refers
                // to the dialog created below.
                depositDialog.dismiss();
                ActivityUtil.startActivity(AuctionManageActivity.this, DepositSellerActivity.class);
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                depositDialog.dismiss();
                finish();
            }
        });
        if (depositDialog != null && depositDialog.isShowing()) {
            depositDialog.dismiss();
        }
        depositDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
        depositDialog.setCanceledOnTouchOutside(false);
    }
}

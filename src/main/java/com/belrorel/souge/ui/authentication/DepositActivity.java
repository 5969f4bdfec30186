/*
 * Shows the buyer and seller deposit status on one screen and sends taps on either row to the
 * buyer or seller deposit page. The seller row is drawn from the cached user's seller degree in
 * onCreate and again on every resume. The buyer row waits for a single server refresh made in
 * onCreate. When that refresh succeeds, the returned member degree is shown and also written back
 * into the cached user held by TaskManager, so later reads of that user see it. The seller page is
 * opened with isSellerStatus, which is set while the seller row is drawn.
 */
package com.belrorel.souge.ui.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class DepositActivity extends BaseActivity implements View.OnClickListener {

    ImageView buyerImg;
    TextView buyerStatus;
    LinearLayout buyer;
    ImageView sellerImg;
    TextView sellerStatus;
    LinearLayout seller;
    /**
     * Member degree from the last successful server refresh. It stays null until that call
     * succeeds, and setLevelView runs only after it has been set.
     */
    private String memberDegree;
    /**
     * Mirrors the seller row's activated state and is passed to the seller page under the key
     * sellerStatus. It keeps its previous value when the cached seller degree matches neither
     * known case.
     */
    private boolean isSellerStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // initView must run before init, because init writes to the seller views bound there.
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("保证金");
        // Because init also runs in onResume, the seller row is drawn twice on first launch. That
        // does no harm, since init only reads the cached user.
        init();
        // The buyer row is refreshed only here, not on resume, so coming back from the buyer page
        // does not query the server again.
        refreshAuctionDegree();
    }

    private void initView() {
        buyerImg = findViewById(R.id.buyer_img);
        buyerStatus = findViewById(R.id.buyer_status);
        buyer = findViewById(R.id.buyer);
        sellerImg = findViewById(R.id.seller_img);
        sellerStatus = findViewById(R.id.seller_status);
        seller = findViewById(R.id.seller);
        buyer.setOnClickListener(this);
        seller.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached seller degree, so a change made to the cached user while another
        // screen was on top shows up on return.
        init();
    }



    private void init() {
        //设置卖家保证金缴纳及其认证情况
        //SELLER_DEPOSIT_PAY_NO:卖家保证金未缴纳
        //SELLER_DEPOSIT_PAY_YES:卖家保证金已缴纳
        String sellerDegree = TaskManager.getInstance().getUser().getSellerDegree();
        // Only these two values change the row. Any other string leaves the image, the text and
        // isSellerStatus as they were.
        switch (sellerDegree) {
            case "SELLER_DEPOSIT_PAY_YES":
                sellerImg.setActivated(true);
                isSellerStatus = true;
                sellerStatus.setText("已缴纳");
                break;
            case "SELLER_DEPOSIT_PAY_NO":
                sellerImg.setActivated(false);
                isSellerStatus = false;
                sellerStatus.setText("未缴纳");
                break;
        }

    }

    /**
     * 刷新保证金情况
     */
    private void refreshAuctionDegree() {
        // Fetches the buyer degree for the current user key on an IO thread and handles the reply
        // on the main thread, where the views can be touched. The loading dialog is dismissed in
        // onNext, onError and onComplete.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class).refreshAuctionDegree(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后...", false, false);
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        StyledDialog.dismissLoading();
                        // A non-success status leaves memberDegree and the buyer row untouched;
                        // only the loading dialog is closed.
                        if (value.status.equals("success")) {
                            memberDegree = value.getValue();
                            setLevelView();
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
     * 买家保证金认证情况
     */
    private void setLevelView() {
        // The four known degrees are written back into the cached user. The write happens only
        // when the cached degree is empty or differs, which avoids redundant setUser calls.
        // 收货资料认证 is shown as 未认证. Any other value changes nothing.
        if (memberDegree.equals("未认证")) {
            User user = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.memberDegree)) {
                if (!user.memberDegree.equals(memberDegree)) {
                    user.memberDegree = memberDegree;
                    TaskManager.getInstance().setUser(user);
                }
            } else {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }
            buyerStatus.setText("未认证");
            buyerImg.setActivated(false);
        } else if (memberDegree.equals("收货资料认证")) {
            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(memberDegree)) {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }
            buyerStatus.setText("未认证");
            buyerImg.setActivated(false);
        } else if (memberDegree.equals("拍卖保证金一级认证")) {
            User user = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.memberDegree)) {
                if (!user.memberDegree.equals(memberDegree)) {
                    user.memberDegree = memberDegree;
                    TaskManager.getInstance().setUser(user);
                }
            } else {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }
            // Only the two certification levels activate the buyer image. The two lower degrees
            // leave it inactive.
            buyerStatus.setText("一级认证");
            buyerImg.setActivated(true);
        } else if (memberDegree.equals("拍卖保证金二级认证")) {
            User user = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.memberDegree)) {
                if (!user.memberDegree.equals(memberDegree)) {
                    user.memberDegree = memberDegree;
                    TaskManager.getInstance().setUser(user);
                }
            } else {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }
            buyerStatus.setText("二级认证");
            buyerImg.setActivated(true);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyer:
                // Each row tap logs its analytics event before navigating.
                MobclickAgent.onEvent(this, "me_base_cashdeposit_buyer");
                // 买家
                ActivityUtil.startActivity(this, DepositBuyerActivity.class);
                break;
            case R.id.seller:
                MobclickAgent.onEvent(this, "me_base_cashdeposit_seller");
                Bundle bundle = new Bundle();
                // The seller page gets the status worked out by the latest init, not a fresh read
                // of the cached user.
                bundle.putBoolean("sellerStatus", isSellerStatus);
                ActivityUtil.startActivity(this, DepositSellerActivity.class, bundle);
                break;
        }
    }
}

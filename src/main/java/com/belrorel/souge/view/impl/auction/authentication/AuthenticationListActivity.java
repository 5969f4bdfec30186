/*
 * Lists the two auction deposit levels with their paid state. From here the user can read a tip
 * for each level, start a deposit or open the account balance. onResume calls
 * refreshAuctionDegree, whose success handler saves the level string in memberDegree and calls
 * setLevelView to sync the cached User and set labels, colours, activated images and the button's
 * enabled state. onClick uses the same memberDegree to choose between AccountBalanceActivity and
 * submitIdentification, which on success opens AuctionAuthenticationCashierActivity. Both network
 * calls are bound to the activity lifecycle and are disposed on destroy.
 */
package com.belrorel.souge.view.impl.auction.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.IdentificationRecord;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.AuctionAuthenticationCashierActivity;
import com.belrorel.souge.view.impl.user.AccountBalanceActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 认证列表
 */
public class AuthenticationListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Level images whose activated state, set in setLevelView, marks which levels are paid.
     */
    ImageView imgBusinessFirstLevel;
    ImageView imgBusinessSecondLevel;

    /**
     * Info icons; each opens the tip dialog for its own level.
     */
    ImageView imgBusinessFirstLevelTip;
    ImageView imgBusinessSecondLevelTip;

    /**
     * Labels showing either "去缴纳" or the paid amount for each level.
     */
    TextView textBusinessFirstLevelTip;
    TextView textBusinessSecondLevelTip;
    TextView btn;

    /**
     * Indexes into tips that showTipsDialog uses directly, so they must stay 0 and 1 to match the
     * array's order.
     */
    private static int FIRST_LEVEL = 0;
    private static int SECOND_LEVEL = 1;

    /**
     * Most recent tip dialog. The OK button's listener reads this field at click time to dismiss
     * it.
     */
    private Dialog dialog;

    View firstContainer;
    View secondContainer;

    /**
     * Level string from the last successful refresh; while it is still null, both level rows
     * submit a deposit.
     */
    private String memberDegree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_list);
        initView();
        setWhiteStatusBar();
        setCustomTitle("认证列表");
        setBackListener();

        imgBusinessFirstLevel.setClickable(true);
        imgBusinessSecondLevel.setClickable(true);
    }

    private void initView(){
        firstContainer = findViewById(R.id.container2);
        secondContainer = findViewById(R.id.container3);

        imgBusinessFirstLevel = (ImageView) findViewById(R.id.img_business_first_level);
        imgBusinessSecondLevel = (ImageView) findViewById(R.id.img_business_second_level);

        imgBusinessFirstLevelTip = (ImageView) findViewById(R.id.img_business_first_level_tip);
        imgBusinessSecondLevelTip = (ImageView) findViewById(R.id.img_business_second_level_tip);

        textBusinessFirstLevelTip = (TextView) findViewById(R.id.text_business_first_level_tip);
        textBusinessSecondLevelTip = (TextView) findViewById(R.id.text_business_second_level_tip);
        btn = (TextView) findViewById(R.id.btn);

        imgBusinessFirstLevelTip.setOnClickListener(this);
        imgBusinessSecondLevelTip.setOnClickListener(this);
        firstContainer.setOnClickListener(this);
        secondContainer.setOnClickListener(this);

        btn.setOnClickListener(this);
    }

    /**
     * Tip text per level, indexed by FIRST_LEVEL (0) and SECOND_LEVEL (1).
     */
    private String[] tips = {
            "买家：可拍一千元以下商品\n" +
                    "卖家：可发布拍卖信息",
            "买家：可拍一千元以上商品"
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume keeps the labels current after the user returns from the
        // cashier or balance screens.
        refreshAuctionDegree();
    }

    @Override
    public void onClick(View v) {
        // Separate if tests are used rather than else-if; because the ids differ, at most one
        // branch runs per click.
        int id = v.getId();
        if (id == R.id.img_business_first_level_tip){
            showTipsDialog(FIRST_LEVEL);
        }

        if (id == R.id.img_business_second_level_tip){
            showTipsDialog(SECOND_LEVEL);
        }

        if (id == R.id.container2){
            // Example: a first-level user tapping this row opens AccountBalanceActivity, but
            // tapping the second row submits level 2, since only an exact string match skips
            // submission.
            if ("拍卖保证金一级认证".equals(memberDegree)) {
                ActivityUtil.startActivity(this, AccountBalanceActivity.class);
            } else {
                submitIdentification(1);
            }
        }

        if (id == R.id.container3){
            if ("拍卖保证金二级认证".equals(memberDegree)) {
                ActivityUtil.startActivity(this, AccountBalanceActivity.class);
            } else {
                submitIdentification(2);
            }
        }

        if (id == R.id.btn) {
            ActivityUtil.startActivity(this, AccountBalanceActivity.class);
        }
    }

    /**
     * 显示tips
     */
    private void showTipsDialog(int type) {
        // Inflated without a parent, then handed to StyledDialog as custom content centred on
        // screen.
        View view = getLayoutInflater().inflate(R.layout.dialog_real_name_tip, null);
        ((TextView) view.findViewById(R.id.content)).setText(tips[type]);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Assigned after the listener is set. This works because the listener reads dialog only on
        // click, after show has returned and the field holds the dialog.
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * 显示是 拍卖第几级已认证
     */
    private void setLevelView() {
        // Each branch first syncs the cached User, writing back only when its memberDegree is
        // empty or differs. A string that matches no branch leaves the views unchanged.
        if (memberDegree.equals("未认证")) {
            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(memberDegree)) {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }

            // Neither level paid: both labels invite payment in gray, the button is disabled and
            // neither image is activated.
            textBusinessFirstLevelTip.setText("去缴纳");
            textBusinessSecondLevelTip.setText("去缴纳");

            textBusinessFirstLevelTip.setTextColor(getResources().getColor(R.color.s_text_gray));
            textBusinessSecondLevelTip.setTextColor(getResources().getColor(R.color.s_text_gray));

            btn.setEnabled(false);
            imgBusinessFirstLevel.setActivated(false);
            imgBusinessSecondLevel.setActivated(false);
        } else if (memberDegree.equals("收货资料认证")) {
            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(memberDegree)) {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }
            // Same display as the uncertified case.
            textBusinessFirstLevelTip.setText("去缴纳");
            textBusinessSecondLevelTip.setText("去缴纳");

            textBusinessFirstLevelTip.setTextColor(getResources().getColor(R.color.s_text_gray));
            textBusinessSecondLevelTip.setTextColor(getResources().getColor(R.color.s_text_gray));

            btn.setEnabled(false);
            imgBusinessFirstLevel.setActivated(false);
            imgBusinessSecondLevel.setActivated(false);
        } else if (memberDegree.equals("拍卖保证金一级认证")) {

            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(memberDegree)) {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }

            // First level paid: its label shows 100 in the primary colour, the button is enabled
            // and only the first image is activated.
            textBusinessFirstLevelTip.setText("已缴纳100元");
            textBusinessSecondLevelTip.setText("去缴纳");

            textBusinessFirstLevelTip.setTextColor(getResources().getColor(R.color.colorPrimary));
            textBusinessSecondLevelTip.setTextColor(getResources().getColor(R.color.s_text_gray));

            btn.setEnabled(true);
            imgBusinessFirstLevel.setActivated(true);
            imgBusinessSecondLevel.setActivated(false);
        } else if (memberDegree.equals("拍卖保证金二级认证")) {
            User user = TaskManager.getInstance().getUser();
            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(memberDegree)) {
                user.memberDegree = memberDegree;
                TaskManager.getInstance().setUser(user);
            }

            // Both levels paid: both labels show their amounts in the primary colour, both images
            // are activated and the button is enabled.
            textBusinessFirstLevelTip.setText("已缴纳100元");
            textBusinessSecondLevelTip.setText("已缴纳1000元");

            textBusinessFirstLevelTip.setTextColor(getResources().getColor(R.color.colorPrimary));
            textBusinessSecondLevelTip.setTextColor(getResources().getColor(R.color.colorPrimary));

            btn.setEnabled(true);
            imgBusinessFirstLevel.setActivated(true);
            imgBusinessSecondLevel.setActivated(true);
       }
    }

    /**
     * 返回 用户拍卖店级别
     */
    private void refreshAuctionDegree() {
        // Unlike submitIdentification, this call shows no loading dialog. bindUntilEvent disposes
        // the subscription on destroy, so onNext never reaches the views of a destroyed activity.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .refreshAuctionDegree(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // A non-success response leaves both memberDegree and the views untouched.
                        if (bean.status.equals("success")) {
                            memberDegree = bean.getValue();
                            setLevelView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a network error message is shown; the previous level and views
                        // remain.
                        showNetworkError();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Posts level 1 or 2 for the current user, with a loading dialog that onError or onComplete
     * dismisses. A success value is read into an IdentificationRecord, whose foundRecordId and
     * memberDegree become the cashier's "id" and "name" extras. A failure value is shown as a
     * toast, so the server must send a String there.
     */
    private void submitIdentification(int amount) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .submitIdentification(TaskManager.getInstance().getUserKey(), amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.status.equals("success")) {
                            IdentificationRecord record = new IdentificationRecord();
                            // The cast requires the success value to be a Map; any other type
                            // throws ClassCastException before the cashier opens.
                            ReflectUtil.mapToObject((Map<String, Object>) bean.getValue(), record);

                            Intent intent = new Intent(AuthenticationListActivity.this, AuctionAuthenticationCashierActivity.class);
                            intent.putExtra("id", record.foundRecordId);
                            intent.putExtra("name", record.memberDegree);
                            startActivity(intent);
                        } else {
                            showToast((String) bean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here too, because onComplete never follows
                        // onError.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}

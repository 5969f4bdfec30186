/*
 * Shows the seller's credit score and, when the reply holds any, its list of records, with a
 * button that opens the score rules page in WebViewActivity. onCreate sets up the status bar and
 * title, then getCreditData fetches the data once. A successful reply writes the score and either
 * fills the record list through init or shows a background image in its place. A failed request
 * leaves the screen unchanged.
 */
package com.belrorel.souge.ui.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.Credit;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.seller.adapter.CreditAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MyCreditActivity extends BaseActivity {


    RecyclerView myCreditRy;
    View myCreditLine;
    ImageView myCreditBgImage;
    TextView myCreditOpenWeb;
    TextView creditScore;


    private CreditAdapter creditAdapter;
    /**
     * Set only when the reply has at least one record, and read by init immediately afterwards.
     */
    private Credit credit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.layout_top_title_bar);
        // Runs after setContentView because it works on the title bar found in the inflated
        // layout.
        ImmersedStatusbarUtils.initAfterSetContentView(this, titleBar);
        initView();
        BarUtils.setTranslucentForCoordinatorLayout(this, 0);
        setCustomTitle("我的信誉分");
        setBackListener();

        getCreditData();

        myCreditOpenWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(MyCreditActivity.this, WebViewActivity.class, "http://m.pigeonapp.example/help/honorRules.html ");
            }
        });
    }

    private void initView() {
        myCreditRy = (RecyclerView) findViewById(R.id.my_credit_ry);
        myCreditLine = (View) findViewById(R.id.my_credit_line);
        myCreditBgImage = (ImageView) findViewById(R.id.my_credit_bg_image);
        myCreditOpenWeb = (TextView) findViewById(R.id.my_credit_open_web);
        creditScore = (TextView) findViewById(R.id.credit_score);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. The content view is adjusted only on devices that report a
        // navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    /**
     * 获取数据信誉分
     */
    private void getCreditData() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(SellerService.class)
                .getCreditScoreInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Credit>>() {
                    @Override
                    public void onNext(BaseBean<Credit> creditBaseBean) {
                        // Needs both a success status and a non-null value; otherwise nothing on
                        // screen changes.
                        if (creditBaseBean.status.equals("success") && creditBaseBean.value != null) {
                            // Example: a score of 95 shows as 95 followed by the points suffix.
                            creditScore.setText(creditBaseBean.value.getCreditScore() + "分");
                            // A non-empty list hides the background image and shows the divider
                            // line and the list. An empty list does the reverse, and no adapter is
                            // created.
                            if(creditBaseBean.value.getSellerUpDownRecordList().size() != 0) {
                                myCreditBgImage.setVisibility(View.GONE);
                                myCreditLine.setVisibility(View.VISIBLE);
                                credit = creditBaseBean.value;
                                init();
                            } else {
                                myCreditBgImage.setVisibility(View.VISIBLE);
                                myCreditLine.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the adapter over the record list held in credit, so credit must be set first. The
     * layout manager takes its context from TaskManager rather than from this activity.
     */
    private void init() {
        creditAdapter = new CreditAdapter(credit.getSellerUpDownRecordList());
        LinearLayoutManager manager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        myCreditRy.setLayoutManager(manager);
        myCreditRy.setAdapter(creditAdapter);
    }

}

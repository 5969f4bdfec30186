/*
 * Shows the detail of one past auction project. The project passed in the intent sets the title,
 * and a detail request then fills in the seller information and a tabbed pager. On a success
 * status the response can replace the shared subject field; initView then binds the seller fields
 * and click actions, and initFragment builds the tabs from the response. Tapping the seller card
 * opens a credit rating screen for the seller's eUserId, and tapping the phone number starts a
 * call.
 */
package com.belrorel.souge.view.impl.auction;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.adapter.AuctionHistoryDetailTabAdapter;
import com.belrorel.souge.view.impl.sale.BusinessCreditRatingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AuctionHistoryDetailActivity extends BaseActivity {
    private IndicatorViewPager indicatorViewPager;
    private AuctionProject subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_history_detail);
        // The caller must supply an AuctionProject under the "data" extra, because its title and
        // id are needed before any request.
        subject = (AuctionProject) this.getIntent().getExtras().get("data");
        setBackListener();
        // Titles longer than 10 characters are cut to their first 10 characters plus "...", so a
        // 14-character title shows 10 characters and the ellipsis. Shorter titles are shown whole.
        if(subject.projectTitle.length()>10){
            setCustomTitle(subject.projectTitle.substring(0,10)+"...");
        }else{
            setCustomTitle(subject.projectTitle);
        }
        getAuctionProjectDetail(subject);
    }

    /**
     * Binds the seller name, phone, address and start and end times from the project. The times
     * are epoch millis formatted with a year-month-day-hour-minute pattern.
     */
    private void initView(final AuctionProject subject) {
        TextView name = (TextView) findViewById(R.id.name);
        TextView phone = (TextView) findViewById(R.id.phone);
        TextView address = (TextView) findViewById(R.id.address);
        TextView start = (TextView) findViewById(R.id.start);
        TextView end = (TextView) findViewById(R.id.end);
        // The phone number is underlined to mark it as tappable; the listener below dials it
        // through ActivityUtil.makeCall.
        phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        name.setText(subject.sellerName);
        // The handler reads subject.eUserId at tap time; the detail response set that field before
        // initView ran.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(AuctionHistoryDetailActivity.this, BusinessCreditRatingActivity.class, subject.eUserId);
            }
        });
        phone.setText(subject.telephone);
        address.setText(subject.address);
        start.setText(TimeUtils.millis2String(subject.beginDate, "yyyy年MM月dd日HH时mm分"));
        end.setText(TimeUtils.millis2String(subject.endDate, "yyyy年MM月dd日HH时mm分"));
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.makeCall(AuctionHistoryDetailActivity.this, subject.telephone);
            }
        });
    }

    /**
     * Builds the tab indicator and a pager whose pages come from AuctionHistoryDetailTabAdapter,
     * which receives the whole detail response.
     */
    private void initFragment(AuctionProjectDetail detail){
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicator.setScrollBar(new ColorBar(this, Color.rgb(0xDF, 0x30, 0x31), 7));

        int normalColor = getResources().getColor(android.R.color.holo_red_dark);
        int selectedColor = getResources().getColor(R.color.text);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(normalColor, selectedColor).setSize(16, 16));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new AuctionHistoryDetailTabAdapter(getSupportFragmentManager(),this, detail));
        // Up to two neighbouring pages stay alive off-screen so switching tabs does not rebuild
        // them. Swiping is off, so pages change through the indicator.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(false);
    }

    /**
     * Requests the detail by project id with a null third argument. The observer runs on the main
     * thread so it can update views.
     */
    private void getAuctionProjectDetail(AuctionProject subject) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .getAuctionProjectDetail(TaskManager.getInstance().getUserKey(),subject.id,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<AuctionProjectDetail>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionHistoryDetailActivity.this, "正在加载...", true, false).show();
                    }


                    @Override
                    public void onNext(AuctionProjectDetail baseBean) {
                        if(baseBean.getStatus().equals("success")){
                            // When the server returns a project, it replaces the one from the
                            // intent, so the views that follow use the server's data.
                            if (baseBean.getProject() != null) {
                                AuctionHistoryDetailActivity.this.subject = baseBean.getProject();
                            }
                            // The seller id comes from the first list entry. initView runs only
                            // when the list is non-empty, so with an empty list the seller
                            // information stays unbound while the tabs are still built.
                            if(baseBean.getList().size()>0){
                                AuctionHistoryDetailActivity.this.subject.eUserId = baseBean.list.get(0).eUserId;
                                initView(AuctionHistoryDetailActivity.this.subject);
                            }
                            initFragment(baseBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors close the loading dialog here because onComplete is not called
                        // after onError.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                });
    }
}

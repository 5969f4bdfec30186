/*
 * Shows the signed-in member's VIP status: a profile header, a level badge and a pager of level
 * tabs. onCreate binds the views and links the indicator to the pager, and every onResume fetches
 * the member's privilege data with the stored user key. The first successful response builds the
 * tab adapter, guarded by indicatorAdapterInitialized. Every successful response then refreshes
 * the header and selects the tab for the member's level. The request is bound to PAUSE, so a reply
 * that arrives after the screen is left is dropped, and the data is fetched again on return.
 */
package com.belrorel.souge.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.vip.MemberPrivilege;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VipService;
import com.belrorel.souge.ui.user.adapter.VipLevelInfoIndicatorAdapter;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MyVipActivity extends BaseActivity {

    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Set once the adapter exists, so repeated onResume fetches never rebuild the tabs; the
     * adapter keeps the data from the first successful response only.
     */
    private boolean indicatorAdapterInitialized;
    public SViewPager viewPager;
    public VipLevelInfoIndicatorAdapter indicatorAdapter;

    private TextView btn,vipLevel;
    private ImageView img,levelImg;
    private TextView name;
    private TextView date;
    private TextView times;
    private TextView medicine;
    private TextView endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        BarUtils.setColor(this, Color.parseColor("#2F2F31"));
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("我的VIP会员");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the data whenever the screen returns to the
        // foreground, for example after coming back from VipCenterActivity.
        getMemberPrivilegeInfo();
    }

    /*
    * 初始化控件
    * */
    private void init(){
        viewPager=findViewById(R.id.tabmain_viewPager);
        indicator=findViewById(R.id.tabmain_indicator);
        //设置切换颜色
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.parseColor("#B5B5B5")));
        // Created without an adapter; initIndicator attaches one after the first successful
        // response.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        //信息
        name = findViewById(R.id.name);
        vipLevel = findViewById(R.id.vip_level);
        date = findViewById(R.id.date);
        times = findViewById(R.id.times);
        medicine = findViewById(R.id.medicine);
        endTime = findViewById(R.id.end_time);
        img = findViewById(R.id.img);
        levelImg = findViewById(R.id.level_img);
        btn = findViewById(R.id.btn);

        //跳转会员中心
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(MyVipActivity.this, VipCenterActivity.class);
            }
        });
    }

    /*
    * 初始化适配器
    * */
    private void initIndicator(MemberPrivilege bean){
        indicatorAdapter = new VipLevelInfoIndicatorAdapter(getSupportFragmentManager(), this, bean);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // Swiping is disabled, so pages change only through the indicator or through setView's
        // setCurrentItem calls.
        viewPager.setCanScroll(false);
        // Keeps up to five pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(5);
        indicatorAdapterInitialized = true;
    }

    /*
     * 设置界面
     * */
    private void setView(MemberPrivilege bean){

        // Reset to visible on each call, so a badge hidden by an earlier response with no level
        // reappears once a level arrives.
        levelImg.setVisibility(View.VISIBLE);
        // Levels map to tab indices V1 to 0 through V5 to 4, so, for example, MEMBER_LEVEL_V3
        // selects the third tab and the level 3 icon; this relies on the adapter ordering its tabs
        // the same way.
        if ("MEMBER_LEVEL_V1".equals(bean.memberLevelEnum)){//青铜会员
            viewPager.setCurrentItem(0);
            vipLevel.setText("青铜会员");
            Glide.with(this).load(R.mipmap.ic_vip_level_1).into(levelImg);
        }else if ("MEMBER_LEVEL_V2".equals(bean.memberLevelEnum)){//白银会员
            viewPager.setCurrentItem(1);
            vipLevel.setText("白银会员");
            Glide.with(this).load(R.mipmap.ic_vip_level_2).into(levelImg);
        }else if ("MEMBER_LEVEL_V3".equals(bean.memberLevelEnum)){//黄金会员
            viewPager.setCurrentItem(2);
            vipLevel.setText("黄金会员");
            Glide.with(this).load(R.mipmap.ic_vip_level_3).into(levelImg);
        }else if ("MEMBER_LEVEL_V4".equals(bean.memberLevelEnum)){//铂金会员
            viewPager.setCurrentItem(3);
            vipLevel.setText("铂金会员");
            Glide.with(this).load(R.mipmap.ic_vip_level_4).into(levelImg);
        }else if ("MEMBER_LEVEL_V5".equals(bean.memberLevelEnum)){//钻石会员
            viewPager.setCurrentItem(4);
            vipLevel.setText("钻石会员");
            Glide.with(this).load(R.mipmap.ic_vip_level_5).into(levelImg);
        }else {//没有会员
            // With an unknown or missing level, only the badge is hidden; the current tab and the
            // vipLevel text keep whatever they showed before.
            levelImg.setVisibility(View.GONE);
        }

        name.setText(bean.getNickName());
        date.setText(bean.registerDaysStr);
        times.setText(bean.weiboIndexVisitTimesStr);
        medicine.setText(bean.pigeonMedicineStr);
        endTime.setText(bean.memberEndDateMsgStr);
        // The head image is cropped to a circle.
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        Glide.with(this).load(bean.getHeadImg()).apply(requestOptions).into(img);
    }

    /*
    * 获取会员特权信息
    * */
    private void getMemberPrivilegeInfo(){
        RetrofitProvider.provideRetrofitInstance(0).create(VipService.class)
                .getMemberPrivilegeInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())//被观察者工作在子线程
                .observeOn(AndroidSchedulers.mainThread())//观察者工作在主线程
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new DisposableObserver<BaseBean<MemberPrivilege>>() {
                    @Override
                    public void onComplete(){

                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(BaseBean<MemberPrivilege> bean) {
                        if (bean.status.equals("success")){
                            // initIndicator runs before setView, so on the first load the pager
                            // has pages when setView selects the level's tab.
                            if (!indicatorAdapterInitialized){
                                initIndicator(bean.getValue());
                            }
                            setView(bean.getValue());
                        }
                    }
                });
    }
}

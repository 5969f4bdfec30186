package com.belrorel.souge.view.impl.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Tab;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventCity;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.CitySelectActivity;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.live.fragment.LevelUpDialogFragment;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.belrorel.souge.view.impl.weibo.adapter.NewWeiboFragmentIndicatorAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class NewWeiboFragment extends LazyFragment {

    private static final int GET_CITY = 1;
    private static final int fragmentCount = 4;

    private String[] tabNames = {"热门", "直播", "拍卖", "定价鸽"};
    private String[] tabOnEvent = {"home_hot", "home_live_tab", "weibo_auction", "home_pigeonshow"};
    private boolean visibleToUser;
    private Map<String, String> tabMap = new HashMap<>();
    private boolean[] firstTimeLoad = new boolean[fragmentCount];
    public IndicatorViewPager indicatorViewPager;

    public SViewPager viewPager;
    private TextView locationTextView;
    private ArrayList<Tab> tabs;
    private View searchBtn;
    private View locationBtn;
    private View msgBtn;
    private View btn;
    public NewWeiboFragmentIndicatorAdapter indicatorAdapter;
    private FixedIndicatorView indicatorView;
    private Badge msgBadgeView;
    private UserInfo mUserInfo;

    int first = 0;
    int second = 0;
    int third = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser && isInit) {
            BarUtils.setColor(activity, Color.parseColor("#D9483B"), 0);
            BarUtils.setStatusTextColor(false, activity);
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo);
        int index = getArguments().getInt("index");
        first = index / 100;
        second = index / 10;
        third = index % 10;

        //初始化友盟统计埋点数据
        for (int i = 0; i < tabNames.length; i++) {
            tabMap.put(tabNames[i], tabOnEvent[i]);
        }

        //首次初始化的时候，只有热门tab第一次加载
        for (int i = 0; i < fragmentCount; i++) {
            firstTimeLoad[i] = false;
        }
        firstTimeLoad[0] = true;

        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        //加粗字体
        indicatorView.setSelectedItemBoldType(true);

        init();

        initView();

        InitStation initStation = TaskManager.getInstance().getInitStation();
        if (initStation != null) {
            locationTextView.setText(initStation.city.getName());
        }
        getHomeCityLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_CITY:
                    Bundle bundle = data.getExtras();
                    InitStation initStation = (InitStation) bundle.get("data");
                    locationTextView.setText(initStation.city.getName());
                    EventBus.getDefault().post(new EventCity(initStation));
                    break;
            }
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (TaskManager.getInstance().isLogin()) {
            getUserInfo();
        } else {
            msgBadgeView.setBadgeNumber(0);
        }
    }

    private void initView() {
        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_search");
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), GlobalSearchInputActivity.class);
            }
        });

        locationBtn = findViewById(R.id.location);
        locationTextView = (TextView) findViewById(R.id.location_text);
        locationBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_location");
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), CitySelectActivity.class);
                InitStation initStation = TaskManager.getInstance().getInitStation();
                if (initStation == null) {
                    initStation = new InitStation();
                }
                intent.putExtra("data", initStation);
                startActivityForResult(intent, GET_CITY);
            }
        });


        //未读消息数
        msgBtn = findViewById(R.id.msg);

        msgBadgeView = new QBadgeView(TaskManager.getInstance().getCurrentContext())
                .bindTarget(msgBtn)
                .setBadgeNumber(0)
                .setBadgeTextSize(10, true)
                .setBadgeBackgroundColor(Color.WHITE)
                .setBadgeTextColor(0xF25353)
                .setGravityOffset(7, true)
                .stroke(Color.WHITE, 1, false)
                .setBadgeGravity(Gravity.END | Gravity.TOP);
        msgBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_info_message");
                if (TaskManager.getInstance().isLogin()) {
                    conversationList();
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
    }

    private void conversationList() {
        ChatRoomKit.startConversationList(activity);
    }

    private void init() {
        //初始化indicatorView
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabMap.get(tabNames[position]));
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.home_scroll_bar_white));

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        int selectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(R.color.white);
        int unSelectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(R.color.white);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(17, 15));

        viewPager.setOffscreenPageLimit(fragmentCount);
        viewPager.setCanScroll(true);//可关闭左右滑动
        indicatorAdapter = new NewWeiboFragmentIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(),
                tabNames);
        indicatorViewPager.setAdapter(indicatorAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (firstTimeLoad[position]) {
                    LazyFragment fragment = (LazyFragment) indicatorAdapter.getCurrentFragment();
                    if (fragment != null) {
                        fragment.onFragmentChangeLazy();
                    }
                } else {
                    firstTimeLoad[position] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicatorViewPager.setCurrentItem(second, false);
    }

    public void showWriteWeiboDialogFragment() {
        if (!TaskManager.getInstance().isLogin()) {
            TaskManager.getInstance().login();
        } else {
            WriteWeiboFragment mWriteWeiboFragment = new WriteWeiboFragment();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mWriteWeiboFragment.show(fragmentTransaction, "fragment_write_weibo_top");
        }
    }

    public void getHomeCityLocation() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GlobalSearchService.class)
                .getHomeCityLocation(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<InitStation>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<InitStation> bean) {
                        if ("success".equals(bean.getStatus())) {
                            if (bean.value.city == null)
                                return;
                            locationTextView.setText(bean.getValue().city.getName());
                            TaskManager.getInstance().setInitStation(bean.value);

                            EventBus.getDefault().post(new EventCity(bean.value));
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

    private void getUserInfo() {
        RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo mUserInfo) {
                        if (mUserInfo.status.equals("success")) {
                            if (!TaskManager.getInstance().isLogin()) return;
                            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
                            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver,
                                    Conversation.ConversationType.PRIVATE);
                            NewWeiboFragment.this.mUserInfo = mUserInfo;
                            User user = TaskManager.getInstance().getUser();
                            if (TextUtils.isEmpty(user.memberDegree) || !user.memberDegree.equals(mUserInfo.memberDegree)) {
                                user.memberDegree = mUserInfo.memberDegree;
                                TaskManager.getInstance().setUser(user);
                            }

                            if (mUserInfo.isUpgradeShow() && visibleToUser && mUserInfo.getLivePrivilege() != null) {
                                LevelUpDialogFragment.getInstance(mUserInfo.livePrivilege.level, mUserInfo.getLivePrivilege().giftList == null || mUserInfo.getLivePrivilege().giftList.size() <= 0 ? false : true, mUserInfo.getLivePrivilege().enterEffect,
                                        mUserInfo.getLivePrivilege().levelSkin)
                                        .show(getChildFragmentManager(), "LevelUpDialogFragment");
                                callServerShowedLevelDialog();
                            }
                        } else if (mUserInfo.status.equals("forbidden")) {
                            StyledDialog.buildMdAlert(NewWeiboFragment.this.getActivity(), "提示", "您的账号  " + TaskManager.getInstance().getUser().account + "  因违反相关规定已被冻结，如有问题请联系客服人员！", new MyDialogListener() {

                                @Override
                                public void onFirst() {

                                }

                                @Override
                                public void onSecond() {
                                }
                            }).show();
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

    UnReadMessageManager.IUnReadMessageObserver unReadMessageObserver = new UnReadMessageManager.IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            int total = NewWeiboFragment.this.mUserInfo.unDealMessageNums + i;
            msgBadgeView.setBadgeNumber(total);
        }
    };

    private void callServerShowedLevelDialog() {
        if (!TaskManager.getInstance().isLogin()) return;
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .showedLevelDialog(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(NewWeiboFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(baseBean -> {
                });
    }
}

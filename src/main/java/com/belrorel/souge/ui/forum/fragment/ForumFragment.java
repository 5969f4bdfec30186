/*
 * Shows the forum's three-tab screen: latest posts, hot boards and, at position 2, a station board
 * tab. Above the tabs sit a location label, a rules link and a post button. The province comes
 * from TaskManager's shared InitStation; it is handed to the tab adapter and shown on the label
 * and on tab 2, and a City named 北京市 is used when none is set. Tapping the location opens
 * ForumCitySelectActivity for a result. A picked city relabels the header and tab 2, moves the
 * pager to tab 2 and is broadcast as EventForumStationSelected on the default EventBus.
 * initLocationProvince can instead fetch the province from the server and rebuild the tab adapter
 * with it.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.event.EventForumStationSelected;
import com.belrorel.souge.bean.forum.InitStation;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ForumService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.forum.ForumCitySelectActivity;
import com.belrorel.souge.ui.forum.ForumPublishActivity;
import com.belrorel.souge.ui.forum.adapter.ForumTabIndicatorAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ForumFragment extends LazyFragment {
    // 0 最新帖子, 1 热门版块, 2 站点版块
    public ForumTabIndicatorAdapter tabIndicatorAdapter;
    public IndicatorViewPager indicatorViewPager;
    public SViewPager viewPager;
    /**
     * Copy of TaskManager's InitStation, read on create and on each resume and handed to the city
     * picker as its "data" extra. It may be null.
     */
    private InitStation initStation;
    private FixedIndicatorView indicatorView;
    private View locationBtn;
    private TextView locationText;

    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    public static final int GET_CITY = 1;
    /**
     * Analytics event names indexed by tab position. Entry 0 is also logged once on create, and
     * the array's length sets the off-screen page limit.
     */
    private String[] tabOnEvent = new String[]{"forum_navlist_new", "forum_navlist_hot", "forum_navlist_site"};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum);
        // Read before init, because init uses its province to build the tab adapter.
        initStation = TaskManager.getInstance().getInitStation();
        init();
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[0]);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Re-read on every resume so the label and tab 2 follow the current shared province.
        // Without a province, both keep whatever text they had.
        initStation = TaskManager.getInstance().getInitStation();
        if (null != initStation && null != initStation.province) {
            locationText.setText(initStation.province.getName());
            ((TextView)indicatorView.getItemView(2)).setText(initStation.province.getName());
        }
    }

    private void init() {
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[position]);
                return false;
            }
        });

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        int selectedColor = Color.parseColor("#FFFFFF");
        int unSelectedColor = Color.parseColor("#D9483B");
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, unSelectedColor).setSize(13, 13));
        // Uses the shared province when there is one, otherwise a new City named 北京市, so the
        // adapter never receives null from this branch.
        City city = null;
        if (null != initStation && null != initStation.province) {
            city = initStation.province;
        } else {
            city = new City();
            city.setName("北京市");
        }
        tabIndicatorAdapter = new ForumTabIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(), city);
        indicatorViewPager.setAdapter(tabIndicatorAdapter);
        viewPager.setOffscreenPageLimit(tabOnEvent.length);
        viewPager.setCanScroll(false);

        locationBtn = findViewById(R.id.location);
        locationText = (TextView) findViewById(R.id.location_text);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_location");
                Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), ForumCitySelectActivity.class);
                // Passes the current InitStation, possibly null, under the "data" key.
                intent.putExtra("data", initStation);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with GET_CITY.
                startActivityForResult(intent, GET_CITY);
            }
        });

        findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //论坛规则
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_navlist_rule");
                // Opens the rules page in WebViewActivity. The current context is cast to
                // Activity, so it must be one.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, "http://m.forum-app.example/wap/bbs/rule.html");
            }
        });

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "forum_post");
                // The post event is logged either way. Users who are not logged in are sent to
                // login instead of the publish screen.
                if (TaskManager.getInstance().isLogin())
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ForumPublishActivity.class);
                else
                    TaskManager.getInstance().login();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for GET_CITY is handled, and its data is then expected to carry a City
        // under "data".
        if (resultCode == Activity.RESULT_OK && requestCode == GET_CITY) {
            Bundle extras = data.getExtras();
            City city = (City) extras.get("data");
            locationText.setText(city.getName());
            ((TextView)indicatorView.getItemView(2)).setText(city.getName());
            EventForumStationSelected eventForumStationSelected = new EventForumStationSelected();
            eventForumStationSelected.city = city;
            // The pager moves to tab 2 before the event is posted, so the station tab is already
            // selected when subscribers get the city. The shared InitStation is not changed here.
            viewPager.setCurrentItem(2);
            EventBus.getDefault().post(eventForumStationSelected);
        }
    }

    /**
     * Asks the forum service for the user's province on an IO thread and handles the reply on the
     * main thread. The subscription ends when the fragment is destroyed. Errors and completion do
     * nothing, so a failed call leaves the screen as it was.
     */
    public void initLocationProvince() {
        RetrofitProvider.provideRetrofitInstance(0).create(ForumService.class)
                .initLocationProvince(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<InitStation>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<InitStation> baseBean) {
                        // A reply with any status other than "success" is ignored.
                        if ("success".equals(baseBean.getStatus())) {
                            // The label and the tabs change only when a province came back.
                            if (null != baseBean.getValue() && null != baseBean.getValue().province) {
                                locationText.setText(baseBean.getValue().province.getName());

                                // A new adapter is built with the returned province and set on the
                                // pager. Tab 2's text and TaskManager's InitStation are left as
                                // they were.
                                tabIndicatorAdapter = new ForumTabIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(), baseBean.getValue().province);
                                indicatorViewPager.setAdapter(tabIndicatorAdapter);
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
     * Shows WriteWeiboFragment as a dialog in the child fragment manager, tagged
     * "fragment_write_weibo", or starts login when no user is logged in.
     */
    public void showWriteWeiboDialogFragment() {
        if (TaskManager.getInstance().isLogin()) {
            WriteWeiboFragment writeWeiboDialogFragment = new WriteWeiboFragment();
            writeWeiboDialogFragment.show(getChildFragmentManager().beginTransaction(), "fragment_write_weibo");
        } else
            TaskManager.getInstance().login();
    }
}

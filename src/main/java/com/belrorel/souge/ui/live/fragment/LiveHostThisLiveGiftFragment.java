/*
 * Loads a host's gift summary panel for one live room, using the LiveRoom passed in the arguments
 * under "data". It builds a tab strip bound to a pager whose pages come from an adapter given that
 * room's live id, then fetches the room's total coins and gift-sender count into two text views.
 * The fetch runs once after lazy creation and again whenever the fragment is unhidden; at that
 * point the child fragment at the pager's current item also gets a visible hint. A tap on the
 * empty area is passed to a close listener that the host may set.
 */
package com.belrorel.souge.ui.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveGiftSimpleSummary;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveHostThisLiveGiftIndicatorAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LiveHostThisLiveGiftFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_host_this_live_gift);
        // The arguments must hold a LiveRoom under "data", because both init and the fetch read
        // liveRoom.live.id.
        liveRoom = (LiveRoom) getArguments().get("data");
        // init must run before the fetch, because the fetch callbacks write into the gift and
        // person views that init looks up.
        init();
        getLiveSendGiftUserList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getLiveSendGiftUserList();
            // Read the page from the pager rather than trusting the stored index, because the
            // pager is scrollable and a swipe changes pages without a tab click.
            currentChildFragmentIndex = viewPager.getCurrentItem();
            // The child fragment is looked up by its position in the child manager's list, and the
            // hint lets it refresh its own data now that the panel is visible again.
            getChildFragmentManager().getFragments().get(currentChildFragmentIndex).setUserVisibleHint(true);
        }
    }

    private SViewPager viewPager;
    private FixedIndicatorView indicatorView;

    private IndicatorViewPager indicatorViewPager;

    private LiveHostThisLiveGiftIndicatorAdapter indicatorAdapter;

    private LiveRoom liveRoom;

    private TextView gift;
    private TextView person;
    private View empty;

    private void init() {
        viewPager = (SViewPager) findViewById(R.id.view_pager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Makes the clicked tab bold and clears bold from the previously selected one. The
                // previous item view may be missing, so it is null-checked.
                TextView clickTab = (TextView) indicatorView.getItemView(position);
                TextView preSelectItem = (TextView) indicatorView.getItemView(indicatorView.getPreSelectItem());
                clickTab.getPaint().setFakeBoldText(true);
                if (preSelectItem != null) {
                    preSelectItem.getPaint().setFakeBoldText(false);
                }
                currentChildFragmentIndex = position;
                return false;
            }
        });

        indicatorView.setScrollBar(new DrawableBar(getActivity(), R.mipmap.bg_scroll_bar_red));//设置滚动边线

        // Selected tab text is red and unselected text is gray; the listener blends between them
        // as the pager moves.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DF3031"), Color.parseColor("#666666")));
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        // Pages are created through the child fragment manager, so they are nested in this
        // fragment, which onHiddenChanged relies on when it fetches them back.
        indicatorAdapter = new LiveHostThisLiveGiftIndicatorAdapter(getChildFragmentManager(), getActivity(), liveRoom.live.id);
        indicatorViewPager.setAdapter(indicatorAdapter);

        //设置viewpager保留界面不重新加载的页面数量
        viewPager.setCanScroll(true);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);

        empty = findViewById(R.id.empty);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClick();
                }
            }
        });
        person = (TextView) findViewById(R.id.person);
        gift = (TextView) findViewById(R.id.gift);
    }

    /**
     * Stays null until setCloseClickListener is called; until then, taps on the empty area do
     * nothing.
     */
    private IOnCloseClickListener closeClickListener;

    public void setCloseClickListener(IOnCloseClickListener listener) {
        closeClickListener = listener;
    }

    /**
     * This is the selected tab, kept in step by the tab click listener and the pager's current
     * item when the panel is shown again. It starts at 0, matching
     * the first page shown.
     */
    private int currentChildFragmentIndex = 0;

    /**
     * Builds a new service and subscription on each call. The request runs on the IO scheduler and
     * its results are delivered on the main thread, because they update views. A loading dialog is
     * shown when the subscription starts and is dismissed on either error or completion.
     */
    private void getLiveSendGiftUserList() {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        service.getHostLiveGiftResultInfo(TaskManager.getInstance().getUserKey(), liveRoom.live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveGiftSimpleSummary>>() {

                    @Override
                    public void onNext(BaseBean<LiveGiftSimpleSummary> bean) {
                        if ("success".equals(bean.status)) {
                            // The server reported success, so the totals from the response are
                            // shown, for example "本场总计鸽币：120个" and "刷礼人数：8人".
                            gift.setText("本场总计鸽币：" + String.valueOf(bean.value.totalPigeonCoin) + "个");
                            person.setText("刷礼人数：" + String.valueOf(bean.value.totalSendGiftUser) + "人");
                        } else {
                            // On a non-success status, both counts fall back to zero and the
                            // server's error tip is shown as a toast.
                            gift.setText("本场总计鸽币：" + "0个");
                            person.setText("刷礼人数：" + "0人");
                            showToast(bean.errorTip);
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
                    public void onStart() {
                        super.onStart();
                        // onStart runs when subscribe is called, on the calling thread, so the
                        // dialog is shown before the request begins.
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }
                });
    }

    public interface IOnCloseClickListener {
        void closeClick();
    }

}

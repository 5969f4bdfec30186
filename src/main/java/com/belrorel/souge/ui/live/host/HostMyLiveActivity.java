/*
 * Host's "My live" page. It shows summary totals and a settle button above a tab pager whose pages
 * come from LiveHostMyLiveIndicatorAdapter. Every onResume fetches the summary again, and setView
 * enables the button only while allLiveGiftSettlementStatus is false. Pressing the button settles
 * all unsettled pigeon coins if a summary is loaded, and otherwise loads the summary again. A
 * successful settlement refreshes each LiveHostFinishedFragment, re-renders from the returned
 * summary and shows a confirmation dialog. simpleSummary is the state shared by loading, the
 * button and settlement.
 */
package com.belrorel.souge.ui.live.host;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveHostSimpleSummary;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveHostMyLiveIndicatorAdapter;
import com.belrorel.souge.ui.live.fragment.LiveHostFinishedFragment;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class HostMyLiveActivity extends BaseActivity {

    private TextView                    btn;
    private TextView                    liveCount;
    private TextView                    money;
    private TextView                    notSettlement;
    private TextView                    settlement;
    private SViewPager viewPager;
    private FixedIndicatorView indicatorView;
    /**
     * Links the tab strip to the pager; the adapter supplies both the tabs and the fragments.
     */
    private IndicatorViewPager indicatorViewPager;
    private LiveHostMyLiveIndicatorAdapter indicatorAdapter;
    /**
     * Latest summary from the server; null until the first successful load, and replaced after
     * each load or settlement.
     */
    private LiveHostSimpleSummary simpleSummary;
    private TextView tipsView;
    /**
     * Confirmation dialog, kept so its OK button can dismiss it.
     */
    private Dialog show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_my_live);
        // Paints the status bar white with alpha 0.
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        // The title and back handling come from BaseActivity and are set before init wires the
        // page.
        setBackListener();
        setCustomTitle("我的直播");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHostAllLiveInfo();
    }

    private void init() {
        liveCount = (TextView) findViewById(R.id.live);
        money = (TextView) findViewById(R.id.money);
        notSettlement = (TextView) findViewById(R.id.not_settlement);
        settlement = (TextView) findViewById(R.id.settlement);
        btn = (TextView) findViewById(R.id.btn);
        tipsView = (TextView) findViewById(R.id.tips);

        viewPager = (SViewPager) findViewById(R.id.view_pager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, final int position) {
                // Bolds the tapped tab's text and removes the bold from the previously selected
                // tab; the previous view can be null, so it is checked before use.
                TextView textView = (TextView) indicatorView.getItemView(position);
                TextView pre = (TextView) indicatorView.getItemView(indicatorView.getPreSelectItem());
                textView.getPaint().setFakeBoldText(true);
                if (pre != null) {
                    pre.getPaint().setFakeBoldText(false);
                }
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        // During page transitions, tab text moves between #DF3031 for the selected tab and #666666
        // for the others.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DF3031"), Color.parseColor("#666666")));
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorAdapter = new LiveHostMyLiveIndicatorAdapter(getSupportFragmentManager(), HostMyLiveActivity.this);
        indicatorViewPager.setAdapter(indicatorAdapter);
        viewPager.setCanScroll(true);
        // Keeps up to two pages on each side of the current one in memory, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有查询出数据，就再给他调一次获取数据的接口
                if (simpleSummary != null) {
                    // Settlement sends simpleSummary.allNotSettlementPigeonCoin, so it can only
                    // run once a summary exists.
                    settlementAllLivePigeonCoin();
                } else {
                    getHostAllLiveInfo();
                }

            }
        });

    }

    /**
     * Writes the totals into the header views, with the settled RMB amount formatted by
     * MoneyLongToString. The button is enabled only while allLiveGiftSettlementStatus is false, so
     * nothing can be settled twice from this screen.
     */
    private void setView() {
        liveCount.setText(String.valueOf(simpleSummary.allLiveNum));
        money.setText(MoneyLongToString.convertWith¥(simpleSummary.allSettlementPigeonCoinEqualRMB));
        notSettlement.setText(String.valueOf(simpleSummary.allNotSettlementPigeonCoin));
        settlement.setText(String.valueOf(simpleSummary.allSettlementPigeonCoin));
        if (simpleSummary.allLiveGiftSettlementStatus) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    /**
     * Loads the host's summary with the user key; it runs on every onResume and as the button's
     * fallback when no summary is loaded.
     */
    private void getHostAllLiveInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getHostAllLiveInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveHostSimpleSummary>>() {
                    @Override
                    public void onNext(BaseBean<LiveHostSimpleSummary> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            simpleSummary = baseBean.getValue();
                            HostMyLiveActivity.this.setView();
                            // The tip line shows the server-provided liveGiftPercentStr from the
                            // same response.
                            tipsView.setText(baseBean.value.liveGiftPercentStr);
                        } else {
                            // A non-success status keeps the previous summary, which may still be
                            // null, and only shows errorTip.
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HostMyLiveActivity.this.showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(HostMyLiveActivity.this,
                                "加载中...",
                                true,
                                false).show();
                    }
                });
    }

    /**
     * Asks the server to settle the amount currently shown as unsettled. A loading dialog covers
     * the request and is dismissed on completion or error.
     */
    private void settlementAllLivePigeonCoin() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .settlementAllLivePigeonCoin(TaskManager.getInstance().getUserKey(),
                        simpleSummary.allNotSettlementPigeonCoin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveHostSimpleSummary>>() {
                    @Override
                    public void onNext(BaseBean<LiveHostSimpleSummary> baseBean) {
                        if ("success".equals(baseBean.status)) {

                            // Every LiveHostFinishedFragment currently attached to the activity's
                            // fragment manager is refreshed, so finished-broadcast lists reflect
                            // the settlement.
                            List<Fragment> fragments = getSupportFragmentManager().getFragments();
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof LiveHostFinishedFragment) {
                                    ((LiveHostFinishedFragment) fragment).onRefresh();
                                }
                            }
                            // The response carries the updated summary, which replaces the old one
                            // before re-rendering.
                            simpleSummary = baseBean.getValue();
                            HostMyLiveActivity.this.setView();
                            // The button is disabled even if the returned summary's status flag
                            // would have let setView enable it.
                            HostMyLiveActivity.this.btn.setEnabled(false);
                            showTipsDialog();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the summary and button state are left as they were, so the
                        // host can press the button again.
                        HostMyLiveActivity.this.showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(HostMyLiveActivity.this,
                                "正在结算...",
                                true,
                                false).show();
                    }
                });
    }

    /**
     * Builds a single-button "结算成功" dialog and keeps it in show so that its OK button can dismiss
     * it.
     */
    private void showTipsDialog() {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary_with_title, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        title.setText("温馨提示");
        content.setText("结算成功");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        show = StyledDialog.buildCustom(HostMyLiveActivity.this, view, Gravity.CENTER).show();
    }

}

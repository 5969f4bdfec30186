/*
 * Hosts a two-tab pager under a fixed indicator, plus a write button. onCreateViewLazy inflates
 * the layout and wires the indicator, pager and adapter through init. It then hooks up the button:
 * a logged-in user gets an analytics event and the write dialog, and anyone else is sent to login.
 * Each tab tap logs the event name at the same index in tabOnEvent, and the first name is logged
 * once at creation for the tab that shows first.
 */
package com.belrorel.souge.ui.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.home.adapter.HomeTabIndicatorAdapter;
import com.belrorel.souge.view.impl.WriteWeiboFragment;
import com.umeng.analytics.MobclickAgent;

public class GexiuPageFragment extends LazyFragment {
    public FixedIndicatorView indicatorView;
    public IndicatorViewPager indicatorViewPager;
    public HomeTabIndicatorAdapter indicatorAdapter;
    private SViewPager sViewPager;
    private ImageView imageBtn;

    /**
     * Analytics event names indexed by indicator position. The adapter must not expose more tabs
     * than there are entries here, or a tap on the extra tab throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] tabOnEvent = {
            "home_pigeonshow_hot",
            "home_pigeonshow_follow",
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_gexiu_page);

        imageBtn = (ImageView) findViewById(R.id.btn);
        init();
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()){
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_write_pigeonshow");
                    showWriteWeiboDialogFragment();

                }else {
                    TaskManager.getInstance().login();
                }
            }
        });
        // Logs the index-0 event because the pager opens on its first page without any indicator
        // tap.
        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[0]);
    }

    public void showWriteWeiboDialogFragment() {
        // Repeats the login check so that a direct call to this public method still falls back to
        // login.
        if (TaskManager.getInstance().isLogin()) {
            WriteWeiboFragment writeWeiboFragment = new WriteWeiboFragment();
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            writeWeiboFragment.show(getChildFragmentManager().beginTransaction(), "fragment_write_weibo_top");
        } else {
            TaskManager.getInstance().login();
        }
    }


    private void init() {
        indicatorView = (FixedIndicatorView) findViewById(R.id.gexiu_page_indicator);
        sViewPager = (SViewPager) findViewById(R.id.gexiu_page_viewpager);
        indicatorViewPager = new IndicatorViewPager(indicatorView, sViewPager);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[position]);
                return false;
            }
        });
        // Tab text moves between the two colors as the pager scrolls, and the equal sizes mean
        // only the color changes.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#ffffff"), Color.parseColor("#D9483B")).setSize(13, 13));
        sViewPager.setOffscreenPageLimit(1);
        // Uses the child fragment manager because the tab pages are fragments nested inside this
        // one.
        indicatorAdapter = new HomeTabIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext());
        indicatorViewPager.setAdapter(indicatorAdapter);
    }


}

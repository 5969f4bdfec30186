/*
 * Builds a three-tab news page inside a lazily created fragment: a fixed tab indicator is bound to
 * a view pager that cannot be swiped, and a child-fragment adapter supplies the pages. Selecting a
 * page swaps the title bars. Tabs 0 and 2 show the plain title with their own text. Tab 1 shows a
 * search box with a publish button, clears the box and refreshes the current child page. A search
 * click validates the trimmed text into cjg and passes it to the current page, while a publish
 * click opens a writing dialog only when TaskManager reports a login.
 */
package com.belrorel.souge.view.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.gewen.GewenCjgFragment;
import com.belrorel.souge.view.impl.gewen.adapter.GewenFragmentIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * Lazy fragment that is its own click listener and its own LazyFragment selection listener.
 */
public class GewenFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, View.OnClickListener {

    TextView layoutTopbarTitle;
    View gewenTitleContainer;//鸽闻的titlebar
    View cjgTitleContainer;//长江鸽的titlebar
    EditText cjgEdit;
    TextView cjgBtn;
    ImageView cjgPublish;
    public SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    private ImageView btn;
    /**
     * Last trimmed search text; validateGewen sets it and setCjgEditViewEmpty resets it to an
     * empty string.
     */
    private String cjg;
    private GewenFragmentIndicatorAdapter indicatorAdapter;
    /**
     * Analytics event ids indexed by tab position: clicking tab 0 sends the first id and tab 2 the
     * third, so the three entries cover positions 0 to 2.
     */
    private String[] tabOnEvent={"todaynews_news","todaynews_knowledge","todaynews_live"};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // setContentView must run before initView, since findViewById looks up views in the layout
        // it inflates.
        setContentView(R.layout.fragment_gewen);
        initView();
        //初始化界面数据
        layoutTopbarTitle.setText("今日鸽闻");
        // Start in the tab-0 state by hand, because the page change listener is only attached
        // later in init.
        gewenTitleContainer.setVisibility(View.VISIBLE);
        cjgTitleContainer.setVisibility(View.GONE);
        // Registers for LazyFragment selection callbacks; onFragmentSelected below does nothing.
        setOnFragmentSelectedListener(this);
        init();
    }

    private void initView() {
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        gewenTitleContainer=findViewById(R.id.gewen_title_container);
        cjgTitleContainer=findViewById(R.id.cjg_title_container);
        cjgEdit=(EditText)findViewById(R.id.cjg_content);
        cjgBtn=(TextView) findViewById(R.id.cjg_btn);
        cjgPublish=(ImageView) findViewById(R.id.cjg_publish);
        // Both buttons go to onClick, which tells them apart by view id.
        cjgBtn.setOnClickListener(this);
        cjgPublish.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        //点击了跨界搜的搜索按钮
        if(v.getId()==R.id.cjg_btn){
            MobclickAgent.onEvent(getActivity(), "todaynews_knowledge_search");

            // validateGewen stores the trimmed text in cjg and shows a toast when it is empty, so
            // search only runs with non-empty text.
            if(validateGewen()){
                // The search bar is made visible only when tab 1 is selected, so the current page
                // is cast to GewenCjgFragment here.
                GewenCjgFragment cjgFragment= (GewenCjgFragment) indicatorAdapter.getCurrentFragment();
                cjgFragment.search(cjg);
            }

        }
        //点击了跨界搜发布按钮
        if(v.getId()==R.id.cjg_publish){
            MobclickAgent.onEvent(getActivity(), "todaynews_knowledge_publish");
            // The login check happens inside showWriteWeiboDialogFragment, so this publish event
            // is logged even when the user is not logged in.
            showWriteWeiboDialogFragment();
        }
    }

    private void init() {
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                MobclickAgent.onEvent(getActivity(), tabOnEvent[position]);
                // Logs the event id for the clicked tab; false is returned so the click is not
                // reported as consumed.
                return false;
            }
        });
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        int tabHighLightColor = getResources().getColor(android.R.color.holo_red_dark);
        int tabTextColor = getResources().getColor(R.color.text);
        // The selected tab's text turns dark red and the others use the app text color, both at
        // size 15.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(tabHighLightColor, tabTextColor).setSize(15,15));

        // A limit of 3 keeps up to three pages alive on each side, so with three tabs every page
        // stays alive when switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(false);//viewpager禁止滑动切换页面

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        indicatorAdapter = new GewenFragmentIndicatorAdapter(getChildFragmentManager(),getContext());
        indicatorViewPager.setAdapter(indicatorAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 根据viewpager滑动的位置来显示不同title。
                if(i==0){
                    gewenTitleContainer.setVisibility(View.VISIBLE);
                    cjgTitleContainer.setVisibility(View.GONE);

                    layoutTopbarTitle.setText("今日鸽闻");
                }
                // Tab 1 hides the plain title and shows the search bar; the box is cleared on each
                // entry, but cjg keeps its old value until the next validation or reset.
                if(i==1){
                    gewenTitleContainer.setVisibility(View.GONE);
                    cjgTitleContainer.setVisibility(View.VISIBLE);
                    cjgEdit.setText("");

                    //刷新长江鸽
                    GewenCjgFragment cjgFragment= (GewenCjgFragment) indicatorAdapter.getCurrentFragment();
                    // The refresh is skipped when the adapter has no current fragment yet.
                    if(cjgFragment!=null){
                        cjgFragment.onFragmentSelected();
                    }
                }
                // Tab 2 reuses the plain title bar with its own title text.
                if(i==2){
                    gewenTitleContainer.setVisibility(View.VISIBLE);
                    cjgTitleContainer.setVisibility(View.GONE);

                    layoutTopbarTitle.setText("搜鸽赛事直播");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onFragmentSelected() {
    }

    /**
     * 跨界搜的验证搜索词
     * @return 搜索词不为空时返回true
     */
    private boolean validateGewen() {
        // Trimming makes space-only input count as empty: "  " becomes "" and fails the check.
        cjg=cjgEdit.getText().toString().trim();
        if(TextUtils.isEmpty(cjg)){
            showToast("请输入文字的标题或作者");
            return false;
        }
        return true;
    }

    /**
     * Resets both the search box and the stored term cjg to empty.
     */
    public void setCjgEditViewEmpty(){
        cjgEdit.setText("");
        cjg="";
    }

    /**
     * 弹出发微博的fragment对话框
     */
    public void showWriteWeiboDialogFragment(){
        // When the user is not logged in, login() is called instead and no dialog is shown.
        if(TaskManager.getInstance().isLogin()){
            WriteWeiboFragment fragment = new WriteWeiboFragment();
            // The dialog is shown through the activity's fragment manager with the tag
            // fragment_write_weibo.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragment.show(transaction,"fragment_write_weibo");
        }else{
            TaskManager.getInstance().login();
        }
    }
}

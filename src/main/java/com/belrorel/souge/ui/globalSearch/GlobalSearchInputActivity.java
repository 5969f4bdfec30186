/*
 * Runs the search entry screen, where a keyword can come from typing and pressing search, tapping
 * a saved history entry or tapping a hot label loaded from the server. Each of these paths
 * validates the trimmed text, saves it to the history list, redraws that list and swaps a new
 * results fragment into the container. The trimmed text is shared through searchContent, which
 * both the text watcher and validate() refresh before any search reads it. onCreate wires the
 * views in init() first, then requests the hot labels once; that request is bound to the activity
 * lifecycle and hides the label area on error or on an empty list.
 */
package com.belrorel.souge.ui.globalSearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.mall.HotSearchLabel;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.ui.globalSearch.fragment.GlobalSearchContentFragment;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.widget.SearchHistory.SearchHistoryRecyclerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchInputActivity extends BaseActivity {

    private EditText editText;
    /**
     * Trimmed copy of the input, rewritten on every edit and again by validate(), then handed to
     * the results fragment as its "data" argument.
     */
    private String searchContent;
    private SearchHistoryRecyclerView historyListView;
    private View clearHistoryBtn;

    /**
     * Latest results fragment; each search builds a new instance.
     */
    private GlobalSearchContentFragment fragment;
    private View backBtn;
    private View clearEditTextBtn;
    private View searchBtn;
    private View labelContainer;
    private FlexboxLayout labelLayout;
    public int tabPosition = 0;
    /**
     * Set to true only when a search starts from the search button; history and label taps leave
     * it as it is, and nothing in this class resets it.
     */
    public boolean searchBtnClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search_input);
        setWhiteStatusBar();
        // init() must come before the request, because its callbacks use labelContainer,
        // labelLayout and editText, which init() assigns.
        init();

        getHomeHotSearchList();



    }

    /**
     * 初始化控件
     */
    private void init() {
        labelContainer = findViewById(R.id.label_container);
        labelLayout = findViewById(R.id.label);
        historyListView = findViewById(R.id.history);
        historyListView.setLayoutManager(new LinearLayoutManager(this));
        // History is kept under this preference name, with the widget's count limit set to 6.
        historyListView.setSP_NAME("global_search_history");
        historyListView.setMAX_HISTORY_COUNT(6);

        //监听历史搜索榜点击事件
        historyListView.setOnItemClickListener(new SearchHistoryRecyclerView.IOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //友盟统计点击事件
                MobclickAgent.onEvent(GlobalSearchInputActivity.this,"home_search_history");
                //获取点击的关键字
                String content = (String) adapter.getItem(position);
                // Setting the text fires the watcher, which updates searchContent; validate() then
                // reads the field again before searching.
                editText.setText(content);
                if (validate()) {
                    //历史列表中添加
                    historyListView.saveHistory(searchContent);
                    historyListView.updateList();
                    replaceFragment();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        //设置数据
        historyListView.setHistoryAdapter();

        clearHistoryBtn = findViewById(R.id.clear_history);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored history, then redraws so the list matches the emptied storage.
                historyListView.clearHistoryInSharedPreferences();
                historyListView.updateList();
            }
        });

        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //友盟统计
                MobclickAgent.onEvent(GlobalSearchInputActivity.this,"home_search_search");
                if (validate()) {
                    searchBtnClicked = true;
                    //保存到历史记录
                    historyListView.saveHistory(searchContent);
                    historyListView.updateList();
                    replaceFragment();

                }
            }

        });

        editText = findViewById(R.id.content);
        // 搜索框内容变化后，获取当前内容，用于搜索
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A whitespace-only entry trims to empty, so "   " gives length 0 and hides the
                // clear button.
                searchContent = editText.getText().toString().trim();
                if (searchContent.length() == 0) {
                    clearEditTextBtn.setVisibility(View.GONE);

                } else {
                    clearEditTextBtn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backBtn = findViewById(R.id.layout_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Clearing the text fires the watcher, which hides this button again.
        clearEditTextBtn = findViewById(R.id.clear);
        clearEditTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
    }


    /**
     * 获取首页热门搜索
     */
    public void getHomeHotSearchList(){
        GlobalSearchService service = RetrofitProvider.provideRetrofitInstance(0).create(GlobalSearchService.class);
        service.getHomeHotSearchList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HotSearchLabel>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request hides the whole hot-label section, with no
                        // message.
                        labelContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HotSearchLabel>> baseBean) {
                        // A non-success status leaves the section's visibility unchanged and shows
                        // the server's error tip instead.
                        if (baseBean.status.equals("success")) {
                            //更新显示
                            if (baseBean.getValue().size() == 0) {
                                labelContainer.setVisibility(View.GONE);
                            } else {
                                setLabel(baseBean.getValue());
                                labelContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });


    }


    /**
     * 根据所要加入的标签数，加入到流式布局中
     */
    private void setLabel(List<HotSearchLabel> labels ){
        // Each label becomes its own TextView, added after whatever views the flex layout already
        // holds; tapping one runs the same validate, save and replace steps as the history list.
        for(final HotSearchLabel label:labels){
            // Inflated with no parent, so the view has no LayoutParams until addView below gives
            // it some.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.label_global_search,null);
            textView.setText(label.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //友盟统计
                    MobclickAgent.onEvent(GlobalSearchInputActivity.this,"home_search_hot");
                    editText.setText(label.title);
                    if (validate()) {
                        //历史列表中添加
                        historyListView.saveHistory(searchContent);
                        historyListView.updateList();
                        replaceFragment();
                    }
                }
            });
            labelLayout.addView(textView);
            // Read after addView, because the flex layout assigns its own LayoutParams on adding,
            // which the cast relies on; 12dp and 17dp are converted to pixels for the right and
            // bottom gaps.
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dip2px(this,12);
            layoutParams.bottomMargin = DisplayUtil.dip2px(this,17);
            textView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 校验关键字
     */
    private boolean validate() {
        // Stores the trimmed text: "  pigeon  " becomes "pigeon" and passes, while "   " fails
        // with a toast, so the caller runs no search.
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            showToast("请输入您要搜索的内容");
            return false;
        }
        return true;
    }


    /**
     * Removes the given fragment in a transaction of its own; commit() schedules the change
     * instead of running it at once.
     */
    public void removeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Fragment管理器
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        // 提交
        transaction.commit();

    }

    private void replaceFragment() {
        // The keyword reaches the new fragment only through its "data" argument, and replace()
        // drops the results fragment already in the container.
        fragment = new GlobalSearchContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data",searchContent);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        // 提交
        transaction.commit();
    }
}

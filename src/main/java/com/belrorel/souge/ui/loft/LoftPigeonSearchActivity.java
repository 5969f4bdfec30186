/*
 * Lets the user search pigeons by ring number or name. A keyword typed into the field, or picked
 * from the saved history, is trimmed and checked for being non-empty, then recorded in the history
 * list and handed to a new LoftPigeonSearchFragment that takes over the container. An optional
 * child pigeon id, read from the launching intent under "long", is passed on to every result
 * fragment. validate must run before saving or searching, because it is what fills searchContent;
 * a confirmation dialog can wipe the stored history.
 */
package com.belrorel.souge.ui.loft;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.loft.fragment.LoftPigeonSearchFragment;
import com.belrorel.souge.widget.SearchHistory.SearchHistoryRecyclerView;

public class LoftPigeonSearchActivity extends BaseActivity {
    //是否点击过搜索按钮
    public boolean searchBtnClicked = false;
    //搜索按钮
    private View searchBtn;
    //清除按钮
    private View clearHistoryBtn;
    //返回按钮
    private View backBtn;
    /**
     * Holds every search keyword. Tapping a history item writes into it first, so validate reads
     * this same field whether the user typed or tapped.
     */
    private EditText editText;
    //视图
    private LoftPigeonSearchFragment fragment;
    private SearchHistoryRecyclerView historyListView;
    //弹窗
    private Dialog clearHistoryDialog;
    //搜索内容
    private String searchContent;
    //子鸽ID
    private Long childPigeonId = null;

    /**
     * 激活
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_pigeon_search);
        setWhiteStatusBar();
        //接收子鸽ID
        Bundle bundle = getIntent().getExtras();
        // The id is read only when the "long" key is present, so childPigeonId stays null instead
        // of taking getLong's default of 0 when the caller sends none.
        if (bundle != null) {
            if (bundle.containsKey("long")) {
                childPigeonId = bundle.getLong("long");
            }
        }
        // Runs after setContentView, because init looks up its views in this layout.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        historyListView = findViewById(R.id.history);
        historyListView.setLayoutManager(new LinearLayoutManager(this));
        // A preference key of its own keeps this screen's history apart from other lists using the
        // same widget.
        historyListView.setSP_NAME("loft_pigeon_search_history");
        // The stored history is capped at five keywords.
        historyListView.setMAX_HISTORY_COUNT(5);
        historyListView.setOnItemClickListener(new SearchHistoryRecyclerView.IOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copying the tapped keyword into the field lets validate trim and check it
                // exactly like a typed search.
                String keyword = (String) adapter.getItem(position);
                editText.setText(keyword);
                // Unlike the search button, this path leaves searchBtnClicked unchanged.
                if (validate()) {
                    historyListView.saveHistory(searchContent);
                    historyListView.updateList();
                    replaceFragment();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        historyListView.setHistoryAdapter();
        //清除历史记录
        clearHistoryBtn = findViewById(R.id.clear_history);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearHistoryDialog();
            }
        });
        //搜索
        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchBtnClicked is set only after validation passes, so a blank search never
                // marks the button as used.
                if (validate()) {
                    searchBtnClicked = true;
                    historyListView.saveHistory(searchContent);
                    historyListView.updateList();
                    replaceFragment();
                }
            }
        });
        //内容
        editText = findViewById(R.id.content);
        //返回
        backBtn = findViewById(R.id.layout_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 验证器
     */
    private boolean validate() {
        // Surrounding spaces are removed, so "  A123 " is searched and saved as "A123". Blank
        // input shows a toast and returns false, but searchContent is still overwritten with the
        // empty result.
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            showToast("请输入环号或者鸽名");
            return false;
        }
        return true;
    }


    /**
     * 移除fragment
     */
    public void removeFragment() {
        // Expects a fragment shown by an earlier replaceFragment. The reference is cleared
        // afterwards, so the next search builds a fresh one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        fragment = null;
    }


    /**
     * 替换fragment
     */
    private void replaceFragment() {
        // Each search builds a new fragment whose arguments carry the keyword under "data" and,
        // when known, the child pigeon id under "long".
        fragment = new LoftPigeonSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", searchContent);
        // The "long" key is left out when there is no id, so the fragment can check whether the
        // key exists instead of receiving 0.
        if (childPigeonId != null) {
            bundle.putLong("long", childPigeonId);
        }
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //使用新的Fragment替换原来可能存在的Fragment
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 弹出选择窗口
     */
    private void showClearHistoryDialog() {
        // Inflated with no parent, because StyledDialog hosts the view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);

        TextView contentTV = contentView.findViewById(R.id.content);
        contentTV.setText("清除所有历史记录");

        TextView okTV = contentView.findViewById(R.id.ok);
        okTV.setText("清除");
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored history is cleared first, then the visible list is refreshed so it
                // shows the now-empty store.
                historyListView.clearHistoryInSharedPreferences();
                historyListView.updateList();
                clearHistoryDialog.dismiss();
            }
        });
        View cancelTV = contentView.findViewById(R.id.cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistoryDialog.dismiss();
            }
        });
        // clearHistoryDialog is assigned here, before either button can be tapped, so the click
        // handlers above always find the dialog they dismiss.
        clearHistoryDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
    }
}

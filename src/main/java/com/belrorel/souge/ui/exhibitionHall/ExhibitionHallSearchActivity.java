/*
 * Runs a keyword search over exhibition halls and keeps a search history of up to six entries in
 * shared preferences. Tapping the search button or a history entry reads the trimmed text, refuses
 * an empty query, saves the query to history and refreshes the list. It then puts a fresh results
 * fragment, given the query and the hall info passed in, into the container. Clearing history
 * wipes the stored entries and refreshes the list.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionSearchContentFragment;
import com.belrorel.souge.widget.SearchHistory.SearchHistoryRecyclerView;

public class ExhibitionHallSearchActivity extends BaseActivity {
    private EditText editText;
    private View searchBtn, backBtn, clearHistoryBtn;
    private ExhibitionSearchContentFragment fragment;
    private SearchHistoryRecyclerView historyListView;
    public int tabPosition = 0;
    private String searchContent;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Set to true only by the search button; a search started from a history entry leaves it
     * unchanged.
     */
    public boolean searchBtnClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_exhibition_hall_search);
        setWhiteStatusBar();
        // Expects an ExhibitionBaseInfo extra under "data", which is passed on to every results
        // fragment.
        exhibitionBaseInfo = (ExhibitionBaseInfo) bundle.get("data");
        init();
    }

    private void init() {
        historyListView = findViewById(R.id.history);
        historyListView.setLayoutManager(new LinearLayoutManager(this));
        // The history is stored under this preference name and capped at six entries.
        historyListView.setSP_NAME("exhibition_search_history");
        historyListView.setMAX_HISTORY_COUNT(6);
        historyListView.setOnItemClickListener(new SearchHistoryRecyclerView.IOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String data = (String) adapter.getItem(position);
                // Puts the tapped entry into the field so validate reads it as the query; editText
                // is assigned later in init, but before any tap can arrive.
                editText.setText(data);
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
        clearHistoryBtn = findViewById(R.id.clear_history);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyListView.clearHistoryInSharedPreferences();
                historyListView.updateList();
            }
        });

        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    searchBtnClicked = true;
                    historyListView.saveHistory(searchContent);
                    historyListView.updateList();
                    replaceFragment();
                }
            }
        });
        editText = findViewById(R.id.content);
        backBtn = findViewById(R.id.layout_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Stores the trimmed field text in searchContent for later saving and passing on; text that is
     * empty or only spaces shows a prompt and returns false.
     */
    private boolean validate() {
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            showToast("请输入关键字");
            return false;
        }
        return true;
    }


    public void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each search builds a new fragment with the query under "data" and the hall info under
     * "info", and replaces whatever the container held, so only the latest results are shown.
     */
    private void replaceFragment() {
        fragment = new ExhibitionSearchContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", searchContent);
        bundle.putSerializable("info", exhibitionBaseInfo);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }
}

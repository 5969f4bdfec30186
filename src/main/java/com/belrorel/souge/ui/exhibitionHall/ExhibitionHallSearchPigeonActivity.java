/*
 * Runs a pigeon-name search inside one exhibition directory, which arrives as the "data" intent
 * extra. A query comes from the edit box or from a tapped history entry. validate trims it and
 * stores it in searchContent. A valid query is saved to the history list, the list is refreshed,
 * and a new result fragment replaces whatever the container holds. The clear-history button asks
 * for confirmation in a dialog before wiping the stored history.
 */
package com.belrorel.souge.ui.exhibitionHall;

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
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionPigeonSearchFragment;
import com.belrorel.souge.widget.SearchHistory.SearchHistoryRecyclerView;

public class ExhibitionHallSearchPigeonActivity extends BaseActivity {
    private View backBtn, searchBtn, clearHistoryBtn;
    private EditText editText;
    private SearchHistoryRecyclerView historyListView;
    /**
     * Last trimmed query, written by validate whether or not it is accepted; replaceFragment reads
     * it, so validate must run first.
     */
    private String searchContent;
    /**
     * Current result fragment: replaced on every valid search and set to null by removeFragment.
     */
    private ExhibitionPigeonSearchFragment fragment;
    private ExhibitionDir exhibitionDir;
    /**
     * Kept so the dialog's own button listeners can dismiss it; assigned when
     * showClearHistoryDialog shows it.
     */
    private Dialog clearHistoryDialog;
    /**
     * Public flag set to true only on the search-button path, not on history taps; nothing in this
     * class sets it back to false.
     */
    public boolean searchBtnClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_hall_search_pigeon);
        setWhiteStatusBar();
        // Needs the starting intent to carry extras with a "data" entry of this type; it is handed
        // unchanged to every result fragment.
        exhibitionDir = (ExhibitionDir) getIntent().getExtras().get("data");
        init();
    }

    private void init() {
        historyListView = findViewById(R.id.history);
        historyListView.setLayoutManager(new LinearLayoutManager(this));
        // History settings are applied before setHistoryAdapter is called below.
        historyListView.setSP_NAME("exhibition_pigeon_search_history");
        historyListView.setMAX_HISTORY_COUNT(5);
        historyListView.setOnItemClickListener(new SearchHistoryRecyclerView.IOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped entry is copied into the edit box first, so validate reads it exactly
                // as if it had been typed.
                String data = (String) adapter.getItem(position);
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
                showClearHistoryDialog();
            }
        });
        searchBtn = findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    searchBtnClicked = true;
                    historyListView.saveHistory(searchContent);
                    historyListView.updateList();
                    replaceFragment();
                }
            }
        });
        // The listeners above read editText only when clicked, and by then this assignment has
        // run.
        editText = findViewById(R.id.content);
        backBtn = findViewById(R.id.layout_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean validate() {
        // Trimming makes input of only spaces count as empty: for example "  " shows the prompt
        // toast and returns false.
        searchContent = editText.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            showToast("请输入鸽名");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes the current result fragment in one committed transaction and drops the reference.
     */
    public void removeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        fragment = null;
    }

    private void replaceFragment() {
        // A fresh fragment is built each time, with the query under "data" and the directory under
        // "info"; replace discards the previous results in the container.
        fragment = new ExhibitionPigeonSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", searchContent);
        bundle.putSerializable("info", exhibitionDir);
        fragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    private void showClearHistoryDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView contentTextView = (TextView) customView.findViewById(R.id.content);
        contentTextView.setText("清除所有历史记录");
        TextView ok = (TextView) customView.findViewById(R.id.ok);
        ok.setText("清除");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes the stored history, refreshes the list so the view matches, then closes
                // the dialog.
                historyListView.clearHistoryInSharedPreferences();
                historyListView.updateList();
                clearHistoryDialog.dismiss();
            }
        });
        customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistoryDialog.dismiss();
            }
        });
        clearHistoryDialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();
    }
}

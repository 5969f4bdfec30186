/*
 * Keeps a most-recent-first list of search terms in SharedPreferences and shows it in this
 * RecyclerView. All entries live in one string, each followed by the separator, which is split on
 * read and capped at MAX_HISTORY_COUNT entries. setHistoryAdapter must run first, because it
 * creates the adapter that saveHistory and updateList refill after every write or reload. Row
 * clicks and long presses go to the outside IOnItemClickListener.
 */
package com.belrorel.souge.widget.SearchHistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.widget.SearchHistory.adapter.PigeonMedicineSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryRecyclerView extends RecyclerView {

    /**
     * Single key that holds the whole history string in the preferences file named by SP_NAME.
     */
    private static final String SP_KEY_CUSTOM = "history_custom";
    /**
     * Written after every entry, so saving "a" then "b" stores "b:-Pa:-P"; split reads it as a
     * regex, but these characters match literally.
     */
    private static final String SP_SEPARATOR = ":-P";
    /**
     * Returned when the key is absent; marks that nothing has been saved yet and is filtered out
     * before display.
     */
    private static final String SP_EMPTY_TAG = "<empty>";
    private static final int MAX_ONCE_MATCHED_ITEM = 5;

    private IOnItemClickListener itemClickListener;
    /**
     * Only limits what is read back for display; the stored string keeps every entry.
     */
    private int MAX_HISTORY_COUNT = 5;
    private String SP_NAME = "search_history";
    /**
     * Set only by setHistoryAdapter; saveHistory and updateList use it without a null check.
     */
    private PigeonMedicineSearchAdapter adapter;
    private static int prevCount = -1; // 前置列表长度
    private static int curCount = -1; // 当前列表长度

    public SearchHistoryRecyclerView(Context context) {
        this(context, null);
    }

    public SearchHistoryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // set adapter
    public void setHistoryAdapter() {
        // get all history data
        List<String> datas = new ArrayList<>();
        // On fresh preferences this is ["<empty>"], which the filter below drops, leaving an empty
        // list.
        String[] arr = getHistoryArray(SP_KEY_CUSTOM);
        // filter out the separator and empty tags
        List<String> source = new ArrayList<>();
        for (String s : arr) {
            if (!s.contains(SP_SEPARATOR) && !s.contains(SP_EMPTY_TAG)) {
                source.add(s);
            }
        }
        datas.addAll(source);
        // [datas] will be changed in time
        adapter = new PigeonMedicineSearchAdapter(datas);
        // Taps are forwarded only when a listener has been set; otherwise they are ignored.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(adapter, view, position);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        setAdapter(adapter);
    }

    // get string array from shared preferences
    private String[] getHistoryArray(String key) {
        String allHistory = getHistoryFromSharedPreferences(key);
        // split drops trailing empty strings, so "b:-Pa:-P" gives ["b", "a"].
        String[] arr = allHistory.split(SP_SEPARATOR);
        // judge is max
        if (arr.length > MAX_HISTORY_COUNT) {
            String[] result = new String[MAX_HISTORY_COUNT];
            System.arraycopy(arr, 0, result, 0, MAX_HISTORY_COUNT);

            return result;
        } else {
            return arr;
        }
    }

    // wrapper for external invoking
    public void saveHistory(String item) {
        // Null or "" is ignored and nothing is written.
        if (TextUtils.isEmpty(item)) {
            return;
        }
        // check if have been stored(reset for [remove])
        String allHistory = getHistoryFromSharedPreferences(SP_KEY_CUSTOM);
        StringBuilder sb = new StringBuilder();
        // Matching the item together with its separator finds a stored entry including its
        // terminator.
        if (!allHistory.contains(item + SP_SEPARATOR)) {
            // handle first
            if (SP_EMPTY_TAG.equals(allHistory)) {
                sb.append(item + SP_SEPARATOR);
            } else {
                sb.append(item + SP_SEPARATOR);
                sb.append(allHistory);
            }
        } else {
            // move item to first of the include list
            String[] items = allHistory.split(SP_SEPARATOR);
            List<String> historyList = new ArrayList<>();
            for (String histo : items) {
                historyList.add(histo);
            }
            // Example: stored "a:-Pb:-P" and saving "b" gives [a, b], then [a], then [b, a],
            // written back as "b:-Pa:-P".
            historyList.remove(item);
            historyList.add(0, item);
            for (int i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i) + SP_SEPARATOR);
            }
            adapter.setNewData(historyList);
        }
        // save
        saveHistoryToSharedPreferences(SP_KEY_CUSTOM, sb.toString());
        // update view
        String[] strArr = getHistoryArray(SP_KEY_CUSTOM);
        List<String> newDatas = new ArrayList<>();
        for (String s : strArr) {
            newDatas.add(s);
        }
        adapter.setNewData(newDatas);
    }

    // read from SP
    private String getHistoryFromSharedPreferences(String key) {
        SharedPreferences sp = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default lets callers split the result without a null check.
        String res = sp.getString(key, SP_EMPTY_TAG); // default is init value
        return res;
    }

    // shared preferences
    private void saveHistoryToSharedPreferences(String key, String value) {
        SharedPreferences sp = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // save
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the next getString already sees the new
        // value.
        editor.apply();
    }

    public void clearHistoryInSharedPreferences() {
        SharedPreferences sp = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // clear all
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in this preferences file, and the adapter is untouched, so old rows
        // stay visible until updateList runs.
        editor.clear();
        editor.apply();
    }

    /**
     * Reloads from storage with the same filtering as setHistoryAdapter.
     */
    public void updateList() {
        String[] strArr = getHistoryArray(SP_KEY_CUSTOM);
        List<String> newDatas = new ArrayList<>();
        String[] arr = strArr;
        for (String s : arr) {
            if (!s.contains(SP_SEPARATOR) && !s.contains(SP_EMPTY_TAG)) {
                newDatas.add(s);
            }
        }
        adapter.setNewData(newDatas);
    }

    public String getSP_NAME() {
        return SP_NAME;
    }

    public void setSP_NAME(String SP_NAME) {
        // Later reads and writes use the new file; the list already shown is not reloaded.
        this.SP_NAME = SP_NAME;
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMAX_HISTORY_COUNT(int MAX_HISTORY_COUNT) {
        this.MAX_HISTORY_COUNT = MAX_HISTORY_COUNT;
    }

    // interface
    public interface IOnItemClickListener {
        /**
         * Receives the adapter and the position of the tapped row.
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
        void onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}

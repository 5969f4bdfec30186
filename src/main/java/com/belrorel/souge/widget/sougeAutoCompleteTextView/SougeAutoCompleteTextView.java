/*
 * An AutoCompleteTextView that keeps recent search terms in SharedPreferences as one string, with
 * each term followed by the separator and a placeholder tag when nothing is stored.
 * setCustomAdapter reads the stored terms and builds an AutoCompleteAdapter from them. It wires
 * the adapter's callbacks so that deleting one or all terms rewrites the stored string, and
 * picking a term fills the field and notifies the custom item listener. saveHistory moves the
 * current text to the front of the stored string and refreshes the adapter, so setCustomAdapter
 * must run first to create that adapter. setSP_NAME changes the preferences file used by these
 * calls.
 */
package com.belrorel.souge.widget.sougeAutoCompleteTextView;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.belrorel.souge.widget.sougeAutoCompleteTextView.adapter.AutoCompleteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 带有缓存功能的 AutoCompleteTextView
 */

public class SougeAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Applied only when reading: getHistoryArray returns at most this many terms, while
     * saveHistory never trims the stored string.
     */
    private int MAX_HISTORY_COUNT = 5;//最多读取5条历史记录

    private static final String SP_KEY_CUSTOM = "history_custom";

    private String SP_NAME = "recent_history";

    /**
     * Stored when the history is empty; setCustomAdapter drops any item that contains it, so it
     * never shows as a term.
     */
    private static final String SP_EMPTY_TAG = "<empty>";//一定要与SP_SEPARATOR区别开来

    /**
     * Each stored term ends with this separator, e.g. "b:-Pa:-P". It is also passed to
     * String.split as a regular expression, where these three characters have no special meaning.
     */
    private static final String SP_SEPARATOR = ":-P";//推荐用某个特殊的字符来分隔开

    private AutoCompleteAdapter adapter;
    /**
     * Static, so shared by every instance; the filter callback updates them with the match count
     * clamped to MAX_ONCE_MATCHED_ITEM.
     */
    private static int prevCount = -1;
    private static int curCount = -1;

    public SougeAutoCompleteTextView(Context context) {
        super(context);
    }

    public SougeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SougeAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private static final int MAX_ONCE_MATCHED_ITEM = 5;
    /**
     * Creates a new adapter on each call; the clear-all callback calls it again to rebuild from
     * the emptied preferences.
     */
    public void setCustomAdapter() {
        List<String> mAutoDatas;
        mAutoDatas = new ArrayList<>();
        String[] arr_custom = getHistoryArray(SP_KEY_CUSTOM);

        List<String> tmp_custom = new ArrayList<>();
        for (String item : arr_custom) {
            // Drops the empty placeholder and anything that still holds the separator.
            if (!item.contains(SP_SEPARATOR) && !item.contains(SP_EMPTY_TAG)) {
                tmp_custom.add(item);
            }
        }

        mAutoDatas.addAll(tmp_custom);

        adapter = new AutoCompleteAdapter(getContext(), (ArrayList<String>) mAutoDatas);
        adapter.setNewData(mAutoDatas);
        //同时支持以关键字开头和按逗号,句号，空格等符号分隔关键字的过滤方式
        adapter.setDefaultMode(AutoCompleteAdapter.MODE_SPLIT
                | AutoCompleteAdapter.MODE_STARTSWITH);
        adapter.setSupportPreview(true);//开启自定义模式标记功能，也就是说，在@符号后面才进行筛选的功能。默认是@符号
        // Must be set before the adapter's filter is first created, because the filter keeps the
        // listener it was built with. Counts above MAX_ONCE_MATCHED_ITEM are clamped, e.g. 8
        // matches store 5.
        adapter.setOnFilterResultsListener(new AutoCompleteAdapter.OnFilterResultsListener() {
            @Override
            public void onFilterResultsListener(int count) {
                curCount = count;
                if (curCount > MAX_ONCE_MATCHED_ITEM) {
                    //限制最多显示5条联想语句
                    curCount = MAX_ONCE_MATCHED_ITEM;
                }
                if (curCount != prevCount) {
                    prevCount = curCount;
                }
            }
        });
        adapter.setOnSimpleItemDeletedListener(new AutoCompleteAdapter.OnSimpleItemDeletedListener() {
            @Override
            public void onSimpleItemDeletedListener(String itemStr) {
                // Example: deleting a from "a:-Pb:-P" first gives ":-Pa:-Pb:-P"; the replace gives
                // ":-Pb:-P", and cutting the first separator leaves "b:-P". Removing the last term
                // leaves an empty string, which is stored as the placeholder.
                String historys = SougeAutoCompleteTextView.this.getHistoryFromSharedPreferences(SP_KEY_CUSTOM);
                //前后都带分隔符匹配，避免删掉其他以该词结尾的历史词
                historys = (SP_SEPARATOR + historys).replace(SP_SEPARATOR + itemStr + SP_SEPARATOR, SP_SEPARATOR)
                        .substring(SP_SEPARATOR.length());
                SougeAutoCompleteTextView.this.saveHistoryToSharedPreferences(SP_KEY_CUSTOM,
                        TextUtils.isEmpty(historys) ? SP_EMPTY_TAG : historys);
            }

            @Override
            public void onSimpleItemDeletedAllListener(List<String> listDatas) {
                adapter.setNewData(new ArrayList<String>());
                // Clears every key in the preferences file, not only the history key, before the
                // adapter is rebuilt.
                SougeAutoCompleteTextView.this.clearHistoryInSharedPreferences();
                SougeAutoCompleteTextView.this.clearFocus();
                //重新在此设置一次adapter生效
                setCustomAdapter();
            }

            @Override
            public void onSimpleItemSelected(String vm) {
                // Fills the field with the chosen term, then passes it to the listener if one is
                // set.
                SougeAutoCompleteTextView.this.setText(vm);
                if (mOnCustomItemSelectedListener != null) {
                    mOnCustomItemSelectedListener.itemSelected(vm);
                }
            }
        });
        this.setAdapter(adapter);
        this.setThreshold(0);  //在此处设置表示输入0个字符便开始筛选
    }

    /**
     * Splits the stored string and keeps the first MAX_HISTORY_COUNT terms, which are the newest
     * because saveHistory puts new terms in front. split drops the empty piece after the last
     * separator, and an empty history yields one element, the placeholder.
     */
    private String[] getHistoryArray(String prefKey) {
        String histories = getHistoryFromSharedPreferences(prefKey);
        String[] arr_history = histories.split(SP_SEPARATOR);
        if (arr_history.length > MAX_HISTORY_COUNT) {
            arr_history = new String[MAX_HISTORY_COUNT];
            System.arraycopy(histories.split(SP_SEPARATOR), 0, arr_history, 0, MAX_HISTORY_COUNT);
        }
        return arr_history;
    }

    /**
     * Ignores blank input. Example: with "b:-Pa:-P" stored, saving c gives "c:-Pb:-Pa:-P", while
     * saving a takes the reorder branch and gives "a:-Pb:-P". The adapter is updated here, so
     * setCustomAdapter must have run.
     */
    public void saveHistory() {
        String text = getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        StringBuilder builder = null;
        List<String> listText = null;
        String historys = getHistoryFromSharedPreferences(SP_KEY_CUSTOM);
        //原搜索词不存在 则创建
        if (!historys.contains(text + SP_SEPARATOR)) {//做分隔，防止部分重复 譬如历史中有abc 后搜索abcdef 直接搜索abc就无法弹出tips缓存了
            builder = new StringBuilder();
            // When only the placeholder is stored, it is replaced rather than kept after the new
            // term.
            if (SP_EMPTY_TAG.equals(historys)) {
                builder.append(text + SP_SEPARATOR);
            } else {
                builder.append(text + SP_SEPARATOR);
                builder.append(historys);//将最新的历史词放在最前面
            }
        } else {
            //取出SP进行重排序
            String[] arrtHis = historys.split(SP_SEPARATOR);
            listText = new ArrayList<>();
            for (String item : arrtHis) {//先转化成array集合对象
                listText.add(item);
            }

            //有则先干掉老的
            listText.remove(text);
            //再add到首位
            listText.add(0, text);
            //而集合内容就是最新有序的菜单了
            //根据list重新生成串和ui
            builder = new StringBuilder();
            // Rebuilds the string with a separator after each term, matching the stored format.
            for (int i = 0; i < listText.size(); i++) {
                builder.append(listText.get(i) + SP_SEPARATOR);
            }
            this.adapter.setNewData(listText);
        }

        saveHistoryToSharedPreferences(SP_KEY_CUSTOM, builder.toString());
        //再次刷新adapter
        String[] arr_custom = getHistoryArray(SP_KEY_CUSTOM);
        List<String> tmp_custom = new ArrayList<>();
        for (String item : arr_custom) {
            tmp_custom.add(item);
        }
        this.adapter.setNewData(tmp_custom);
    }

    private String getHistoryFromSharedPreferences(String prefKey) {
        SharedPreferences preferences = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns the placeholder when the key is absent, so callers get a string they can split.
        return preferences.getString(prefKey, SP_EMPTY_TAG);
    }

    private void saveHistoryToSharedPreferences(String prefKey, String text) {
        SharedPreferences preferences = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(prefKey, text);
        // apply writes to disk in the background, while reads through the same SharedPreferences
        // see the new value at once.
        editor.apply();
    }

    private void clearHistoryInSharedPreferences() {
        SharedPreferences preferences = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public String getSP_NAME() {
        return SP_NAME;
    }

    /**
     * Changes the preferences file used by every history read and write in this view.
     */
    public void setSP_NAME(String SP_NAME) {
        this.SP_NAME = SP_NAME;
    }

    private IOnCustomItemSelectedListener mOnCustomItemSelectedListener;

    public void setOnCustomItemSelectedListener(IOnCustomItemSelectedListener listener) {
        mOnCustomItemSelectedListener = listener;
    }

    public interface IOnCustomItemSelectedListener {
        public void itemSelected(String vm);
    }

}

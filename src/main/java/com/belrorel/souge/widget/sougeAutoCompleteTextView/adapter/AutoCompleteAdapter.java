/*
 * Backs the drop-down of search suggestions with two lists: mOriginalValues holds every term, and
 * mObjects holds the terms now shown, which the filter replaces after each query. The rows are the
 * shown terms plus one last row that clears everything; each term row has a delete icon and a
 * click that reports the selection. Deletions and selections go to an OnSimpleItemDeletedListener,
 * and match counts go to an OnFilterResultsListener. Filtering runs through ArrayFilter and
 * combines the MODE_ flags set by setDefaultMode, with an optional marker character that limits
 * matching to the text after it.
 */
package com.belrorel.souge.widget.sougeAutoCompleteTextView.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索联想词其显示adapter
 */

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private static final String SP_NAME = "recent_history";
    private LayoutInflater inflater;
    private OnSimpleItemDeletedListener mDeleteListener;
    private List<String> mOriginalValues;// 原始数据集
    /**
     * Replaced by publishResults with the filter's result list; until the first filter run it is
     * the list passed to the constructor.
     */
    private List<String> mObjects;// 所有的item
    /**
     * Guards copies and changes of mOriginalValues, since performFiltering reads that list off the
     * main thread.
     */
    private final Object mLock = new Object();
    private ArrayFilter mArrayFilter;
    /**
     * Bit flags that can be combined with |; e.g. MODE_SPLIT | MODE_STARTSWITH is 6.
     */
    private int defaultMode = MODE_STARTSWITH;
    private static final int MODE_NONE = 0;
    /** 文字匹配时匹配内容是否包含关键字中 */
    public static final int MODE_CONTAINS = 1;
    /** 文字匹配时匹配内容是否以关键字开头 */
    public static final int MODE_STARTSWITH = 2;
    /** 文字匹配按空格和,.符号分词，按分词段落匹配 */
    public static final int MODE_SPLIT = 4;
    private OnFilterResultsListener mFilterListener;
    /**
     * Regular expression that splits on runs of commas, periods and whitespace.
     */
    private static final String SPLIT_SEPARATOR = "[,.\\s]+";
    /**
     * A value of zero or less, as the two-argument constructor sets, means no limit.
     */
    private int maxMatch;
    /**
     * With isSupportPreview on, only the text after the first previewChar is matched.
     */
    private char previewChar = '@';//默认标记
    private boolean isSupportPreview = false;

    /**
     * 构建AutoCompleteAdapter
     *
     * @param context Context
     * @param list 所有数据
     */
    public AutoCompleteAdapter(Context context, ArrayList<String> list) {
        this(context, list, -1);
    }
    /**
     * 构建AutoCompleteAdapter
     *
     * @param context Context
     * @param list 所有数据
     * @param maxMatches 匹配的数量
     */
    public AutoCompleteAdapter(Context context, ArrayList<String> list, int maxMatches) {
        // Both fields start as the same list object, so a removal from one shows through the other
        // until publishResults or setNewData replaces a reference.
        this.mOriginalValues = list;
        this.mObjects = list;
        this.maxMatch = maxMatches;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 开启自定义模式标记 默认 @ 符号
     * @param isSupportMode-是否支持该功能
     */
    public void setSupportPreview(boolean isSupportMode) {
        this.isSupportPreview = isSupportMode;
    }

    /**
     * 开启自定义模式标记
     * @param isSupportMode-是否支持该功能
     * @param previewChar-当前的标记符号
     */
    public void setSupportPreview(boolean isSupportMode, char previewChar) {
        this.isSupportPreview = isSupportMode;
        this.previewChar = previewChar;
    }

    @Override
    public int getCount() {
        // Adds one row for the clear-all footer, but only when there are terms to show; e.g. 3
        // terms give 4 rows, and none gives 0.
        return (mObjects.size()==0?0:mObjects.size() + 1);// 最后一项用来显示清空
    }

    @Override
    public Object getItem(int position) {
        // The footer position maps to null.
        return mObjects.size() == position ? null : mObjects.get(position);
    }

    private void clearHistoryInSharedPreferences(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Reuses the row's ViewHolder when a view is recycled; click listeners are set again on
        // each bind, so a recycled row does not keep the handler of its last position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.simple_dropdown_item_1line, null);
            holder.tv = (TextView) convertView.findViewById(R.id.text);
            holder.clear = (TextView) convertView.findViewById(R.id.clear);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_simple_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == mObjects.size()) {//最底栏为清空全部搜索词
            holder.tv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.GONE);
            holder.clear.setVisibility(View.VISIBLE);
            // The listener gets mOriginalValues before it is cleared, so it sees the full list of
            // terms being removed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "search_query_history_clearall");
                    if (mDeleteListener != null) {
                        //设置新数据
                        mDeleteListener.onSimpleItemDeletedAllListener(mOriginalValues);
                    }
                    synchronized (mLock) {
                        mOriginalValues.clear();
                    }
                    mObjects.clear();
                    notifyDataSetChanged();
                }
            });
        } else {//当保存的历史检索词
            holder.tv.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.clear.setVisibility(View.GONE);
            holder.tv.setText(mObjects.get(position));
            // Removes by the position captured at bind time. It then tells the listener which term
            // went, reports the new shown count, and removes the same term from the full list;
            // e.g. deleting row 1 of [a, b, c] passes b and a count of 2.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "search_query_history_clearsingle");
                    String vm = mObjects.remove(position);
                    if (mDeleteListener != null) {
                        mDeleteListener.onSimpleItemDeletedListener(vm);
                    }
                    //重新设置adapter上显示的数量
                    if (AutoCompleteAdapter.this.mFilterListener != null) {
                        AutoCompleteAdapter.this.mFilterListener.onFilterResultsListener(AutoCompleteAdapter.this.mObjects.size());
                    }

                    //同步原始数据
                    synchronized (mLock) {
                        mOriginalValues.remove(vm);
                    }
                    notifyDataSetChanged();

                }
            });

            // The selection is only reported when a delete listener is set, since that listener
            // also carries selections.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteListener != null) {
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "search_query_history");
                        String vm = mObjects.get(position);
                        mDeleteListener.onSimpleItemSelected(vm);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the three row views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView tv, clear;
        ImageView iv;
    }

    /**
     * 设置默认过滤模式
     *
     * @param defaultMode 过滤模式，共3种，可同时使用, [MODE_CONTAINS 原文包含过滤字符]
     *            [MODE_STARTSWITH 原文以过滤字符开头，默认] [MODE_SPLIT 分词，按空格和,.符号分词]
     */
    public void setDefaultMode(int defaultMode) {
        // Replaces the whole flag set rather than adding to it.
        this.defaultMode = defaultMode;
    }

    /**
     * 设置新的数据集
     *
     * @param list 数据集
     */
    public void setNewData(List<String> list) {
        // Replaces only the full list; the shown rows stay as they are until the next filter run
        // writes mObjects.
        this.mOriginalValues = list;
        this.notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param item 新数据
     */
    public void add(String item) {
        // Adds to the full list only; the new term shows after the next filter run.
        synchronized (mLock) {
            mOriginalValues.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有的数据
     */
    public void clear() {
        // Skips the notification when there is nothing to clear.
        if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置OnSimpleItemDeletedListener ，当清除或选择联想词时，会回调的listener
     * @param listener
     */
    public void setOnSimpleItemDeletedListener(OnSimpleItemDeletedListener listener) {
        this.mDeleteListener = listener;
    }

    /**
     * 设置OnFilterResultsListener ，可以获取数据的过滤情况
     * @param listener
     */
    public void setOnFilterResultsListener(OnFilterResultsListener listener) {
        this.mFilterListener = listener;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and keeps the listener set at that moment, so
        // setOnFilterResultsListener must be called before the first getFilter for the filter to
        // report to it.
        if (mArrayFilter == null) {
            mArrayFilter = new ArrayFilter(mFilterListener);
        }
        return mArrayFilter;
    }

    private class ArrayFilter extends Filter {

        public ArrayFilter() {
        }

        public ArrayFilter(OnFilterResultsListener listener) {
            this.listener = listener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Runs on a Filter worker thread and reads the shared list only through copies taken
            // under mLock.
            FilterResults results = new FilterResults();

            // If the full list is null, it is rebuilt from the shown rows.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<String>(mObjects);
                }
            }

            // An empty query shows every term, as a copy, so later edits to the full list don't
            // change the results.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {

                /** 自定义模式部分 */
                if (isSupportPreview) {
                    // With the default @ marker, the input "hi@Ne" is cut to "Ne", and input
                    // without the marker is used whole.
                    int beforIndex = prefix.toString().indexOf(String.valueOf(previewChar));
                    if (beforIndex != -1) {
                        prefix = prefix.toString().substring(beforIndex + 1);
                    }
                }

                // 只检索value为String的
                String prefixString = prefix.toString().toLowerCase();

                final List<String> values;
                synchronized (mLock) {
                    values = new ArrayList<String>(mOriginalValues);
                }
                final int count = values.size();

                final ArrayList<String> newValues = new ArrayList<String>(count);

                // 过滤
                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase();
                    // isFound stops SPLIT from adding a value that STARTSWITH already added, so no
                    // term appears twice.
                    boolean isFound = false;

                    // 找到匹配的放入新的List
                    if ((AutoCompleteAdapter.this.defaultMode & MODE_CONTAINS) != 0) {
                        // When MODE_CONTAINS is set, it alone decides and the other flags are
                        // ignored.
                        if (valueText.contains(prefixString)) {
                            newValues.add(value);
                        }
                    } else {
                        if ((AutoCompleteAdapter.this.defaultMode & MODE_STARTSWITH) != 0) {
                            if (valueText.startsWith(prefixString)) {
                                newValues.add(value);
                                isFound = true;
                            }
                        }
                        if (!isFound) {//startswith没有查到任何匹配的值，再去上一级的词语按,.和空格分割继续进行过滤，然后匹配
                            if ((AutoCompleteAdapter.this.defaultMode & MODE_SPLIT) != 0) {
                                // Example with the query "yo": "new york, ny" fails startsWith and
                                // splits into new, york and ny; york matches, so the original "New
                                // York, NY" is added.
                                String strWords[] = valueText.split(SPLIT_SEPARATOR);
                                for (String word : strWords) {
                                    if (word.startsWith(prefixString)) {
                                        newValues.add(value);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // With maxMatch 3, the loop stops right after the third match; a maxMatch of
                    // zero or less never stops it.
                    if (maxMatch > 0 && newValues.size() > maxMatch - 1) {
                        break;// 只要最大数
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. mObjects becomes the result list even when it is empty, so
            // getCount then returns 0 and the footer disappears.
            mObjects = (List<String>) results.values;
            // The count listener hears only about non-zero counts; an empty result invalidates the
            // data set instead.
            if (results.count > 0) {
                if (listener != null) {
                    listener.onFilterResultsListener((results.count));
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * Set only through the constructor, from mFilterListener as it stood when getFilter first
         * ran.
         */
        private OnFilterResultsListener listener;
    }

    /**
     * 删除和选择回调
     */
    public interface OnSimpleItemDeletedListener {
        /**
         * 单个删除时回调该函数
         * @param vm--删除对象关联的字符
         */
        public void onSimpleItemDeletedListener(String vm);

        /**
         * 删除全部时回调处理的函数
         * @param vmList-删除列表关键字的集合
         */
        public void onSimpleItemDeletedAllListener(List<String> vmList);

        /**
         * 当选中搜索词时回调该函数
         * @param vm--选中对象关联的字符
         */
        public void onSimpleItemSelected(String vm);
    }

    /**
     * 获取过滤中的item数量
     */
    public interface OnFilterResultsListener {
        public void onFilterResultsListener(int count);
    }

}

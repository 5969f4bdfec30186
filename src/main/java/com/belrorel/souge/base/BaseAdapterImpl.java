/*
 * Base for list adapters that keeps the items in its own list. `setData` replaces them, `addData`
 * appends and `clearData` empties, and each call then notifies the list. Counts, items and ids all
 * come straight from that list by position.
 */
package com.belrorel.souge.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器的父类：持有 mContext 与数据 mData，子类只写 getView。
 */
public abstract class BaseAdapterImpl<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * The adapter owns this list. `setData` and `addData` copy items into it, so later changes to
     * the caller's list do not reach the adapter, while `getData` hands back this live list
     * itself.
     */
    protected List<T> mData = new ArrayList<>();

    public BaseAdapterImpl(Context context) {
        this.mContext = context;
    }

    /**
     * 替换全部数据并刷新
     */
    public void setData(List<T> data) {
        // A null argument leaves the adapter empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据并刷新（分页加载）
     */
    public void addData(List<T> data) {
        // A null page appends nothing but still triggers a refresh.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    protected void showToast(String msg) {
        if (TextUtils.isEmpty(msg) || mContext == null) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showNetworkError() {
        showToast("网络异常，请检查网络后重试");
    }

    /**
     * 子类可提供调试用的数据，默认没有
     */
    protected ArrayList<T> createTestData() {
        return new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0 to size-1 throws `IndexOutOfBoundsException`.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so every item after an insertion point gets a new id.
        return position;
    }
}

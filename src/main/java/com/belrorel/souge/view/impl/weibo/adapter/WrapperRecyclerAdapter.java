/*
 * Base RecyclerView adapter whose item count is the size of the shared list, while view creation,
 * binding and view type pass unchanged to the three abstract Normal methods. Subclasses fill list
 * themselves; it starts empty, so getItemCount is 0 until they do. Each view type returned by
 * getItemViewTypeNormal must be one that onCreateViewHolderNormal can build.
 */
package com.belrorel.souge.view.impl.weibo.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器的父类：列表数据 list 可混放多种条目，子类按 "Normal" 方法建、绑条目并给出条目类型。
 */
public abstract class WrapperRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Elements are typed Object so that one list can hold different kinds of item; the subclass
     * decides the type at each position.
     */
    protected List<Object> list = new ArrayList<>();

    public WrapperRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderNormal(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderNormal(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemViewTypeNormal(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolderNormal(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolderNormal(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeNormal(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

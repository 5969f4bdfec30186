/*
 * Each row shows a project's name above a nested three-column grid of its appoint entries. The
 * nested grid uses SpecifyItemAdapter. Tapping an entry opens SpecifyGroupActivity with five
 * values: the entry's id, the competition id and type given to this adapter, the project name, and
 * the entry's money divided by 100 with its own type.
 */
package com.belrorel.souge.ui.home.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.SpecifyProjectBean;
import com.belrorel.souge.ui.home.SpecifyGroupActivity;

import java.util.List;

public class SpeciftProjectAdapter extends BaseQuickAdapter<SpecifyProjectBean, BaseViewHolder> {
    /**
     * Set once in the constructor and passed unchanged with every launch from any row.
     */
    private long competitionId;
    private int type;

    public SpeciftProjectAdapter(List<SpecifyProjectBean> data, long competitionId, int type) {
        super(R.layout.item_specify_project, data);
        this.competitionId = competitionId;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecifyProjectBean item) {
        helper.setText(R.id.tv_title, item.getName());
        RecyclerView recyclerView = helper.getView(R.id.recycler);


        // A new layout manager and a new child adapter are made on each bind. This replaces
        // whatever the recycled view held before.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        SpecifyItemAdapter adapter = new SpecifyItemAdapter(item.getAppointList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // position indexes the nested adapter's list, not this adapter's list. The lambda uses
            // the item of the row that was just bound.
            SpecifyProjectBean.AppointListBean appointListBean = adapter.getData().get(position);
            // money / 100 matches the number SpecifyItemAdapter shows in the grid. For example,
            // money 500 launches with 5 and is labelled "5组".
            SpecifyGroupActivity.goActivity(mContext, appointListBean.getId(), competitionId, item.getName(),
                    appointListBean.getMoney() / 100, type, appointListBean.getType());
        });
    }
}

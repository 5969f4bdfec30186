/*
 * Labels each appoint entry with its money divided by 100 followed by "组". For example, money 300
 * shows "3组", the same value SpeciftProjectAdapter passes when the entry is tapped.
 */
package com.belrorel.souge.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.SpecifyProjectBean;

import java.util.List;

public class SpecifyItemAdapter extends BaseQuickAdapter<SpecifyProjectBean.AppointListBean, BaseViewHolder> {

    public SpecifyItemAdapter(List<SpecifyProjectBean.AppointListBean> data) {
        super(R.layout.item_specify_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecifyProjectBean.AppointListBean item) {
        helper.setText(R.id.tv_group, item.getMoney() / 100 + "组");
    }
}

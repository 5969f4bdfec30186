/*
 * Displays a two-level expandable list: level-0 rows are InitStation items showing the province
 * name, level-1 rows are City items showing the city name, each type with its own layout. The row
 * type decides the cast in convert, so type 0 must hold an InitStation and type 1 a City.
 * getParentPositionInAll walks backwards through the flat data list to find the row that owns a
 * given row.
 */
package com.belrorel.souge.ui.common.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.forum.InitStation;

import java.util.List;

public class ProvinceExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public ProvinceExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_province_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_province_lv1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                helper.setText(R.id.text, ((InitStation)item).province.name);
                break;
            case TYPE_LEVEL_1:
                helper.setText(R.id.text, ((City)item).name);
                break;
        }
    }


    /* 关于 parentcollapse 的方法
     * @param child position
     * @return the expandable parent position
     */
    public int getParentPositionInAll(int childPosition) {
        List<MultiItemEntity> allData = getData();
        MultiItemEntity itemEntity = getItem(childPosition);
        // An expandable row's owner is the nearest earlier expandable row with a lower level; in
        // [A level 0, B level 1 expandable, C], asking for B at index 1 returns 0.
        if (isExpandable(itemEntity)) {
            IExpandable expandable = (IExpandable) itemEntity;
            for (int index = childPosition - 1; index >= 0; index--) {
                MultiItemEntity entity = allData.get(index);
                if (isExpandable(entity) && expandable.getLevel() > ((IExpandable) entity).getLevel()) {
                    return index;
                }
            }
            return -1;
        } else {
            // A plain row belongs to the nearest earlier expandable row of any level; at position
            // 0, or with none before it, the loop ends and -1 is returned.
            for (int index = childPosition - 1; index >= 0; index--) {
                MultiItemEntity entity = allData.get(index);
                if (isExpandable(entity)) {
                    return index;
                }
            }
            return -1;
        }
    }
}

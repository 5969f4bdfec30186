/*
 * Stand-in for BaseRecyclerViewAdapterHelper (v2.9 API), which the Maven registry does not serve:
 * an item whose sub items BaseQuickAdapter.expand / collapse show below it or hide.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item: a parent has a lower level than its sub items. */
    int getLevel();
}

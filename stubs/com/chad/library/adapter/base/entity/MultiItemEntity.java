/*
 * Stand-in for BaseRecyclerViewAdapterHelper (v2.9 API), which the Maven registry does not serve:
 * an item that tells BaseMultiItemQuickAdapter its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

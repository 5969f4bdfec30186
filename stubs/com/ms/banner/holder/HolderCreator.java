/*
 * Stand-in for Banner's HolderCreator (com.ms.banner.holder), a library the Maven registry does not
 * serve. Written from the project's callers.
 */
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}

/*
 * Stand-in for Banner's OnBannerClickListener (com.ms.banner.listener), a library the Maven
 * registry does not serve. Written from the project's callers.
 */
package com.ms.banner.listener;

public interface OnBannerClickListener {
    /** position: index in the list given to Banner.setPages. */
    void onBannerClick(int position);
}

/*
 * Stand-in for Banner's BannerViewHolder (com.ms.banner.holder), a library the Maven registry does
 * not serve. Written from the project's callers: makes the view of one page from its data.
 */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    /** The page view for data, the position-th item of the list given to Banner.setPages. */
    View createView(Context context, int position, T data);
}

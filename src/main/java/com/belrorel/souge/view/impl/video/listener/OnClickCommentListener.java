package com.belrorel.souge.view.impl.video.listener;

import com.belrorel.souge.bean.blob.Blog;

/**
 * Item的评论点击监听
 */
public interface OnClickCommentListener {
    /**
     * item点击
     */
    void clickItem(Blog blog);
}

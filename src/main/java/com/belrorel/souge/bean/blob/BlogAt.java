/*
 * Wraps one blog that mentions the user and picks its list row type from the blog's content rather
 * than from its layout.
 */
package com.belrorel.souge.bean.blob;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 提到我(@)的动态, 列表类型跟随动态的内容: 1 文字, 2 图片, 3 视频
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogAt implements MultiItemEntity, Serializable {

    public long id;
    public Blog blog;
    public long createDate;

    @Override
    public int getItemType() {
        // The order of the checks matters: a null blog gives 1, then a non-empty videoImg gives 3
        // even if imgs is set, then a non-empty imgs gives 2, and anything else gives 1. For
        // example, imgs "a.jpg,b.jpg" with videoImg "" yields 2.
        if (blog == null) {
            return 1;
        }
        if (blog.videoImg != null && !blog.videoImg.isEmpty()) {
            return 3;
        }
        if (blog.imgs != null && !blog.imgs.isEmpty()) {
            return 2;
        }
        return 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}

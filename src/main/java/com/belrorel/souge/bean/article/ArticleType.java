/*
 * Article category for a choosable list: id and name come from JSON, and `selected` is a flag the
 * three-argument constructor can preset.
 */
package com.belrorel.souge.bean.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 文章分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleType implements Serializable {

    public int id;
    public String name;
    /**
     * False unless the JSON or the constructor sets it; Jackson uses the no-arg constructor.
     */
    public boolean selected;

    public ArticleType() {
    }

    public ArticleType(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

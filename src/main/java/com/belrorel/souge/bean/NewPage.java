/*
 * One page of results from the newer paging response: the items plus the server's counters.
 * Jackson fills the fields and ignores unknown keys.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPage<T> implements Serializable {

    /**
     * Null when the response has no `list` key, not an empty list.
     */
    public ArrayList<T> list;
    public int currentPage;
    public int totalPage;
    /**
     * 总条数
     */
    public int rowCount;
    /**
     * Taken from the response as given; nothing here derives it from `currentPage` and
     * `totalPage`.
     */
    public boolean hasNextPage;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * With Jackson's default naming, this accessor pair maps to the JSON property `"hasNextPage"`,
     * the same as the field.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}

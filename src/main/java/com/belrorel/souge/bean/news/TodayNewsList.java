/*
 * Wraps the TodayNews items that sit under the JSON key list; the list is null when that key is
 * missing and empty when the array is empty.
 */
package com.belrorel.souge.bean.news;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TodayNewsList implements Serializable {

    public List<TodayNews> list;

    public List<TodayNews> getList() {
        return list;
    }

    public void setList(List<TodayNews> list) {
        this.list = list;
    }
}

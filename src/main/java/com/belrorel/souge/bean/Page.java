/*
 * Older paging result that carries only the item list; it stays null when the response has no
 * `list` key.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分页结果(旧接口)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Page<T> implements Serializable {

    public ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}

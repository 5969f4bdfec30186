/*
 * A choosable verification type: id and name from JSON plus a `selected` flag, with unknown keys
 * ignored.
 */
package com.belrorel.souge.bean.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 认证类型: 0 个人（鸽舍）, 1 商家, 2 公棚
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationType implements Serializable {

    public int id;
    public String name;
    /**
     * False unless the JSON sets it; the UI toggles it directly.
     */
    public boolean selected;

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

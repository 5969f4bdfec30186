/*
 * Links one user to one favourited object: preserveId holds the object's id and preserveType names
 * which module that id belongs to, so both are needed to find the object. All fields are boxed or
 * enum types, so each one stays null until it is set, and the getters and setters only copy
 * values.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belrorel.souge.bean.enums.PreserveType;

import java.io.Serializable;

/**
 * 收藏对象封装,包含各个可能被收藏的模块
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Preserve implements Serializable {

    /**
     * Boxed Long, so null marks a record that has no id yet, unlike the primitive ids in Ad.
     */
    private Long id;

    /**
     * 收藏对象的ID(例如: 商品)
     */
    private Long preserveId;

    /**
     * 收藏对象的类型
     */
    private PreserveType preserveType;

    /**
     * 收藏者ID
     */
    private Long userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPreserveId() {
        return preserveId;
    }

    public void setPreserveId(Long preserveId) {
        this.preserveId = preserveId;
    }

    public PreserveType getPreserveType() {
        return preserveType;
    }

    public void setPreserveType(PreserveType preserveType) {
        this.preserveType = preserveType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}

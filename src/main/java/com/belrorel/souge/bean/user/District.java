/*
 * Jackson target made of a status string and three nested City objects. Each City is read by its
 * own mapping, and the accessors only copy references.
 */
package com.belrorel.souge.bean.user;

import com.belrorel.souge.bean.base.City;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 按定位取得的省/市/区, 接口直接返回本对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class District implements Serializable {

    public String status;
    /**
     * Any of province, shiji and quxian is null when the response omits it, so check each one
     * before reading its fields.
     */
    public City province;
    public City shiji;
    public City quxian;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public City getProvince() {
        return province;
    }

    public void setProvince(City province) {
        this.province = province;
    }

    public City getShiji() {
        return shiji;
    }

    public void setShiji(City shiji) {
        this.shiji = shiji;
    }

    public City getQuxian() {
        return quxian;
    }

    public void setQuxian(City quxian) {
        this.quxian = quxian;
    }
}

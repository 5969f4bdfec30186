/*
 * Response that carries its own status and puts the receiver details in `value`, next to three
 * `City` objects named `province`, `shiji` and `quxian`. Those reuse `City`, so each carries an
 * id, a name and a `parent_id`. Unknown keys are ignored.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 按区县取省市区及收货信息的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAddressBean implements Serializable {

    /**
     * Read straight from this response rather than through `BaseBean`, so callers check it here.
     */
    public String status;
    public ReceiverInfo value;
    /**
     * Null when the response omits the object, as for `shiji` and `quxian`.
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

    public ReceiverInfo getValue() {
        return value;
    }

    public void setValue(ReceiverInfo value) {
        this.value = value;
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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReceiverInfo implements Serializable {
        public String receiver;
        public String telephone;
        public String addressDetail;

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }
    }
}

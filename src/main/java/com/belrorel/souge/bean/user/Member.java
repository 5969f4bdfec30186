/*
 * Jackson-mapped membership response. The getters and setters copy values with no checks.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 会员信息接口的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Member implements Serializable {

    public String status;
    /**
     * The public field and the isIsMember/setIsMember pair both map to the key isMember, because
     * Jackson strips the leading is or set. Renaming either side splits the property in two.
     */
    public boolean isMember;
    public String telephone;
    public String cityStr;
    /**
     * 会员到期日
     */
    public long memberDate;
    /**
     * A long date in the same form as memberDate. It is also 0 when the key is missing, so 0 is
     * not a real date.
     */
    public long registerDate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIsMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    /**
     * Returns 0 when the response lacked the key, which is not a real expiry.
     */
    public long getMemberDate() {
        return memberDate;
    }

    public void setMemberDate(long memberDate) {
        this.memberDate = memberDate;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }
}

/*
 * Holds the data sent for seller certification: bank name and account number, the two identity
 * card image paths, the real name and the phone number.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificationBean implements Serializable {
    public String bankName;
    public String bankNum;
    /**
     * 法人身份证 反面路径
     */
    public String cardBackUrl;
    /**
     * 法人身份证 正面路径
     */
    public String cardFrontUrl;
    /**
     * 法人真实姓名
     */
    public String realName;
    /**
     * 电话号码
     */
    public String telephone;
}

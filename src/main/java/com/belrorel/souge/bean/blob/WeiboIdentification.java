/*
 * Carries one identification request for a pigeonry: the submitter's name and telephone, a
 * description, image references and the submission date, plus whether a verdict exists, what it is
 * and when it came. It has plain accessors only and no logic, and JSON keys it does not know are
 * ignored on deserialization.
 */
package com.belrorel.souge.bean.blob;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiboIdentification implements Serializable {

    /**
     * A Long, so it stays null until assigned, unlike the primitive flags below, which start as
     * false.
     */
    private Long id;
    private String pigeonryName;//鸽舍名称
    private String name;// 名字
    private String telephone;// 电话
    private String pigeonryDetail;// 简介
    private String identificationImgs;// 鉴定相关的图片
    /**
     * Both flags default to false, so identificationResult false on its own can't separate a
     * negative verdict from no verdict yet; read it together with hasResult.
     */
    private boolean hasResult;//有没有结果
    private boolean identificationResult;//鉴定结果
    private Date submitDate;//提交日期
    /**
     * This class enforces no order against submitDate and no link to hasResult; resultDeate may be
     * null while hasResult is true, or set while it is false.
     */
    private Date resultDeate;//完成时间


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPigeonryName() {
        return pigeonryName;
    }

    public void setPigeonryName(String pigeonryName) {
        this.pigeonryName = pigeonryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPigeonryDetail() {
        return pigeonryDetail;
    }

    public void setPigeonryDetail(String pigeonryDetail) {
        this.pigeonryDetail = pigeonryDetail;
    }

    public String getIdentificationImgs() {
        return identificationImgs;
    }

    public void setIdentificationImgs(String identificationImgs) {
        this.identificationImgs = identificationImgs;
    }

    public boolean isHasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public boolean isIdentificationResult() {
        return identificationResult;
    }

    public void setIdentificationResult(boolean identificationResult) {
        this.identificationResult = identificationResult;
    }

    public Date getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }

    public Date getResultDeate() {
        return resultDeate;
    }

    public void setResultDeate(Date resultDeate) {
        this.resultDeate = resultDeate;
    }
}

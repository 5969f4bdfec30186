/*
 * Carries the fields of an eye-appraisal upload as strings: age, breed, eye image, ring number,
 * sex and optionally eye type. Instances are built through one of two constructors, which differ
 * only in whether eyesType is supplied. Every field also has a getter and setter.
 */
package com.belrorel.souge.bean.eyeAppraise;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EyeAppraiseUploadInfo implements Serializable {
    /**
     * Age is kept as a string like the other fields, and nothing in this class parses or checks
     * it.
     */
    public String age;
    public String breed;
    public String eyesImg;
    public String ringNum;
    public String sex;
    public String eyesType;

    /**
     * Leaves eyesType null, so callers that need it set must use the six-argument form or call
     * setEyesType.
     */
    public EyeAppraiseUploadInfo(String age, String breed, String eyesImg, String ringNum, String sex) {
        this.age = age;
        this.breed = breed;
        this.eyesImg = eyesImg;
        this.ringNum = ringNum;
        this.sex = sex;
    }

    public EyeAppraiseUploadInfo(String age, String breed, String eyesImg, String ringNum, String sex, String eyesType) {
        this.age = age;
        this.breed = breed;
        this.eyesImg = eyesImg;
        this.ringNum = ringNum;
        this.sex = sex;
        this.eyesType = eyesType;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getEyesImg() {
        return eyesImg;
    }

    public void setEyesImg(String eyesImg) {
        this.eyesImg = eyesImg;
    }

    public String getRingNum() {
        return ringNum;
    }

    public void setRingNum(String ringNum) {
        this.ringNum = ringNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEyesType() {
        return eyesType;
    }

    public void setEyesType(String eyesType) {
        this.eyesType = eyesType;
    }
}

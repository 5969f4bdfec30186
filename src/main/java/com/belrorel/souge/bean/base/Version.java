/*
 * Describes the current app release for clients: Android and iOS version numbers, a minimum
 * Android version for forced updates, a force flag, release notes and two download URLs. The
 * fields are public and the accessors only copy them, so no version comparison or URL check
 * happens in this class.
 */
package com.belrorel.souge.bean.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 版本
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version implements Serializable {
    /**
     * A primitive int, so it reads 0 until set, unlike the Long ids in User and Preserve.
     */
    public int id;

    public int androidCurrentVersionNum;

    /**
     * Held apart from androidForceUpdate and androidCurrentVersionNum; no code here relates the
     * three or compares them with a client's version.
     */
    public int androidForcedUpdateToNum;

    public int iosCurrentVersionNum;

    public String versionDetail;

    /**
     * Two separate download links; no code here picks between downloadUrl and
     * androidWebSiteDownloadUrl.
     */
    public String downloadUrl;

    public boolean androidForceUpdate;

    public String androidWebSiteDownloadUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAndroidCurrentVersionNum() {
        return androidCurrentVersionNum;
    }

    public void setAndroidCurrentVersionNum(int androidCurrentVersionNum) {
        this.androidCurrentVersionNum = androidCurrentVersionNum;
    }

    public int getAndroidForcedUpdateToNum() {
        return androidForcedUpdateToNum;
    }

    public void setAndroidForcedUpdateToNum(int androidForcedUpdateToNum) {
        this.androidForcedUpdateToNum = androidForcedUpdateToNum;
    }

    public int getIosCurrentVersionNum() {
        return iosCurrentVersionNum;
    }

    public void setIosCurrentVersionNum(int iosCurrentVersionNum) {
        this.iosCurrentVersionNum = iosCurrentVersionNum;
    }

    public String getVersionDetail() {
        return versionDetail;
    }

    public void setVersionDetail(String versionDetail) {
        this.versionDetail = versionDetail;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The is prefix on a primitive boolean still gives Jackson the property name
     * androidForceUpdate.
     */
    public boolean isAndroidForceUpdate() {
        return androidForceUpdate;
    }

    public void setAndroidForceUpdate(boolean androidForceUpdate) {
        this.androidForceUpdate = androidForceUpdate;
    }

    public String getAndroidWebSiteDownloadUrl() {
        return androidWebSiteDownloadUrl;
    }

    public void setAndroidWebSiteDownloadUrl(String androidWebSiteDownloadUrl) {
        this.androidWebSiteDownloadUrl = androidWebSiteDownloadUrl;
    }
}

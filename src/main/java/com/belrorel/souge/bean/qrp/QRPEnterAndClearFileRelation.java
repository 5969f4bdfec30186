/*
 * Links one enter or clear file to its type, its URL and a cover. Jackson fills it from JSON and
 * skips unknown keys.
 */
package com.belrorel.souge.bean.qrp;

import com.belrorel.souge.bean.qrp.enums.EnterAndClearFileEnum;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QRPEnterAndClearFileRelation implements Serializable {

    /**
     * Jackson matches the JSON text against the constant names IMAGE and VIDEO. By default any
     * other text fails the whole read, because ignoreUnknown covers only unknown properties, not
     * unknown enum values.
     */
    public EnterAndClearFileEnum enterAndClearFileEnum;
    public String url;
    /**
     * Can be null even when url is set; this class does not tie the two together.
     */
    public String cover;

    public EnterAndClearFileEnum getEnterAndClearFileEnum() {
        return enterAndClearFileEnum;
    }

    public void setEnterAndClearFileEnum(EnterAndClearFileEnum enterAndClearFileEnum) {
        this.enterAndClearFileEnum = enterAndClearFileEnum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}

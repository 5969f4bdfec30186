/*
 * Pairs a title with its content text for one package privilege entry, bound from JSON with
 * unknown keys skipped.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonPackagePrivilege implements Serializable {

    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

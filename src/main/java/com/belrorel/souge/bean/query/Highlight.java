/*
 * Holds the highlighted page-content fragments of a search hit; the list is null when the JSON
 * lacks pageContent.
 */
package com.belrorel.souge.bean.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Highlight implements Serializable {

    public List<String> pageContent;

    public List<String> getPageContent() {
        return pageContent;
    }

    public void setPageContent(List<String> pageContent) {
        this.pageContent = pageContent;
    }
}

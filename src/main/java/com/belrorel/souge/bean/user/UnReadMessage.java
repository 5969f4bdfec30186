/*
 * Two int unread counts read from JSON, one for comments and one for thumbs. A total is their sum:
 * 3 and 4 give 7.
 */
package com.belrorel.souge.bean.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnReadMessage implements Serializable {

    /**
     * Both counts default to 0 when the key is missing, so an absent count reads as nothing
     * unread.
     */
    public int newsCommentUnReadMessageNum;
    public int newsThumbUnReadMessageNum;

    public int getNewsCommentUnReadMessageNum() {
        return newsCommentUnReadMessageNum;
    }

    public void setNewsCommentUnReadMessageNum(int newsCommentUnReadMessageNum) {
        this.newsCommentUnReadMessageNum = newsCommentUnReadMessageNum;
    }

    public int getNewsThumbUnReadMessageNum() {
        return newsThumbUnReadMessageNum;
    }

    public void setNewsThumbUnReadMessageNum(int newsThumbUnReadMessageNum) {
        this.newsThumbUnReadMessageNum = newsThumbUnReadMessageNum;
    }
}

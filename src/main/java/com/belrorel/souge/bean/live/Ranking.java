/*
 * Holds one user's leaderboard entry, which RankingList uses both for the top list and for the
 * current user's own standing. Jackson fills the public fields and skips unknown keys.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 描述：直播间，底部排行榜用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ranking {


    /**
     * boardValueStr : 4214鸽币
     * rankStr :
     * count : 120
     */

    public String eUserId;
    public String nickName;
    public String headImg;

    /**
     * boardValueStr and rankStr are display text as sent, and the leaderboard value is not parsed.
     * count is the only numeric field.
     */
    public String boardValueStr;
    public String rankStr;
    /**
     * count reads 0 when the key is absent.
     */
    public int count;

    public String geteUserId() {
        return eUserId;
    }

    public void seteUserId(String eUserId) {
        this.eUserId = eUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBoardValueStr() {
        return boardValueStr;
    }

    public void setBoardValueStr(String boardValueStr) {
        this.boardValueStr = boardValueStr;
    }

    public String getRankStr() {
        return rankStr;
    }

    public void setRankStr(String rankStr) {
        this.rankStr = rankStr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

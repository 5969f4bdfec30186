/*
 * Holds a leaderboard response: the top entries, kept in JSON order, and a separate entry for the
 * current user. Both are bound by Jackson with unknown keys ignored.
 */
package com.belrorel.souge.bean.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankingList {

    /**
     * liveTopBoardListDTOList : []
     * currentUserTopBoardInfo : null
     */

    public Ranking currentUserTopBoardInfo;
    /**
     * The list is null when its key is missing, and an empty JSON array yields an empty list.
     */
    public List<Ranking> liveTopBoardListDTOList;

    public List<Ranking> getLiveTopBoardListDTOList() {
        return liveTopBoardListDTOList;
    }

    public void setLiveTopBoardListDTOList(List<Ranking> liveTopBoardListDTOList) {
        this.liveTopBoardListDTOList = liveTopBoardListDTOList;
    }

    /**
     * currentUserTopBoardInfo can be null, as the field comment's sample shows, so callers must
     * check it before reading its fields.
     */
    public Ranking getCurrentUserTopBoardInfo() {
        return currentUserTopBoardInfo;
    }

    public void setCurrentUserTopBoardInfo(Ranking currentUserTopBoardInfo) {
        this.currentUserTopBoardInfo = currentUserTopBoardInfo;
    }
}

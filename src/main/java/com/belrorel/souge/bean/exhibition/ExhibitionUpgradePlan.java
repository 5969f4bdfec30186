/*
 * Carries the choices for upgrading a hall membership: candidate plans, a message to show, and the
 * price difference. Unlike the sibling classes it does not implement Serializable, so it cannot go
 * through Java object serialization as it stands.
 */
package com.belrorel.souge.bean.exhibition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * @DESCRIPTION 升级等级类
**/

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExhibitionUpgradePlan {
    public ArrayList<ExhibitionHallPlanInfo> showHallConfigList;
    public String upgradeMessageStr;
    /**
     * Taken as sent in the response; it is not derived here from the plans' upgradeMemberPrice
     * values, so it can differ from them.
     */
    public long upgradePriceDifference;

    public ArrayList<ExhibitionHallPlanInfo> getShowHallConfigList() {
        return showHallConfigList;
    }

    public void setShowHallConfigList(ArrayList<ExhibitionHallPlanInfo> showHallConfigList) {
        this.showHallConfigList = showHallConfigList;
    }

    public String getUpgradeMessageStr() {
        return upgradeMessageStr;
    }

    public void setUpgradeMessageStr(String upgradeMessageStr) {
        this.upgradeMessageStr = upgradeMessageStr;
    }

    public long getUpgradePriceDifference() {
        return upgradePriceDifference;
    }

    public void setUpgradePriceDifference(long upgradePriceDifference) {
        this.upgradePriceDifference = upgradePriceDifference;
    }

}

/*
 * Builds a FilterRule from a decoded key-value map, then rebuilds its auctionFilterList entry by
 * entry so that each element becomes a FilterRule.FilterItem.
 */
package com.belrorel.souge.presenter;

import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterRuleParser {

    public static FilterRule parse(Map<String, Object> map) {
        FilterRule rule = new FilterRule();
        ReflectUtil.mapToObject(map, rule);
        // Reset after the reflective copy, so the list holds only the items built below, and is
        // empty rather than null when the map has no "auctionFilterList".
        rule.auctionFilterList = new ArrayList<>();

        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("auctionFilterList");
        if (list != null) {
            for (Map<String, Object> eachMap : list) {
                FilterRule.FilterItem item = new FilterRule.FilterItem();
                ReflectUtil.mapToObject(eachMap, item);
                rule.auctionFilterList.add(item);
            }
        }

        return rule;
    }

}

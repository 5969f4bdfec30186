/*
 * Turns a list of maps into Tab objects, one per map in the same order, each populated by
 * ReflectUtil.mapToObject.
 */
package com.belrorel.souge.presenter;

import com.belrorel.souge.bean.Tab;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeiboTabParser {

    public static ArrayList<Tab> parse(List<Map<String, ?>> value) {
        ArrayList<Tab> result = new ArrayList<>();

        // A null input yields an empty list, never null.
        if(value != null) {
            for (Map<String, ?> map : value) {
                Tab tab = new Tab();
                ReflectUtil.mapToObject(map, tab);
                result.add(tab);
            }
        }

        return result;
    }

}

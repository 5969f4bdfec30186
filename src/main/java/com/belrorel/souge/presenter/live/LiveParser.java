/*
 * Maps each element of a decoded list to a WebLive, keeping input order; a null list gives an
 * empty list, so callers never receive null.
 */
package com.belrorel.souge.presenter.live;

import com.belrorel.souge.bean.live.WebLive;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveParser {

    public static List<WebLive> parseLiveList(Object obj) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) obj;
        List<WebLive> result = new ArrayList<>();

        if(list == null) {
            return result;
        }

        for(Map<String, Object> eachElement : list) {
            WebLive live = new WebLive();
            ReflectUtil.mapToObject(eachElement,live);
            result.add(live);
        }

        return result;
    }

}

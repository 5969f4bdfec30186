/*
 * Converts decoded maps into AuctionPigeon objects, including their nested bid records.
 * parseAuctionPigeonList runs each element through parseAuctionPigeon, which copies the flat
 * fields first and then replaces the two nested entries with typed AuctionBidRecord objects.
 */
package com.belrorel.souge.presenter.auction;

import com.belrorel.souge.bean.aution.AuctionBidRecord;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuctionParser {

    public static ArrayList<AuctionPigeon> parseAuctionPigeonList(Object obj) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) obj;
        if(list == null) {
            // Null input gives null here, unlike the empty list some other parsers return.
            return null;
        }
        ArrayList<AuctionPigeon> result = new ArrayList<>();
        for(Map<String, Object> eachElement : list) {
            AuctionPigeon pigeon = parseAuctionPigeon(eachElement);
            // Every pigeon built by the list parser gets itemType 2, overwriting any value copied
            // from the map.
            pigeon.itemType = 2;
            result.add(pigeon);
        }
        return result;
    }

    public static AuctionPigeon parseAuctionPigeon(Object obj) {
        Map<String, Object> map = (Map<String, Object>) obj;
        AuctionPigeon result = new AuctionPigeon();
        if(map == null) {
            // A null map still yields a new, unpopulated AuctionPigeon rather than null.
            return result;
        }
        ReflectUtil.mapToObject(map, result);

        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("auctionBidRecordList");
        if(list != null) {
            // Only assigned when the map has the key; otherwise the field keeps whatever the
            // reflective copy left in it.
            result.auctionBidRecordList = new ArrayList<>();
            for(Map<String, Object> eachElement : list) {
                AuctionBidRecord eachBidRecord = new AuctionBidRecord();
                ReflectUtil.mapToObject(eachElement, eachBidRecord);
                result.auctionBidRecordList.add(eachBidRecord);
            }
        }

        Map<String, Object> currentBidRecordMap = (Map<String, Object>) map.get("currentBidRecord");
        if(currentBidRecordMap != null) {
            result.currentBidRecord = new AuctionBidRecord();
            ReflectUtil.mapToObject(currentBidRecordMap, result.currentBidRecord);
        }

        return result;
    }

}

/*
 * Turns a decoded search response into a SearchResultReturnPO. The "list" entry becomes
 * RingNumResultPO objects, each carrying four typed sublists, and the optional "hits" map becomes
 * a Hits object whose "hits" and "yunHits" lists are parsed into Hit objects with their _source
 * and highlight parts. Each level is first populated by ReflectUtil.mapToObject and then has its
 * nested lists or maps rebuilt as typed objects.
 */
package com.belrorel.souge.presenter.query;

import com.belrorel.souge.bean.query.Highlight;
import com.belrorel.souge.bean.query.Hit;
import com.belrorel.souge.bean.query.HitSource;
import com.belrorel.souge.bean.query.Hits;
import com.belrorel.souge.bean.query.PigeonRow;
import com.belrorel.souge.bean.query.RingNumResultPO;
import com.belrorel.souge.bean.query.SearchResultReturnPO;
import com.belrorel.souge.bean.query.SpecialPigeonRow;
import com.belrorel.souge.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryParser {

    public static SearchResultReturnPO getSearchResult(Map<String, ?> map) {

        SearchResultReturnPO result = new SearchResultReturnPO();
        result.list = new ArrayList<>();

        // "list" is required: a missing entry makes the loop throw NullPointerException, and a
        // value that is not an ArrayList fails the cast.
        ArrayList<Map<String, ?>> list = (ArrayList<Map<String, ?>>) map.get("list");
        for(Map<String, ?> eachRingNum : list) {
            RingNumResultPO po = new RingNumResultPO();
            ReflectUtil.mapToObject(eachRingNum,po);
            // Each sublist is created fresh after the reflective copy, replacing whatever it set;
            // every element must contain all four keys, normalList, jigeList, zhiDingList and
            // specialList, as none is null-checked.
            po.normalList = new ArrayList<>();
            ArrayList<Map<String, ?>> normalList = (ArrayList<Map<String, ?>>) eachRingNum.get("normalList");
            for(Map<String, ?> eachNormal : normalList) {
                PigeonRow row = new PigeonRow();
                ReflectUtil.mapToObject(eachNormal,row);
                po.normalList.add(row);
            }
            po.jigeList = new ArrayList<>();
            ArrayList<Map<String, ?>> jigeList = (ArrayList<Map<String, ?>>) eachRingNum.get("jigeList");
            for(Map<String, ?> eachJige : jigeList) {
                PigeonRow row = new PigeonRow();
                ReflectUtil.mapToObject(eachJige,row);
                po.jigeList.add(row);
            }
            po.zhiDingList = new ArrayList<>();
            ArrayList<Map<String, ?>> zhiDingList = (ArrayList<Map<String, ?>>) eachRingNum.get("zhiDingList");
            for(Map<String, ?> eachZhiDing : zhiDingList) {
                PigeonRow row = new PigeonRow();
                ReflectUtil.mapToObject(eachZhiDing,row);
                po.zhiDingList.add(row);
            }

            po.specialList = new ArrayList<>();
            ArrayList<Map<String, ?>> specialList = (ArrayList<Map<String, ?>>) eachRingNum.get("specialList");
            for(Map<String, ?> eachSpecial : specialList) {
                // Special rows use SpecialPigeonRow, while the other three sublists share
                // PigeonRow.
                SpecialPigeonRow row = new SpecialPigeonRow();
                ReflectUtil.mapToObject(eachSpecial,row);
                po.specialList.add(row);
            }

            result.list.add(po);
        }

        Map<String, ?> webHitsMap = (Map<String, ?>) map.get("hits");
        // Without "hits" the result's hits field is left as the new SearchResultReturnPO had it.
        if(webHitsMap != null) {
            result.hits = new Hits();
            ReflectUtil.mapToObject(webHitsMap,result.hits);
            ArrayList<Map<String, ?>> webHitsList = (ArrayList<Map<String, ?>>) webHitsMap.get("hits");
            if(webHitsList != null) {
                // The two inner lists are built only when present, so either may stay unset while
                // the other is filled.
                result.hits.hits = new ArrayList<>();
                for(Map<String, ?> eachWebHit : webHitsList) {
                    // Null entries are skipped, so the output can be shorter than the input; for
                    // example, three entries with one null give two Hit objects.
                    if(eachWebHit == null) {
                        continue;
                    }
                    Hit hit = new Hit();
                    ReflectUtil.mapToObject(eachWebHit,hit);
                    Map<String, ?> _sourceMap = (Map<String, ?>) eachWebHit.get("_source");
                    // _source and highlight always receive new objects, even when the hit lacks
                    // those keys; a highlight map is required, since pageContent is read from it
                    // directly.
                    hit._source = new HitSource();
                    ReflectUtil.mapToObject(_sourceMap,hit._source);
                    Map<String, ?> _highlightMap = (Map<String, ?>) eachWebHit.get("highlight");
                    hit.highlight = new Highlight();
                    ReflectUtil.mapToObject(_highlightMap,hit.highlight);
                    // pageContent is assigned from the map after the reflective copy, overwriting
                    // any value that copy set.
                    hit.highlight.pageContent = (List<String>) _highlightMap.get("pageContent");

                    result.hits.hits.add(hit);
                }
            }

            // yunHits goes through the same steps as hits, into its own list on the same Hits
            // object.
            ArrayList<Map<String, ?>> yunHitsList = (ArrayList<Map<String, ?>>) webHitsMap.get("yunHits");
            if(yunHitsList != null) {
                result.hits.yunHits = new ArrayList<>();
                for(Map<String, ?> eachWebHit : yunHitsList) {
                    if(eachWebHit == null) {
                        continue;
                    }
                    Hit hit = new Hit();
                    ReflectUtil.mapToObject(eachWebHit,hit);
                    Map<String, ?> _sourceMap = (Map<String, ?>) eachWebHit.get("_source");
                    hit._source = new HitSource();
                    ReflectUtil.mapToObject(_sourceMap,hit._source);
                    Map<String, ?> _highlightMap = (Map<String, ?>) eachWebHit.get("highlight");
                    hit.highlight = new Highlight();
                    ReflectUtil.mapToObject(_highlightMap,hit.highlight);
                    hit.highlight.pageContent = (List<String>) _highlightMap.get("pageContent");

                    result.hits.yunHits.add(hit);
                }
            }
        }

        return result;
    }
}

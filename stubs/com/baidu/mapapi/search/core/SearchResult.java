/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, NETWORK_TIME_OUT, PERMISSION_UNFINISHED, SEARCH_SERVER_INTERNAL_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}

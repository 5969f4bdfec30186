/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: map tiles, geocoding and search
 * come from Baidu's servers, which are not here. The map is a real view that keeps its state (type,
 * status, overlays) but shows no tiles; server lookups answer NETWORK_ERROR on the main thread, and a test
 * can deliver a real answer to the registered listener through the static deliver... methods.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    /** Every suggestion request the app made. */
    public static final List<SuggestionSearchOption> REQUESTS = new ArrayList<>();
    private static SuggestionSearch last;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        last = new SuggestionSearch();
        return last;
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** The server is not here: the listener gets a NETWORK_ERROR result. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null) return false;
        REQUESTS.add(option);
        final SuggestionResult result = new SuggestionResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** Test hook: hands the server's answer to the listener of the newest SuggestionSearch. */
    public static void deliverSuggestionResult(SuggestionResult result) {
        SuggestionSearch search = last;
        if (search != null && search.listener != null && !search.destroyed) {
            search.listener.onGetSuggestionResult(result);
        }
    }
}

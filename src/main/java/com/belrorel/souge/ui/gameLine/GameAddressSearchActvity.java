/*
 * Lets the user type a place name, sends each non-empty edit as a Baidu suggestion query, and
 * lists the results that carry coordinates. Tapping a result returns it to the caller. onCreate
 * picks the title from the "index" extra and creates the SuggestionSearch with its listener before
 * init wires up the edit box and the list. The listener turns each usable suggestion into a
 * MapAddress and replaces the adapter's data. A tapped row goes back under "data" with RESULT_OK,
 * and onDestroy releases the search instance.
 */
package com.belrorel.souge.ui.gameLine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.MapAddress;

import java.util.ArrayList;
import java.util.List;

public class GameAddressSearchActvity extends BaseActivity {
    private RecyclerView recyclerView;
    private GameAddressSearchItemAdapter adapter;
    private EditText searchEdit;
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_address_search_actvity);
        setWhiteStatusBar();
        setBackListener();
        // The launching intent must carry extras. Values 5, 6 and 7 pick the title; any other
        // value sets no title here.
        int index = getIntent().getExtras().getInt("index");
        if (index == 5) {
            setCustomTitle("搜索放飞地");
        } else if (index == 6) {
            setCustomTitle("搜索归巢地");
        } else if (index == 7) {
            setCustomTitle("搜索鸽舍");
        }
        // Created and given its listener before init, so a text change can never reach search()
        // with a null search object.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        init();
    }

    private void init() {
        searchEdit = findViewById(R.id.search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box sends no query, so the last results stay on screen.
                if (!TextUtils.isEmpty(s)) {
                    // Each keystroke sends its own request. Every response replaces the list, so
                    // whichever response arrives last is what the user sees.
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GameAddressSearchItemAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because this adapter only ever receives MapAddress lists from the
                // listener.
                MapAddress address = (MapAddress) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("data", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //搜索
    private void search(String s) {
        // The typed text is used both as the city and as the keyword. For example, typing a city
        // name both scopes the search and searches for it.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .city(s)
                .keyword(s));
    }

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        public void onGetSuggestionResult(SuggestionResult res) {
            // On any error status the current list is left as it is.
            if (res.error == SearchResult.ERRORNO.NO_ERROR) {
                List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
                List<MapAddress> addressList = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo item : list) {
                    // Suggestions without a point are dropped, so every row the user can pick has
                    // a latitude and longitude.
                    if (item.pt != null) {
                        MapAddress address = new MapAddress();
                        address.key = item.key;
                        address.latitude =item.pt.latitude;
                        address.longitude = item.pt.longitude;
                        address.city = item.city;
                        address.district = item.district;
                        address.address = item.address;
                        addressList.add(address);
                    }
                }
                // Replaces rather than appends. If every suggestion was dropped, the list becomes
                // empty.
                adapter.setNewData(addressList);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search instance; this activity sends no requests after this.
        mSuggestionSearch.destroy();
    }

}

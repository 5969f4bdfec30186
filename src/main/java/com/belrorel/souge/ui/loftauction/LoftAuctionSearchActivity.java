/*
 * Lets the user search auctions by keyword and keeps a newest-first list of past keywords as a
 * JSON string array in SharedPreferences. A keyword reaches startSearch from the search button,
 * the keyboard's search action or a tap on a history row. The keyword is then saved to history and
 * the rule link is shown in place of the search button. An AuctionSearchFragment built from the
 * keyword plus the groupId, liveId and auctionTypeNet extras then replaces the content of the
 * layout_histry container. The histries list is shared by the adapter and the history code, so the
 * adapter must exist before getHistrySearch runs.
 */
package com.belrorel.souge.ui.loftauction;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.loftauction.fragment.AuctionSearchFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.widget.SearchHistory.adapter.PigeonMedicineSearchAdapter;
import com.wanyong.emotionkeyboard.utils.SharedPreferencedUtils;

import java.util.ArrayList;
import java.util.List;

public class LoftAuctionSearchActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Preferences key for the history list stored as JSON; it is read on start, rewritten by each
     * search and set to an empty string by the clear-history dialog.
     */
    public static final String SP_KEY_AUCTION_HISTRY = "SP_KEY_AUCTION_HISTRY";
    LinearLayout layoutTopbarBack;
    EditText mEdit;
    ImageView imgClear;
    TextView tvSearch;
    LinearLayout bar;
    TextView clearHistory;
    RecyclerView recycler;

    private PigeonMedicineSearchAdapter mAdapter;

    /**
     * Backing list of past keywords, newest first; loading from preferences replaces this
     * reference with a freshly parsed list instead of filling the existing one.
     */
    private List<String> histries = new ArrayList<>();

    /**
     * Upper bound on stored keywords; saveSeachListener drops the oldest entry once the list grows
     * past it.
     */
    private int histryMaxLength = 6;
    private String groupId;
    private String liveId;
    /**
     * Passed unchanged to AuctionSearchFragment; defaults to false when the extra is absent.
     */
    private boolean auctionTypeNet;
    private AuctionSearchFragment searchFragment;
    private FragmentManager fragmentManager;
    TextView tvRule;
    /**
     * Read from the ruleId extra, where the default -1 marks it as missing; it is appended to the
     * rule page address that tvRule opens.
     */
    private long ruleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lofy_acution_search);
        initView();

        BarUtils.setColor(this, Color.parseColor("#FFFFFF"),0);

        groupId = getIntent().getStringExtra("data");
        ruleId = getIntent().getLongExtra("ruleId",-1);
        liveId = getIntent().getStringExtra("liveId");
        auctionTypeNet = getIntent().getBooleanExtra("auctionTypeNet",false);
        // Both groupId and ruleId are required; if either is missing the activity shows a toast
        // and finishes, and the return skips registering every listener and loading history.
        if (TextUtils.isEmpty(groupId) || ruleId == -1){
            showToast("数据传递异常！");
            finish();
            return;
        }


        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://m.news-portal.example/news/newsPageV2.html?newsId="+ruleId;
                // The rule page opens in WebViewActivity from whatever TaskManager reports as the
                // current context, cast to Activity.
                ActivityUtil.startActivity((Activity) (TaskManager.getInstance().getCurrentContext()),WebViewActivity.class,url);
            }
        });

        //搜索框的监听
        addEditListener();

        //RecyclerView初始化
        initRecy();

        //初始化搜索记录
        getHistrySearch();


    }

    private void initView() {
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        mEdit = findViewById(R.id.content);
        imgClear = findViewById(R.id.clear);
        tvSearch = findViewById(R.id.search);
        bar = findViewById(R.id.bar);
        clearHistory = findViewById(R.id.clear_history);
        recycler = findViewById(R.id.recycler);
        tvRule = findViewById(R.id.rule);

        layoutTopbarBack.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
    }


    /**
     * 获取SP中缓存的历史搜索
     */
    private void getHistrySearch() {
        // An empty default means nothing is saved yet or history was cleared; the method then
        // returns and leaves the adapter on its initial empty list.
        String historyListJson = SharedPreferencedUtils.getString(this,SP_KEY_AUCTION_HISTRY,"");

        if (TextUtils.isEmpty(historyListJson)){
            return;
        }
        // Gson needs the TypeToken to build a List<String>; the parsed list becomes both the field
        // and the adapter's data.
        histries = (new Gson()).fromJson(historyListJson,new TypeToken<List<String>>(){}.getType());

        mAdapter.setNewData(histries);
    }

    /**
     * RecyclerView初始化
     */
    private void initRecy() {
        // The adapter is built on histries while it is still empty; saved history is loaded into
        // it afterwards by getHistrySearch.
        mAdapter = new PigeonMedicineSearchAdapter(histries);
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a history row puts the keyword back in the box and runs the same path as
                // the search button, which also moves that keyword to the front of the stored
                // history.
                mEdit.setText(""+mAdapter.getData().get(position));
                startSearch(""+mAdapter.getData().get(position));
            }
        });
    }



    private void addEditListener() {

        //搜索框内容改变的监听
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only when the text has non-whitespace content, so a box
                // holding only spaces hides it.
                if (mEdit.getText().toString().trim().length() > 0){
                    imgClear.setVisibility(View.VISIBLE);
                }
                else {
                    imgClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search and hides the keyboard; returning
                // false leaves the action unconsumed.
                if (EditorInfo.IME_ACTION_SEARCH == actionId){
                    startSearch(mEdit.getText().toString());
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdit.getWindowToken(),0);
                }
                return false;
            }
        });

    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_topbar_back:
                    finish();
                    break;
                case R.id.search:
                    // The raw, untrimmed text is passed, and startSearch rejects only an empty
                    // string, so a keyword of spaces is searched and saved.
                    startSearch(mEdit.getText().toString());
                    break;
                case R.id.clear:
                    // Setting empty text also fires onTextChanged, which hides the clear icon.
                    mEdit.setText("");
                    break;
                case R.id.clear_history:
                    clearHistry();
                    break;
                default:
            }
    }

    private void clearHistry() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title,null);
        TextView content = view.findViewById(R.id.content);
        content.setText("清除所有历史记录");
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        cancel.setText("取消");
        ok.setText("清除");

        // The dialog is shown before its listeners are attached; both buttons dismiss it, and only
        // ok erases history.
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored string makes later reads treat history as absent, and clearing
                // the in-memory list plus setNewData empties the visible rows.
                SharedPreferencedUtils.setString(LoftAuctionSearchActivity.this,SP_KEY_AUCTION_HISTRY,"");
                histries.clear();
                mAdapter.setNewData(histries);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void replace(String groupId) {
        // The first argument is the search keyword and the second is the groupId extra from the
        // intent; each search builds a new fragment instance.
        searchFragment = AuctionSearchFragment.getInstance(groupId,this.groupId,liveId,auctionTypeNet);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment already occupies layout_histry, so repeated searches
        // do not stack results.
        transaction.replace(R.id.layout_histry,searchFragment);
        transaction.commit();

    }

    /**
     * 开始搜索
     */
    private void startSearch(String groupId) {
        // Empty input shows a prompt toast and returns before anything is saved or searched.
        if (TextUtils.isEmpty(groupId)){
            ToastUtils.showShortToast("请输入您要搜索的内容");
            return;
        }
        saveSeachListener(groupId);
        // The first search hides the search button and shows the rule link; on later searches the
        // link is already visible, so the swap is skipped.
        if (tvRule.getVisibility() != View.VISIBLE) {
            tvRule.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.GONE);
        }
        replace(groupId);
    }


    /**
     * 把每一次的历史记录保存到SP
     */
    private void saveSeachListener(String data) {

        // History is re-read from preferences before editing, so the stored copy, not the
        // in-memory list, is the base for the update.
        String historyListJson = SharedPreferencedUtils.getString(this,SP_KEY_AUCTION_HISTRY,"");
        if (!TextUtils.isEmpty(historyListJson)){
            histries = (new Gson()).fromJson(historyListJson,new TypeToken<List<String>>(){}.getType());
        }

        // A keyword already in the list is removed and then re-added at index 0, so it ends up
        // once, at the front, and the size is unchanged.
        if (histries.contains(data))
        {
            histries.remove(data);
        }

        histries.add(0, data);

        // At most one entry is added per call, so dropping the last is enough: with six saved and
        // a new keyword the list reaches seven, and the oldest is removed, leaving six.
        if (histries.size() > histryMaxLength){
            histries.remove(histries.size()-1);
        }

        // The whole list is written back as a JSON array, replacing the previous stored value.
        SharedPreferencedUtils.setString(this,SP_KEY_AUCTION_HISTRY,(new Gson()).toJson(histries));
    }

}

/*
 * Lets a seller pick the full name of a withdrawal bank by typing and then choosing from the
 * server's matches. Every text change calls searchBank, which sends the trimmed text to the bank
 * search service and, back on the main thread, passes a success result to updateDatas. mDatas is
 * the list the adapter shows and the list the item click reads. Picking an item returns RESULT_OK
 * with bankName and id on the launch intent, while the cancel button returns RESULT_OK with an
 * empty bankName. Each request is bound to the activity, so it stops at DESTROY.
 */
package com.belrorel.souge.ui.seller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.SearchBankBean;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.OpenWXMerchantsService;
import com.belrorel.souge.ui.seller.adapter.BankSearchAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BankSearchActivity extends BaseActivity {

    RelativeLayout layoutTopTitleBar;
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarDone;
    ImageView layoutTopbarIvDone;
    TextView layoutTopbarTextviewDoneButton;
    TextView layoutTopbarTitle;
    TextView layoutTopbarTitleCancel;
    TextView layoutTopbarTitleRightTextviewButton;
    ImageView share;
    EditText editSearch;
    ImageView img_clear;
    TextView tvCancel;
    TextView tvTotalCount;
    RecyclerView recycler;
    private BankSearchAdapter mAdapter;
    /**
     * Shared with mAdapter and read by position in the item click, so it must match what the list
     * shows. updateDatas refills it in place.
     */
    private List<SearchBankBean> mDatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_bank_search);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        initTitle();
        initRecycler();
        // The listener is added last, after initRecycler, because a text change ends in
        // updateDatas, which needs mAdapter to exist.
        addEditListener();
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layoutTopbarTitleCancel = (TextView) findViewById(R.id.layout_topbar_title_cancel);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = (TextView) findViewById(R.id.layout_topbar_done);
        layoutTopbarIvDone = (ImageView) findViewById(R.id.layout_topbar_iv_done);
        layoutTopbarTextviewDoneButton = (TextView) findViewById(R.id.layout_topbar_textview_done_button);
        share = (ImageView) findViewById(R.id.share);
        layoutTopbarTitleRightTextviewButton = (TextView) findViewById(R.id.layout_topbar_title_right_textview_button);
        layoutTopTitleBar = (RelativeLayout) findViewById(R.id.layout_top_title_bar);
        editSearch = (EditText) findViewById(R.id.edit_search);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        recycler = (RecyclerView) findViewById(R.id.recycler);
    }

    private void addEditListener() {
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged. The empty query then returns early, so
                // the list keeps its last results.
                editSearch.setText("");
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends one request per keystroke: typing abc sends a, then ab, then abc.
                searchBank();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void searchBank() {
        final String query = editSearch.getText().toString().trim();
        // Blank or all-space text sends no request and leaves the list and the count untouched.
        if (TextUtils.isEmpty(query)) {

            return;
        }
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(OpenWXMerchantsService.class)
                .searchBank(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<List<SearchBankBean>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<List<SearchBankBean>> searchBanks) {
                        // A response for a query that is no longer the text shown is ignored.
                        if (!query.equals(editSearch.getText().toString().trim())) {
                            return;
                        }
                        // Only the status string success counts as a result. Any other status
                        // shows the server's error tip and keeps the old list.
                        if ("success".equals(searchBanks.getStatus())) {
                            updateDatas(searchBanks.getValue());
                        } else {
                            showToast(searchBanks.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure shows the shared network error and leaves the
                        // list as it was.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Replaces the shown results and the count line. A null list is treated as empty and shows 0
     * found; with 3 banks returned, the count shows 3. The current query is passed to the adapter
     * along with the new data.
     */
    private void updateDatas(List<SearchBankBean> value) {
        // Clears and refills the same list instance instead of swapping it, so the list handed to
        // the adapter at creation stays the one being filled.
        mDatas.clear();
        if (value != null) {
            mDatas.addAll(value);
        }
        if(value == null) {
            tvTotalCount.setText("找到0个");
        } else {
            tvTotalCount.setText("找到" + value.size() + "个");
        }
        String query = editSearch.getText().toString().trim();
        mAdapter.setSearchContent(query);
        mAdapter.setNewData(mDatas);
    }

    private void initTitle() {
        layoutTopbarTitle.setText("提现银行全称");
        layoutTopbarBack.setVisibility(View.VISIBLE);
        layoutTopbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reusing the launch intent as the result carries back any extras it arrived with,
                // plus bankName set to empty.
                Intent openOpenender = getIntent();
                openOpenender.putExtra("bankName", "");
                setResult(RESULT_OK, openOpenender);
                finish();
            }
        });
    }

    private void initRecycler() {
        mAdapter = new BankSearchAdapter(mDatas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDatas, which setNewData made the adapter's data, so the click
                // and the shown row stay aligned.
                Intent openOpenender = getIntent();
                openOpenender.putExtra("bankName", mDatas.get(position).getBankName());
                openOpenender.putExtra("id", mDatas.get(position).getId());
                setResult(RESULT_OK, openOpenender);
                finish();
            }
        });
        recycler.setAdapter(mAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }
}

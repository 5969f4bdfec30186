/*
 * Shows cloud-search hits for a query in a list and turns a tap into either a membership prompt or
 * a detail web page. When the lazy view is created, the fragment reads a Hits object and the
 * search text from its arguments. It builds the adapter from the cloud hit list and passes the
 * showOpenMember flag to it. The same flag decides at tap time whether a row opens a detail page
 * or leads to login or the membership dialog.
 */
package com.belrorel.souge.ui.query.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.Hit;
import com.belrorel.souge.bean.query.Hits;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.query.adapter.CloudSearchAdapter;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.other.QueryHitDetailWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CloudSearchFragment extends LazyFragment {

    private RecyclerView mRecyclerView;

    private CloudSearchAdapter adapter;
    private Hits hits;
    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_cloud_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // Arguments must hold a Hits under "data" and the search text under "string". hits is kept
        // in a field because the click listener reads its flag later.
        hits = (Hits) getArguments().get("data");
        searchContent=getArguments().getString("string");
        initAdapter(hits.yunHits);
        adapter.setShowOpenMember(hits.showOpenMember);
    }

    private void initAdapter(List<Hit> list) {
        adapter = new CloudSearchAdapter(list);
        mRecyclerView.setAdapter(adapter);
        // An empty list gets a placeholder view with a fixed message instead of rows.
        if (list.isEmpty()) {
            View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_search, null);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.text);
            emptyText.setText("暂无查询到云搜索记录");
            adapter.setEmptyView(emptyView);

        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Hit data = (Hit) adapter.getItem(position);
                // Non-members who are logged in see the upgrade dialog, and those not logged in
                // are sent to login first. The tapped hit is not used in either case.
                if (hits.showOpenMember) {
                    //未开通会员
                    if (TaskManager.getInstance().isLogin()) {
                        showDialog();
                    } else {
                        //login
                        TaskManager.getInstance().login();
                    }
                } else {
                    //已开通会员
                    //跳转到详情web
                    String url = "http://www.query-host.example/app/esCompetition/" + data._id + ".html";
                    String encodeData = null;
                    //两次URL编码
                    try {
                        // The search text is encoded twice, so escape characters are escaped
                        // again: "CN 12" becomes "CN+12", then "CN%2B12". Java requires UTF-8
                        // support, so the catch is not reached in practice.
                        encodeData = URLEncoder.encode(searchContent, "UTF-8");
                        encodeData = URLEncoder.encode(encodeData, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String checkCode=data.checkCode;
                    // Plus signs in checkCode become underscores, for example "ab+c" becomes
                    // "ab_c". This matters because checkCode goes into the query string without
                    // encoding.
                    if (checkCode.contains("+")) {
                        checkCode = checkCode.replace("+", "_");
                    }
                    String obtainData = "ringNum=" + encodeData + "&checkCode=" + checkCode;
                    String urlWithParams = url + "?" + obtainData;
                    Intent intent = new Intent(getActivity(), QueryHitDetailWebViewActivity.class);
                    intent.putExtra("url", urlWithParams);
                    startActivity(intent);
                }

            }
        });

    }


    /**
     * The first button opens the VIP center, and the second only closes the dialog.
     */
    private void showDialog() {
        StyledDialog.buildMdAlert(getActivity(), "提示", "查看该鸽所有比赛成绩，需开通年费会员50元无限次数查询！是否开通？", new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityUtil.startActivity(getActivity(), VipCenterActivity.class);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }
}

/*
 * Lazily builds a list of super-search hits from the "data" Hits argument, with "string" holding
 * the searched text. Tapping a hit either goes through a login or membership gate when
 * showOpenMember is set, or opens a web view. The web view's URL is built from the hit's id, the
 * double URL-encoded search text and its checkCode.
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
import com.belrorel.souge.ui.query.adapter.SuperSearchAdapter;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.other.QueryHitDetailWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SuperSearchFragment extends LazyFragment {

    private Hits hits;
    private RecyclerView mRecyclerView;
    private SuperSearchAdapter adapter;
    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_super_search);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        // The arguments must hold a Hits under "data" whose hits list is non-null, because
        // initAdapter calls isEmpty on it.
        hits = (Hits) getArguments().get("data");
        searchContent = getArguments().getString("string");
        initAdapter(hits.hits);
        // The same flag also decides the click behaviour at the membership check in the click
        // listener.
        adapter.setShowOpenMember(hits.showOpenMember);
    }

    private void initAdapter(List<Hit> hits) {
        adapter = new SuperSearchAdapter(hits);
        mRecyclerView.setAdapter(adapter);
        // The empty view is attached only when the list is empty at creation time.
        if(hits.isEmpty()){
            View empty = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_search, null);
            TextView emptyTxt = empty.findViewById(R.id.text);
            emptyTxt.setText("暂无查询到超级搜索记录");
            adapter.setEmptyView(empty);
        }

        /**
         * 列表点击事件
         */
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Hit hit = (Hit) adapter.getItem(position);
                // This reads the fragment's Hits field; the hits parameter of initAdapter is the
                // inner list and shadows it.
                if(SuperSearchFragment.this.hits.showOpenMember){
                    //需要开会员
                    if(TaskManager.getInstance().isLogin()){
                        showDialog();
                    }else{
                        TaskManager.getInstance().login();
                    }
                }else{
                    //不需要开会员
                    String base = "http://www.pigeon-race.example/app/esCompetition/" + hit._id + ".html";
                    String p = null;
                    try {
                        // 搜索内容经过两次URL编码
                        p = URLEncoder.encode(searchContent,"UTF-8");
                        p = URLEncoder.encode(p,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    /**
                     * 把环志绑定赛鸽的信息传过去
                     */
                    String param = "ringNum=" + p+"&checkCode=" +(!hit.checkCode.contains("+") ? hit.checkCode : hit.checkCode.replace("+","_"));
                    String url = base+"?"+param;
                    Intent intent = new Intent(getActivity(), QueryHitDetailWebViewActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 弹出提示框
     */
    private void showDialog(){
        // onFirst opens VipCenterActivity, and onSecond does nothing further.
        StyledDialog.buildMdAlert(getActivity(),"提示","查看该鸽所有比赛成绩，需开通年费会员50元无限次数查询！是否开通？", new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityUtil.startActivity(getActivity(),VipCenterActivity.class);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }
}

/*
 * Lists official race records for a ring number, with expandable rows, a header, an optional
 * membership footer and links to detail web pages. On lazy view creation it reads a
 * RingNumResultPO and a boolean from its arguments, expands a lone row, then builds the adapter.
 * initAdapter either picks the empty-state text or adds the header, and it adds the footer when
 * the result asks for membership. It also wires child clicks: tapping a row toggles its expanded
 * state, and tapping the button opens a detail page.
 */
package com.belrorel.souge.ui.query.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.davidsu.library.ShadowConfig;
import cn.davidsu.library.ShadowHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.query.PigeonRow;
import com.belrorel.souge.bean.query.RingNumResultPO;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.query.adapter.SearchOfficialItemAdapter;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.view.impl.other.QueryDetailWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class OfficialGameRecordFragment extends LazyFragment {

    private RecyclerView mRecyclerView;

    private SearchOfficialItemAdapter adapter;
    /**
     * Kept in a field because the empty-state check and the footer read its hits, showOpenMember
     * and resultNums after onCreateViewLazy returns.
     */
    private RingNumResultPO data;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_official_game_record);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        data = (RingNumResultPO) getArguments().get("data");
        // The flag under "boolean" only affects which empty-state message is shown.
        boolean have = getArguments().getBoolean("boolean");

        // A single result starts expanded, so its details show without a tap. With two or more
        // rows, each keeps its existing expand value.
        if (data.normalList.size() == 1) {
            data.normalList.get(0).expand = true;
        }
        initAdapter(data.normalList, have);
    }

    private void initAdapter(ArrayList<PigeonRow> list, boolean have) {
        adapter = new SearchOfficialItemAdapter(list);
        mRecyclerView.setAdapter(adapter);
        if (list.isEmpty()) {
            View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.empty_search, null);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.text);
            // The generic not-found text is used when there are no other hits or when have is
            // true. Otherwise the text points the user to the super and cloud searches.
            if (data.hits == null || have) {
                emptyText.setText("抱歉，未找到此鸽比赛记录！");

            } else {
                emptyText.setText("暂未查询到官方比赛记录，您可以查看超级搜索或云搜索比赛记录");
            }
            adapter.setEmptyView(emptyView);
        } else {
            // Headers are cleared first, so a second call to initAdapter cannot stack two header
            // views.
            adapter.removeAllHeaderView();
            addHeadView();

        }
        // The footer is likewise cleared, then added again only when showOpenMember is set.
        adapter.removeAllFooterView();
        if (data.showOpenMember) {
            addFooter();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row flips expand on the bean itself, then the whole list is
                // refreshed so the change is drawn.
                if (view.getId() == R.id.item) {
                    PigeonRow data = (PigeonRow) adapter.getItem(position);
                    data.expand = !data.expand;
                    adapter.notifyDataSetChanged();
                }
                if (view.getId() == R.id.btn) {
                    //跳转详情
                    PigeonRow bean = (PigeonRow) adapter.getItem(position);
                    // Type 3 rows go to a different page path and send only the ring number. Other
                    // types also send their type, so type 1 gives "ringNum=CN%2B12&type=1".
                    if (bean.type == 3) {
                        //类型3跳转到spCompetition详情web
                        String url = "http://www.query-host.example/app/spCompetition/" + bean.competition_id + ".html";
                        String encodeData = null;
                        try {
                            // The ring number is encoded twice: a space becomes "+", then "%2B".
                            // UTF-8 is always available in Java, so the catch is not expected to
                            // run.
                            encodeData = URLEncoder.encode(bean.ringNum, "UTF-8");
                            encodeData = URLEncoder.encode(encodeData, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String obtainData = "ringNum=" + encodeData;
                        String urlWithParams = url + "?" + obtainData;
                        Intent intent = new Intent(getActivity(), QueryDetailWebViewActivity.class);
                        intent.putExtra("url", urlWithParams);
                        // The query part is also passed on its own under "data", alongside the
                        // full URL.
                        intent.putExtra("data", obtainData);
                        startActivity(intent);
                    } else {
                        //跳转到详情web
                        String url = "http://www.query-host.example/app/competition/" + bean.competition_id + ".html";
                        String encodeData = null;
                        try {
                            encodeData = URLEncoder.encode(bean.ringNum, "UTF-8");
                            encodeData = URLEncoder.encode(encodeData, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String obtainData = "ringNum=" + encodeData + "&type=" + bean.type;
                        String urlWithParams = url + "?" + obtainData;
                        Intent intent = new Intent(getActivity(), QueryDetailWebViewActivity.class);
                        intent.putExtra("url", urlWithParams);
                        intent.putExtra("data", obtainData);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void addHeadView() {
        // Inflated against the list's parent with attachToRoot false, so its layout params are
        // resolved without adding it to that parent. The adapter then holds it as the header.
        View emptyView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_official_game_record, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(emptyView);

    }

    private void addFooter() {
        View foot = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.footer_search_official_btn, null, false);
        TextView button = (TextView) foot.findViewById(R.id.btn);
        // Cleared first because the label is built by appending three parts.
        button.setText("");

        ShadowConfig.Builder config = new ShadowConfig.Builder().setColor(Color.parseColor("#FFFFFF")).setShadowColor(Color.parseColor("#AC8F8F")).setRadius(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 50.0F));
        // The count and its unit are coloured over their full length. For resultNums 7, the span
        // covers "7场", which is two characters.
        SpannableString s = new SpannableString(data.resultNums + "场");
        s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), 0, (data.resultNums + "场").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.append("点击查看该鸽剩余");
        button.append(s);
        button.append("比赛记录");
        ShadowHelper.setShadowBgForView(button, config);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().isLogin()) {
                    showDialog();
                } else {
                    //login
                    ((SearchFragment) getParentFragment()).login();
                }
            }
        });
        adapter.addFooterView(foot);
    }

    /**
     * The first button opens the VIP center, and the second only dismisses the dialog.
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

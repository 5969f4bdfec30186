/*
 * Shows a paged list of SpecifyGroupBean rows for one appointId and competitionId, fetched from
 * one of two GameLiveService endpoints picked by specifyType. goActivity packs the parameters into
 * Intent extras, and onCreate reads them back, sets the title and starts an automatic refresh.
 * Pull-to-refresh and load-more both call the same loader using the shared page field. Every
 * response or error then goes through getDataSuccess or backPage and ends in finishRefresh, which
 * resets the refresh layout. Tapping a row opens a detail dialog only for VIP users; otherwise the
 * open-VIP dialog is shown.
 */
package com.belrorel.souge.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.jaygoo.widget.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.gameLive.SpecifyGroupBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.ui.gameLive.dialog.GameLiveVipUtil;
import com.belrorel.souge.ui.home.adapter.SpecifyGroupAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SpecifyGroupActivity extends BaseActivity {

    RecyclerView recycler;
    SmartRefreshLayout refresh;
    ViewStub viewStubEmpty;
    /**
     * Zero-based page index shared by both loaders. Load-more raises it before the request,
     * backPage undoes that on failure, and a successful response overwrites it with the server's
     * currentPage.
     */
    private int page = 0;
    private int pageSize = 30;

    private long appointId;
    private long competitionId;
    private String groupName;
    private int enterFee;
    private int type;
    /**
     * The value 9 switches the title format, the list endpoint (kingBonusList instead of
     * getSpecifyGroupList) and the rank label in the detail dialog. Any other value uses the group
     * list endpoint with type.
     */
    private int specifyType;
    private SpecifyGroupAdapter adapter;

    /**
     * The extra keys written here must match the ones read in getIntentDatas, or the activity
     * falls back to the defaults there.
     */
    public static void goActivity(Context context, long appointId, long competitionId, String groupName, int enterFee, int type, int specifyType) {
        Intent i = new Intent(context, SpecifyGroupActivity.class);
        i.putExtra("appointId", appointId);
        i.putExtra("competitionId", competitionId);
        i.putExtra("groupName", groupName);
        i.putExtra("enterFee", enterFee);
        i.putExtra("type", type);
        i.putExtra("specifyType", specifyType);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specify_group);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        initView();
        setBackListener();
        // This must run before the title is built, because the title and the loader choice read
        // groupName, enterFee and specifyType. For example, groupName "A" with enterFee 50 gives
        // the title "A【50】组".
        getIntentDatas();
        if (specifyType == 9) {
            setCustomTitle(groupName);
        } else {
            setCustomTitle(groupName + "【" + enterFee + "】组");
        }
        initViews();
        // initViews has already installed the listener, so this autoRefresh triggers onRefresh and
        // loads page 0.
        refresh.autoRefresh();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        refresh = findViewById(R.id.refresh);
        viewStubEmpty = findViewById(R.id.viewStub_empty);
    }

    /**
     * Missing numeric extras default to 0, and a missing groupName stays null, so the concatenated
     * title would then contain the text null.
     */
    private void getIntentDatas() {
        Intent i = getIntent();
        appointId = i.getLongExtra("appointId", 0);
        competitionId = i.getLongExtra("competitionId", 0);
        groupName = i.getStringExtra("groupName");
        enterFee = i.getIntExtra("enterFee", 0);
        type = i.getIntExtra("type", 0);
        specifyType = i.getIntExtra("specifyType", 0);
    }


    private void initViews() {
        // The adapter starts empty, so the inflated empty-page view is shown until a non-empty
        // page arrives.
        adapter = new SpecifyGroupAdapter(new ArrayList<>());
        View root = LayoutInflater.from(this).inflate(R.layout.empty_page_center, null, false);
        TextView textView = root.findViewById(R.id.text);
        textView.setText("暂无数据");
        adapter.setEmptyView(root);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Rows open their detail only for VIP users. The bean is read from the adapter's
            // current data by the clicked position.
            if (GameLiveVipUtil.isGameLiveVip()) {
                SpecifyGroupBean bean = this.adapter.getData().get(position);
                showDetailDialog(bean);
            } else {
                GameLiveVipUtil.showOpenVipDialog(this);
            }
        });
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request, so a failure must call backPage to
                // restore it.
                page++;
                // Refresh is disabled while more rows load, so a refresh cannot reset page
                // mid-request. finishRefresh turns it back on.
                refreshLayout.setEnableRefresh(false);
                if (specifyType == 9) {
                    kingBonusList();
                } else {
                    getSpecifyGroupList();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes getDataSuccess replace the list instead of appending to it,
                // unless the server returns a different currentPage.
                page = 0;
                // Auto load-more is switched off here, and finishRefresh re-enables only manual
                // load-more, not auto load-more.
                refreshLayout.setEnableAutoLoadMore(false);
                if (specifyType == 9) {
                    kingBonusList();
                } else {
                    getSpecifyGroupList();
                }
            }
        });
    }


    private void getSpecifyGroupList() {
        // The request runs on the io scheduler, and the result is delivered on the main thread.
        // bindUntilEvent drops the result if the activity is destroyed first.
        GameLiveService service = RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class);
        service.getSpecifyGroupList(TaskManager.getInstance().getUserKey(), appointId, competitionId,
                page, pageSize, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(listResultBean -> {
                    getDataSuccess(listResultBean);
                }, throwable -> {
                    // On a network error, the page is stepped back, the throwable's message is
                    // toasted and the refresh indicators are stopped.
                    backPage();
                    ToastUtils.showShortToast("网络异常：" + throwable.getMessage());
                    finishRefresh();
                });
    }

    private void kingBonusList() {
        GameLiveService service = RetrofitProvider.provideRetrofitInstance(8).create(GameLiveService.class);
        // Same flow as getSpecifyGroupList, but this endpoint takes no type argument.
        service.kingBonusList(TaskManager.getInstance().getUserKey(), appointId, competitionId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(listResultBean -> getDataSuccess(listResultBean), throwable -> {
                    backPage();
                    ToastUtils.showShortToast("网络异常：" + throwable.getMessage());
                    finishRefresh();
                });
    }

    private void getDataSuccess(BaseBean<NewPage<SpecifyGroupBean>> listResultBean) {
        if ("success".equals(listResultBean.status)) {
            // The server's currentPage becomes the local page, so the next load-more continues
            // from whatever the server reports.
            page = listResultBean.value.currentPage;
            // A null or empty list changes nothing in the adapter, so the rows already shown stay
            // visible.
            if (listResultBean.value.getList() != null && listResultBean.value.getList().size() > 0) {
                // Page 0 replaces the rows; any later page appends. For example, currentPage 2
                // adds its rows below those of pages 0 and 1.
                if (page == 0) {
                    adapter.setNewData(listResultBean.value.getList());
                } else {
                    adapter.addData(listResultBean.value.getList());
                }
            }
        } else {
            // String concatenation makes a null errorTip show as the text null rather than throw.
            ToastUtils.showShortToast(listResultBean.errorTip + "");
            finishRefresh();
            backPage();
            return;
        }
        finishRefresh();
    }

    /**
     * Every response and error path ends here, stopping both indicators and re-enabling both
     * gestures.
     */
    private void finishRefresh() {
        refresh.finishRefresh();
        refresh.finishLoadMore();
        refresh.setEnableLoadMore(true);
        refresh.setEnableRefresh(true);
    }

    private void backPage() {
        // Failed load-more from page 3 goes back to 2. A failed refresh at page 0 gives -1, which
        // is clamped back to 0.
        page = page - 1;
        if (page < 0) {
            page = 0;
        }
    }

    private void showDetailDialog(SpecifyGroupBean rows) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_live_group_detail, null, false);

        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_color = view.findViewById(R.id.tv_color);
        TextView tv_speed = view.findViewById(R.id.tv_speed);
        TextView tv_appoint_rank_title = view.findViewById(R.id.tv_appoint_rank_title);
        TextView tv_appoint_rank = view.findViewById(R.id.tv_appoint_rank);
        TextView tv_num = view.findViewById(R.id.tv_num);
        TextView tv_back_time = view.findViewById(R.id.tv_back_time);
        TextView tv_award = view.findViewById(R.id.tv_award);

        tv_name.setText(rows.getOwner() + "");
        // An empty or null tezheng or award shows "-". Number fields are shown as-is through
        // string concatenation.
        tv_color.setText(TextUtils.isEmpty(rows.getTezheng()) ? "-" : rows.getTezheng());
        tv_speed.setText(rows.getSpeed() + "");
        // The rank label text depends on specifyType, matching the endpoint the row came from.
        if (specifyType == 9) {
            tv_appoint_rank_title.setText("鸽王名次");
        } else {
            tv_appoint_rank_title.setText("指定名次");
        }
        tv_appoint_rank.setText(rows.getAppointRank() + "");
        tv_num.setText(rows.getRingNum() + "");
        tv_back_time.setText(rows.getCometime() + "");
        tv_award.setText(TextUtils.isEmpty(rows.getAward()) ? "-" : rows.getAward() + "");

        TextView tv_ok = view.findViewById(R.id.tv_ok);

        // The window size is set after show(), using 302×400 dp converted to pixels. Touching
        // outside or pressing the OK text dismisses the dialog.
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(Utils.dp2px(this, 302),
                Utils.dp2px(this, 400));

        tv_ok.setOnClickListener(view1 -> dialog.dismiss());
    }
}

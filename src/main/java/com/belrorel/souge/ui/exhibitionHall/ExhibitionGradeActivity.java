/*
 * Shows a paged list of grade records for the owner in the "data" extra, and lets that owner add,
 * edit and delete them. The owner gets an editable adapter and an add button only when showEdit is
 * also true; everyone else gets a browse-only adapter. Pull-to-refresh resets pageIndex to 0 and
 * load-more raises it. Each request captures its page, and all three callbacks drop a response
 * whose page no longer matches pageIndex. Deleting, publishing elsewhere (via an EventBus event)
 * and the add flow's draft check all end in a reload from page 0.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionGradeAddSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionGrade;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionGradeAdapter;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionGradeBrowseAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExhibitionGradeActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Zero-based page most recently requested. Load-more raises it, refresh sets it to 0, and
     * failures step it back so the same page can be asked for again.
     */
    private int pageIndex = 0;
    /**
     * Holds pageIndex from the start of a refresh so a refused page-0 reload can restore it. For
     * example, after two load-mores it holds 2, and a non-success reply puts pageIndex back to 2.
     */
    private int pageBeforeRefresh = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Defaults to true; a caller can pass false under the "boolean" extra to force browse mode
     * even for the owner.
     */
    private boolean showEdit = true;
    /**
     * Assigned in initView; init() reads it to show or hide the button, so initView must run
     * first.
     */
    View addBtn;

    /**
     * One of two adapter classes, chosen in init() from ownership and showEdit.
     */
    private BaseQuickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_grade);
        // Must precede init(), which sets addBtn's visibility.
        initView();
        // Paired with unregister in onDestroy so the subscription lasts exactly as long as the
        // activity.
        EventBus.getDefault().register(this);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("历年赛绩");
        Bundle bundle = getIntent().getExtras();
        // The extras must carry an ExhibitionBaseInfo under "data"; init() reads its uid, and the
        // detail screen and requests depend on it.
        exhibitionBaseInfo = (ExhibitionBaseInfo) bundle.get("data");
        if (bundle.containsKey("boolean"))
            showEdit = bundle.getBoolean("boolean");
        init();
        loadShowHallGameScorePage();
    }



    private void initView() {
        addBtn = findViewById(R.id.add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ExhibitionGradeActivity.this, "me_base_showbackstage_grade_add");
                // The add button does not open the publish screen directly; it first asks the
                // server for an unfinished draft.
                getDraftGameScore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGradeAddSuccess(EventExhibitionGradeAddSuccess event) {
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Editable mode needs both that isSelf reports the uid as the current user and that
        // showEdit is true.
        if (TaskManager.getInstance().isSelf(exhibitionBaseInfo.uid) && showEdit) {
            adapter = new ExhibitionGradeAdapter(new ArrayList());
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.GONE);
            adapter = new ExhibitionGradeBrowseAdapter(new ArrayList());
        }
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires once the list is within five items of its end.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows this view whenever its data is empty, for example after
        // adapter.clear() on a failed or empty first page.
        View emptyview = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView textView = (TextView) emptyview.findViewById(R.id.text);
        textView.setText("没有相关内容哦");
        adapter.setEmptyView(emptyview);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, whose items are ExhibitionGrade
                // records loaded by loadShowHallGameScorePage.
                ExhibitionGrade exhibitionGrade = (ExhibitionGrade) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info",exhibitionBaseInfo);
                bundle.putSerializable("data", exhibitionGrade);
                // The detail screen reads the owner under "info" and the record under "data".
                ActivityUtil.startActivity(ExhibitionGradeActivity.this, ExhibitionGradeDetailActivity.class,bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ExhibitionGrade exhibitionGrade = (ExhibitionGrade) adapter.getData().get(position);
                // Delete and edit are separate child views of a row: delete asks for confirmation
                // first, while edit opens the publish screen with the record.
                if (view.getId() == R.id.delete) {
                    showDeleteDialog(exhibitionGrade);
                }
                if (view.getId() == R.id.edit) {
                    Bundle bundle = new Bundle();
                    ActivityUtil.startActivity(ExhibitionGradeActivity.this, ExhibitionGradePublishActivity.class, exhibitionGrade);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 reloads. A load-more response still in flight
        // is ignored, because its page no longer matches pageIndex.
        adapter.setEnableLoadMore(false);
        // Scrolls to the top so the reloaded first page is what the user sees.
        mRecyclerView.scrollToPosition(0);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadShowHallGameScorePage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked while a load-more is pending; the matching page's onComplete
        // or onError enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        // Raised before the request so the captured page is the new one; onError and a non-success
        // reply step it back.
        pageIndex++;
        loadShowHallGameScorePage();
    }

    private void loadShowHallGameScorePage() {
        ExhibitionService service = RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class);
        // Sends the pageIndex current at call time. The callbacks ignore a response whose page no
        // longer matches the field, as happens when page 0 reloads meanwhile.
        final int page = pageIndex;
        // The page is captured in a final local. For example, a load-more for page 3 still pending
        // when refresh sets pageIndex to 0 finds 3 != 0 in every callback and changes nothing.
        service.loadShowHallGameScorePage(exhibitionBaseInfo.uid, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<NewPage<ExhibitionGrade>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<ExhibitionGrade>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        if (page != pageIndex) {
                            return;
                        }
                        // Stops the refresh spinner and re-enables the swipe that
                        // onLoadMoreRequested turned off.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page != pageIndex) {
                            return;
                        }
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // A failed first page leaves an empty list, so the empty view shows. A
                        // failed later page steps back: page 2 failing sets pageIndex to 1, and
                        // the next load-more requests 2 again.
                        if (pageIndex == 0) {
                            adapter.clear();
                        } else {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();

                    }

                    @Override
                    public void onNext(BaseBean<NewPage<ExhibitionGrade>> value) {
                        if (page != pageIndex) {
                            return;
                        }
                        if ("success".equals(value.status)) {
                            // An empty page means the end of the list. On page 0 this also clears
                            // any old rows so the empty view appears.
                            if (value.getValue().getList().size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    adapter.clear();
                                }
                                return;
                            }
                            // Page 0 replaces the whole list; later pages are appended below the
                            // rows already shown.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(value.getValue().getList());
                            } else {
                                adapter.addData(value.getValue().getList());
                            }
                        } else {
                            showToast(value.errorTip);
                            // A refused load-more steps back one page. A refused refresh restores
                            // the page saved in onRefresh, and load-more is enabled again because
                            // onRefresh turned it off.
                            if (page > 0) {
                                pageIndex--;
                            } else {
                                pageIndex = pageBeforeRefresh;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Deletes by record id with the user key. On success it reloads from page 0 instead of
     * removing the row locally. The loading dialog is closed in onComplete or onError. The draft
     * dialog also uses it to discard a draft.
     */
    private void deleteGameScore(final ExhibitionGrade exhibitionGrade) {
        ExhibitionService service = RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class);
        service.deleteGameScore(TaskManager.getInstance().getUserKey(), exhibitionGrade.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if ("success".equals(value.status)) {
                            onRefresh();
                        } else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }

    /**
     * Kept as a field so both button listeners can dismiss it; it is assigned when shown, before
     * any click can run.
     */
    private Dialog deleteDialog;
    private void showDeleteDialog(ExhibitionGrade exhibitionGrade) {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title,null);
        TextView contentView = (TextView) customView.findViewById(R.id.content);
        contentView.setText("确认删除该赛绩？");

        TextView okBtn = (TextView) customView.findViewById(R.id.ok);
        okBtn.setText("删除");
        TextView cancelBtn = (TextView) customView.findViewById(R.id.cancel);
        cancelBtn.setText("取消");

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a loading dialog first; deleteGameScore's callbacks close it, and the
                // confirm dialog closes right away.
                StyledDialog.buildLoading(ExhibitionGradeActivity.this,"正在删除赛绩..",true,false).show();
                deleteGameScore(exhibitionGrade);
                deleteDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = StyledDialog.buildCustom(this,customView, Gravity.CENTER).show();

    }

    /**
     * 发布页面
     */
    private void getDraftGameScore() {
        // On success, a null value means no draft, so a blank publish screen opens; otherwise the
        // user chooses between the draft and a fresh start.
        ExhibitionService service = RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class);
        service.getDraftGameScore(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ExhibitionGrade>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionGrade>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs when subscribing, so the loading dialog appears before the
                        // request goes out.
                        StyledDialog.buildLoading(ExhibitionGradeActivity.this,"请稍后..",true,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionGrade> value) {
                        if (value.getStatus().equals("success")) {
                            if (value.value == null) {
                                ActivityUtil.startActivity(ExhibitionGradeActivity.this, ExhibitionGradePublishActivity.class);
                            }else {
                                showDraftDialog(value.value);
                            }
                        } else {
                            showToast(value.errorTip);
                        }
                    }
                });
    }

    /**
     * Kept as a field for the same reason as deleteDialog, so its listeners can dismiss it.
     */
    private Dialog draftDialog;
    private void showDraftDialog(ExhibitionGrade value) {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title,null);
        TextView  titleView = (TextView) customView.findViewById(R.id.title);
        TextView contentView = (TextView) customView.findViewById(R.id.content);
        TextView cancelBtn = (TextView) customView.findViewById(R.id.cancel);
        TextView okBtn = (TextView) customView.findViewById(R.id.ok);

        titleView.setText("是否编辑未完成内容");
        contentView.setText("草稿箱有上次未发布赛绩内容");
        cancelBtn.setText("重新发布");
        okBtn.setText("去编辑");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over discards the draft through deleteGameScore and opens a blank
                // publish screen. The delete finishes asynchronously, and its success reloads this
                // list from page 0.
                deleteGameScore(value);
                draftDialog.dismiss();
                ActivityUtil.startActivity(ExhibitionGradeActivity.this, ExhibitionGradePublishActivity.class);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftDialog.dismiss();
                // Continuing passes the draft record to the publish screen for editing.
                ActivityUtil.startActivity(ExhibitionGradeActivity.this, ExhibitionGradePublishActivity.class, value);
            }
        });
        draftDialog = StyledDialog.buildCustom(this,customView,Gravity.CENTER).show();
    }

}

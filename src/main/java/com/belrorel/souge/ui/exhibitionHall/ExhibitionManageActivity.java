/*
 * Lists the user's exhibition-hall directories and lets the user add, rename and delete them;
 * tapping a row opens that directory's item list. The hall info passed as the "data" extra
 * supplies the uid for listing and the counts checked before adding. Add and delete re-fetch that
 * info through getBaseInfo, so later checks see current counts. Every server call runs on an io
 * thread, delivers to the main thread and is bound to the destroy event. Add, rename and delete
 * show a loading dialog from subscription until completion or error. Pull-to-refresh and EventBus
 * notices of items added or deleted elsewhere all lead to onRefresh, which reloads the list.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionPigeonAddSuccess;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.ExhibitionDirInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionManageAdapter;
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

public class ExhibitionManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseQuickAdapter adapter;
    /**
     * Hall info from the intent, later replaced by getBaseInfo results; read by the add button,
     * getDirectoryList and the upgrade dialog.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Kept so listeners inside each dialog, and the add and rename results, can dismiss the dialog
     * that is showing.
     */
    private Dialog addDialog, deleteDialog, fullDialog;
    /**
     * Shows the hall summary text that comes back with the directory list.
     */
    TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_manage);
        initView();
        // Registered here and unregistered in onDestroy, so the two subscriber methods receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("展厅目录");
        // Must be set before getDirectoryList, which reads its uid; the intent must carry extras
        // with a "data" entry of this type.
        exhibitionBaseInfo = (ExhibitionBaseInfo) getIntent().getExtras().get("data");
        init();
        getDirectoryList();
    }

    private void initView() {
        info = (TextView) findViewById(R.id.info);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ExhibitionManageActivity.this, "me_base_showbackstage_exhibitmanage_add");
                // Only exact equality counts as full. With 5 total and 5 used, the upgrade dialog
                // opens; with 4 used, the add dialog opens.
                if (exhibitionBaseInfo.totalDirectoryNum == exhibitionBaseInfo.usedDirectoryNum) {
                    showFullDialog();
                } else {
                    // A null directory opens the dialog in add mode; passing a directory opens it
                    // in rename mode with that name filled in.
                    showAddDirDialog(null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Items added on another screen change what the directories hold, so the list is reloaded on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPigeonAddSuccess(EventExhibitionPigeonAddSuccess event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess event) {
        onRefresh();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout =findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new ExhibitionManageAdapter(new ArrayList<>());
        // The adapter shows this view in place of rows whenever its data is empty.
        View empty = View.inflate(this.getApplicationContext(), R.layout.empty_page_center, null);
        TextView tv = empty.findViewById(R.id.text);
        tv.setText("还没有展厅目录哦");
        adapter.setEmptyView(empty);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(ExhibitionManageActivity.this, "me_base_showbackstage_exhibitmanage_details");
                // Opens the tapped directory's item list, passing both the directory and the
                // current hall info.
                ExhibitionDir exhibitionDir = (ExhibitionDir) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", exhibitionDir);
                bundle.putSerializable("info", exhibitionBaseInfo);
                ActivityUtil.startActivity(ExhibitionManageActivity.this, ExhibitionManageEListActivity.class, bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ExhibitionDir exhibitionDir = (ExhibitionDir) adapter.getData().get(position);
                // Child clicks are told apart by view id: delete asks for confirmation first, and
                // edit reuses the add dialog in rename mode.
                if (view.getId() == R.id.delete) {
                    MobclickAgent.onEvent(ExhibitionManageActivity.this, "me_base_showbackstage_exhibitmanage_delete");
                    showDeleteDialog(exhibitionDir);
                }
                if (view.getId() == R.id.edit) {
                    MobclickAgent.onEvent(ExhibitionManageActivity.this, "me_base_showbackstage_exhibitmanage_rename");
                    showAddDirDialog(exhibitionDir);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // getDirectoryList fetches the whole list in one call, so paging is switched off before
        // reloading.
        adapter.setEnableLoadMore(false);
        getDirectoryList();
    }

    private void getDirectoryList() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .getDirectoryList(exhibitionBaseInfo.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<ExhibitionDirInfo>>() {
            @Override
            public void onNext(BaseBean<ExhibitionDirInfo> bean) {
                // On success the summary text is updated. An empty list ends paging and clears the
                // rows so the empty view appears; otherwise setNewData replaces all rows. On any
                // other status only the error tip is shown and the rows stay as they were.
                if ("success".equals(bean.status)) {
                    info.setText(bean.value.shallHallInfo);
                    if (bean.value.showHallDirectoryList.size() < 1) {
                        adapter.loadMoreEnd();
                        adapter.loadMoreEnd(true);
                        adapter.clear();
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setNewData(bean.value.showHallDirectoryList);
                    }
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onComplete() {
                // onComplete follows onNext whatever the status, so the spinner stops and swiping
                // is re-enabled even when the server reported failure.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                // A network failure stops the spinner, marks paging as failed and clears the rows,
                // so the empty view replaces stale data.
                showNetworkError();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                adapter.loadMoreFail();
                adapter.clear();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void addDirectory(String name) {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .addDirectory(TaskManager.getInstance().getUserKey(), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<ExhibitionDir>>() {
            @Override
            public void onNext(BaseBean<ExhibitionDir> bean) {
                if ("success".equals(bean.status)) {
                    // The add dialog closes only on success; on failure it stays open with the
                    // typed name, so the user can retry. The list and hall info are then
                    // re-fetched, so the used count is current for the next add check.
                    addDialog.dismiss();
                    getDirectoryList();
                    getBaseInfo();
                } else {
                    showToast(bean.errorTip);
                }
            }

            @Override
            public void onComplete() {
                // Each request ends in either onComplete or onError, and both dismiss the loading
                // dialog opened in onStart.
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError();
                StyledDialog.dismissLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown as soon as the subscription starts, so the user sees progress before the
                // request is sent.
                StyledDialog.buildLoading(ExhibitionManageActivity.this, "正在添加目录..", true, false).show();
            }
        });
    }

    private void updateDirectory(long id, String name) {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .updateDirectory(TaskManager.getInstance().getUserKey(), id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<ExhibitionDir>>() {
            @Override
            public void onNext(BaseBean<ExhibitionDir> bean) {
                if ("success".equals(bean.status)) {
                    // Unlike add and delete, a rename reloads only the list and does not re-fetch
                    // the hall info.
                    addDialog.dismiss();
                    getDirectoryList();
                } else {
                    showToast(bean.errorTip);
                }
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
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(ExhibitionManageActivity.this, "正在修改目录..", true, false).show();
            }
        });
    }

    private void deleteDirectory(ExhibitionDir dir) {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .deleteDirectory(TaskManager.getInstance().getUserKey(), dir.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                if ("success".equals(bean.status)) {
                    // Reloads the list and hall info, so the used count drops before the next add
                    // check.
                    getDirectoryList();
                    getBaseInfo();
                } else {
                    showToast(bean.errorTip);
                }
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
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(ExhibitionManageActivity.this, "正在删除目录..", true, false).show();
            }
        });
    }

    /**
     * Queries with the logged-in user's uid and key from TaskManager, not the uid held in
     * exhibitionBaseInfo. Errors and non-success statuses are ignored, so the previous info stays
     * in place.
     */
    private void getBaseInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .getBaseInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<ExhibitionBaseInfo>>() {
            @Override
            public void onNext(BaseBean<ExhibitionBaseInfo> bean) {
                if ("success".equals(bean.status)) {
                    exhibitionBaseInfo = bean.value;
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void showAddDirDialog(ExhibitionDir dir) {
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_exhibition_add_dir, null);
        EditText titleView = (EditText) customView.findViewById(R.id.title);
        // In rename mode the current name is filled in for editing.
        if (dir != null) {
            titleView.setText(dir.name);
        }
        customView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        customView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title that is empty after trimming shows a toast, leaves the dialog open and
                // sends no request. Otherwise dir chooses the request: null adds a directory, and
                // a directory renames the one with its id.
                String title = titleView.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入目录名称");
                } else {
                    if (dir == null) {
                        addDirectory(title);
                    } else {
                        updateDirectory(dir.id, title);
                    }
                }
            }
        });
        // addDialog is assigned when the dialog is shown; the listeners above read it only when
        // clicked, after this line has run.
        addDialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();
    }

    private void showDeleteDialog(ExhibitionDir dir) {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title, null);
        TextView title = (TextView) customView.findViewById(R.id.title);
        TextView content = (TextView) customView.findViewById(R.id.content);
        title.setText("确认删除该目录");
        content.setText("该目录里的展品也将被删除");
        TextView ok = (TextView) customView.findViewById(R.id.ok);
        ok.setText("删除");
        TextView cancel = (TextView) customView.findViewById(R.id.cancel);
        cancel.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts and the confirm dialog closes at once; the loading dialog and
                // the reload that follows show the outcome.
                deleteDirectory(dir);
                deleteDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();
    }

    private void showFullDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView contentTextView = (TextView) customView.findViewById(R.id.content);
        contentTextView.setText("目录数量已达到上限，升级展厅可获得更多权限");
        TextView ok = (TextView) customView.findViewById(R.id.ok);
        ok.setText("去升级");
        TextView cancel = (TextView) customView.findViewById(R.id.cancel);
        cancel.setText("不了，谢谢");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade screen receives the current hall info under "data" and true under
                // "boolean".
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", exhibitionBaseInfo);
                bundle.putBoolean("boolean", true);
                ActivityUtil.startActivity(ExhibitionManageActivity.this, ExhibitionHallPlanActivity.class, bundle);
                fullDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullDialog.dismiss();
            }
        });
        fullDialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();
    }
}

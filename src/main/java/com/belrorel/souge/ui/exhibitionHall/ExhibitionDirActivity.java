/*
 * Shows an exhibition hall's directories, loaded from the network, and lets the hall's owner add a
 * directory. It also handles taps on a directory, either opening it or handing it back to the
 * calling screen. onCreate reads the intent extras, then initView and init wire the add button and
 * list, and getDirectoryList loads the data. Swipe-to-refresh, a successful add, and
 * EventExhibitionPigeonAddSuccess events all reload the list. Each successful load rewrites
 * exhibitionBaseInfo.usedDirectoryNum, and the add button compares that value with
 * totalDirectoryNum to decide between the add dialog and the limit dialog.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.content.Intent;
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
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.ExhibitionDirInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionDirAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExhibitionDirActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ExhibitionDirAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Required extra "data"; supplies the owner uid for loading and the directory counts, and
     * usedDirectoryNum is overwritten in place after each successful load.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    View addBtn;
    /**
     * Non-empty only when the caller passed "uid"; a tap then returns the chosen directory instead
     * of opening it.
     */
    private String uid;
    /**
     * Defaults to true so the add button can show unless the caller passes "boolean" as false.
     */
    private boolean showAddBtn=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_dir);
        // Must run after setContentView and before init, because init sets the visibility of
        // addBtn and would fail on a null view.
        initView();
        EventBus.getDefault().register(this);

        setWhiteStatusBar();

        setBackListener();
        // The intent must carry extras holding "data"; with no extras getExtras returns null and
        // the next line throws.
        Bundle bundle = getIntent().getExtras();
        exhibitionBaseInfo = (ExhibitionBaseInfo) bundle.get("data");
        if (bundle.containsKey("boolean")) {
            showAddBtn=bundle.getBoolean("boolean");
        }
        // A passed uid means the screen is used to pick a directory and return it
        if (bundle.containsKey("uid")) {
            uid = bundle.getString("uid");
            setCustomTitle("所属目录");
        }else{
            setCustomTitle("展厅目录");
        }
        // init has to come first, since the load callbacks use adapter and mSwipeRefreshLayout.
        init();
        getDirectoryList();

    }

    private void initView() {
        addBtn = findViewById(R.id.add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exact equality blocks adding: with total 5 and used 5 the limit dialog
                // opens, while used 4 opens the add dialog.
                if (exhibitionBaseInfo.totalDirectoryNum == exhibitionBaseInfo.usedDirectoryNum) {
                    showFullDialog();
                } else {
                    showAddDirDialog();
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
     * Delivered on the main thread, so reloading can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPigeonAddSuccess(EventExhibitionPigeonAddSuccess event) {
        onRefresh();
    }


    private void init() {
        // The button shows only when the hall belongs to the current user and the caller did not
        // pass false in "boolean".
        if (TaskManager.getInstance().isSelf(exhibitionBaseInfo.uid)&&showAddBtn) {
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.GONE);
        }
        mRecyclerView = findViewById(R.id.recycler);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        adapter = new ExhibitionDirAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // TextUtils.isEmpty treats both null and "" as browse mode. That mode opens the
                // directory with the hall info, while pick mode returns the directory as RESULT_OK
                // and closes this screen.
                if (TextUtils.isEmpty(uid)) {
                    ExhibitionDir bean = (ExhibitionDir) adapter.getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    bundle.putSerializable("info", exhibitionBaseInfo);
                    ActivityUtil.startActivity(ExhibitionDirActivity.this, ExhibitionManageEListActivity.class, bundle);
                } else {
                    ExhibitionDir bean = (ExhibitionDir) adapter.getData().get(position);
                    Intent intent = new Intent();
                    intent.putExtra("data", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // The whole list comes back in one request, so load-more is turned off while the full
        // reload runs.
        adapter.setEnableLoadMore(false);
        getDirectoryList();
    }

    private void getDirectoryList() {
        // Fetches by the hall owner's uid rather than the viewer's. Work runs on the IO thread and
        // results arrive on the main thread. bindUntilEvent disposes the request at DESTROY so
        // callbacks never touch views of a destroyed activity.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class).getDirectoryList(exhibitionBaseInfo.uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(ExhibitionDirActivity.this.<BaseBean<ExhibitionDirInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionDirInfo>>() {
                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the refresh spinner stops and the list is cleared behind an
                        // empty placeholder, so stale directories are not left showing.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                        TextView emptyTextView = emptyView.findViewById(R.id.text);
                        emptyTextView.setText("还没有展厅目录哦");
                        adapter.setEmptyView(emptyView);
                        adapter.clear();

                    }

                    @Override
                    public void onNext(BaseBean<ExhibitionDirInfo> resultBean) {
                        if ("success".equals(resultBean.status)) {
                            // Keeps the count the add button checks in step with the server: a
                            // reply with 3 directories sets usedDirectoryNum to 3, including 0 for
                            // an empty reply.
                            exhibitionBaseInfo.usedDirectoryNum = resultBean.value.showHallDirectoryList.size();
                            // An empty list shows the placeholder, clears old items and returns
                            // before setNewData, which would otherwise run with an empty list.
                            if (resultBean.value.showHallDirectoryList.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView emptyTextView = emptyView.findViewById(R.id.text);
                                emptyTextView.setText("还没有展厅目录哦");
                                adapter.setEmptyView(emptyView);
                                adapter.clear();
                                return;
                            }
                            adapter.loadMoreComplete();
                            adapter.setNewData(resultBean.value.showHallDirectoryList);

                        } else {
                            // A non-success status only shows the server's tip; the list and the
                            // stored count stay as they were.
                            showToast(resultBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Reassigned on every showAddDirDialog call, so the close button and a successful add always
     * dismiss the latest dialog.
     */
    private Dialog addDialog;

    /**
     * Creates a directory under the current user's key with the given title. A loading dialog is
     * shown from onStart and dismissed in onComplete or onError. A successful reply closes the add
     * dialog and reloads the list, which in turn refreshes usedDirectoryNum.
     */
    private void addDirectory(String title) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class).addDirectory(TaskManager.getInstance().getUserKey(), title).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(ExhibitionDirActivity.this.<BaseBean<ExhibitionDir>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionDir>>() {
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
                    public void onNext(BaseBean<ExhibitionDir> resultBean) {
                        // On a failed status the add dialog stays open so the user can correct the
                        // title and retry.
                        if ("success".equals(resultBean.status)) {
                            addDialog.dismiss();
                            getDirectoryList();
                        } else {
                            showToast(resultBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Building the loading dialog in onStart shows it before the request is
                        // sent.
                        StyledDialog.buildLoading(ExhibitionDirActivity.this, "正在添加目录..", true, false).show();
                    }
                });
    }

    private void showAddDirDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_exhibition_add_dir, null);
        EditText titleView = v.findViewById(R.id.title);
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only title count as empty, so the next check rejects
                // it without a request.
                String title = titleView.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入目录名称");
                    return;
                }
                // Each tap sends a request; the dialog stays open until a success reply dismisses
                // it.
                addDirectory(title);
            }
        });
        // StyledDialog shows the inflated view centered, and the returned Dialog is kept so the
        // listeners above can dismiss it later.
        addDialog = StyledDialog.buildCustom(this, v, Gravity.CENTER).show();
    }

    /**
     * Kept so both of the dialog's buttons can dismiss it.
     */
    private Dialog fullDialog;

    /**
     * Opened when the directory limit is reached. The confirm button opens
     * ExhibitionHallPlanActivity with the hall info and the "boolean" extra set to true, then
     * closes the dialog, while cancel just closes it.
     */
    private void showFullDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView contentView = v.findViewById(R.id.content);
        contentView.setText("目录数量已达到上限，升级展厅可获得更多权限");
        TextView okView = v.findViewById(R.id.ok);
        okView.setText("去升级");
        TextView cancelView = v.findViewById(R.id.cancel);
        cancelView.setText("不了，谢谢");
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", exhibitionBaseInfo);
                bundle.putBoolean("boolean",true);
                ActivityUtil.startActivity(ExhibitionDirActivity.this, ExhibitionHallPlanActivity.class, bundle);
                fullDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullDialog.dismiss();
            }
        });
        fullDialog = StyledDialog.buildCustom(this, v, Gravity.CENTER).show();
    }
}

/*
 * Lists one tab of the user's picture design tasks in a paged two-column grid with pull-to-refresh
 * and load-more, and lets a task be opened, saved to Pictures, modified or deleted.
 * onCreateViewLazy reads the tab, builds the grid in init and loads page 0. onRefresh and
 * onLoadMoreRequested move pageIndex, and the request observer replaces the list, appends to it or
 * rolls pageIndex back. Row taps dispatch on psStatus to activities or bottom sheets. Saving
 * passes checkPermission, then download, and Aria callbacks drive a progress dialog and a media
 * scan for the task matching downloadId.
 */
package com.belrorel.souge.ui.pigeonPic.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsQueryEnum;
import com.belrorel.souge.bean.beautyPigeon.enums.BeautyPigeonPsStatus;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pigeonPic.PigeonPicCompletedActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicDesigningActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicDetailActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicStepOneSelectPigeonActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicUnqualifiedActivity;
import com.belrorel.souge.ui.pigeonPic.adapter.PigeonPicItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own load-more and refresh listener. Every network request is bound to the DESTROY
 * fragment event, so its observer stops receiving results once the fragment is destroyed.
 */
public class PigeonPicListFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PigeonPicItemAdapter adapter;
    /**
     * Query filter sent with every page request; it stays null on tab 0.
     */
    private String name;
    /**
     * Tab position from the arguments; 0 and 2 also enable Aria downloads, and any value above 0
     * selects a query filter.
     */
    private int index;
    /**
     * Zero-based page last requested; 0 means the next successful result replaces the list instead
     * of appending to it.
     */
    private int pageIndex = 0;
    /**
     * Page that was showing when a refresh reset pageIndex, restored if the server rejects the
     * refresh.
     */
    private int pageBeforeRefresh = 0;
    /**
     * Progress dialog of the current save and its ring, both set in showDownloadDialog; the dialog
     * field is nulled once the task ends.
     */
    private Dialog downloadDialog;
    private StrokeOrFillRingProgressBar progressBar;
    /**
     * Explanation dialog shown before asking for storage access; the top banner below stays up
     * while the system prompt or settings page is open.
     */
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_pigeon_pic_list);
        EventBus.getDefault().register(this);
        // The arguments must carry the tab index; an absent key reads as 0.
        index = getArguments().getInt("index");
        if (index - 1 >= 0) {
            // Tab 1 uses the enum looked up with 0, tab 2 the one looked up with 1, and so on; the
            // constant's name becomes the filter.
            name = BeautyPigeonPsQueryEnum.getEnum(index - 1).name();
        }
        // Only tabs 0 and 2 register with Aria, and onDestroy unregisters under the same test so
        // the pair stays balanced.
        if (index == 0 || index == 2) {
            Aria.download(this).register();
        }
        // init must run before the first load, because the request's observer uses the adapter and
        // refresh layout that init creates.
        init();
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (index == 0 || index == 2) {
            Aria.download(this).unRegister();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDeletePigeon(EventExhibitionPigeonDeleteSuccess event) {
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new PigeonPicItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more fires when five items remain before the end of the list.
        adapter.setPreLoadNumber(5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Keeps the staggered grid from moving items between columns while scrolling.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter shows this whenever its data is empty, including after a page-0 result
        // clears it.
        View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
        TextView tv = emptyView.findViewById(R.id.text);
        tv.setText("没有相关内容哦");
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(activity, "home_design_history_details");
                BeautyPigeonPsTask psTask = (BeautyPigeonPsTask) adapter.getData().get(position);
                // Each status group opens its own screen with the task; a status in none of the
                // three groups opens nothing.
                if (psTask.psStatus == BeautyPigeonPsStatus.USER_UPLOAD || psTask.psStatus == BeautyPigeonPsStatus.PS_SYSTEM_DEALING || psTask.psStatus == BeautyPigeonPsStatus.PS_SYSTEM_END) {
                    ActivityUtil.startActivity(activity, PigeonPicDesigningActivity.class, psTask);
                }

                if (psTask.psStatus == BeautyPigeonPsStatus.PS_END) {
                    ActivityUtil.startActivity(activity, PigeonPicCompletedActivity.class, psTask);
                }

                if (psTask.psStatus == BeautyPigeonPsStatus.IMG_UN_PASS || psTask.psStatus == BeautyPigeonPsStatus.PS_UN_PASS) {
                    ActivityUtil.startActivity(activity, PigeonPicUnqualifiedActivity.class, psTask);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row's more button is handled; it opens the bottom sheet for the same
                // status groups a row tap uses.
                if (view.getId() == R.id.more) {
                    MobclickAgent.onEvent(activity, "home_design_history_more");
                    BeautyPigeonPsTask psTask = (BeautyPigeonPsTask) adapter.getData().get(position);
                    if (psTask.psStatus == BeautyPigeonPsStatus.USER_UPLOAD || psTask.psStatus == BeautyPigeonPsStatus.PS_SYSTEM_DEALING || psTask.psStatus == BeautyPigeonPsStatus.PS_SYSTEM_END) {
                        showDesigningDialog(psTask, position);
                    }

                    if (psTask.psStatus == BeautyPigeonPsStatus.PS_END) {
                        showCompletedDialog(psTask, position);
                    }

                    if (psTask.psStatus == BeautyPigeonPsStatus.IMG_UN_PASS || psTask.psStatus == BeautyPigeonPsStatus.PS_UN_PASS) {
                        showUnqualifiedDialog(psTask, position);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        mRecyclerView.scrollToPosition(0);
        // Saved so a rejected refresh can put paging back. For example, at page 3 a refresh sets
        // pageIndex to 0 and pageBeforeRefresh to 3, and a non-success reply restores 3.
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadShowHallDirectoryPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off while the next page loads; the request's onComplete or onError
        // turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // Advanced before the request; the observer undoes this on failure so the same page is
        // asked for again.
        pageIndex++;
        loadShowHallDirectoryPigeonPage();
    }

    private void loadShowHallDirectoryPigeonPage() {
        // Sends the user key, tab filter and current pageIndex; the observer decides from
        // pageIndex whether the reply replaces the list or extends it.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class).psLog(TaskManager.getInstance().getUserKey(), name, pageIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<NewPage<BeautyPigeonPsTask>>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                // A failed first page empties the list. A failed later page steps pageIndex back,
                // e.g. from 4 to 3, so the next load-more asks for 4 again.
                if (pageIndex == 0) {
                    adapter.clear();
                } else {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(BaseBean<NewPage<BeautyPigeonPsTask>> entity) {
                if ("success".equals(entity.status)) {
                    // An empty page ends load-more; on page 0 it also clears the list so the empty
                    // view appears.
                    if (entity.getValue().getList().size() < 1) {
                        adapter.loadMoreEnd();
                        adapter.loadMoreEnd(true);
                        if (pageIndex == 0) {
                            adapter.clear();
                        }
                    } else {
                        adapter.loadMoreComplete();
                        // Page 0 replaces the data, as after a refresh; later pages append.
                        if (pageIndex == 0) {
                            adapter.setNewData(entity.getValue().getList());
                        } else {
                            adapter.addData(entity.getValue().getList());
                        }
                    }
                } else {
                    showToast(entity.errorTip);
                    // On a server rejection, a later page steps back one, while a rejected refresh
                    // returns to pageBeforeRefresh.
                    if (pageIndex > 0) {
                        pageIndex--;
                    } else {
                        pageIndex = pageBeforeRefresh;
                    }
                    // onRefresh turned load-more off, so it is turned back on here for the
                    // restored page.
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreFail();
                }
            }
        });
    }

    //底部弹出列表
    private void showCompletedDialog(BeautyPigeonPsTask psTask, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pigeon_pic_completed, null, false);
        // Bottom sheet for finished tasks, offering save, detail, delete or cancel.
        Dialog dialog = StyledDialog.buildCustomBottomSheet(activity, view).show();
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_album");
                // The sheet stays open when access is missing, so the user can tap save again
                // after granting it; checkPermission shows the permission dialog itself.
                if (checkPermission()) {
                    download(psTask);
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_pigeondetails");
                dialog.dismiss();
                ActivityUtil.startActivity(activity, PigeonPicDetailActivity.class, psTask);
            }
        });

        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_delete");
                dialog.dismiss();
                // The row removed is the one with this id, looked up when the server confirms.
                deleteUserPsLog(psTask.id, position);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showDesigningDialog(BeautyPigeonPsTask psTask, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pigeon_pic_designing, null, false);
        // Tasks still in design offer only detail, delete and cancel.
        Dialog dialog = StyledDialog.buildCustomBottomSheet(activity, view).show();
        view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_pigeondetails");
                dialog.dismiss();
                ActivityUtil.startActivity(activity, PigeonPicDetailActivity.class, psTask);
            }
        });

        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_delete");
                dialog.dismiss();
                deleteUserPsLog(psTask.id, position);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showUnqualifiedDialog(BeautyPigeonPsTask psTask, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pigeon_pic_unqualified, null, false);
        // Rejected tasks offer modify instead of detail.
        Dialog dialog = StyledDialog.buildCustomBottomSheet(activity, view).show();
        view.findViewById(R.id.modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_edit");
                dialog.dismiss();
                userPsLogAndSave(psTask);
            }
        });

        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "home_design_history_more_delete");
                dialog.dismiss();
                deleteUserPsLog(psTask.id, position);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for the user's design record. On success it opens the first design step with
     * this task attached and marked as a modification.
     */
    public void userPsLogAndSave(BeautyPigeonPsTask psTask) {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class).userPsLogAndSave(TaskManager.getInstance().getUserKey()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(activity, "请稍后...", true, false).show();
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void onNext(BaseBean<BeautyPigeonUserPsLog> bean) {
                if (bean.status.equals("success")) {
                    StyledDialog.dismissLoading();
                    // psTask is the row object from the adapter, so the flag also stays set on
                    // that list item.
                    psTask.isModify = true;
                    bean.value.psTask = psTask;
                    ActivityUtil.startActivity(activity, PigeonPicStepOneSelectPigeonActivity.class, bean.value);
                } else {
                    showToast(bean.errorTip);
                }
            }
        });
    }


    //删除成品
    public void deleteUserPsLog(long psLogId, int position) {
        // Deletes a record on the server and removes its row only after a success reply; on
        // failure or error the list is untouched.
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class).deleteUserPsLog(TaskManager.getInstance().getUserKey(), psLogId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                StyledDialog.buildLoading(activity, "请稍后...", true, false).show();
            }

            @Override
            public void onComplete() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void onNext(BaseBean bean) {
                if (bean.status.equals("success")) {
                    // Matching by id finds the row even if paging has shifted it. The loop stops
                    // at the first match, and if no row matches, nothing is removed.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (Long.valueOf(psLogId).equals(adapter.getData().get(i).id)) {
                            adapter.remove(i);
                            break;
                        }
                    }
                } else {
                    showToast(bean.errorTip);
                }
            }
        });
    }

    /**
     * Absolute path of the most recent save, used by taskComplete for the media scan.
     */
    protected String savePath;
    /**
     * Aria id of the most recent download started here; callbacks for any other id leave the
     * dialog and the scan alone.
     */
    protected long downloadId;

    //开启下载后回调
    public void onTaskStart(DownloadTask task) {
        // The dialog appears only if the started task is the one download recorded.
        showDownloadDialog(task.getEntity().getId());
    }

    //下载时回调
    public void running(DownloadTask task) {
        long current = task.getCurrentProgress();
        long size = task.getFileSize();
        // Percent done, e.g. 512 of 2048 bytes gives 25; a size of zero or less shows 0. The
        // multiply is done in long arithmetic, before dividing.
        int pt = size > 0 ? (int) (current * 100 / size) : 0;
        // Stays null until a dialog for this fragment's download has been shown.
        if (progressBar != null) {
            progressBar.setProgress(pt);
        }
    }

    public void taskFail(DownloadTask task) {
        // Nulling the field makes a later taskFail or taskComplete a no-op for the dialog.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    //下载完成后回调
    public void taskComplete(DownloadTask task) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        // The dialog is closed even when the task carries no entity; such tasks end here.
        if (task == null || task.getEntity() == null) {
            return;
        }
        // Only the matching download triggers the scan and toast, since savePath belongs to it.
        if (downloadId == task.getEntity().getId()) {
            showInAlbum(savePath);
        }
    }

    protected void download(BeautyPigeonPsTask psTask) {
        // Example: ring number 123 and an image URL ending in "/p.jpg" give Pictures/123-p.jpg
        // under public external storage.
        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + psTask.ringNum + "-" + getImgName(psTask.psImg);
        // An existing file is not downloaded again; only a toast is shown and no new download id
        // is recorded.
        if (FileUtils.isFileExists(savePath)) {
            showToast("图片已保存至/Pictures文件夹");
        } else {
            // ignoreCheckPermissions skips Aria's own check, since checkPermission has already
            // passed for every caller; create returns the task id that the callbacks compare
            // against.
            downloadId = Aria.download(this).load(psTask.psImg).setFilePath(savePath).ignoreCheckPermissions().create();
        }
    }

    private void showInAlbum(String savePath) {
        // Media scanner broadcast so the gallery lists the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(savePath));
        intent.setData(uri);
        activity.sendBroadcast(intent);
        showToast("图片已保存至/Pictures文件夹");
    }

    public String getImgName(String url) {
        // A null or empty URL yields null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Takes the last path segment: "a/b/p.jpg" gives "p.jpg", "a/b/" gives "b" because split
        // drops trailing empty strings, and a URL with no slash is returned whole.
        String[] split = url.split("/");
        return split[split.length - 1];
    }

    private void showDownloadDialog(long downloadId) {
        // Ignores start events for any task other than the last one download created.
        if (this.downloadId != downloadId) {
            return;
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_pigeon_pic_download, null);
        downloadDialog = StyledDialog.buildCustom(activity, v, Gravity.CENTER).show();
        // Touching outside does not close it; in this code it is dismissed by taskFail or
        // taskComplete.
        downloadDialog.setCanceledOnTouchOutside(false);
        progressBar = v.findViewById(R.id.progress_bar);
    }

    private boolean checkPermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // On Android 11 and later the check is all-files access, not the two runtime permissions;
        // below that, both permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                // Returns false after showing the explanation, so the caller does nothing this
                // time.
                showPermissionsDialog(permissions);
                return false;
            }
        } else {
            if (XXPermissions.isGranted(activity, permissions)) {
                return true;
            } else {
                showPermissionsDialog(permissions);
                return false;
            }
        }

    }

    private void showPermissionsDialog(String[] permissions) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("分享需您允许手机读写存储器权限，以方便您保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top banner explains the request while the system prompt or settings page is
                // in front.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您保存图片！");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Opens the system all-files access page; no callback follows this path, so
                    // the banner is left for the user to cancel.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                } else {
                    XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is true only when every requested permission was granted; a
                            // partial grant gets the warning toast.
                            if (all) {
                                Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TaskManager.getApplication(), "保存血统书需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                            }
                            permissionTopDialogDismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Toast.makeText(TaskManager.getApplication(), "保存血统书需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                            permissionTopDialogDismiss();
                        }
                    });
                }
                // The field was assigned when the dialog was shown, before any click could reach
                // this handler.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    private void showTopPermissionDialog(String content) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Kept in a field so the permission callbacks can close it through
        // permissionTopDialogDismiss.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = inflate.findViewById(R.id.content);
        contentTv.setText(content);
    }

    private void permissionTopDialogDismiss() {
        // Nulling the field makes repeated calls harmless.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

/*
 * Shows the user's photo-record history from the server in a two-column staggered grid and lets
 * the user select records to delete on the server or save to the device gallery. A manage button
 * enters select mode, and back or cancel leaves it. The selected flags on the adapter's items,
 * together with selectNum, hold the selection that the delete and save actions read. Saving
 * downloads one item at a time through Aria. downloadContents is the batch and downloadedNum is
 * the cursor into it, and taskComplete calls downloadImgs again to move to the next item until the
 * batch ends. The Aria listener is registered only between onResume and onPause.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonHistoryAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.widget.NumberProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeautyPigeonHistoryActivity extends BaseActivity {

    /**
     * titleBar is visible in normal mode. titleBar1 and bottomLayout are visible only in select
     * mode.
     */
    private View titleBar, titleBar1, closeBtn, manageBtn, cancelBtn, selectAllBtn, deleteBtn, saveBtn,bottomLayout,emptyView;
    private TextView selectNumView;
    private RecyclerView recyclerView;

    // 是否为选择模式
    private boolean selectMode = false;

    // 选择的数量
    private int selectNum = 0;

    private BeautyPigeonHistoryAdapter adapter;

    /**
     * downloadDialog is non-null only while a save batch is running. downloadImgs builds it on the
     * first item, and it is set back to null when it closes, so the next batch builds a new one.
     */
    private Dialog downloadDialog, deleteDialog;
    /**
     * Assigned when the download dialog is built. running checks it for null because progress
     * events may arrive before then.
     */
    private NumberProgressBar progressBar;

    // 待下载的列表
    private List<BeautyPigeonContent> downloadContents;
    // 已下载的张数
    private int downloadedNum = 0;
    private TextView dialogTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beauty_pigeon_history);
        setStatusBarBgColor("#1E1E1E");

        init();

        // Runs after init because the response handlers write into the adapter and views that init
        // creates.
        getMemberPhotoRecordList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once registered, this activity's running, taskFail and taskComplete receive task events
        // through the listener proxy.
        Aria.download(this).register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the callbacks are hooked up only while the
        // activity is in the foreground.
        Aria.download(this).unRegister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }

    @Override
    public void onBackPressed() {
        // In select mode, back leaves select mode and clears every selection instead of closing
        // the screen. These are the same steps the cancel button runs.
        if (selectMode) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar1.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            selectMode = false;
            for (BeautyPigeonContent beautyPigeonContent : adapter.getData()) {
                beautyPigeonContent.selected = false;
            }
            selectNum = 0;
            selectNumView.setText(String.valueOf(selectNum));
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    private void init() {
        titleBar = findViewById(R.id.title_bar);
        titleBar1 = findViewById(R.id.title_bar1);
        closeBtn = findViewById(R.id.close);
        manageBtn = findViewById(R.id.manage);
        cancelBtn = findViewById(R.id.cancel);
        selectAllBtn = findViewById(R.id.select_all);
        selectNumView = findViewById(R.id.select_num);
        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.empty);
        deleteBtn = findViewById(R.id.delete);
        saveBtn = findViewById(R.id.save);
        bottomLayout = findViewById(R.id.bottom_layout);

        titleBar.setVisibility(View.VISIBLE);
        titleBar1.setVisibility(View.GONE);

        selectNumView.setText("0");

        emptyView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // 设置Recycler
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, items stay in their columns instead of being moved to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // Removing the item animator means each notifyDataSetChanged after a selection change
        // redraws items without change animations.
        recyclerView.setItemAnimator(null);

        adapter = new BeautyPigeonHistoryAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter passed in here is the same one stored in the field, so this item is
                // the object whose selected flag the delete and save actions read later.
                BeautyPigeonContent beautyPigeonContent = (BeautyPigeonContent) adapter.getData().get(position);
                if (selectMode) {
                    // selectNum follows the toggle. For example, with 2 items selected, tapping
                    // one of them leaves 1.
                    beautyPigeonContent.selected = !beautyPigeonContent.selected;
                    if (beautyPigeonContent.selected) {
                        selectNum++;
                    } else {
                        selectNum--;
                    }

                    selectNumView.setText(String.valueOf(selectNum));
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside select mode, a tap opens the preview screen with this item.
                    ActivityUtil.startActivity(BeautyPigeonHistoryActivity.this, BeautyPigeonPreviewActivity.class, beautyPigeonContent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // 关闭
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 管理
        manageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleBar.setVisibility(View.GONE);
                titleBar1.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // The count restarts at 0 each time select mode is entered.
                selectMode = true;
                selectNum = 0;
                selectNumView.setText(String.valueOf(selectNum));
            }
        });

        // 取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar1.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                selectMode = false;
                for (BeautyPigeonContent beautyPigeonContent : adapter.getData()) {
                    beautyPigeonContent.selected = false;
                }
                selectNum = 0;
                selectNumView.setText(String.valueOf(selectNum));
                adapter.notifyDataSetChanged();
            }
        });

        // 全选
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<BeautyPigeonContent> beautyPigeonContents = adapter.getData();
                for (BeautyPigeonContent beautyPigeonContent : beautyPigeonContents) {
                    beautyPigeonContent.selected = true;
                }

                // The count becomes the list size whatever was selected before. For example, 5
                // items gives 5.
                selectNum = beautyPigeonContents.size();
                selectNumView.setText(String.valueOf(selectNum));
                adapter.notifyDataSetChanged();
            }
        });

        // 删除
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated id list in adapter order. For example, selected ids 3
                // and 7 give "3,7". An empty result means nothing is selected.
                String ids = "";
                List<BeautyPigeonContent> beautyPigeonContents = adapter.getData();
                for (BeautyPigeonContent beautyPigeonContent : beautyPigeonContents) {
                    if (beautyPigeonContent.selected) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = String.valueOf(beautyPigeonContent.id);
                        } else {
                            ids = ids + "," + String.valueOf(beautyPigeonContent.id);
                        }
                    }
                }

                if (TextUtils.isEmpty(ids)) {
                    showToast("请选择要删除的图片");
                } else {
                    showDeleteDialog(ids);
                }
            }
        });

        // 保存
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh list is built from the selected items on each tap. downloadedNum is the
                // index into it, so downloadImgs starts at that position.
                downloadContents = new ArrayList<>();
                List<BeautyPigeonContent> beautyPigeonContents = adapter.getData();
                for (BeautyPigeonContent beautyPigeonContent : beautyPigeonContents) {
                    if (beautyPigeonContent.selected) {
                        downloadContents.add(beautyPigeonContent);
                    }
                }

                if (downloadContents.isEmpty()) {
                    showToast("请选择要保存的图片");
                } else {
                    downloadImgs();
                }
            }
        });
    }

    /**
     * Used when loading fails or returns no records. Disabling the manage button keeps select mode
     * from being entered on an empty grid.
     */
    private void showEmpty() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar1.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        manageBtn.setEnabled(false);
    }

    /**
     * 获取合成历史记录
     */
    private void getMemberPhotoRecordList() {
        BeautyPigeonService service = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        // The request runs on the IO scheduler and is observed on the main thread. bindUntilEvent
        // disposes it when the activity is destroyed, so the handlers never touch views after
        // that.
        service.getMemberPhotoRecordList(TaskManager.getInstance().getUserKey(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonContent>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // 显示加载弹窗
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", true, true).show();
                    }

                    @Override
                    public void onComplete() {
                        // 取消加载弹窗
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 取消加载弹窗
                        StyledDialog.dismissLoading();
                        showToast("网络异常，请稍后重试");
                        showEmpty();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BeautyPigeonContent>> result) {
                        // A non-empty list replaces the adapter's data, and an empty or null list
                        // shows the empty view. Any other status shows the server's error text and
                        // leaves the grid as it is.
                        if (result.status.equals("success")) {
                            if (result.value != null && result.value.size() > 0) {
                                adapter.setNewData(result.value);
                            } else {
                                showEmpty();
                            }
                        } else {
                            // 显示失败提示
                            showToast(result.errorTip);
                        }
                    }
                });
    }

    /**
     * 删除所选图片
     */
    private void deleteMemberPhotoRecords(String ids) {
        BeautyPigeonService service = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        service.deleteMemberPhotoRecords(TaskManager.getInstance().getUserKey(), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // 显示加载弹窗
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", true, true).show();
                    }

                    @Override
                    public void onComplete() {
                        // 取消加载弹窗
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 取消加载弹窗
                        StyledDialog.dismissLoading();
                        showToast("删除失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean result) {
                        // After the server confirms, every item still flagged selected is removed
                        // from the adapter's own list, so the grid matches the server without a
                        // reload. Select mode stays on.
                        if (result.status.equals("success")) {
                            selectNum = 0;
                            selectNumView.setText(String.valueOf(selectNum));
                            List<BeautyPigeonContent> beautyPigeonContents = adapter.getData();
                            // The iterator is used so items can be removed from the list while
                            // walking it.
                            Iterator iterator = beautyPigeonContents.iterator();
                            while (iterator.hasNext()) {
                                BeautyPigeonContent beautyPigeonContent = (BeautyPigeonContent) iterator.next();
                                if (beautyPigeonContent.selected) {
                                    iterator.remove();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 删除弹窗
     */
    private void showDeleteDialog(String ids) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_with_title_no_content, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        TextView ok = dialogLayout.findViewById(R.id.ok);
        TextView cancel = dialogLayout.findViewById(R.id.cancel);

        title.setText("确认删除所选艺术照");
        ok.setText("删除");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        // The dialog is dismissed before the request starts, so the loading dialog opened in
        // onStart is not shown over it.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                deleteMemberPhotoRecords(ids);
            }
        });

        // deleteDialog is assigned after the listeners are set. This is safe because the listeners
        // read the field only when clicked, and by then it is set.
        deleteDialog = StyledDialog.buildCustom(this, dialogLayout, Gravity.CENTER).show();
    }

    /**
     * Handles one item per call. Items that already exist are handled by calling this method again
     * directly, and downloaded items continue through taskComplete. For example, with 3 items
     * where the second already exists: item 0 downloads, taskComplete sets the cursor to 1, item 1
     * is found and skipped to 2, item 2 downloads, and the next call reaches the else branch.
     */
    private void downloadImgs() {
        if (downloadedNum < downloadContents.size()) {
            if (downloadDialog == null) {
                showDownloadDialog();
            }

            // The title shows a 1-based position. For example, downloadedNum 0 of 3 items shows
            // "(1/3)".
            dialogTitle.setText("正在下载（" + (downloadedNum + 1) + "/" + downloadContents.size() + "）");

            BeautyPigeonContent beautyPigeonContent = downloadContents.get(downloadedNum);
            // The file name is the last path segment of secondUrl, saved under DCIM/Camera on
            // external storage.
            String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + getImgName(beautyPigeonContent.secondUrl);
            // A file with the same name is treated as already saved. It is only rescanned into the
            // gallery and counted.
            if (FileUtils.isFileExists(localPath)) {
                // 已经下载过，在相册显示，叠加下载批次
                showInAlbum(localPath);
                downloadedNum++;
                downloadImgs();
            } else {
                // 开始下载
                Aria.download(this)
                        .load(beautyPigeonContent.secondUrl)     //读取下载地址
                        .setFilePath(localPath) //设置文件保存的完整路径
                        .ignoreCheckPermissions() //忽略权限检测
                        .create();   //启动下载
            }
        } else {
            // 所有下载完成，清空列表
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }

            // The reset and the toast happen only once at least one item has been processed in
            // this batch.
            if (downloadedNum != 0) {
                downloadContents.clear();
                downloadedNum = 0;
                showToast("已保存到系统相册");
            }
        }
    }

    /**
     * Returns the text after the last "/". For example, "a/b/c.jpg" gives "c.jpg", text with no
     * slash is returned whole, and an empty or null url gives null.
     */
    public String getImgName(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String[] strs = url.split("/");
        return strs[strs.length - 1];
    }

    /**
     * Progress is current * 100 / size in long arithmetic, then cast to int. For example, 250 of
     * 1000 bytes gives 25. An unknown size of 0 or less shows 0.
     */
    public void running(DownloadTask task) {
        long len = task.getFileSize();//获取文件大小
        int p = len > 0 ? (int) (task.getCurrentProgress() * 100 / len) : 0;//当前进度
        if (progressBar != null) {
            progressBar.setProgress(p);
        }
    }

    /**
     * Closes the dialog and resets the cursor, so the next save starts again from the first
     * selected item. The save button rebuilds downloadContents at that point.
     */
    public void taskFail(DownloadTask task) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        downloadedNum = 0;
        showToast("下载失败请重试");
    }

    /**
     * Each finished download moves the cursor forward and starts the next item, or closes the
     * batch if it was the last.
     */
    public void taskComplete(DownloadTask task) {
        //在这里处理任务完成的状态
        showInAlbum(task.getFilePath());
        downloadedNum++;
        downloadImgs();
    }

    /**
     * The progress bar is scaled 0 to 100 to match the percentage that running computes.
     */
    private void showDownloadDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_download_beauty_pigeon_bg, null);
        progressBar = dialogLayout.findViewById(R.id.pbProgress);
        progressBar.setMax(100);
        dialogTitle = dialogLayout.findViewById(R.id.title);
        downloadDialog = StyledDialog.buildCustom(this, dialogLayout, Gravity.CENTER).show();
        // The dialog cannot be dismissed by the user; downloadImgs closes it once every item is
        // processed, taskFail when a download fails.
        downloadDialog.setCancelable(false);
    }

    /**
     * 显示到系统相册
     */
    private void showInAlbum(String filePath) {
        // The broadcast asks the media scanner to index the file so it shows up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        sendBroadcast(intent);
    }
}

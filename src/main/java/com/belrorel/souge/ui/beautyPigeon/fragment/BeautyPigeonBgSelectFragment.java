/*
 * Shows a horizontal row of background images for the pigeon editor and lets the user preview,
 * pick, download, add and delete them. The entry list and the preview setters belong to the
 * BeautyPigeonEditActivity reached through TaskManager, so the selection flags written here are
 * read back by the OK button and by that activity. Tapping a remote entry downloads it through
 * BeautyPigeonBgModel, one download at a time. The gallery tile opens the picker, and its result
 * runs through getUploadToken, uploadBG and addPhotoWallpaper in that order, with
 * pendingWallpapers carrying the new entry along so the server id can be written into it. Cancel
 * restores the earlier preview, OK commits the selected entry, and both remove this fragment.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonBG;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.beautyPigeon.BeautyPigeonBgModel;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonBgSelectMultiItemAdapter;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.StringUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

//美鸽 - > 背景选择对话框
public class BeautyPigeonBgSelectFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private BeautyPigeonBgSelectMultiItemAdapter adapter;
    /**
     * Copied from the activity when the view is created; it picks the crop ratio in album, goes to
     * the adapter and is sent with each added wallpaper.
     */
    private int scale;
    /**
     * The background path or URL passed in as the "data" argument; an entry matching it starts
     * selected, and OK commits only a selected entry whose imgUrl differs from it.
     */
    private String original;
    // Entries added from the gallery, keyed first by local path and then by uploaded URL.
    private final Map<String, BeautyPigeonBG> pendingWallpapers = new HashMap<>();

    /**
     * Runs once the lazy fragment builds its view: marks the current background, builds the
     * adapter over the activity's entries and wires the item, child, long-press, cancel and OK
     * handlers.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_beauty_pigeon_bg_select);

        // getArguments() must carry a non-null "data" string, because equals is called on it just
        // below.
        original = getArguments().getString("data");
        ArrayList<BeautyPigeonBG> bgs = ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).bgs;
        // Only the first entry whose imgUrl equals original is marked; the loop stops there, so
        // duplicates stay unselected.
        for (BeautyPigeonBG bg : bgs) {
            if (original.equals(bg.imgUrl)) {
                bg.selected = true;
                break;
            }
        }
        scale = ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).scale;

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(TaskManager.getInstance().getCurrentContext());
        // Horizontal, so the backgrounds scroll sideways as a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BeautyPigeonBgSelectMultiItemAdapter(bgs, scale);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyPigeonBG data = (BeautyPigeonBG) adapter.getData().get(position);
                // Only the delete button child is handled; it sends a delete request for that
                // entry, and the list changes only after the server reports success.
                switch (view.getId()) {
                    case R.id.delete:
                        delPhotoWallpaper(data);
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyPigeonBG data = (BeautyPigeonBG) adapter.getData().get(position);

                //从相册添加背景
                if (0 == data.itemType) {
                    // The gallery result comes back later in onActivityResult, not here.
                    album();
                }

                //选择背景
                if (1 == data.itemType || 3 == data.itemType) {
                    //判断背景图片是否本地已存在
                    final BeautyPigeonBgModel beautyPigeonBgModel = new BeautyPigeonBgModel((Activity) TaskManager.getInstance().getCurrentContext());
                    // An entry already marked downloaded, or whose file the model finds on disk,
                    // is used at once: imgUrl is replaced by the local path from getBGImgPath and
                    // that path is previewed.
                    if (data.download || beautyPigeonBgModel.bgImgExist(data.imgUrl)) {
                        data.download = true;
                        data.selected = true;
                        data.imgUrl = beautyPigeonBgModel.getBGImgPath(data.imgUrl);
                        ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).setPigeonImagePreBg(data.imgUrl);
                    } else {
                        // The adapter's downloading flag allows one download at a time. A second
                        // tap shows a toast and returns before the selection loop below, so the
                        // selection does not move.
                        if (BeautyPigeonBgSelectFragment.this.adapter.isDownloading()) {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "当前已有背景图片正在下载，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The model's own progress display is turned off; progress reaches the
                        // list through onProgress instead, which marks the entry as downloading,
                        // stores the percentage and redraws only that row.
                        beautyPigeonBgModel.setShowProgress(false);
                        BeautyPigeonBgSelectFragment.this.adapter.setDownloading(true);
                        beautyPigeonBgModel.setBg(data).setListener(new BeautyPigeonBgModel.IOnBgDownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                                data.downloading = true;
                                data.downloadProgress = progress;
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onComplete(String src) {
                                // The adapter flag is cleared first so another download can start,
                                // then the entry is marked downloaded and imgUrl switches from the
                                // remote URL to the local file returned by getBGImgPath.
                                BeautyPigeonBgSelectFragment.this.adapter.setDownloading(false);
                                data.downloading = false;
                                data.download = true;
                                data.imgUrl = beautyPigeonBgModel.getBGImgPath(src);
                                if (data.selected) {
                                    ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).setPigeonImagePreBg(data.imgUrl);
                                }
                                adapter.notifyItemChanged(position);
                            }
                        });
                        beautyPigeonBgModel.downloadBg();
                    }

                    // This runs right after a download is started, so the selection moves to the
                    // clicked item before its file exists. onComplete swaps in the local path and
                    // updates the preview only if the item is still selected.
                    for (BeautyPigeonBG i : BeautyPigeonBgSelectFragment.this.adapter.getData()) {
                        i.selected = false;
                        i.showDelete = false;
                    }
                    data.selected = true;
                    BeautyPigeonBgSelectFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                BeautyPigeonBG data = (BeautyPigeonBG) adapter.getData().get(position);
                //长按显示删除
                if (1 == data.itemType) {
                    // Only itemType 1 entries can show a delete button. Any entry already showing
                    // one is deselected and hidden, then the pressed entry is selected with its
                    // button shown.
                    for (BeautyPigeonBG i : BeautyPigeonBgSelectFragment.this.adapter.getData()) {
                        if (i.showDelete) {
                            i.selected = false;
                            i.showDelete = false;
                        }
                    }
                    data.selected = true;
                    data.showDelete = true;
                    BeautyPigeonBgSelectFragment.this.adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        //取消
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复原来图片
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).cancelPigeonImagePreBg();
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).removeFragment();
            }
        });
        //确定
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the activity's list rather than the adapter and commits each selected
                // entry whose imgUrl differs from original. If nothing changed, the activity's
                // background is left alone and the fragment is just removed.
                for (BeautyPigeonBG i : ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).bgs) {
                    if (i.selected && !i.imgUrl.equals(original)) {
                        ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).setNewPigeonImageBg(i.imgUrl);
                    }
                }
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).removeFragment();
            }
        });
    }

    //相册
    private void album() {
        ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).selectPicType = 1;
        // Opens a gallery picker for one image, without the camera, and requires exactly one pick.
        // The crop engine gets the arguments 7 and 9 when scale is 1 and 9 and 7 otherwise. The
        // result returns to onActivityResult with request code 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(activity))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageFileCropByAspectRatioEngine(activity, scale == 1 ? 7 : 9, scale == 1 ? 9 : 7))
                .forResult(188);
    }

    /**
     * Turns a cropped gallery pick into a new selected entry, previews it at once, then starts the
     * upload chain with the cropped path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick changes nothing.
        if (resultCode != -1) return;
        // 188 is the code album passes to forResult; 909 is accepted as well.
        if (requestCode != 188 && requestCode != 909) return;
        // The picker allows one image, so only the first result is read.
        LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);
        // The cropped file is used throughout. A crop of 100 pixels or less on either side is
        // dropped with no message.
        if (!validateBitmap(localMedia.getCutPath())) return;
        BeautyPigeonBG beautyPigeonBG = new BeautyPigeonBG();
        beautyPigeonBG.itemType = 1;
        beautyPigeonBG.imgUrl = localMedia.getCutPath();
        beautyPigeonBG.shrinkImgUrl = localMedia.getCutPath();
        // The file is already local, so a later tap on this entry takes the direct preview branch
        // in the item click handler instead of downloading.
        beautyPigeonBG.download = true;
        beautyPigeonBG.selected = true;
        beautyPigeonBG.downloading = false;
        ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).setPigeonImagePreBg(beautyPigeonBG.imgUrl);

        ArrayList<BeautyPigeonBG> bgs = ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).bgs;
        // Every flag is cleared before the insert, which leaves the new entry as the only selected
        // one.
        for (BeautyPigeonBG i : bgs) {
            i.selected = false;
            i.showDelete = false;
        }
        // Inserted at index 1 rather than appended. addPhotoWallpaper later writes the server id
        // into this entry, looked up through pendingWallpapers.
        bgs.add(1, beautyPigeonBG);
        // Keyed by the same cropped path that getUploadToken passes on, so uploadBG can find the
        // entry again.
        pendingWallpapers.put(localMedia.getCutPath(), beautyPigeonBG);
        adapter.notifyDataSetChanged();

        // 获取上传token
        getUploadToken(localMedia.getCutPath());
    }

    /**
     * 获取上传token
     */
    private void getUploadToken(final String path) {
        // Fetches an upload token for the user key and hands it, with the local path, to uploadBG.
        // bindUntilEvent(DESTROY) stops the chain once the fragment is destroyed.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(UserService.class).getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // This loading dialog is closed in onError and onComplete. onComplete
                        // follows onNext, so it closes right after uploadBG has been started.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            String uploadToken = baseBean.value;
                            uploadBG(path, uploadToken);
                        } else {
                            // On a non-success status only the server's errorTip is shown. The
                            // entry stays in the list without an id, and its pendingWallpapers key
                            // stays the local path.
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * 上传背景图片
     */
    private void uploadBG(String bg, String uploadToken) {
        // Uploads the local file with the token. UploadQiniuFile shows its own progress dialog,
        // and only success and failure are acted on here.
        UploadQiniuFile uploadQiniu = new UploadQiniuFile();
        uploadQiniu.setShowProgressDialog(true);
        uploadQiniu.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url) {
                // Moves the pending entry from its local-path key to the returned URL key, so
                // addPhotoWallpaper can look it up by URL; for example the entry stored under the
                // crop path ends up stored under the uploaded URL.
                pendingWallpapers.put(url, pendingWallpapers.remove(bg));
                addPhotoWallpaper(url);
            }

            @Override
            public void onFailed(String err) {
                // After a failed upload the entry stays selected in the list and stays in
                // pendingWallpapers under its local path.
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCancel() {
            }

        });
        //上传背景到七牛云
        uploadQiniu.upload(bg, uploadToken, 7);
    }

    /**
     * 新增背景图
     */
    private void addPhotoWallpaper(String imgUrl) {
        // Registers the uploaded URL with the server, along with the user key and scale, and on
        // success copies the returned id into the pending entry.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(BeautyPigeonService.class).addPhotoWallpaper(TaskManager.getInstance().getUserKey(), scale, imgUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonBG>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonBG> baseBean) {
                        // The returned id goes to the entry added in onActivityResult for this
                        // upload.
                        BeautyPigeonBG entry = pendingWallpapers.remove(imgUrl);
                        // The pending entry was already removed above, so a failed status also
                        // drops it from pendingWallpapers.
                        if (baseBean.status.equals("success")) {
                            if (entry != null) {
                                entry.id = baseBean.value.id;
                            }
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors drop the pending entry as well; the list entry then keeps no
                        // server id.
                        pendingWallpapers.remove(imgUrl);
                        showToast("上传失败请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 移除背景图
     */
    private void delPhotoWallpaper(BeautyPigeonBG bg) {
        // Sends a delete request using the entry's id. The list changes only on a success status;
        // a failed status or an error just shows a toast.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(BeautyPigeonService.class).delPhotoWallpaper(TaskManager.getInstance().getUserKey(), bg.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.status.equals("success")) {
                            ArrayList<BeautyPigeonBG> bgs = ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).bgs;
                            // Removes the entry from the activity's list by identity, then checks
                            // whether any entry is still selected.
                            bgs.remove(bg);
                            boolean hasSelected = false;
                            for (int i = 0; i < bgs.size(); i++) {
                                if (bgs.get(i).selected) {
                                    hasSelected = true;
                                    break;
                                }
                            }
                            // If the deleted entry held the selection, a fallback is chosen: index
                            // 1, or index 2 when index 1 has itemType 2. For example, with
                            // [gallery tile, type-2 entry, A], A is selected. The list must still
                            // hold enough entries for that index. The fallback is previewed and
                            // also committed at once, without waiting for OK.
                            if (!hasSelected) {
                                if (bgs.get(1).itemType == 2) {
                                    bgs.get(2).selected = true;
                                    ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).setPigeonImagePreBg(bgs.get(2).imgUrl);
                                    ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).setNewPigeonImageBg(bgs.get(2).imgUrl);
                                } else {
                                    bgs.get(1).selected = true;
                                    ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).setPigeonImagePreBg(bgs.get(1).imgUrl);
                                    ((BeautyPigeonEditActivity)TaskManager.getInstance().getCurrentContext()).setNewPigeonImageBg(bgs.get(1).imgUrl);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Decodes only the image bounds, not its pixels, and accepts the file when both sides exceed
     * 100 pixels; for example 1080×1440 passes and 100×800 fails. A blank path is rejected before
     * any decoding, and a file that can't be decoded leaves its size at or below zero, so it fails
     * too.
     */
    private static boolean validateBitmap(String path) {
        if (StringUtils.isSpace(path)) return false;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 100 && options.outHeight > 100;
    }
}

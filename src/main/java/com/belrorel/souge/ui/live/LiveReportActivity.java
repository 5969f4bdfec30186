/*
 * Collects complaint text and optional images about a live broadcast and sends them to the server.
 * The grid adapter displays selectMedia. Tapping a cell previews it, and tapping the add cell
 * opens the gallery, whose result replaces selectMedia in onActivityResult. On the submit button,
 * validate stores the trimmed text in content. With images, UploadImage runs first and its
 * returned value is kept in timeStamp, then uploadCompleted calls submitLiveComplain. Without
 * images submitLiveComplain is called directly. A success reply shows a toast and closes the
 * screen two seconds later.
 */
package com.belrorel.souge.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 直播投诉、举报
 */
public class LiveReportActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {


    EditText contentView;
    TextView btn;
    RecyclerView recyclerView;

    /**
     * Shared by the grid, the preview, the gallery preselection and the upload; onActivityResult
     * replaces the reference, so the adapter is handed the new list each time.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();  //传递给服务器的照片
    private GridImageAdapter adapter; //Image适配器

    private int selectMode = 2;
    /**
     * Caps both the adapter's grid and the gallery selection.
     */
    private int maxSelectNum = 9;
    /**
     * Recomputed on every selectPic call from the app memory size, so the initial true is never
     * used by the gallery.
     */
    private boolean isShow = true;     //相机是否显示

    private String uId;
    /**
     * Falls back to 0 when the launching intent has no "long" extra; uId is null when "data" is
     * missing.
     */
    private long liveId;

    private ImageEngine imageEngine;

    /**
     * Set only by uploadImg, so a complaint without images sends null unless an earlier upload in
     * this screen set it.
     */
    private String timeStamp;

    /**
     * Written by validate before either submission path, then read by submitLiveComplain.
     */
    private String content;

    @Override
    public void onError(Throwable e) {
        // Closes the loading dialog opened by uploadStart; the complaint itself is not sent when
        // the upload fails here.
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadCompleted() {
        // The upload dialog is dismissed first because submitLiveComplain opens its own loading
        // dialog in onStart.
        StyledDialog.dismissLoading();
        submitLiveComplain();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    @Override
    public void uploadError(String message) {

    }

    @Override
    public void uploadSuccess(String message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs the inflated layout, and the adapter setup below needs the views it
        // finds.
        setContentView(R.layout.activity_live_report);
        initView();
        setBackListener();
        setCustomTitle("投诉、举报");

        Intent intent = getIntent();
        uId = intent.getStringExtra("data");
        liveId = intent.getLongExtra("long", 0);
        // 3 列，纵向
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, 1, false);
        recyclerView.setLayoutManager(manager);
        // The adapter starts on the same list instance that the gallery and upload later read.
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
    }

    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens a full-screen preview at the tapped index over the current picks, zooming
                // from the grid cell.
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic();
            }
        });
    }

    private void picPreView(int position, ArrayList<LocalMedia> selectMedia, RecyclerView recyclerView) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, recyclerView)
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                    @Override
                    public int getLayoutResourceId(Context context, int resourceSource) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, selectMedia);
    }


    /**
     * 选择图片
     */
    private void selectPic() {
        // The camera entry is shown only when the memory size is above 128: 129 shows it, 128
        // hides it.
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(isShow)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(imageEngine)
                .setSelectedData(selectMedia)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }


    private void initView() {
        contentView = findViewById(R.id.content);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn == v.getId()) {
            // validate runs before either path, so content is filled in before any request is
            // built.
            if (validate()) {
                // With images, the submission is deferred until uploadCompleted fires; without
                // them it goes straight out.
                if (selectMedia.size() > 0) {
                    uploadImg();
                } else {
                    submitLiveComplain();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery leaves the previous picks untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    selectMedia = PictureSelector.obtainSelectorList(data);
                    // The field now points to a new list, so the adapter must be given it
                    // explicitly.
                    adapter.setData(selectMedia);
                    break;
            }
        }
    }


    /**
     * 举报
     */
    private void submitLiveComplain() {
        // Sends the user key, uId, liveId, the fixed value 4, the text and timeStamp. The request
        // runs on the io scheduler and results arrive on the main thread.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .submitLiveComplain(TaskManager.getInstance().getUserKey(), uId, liveId, 4, content, timeStamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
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
                    public void onNext(BaseBean<String> result) {
                        // Either way the server's value is shown as the toast text; only "success"
                        // leads to closing.
                        if (result.getStatus().equals("success")) {
                            showToast(result.getValue());
                            // Waits two seconds after the toast before finishing the activity.
                            Observable.timer(2, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            finish();
                                        }
                                    });
                        } else {
                            showToast(result.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Opened before the request starts; onComplete or onError dismisses it.
                        StyledDialog.buildLoading(LiveReportActivity.this, "正在提交...", true, false).show();
                    }
                });
    }

    private void uploadImg() {
        // Passes the literal "9", the picks and this activity as listener. The return value
        // becomes timeStamp and is sent with the complaint later.
        UploadImage uploadImage = new UploadImage("9", selectMedia, this);
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * 校验数据
     */
    private boolean validate() {
        // Trimming makes whitespace-only input count as empty: "  " becomes "", shows the toast
        // and returns false.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入投诉、举报内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

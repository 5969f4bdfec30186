/*
 * Lets the buyer file a complaint or report about one order, whose id comes from the "data" extra,
 * with required text and up to nine optional images. The submit button first validates and stores
 * the text. With images selected, UploadImage uploads them and reports back through the listener
 * callbacks, and uploadCompleted then sends the complaint with the timestamp that uploadImg
 * returned. Without images, the complaint is sent at once while timeStamp is still null. Picking
 * and previewing images go through PictureSelector. On success the order-list and refund-detail
 * screens are closed, and a fresh order list is opened.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;

/**
 * 投诉、举报
 */
public class OrderReportActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {
    EditText contentView;
    TextView btn;
    RecyclerView recyclerView;

    private ArrayList<LocalMedia> selectMedia = new ArrayList<LocalMedia>();
    private GridImageAdapter adapter;
    private int selectMode = 2;
    /**
     * Caps the selection both in the grid adapter and in the gallery, so the grid never offers
     * more slots than the gallery allows.
     */
    private int maxSelectNum = 9;
    /**
     * Decides whether the gallery offers a camera entry; selectPic recomputes it before each
     * opening.
     */
    private boolean isShow = true;
    private boolean enableCrop = false;
    private boolean isCompress = true;
    /**
     * Filled by validate with the trimmed text, so it is current whenever either submit path runs.
     */
    private String content;
    /**
     * Set from uploadImg's return value and sent with the complaint; stays null when no images
     * were chosen.
     */
    private String timeStamp;
    private ImageEngine imageEngine;
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_report);
        initView();
        setBackListener();
        setCustomTitle("投诉、举报");
        // The extra must be a boxed long; a missing key or an Integer value makes this cast fail.
        id = (long) getIntent().getExtras().get("data");
        // Lays out the chosen images in three columns that scroll vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with the same list object as selectMedia; onActivityResult later
        // replaces both with the picker's list.
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
    }


    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void openPicture() {
                selectPic();
            }

            @Override
            public void onItemClick(View v, int position) {
                // Opens the preview at the tapped image, paging through the current selection.
                picPreView(position, selectMedia, recyclerView);
            }
        });
    }

    /**
     * 预览图片
     */
    private void picPreView(int position, ArrayList<LocalMedia> mediaList, RecyclerView currentView) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, currentView)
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
                .startActivityPreview(position, false, mediaList);
    }


    /**
     * 选择图片
     */
    private void selectPic() {
        // The camera entry is offered only when getAppMemorySize reports more than 128.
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
        contentView = (EditText) findViewById(R.id.content);
        btn = (TextView) findViewById(R.id.btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // validate must run first because it stores the text that both submit paths send.
                if (validate()) {
                    // With images, sending is deferred: uploadCompleted calls submitComplainOrder
                    // once the upload finishes.
                    if (selectMedia.size() > 0) {
                        uploadImg();
                    } else {
                        submitComplainOrder();
                    }
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the current selection untouched.
        if (resultCode == RESULT_OK && requestCode == 188) {
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            // Replacing the list means later uploads and previews use exactly what the picker
            // returned, including removals.
            selectMedia = selectList;
            adapter.setData(selectList);
        }
    }

    /**
     * 提交投诉，举报
     */
    private void submitComplainOrder() {
        //1,获取Retrofit实例
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);

        //2,通过动态代理生成代理对象
        BuyerOrderService buyerOrderService = retrofit.create(BuyerOrderService.class);

        // Sends the user key, the order id from the intent, the validated text and the upload
        // timestamp, which is null when no images were chosen.
        buyerOrderService.submitComplainOrder(TaskManager.getInstance().getUserKey(), id, content, timeStamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onError or onComplete.
                        StyledDialog.buildLoading(OrderReportActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // On success the server's value is shown as the confirmation text.
                            showToast(baseBean.getValue());
                            // Closes any open order-list and refund-detail screens before
                            // reopening the order list with index 2, so stale copies do not stay
                            // in the back stack.
                            TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class);
                            TaskManager.getInstance().finishActivity(RefundDetailActivity.class);
                            Intent intent = new Intent(OrderReportActivity.this, MaijiaOrderActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();


                    }
                });


    }


    private void uploadImg() {
        // This activity is the listener, so upload progress comes back through uploadStart,
        // uploadCompleted and onError.
        UploadImage upload = new UploadImage("9", selectMedia, this);
        // The timestamp is returned at once, before the upload finishes, so it is already set when
        // uploadCompleted submits.
        timeStamp = upload.uploadImg();

    }


    @Override
    public void onError(Throwable throwable) {

        // Closes whatever loading dialog is showing before reporting the failure.
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadError(String errorMsg) {


    }

    @Override
    public void uploadSuccess(String timeStamp) {

    }

    @Override
    public void uploadCompleted() {
        // The image dialog is closed first, so the submit dialog that follows does not sit on top
        // of it.
        StyledDialog.dismissLoading();

        submitComplainOrder();

    }

    @Override
    public void uploadStart() {
        // Closed by uploadCompleted or onError.
        StyledDialog.buildLoading(OrderReportActivity.this, "正在提交图片...", true, false).show();

    }

    /**
     * 验证
     */
    private boolean validate() {

        content = contentView.getText().toString().trim();

        // Because the text was trimmed, input made only of spaces is rejected as well.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入投诉、举报内容", Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }
}

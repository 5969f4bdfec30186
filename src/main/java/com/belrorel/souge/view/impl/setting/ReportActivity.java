/*
 * Lets the user file a complaint or report made of typed text plus up to nine optional gallery
 * images, shown in a three-column grid. The button runs validate, which fills the content field.
 * With images, UploadImage sends them first, its return value is kept as timeStamp, and
 * uploadCompleted then calls submitComplain, which posts the user key, content and timeStamp
 * through Retrofit. Without images, submitComplain runs at once and this path does not assign
 * timeStamp. Gallery access needs media read permissions, asked for through a tips dialog and a
 * top banner dialog.
 */
package com.belrorel.souge.view.impl.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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
import com.belrorel.souge.retrofit.service.BaseService;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportActivity extends BaseActivity implements UploadImage.IUploadImageListener {
    EditText contentView;
    TextView btn;
    RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Current image selection, which the grid adapter, the picker's preselection, the preview and
     * the upload all use; onActivityResult replaces it with a new list.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    private ImageEngine imageEngine;
    /**
     * Selection mode handed to the picker; the picker comment reads it as multi versus single
     * choice.
     */
    private int selectMode = 2;
    /**
     * Upper bound on picked images, used both as the adapter's maximum and the picker's maximum.
     */
    private int maxSelectNum = 9;
    /**
     * Whether the picker shows its camera button; selectPic sets it just before opening the
     * gallery.
     */
    private boolean isShow = true;
    private Dialog permissionTopDialog;
    /**
     * Value returned by UploadImage.uploadImg and sent along with the complaint, tying it to the
     * uploaded images.
     */
    private String timeStamp;
    /**
     * Id of the reported target, present only when the launching intent carries an "id" extra;
     * validate appends it to the text.
     */
    private String reportId;
    /**
     * Trimmed text to submit, written by validate, so validate must run before submitComplain.
     */
    private String content;


    /**
     * Media read permissions that must all be granted before the gallery opens.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
        setBackListener();
        setCustomTitle("投诉、举报");
        //  上传相关
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ReportActivity.this, 3, GridLayoutManager.VERTICAL, false);
        // A three-column vertical grid holds the image tiles.
        recyclerView.setLayoutManager(manager);
        // The adapter starts with the same list object as selectMedia, so the replacement in
        // onActivityResult has to be pushed again through setData.
        adapter = new GridImageAdapter(ReportActivity.this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();

        //  获取intent信息
        Bundle data = getIntent().getExtras();
        // A report about a specific target prefills and locks the text field; for example name "A"
        // and content "B" give "举报 A B".
        if (data != null && data.containsKey("id")) {
            reportId = data.getString("id");
            String name = data.getString("name");
            String content = data.getString("content");
            contentView.setText("举报 " + name + " " + content);
            contentView.setEnabled(false);
        }

    }

    /**
     * The adapter's add tile goes through the permission check to the picker, and tapping an
     * existing tile opens the preview at that position.
     */
    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void openPicture() {
                checkPermissions();
            }

            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }

        });

    }

    /**
     * Opens the picker directly when every permission is already granted, otherwise shows the
     * explanation dialog first.
     */
    private void checkPermissions() {
        if (XXPermissions.isGranted(this, permissions)) {
            selectPic();
        } else {
            showPermissionsDialog(permissions);
        }
    }

    /**
     * Opens the full-screen preview at the tapped position over the current selection, zooming
     * from the grid's tiles.
     */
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
     * The camera button is offered only when TaskManager reports an app memory size above 128.
     * Request code 188 must match the case handled in onActivityResult, and setSelectedData
     * preselects the images already chosen.
     */
    private void selectPic() {
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)// 最大图片选择数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(selectMode)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(isShow)// 是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)// 拍照是否播放音效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                .isPreviewFullScreenMode(true)// 预览图片是否全屏展示
                .isWithSelectVideoImage(false)// 是否可以同时选择图片和视频功能
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(imageEngine)
                .setSelectedData(selectMedia)
                .setCompressEngine(new ImageFileCompressEngine())// 压缩引擎
                .forResult(188); //结果回调onActivityResult中处理Activity.RESULT_OK
    }

    /**
     * Binds the views; the submit handler sends images first when any are selected and submits the
     * text directly otherwise, both only after validate succeeds.
     */
    private void initView() {
        contentView = findViewById(R.id.content);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (selectMedia.size() > 0) {
                        uploadImg();
                    } else
                        submitComplain();
                }
            }
        });
    }

    /**
     * Handles only a successful result for request code 188. Cancelled or other results leave the
     * current selection as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    selectMedia = PictureSelector.obtainSelectorList(data);
                    adapter.setData(selectMedia);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /*接口开始*/
    private void submitComplain() {
        // Loading is shown in onStart and dismissed in onComplete or onError; the request runs on
        // the io scheduler and its result is delivered on the main thread.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .submitComplain(TaskManager.getInstance().getUserKey(), content, timeStamp)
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
                    public void onNext(BaseBean<String> bean) {
                        // A status of "success" shows the server message and closes the screen two
                        // seconds later. Any other status shows the message and keeps the screen
                        // open for another try.
                        if (bean.getStatus().equals("success")) {
                            showToast(bean.getValue());
                            Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    finish();
                                }
                            });
                        } else {
                            showToast(bean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ReportActivity.this, "正在提交...", true, false).show();
                    }
                });
    }

    /*接口结束*/

    /*上传图片*/
    private void uploadImg() {
        // The activity is the listener, so the upload's progress arrives in uploadStart, onError
        // and uploadCompleted below.
        UploadImage image = new UploadImage("9", selectMedia, this);
        timeStamp = image.uploadImg();
    }

    /**
     * Per-image results are not acted on; submission is driven only by uploadCompleted.
     */
    @Override
    public void uploadSuccess(String message) {

    }

    @Override
    public void uploadError(String message) {

    }

    /**
     * An upload failure clears the upload loading dialog and does not submit the text.
     */
    @Override
    public void onError(Throwable throwable) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        submitComplain();

    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    /*验证*/
    private boolean validate() {
        // Empty or whitespace-only text shows a toast and blocks submission.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入投诉、举报内容", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // With a report id the text gets a suffix; for example "举报 A B" with id "42" becomes
            // "举报 A B uid:42".
            if (!TextUtils.isEmpty(reportId)) {
                content += " uid:" + reportId;
            }
            return true;
        }
    }


    //    通用提示框：提示获取权限
    private void showPermissionsDialog(final String[] permissions) {
        // The tips dialog's button shows the top banner, starts the permission request and closes
        // the tips dialog. Granting does not open the gallery; the next tap on the add tile passes
        // checkPermissions.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        final Dialog permissionTipsDialog = StyledDialog.buildCustom(ReportActivity.this, view, Gravity.CENTER).show();
        TextView textTips = view.findViewById(R.id.text);
        textTips.setText("选取照片需先获取手机读写存储器权限，以方便您选取图片和保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("选取照片需先获取手机读写存储器权限，以方便您选取图片和保存图片！");
                // Both the grant and the denial callbacks close the top banner.
                XXPermissions.with(ReportActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getApplication(), "选取照片需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Toast.makeText(TaskManager.getApplication(), "选取照片需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                permissionTipsDialog.dismiss();
            }
        });
    }

    //    全局提示：提示获取权限
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Kept in a field so the permission callbacks can close it later; the user can also
        // dismiss it by tapping outside.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(content);
    }

    /**
     * Clearing the field makes repeated calls do nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }


}

/*
 * Collects a complaint or report made of the user's text and up to nine optional images, then
 * posts it to the server with a complaint type and goods id read from the launching Intent.
 * Tapping the add tile checks the Android 13 media permissions, explaining them in a dialog first
 * when they are missing, and then opens an image picker whose result replaces the shared
 * selectMedia list shown in the grid. On submit the text is validated. With images, UploadImage
 * runs first; its callbacks show and hide a loading dialog and, once it completes, call
 * submitGoodComplain, which sends the text with the time stamp the upload returned. Without images
 * the complaint is sent at once, and a success reply closes the screen two seconds after a toast.
 */
package com.belrorel.souge.ui.other;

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
import com.luck.picture.lib.config.PictureConfig;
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

public class PigeonReportActivity extends BaseActivity implements UploadImage.IUploadImageListener{
    private GridImageAdapter adapter;
    /**
     * Read from the Intent extras "int" and "long", each defaulting to 0 when absent, and passed
     * unchanged to submitGoodComplain.
     */
    private int complainType;
    /**
     * Set by validate from the trimmed text box, and submitGoodComplain sends whatever validate
     * stored last, so validate must run before any submission.
     */
    private String content;
    EditText contentView;
    private long goodsId;
    private ImageEngine imageEngine;
    private Dialog permissionTopDialog;
    TextView btn;
    RecyclerView recyclerView;
    /**
     * Shared with the grid adapter and the preview, but onActivityResult swaps in the picker's
     * list. The submit button reads its size when tapped to choose between uploading and sending
     * directly.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    // 2 = multiple selection mode
    private int selectMode = 2;
    /**
     * The same cap goes to the grid adapter and to the picker.
     */
    private int maxSelectNum = 9;
    /**
     * Decides whether the picker offers a camera tile, and selectPic sets it again on every call.
     */
    private boolean isShow = true;
    String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
    /**
     * Holds the value returned by UploadImage.uploadImg and is sent with the complaint. It stays
     * null until an upload has been started.
     */
    private String timeStamp;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_report);
        initView();
        setBackListener();
        setCustomTitle("投诉、举报");

        Intent intent = getIntent();
        complainType = intent.getIntExtra("int", 0);
        goodsId = intent.getLongExtra("long", 0L);

        // Three image columns per row, scrolling vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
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
                // Passes the field as it stands when tapped, so a list swapped in by
                // onActivityResult is the one previewed.
                picPreView(position, selectMedia,recyclerView);
            }

            @Override
            public void openPicture() {
                checkPermissions();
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


    private void selectPic() {
        // The camera tile is shown only when getAppMemorySize reports more than 128: 256 shows it,
        // while exactly 128 hides it.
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
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void initView() {
        contentView = findViewById(R.id.content);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate also stores the trimmed text in content, which both branches send
                // later.
                if (validate()) {
                    if(selectMedia.size()>0){
                        // The complaint itself is sent later, from uploadCompleted, once the
                        // images are up.
                        uploadImg();
                    }else {
                        submitGoodComplain();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                    // The new list replaces the earlier selection instead of adding to it, and the
                    // adapter is pointed at it so the grid and the click handlers stay in step.
                    selectMedia = (ArrayList<LocalMedia>) list;
                    adapter.setData(selectMedia);
                    break;
            }
        }
    }

    /**
     * 提交举报
     */
    private void submitGoodComplain(){
        // Posts the user key, text, upload time stamp, type and goods id. The loading dialog opens
        // in onStart and is closed in onComplete or onError.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BaseService.class)
                .submitGoodComplain(TaskManager.getInstance().getUserKey(),
                        content,timeStamp,complainType,goodsId)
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
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // Only the exact status "success" counts. Any other status shows the
                        // server's value as a toast and leaves the screen open to try again.
                        if (stringBaseBean.getStatus().equals("success")){
                            showToast(stringBaseBean.getValue());
                            // The two-second delay gives the toast time to be read before the
                            // activity finishes.
                            Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    finish();
                                }
                            });
                        }else {
                            showToast(stringBaseBean.getValue());
                        }
                    }

                    // onStart runs when the observer subscribes, before the request goes out, so
                    // the loading dialog covers the whole call.
                    @Override public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonReportActivity.this,"正在提交...",true,false).show();
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        // The returned value is kept as the time stamp. The complaint is not sent here but from
        // uploadCompleted.
        timeStamp =new UploadImage("9",selectMedia,this).uploadImg();
    }

    @Override
    public void uploadError(String errorMessage) {

    }

    @Override
    public void uploadSuccess(String timeStamp) {

    }

    @Override
    public void onError(Throwable errorMessage) {
        // A failed upload closes the loading dialog and shows the general network error, and no
        // complaint is sent.
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadCompleted() {
        // The upload dialog is closed first because submitGoodComplain opens its own loading
        // dialog for the second step.
        StyledDialog.dismissLoading();
        submitGoodComplain();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this,"正在提交图片...",true,false).show();
    }

    private boolean validate() {
        // Trimming makes a body of only spaces count as empty, so it is rejected with a toast.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入投诉、举报内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void checkPermissions() {
        // When all listed permissions are held the picker opens at once; otherwise the explanation
        // dialog comes first.
        if(XXPermissions.isGranted(this, permissions)){
            selectPic();
        }else {
            showPermissionsDialog(permissions);
        }
    }

    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        final Dialog permissionTipsDialog = StyledDialog.buildCustom(this,inflate, Gravity.CENTER).show();
        TextView text = inflate.findViewById(R.id.text);
        text.setText("选取照片需先获取手机读写存储器权限，以方便您选取图片和保存图片！");
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner repeats the explanation while the system permission prompt is up,
                // and both callbacks close it.
                showTopPermissionDialog("选取照片需先获取手机读写存储器权限，以方便您选取图片和保存图片！");
                XXPermissions.with(PigeonReportActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Neither result opens the picker here; it opens on a later tap of the add
                        // tile, once checkPermissions finds the permissions granted.
                        if(all){
                            Toast.makeText(TaskManager.getApplication(),"权限已打开", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(TaskManager.getApplication(),"选取照片需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(TaskManager.getApplication(),"选取照片需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // The tips dialog closes right after the request starts, leaving only the top
                // banner on screen.
                permissionTipsDialog.dismiss();
            }
        });
    }

    private void showTopPermissionDialog(String msg) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on TaskManager's current context rather than on this activity, and kept in the
        // field so the permission callbacks can close it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = inflate.findViewById(R.id.content);
        content.setText(msg);
    }

    private void permissionTopDialogDismiss(){
        // The null check and the reset make a second call do nothing.
        if(permissionTopDialog!=null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

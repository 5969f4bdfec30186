/*
 * Collects a written suggestion plus up to nine picked images and sends it to the server. The
 * submit button validates the text. It then either uploads the images first through UploadImage,
 * or goes straight to submitAdvice when nothing is picked. UploadImage reports back through this
 * activity's callbacks, which show and dismiss a loading dialog and call submitAdvice once the
 * upload completes. The picked images live in selectMedia, which the grid adapter, the gallery
 * picker, the preview and the uploader all use. The gallery returns its selection through
 * onActivityResult under request code 188, and opening it is gated by a media-permission check.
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

public class AdviceActivity extends BaseActivity implements UploadImage.IUploadImageListener {

    /**
     * Current image selection; it is replaced by a new list when the gallery returns, which is why
     * the adapter is re-pointed with setData there.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    EditText contentView;
    TextView btn;
    RecyclerView recyclerView;

    private int selectMode = 2;
    /**
     * Caps both the grid adapter's add slots and the gallery's selection count.
     */
    private int maxSelectNum = 9;
    /**
     * content is filled by validate before any submit; timeStamp is only assigned from the result
     * of uploadImg and is sent along with the text.
     */
    private String content, timeStamp;
    /**
     * Recomputed from the app memory size each time the gallery opens.
     */
    private boolean isShow = true;
    private GridImageAdapter adapter;
    private Dialog permissionTopDialog;
    private ImageEngine imageEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        initView();
        setBackListener();
        setCustomTitle("\u5efa\u8bae");
        // Three-column vertical grid for the picked-image thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(AdviceActivity.this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

         adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        imageEngine = GlideEngine.createGlideEngine();

        setAdapterListener();

    }

    private void setAdapterListener(){
        // Tapping a thumbnail previews the whole selection starting at that index; the add slot
        // instead goes through the permission check before the gallery can open.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position,selectMedia,recyclerView);

            }

            @Override
            public void openPicture() {
                checkPermissions();

            }
        });
    }

    /**
     * Opens a full-screen preview of the selected images.
     */
    private void picPreView(int position, ArrayList<LocalMedia> selectList, RecyclerView recyclerView){

        // Starts the preview at position over selectList, using the grid as the source view for
        // the zoom effect.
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
                .startActivityPreview(position, false, selectList);
    }

    /**
     * Opens the gallery; the camera entry is shown only when enough memory is available.
     */
    private void selectPic() {
        long memorySize = TaskManager.getInstance().getAppMemorySize();
        // The camera entry is shown only when getAppMemorySize reports more than 128; for example,
        // 256 shows it and 128 hides it.
        if(memorySize > 128){
            isShow = true;
        }else{
            isShow = false;
        }
        PictureSelector.create(AdviceActivity.this)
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

    private void initView(){
        contentView = findViewById(R.id.content);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is required and images are optional. When images are present they upload
                // first, because that upload yields the timeStamp sent with the advice.
                if(validate()){
                    if(selectMedia.size()>0){
                        uploadImg();
                    }else{
                        submitAdvice();
                    }
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the existing selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 188:
                    // The selector returns a new list, so the field and the adapter are both
                    // re-pointed to it.
                    selectMedia = PictureSelector.obtainSelectorList(data);
                    adapter.setData(selectMedia);
                    break;
            }
        }
    }

    private void submitAdvice(){

        BaseService service = RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class);

            // Sends the user key, the validated text and the upload timestamp in one call.
            Observable<BaseBean<String>> observable = service.submitAdvice(  TaskManager.getInstance().getUserKey(),content,timeStamp);

        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // dialogs and toasts are touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>(){


                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog covers the request; onComplete and onError both
                        // dismiss it.
                        StyledDialog.buildLoading(AdviceActivity.this,"\u6b63\u5728\u63d0\u4ea4...",true,false).show();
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
                    public void onNext(BaseBean<String> baseBean) {

                        // On "success" the server's message is shown and the activity finishes two
                        // seconds later via a main-thread timer. Any other status shows the
                        // message and keeps the screen open.
                        if(baseBean.getStatus().equals("success")){
                            showToast(baseBean.getValue());
                            Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    AdviceActivity.this.finish();
                                }
                            });
                        }else{
                            showToast(baseBean.getValue());
                        }

                    }
                });

    }

    private void uploadImg(){

       // Hands the current selection to UploadImage with this activity as listener; progress comes
       // back through the callbacks below.
       UploadImage uploadImage = new UploadImage("9",selectMedia,this);
        timeStamp = uploadImage.uploadImg();

    }


    @Override
    public void uploadSuccess(String imgStr) {
    }

    @Override
    public void uploadError(String error ) {
    }

    @Override
    public void onError(Throwable error) {
        // An upload failure dismisses the loading dialog and shows the network error without
        // submitting the text.
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadCompleted() {
        // The text goes out only after the upload finishes, with the upload dialog replaced by
        // submitAdvice's own loading dialog.
        StyledDialog.dismissLoading();
       submitAdvice();
    }

    @Override
    public void uploadStart() {
        // Shown when the upload begins; uploadCompleted or onError dismisses it.
        StyledDialog.buildLoading(this,"\u6b63\u5728\u63d0\u4ea4\u56fe\u7247...",true,false).show();
    }

    private boolean validate(){
        boolean flag = true;
        // Trimmed, so input made only of whitespace counts as empty and blocks submission.
        content = contentView.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"\u8bf7\u8f93\u5165\u5185\u5bb9",Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /**
     * Media permissions needed for picking images.
     */
    String [] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO};
    private void checkPermissions() {
        // When all media permissions are already held the gallery opens directly; otherwise an
        // explanation dialog comes first.
        if(XXPermissions.isGranted(this,permissions)){
            selectPic();
        }else{
            showPermissionsDialog(permissions);
        }
    }

    private void showPermissionsDialog(String [] permissions){
        // The explanation dialog's button shows a top banner with the same tip, fires the system
        // permission request and then closes the dialog itself.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips,null);
        Dialog dialog = StyledDialog.buildCustom(this,view, Gravity.CENTER).show();
        TextView textView = view.findViewById(R.id.text);
        textView.setText("\u9009\u53d6\u7167\u7247\u9700\u5148\u83b7\u53d6\u624b\u673a\u8bfb\u5199\u5b58\u50a8\u5668\u6743\u9650\uff0c\u4ee5\u65b9\u4fbf\u60a8\u9009\u53d6\u56fe\u7247\u548c\u4fdd\u5b58\u56fe\u7247\uff01");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("\u9009\u53d6\u7167\u7247\u9700\u5148\u83b7\u53d6\u624b\u673a\u8bfb\u5199\u5b58\u50a8\u5668\u6743\u9650\uff0c\u4ee5\u65b9\u4fbf\u60a8\u9009\u53d6\u56fe\u7247\u548c\u4fdd\u5b58\u56fe\u7247\uff01");
                XXPermissions.with(AdviceActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Whether all or only some permissions are granted, the gallery is
                                // not opened here; the user taps the add slot again, which
                                // rechecks the permissions.
                                if (all) {
                                    Toast.makeText(TaskManager.getApplication(), "\u6743\u9650\u5df2\u6253\u5f00", Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(TaskManager.getApplication(), "\u9009\u53d6\u7167\u7247\u9700\u5148\u83b7\u53d6\u624b\u673a\u8bfb\u5199\u5b58\u50a8\u5668\u6743\u9650,\u5426\u5219\u4f1a\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG).show();

                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {

                                // A denial, permanent or not, only shows a toast and removes the
                                // banner.
                                Toast.makeText(TaskManager.getApplication(), "\u9009\u53d6\u7167\u7247\u9700\u5148\u83b7\u53d6\u624b\u673a\u8bfb\u5199\u5b58\u50a8\u5668\u6743\u9650,\u5426\u5219\u4f1a\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                dialog.dismiss();
            }
        });
    }

    private void showTopPermissionDialog (String tips){
        View customerView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Kept in a field so either permission callback can dismiss it later.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),customerView, Gravity.TOP,1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = customerView.findViewById(R.id.content);
        content.setText(tips);
    }

    private void permissionTopDialogDismiss(){
        // Clearing the field after dismissing makes repeat calls do nothing.
        if(null != permissionTopDialog){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }


}

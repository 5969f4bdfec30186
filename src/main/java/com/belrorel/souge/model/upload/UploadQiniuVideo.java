/*
 * Uploads the first selected video through the app's server via Retrofit instead of the Qiniu SDK.
 * It sends the user key, a time stamp and the file as a multipart request, and shows byte progress
 * in a dialog. The constructor builds the dialog, setShowProgressDialog decides whether it is
 * shown, uploadVideo starts the request and stores its observer, and setDestroy disposes that
 * observer and drops the dialog.
 */
package com.belrorel.souge.model.upload;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.listener.upload.ProgressRequestBody;
import com.belrorel.souge.retrofit.listener.upload.UploadProgressListener;
import com.belrorel.souge.retrofit.service.VideoService;
import com.belrorel.souge.widget.NumberProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadQiniuVideo {

    private IUploadVideoListener listener;
    private List<File> files = new ArrayList<>();
    private List<LocalMedia> selectMedia;
    private AlertDialog alertDialog;
    private NumberProgressBar progressBar;
    private boolean showProgressDialog=false;
    private String timeStamp;
    /**
     * Stored so that setDestroy can dispose the request. Each uploadVideo call replaces it.
     */
    private DisposableObserver<BaseBean<String>> uploadObserver;

    public UploadQiniuVideo(List<LocalMedia> selectMedia, IUploadVideoListener listener) {
        this(null,selectMedia,listener);
    }

    /**
     * Builds the dialog immediately from TaskManager's current context, even if it is never shown.
     * A null or empty timeStamp is filled in at upload time.
     */
    public UploadQiniuVideo(String timeStamp, List<LocalMedia> selectMedia, IUploadVideoListener listener) {
        this.listener = listener;
        this.selectMedia = selectMedia;
        this.timeStamp=timeStamp;

        initProgress();
    }


    /**
     * 上传视频
     */
    public String uploadVideo() {
        VideoService service = RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class);
        // An empty stamp becomes the current time in milliseconds as a decimal string. Because it
        // is stored in the field, a second upload on this instance reuses it.
        if (TextUtils.isEmpty(timeStamp))
            timeStamp=System.currentTimeMillis()+"";

        uploadObserver = service.uploadQiNiuViedo(RequestBody.create(MediaType.parse("text/plain"), TaskManager.getInstance().getUserKey()),
                RequestBody.create(MediaType.parse("text/plain"), timeStamp),
                fileToMultipartBodyPart(selectMedia))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onComplete() {
                        // Closes the global StyledDialog loading indicator as well as this class's
                        // own dialog.
                        StyledDialog.dismissLoading();
                        listener.uploadCompleted();
                        if(showProgressDialog)
                            alertDialog.dismiss();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so the progress dialog must
                        // be closed here too.
                        listener.onError(e);
                        if(showProgressDialog)
                            alertDialog.dismiss();
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        // This is the server-level outcome: status "success" passes the value to
                        // uploadSuccess, and any other status passes it to uploadError.
                        if (resultBean.getStatus().equals("success")) {
                            listener.uploadSuccess(resultBean.getValue());
                        } else {
                            listener.uploadError(resultBean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        // Runs when subscribeWith subscribes, before the request is sent, so
                        // uploadStart comes before every other callback.
                        super.onStart();
                        listener.uploadStart();
                        if(showProgressDialog)
                            alertDialog.show();
                    }
                });
        // Returns the stamp that was actually sent, whether supplied or generated.
        return timeStamp;
    }

    /**
     * 媒体文件转MultipartBody.Part
     */
    private MultipartBody.Part fileToMultipartBodyPart(List<LocalMedia> selectMedia) {

        // Only the first item is sent. An empty list throws IndexOutOfBoundsException before any
        // request starts.
        File file = new File(selectMedia.get(0).getRealPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestFile, new UploadProgressListener() {
            @Override
            public void onProgress(long currentBytesCount, long totalBytesCount, boolean isDone) {
                // Returns without doing anything once setDestroy has cleared the bar.
                if (progressBar == null)
                    return;
                // The bar is rescaled to the byte total on every callback, so it counts bytes
                // rather than percent. A 5000000-byte file that is half sent gives a max of
                // 5000000 and progress of 2500000.
                progressBar.setMax((int)totalBytesCount);
                progressBar.setProgress((int)currentBytesCount);
            }
        });
        return MultipartBody.Part.createFormData("file", file.getName(), progressRequestBody);
    }


    /**
     * 初始化对话框
     */
    private void initProgress() {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.pop_qiniu_video_upload_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskManager.getInstance().getCurrentContext());
        builder.setView(view);
        alertDialog = builder.create();
        progressBar = view.findViewById(R.id.pbProgress);
    }

    public void setDestroy() {
        if (uploadObserver != null)
            uploadObserver.dispose();
        // alertDialog is used here without a null check, so call this at most once per instance.
        alertDialog.dismiss();
        progressBar = null;
        alertDialog = null;

    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }
    /**
     * 上传监听
     */
    public interface IUploadVideoListener {
        void uploadStart();
        void uploadCompleted();
        void uploadSuccess(String netVideoUrl);
        void uploadError(String message);
        void onError(Throwable message);
    }

}

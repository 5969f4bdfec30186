/*
 * Uploads the first selected video through WeiboService with the user key and a time stamp, and
 * reports each stage through its own listener interface. The request has the same shape as
 * UploadQiniuVideo's, but this class shows no dialog, tracks no byte progress and keeps no
 * subscription handle, so a started upload cannot be disposed from here.
 */
package com.belrorel.souge.model.upload;

import android.text.TextUtils;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传微博视频
 */
public class UploadWeiboVideo {

    private IUploadVideoListener listener;
    private List<File> files = new ArrayList<>();
    private List<LocalMedia> selectMedia;
    private String timeStamp;

    public UploadWeiboVideo(List<LocalMedia> selectMedia, IUploadVideoListener listener) {
        this(null,selectMedia,listener);
    }

    /**
     * timeStamp may be null; uploadVideo fills it in.
     */
    public UploadWeiboVideo(String timeStamp, List<LocalMedia> selectMedia, IUploadVideoListener listener) {
        this.listener = listener;
        this.selectMedia = selectMedia;
        this.timeStamp=timeStamp;
    }


    /**
     * 上传视频
     */
    public String uploadVideo() {
        WeiboService service = RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class);
        // An empty stamp becomes the current time in milliseconds. Because it is stored, later
        // calls on this instance reuse the same stamp.
        if (TextUtils.isEmpty(timeStamp))
            timeStamp=System.currentTimeMillis()+"";

        service.uploadViedo(RequestBody.create(MediaType.parse("text/plain"), TaskManager.getInstance().getUserKey()),
                RequestBody.create(MediaType.parse("text/plain"), timeStamp),
                fileToMultipartBodyPart(selectMedia))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onComplete() {
                        // Closes the global StyledDialog loading indicator before reporting
                        // completion. onError does not reach this point.
                        StyledDialog.dismissLoading();
                        listener.uploadCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        // Status "success" sends the value to uploadSuccess; any other status
                        // sends it to uploadError.
                        if (resultBean.getStatus().equals("success")) {
                            listener.uploadSuccess(resultBean.getValue());
                        } else {
                            listener.uploadError(resultBean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        // Runs on subscription, before the request is sent, so uploadStart comes
                        // first.
                        super.onStart();
                        listener.uploadStart();
                    }
                });
        // Returns the stamp that was actually sent, whether supplied or generated.
        return timeStamp;
    }

    /**
     * 媒体文件转MultipartBody.Part
     */
    private MultipartBody.Part fileToMultipartBodyPart(List<LocalMedia> selectMedia) {

        // Only the first item's real path is used, with no compressed or cropped variant. An empty
        // list throws before the request starts.
        File file = new File(selectMedia.get(0).getRealPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    }

    /**
     * 上传监听
     */
    public interface IUploadVideoListener {
        /**
         * This interface mirrors UploadQiniuVideo's nested interface but is a separate type, so
         * one implementation cannot serve both classes.
         */
        void uploadStart();
        void uploadCompleted();
        void uploadSuccess(String netVideoUrl);
        void uploadError(String message);
        void onError(Throwable message);
    }

}

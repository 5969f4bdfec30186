/*
 * Uploads a video's thumbnail as its cover through VideoService, sending the user key, the
 * caller's time stamp and the image, and passes the outcome to an IRetrofitResultListener. Unlike
 * the video uploaders, this class does not generate a default time stamp, so the caller must
 * supply one. The subscription is not kept, so a started request cannot be disposed from this
 * class.
 */
package com.belrorel.souge.model.upload;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.VideoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传视频封面
 */
public class UploadQiniuVideoFrame {

    private IRetrofitResultListener listener;
    private LocalMedia image;
    private String timeStamp;

    public UploadQiniuVideoFrame(LocalMedia image, String timeStamp, IRetrofitResultListener listener) {
        this.listener = listener;
        this.timeStamp = timeStamp;
        this.image = image;
    }


    /**
     * 上传视频封面图
     */
    public void uploadImage() {
        VideoService employeeService = RetrofitProvider.provideRetrofitInstance(0).create(VideoService.class);

        employeeService.uploadQiNiuViedoCover(RequestBody.create(MediaType.parse("text/plain"), TaskManager.getInstance().getUserKey()),
                RequestBody.create(MediaType.parse("text/plain"), timeStamp),
                fileToMultipartBodyPart(image))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onComplete() {
                        // Closes the global StyledDialog loading indicator before reporting
                        // completion.
                        StyledDialog.dismissLoading();
                        listener.onRetrofitCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onRetrofitError(e);
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        // On failure this passes the bean's errorTip field, not its value as the
                        // video uploaders do.
                        if (resultBean.getStatus().equals("success")) {
                            listener.onRetrofitSuccess(resultBean.getValue());
                        } else {
                            listener.onRetrofitFailure(resultBean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        listener.onRetrofitStart();
                    }
                });

    }

    /**
     * 媒体文件转MultipartBody.Part
     */
    private MultipartBody.Part fileToMultipartBodyPart(LocalMedia image) {
        // Reads the item's video thumbnail path, so the item needs a thumbnail already generated.
        // The image is sent under the form field "coverFile".
        File file = new File(image.getVideoThumbnailPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData("coverFile", file.getName(), requestFile);
    }
}

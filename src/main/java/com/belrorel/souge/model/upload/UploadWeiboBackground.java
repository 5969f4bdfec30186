/*
 * Uploads one image as the user's weibo background through UserService and passes the result to an
 * IRetrofitResultListener. uploadImage chooses which version of the image to send, builds a
 * multipart request with the user key and the image under "backgroundImg", runs it on the io
 * scheduler and delivers the results on the main thread. The subscription is not kept, so the
 * request cannot be disposed from here.
 */
package com.belrorel.souge.model.upload;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传微博背景图
 */
public class UploadWeiboBackground {

    private IRetrofitResultListener listener;
    private LocalMedia image;

    public UploadWeiboBackground(LocalMedia image, IRetrofitResultListener listener) {
        this.listener = listener;
        this.image = image;
    }

    public void uploadImage() {
        UserService userService = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class);

        // Only the user key and the image are sent; this upload has no time stamp.
        userService.uploadWeiboBackground(RequestBody.create(MediaType.parse("text/plain"), TaskManager.getInstance().getUserKey()),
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
                        if (resultBean.getStatus().equals("success")) {
                            listener.onRetrofitSuccess(resultBean.getValue());
                        } else {
                            // For any status other than "success", the bean's value is passed as
                            // the failure text.
                            listener.onRetrofitFailure(resultBean.getValue());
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
     * 将图片文件转换为MultipartBody.Part
     */
    private MultipartBody.Part fileToMultipartBodyPart(LocalMedia image) {
        File file;
        // Prefers the compressed file, then the cropped one, then the original. An item that is
        // both compressed and cropped sends the compressed path.
        if (image.isCompressed()) {
            file = new File(image.getCompressPath());
        } else if (image.isCut()) {
            file = new File(image.getCutPath());
        } else {
            file = new File(image.getRealPath());
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData("backgroundImg", file.getName(), requestFile);
    }
}

/*
 * Uploads a user's chosen head image as a multipart request, with the user key as a plain-text
 * part, and passes each stage to an IRetrofitResultListener on the main thread. The listener gets
 * onRetrofitStart on subscription, then onRetrofitSuccess or onRetrofitFailure with the server's
 * value string. After the loading dialog is dismissed it gets onRetrofitCompleted; if the request
 * fails, it gets onRetrofitError alone.
 */
package com.belrorel.souge.model.upload;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class UploadHeadImg  {

    private LocalMedia image;

    private IRetrofitResultListener listener;

    public UploadHeadImg(LocalMedia image, IRetrofitResultListener listener){
        this.listener = listener;
        this.image = image;
    }

    /**
     * The caller passes in the user key; the other uploaders read it from TaskManager instead.
     */
    public void uploadImage(String userKey){
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(UserService.class)
                .uploadHeadImg(RequestBody.create(MediaType.parse("text/plain"), userKey),
                               fileToMultipartBodyPart(image))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        listener.onRetrofitCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onRetrofitError(e);
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // Only the status "success" counts as success; any other status sends the
                        // value to onRetrofitFailure as the message.
                        if (bean.getStatus().equals("success")) {
                            listener.onRetrofitSuccess(bean.getValue());
                        }else{
                            listener.onRetrofitFailure(bean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        listener.onRetrofitStart();
                    }


                });
    }

    private MultipartBody.Part fileToMultipartBodyPart(LocalMedia image) {
        File file;
        if(image.isCompressed()){
            file =  new File(image.getCompressPath());
        }else if(image.isCut()){
            file =  new File(image.getCutPath());
        }else{
            file =  new File(image.getRealPath());
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part responseBody = MultipartBody.Part.createFormData("headImg", file.getName(), requestBody);
        return responseBody;
    }



}

/*
 * Sends one selected video for an auction pigeon to the server as a multipart request, with the
 * user key and a time stamp as plain-text parts. It reports on the request through
 * IUploadVideoListener on the main thread. Callbacks come in this order: uploadStart, then
 * uploadSuccess or uploadError for the server reply, then uploadCompleted. A transport failure
 * goes to onError instead, and uploadCompleted is not called in that case.
 */
package com.belrorel.souge.model.upload;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class UploadAuctionPigeonVideo {

    /**
     * Callbacks for one upload; msg is the server's value string.
     */
    public interface IUploadVideoListener{
        void onError(Throwable error);
        void uploadError(String msg);
        void uploadSuccess(String msg);
        void uploadStart();
        void uploadCompleted();
    }
    private IUploadVideoListener listener;

    private List<LocalMedia> selectMedia = new ArrayList();
    /**
     * Sent unchanged as the time stamp part; this class never generates one.
     */
    private String timeStamp;

    public UploadAuctionPigeonVideo(String timeStamp, List<LocalMedia> selectMedia, IUploadVideoListener listener){

        this.listener = listener;
        this.selectMedia = selectMedia;
        this.timeStamp = timeStamp;
    }

    public void uploadVideo(){

        // The multipart part is built while the arguments are evaluated, so an empty selectMedia
        // throws IndexOutOfBoundsException here, before any callback runs.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(AuctionService.class)
                .uploadAuctionVideo(RequestBody.create(MediaType.parse("text/plain"), TaskManager.getInstance().getUserKey()),
                                       RequestBody.create(MediaType.parse("text/plain"), timeStamp),
                                       fileToMultipartBodyPart(selectMedia))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        // Dismisses the shared loading dialog before telling the listener that the
                        // request has finished.
                        StyledDialog.dismissLoading();
                        listener.uploadCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getStatus().equals("success")) {
                            listener.uploadSuccess(bean.getValue());
                        }else{
                            listener.uploadError(bean.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        listener.uploadStart();

                    }
                });
    }

    private MultipartBody.Part fileToMultipartBodyPart(List<LocalMedia> selectImages) {
        File file = new File(selectImages.get(0).getRealPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part responseBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return responseBody;
    }
}

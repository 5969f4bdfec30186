/*
 * Uploads a batch of selected images in one multipart request, together with the user key, a time
 * stamp and an upload category. It can show a dialog with a byte progress bar and a count of
 * finished files. The constructor inflates that dialog at once from TaskManager's current context.
 * uploadImg then builds one progress-tracked part per image, sends them on the IO scheduler and
 * reports to IUploadImageListener on the main thread. showProgressDialog decides whether the
 * dialog opens and closes, so it must be set before uploadImg. Progress updates reach the bar
 * until setDestroy releases it.
 */
package com.belrorel.souge.model.upload;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.listener.upload.ProgressRequestBody;
import com.belrorel.souge.retrofit.listener.upload.UploadProgressListener;
import com.belrorel.souge.retrofit.service.BaseService;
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
import retrofit2.Retrofit;

public class UploadImage {

    /**
     * Callbacks for one batch: start on subscription, success or error with the server's value
     * string, then completed; a transport failure calls onError instead of completed.
     */
    public interface IUploadImageListener{

        void onError(Throwable error);
        void uploadError(String msg);
        void uploadSuccess(String msg);
        void uploadStart();
        void uploadCompleted();
    }

    /**
     * Number of selected images, shown as the total in the dialog.
     */
    private int imageSize;

    private IUploadImageListener listener;

    /**
     * Category codes for the uploadType argument; the chosen one is sent as the third plain-text
     * part.
     */
    public static final String WEIBO = "0";
    public static final String SALE_PIGEON = "2";
    public static final String AUCTION_PIGEON = "3";
    public static final String REFUND = "5";
    public static final String EVALUATION = "8";
    public static final String COMPLAIN = "9";
    public static final String VERIFY = "13";
    public static final String lIVE_AUCTION_PIGEON = "16";
    public static final String LIVE = "17";
    public static final String MERCHANT = "18";

    private String uploadType;

    /**
     * Off by default, so the dialog stays hidden unless this is set to true before uploading.
     */
    private boolean showProgressDialog = false;

    private TextView totalView, numView;
    private NumberProgressBar progressBar;
    private AlertDialog alertDialog;

    private List<LocalMedia> selectMedia = new ArrayList();
    private String timeStamp;
    /**
     * Counter shown in numView; it starts at 1, and each finished file displays it and then moves
     * it on by one.
     */
    private int currentImage = 1;

    public UploadImage(String uploadType, List<LocalMedia> selectMedia, IUploadImageListener listener){
        // Leaves the time stamp null so that uploadImg generates one.
        this(uploadType, null, selectMedia, listener);
    }
    public UploadImage(String uploadType, String timeStamp,List<LocalMedia> selectMedia, IUploadImageListener listener){

        this.listener = listener;
        this.uploadType = uploadType;
        this.selectMedia = selectMedia;
        this.timeStamp = timeStamp;

        imageSize = selectMedia.size();
        initProgress();
    }

    public String uploadImg(){
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        // Without a given time stamp a new one is generated and returned to the caller
        if (TextUtils.isEmpty(timeStamp)) {
            // The generated value stays in the field, so a later uploadImg call on the same
            // instance reuses it.
            timeStamp = System.currentTimeMillis() + "";
        }
        retrofit.create(BaseService.class)
                .uploadHeadImage(RequestBody.create(MediaType.parse("text/plain"), TaskManager.getInstance().getUserKey()),
                                       RequestBody.create(MediaType.parse("text/plain"), timeStamp),
                                       RequestBody.create(MediaType.parse("text/plain"), uploadType),
                                       filesToMultipartBodyParts(selectMedia))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        listener.uploadCompleted();
                        // The dialog is closed only when it was meant to be shown, on both
                        // completion and failure.
                        if(showProgressDialog)
                            alertDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                        if(showProgressDialog)
                            alertDialog.dismiss();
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
                        if(showProgressDialog) {
                            alertDialog.show();
                        }

                    }
                });

        // Returned as soon as the request is subscribed, before any server reply.
        return timeStamp;
    }
    public IUploadImageListener getListener() {
        return listener;
    }
    public void setListener(IUploadImageListener listener) {
        this.listener = listener;
    }

    /**
     * For each image, uses the compressed path first, then the cropped path, then the original; an
     * empty selection gives an empty list.
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<LocalMedia> selectImages) {
        List<MultipartBody.Part> parts = new ArrayList<>(selectImages.size());

        for (final LocalMedia media : selectImages) {
            File file;
            if(media.isCompressed()){
                file =  new File(media.getCompressPath());
            }else if(media.isCut()){
               file =  new File(media.getCutPath());
            }else{
                file =  new File(media.getRealPath());
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new UploadProgressListener() {
                @Override
                public void onProgress(long currentBytes, long totalBytes, boolean done) {
                    if (progressBar == null)
                        return;
                    // Each image gets its own ProgressRequestBody and listener, and all of them
                    // drive the same bar.
                    progressBar.setMax((int) totalBytes);
                    progressBar.setProgress((int) currentBytes);
                    if (done) {
                        // Post-increment: with 3 images the text shows 1 at the start and is still
                        // 1 when the first file is done, then shows 2 and 3 as the next files
                        // finish.
                        numView.setText(currentImage++ + "");
                    }
                }
            });
            MultipartBody.Part responseBody = MultipartBody.Part.createFormData("files", file.getName(), progressRequestBody);
            parts.add(responseBody);
        }
        return parts;
    }

    private void initProgress() {
        // Needs a valid current context from TaskManager when the object is constructed, because
        // the dialog is built here rather than in uploadImg.
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.pop_image_upload_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskManager.getInstance().getCurrentContext());
        builder.setView(view);
        alertDialog = builder.create();
        progressBar = (NumberProgressBar) view.findViewById(R.id.pbProgress);
        totalView = (TextView) view.findViewById(R.id.total);
        numView = (TextView) view.findViewById(R.id.num);
        totalView.setText(imageSize + "");
        numView.setText(currentImage + "");
    }

    /**
     * Dismisses the dialog and drops the views, and resets showProgressDialog; afterwards progress
     * callbacks return early because progressBar is null.
     */
    public void setDestroy(){
        alertDialog.dismiss();
        progressBar = null;
        totalView = null;
        numView = null;
        alertDialog = null;
        showProgressDialog = false;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }
}

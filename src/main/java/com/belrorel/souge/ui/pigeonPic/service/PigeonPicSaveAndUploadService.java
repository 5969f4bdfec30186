/*
 * A started service that finishes a locally saved draft order in the background. It reads the
 * draft JSON from preferences, uploads the local pigeon photo and then the eye photo, and after
 * each upload swaps the local path for the returned URL and saves the draft again. It then submits
 * the order. On success it clears the draft, stops itself and closes the four creation-step
 * activities. Progress is tracked only by which fields are non-empty: a path that is still set
 * means that photo is not yet uploaded. An empty token triggers a token fetch, whose success
 * resumes the same chain.
 */
package com.belrorel.souge.ui.pigeonPic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPsTask;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.pigeonPic.PigeonPicStepFourTemplateActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicStepOneSelectPigeonActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicStepThreeFormActivity;
import com.belrorel.souge.ui.pigeonPic.PigeonPicStepTwoSelectPigeonEyeActivity;
import com.belrorel.souge.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台上传本地草稿中的照片并保存订单
 */
public class PigeonPicSaveAndUploadService extends Service {

    /**
     * Set from preferences in onStartCommand and then read and changed by the upload, token and
     * save callbacks.
     */
    private BeautyPigeonPsTask psTaskDraft;
    /**
     * Empty until the first successful token fetch. After that, later uploads in the same service
     * instance reuse it.
     */
    private String uploadToken;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An empty value means there is no draft, and the service does nothing. deleteFromLocal
        // writes an empty string, so a cleared draft looks the same as no draft.
        String taskJson = new SPUtils("sougetianxia").getString("beauty_pigeon", "");
        if (!TextUtils.isEmpty(taskJson)) {
            // The branches below choose the first unfinished step. For example, a draft with both
            // paths set uploads the pigeon photo (8), then the eye photo (9), then saves the
            // order. A draft with no paths and an empty pigeonImg does nothing.
            psTaskDraft = JSON.parseObject(taskJson, BeautyPigeonPsTask.class);

            // 上传PS请求保存服务器
            if (!TextUtils.isEmpty(psTaskDraft.pigeonPath)) {
                upload(8, psTaskDraft.pigeonPath);
            } else if (!TextUtils.isEmpty(psTaskDraft.pigeonEyePath)) {
                upload(9, psTaskDraft.pigeonEyePath);
            } else if (!TextUtils.isEmpty(psTaskDraft.pigeonImg)) {
                savePs();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 获取七牛云上传Token
     */
    protected void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // If the status is not "success", the token stays empty and the chain
                        // stops. The next upload call will fetch a token again.
                        if ("success".equals(baseBean.status)) {
                            uploadToken = baseBean.value;
                            // upload() returned without uploading when the token was missing, so
                            // the same step selection as in onStartCommand is run again now that a
                            // token exists.
                            if (!TextUtils.isEmpty(psTaskDraft.pigeonPath)) {
                                upload(8, psTaskDraft.pigeonPath);
                            } else if (!TextUtils.isEmpty(psTaskDraft.pigeonEyePath)) {
                                upload(9, psTaskDraft.pigeonEyePath);
                            } else if (!TextUtils.isEmpty(psTaskDraft.pigeonImg)) {
                                savePs();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // A failed token request ends the chain. The draft stays in preferences
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传照片到服务器
     *
     * @param type            上传照片类别（8：鸽子照片，9：鸽眼照片）
     * @param pigeonImgResult 本地照片路径
     */
    protected void upload(int type, String pigeonImgResult) {
        // Without a token, this call only starts the fetch. Its success callback calls upload
        // again for whichever step is still pending.
        if (TextUtils.isEmpty(uploadToken)) {
            // 如果上传的Token未获取成功，则先获取七牛云上传token
            getUploadToken();
        } else {
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(false);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(String url) {
                    // The draft is saved with the URL set and the path cleared before moving on.
                    // If a later step fails, the next run skips this upload.
                    if (8 == type) {
                        psTaskDraft.pigeonImg = url;
                        psTaskDraft.pigeonPath = null;
                        saveToLocal();

                        if (!TextUtils.isEmpty(psTaskDraft.pigeonEyePath)) {
                            upload(9, psTaskDraft.pigeonEyePath);
                        } else {
                            savePs();
                        }
                    }
                    // The eye photo is always the last upload, so its success always leads to
                    // saving the order.
                    if (9 == type) {
                        psTaskDraft.eyesImg = url;
                        psTaskDraft.pigeonEyePath = null;
                        saveToLocal();

                        savePs();
                    }
                }

                // An upload failure leaves the local path set, so a later start of the service
                // retries this photo.
                @Override
                public void onFailed(String message) {

                }

                @Override
                public void onCancel() {

                }
            });
            // The type is passed through to the uploader as the photo category (8 pigeon, 9 eye).
            uploadQiniuFile.upload(pigeonImgResult, uploadToken, type);
        }
    }

    /**
     * 保存订单
     */
    public void savePs() {
        // Sends the user key and the draft fields, including any uploaded pigeonImg and eyesImg
        // URLs.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .savePs(
                        TaskManager.getInstance().getUserKey(),
                        psTaskDraft.ringNum,
                        psTaskDraft.pigeonUser,
                        psTaskDraft.pigeonry,
                        psTaskDraft.results,
                        psTaskDraft.lineageMsg,
                        psTaskDraft.pigeonImg,
                        psTaskDraft.eyesImg
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonPsTask>>() {
                    @Override
                    public void onNext(BaseBean<BeautyPigeonPsTask> baseBean) {
                        StyledDialog.dismissLoading();

                        // Only a "success" status clears the draft and stops the service. Any
                        // other status leaves both in place.
                        if (baseBean.status.equals("success")) {
                            // 保存成功，保存本地信息删除
                            PigeonPicSaveAndUploadService.deleteFromLocal();
                            stopSelf();

                            // 关闭创建流程中的各步骤页面
                            TaskManager.getInstance().finishActivity(PigeonPicStepOneSelectPigeonActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepTwoSelectPigeonEyeActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepThreeFormActivity.class);
                            TaskManager.getInstance().finishActivity(PigeonPicStepFourTemplateActivity.class);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error the draft stays stored, so it can be submitted again
                        // later.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 清除本地保存的草稿缓存
     */
    public static void deleteFromLocal() {
        // Writes an empty string rather than removing the key, and onStartCommand treats that as
        // no draft. It is static, so it can be called without a service instance.
        SPUtils spUtils = new SPUtils("sougetianxia");
        spUtils.put("beauty_pigeon", "");
    }

    /**
     * 将草稿信息保存到本地
     */
    private void saveToLocal() {
        SPUtils spUtils = new SPUtils("sougetianxia");
        // The whole draft is serialized, including path fields that have been set to null, so a
        // reload sees those steps as done.
        spUtils.put("beauty_pigeon", JSON.toJSONString(psTaskDraft));
    }

}

/*
 * Uploads one local file directly to Qiniu storage through the Qiniu Android SDK and reports a
 * public URL or an error to a listener. A caller first sets up the instance with
 * setUploadListener, optionally setShowProgressDialog(true) and setCancel, and then calls upload
 * with a path, a token and a type code. upload builds a storage key from the type's folder prefix,
 * a random name and the file's suffix, and passes it to the SDK. The SDK's completion, progress
 * and cancellation callbacks read the listener, dialog, bar and cancel-flag fields when they run,
 * so changes made while an upload is running still take effect.
 */
package com.belrorel.souge.model.upload;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.widget.NumberProgressBar;

import java.util.UUID;

import org.json.JSONObject;

public class UploadQiniuFile {



    /**
     * Type codes for upload, each mapped by the switch to a key folder. The values are grouped as
     * images and videos but are not contiguous, and a value with no case produces an empty key.
     */
    public static final int GEXIU = 0;
    public static final int GEWEN_IMAGE = 1;
    public static final int TIEZI_IMAGE = 4;
    public static final int BEAUTY_PIGEON_BG = 7;
    public static final int BEAUTY_PIGEON = 8;
    public static final int BEAUTY_PIGEON_EYE = 9;
    public static final int GEWEN_VIDEO_IMAGE = 3;
    public static final int TIEZI_VIDEO_IMAGE = 6;
    public static final int PIGEON_FATHER_PIC = 10;
    public static final int PIGEON_FATHER_VIDEO_FRAME = 12;
    public static final int PIGEON_MOTHER_PIC = 13;
    public static final int PIGEON_MOTHER_VIDEO_FRAME = 15;
    public static final int PIGEON_PIC = 16;
    public static final int PIGEON_VIDEO_FRAME = 18;
    public static final int EYE_APPRAISE = 30;
    public static final int EXHIBITION_PIGEON_PIC = 19;
    public static final int EXHIBITION_PIGEON_VIDEO_FRAME = 21;
    public static final int EXHIBITION_INTRO_PIC = 22;
    public static final int EXHIBITION_INTRO_VIDEO_FRAME = 24;
    public static final int ORDER_GOODS_COMMENT = 25;
    public static final int WX_MERCHANT_ID_CARD = 26;
    public static final int TIEZI_VIDEO_CHECK_IMAGE = 27;
    public static final int QRP_PIGEON = 28;
    public static final int P_PIGEON = 29;

    public static final int GEWEN_VIDEO = 2;
    public static final int TIEZI_VIDEO = 5;
    public static final int PIGEON_FATHER_VIDEO = 11;
    public static final int PIGEON_MOTHER_VIDEO = 14;
    public static final int PIGEON_VIDEO = 17;
    public static final int EXHIBITION_PIGEON_VIDEO = 20;
    public static final int EXHIBITION_INTRO_VIDEO = 23;
    private UploadManager uploadManager;
    private IOnQiniuFileUploadListener uploadListener;
    private NumberProgressBar progressBar;
    private AlertDialog alertDialog;
    /**
     * Polled by the SDK through the UpCancellationSignal, and volatile so that a setCancel call
     * from another thread is seen there. upload never resets it, so once it is set, later uploads
     * on this instance also see true until setCancel(false) is called.
     */
    private volatile boolean isCancelled=false;
    /**
     * Only setShowProgressDialog sets this to true, and that call also builds alertDialog and
     * progressBar. Every dialog access is gated on this flag because those fields are null
     * otherwise.
     */
    private  boolean showProgressDialog=false;

    public UploadQiniuFile () {
        Configuration config = new Configuration.Builder()
                .build();
        uploadManager = new UploadManager(config);
    }


    public void upload(final String filePath, String token, int type){
        String fileSuffix = "";
        String[] s = filePath.split("\\.");
        // Takes the text after the last dot as the suffix, unless that text contains a slash,
        // which means the dot was in a directory name. For "/a/b.c/photo.jpg" the parts are
        // "/a/b", "c/photo" and "jpg", giving ".jpg". For "/a/b.c/photo" the last part is
        // "c/photo", so no suffix is added.
        if (s!=null && s.length>1 && !s[s.length-1].contains("/")) {
            fileSuffix = "." + s[s.length-1];
        }

        String key_head = null;
        switch (type) {
            case GEXIU:
                key_head = "gexiu/";
                break;
            case GEWEN_IMAGE:
                key_head = "gewenImage/";
                break;
            case GEWEN_VIDEO:
                key_head = "gewenVideo/";
                break;
            case GEWEN_VIDEO_IMAGE:
                key_head = "gewenVideoImage/";
                break;
            case TIEZI_IMAGE:
                key_head = "tieziImage/";
                break;
            case TIEZI_VIDEO:
                key_head = "tieziVideo/";
                break;
            case TIEZI_VIDEO_IMAGE:
                key_head = "tieziVideoImage/";
                break;
            case BEAUTY_PIGEON_BG:
                key_head = "beautyPigeonBg/";
                break;
            case BEAUTY_PIGEON:
                key_head = "beautyPigeon/";
                break;
            case BEAUTY_PIGEON_EYE:
                key_head = "beautyPigeonEye/";
                break;
            case PIGEON_FATHER_PIC:
                key_head = "pigeonFatherPic/";
                break;
            case PIGEON_FATHER_VIDEO:
                key_head = "pigeonFatherVideo/";
                break;
            case PIGEON_FATHER_VIDEO_FRAME:
                key_head = "pigeonFatherVideoFrame/";
                break;
            case PIGEON_MOTHER_PIC:
                key_head = "pigeonMotherPic/";
                break;
            case PIGEON_MOTHER_VIDEO:
                key_head = "pigeonMotherVideo/";
                break;
            case PIGEON_MOTHER_VIDEO_FRAME:
                key_head = "pigeonMotherVideoFrame/";
                break;
            case PIGEON_PIC:
                key_head = "pigeonPic/";
                break;
            case PIGEON_VIDEO:
                key_head = "pigeonVideo/";
                break;
            case PIGEON_VIDEO_FRAME:
                key_head = "pigeonVideoFrame/";
                break;
            case EXHIBITION_PIGEON_PIC:
                key_head = "exhibitionPigeonPic/";
                break;
            case EXHIBITION_PIGEON_VIDEO:
                key_head = "exhibitionPigeonVideo/";
                break;
            case EXHIBITION_PIGEON_VIDEO_FRAME:
                key_head = "exhibitionPigeonVideoFrame/";
                break;
            case EXHIBITION_INTRO_PIC:
                key_head = "exhibitionIntroPic/";
                break;
            case EXHIBITION_INTRO_VIDEO:
                key_head = "exhibitionIntroVideo/";
                break;
            case EXHIBITION_INTRO_VIDEO_FRAME:
                key_head = "exhibitionIntroVideoFrame/";
                break;
            case ORDER_GOODS_COMMENT:
                key_head = "orderGoodsComment/";
                break;
            case WX_MERCHANT_ID_CARD:
                key_head = "wxMerchantsIdCard/";
                break;
            case TIEZI_VIDEO_CHECK_IMAGE:
                key_head = "tieziVideoCheckImage/";
                break;
            case QRP_PIGEON:
                key_head = "qrpPigeon/";
                break;
            case P_PIGEON:
                key_head = "pPigeon/";
                break;
            case EYE_APPRAISE:
                key_head = "eyeAppraise/";
                break;
        }
        // 未知类型使用空 key
        String key = key_head != null ? key_head + getFileName() + fileSuffix : "";

        // The dialog is shown before the SDK call and is dismissed in the completion handler on
        // both success and failure.
        if (showProgressDialog) {
            alertDialog.show();
        }
        // Called on the calling thread before put, so it always comes before any progress or
        // result callback.
        if (uploadListener!=null)
            uploadListener.onStart();

        // Example key: GEWEN_IMAGE with "/x/y.png" gives "gewenImage/", then 32 hex digits, then
        // ".png". The call returns at once, and results arrive only through the handlers below.
        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Any result that is not OK, including one ended by the cancellation
                        // signal, goes to the else branch, where isCancelled decides between
                        // onCancel and onFailed.
                        if(info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            if(showProgressDialog)
                                alertDialog.dismiss();
                            if (uploadListener!=null) {
                                String basePath = "http://media.example/";
                                // The URL is the fixed base address followed by the key the SDK
                                // reports, so an empty key gives the bare base address.
                                String url = basePath + key;
                                uploadListener.onSuccess(url);
                            }

                        } else {
                            Log.i("qiniu", "Upload Fail");
                            if(showProgressDialog)
                                alertDialog.dismiss();

                            if(uploadListener!=null)
                                if(isCancelled){
                                    uploadListener.onCancel();
                                }else{
                                    // Uses the server's JSON body as the error text when present,
                                    // and ResponseInfo's text otherwise.
                                    uploadListener.onFailed(response != null ? response.toString() : info.toString());
                                }

                        }
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                Log.i("qiniu", key + ": " + percent);
                                Log.i("qiniu", key + ": " + (int) percent*100);
                                if(showProgressDialog) {
                                    if (progressBar!=null) {
                                        // percent runs from 0 to 1, so multiplying by 100 and
                                        // truncating fits the bar's maximum of 100. For example,
                                        // 0.457 becomes 45. The listener below receives the same
                                        // value.
                                        progressBar.setProgress((int) (percent * 100));
                                    }
                                }
                                if(uploadListener!=null)
                                    uploadListener.onProgress((int) (percent * 100));

                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Each poll that sees the flag set also dismisses the dialog, so it closes
                        // when the SDK checks the signal rather than only in the completion
                        // handler.
                        if(isCancelled && showProgressDialog)
                        alertDialog.dismiss();
                        return isCancelled;
                    }
                }));
    }

    /**
     * 生成文件名
     */
    private String getFileName() {

        // Removing the four dashes leaves 32 hex characters, which become the random file name in
        // the key.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");

        return uuid;
    }

    /**
     * Uses TaskManager's current context, so it must run while that context can host a dialog. The
     * maximum is fixed at 100 to match the percent values.
     */
    private void initProgress() {
        View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.pop_qiniu_video_upload_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskManager.getInstance().getCurrentContext());
        builder.setView(view);
        alertDialog = builder.create();
        progressBar = view.findViewById(R.id.pbProgress);
        progressBar.setMax(100);
    }

    /**
     * Turns the flag off as well, so callbacks from an upload still running skip the nulled dialog
     * fields. It does not stop the upload; setCancel(true) does that.
     */
    public void setDestroy() {
        if (alertDialog != null)
            alertDialog.dismiss();
        progressBar = null;
        alertDialog = null;
        showProgressDialog = false;
    }

    /**
     * Takes effect the next time the SDK polls the cancellation signal.
     */
    public void setCancel(boolean iscancelled){
        isCancelled =iscancelled;
    }
    /**
     * Call this before upload. Each call with true builds a new dialog and bar that replace the
     * earlier ones.
     */
    public void setShowProgressDialog(boolean isShow) {
        showProgressDialog=isShow;
        if (isShow)
            initProgress();
    }

    public void setUploadListener(IOnQiniuFileUploadListener listener) {
        uploadListener =listener;
    }

    /**
     * 上传监听
     */
    public interface IOnQiniuFileUploadListener {
        /**
         * Every callback below is skipped when no listener is set. onCancel is called in place of
         * onFailed when the cancel flag is set.
         */
        void onStart();
        void onProgress(int progress);
        void onSuccess(String url);
        void onFailed(String errorMsg);
        void onCancel();
    }

}

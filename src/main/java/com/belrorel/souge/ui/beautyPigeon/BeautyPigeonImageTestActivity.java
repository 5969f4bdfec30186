/*
 * Checks whether the user may process a chosen image, based on the ticket counts in the package
 * info passed in, and on confirmation runs a chain of steps. It fetches an upload token, uploads
 * the local image with a progress dialog, and sends the uploaded address to a service that returns
 * a result image URL. It then downloads that file with Aria, whose progress, failure and
 * completion arrive in running, taskFail and taskComplete. The url and pigeonUrl fields carry
 * results from the earlier steps to taskComplete, which passes them with the downloaded file path
 * to the next screen and closes this one. Registering with Aria in onCreate and unregistering in
 * onDestroy bound the period in which download callbacks reach the activity.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeon;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.enums.MemberStatusEnum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.widget.NumberProgressBar;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class BeautyPigeonImageTestActivity extends BaseActivity {
    private ImageView img;
    private TextView content, tips, ok, cancel;
    private Dialog progressDialog, downloadDialog;
    private StrokeOrFillRingProgressBar progressBar;
    private NumberProgressBar numberProgressBar;
    private TextView titleView;
    /**
     * Local image path from the intent's "image" extra; upload sends this file.
     */
    private String path;
    /**
     * Uploaded image address, stored when the upload succeeds and handed on as content.url in
     * taskComplete.
     */
    private String url;
    /**
     * Result URL returned by uploadPigeon; it is downloaded and handed on as content.firstUrl.
     */
    private String pigeonUrl;
    private BeautyPigeonPackageInfo packageInfo;
    /**
     * Decides the icon, texts and what ok does; onCreate sets it to RIGHT or LACK.
     */
    private int type;
    public static final int RIGHT = 1;
    public static final int FAULT = 2;
    public static final int LACK = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_image_test);
        setBackListener();
        setWhiteStatusBar();
        setCustomTitle("图片选择");
        // Registration has to precede download so that the task callbacks reach running, taskFail
        // and taskComplete.
        Aria.download(this).register();
        // The intent must carry extras with a "data" entry holding the package info, because the
        // ticket check below reads its fields directly.
        packageInfo = (BeautyPigeonPackageInfo) getIntent().getExtras().getSerializable("data");
        path = getIntent().getExtras().getString("image");
        type = RIGHT;
        // LACK applies only when there are no free tickets and the purchased tickets are used up.
        // For example, free 0, total 10, used 10 gives LACK. Free 0, total 10, used 9 stays RIGHT,
        // as does any nonzero freeTicket, and so does used above total, since the difference is
        // then negative.
        if (packageInfo.freeTicket == 0 && packageInfo.totalTicket - packageInfo.usedTicket == 0) {
            type = LACK;
        }
        init();
    }

    private void init() {
        img = findViewById(R.id.img);
        content = findViewById(R.id.content);
        tips = findViewById(R.id.tips);
        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);
        tips.setText("开通套餐，享更多套餐权限~");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With too few tickets, expired members go to the member page and everyone else
                // goes to the package list; this screen stays open either way.
                if (type == LACK) {
                    if (MemberStatusEnum.MEMBER_EXPIRED.equals(packageInfo.memberStatusEnum)) {
                        ActivityUtil.startActivity(BeautyPigeonImageTestActivity.this, BeautyPigeonMemberActivity.class);
                    } else {
                        ActivityUtil.startActivity(BeautyPigeonImageTestActivity.this, BeautyPigeonPackageListActivity.class);
                    }
                }
                // RIGHT starts the upload chain; for any other type the button only navigates or
                // does nothing.
                if (type == RIGHT) {
                    getUploadToken();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setStatus();
    }

    /**
     * Maps type to an icon, a message, the tips visibility and the button label. Each type matches
     * exactly one of the three independent checks.
     */
    private void setStatus() {
        if (type == LACK) {
            GlideLoadUtils.getInstance().glideLoad(this, R.mipmap.ic_beauty_pigeon_image_warm, img);
            content.setText("您的P图券数量不足，是否开通套餐?");
            tips.setVisibility(View.VISIBLE);
            ok.setText("去开通");
        }
        if (type == RIGHT) {
            GlideLoadUtils.getInstance().glideLoad(this, R.mipmap.ic_beauty_pigeon_image_right, img);
            content.setText("图片符合要求，继续P图将消耗 1 图\n券，是否继续操作?");
            tips.setVisibility(View.GONE);
            ok.setText("继续");
        }

        if (type == FAULT) {
            GlideLoadUtils.getInstance().glideLoad(this, R.mipmap.ic_beauty_pigeon_image_fault, img);
            content.setText("图片不符合要求，请重新选择~");
            tips.setVisibility(View.GONE);
            ok.setText("去开通");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }

    /**
     * First step of the chain. A loading dialog appears on subscribe and is dismissed on error or
     * completion. A "success" reply passes the token to upload; any other reply shows the server's
     * error text. The subscription is disposed if the activity is destroyed first.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Putting the literal first sends a null status to the error branch rather
                        // than throwing.
                        if ("success".equals(baseBean.status)) {
                            String uploadToken = baseBean.value;
                            upload(uploadToken);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Shows this screen's own progress dialog, with the uploader's dialog turned off, then uploads
     * path with the token. All terminal callbacks close that dialog.
     */
    private void upload(String token) {
        showUploadDialog();
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(false);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String imgPath) {
                // Kept in a field because taskComplete, several steps later, needs the uploaded
                // address.
                url = imgPath;
                uploadPigeon(imgPath);
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(String t) {
                showToast("上传失败请重试");
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                // progressBar was set by showUploadDialog before the upload started, so it is
                // available here.
                progressBar.setProgress(progress);
            }
        });
        uploadQiniuFile.upload(path, token, 8);
    }

    /**
     * Second step: sends the uploaded address and, on "success", starts downloading the returned
     * result URL. Otherwise it shows the server's error text. Its loading dialog can be cancelled
     * by the user, unlike the token step's dialog.
     */
    private void uploadPigeon(String imgPath) {
        RetrofitProvider.provideRetrofitInstance(5).create(BeautyPigeonService.class)
                .uploadPigeon(TaskManager.getInstance().getUserKey(), imgPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeon>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BeautyPigeonImageTestActivity.this, "正在上传图片", true, true).show();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeon> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            pigeonUrl = baseBean.getValue().url;
                            download(pigeonUrl);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Inflates the upload layout, keeps its progress bar for onProgress, and stores the shown
     * dialog so the upload callbacks can dismiss it. Each call builds a new dialog.
     */
    private void showUploadDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_beauty_pigeon_upload_pigeon, null);
        progressBar = dialogView.findViewById(R.id.progress_bar);
        progressDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
    }

    /**
     * Builds the local save path from the last URL segment, for example ".../a/p.png" becomes the
     * "belrorel" external files dir plus "/temp/p.png". Trailing slashes are dropped by split, so
     * ".../a/b/" names the file "b". An empty url returns null.
     */
    public String getImgPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] split = url.split("/");
        String name = split[split.length - 1];
        String imgPath = getExternalFilesDir("belrorel") + "/temp/" + name;
        return imgPath;
    }

    /**
     * Shows the download dialog unless one is already visible, then starts an Aria task that saves
     * to the path getImgPath derives from the URL. url must be non-empty, since getImgPath returns
     * null otherwise.
     */
    public void download(String url) {
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            showDownloadDialog();
        }
        // Creates the temp directory under the app's external files dir before Aria writes the
        // full file path into it. The result is ignored, and it is false when the directory
        // already exists.
        new File(getImgPath(url)).getParentFile().mkdirs();
        Aria.download(this)
                .load(url)     //读取下载地址
                .setFilePath(getImgPath(url)) //设置文件保存的完整路径
                .ignoreCheckPermissions()
                .create();   //创建并启动下载
    }

    /**
     * Converts byte progress into a percentage for the bar, whose maximum is 100. An unknown or
     * zero size skips the update, avoiding a division by zero.
     */
    public void running(DownloadTask task) {
        long len = task.getFileSize();  //文件总大小
        if (len <= 0) {
            return;
        }
        // The multiplication is done in long before dividing, so small ratios are not lost. For
        // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
        int p = (int) (task.getCurrentProgress() * 100 / len);   //当前下载进度
        numberProgressBar.setProgress(p);
    }


    /**
     * Closes and clears the download dialog so a later download builds a fresh one; the activity
     * stays open for a retry.
     */
    public void taskFail(DownloadTask task) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        showToast("下载失败请重试");
    }

    /**
     * Closes the dialog, then packs the downloaded local file path, the uploaded address and the
     * result URL into the content passed on. The package info goes along as well. It then opens
     * the fill-in screen and finishes this one.
     */
    public void taskComplete(DownloadTask task) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        BeautyPigeonContent content = new BeautyPigeonContent();
        content.isNew = true;
        content.pigeon = task.getFilePath();
        content.url = url;
        content.firstUrl = pigeonUrl;
        content.scale = content.getScale();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", content);
        bundle.putSerializable("info", packageInfo);
        ActivityUtil.startActivity(this, BeautyPigeonContentFillInActivity.class, bundle);
        finish();
    }

    /**
     * Builds the download dialog and keeps numberProgressBar for running; its maximum of 100
     * matches the percentage computed there.
     */
    private void showDownloadDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download_beauty_pigeon_pigeon, null);
        numberProgressBar = dialogView.findViewById(R.id.pbProgress);
        numberProgressBar.setMax(100);
        titleView = dialogView.findViewById(R.id.title);

        downloadDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
        // The dialog cannot be cancelled, so it stays up until taskComplete or taskFail closes it.
        downloadDialog.setCancelable(false);
    }
}

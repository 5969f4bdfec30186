/*
 * A screen that shows the original pigeon photo and its AI-processed variants in a three-column
 * grid and lets the user pick one to continue editing. The server list is polled every two seconds
 * until every item reports a finished status. The chosen item is downloaded into app storage and
 * drawn on the sticker view with the incoming brightness, contrast and saturation values. Next
 * opens the edit screen for a result, and that result is passed straight back to this screen's
 * caller. The fields pic, pigeonSelectPath and checkCompositeDisposable are shared between the
 * click handlers, the polling callback and the download callbacks.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.bean.pPigeon.PPigeonPicAI;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonPigeonEditAIImgAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonEditStickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 选择鸽子页面
 */
public class PPigeonPigeonSelectActivity extends BaseActivity {
    /**
     * The photo id from the intent; it is sent to aiList and forwarded to the edit screen.
     */
    private long id;
    private String pigeonPath;
    /**
     * Local file of the currently chosen image. download sets it, and addPigeon and saveAiImg read
     * it.
     */
    private String pigeonSelectPath;
    private RecyclerView recycler;
    private PPigeonPigeonEditAIImgAdapter adapter;
    private Dialog downloadDialog;
    private StrokeOrFillRingProgressBar progressBar;
    /**
     * The selected grid item, null until the first tap. On each poll it is replaced by the fresh
     * instance with the same id, so the selection survives setNewData.
     */
    private PPigeonPicAI pic;
    /**
     * Non-null only while polling runs. The next button and addPigeon treat non-null as "AI still
     * processing".
     */
    private CompositeDisposable checkCompositeDisposable;
    private View nextBtn, failure, ing;
    private ImageView loadingView;
    private PPigeonEditStickerView pigeonStickerView;
    /**
     * Colour adjustments from the intent, applied in addPigeon and overwritten by an edit result.
     */
    private int brightNum, contrastNum, saturationNum, brightNumNew, contrastNumNew, saturationNumNew;
    public static final int EDIT_PIGEON = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ppigeon_pigeon_select);
        setStatusBarBgColor("#000000");

        // Lets Aria deliver task events to the annotated methods below through the generated
        // proxy. It is paired with unRegister in onDestroy.
        Aria.download(this).register();

        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a bundle.
        Bundle b = getIntent().getExtras();
        id = b.getLong("id");
        pigeonPath = b.getString("data");
        brightNum = b.getInt("brightNum");
        contrastNum = b.getInt("contrastNum");
        saturationNum = b.getInt("saturationNum");
        contrastNumNew = contrastNum;
        saturationNumNew = saturationNum;
        brightNumNew = brightNum;

        // init must run before polling starts, because the first tick fires immediately and its
        // response uses adapter and nextBtn.
        init();
        startCheckImg();
    }

    /**
     * 初始化
     */
    private void init() {
        pigeonStickerView = findViewById(R.id.img);
        failure = findViewById(R.id.failure);
        ing = findViewById(R.id.ing);

        loadingView = findViewById(R.id.loading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading_anim);
        AccelerateDecelerateInterpolator accelerate = new AccelerateDecelerateInterpolator();
        animation.setDuration(1500);                            //设置动画持续周期
        // -1 equals Animation.INFINITE, so the spinner turns for as long as the view is shown.
        animation.setRepeatCount(-1);                           //设置重复次数
        animation.setInterpolator(accelerate);
        loadingView.startAnimation(animation);                  //开始动画

        failure.setVisibility(View.GONE);
        ing.setVisibility(View.GONE);

        recycler = findViewById(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(layoutManager);
        setAdapter();

        nextBtn = findViewById(R.id.next);
        // Activation only changes the look. Clicks still reach the listener, which does its own
        // checks.
        nextBtn.setActivated(false);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pic == null) {
                    showToast("请选择处理成功的鸽照");
                    return;
                }

                // Id -1 marks the synthetic original entry that aiList prepends. It opens the
                // editor with the original path and no server call, but only after polling has
                // stopped.
                if (pic.id == -1) {
                    if (checkCompositeDisposable == null) {
                        Bundle b = new Bundle();
                        b.putLong("id", id);
                        b.putString("data", pigeonPath);
                        b.putInt("brightNum", brightNum);
                        b.putInt("contrastNum", contrastNum);
                        b.putInt("saturationNum", saturationNum);
                        ActivityUtil.startActivityForResult(PPigeonPigeonSelectActivity.this, PPigeonPigeonEditActivity.class, b, EDIT_PIGEON);
                    } else {
                        showToast("请等待AI美化效果处理完成才可以下一步！");
                    }
                    return;
                }

                // A false status means the server has not finished this variant yet.
                if (!pic.status) {
                    showToast("请等待AI处理");
                    return;
                }

                if (TextUtils.isEmpty(pic.url)) {
                    showToast("请选择处理成功的鸽照");
                    return;
                }

                // The variant is ready, so ask the server to generate the effect; saveAiImg opens
                // the editor on success.
                saveAiImg(pic.id);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addPigeon() {
        // The 500 ms delay means the view size is read some time after the call rather than
        // immediately. Binding to DESTROY drops the tick if the screen closes first.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int x = pigeonStickerView.getWidth();
                        int y = pigeonStickerView.getHeight();
                        pigeonStickerView.setLayout_x(x);
                        pigeonStickerView.setLayout_y(y);
                        pigeonStickerView.addBitImagePath(pigeonSelectPath);
                        // Arguments are passed in saturation, brightness, contrast order.
                        pigeonStickerView.handleImage(saturationNum, brightNum, contrastNum);

                        // Next becomes active only after polling has stopped.
                        if (checkCompositeDisposable == null) {
                            nextBtn.setActivated(true);
                        } else {
                            nextBtn.setActivated(false);
                        }
                    }
                });
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // Starts empty; aiList fills it with setNewData on each poll.
        adapter = new PPigeonPigeonEditAIImgAdapter(new ArrayList());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first tap selects the item. Tapping a different item clears every selected
                // flag before marking the new one. Tapping the same item keeps the selection but
                // still reruns the state handling below.
                if (pic == null) {
                    pic = (PPigeonPicAI) adapter.getItem(position);
                    pic.selected = true;
                } else {
                    if (pic.id != ((PPigeonPicAI) adapter.getItem(position)).id) {//点击的不是同一个
                        List<PPigeonPicAI> adapterData = adapter.getData();
                        for (PPigeonPicAI m : adapterData) {
                            m.selected = false;
                        }
                        pic = (PPigeonPicAI) adapter.getItem(position);
                        pic.selected = true;
                    }
                }

                // Three cases: finished with no url shows the failure view, finished with a url
                // downloads it, and unfinished shows the processing view.
                if (pic.status) {
                    if (TextUtils.isEmpty(pic.url)) {
                        ing.setVisibility(View.GONE);
                        failure.setVisibility(View.VISIBLE);
                        nextBtn.setActivated(false);
                    } else {
                        ing.setVisibility(View.GONE);
                        failure.setVisibility(View.GONE);
                        download(pic);
                    }
                } else {
                    ing.setVisibility(View.VISIBLE);
                    failure.setVisibility(View.GONE);
                    nextBtn.setActivated(false);
                }

                // Redraws the grid so the selection highlight follows the selected flags.
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);
    }

    /**
     * 开始轮询
     */
    private void startCheckImg() {
        // Cancels any earlier polling so that only one interval runs.
        if (checkCompositeDisposable != null) {
            checkCompositeDisposable.clear();
            checkCompositeDisposable = null;
        }
        checkCompositeDisposable = new CompositeDisposable();
        // interval(0, 2 s) ticks once at once and then every two seconds, starting a new aiList
        // request each time. It is not lifecycle-bound; aiList clears it when all items finish,
        // and onDestroy clears it otherwise.
        Disposable checkStatus = Observable
                .interval(0, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    aiList();
                }, throwable -> {
                    CLogUtils.d("xyy", "轮询出错：" + throwable.getMessage());
                });
        checkCompositeDisposable.add(checkStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();

        // Stops polling if the screen closes before every item finishes.
        if (checkCompositeDisposable != null) {
            checkCompositeDisposable.clear();
            checkCompositeDisposable = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful EDIT_PIGEON result is handled. Its values are copied into a new result
        // for this screen's caller, and the screen closes. A cancelled edit leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_PIGEON) {
                String editUrl = data.getExtras().getString("data");
                String aiImgUrl = data.getExtras().getString("aiImgUrl");
                brightNum = data.getExtras().getInt("brightNum");
                contrastNum = data.getExtras().getInt("contrastNum");
                saturationNum = data.getExtras().getInt("saturationNum");
                PPigeonNeck neck = (PPigeonNeck) data.getExtras().getSerializable("neck");
                Intent i = new Intent();
                i.putExtra("data", editUrl);
                i.putExtra("brightNum", brightNum);
                i.putExtra("contrastNum", contrastNum);
                i.putExtra("saturationNum", saturationNum);
                i.putExtra("neck", neck);
                i.putExtra("aiImgUrl", aiImgUrl);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * 生成效果图
     */
    private void saveAiImg(long id) {
        // Sends the selected variant's id to the ai endpoint. A success value is an image URL that
        // goes to the editor as aiImgUrl, together with the local file in pigeonSelectPath.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BeautyPigeonService.class)
                .ai(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(final BaseBean<String> t) {
                        // The constant comes first, so a null status goes to the retry toast
                        // instead of throwing.
                        if ("success".equals(t.status)) {
                            Bundle b = new Bundle();
                            // The qualified field is the photo id; the parameter id is the
                            // variant's id.
                            b.putLong("id", PPigeonPigeonSelectActivity.this.id);
                            b.putString("data", pigeonSelectPath);
                            b.putInt("brightNum", brightNum);
                            b.putInt("contrastNum", contrastNum);
                            b.putInt("saturationNum", saturationNum);
                            b.putString("aiImgUrl", t.value);
                            ActivityUtil.startActivityForResult(PPigeonPigeonSelectActivity.this, PPigeonPigeonEditActivity.class, b, EDIT_PIGEON);
                        } else {
                            showToast("请重试");
                        }
                    }
                });
    }

    /**
     * 获取AI列表
     */
    public void aiList() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .aiList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ArrayList<PPigeonPicAI>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PPigeonPicAI>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PPigeonPicAI>> t) {
                        if (t.status.equals("success")) {
                            // A synthetic original entry is put at index 0 of every response: id
                            // -1, status true, and url set to the local path. The grid therefore
                            // always starts with the original, and it never blocks allSuccess.
                            PPigeonPicAI original = new PPigeonPicAI();
                            original.id = -1;
                            original.psId = id;
                            original.path = pigeonPath;
                            original.url = pigeonPath;
                            original.status = true;
                            t.value.add(0, original);
                            boolean allSuccess = true;
                            // A single pass re-links pic to the new object with the same id and
                            // marks it selected. Any unfinished item sets allSuccess to false, so
                            // polling keeps running.
                            for (int i = 0; i < t.value.size(); i++) {
                                if (pic != null) {
                                    if (t.value.get(i).id == pic.id) {
                                        t.value.get(i).selected = true;
                                        pic = t.value.get(i);
                                    }
                                }
                                if (!t.value.get(i).status) {
                                    allSuccess = false;
                                }
                            }

                            // Once everything is finished, polling stops and a selection with a
                            // url activates next. A selected AI variant is then downloaded
                            // automatically. For example, a user who tapped a variant while it was
                            // processing gets it displayed on the poll where it finishes.
                            if (allSuccess) {
                                if (checkCompositeDisposable != null) {
                                    checkCompositeDisposable.clear();
                                    checkCompositeDisposable = null;
                                }

                                if (pic != null && !TextUtils.isEmpty(pic.url)) {
                                    nextBtn.setActivated(true);
                                    if (pic.id != -1) {
                                        download(pic);
                                    }
                                }
                            }

                            // Each successful poll replaces the whole adapter list.
                            adapter.setNewData(t.value);
                        } else {
                            showToast(t.errorTip);
                        }
                    }
                });
    }

    /**
     * 下载
     */
    public void download(PPigeonPicAI pic) {
        // Target folder is the app's external Pictures directory plus pigeon/. mkdir creates only
        // that last folder.
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                File.separator + "pigeon" + File.separator;

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        // The file is named after the last URL segment, so the same URL always maps to the same
        // file.
        pic.path = path + getImgName(pic.url);
        pigeonSelectPath = pic.path;

        // A file that already exists is reused without downloading again.
        if (FileUtils.isFileExists(pigeonSelectPath)) {
            addPigeon();
            return;
        }

        glideDownload(pic);
    }

    // Glide方式下载
    private void glideDownload(PPigeonPicAI pic) {
        // Glide reports no byte progress through this target, so the bar is moved to a fixed 30
        // after 300 ms as a visual hint.
        showDownloadDialog("正在下鸽子图片，请稍后…");

        if (downloadDialog != null) {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(30);
                    }
                }
            }, 300);
        }


        // DATA caches the original source bytes, so the file handed to onResourceReady holds the
        // downloaded image itself.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(this)
                .load(pic.url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // addPigeon reads pigeonSelectPath, which download set to this same
                        // pic.path, so the copy must finish first.
                        FileUtils.copyFile(resource.getAbsolutePath(), pic.path);
                        addPigeon();
                        ing.setVisibility(View.GONE);
                        failure.setVisibility(View.GONE);
                        nextBtn.setActivated(true);

                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                        nextBtn.setActivated(false);
                        showToast("请重试");
                    }
                });
    }

    /**
     * Aria events, delivered through the proxy. Only running updates the bar; start, fail and
     * complete manage the dialog.
     */
    @Download.onTaskStart
    public void onTaskStart(DownloadTask task) {
        showDownloadDialog("正在下鸽子图片，请稍后…");
    }

    @Download.onTaskRunning
    public void running(DownloadTask task) {
        long fileSize = task.getFileSize(); //文件大小
        long length = task.getCurrentProgress(); //已下载大小
        // The percentage is computed in long before the cast, so large files do not overflow. For
        // example, 2,500 of 10,000 bytes gives 25. A size of zero or less gives 0 instead of
        // dividing by zero.
        int i = fileSize > 0 ? (int) (length * 100 / fileSize) : 0;

        if (progressBar != null) {
            progressBar.setProgress(i);
        }
    }

    /**
     * 请求错误
     */
    @Download.onTaskFail
    public void taskFail(DownloadTask task) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * 完成
     */
    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        // The downloaded image is shown only when the task carries an entity.
        if (task != null && task.getEntity() != null) {
            addPigeon();
        }
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog(String str) {
        // Only one dialog is kept: the previous one is dismissed, and progressBar is replaced by
        // the bar in the new layout.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        View hint = LayoutInflater.from(this).inflate(R.layout.dialog_p_pigeon_template_download, null);
        downloadDialog = StyledDialog.buildCustom(this, hint, Gravity.CENTER).show();
        // An outside touch does not close the dialog, but the back key does.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(true);

        progressBar = hint.findViewById(R.id.progress_bar);

        TextView text = hint.findViewById(R.id.text);
        text.setText(str);
    }

    /**
     * Returns the last path segment without its query. For a/b/c.jpg?v=2, splitting on ? gives
     * a/b/c.jpg, and splitting on / gives c.jpg. Empty or null input returns null.
     */
    public String getImgName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        url = url.split("\\?")[0];
        String[] imgNames = url.split("/");
        return imgNames[imgNames.length - 1];
    }
}

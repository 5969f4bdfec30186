/*
 * Shows a pigeon image in a sticker view and lets the user pick a neck overlay, then tune
 * brightness, contrast and saturation with three centred seek bars. The chosen values are returned
 * to the caller. onCreate reads the starting values from the intent, binds the views, loads the
 * image after a short delay, wires the sliders and requests the neck list. Choosing a neck either
 * reuses a file already in the app's pictures folder or starts an Aria download. The download's
 * callbacks arrive through the generated listener proxy and are checked against neckPath before
 * use. Pressing save asks the server to save and, on success, finishes with the adjusted values,
 * the neck and the image path.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonPigeonEditNeckAdapter;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.widget.CenterPointSeekBar;
import com.belrorel.souge.widget.StrokeOrFillRingProgressBar;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonEditStickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 鸽子编辑
 */
public class PPigeonPigeonEditActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The neck picker (container2) is shown first, and the next button swaps it for the adjustment
     * panel (container1).
     */
    private View editContainer;
    private View neckContainer;
    /**
     * These three radio buttons choose which slider is visible; hueBtn drives the contrast slider.
     */
    private RadioButton lumBtn;
    private RadioButton hueBtn;
    private RadioButton saturationBtn;
    private PPigeonEditStickerView pigeonStickerView;//鸽子图
    /**
     * Shows the active slider's value as an offset from 128, so 0 means the value is 128.
     */
    private TextView num;

    private CenterPointSeekBar lumSeekBar;
    private CenterPointSeekBar contrastSeekBar;
    private CenterPointSeekBar saturationSeekBar;

    private String pigeonPath;//鸽子图路径
    private String neckPath;//脖子图路径
    /**
     * Starting values from the intent, centred on 128; reset sets the active one back to 128.
     */
    private int contrastNum;//对比度值
    private int saturationNum;//饱和度值
    private int brightNum;//亮度
    /**
     * The selected neck entry; each successful neckList replaces it with the prepended
     * original-neck entry, whose url is not set.
     */
    private PPigeonNeck neck;//脖子
    private String aiImgUrl;//ai算命图
    private long id;//鸽子id

    /**
     * Working values changed by the sliders; these, not the starting ones, go to handleImage and
     * back to the caller on save.
     */
    private int contrastNumNew;//对比度值
    private int saturationNumNew;//饱和度值
    private int brightNumNew;//亮度

    private PPigeonPigeonEditNeckAdapter adapter;
    /**
     * Non-null only while a download dialog is open; the task callbacks dismiss it and clear the
     * field.
     */
    private Dialog downloadDialog;
    /**
     * The progress ring inside the latest download dialog, updated by running.
     */
    private StrokeOrFillRingProgressBar progressBar;
    private Dialog saveDialog;
    private RecyclerView recycler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_pigeon_edit);
        setStatusBarBgColor("#000000");
        // Registering lets Aria deliver this activity's download callbacks through the proxy;
        // onDestroy unregisters.
        Aria.download(this).register();
        Bundle extras = getIntent().getExtras();
        // Extras are read without defaults, so a missing int becomes 0 and a missing string null.
        id = extras.getLong("id");
        pigeonPath = extras.getString("data");
        aiImgUrl = extras.getString("aiImgUrl");
        brightNum = extras.getInt("brightNum");
        contrastNum = extras.getInt("contrastNum");
        saturationNum = extras.getInt("saturationNum");

        // The working copies start equal to the originals, so a slider the user never touches
        // returns its starting value.
        contrastNumNew = contrastNum;
        saturationNumNew = saturationNum;
        brightNumNew = brightNum;

        // init must run first because addPigeon and setView use the views it looks up.
        init();
        addPigeon();
        setView();
        neckList();
    }

    private void setView() {
        lumBtn.setOnCheckedChangeListener(this);
        hueBtn.setOnCheckedChangeListener(this);
        saturationBtn.setOnCheckedChangeListener(this);
        // Slider positions are centred on zero: a brightness of 100 from the intent shows at -28.
        lumSeekBar.setProgress(brightNum - 128);
        lumSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar centerPointSeekBar, double v) {
                int num = (int) v;
                // Moving to -20 gives brightNumNew 108; all three working values are passed
                // together so the image shows every adjustment at once.
                brightNumNew = num + 128;
                pigeonStickerView.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
                PPigeonPigeonEditActivity.this.num.setText(String.valueOf(num));
            }
        });

        contrastSeekBar.setProgress(contrastNum - 128);
        contrastSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar centerPointSeekBar, double v) {
                int num = (int) v;
                contrastNumNew = num + 128;
                pigeonStickerView.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
                PPigeonPigeonEditActivity.this.num.setText(String.valueOf(num));
            }
        });

        saturationSeekBar.setProgress(saturationNum - 128);
        saturationSeekBar.setOnSeekBarChangeListener(new CenterPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onOnSeekBarValueChange(CenterPointSeekBar centerPointSeekBar, double v) {
                int num = (int) v;
                saturationNumNew = num + 128;
                pigeonStickerView.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
                PPigeonPigeonEditActivity.this.num.setText(String.valueOf(num));
            }
        });

        // Checking lumBtn after the listeners are set fires onCheckedChanged, which shows only the
        // brightness slider and its value.
        lumBtn.setChecked(true);
    }


    private void addPigeon() {
        // The half-second timer gives the sticker view time to be measured before its width and
        // height are read; bindUntilEvent drops the callback if the activity is destroyed first.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int width = pigeonStickerView.getWidth();
                        int height = pigeonStickerView.getHeight();
                        pigeonStickerView.setLayout_x(width);
                        pigeonStickerView.setLayout_y(height);
                        pigeonStickerView.addBitImagePath(pigeonPath);
                        // The image is first drawn with the starting values, which equal the
                        // working ones at this point.
                        pigeonStickerView.handleImage(saturationNum, brightNum, contrastNum);

                    }
                });


    }

    private void init() {
        pigeonStickerView = findViewById(R.id.img);

        lumBtn = findViewById(R.id.lum);
        hueBtn = findViewById(R.id.hue);
        saturationBtn = findViewById(R.id.saturation);

        num = findViewById(R.id.num);

        lumSeekBar = findViewById(R.id.sb_lum);
        contrastSeekBar = findViewById(R.id.sb_contrast);
        saturationSeekBar = findViewById(R.id.sb_saturation);
        recycler = findViewById(R.id.recycler);

        editContainer = findViewById(R.id.container1);
        neckContainer = findViewById(R.id.container2);
        // Picking the neck is the first step; the adjustment panel stays hidden until next is
        // pressed.
        editContainer.setVisibility(View.GONE);
        neckContainer.setVisibility(View.VISIBLE);

        // Two rows laid out horizontally, so the neck list scrolls sideways.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(manager);
        setAdapter();
        num.setText(String.valueOf(0));

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the adjustment whose tab is checked is reset; both its starting and working
                // value become 128, so a later save also returns 128.
                if (lumBtn.isChecked()) {
                    brightNum = 128;
                    brightNumNew = brightNum;
                    lumSeekBar.setProgress(brightNum - 128);
                    pigeonStickerView.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
                }

                if (hueBtn.isChecked()) {
                    contrastNum = 128;
                    contrastNumNew = contrastNum;
                    contrastSeekBar.setProgress(contrastNum - 128);
                    pigeonStickerView.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
                }

                if (saturationBtn.isChecked()) {
                    saturationNum = 128;
                    saturationNumNew = saturationNum;
                    saturationSeekBar.setProgress(saturationNum - 128);
                    pigeonStickerView.handleImage(saturationNumNew, brightNumNew, contrastNumNew);
                }

                num.setText(String.valueOf(0));
            }
        });

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pigeon id goes to the server; the adjusted values reach the caller
                // through the result intent.
                saveEndImg(id);

            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neckContainer.setVisibility(View.GONE);
                editContainer.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void setAdapter() {
        // The adapter starts empty; neckList fills it when the server answers.
        adapter = new PPigeonPigeonEditNeckAdapter(new ArrayList<PPigeonNeck>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //判读脖子是否为空
                if (neck == null) {
                    // The first pick just marks the tapped entry; other entries' flags are left as
                    // they are.
                    neck = (PPigeonNeck) adapter.getItem(position);
                    neck.selected = true;
                } else {
                    //判读id非同一个脖子
                    if (neck.id != ((PPigeonNeck) adapter.getItem(position)).id) {
                        List<PPigeonNeck> data = adapter.getData();
                        for (PPigeonNeck p : data) {
                            p.selected = false;
                        }
                        neck = (PPigeonNeck) adapter.getItem(position);
                        neck.selected = true;
                    }
                }

                // An entry without a url, such as the prepended original neck, removes the overlay
                // instead of downloading anything.
                if (TextUtils.isEmpty(neck.url)) {
                    pigeonStickerView.removeNeckItem();
                } else {
                     download(neck.url);
                }
                // Redraws every row so the selection marks follow the flags.
                adapter.notifyDataSetChanged();


            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for the button being unchecked as well as the one being checked; only the checked
        // one acts, showing its slider and its working value minus 128.
        if (buttonView.getId() == R.id.lum && isChecked) {
            lumSeekBar.setVisibility(View.VISIBLE);
            saturationSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.GONE);
            num.setText(String.valueOf(brightNumNew - 128));
        }
        if (buttonView.getId() == R.id.hue && isChecked) {
            lumSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.GONE);
            contrastSeekBar.setVisibility(View.VISIBLE);
            num.setText(String.valueOf(contrastNumNew - 128));
        }
        if (buttonView.getId() == R.id.saturation && isChecked) {
            lumSeekBar.setVisibility(View.GONE);
            saturationSeekBar.setVisibility(View.VISIBLE);
            contrastSeekBar.setVisibility(View.GONE);
            num.setText(String.valueOf(saturationNumNew - 128));
        }
    }


    /**
     * 鸽子编辑保存
     */
    private void saveEndImg(long imgId) {
        BeautyPigeonService beautyPigeonService = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        // Success is judged from the status field; any other status keeps the screen open with a
        // retry toast.
        beautyPigeonService.saveEndImg(imgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> pPigeonTemplateBaseBean) {
                        if ("success".equals(pPigeonTemplateBaseBean.status)) {
                            Intent intent = new Intent();
                            intent.putExtra("data", pigeonPath);
                            intent.putExtra("brightNum", brightNumNew);
                            intent.putExtra("contrastNum", contrastNumNew);
                            intent.putExtra("saturationNum", saturationNumNew);
                            intent.putExtra("neck", neck);
                            intent.putExtra("aiImgUrl", aiImgUrl);
                            // RESULT_OK with these extras is how the caller receives the edited
                            // values, the chosen neck and the unchanged image path.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast("请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 鸽子编辑脖子 列表加载
     */
    public void neckList() {
        BeautyPigeonService beautyPigeonService = RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class);
        beautyPigeonService.neckList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<PPigeonNeck>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onNext or in onError.
                        StyledDialog.buildLoading(PPigeonPigeonEditActivity.this, "请稍后", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PPigeonNeck>> pPigeonTemplateBaseBean) {
                        StyledDialog.dismissLoading();
                        if (pPigeonTemplateBaseBean.status.equals("success")) {
                            // A local entry with a null id and no url is put first and selected;
                            // it stands for the pigeon's own neck, and choosing it removes any
                            // overlay.
                            PPigeonNeck pPigeonNeck = new PPigeonNeck();
                            pPigeonNeck.id = null;
                            pPigeonNeck.name = "原脖子";
                            pPigeonNeck.selected = true;
                            // Every successful load makes this entry the selection, so any earlier
                            // choice is dropped.
                            neck = pPigeonNeck;
                            pPigeonTemplateBaseBean.value.add(0, pPigeonNeck);
                            adapter.setNewData(pPigeonTemplateBaseBean.value);
                        } else {
                            showToast(pPigeonTemplateBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }



    public void download(String url) {
        // Files go into a neck folder under the app's external pictures directory; mkdir creates
        // only that last level, because getExternalFilesDir creates its parent.
        String storeFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "neck" + File.separator;
        File catDir = new File(storeFolder);
        if (!catDir.exists()) {
            catDir.mkdir();
        }

        // The file name is the part after the last '/', so a url ending in /a/3.png is stored as
        // 3.png, and urls with the same last segment share one cached file.
        String imgName = getImgName(url);
        // neckPath is set before the download starts, so taskComplete applies a finished file
        // only while neckPath still names it.
        neckPath = storeFolder + imgName;

        // A file already on disk is applied at once, with no download and no dialog.
        if (FileUtils.isFileExists(neckPath)) {
            setNeck(neckPath);
        } else {
            Aria.download(this)
                    .load(url)     //读取下载地址
                    .setFilePath(neckPath) //设置文件保存的完整路径
                    .ignoreCheckPermissions() //取消Aria权限检查，开启后，权限需要用户手动管理
                    .create();   //创建并启动下载
        }
    }

    private void setNeck(String path) {
        // Records the path on the selected neck entry before the overlay is drawn.
        neck.path = path;
        // Uses the same half-second delay as addPigeon before the view size is read.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int width = pigeonStickerView.getWidth();
                        int height = pigeonStickerView.getHeight();
                        pigeonStickerView.setLayout_x(width);
                        pigeonStickerView.setLayout_y(height);
                        pigeonStickerView.addNeckBitImagePath(path);

                    }
                });


    }

    // Aria 下载回调，由 PPigeonPigeonEditActivity$$DownloadListenerProxy 分发
    public void onTaskStart(DownloadTask task) {
        // The dialog is built once per started task; taskComplete or taskFail closes it.
        showDownloadDialog("正在下脖子图片，请稍后…");
    }

    public void running(DownloadTask task) {
        long len = task.getFileSize();        //文件长度
        // Percent of bytes received, multiplied before dividing so integer maths keeps precision:
        // 512 of 2048 gives 25, and an unknown size of 0 shows 0 instead of dividing by zero.
        int p = len > 0 ? (int) (task.getCurrentProgress() * 100 / len) : 0;
        // progressBar is set only once a download dialog has been shown.
        if (progressBar != null) {
            progressBar.setProgress(p);
        }
    }

    public void taskFail(DownloadTask task) {
        // The dialog is closed for every failed task, even one that no longer matches the current
        // neck.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        // Falls back to the original neck entry when the current neck could not be downloaded.
        if (task != null && task.getEntity() != null && neck != null && !TextUtils.isEmpty(neck.url)
                && TextUtils.equals(neckPath, task.getEntity().getFilePath())) {
            // Moves the selection back to the first entry, which after a successful neckList is
            // the original neck, and removes the overlay.
            List<PPigeonNeck> data = adapter.getData();
            for (PPigeonNeck p : data) {
                p.selected = false;
            }
            neck = data.get(0);
            neck.selected = true;
            pigeonStickerView.removeNeckItem();
            adapter.notifyDataSetChanged();
            showToast("下载失败，请重试");
        }
    }

    public void taskComplete(DownloadTask task) {
        // The dialog is closed for every finished task, even one whose file is then not applied.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        if (task == null || task.getEntity() == null) {
            return;
        }
        // A finished file that is not the current neck's is not applied.
        if (neck == null || TextUtils.isEmpty(neck.url)
                || !TextUtils.equals(neckPath, task.getEntity().getFilePath())) {
            return;
        }
        // Applies the file at neckPath, which the check above found equal to the finished task's
        // path.
        setNeck(neckPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, Aria no longer calls back into the destroyed activity.
        Aria.download(this).unRegister();
    }

    private void showDownloadDialog(String title) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_p_pigeon_template_download, null);
        // Each call builds a new dialog and replaces both downloadDialog and progressBar.
        downloadDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();
        // Touching outside does not close the dialog; only the task callbacks do.
        downloadDialog.setCanceledOnTouchOutside(false);
        progressBar = contentView.findViewById(R.id.progress_bar);
        TextView textView = contentView.findViewById(R.id.text);
        textView.setText(title);

    }

    public String getImgName(String url) {
        // An empty or null url gives a null name.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // split drops trailing empty strings, so a url ending in '/' yields its last non-empty
        // segment, and a url with no '/' comes back whole.
        String str[] = url.split("/");
        return str[str.length - 1];
    }

    public String getAddNeckName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains(".png")) {
            path = path.replace(".png", "addNeck.png");
        }

        if (path.contains(".PNG")) {
            path = path.replace(".PNG", "addNeck.PNG");
        }

        return path;
    }

    private void saveEdit() {
        saveDialog = StyledDialog.buildLoading(this, "正在保存图片", true, true).show();
        ImageUtils.mergePigeonNeck(pigeonPath, neckPath);
        if (saveDialog != null || saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        saveDialog = null;
    }


}

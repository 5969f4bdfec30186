/*
 * Shows an edited pigeon image in a sticker view and offers three ways out: confirm, edit or redo.
 * Confirm asks the server to save the end image, then returns the image path and the brightness,
 * contrast and saturation values as this screen's result. Edit opens the select screen for a
 * result and passes whatever it returns straight back to this screen's caller. Redo reopens the
 * upload screen with the extras this screen was started with, which `onCreate` keeps in fields for
 * that purpose.
 */
package com.belrorel.souge.ui.pPigeon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.pPigeon.PPigeonNeck;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.widget.imageEdit.pPigeon.PPigeonEditStickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class PPigeonPigeonPreviewActivity extends BaseActivity implements View.OnClickListener {
    private boolean design;
    private Long psTemplateId;
    private String psTemplateUrl;
    private Long id;
    private String pigeonEyeUrl;
    /**
     * The literal is only a starting value: `onCreate` always overwrites it from the extras, so it
     * becomes null when that extra is missing.
     */
    private String tailColor = "0,0,0,0,0,0";
    private String eyesMsg;
    private String pigeonImgMsg;
    private String psPigeonMsgList;
    private PPigeonNeck neck;

    /**
     * These three start at 128 and are replaced twice: by the sticker view's values once the
     * delayed load runs, and by the edit screen's values when it returns. If Edit is tapped within
     * the first 500 ms, the 128 defaults are what get sent.
     */
    private int contrastNum = 128;
    private int saturationNum = 128;
    private int brightNum = 128;

    private TextView btn;
    private TextView edit;
    private View redo;
    private PPigeonEditStickerView pigeonStickerView;
    private String pigeonPath;

    /**
     * Request code for the edit screen. `onActivityResult` handles only results carrying this
     * code.
     */
    public static final int EDIT_PIGEON = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_pigeon_preview);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("效果预览");

        // Missing long extras come back as 0 and missing string extras as null. All of them are
        // stored untouched so that Redo can forward them.
        Bundle bundle = getIntent().getExtras();
        design = bundle.getBoolean("design");
        psTemplateId = bundle.getLong("psTemplateId");
        psTemplateUrl = bundle.getString("psTemplateUrl");
        id = bundle.getLong("id");
        pigeonEyeUrl = bundle.getString("pigeonEyeUrl");
        tailColor = bundle.getString("tailColor");
        eyesMsg = bundle.getString("eyesMsg");
        pigeonImgMsg = bundle.getString("pigeonImgMsg");
        psPigeonMsgList = bundle.getString("psPigeonMsgList");
        pigeonPath = bundle.getString("pigeonPath");

        initView();
    }

    private void initView() {
        pigeonStickerView = findViewById(R.id.img);
        btn = findViewById(R.id.btn);
        edit = findViewById(R.id.edit);
        redo = findViewById(R.id.redo);

        // Wait for layout so the sticker view has its final size
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // These reads run on the main thread after the delay, when layout has
                        // normally given the view a non-zero size.
                        int layoutX = pigeonStickerView.getWidth();
                        int layoutY = pigeonStickerView.getHeight();

                        // The view's own size is handed over before the image is added, so the
                        // image can be placed against the final bounds.
                        pigeonStickerView.setLayout_x(layoutX);
                        pigeonStickerView.setLayout_y(layoutY);
                        pigeonStickerView.addBitImagePath(pigeonPath);

                        // The values are read back after the image is loaded, so a later Edit tap
                        // sends the view's current settings rather than the defaults.
                        contrastNum = pigeonStickerView.getContrastNum();
                        saturationNum = pigeonStickerView.getSaturationNum();
                        brightNum = pigeonStickerView.getBrightNum();
                    }
                });

        btn.setOnClickListener(this);
        edit.setOnClickListener(this);
        redo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                saveEndImg(id);
                break;
            // The edit screen receives the current path and adjustment values. Its reply arrives
            // in `onActivityResult` under `EDIT_PIGEON`.
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                bundle.putString("data", pigeonPath);
                bundle.putInt("brightNum", brightNum);
                bundle.putInt("contrastNum", contrastNum);
                bundle.putInt("saturationNum", saturationNum);
                ActivityUtil.startActivityForResult(this, PPigeonPigeonSelectActivity.class, bundle, EDIT_PIGEON);
                break;
            // Forwards every saved extra plus `reUpload` set to true. This screen is not finished
            // here, so it stays on the back stack behind the upload screen.
            case R.id.redo:
                bundle = new Bundle();
                bundle.putBoolean("design", design);
                bundle.putLong("psTemplateId", psTemplateId);
                bundle.putString("psTemplateUrl", psTemplateUrl);
                bundle.putLong("id", id);
                bundle.putString("pigeonEyeUrl", pigeonEyeUrl);
                bundle.putString("tailColor", tailColor);
                bundle.putString("eyesMsg", eyesMsg);
                bundle.putString("pigeonImgMsg", pigeonImgMsg);
                bundle.putString("psPigeonMsgList", psPigeonMsgList);
                bundle.putBoolean("reUpload", true);
                ActivityUtil.startActivity(this, PPigeonUploadActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or any other request code, leaves the preview open and unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_PIGEON) {
            String path = data.getExtras().getString("data");
            String aiImgUrl = data.getExtras().getString("aiImgUrl");
            brightNum = data.getExtras().getInt("brightNum");
            contrastNum = data.getExtras().getInt("contrastNum");
            saturationNum = data.getExtras().getInt("saturationNum");
            neck = (PPigeonNeck) data.getExtras().getSerializable("neck");

            // The edit screen's values are relayed to this screen's caller, including `aiImgUrl`,
            // and this screen closes. As a result, an edit ends the preview without calling the
            // save endpoint.
            Intent intent = new Intent();
            intent.putExtra("data", path);
            intent.putExtra("brightNum", brightNum);
            intent.putExtra("contrastNum", contrastNum);
            intent.putExtra("saturationNum", saturationNum);
            intent.putExtra("neck", neck);
            intent.putExtra("aiImgUrl", aiImgUrl);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The `id` parameter shadows the field of the same name; the only caller passes that field.
     */
    private void saveEndImg(long id) {
        // The argument 0 selects which Retrofit instance the provider returns. The call is bound
        // to `DESTROY`, so no callback runs after the screen is gone.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(BeautyPigeonService.class)
                .saveEndImg(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Only the exact status "success" closes the screen with a result. Any
                        // other status shows a retry toast and keeps the screen open, so the user
                        // can tap again.
                        if ("success".equals(baseBean.status)) {
                            Intent intent = new Intent();
                            intent.putExtra("data", pigeonPath);
                            intent.putExtra("brightNum", brightNum);
                            intent.putExtra("contrastNum", contrastNum);
                            intent.putExtra("saturationNum", saturationNum);
                            // `neck` is assigned only on the edit path, which finishes straight
                            // away, so on this path it still holds its initial null.
                            intent.putExtra("neck", neck);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showToast("请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error dismisses the loading dialog, shows the network error and sets no result.
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}

/*
 * Lets the user place an editable text sticker over a picture and export the result as a JPEG.
 * onCreate reads the picture path and caption from the launching intent and measures the picture
 * without loading it. init then shows the picture as the background, sizes the sticker canvas to
 * the picture's aspect ratio and, after a short delay, adds one randomly styled text sticker.
 * Tapping a sticker opens an edit dialog, EventBus text events rewrite the current sticker
 * (mSticker), and style buttons add more stickers. The next button filters the text, saves the
 * canvas to the cache directory and returns the file path under a key chosen by frameType.
 */
package com.belrorel.souge.ui.live;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.MessageEvent;
import com.belrorel.souge.ui.live.fragment.LiveStickerEditFragment;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SensitiveWordsUtil;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.StaticStickerView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.xiaopo.flying.sticker.interfaces.OnStickerOperationListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerViewActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutTopbarBack;
    StaticStickerView stickerView;
    TextView stickerNext;
    LinearLayout sticker1;
    LinearLayout sticker2;
    LinearLayout sticker3;
    LinearLayout sticker4;
    ImageView stickerBg;
    /**
     * Pixel size of the source picture, read in onCreate from its bounds only; init's layout
     * listener compares their ratio with the view's to size the sticker canvas.
     */
    int imgWidth;
    int imgHeight;
    /**
     * Style table for the random first sticker: one random index picks a drawable here, a text
     * color in colors and a rect in rects, so the three arrays must keep equal length and matching
     * order. Each entry repeats the drawable, color and rect of one style button in onClick (index
     * 0 matches the sticker7 case), so a style change belongs in both places.
     */
    private int[] stickers = {
            R.mipmap.sticker7_bg,
            R.mipmap.sticker8_bg,
            R.mipmap.sticker5_bg,
            R.mipmap.sticker6_bg,
            R.mipmap.sticker1_bg,
            R.mipmap.sticker4_bg
    };
    private String[] colors = {
            "#FFFFFF",//样式7
            "#333333",//样式8
            "#333333",//样式5
            "#333333",//样式6
            "#FFFFFF",//样式1
            "#FFF8D8"//样式4
    };
    private Rect[] rects = {
            new Rect(200, 200, 100, 50),//样式7
            new Rect(200, 150, 200, 150),//样式8
            new Rect(100, 100, 100, 100),//样式5
            new Rect(200, 200, 100, 50),//样式6
            new Rect(20, 20, 20, 20),//样式1
            new Rect(20, 20, 20, 20),//样式4
    };
    /**
     * Set by the style buttons in onClick to the sticker each one creates; editing and saving work
     * through mSticker instead.
     */
    private TextSticker sticker;
    private Sticker mSticker;

    /**
     * LIVE and VIDEO record which intent extra started the screen and decide the key under which
     * the saved file path is returned.
     */
    public static final int LIVE = 1;
    public static final int VIDEO = 2;

    public static final int PERM_RQST_CODE = 110;
    private String imgPath;
    private String TAG = StickerViewActivity.class.getName();
    /**
     * A single space stands for no text: showEditDialogFragment turns " " into an empty field, and
     * onMessageEvent turns empty input back into " ", so the sticker's text is never empty.
     */
    private String stickerContent = " ";
    private int frameType = LIVE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initView must follow setContentView, since its findViewById calls look up views in this
        // layout.
        setContentView(R.layout.activity_sticker_view);
        setStatusBarBgColor("#181818");
        initView();


        // Both keys are checked in turn, so an intent carrying "title" and "frame" together ends
        // with imgPath from "frame" and frameType VIDEO, while stickerContent keeps the title.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("title")) {
            stickerContent = extras.getString("title");
            imgPath = extras.getString("CutPath");
            frameType = LIVE;
        }

        if (extras.containsKey("frame")) {
            imgPath = extras.getString("frame");
            frameType = VIDEO;
        }

            /*解析出图片的宽高*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no bitmap, which is all the ratio calculation needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        imgWidth = options.outWidth;
        imgHeight = options.outHeight;

        // init runs last because it loads imgPath and its layout listener reads imgWidth and
        // imgHeight, all set above.
        init();
    }

    private void initView() {
        stickerBg = findViewById(R.id.sticker_bg);
        stickerView = findViewById(R.id.sticker_view);
        layoutTopbarBack = findViewById(R.id.layout_topbar_back);
        sticker1 = findViewById(R.id.sticker1);
        sticker2 = findViewById(R.id.sticker2);
        sticker3 = findViewById(R.id.sticker3);
        sticker4 = findViewById(R.id.sticker4);
        stickerNext = findViewById(R.id.sticker_next);

        stickerNext.setOnClickListener(this);
        layoutTopbarBack.setOnClickListener(this);
        sticker1.setOnClickListener(this);
        sticker2.setOnClickListener(this);
        sticker3.setOnClickListener(this);
        sticker4.setOnClickListener(this);

        findViewById(R.id.sticker5).setOnClickListener(this);
        findViewById(R.id.sticker6).setOnClickListener(this);
        findViewById(R.id.sticker7).setOnClickListener(this);
        findViewById(R.id.sticker8).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        //加载图片
        GlideLoadUtils.getInstance().glideLoad(this, imgPath, stickerBg);

        /*在视图树完成后在layout包裹它*/
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获得支持显示的宽度
                int width = stickerView.getWidth();

                // A zero width means layout has not happened yet; returning keeps the listener
                // attached so the next pass tries again.
                if (width == 0) {
                    /*还未完成*/
                    return;
                }
                // Removed before setLayoutParams so the layout pass that the new params start does
                // not run this resize again.
                stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = stickerView.getHeight();

                /*计算图片与view的长宽比*/
                float viewRatio = (float) width / (float) height;
                // Example: a 1080x1500 view has ratio 0.72 and a 1920x1080 picture about 1.78, so
                // the first branch gives a height of 1080 / 1.78, cast to 607, and a 1080x607
                // canvas. A 1080x1920 picture (ratio 0.5625) takes the else branch: width 1500 *
                // 0.5625 = 843.75, cast to 843, giving 843x1500.
                float imgRatio = (float) imgWidth / (float) imgHeight;
                // 图片宽高比大于view宽高比
                // 说明这个图片以宽度填充屏幕
                if (imgRatio > viewRatio) {
                    // 高度按照宽度缩放
                    int h = (int) (width / imgRatio);
                    // 重新设置view的宽高
                    LinearLayout.LayoutParams para =
                            new LinearLayout.LayoutParams(width, h);

                    stickerView.setLayoutParams(para);

                } else {
                    // 图片宽高比不大于view宽高比
                    // 说明这个图片以高度填充屏幕
                    // 宽度按照高度缩放
                    int w = (int) (height * imgRatio);
                    // 重新设置view的宽高
                    LinearLayout.LayoutParams para =
                            new LinearLayout.LayoutParams(w, height);
                    stickerView.setLayoutParams(para);

                }
            }
        });

        // Delete icon at the top-left corner and zoom icon at the bottom-right; each icon's event
        // object sets what a touch on it does.
        Drawable close = ContextCompat.getDrawable(this, R.drawable.close_max);//删除
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(close, BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable scale = ContextCompat.getDrawable(this, R.drawable.scale_max);//拖拽
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(scale, BitmapStickerIcon.RIGHT_BOTOM);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setFocus(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // mSticker tracks the most recently added or clicked sticker. Editing, saving and text
                // updates all act on it, and they cast it to TextSticker, which holds because
                // every sticker added here is a TextSticker.
                mSticker = sticker;
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Clicking a sticker makes it the current one and opens the edit dialog for its
                // text.
                mSticker = sticker;
                stickerView.setFocus(false);
                showEditDialogFragment();
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }
        });

        // The first sticker is added after a 500 ms delay, and observeOn moves the callback to the
        // main thread so it can change the view.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //创建一个贴纸
                        int index = new Random().nextInt(stickers.length);
                        // Example: nextInt(6) returning 2 picks sticker5_bg, color #333333 and
                        // Rect(100, 100, 100, 100), the same style as the sticker5 button.
                        Drawable drawable = ContextCompat.getDrawable(StickerViewActivity.this, stickers[index]);
                        TextSticker sticker = new TextSticker(StickerViewActivity.this);
                        sticker.setDrawable(drawable, rects[index])
                                .setText(stickerContent)
                                .setTextColor(Color.parseColor(colors[index]))
                                .resizeText();
                        stickerView.addSticker(sticker, 1);
                        stickerView.setFocus(false);
                    }
                });
    }

    /**
     * 按下界面时使贴纸视图获得焦点
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is acted on; returning true for every event means this activity
        // consumes the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!stickerView.isFocus()) {
                stickerView.setFocus(true);
            }
        }
        return true;
    }

    /**
     * 底部编辑栏
     */
    public void showEditDialogFragment() {
        DialogFragment editDialogFragment = new LiveStickerEditFragment();
        Bundle bundle = new Bundle();
        // The cast relies on mSticker being a TextSticker. The placeholder " " is sent as an empty
        // string under "data" so the field opens empty, and frameType goes under "type". A new
        // dialog is built on each call; the edited text is applied when a change_sticker_text
        // event reaches onMessageEvent.
        String content = ((TextSticker) mSticker).getText();
        content = content.equals(" ") ? "" : content;
        bundle.putString("data", content);
        bundle.putInt("type", frameType);
        editDialogFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        editDialogFragment.show(transaction, "LiveStickerEditFragment");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERM_RQST_CODE) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes without setting a result. Each style button builds a new TextSticker
        // carrying the current stickerContent with its own drawable, rect and text color, and adds
        // it to the canvas.
        switch (v.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            case R.id.sticker1:
                Drawable drawable1 = ContextCompat.getDrawable(this, R.mipmap.sticker1_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable1, new Rect(20, 20, 20, 20))
                        .setText(stickerContent)
                        .setTextColor(getResources().getColor(R.color.white))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker2:
                Drawable drawable2 = ContextCompat.getDrawable(this, R.mipmap.sticker2_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable2, new Rect(50, 100, 50, 100))
                        .setText(stickerContent)
                        .setTextColor(Color.parseColor("#0B95FE"))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker3:
                Drawable drawable3 = ContextCompat.getDrawable(this, R.mipmap.sticker3_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable3, new Rect(20, 20, 20, 20))
                        .setText(stickerContent)
                        .setTextColor(getResources().getColor(R.color.s_text))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker4:
                Drawable drawable4 = ContextCompat.getDrawable(this, R.mipmap.sticker4_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable4, new Rect(20, 20, 20, 20))
                        .setText(stickerContent)
                        .setTextColor(Color.parseColor("#FFF8D8"))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker5:
                Drawable drawable5 = ContextCompat.getDrawable(this, R.mipmap.sticker5_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable5, new Rect(100, 100, 100, 100))
                        .setText(stickerContent)
                        .setTextColor(Color.parseColor("#333333"))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker6:
                Drawable drawable6 = ContextCompat.getDrawable(this, R.mipmap.sticker6_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable6, new Rect(200, 200, 100, 50))
                        .setText(stickerContent)
                        .setTextColor(Color.parseColor("#333333"))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker7:
                Drawable drawable7 = ContextCompat.getDrawable(this, R.mipmap.sticker7_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable7, new Rect(200, 200, 100, 50))
                        .setText(stickerContent)
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker8:
                Drawable drawable8 = ContextCompat.getDrawable(this, R.mipmap.sticker8_bg);
                sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(drawable8, new Rect(200, 150, 200, 150))
                        .setText(stickerContent)
                        .setTextColor(Color.parseColor("#333333"))
                        .resizeText();
                stickerView.addSticker(sticker, 1);
                break;
            case R.id.sticker_next:
                // A timestamped name in the app cache directory gives each export its own file.
                File file = new File(this.getCacheDir(), System.currentTimeMillis() + ".jpg");
                //过滤敏感词后合成贴纸图片
                try {
                    // If the word list cannot be read, the IOException is printed and the text
                    // stays unfiltered, so saving still goes ahead.
                    stickerContent = SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk(stickerContent, this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only the current sticker receives the filtered text; it is resized and passed to
                // replace so the canvas draws the new text before save writes the file.
                if (mSticker != null) {
                    ((TextSticker) mSticker).setText(stickerContent).resizeText();
                    stickerView.replace(mSticker);
                }
                stickerView.invalidate();
                stickerView.save(file);
                // Both modes return the same path under different keys: "StickPath" for LIVE,
                // "frame" for VIDEO; finish then closes the screen whichever mode applies.
                if (frameType == LIVE) {
                    // 回调
                    Intent intent = new Intent();
                    intent.putExtra("StickPath", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                }
                if (frameType == VIDEO) {
                    // 回调
                    Intent intent = new Intent();
                    intent.putExtra("frame", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    /**
     * EventBus定义的方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // ThreadMode.MAIN delivers on the main thread, so the sticker view can be changed
        // directly. Only change_sticker_text is handled; other messages fall through the switch
        // with no effect.
        switch (event.getMessage()) {
            case "change_sticker_text":
                // TextUtils.isEmpty is true for null and "", so such content takes the else branch
                // and the sticker shows the single-space placeholder. Non-empty text is also
                // stored in stickerContent, so a later save or new style sticker uses it.
                if (!TextUtils.isEmpty(event.getContent())) {
                    stickerContent = event.getContent().equals("") ? " " : event.getContent();
                    ((TextSticker) mSticker).setText(event.getContent().equals("") ? " " : event.getContent()).resizeText();
                    // replace is given the same sticker after its text and size change, then
                    // invalidate redraws the canvas.
                    stickerView.replace(mSticker);
                    stickerView.invalidate();
                } else {
                    stickerContent = " ";
                    ((TextSticker) mSticker).setText(" ").resizeText();
                    stickerView.replace(mSticker);
                    stickerView.invalidate();
                }
                break;
        }
    }
}

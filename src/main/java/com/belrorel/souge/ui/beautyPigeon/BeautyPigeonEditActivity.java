/*
 * Edits a pigeon photo card. A FrameLayout container, sized from the screen width and a 9:7 or 7:9
 * ratio, stacks a background image, a pigeon image sticker, an optional eye sticker, an optional
 * QR sticker and text stickers. Each change is stored as a BeautyPigeonStep snapshot in undoList
 * and redoList, newest at index 0, with type 1 for background, 2 text, 3 pigeon, 4 eye and 5 QR.
 * Toolbar handlers capture originalStep and open a fragment, and the public save and cancel
 * methods later push or revert that snapshot. Saving draws every sticker onto the background
 * bitmap through the inverse of its display matrix in an AsyncTask, then opens the preview
 * activity.
 */
package com.belrorel.souge.ui.beautyPigeon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonBG;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonContent;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackageInfo;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonStep;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.beautyPigeon.BeautyPigeonBgModel;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonAddRecordSearchFragment;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonAddTextFragment;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonBgSelectFragment;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonEditPicFragment;
import com.belrorel.souge.ui.beautyPigeon.fragment.BeautyPigeonTextInputFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.ShareImageUtil;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.belrorel.souge.widget.imageEdit.IEditPic;
import com.belrorel.souge.widget.imageEdit.PigeonEyeStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonEyeStickerView;
import com.belrorel.souge.widget.imageEdit.PigeonQRStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonQRStickerView;
import com.belrorel.souge.widget.imageEdit.PigeonStickerItem;
import com.belrorel.souge.widget.imageEdit.PigeonStickerView;
import com.belrorel.souge.widget.imageEdit.TextStickerView;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouch;
import com.belrorel.souge.widget.imageEdit.imagezoom.ImageViewTouchBase;
import com.belrorel.souge.widget.imageEdit.utils.Matrix3;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * @Desc 精品鸽照编辑
 */
public class BeautyPigeonEditActivity extends BaseActivity {

    /**
     * Values for selectPicType. onActivityResult handles a picker result only while selectPicType
     * equals PICTURE_EYE, and both picker buttons set it before launching.
     */
    public static final int PICTURE_BG = 0;
    public static final int PICTURE_EYE = 1;

    /**
     * btnAddEye expands the add-eye menu. icAddEye is its icon, which rotates 45 degrees while the
     * menu is open. btnContainer is the overlay holding btnTakePhoto and btnAlbum, and tapping it
     * collapses the menu again.
     */
    private View btnAddEye;
    private View icAddEye;
    private View btnContainer;
    private View btnTakePhoto;
    private View btnAlbum;
    /**
     * First-run hint beside the one-key button; setOneKeyTipsAnim shows, animates and hides it.
     */
    private View tipsOneKey;

    private FrameLayout container;
    /**
     * Background image, with gestures disabled. Its display matrix maps the bitmap into view
     * space, and SaveImageTask inverts that matrix to place stickers on the full bitmap. It takes
     * tag 0, and type 1 steps carry that tag.
     */
    private ImageViewTouch bgImageView;
    /**
     * Set once in formPigeon and never cleared. The eye and QR fields below become null when their
     * sticker is deleted or its add is undone, so each use of those two checks for null first.
     */
    private PigeonStickerView pigeonStickerView;
    private PigeonEyeStickerView eyeStickerView;
    private PigeonQRStickerView qrStickerView;
    private View oneKeyBtn;
    private View addTextMenuBtn;
    private View addModify;
    private View addBg;
    private View undoBtn;
    private View redoBtn;
    private View addRingNumBtn;
    private View saveBtn;
    private View titleBar;
    /**
     * Container size in pixels, computed once in init. Every sticker view is laid out at this
     * size, and text stickers also receive it through setmWidth and setmHeight.
     */
    private int showWidth;
    private int showHeight;
    /**
     * Fragment currently placed in R.id.fragment by replaceFragment. removeFragment removes it and
     * sets it back to null, and saveInputTextEdit checks its type so it does not replace an
     * already shown BeautyPigeonAddTextFragment.
     */
    private Fragment fragment;
    /**
     * Text sticker acted on by the text input and text edit methods. It is set on a tap, on a
     * double tap and when a text sticker is added.
     */
    public TextStickerView currentEditTextStickerView;
    /**
     * Selected image sticker: the pigeon, eye or QR view. When it is null, the modify button falls
     * back to the pigeon sticker.
     */
    public IEditPic currentEditImage;
    /**
     * Text stickers in this list are drawn on save. Most insertions go to index 0, and new
     * stickers are offset by 10 px per entry already here.
     */
    private ArrayList<TextStickerView> textStickerViews = new ArrayList<>();
    /**
     * Starts at 1, the same value as PICTURE_EYE.
     */
    public int selectPicType = 1;
    /**
     * Source of view tags; each new view takes the current value and increments it. After init the
     * background has 0, the pigeon 1, the eye 2, the title 3, the ring number 4 and the content 5,
     * and text steps find their view again by comparing these tags.
     */
    private int tagIndex = 0;
    /**
     * Read from the "data" extra. It supplies scale, the pigeon and eye image paths, the title,
     * ring number and content texts, and it is passed on to the preview screen.
     */
    public BeautyPigeonContent beautyPigeonContent;
    private BeautyPigeonPackageInfo beautyPigeonPackageInfo;
    /**
     * Newest step at index 0. undoRedoEnable drops index 10 whenever a list reaches 11 entries, so
     * each list keeps at most 10.
     */
    private ArrayList<BeautyPigeonStep> undoList = new ArrayList<>();
    private ArrayList<BeautyPigeonStep> redoList = new ArrayList<>();
    /**
     * Snapshot taken when an edit session starts: a text double tap, the modify button or the
     * background button. The save methods push it to undoList, and the cancel methods revert to
     * it. It is null after a text add and after savePicEdit or cancelPicEdit.
     */
    public BeautyPigeonStep originalStep;
    /**
     * 0 makes the container landscape (height = width * 7 / 9); any other value makes it portrait
     * (width * 9 / 7). It is also given to the stickers and to the wallpaper request.
     */
    public int scale = 0;
    /**
     * True while the add-eye menu is expanded. Back and a tap on the overlay collapse the menu
     * before anything else happens.
     */
    private boolean isBtnShow = false;
    /**
     * Path of the committed background. While it is empty, save does nothing and oneKeyBg picks
     * the first selectable entry. The previews shown by setPigeonImagePreBg do not change it.
     */
    public String bgPath;
    /**
     * Background catalogue after getPhotoWallpaperList decorates it: a header with itemType 0 at
     * index 0, entries with itemType 1 or 3, and one separator with itemType 2 before the first
     * system entry.
     */
    public ArrayList<BeautyPigeonBG> bgs = new ArrayList<>();
    /**
     * Bitmap cache keyed by file path, or by record URL for QR images, with entries weighed by
     * getByteCount.
     */
    private LruCache<String, Bitmap> mLruCache;
    /**
     * Heap size the runtime holds when the activity is constructed; the cache limit is a fifth of
     * it. For example, 200 MB gives a 40 MB cache.
     */
    private int mTotalSize = (int) Runtime.getRuntime().totalMemory();
    /**
     * Carries a bitmap loaded by a method into its delayed timer callback, which attaches it and
     * resets the field to null.
     */
    private Bitmap editBitmap = null;
    /**
     * Set by undoRedoEnable. When true, Back and the back button ask for confirmation before
     * leaving.
     */
    private boolean edited = false;
    /**
     * Becomes true once undoRedoEnable has dropped an undo entry, and stays true from then on.
     */
    private boolean historyTrimmed = false;
    // 监听文字框的点击事件
    private TextStickerView.IOnClickRectListener onClickRectListener = new TextStickerView.IOnClickRectListener() {
        // Makes the tapped text sticker current and hides the selection helpers of the image
        // stickers and of every other text sticker. Other stickers stay selectable.
        @Override
        public void onClick(TextStickerView view) {
            currentEditTextStickerView = view;
            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.invalidate();
            }
            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.invalidate();
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.invalidate();
            }
            for (TextStickerView v : textStickerViews) {
                if (view.getTag() != v.getTag()) {
                    v.isShowHelpBox = false;
                    v.invalidate();
                }
            }
        }

        // Starts a text-input session. The sticker's current state is captured as a non-add text
        // step, so saveInputTextEdit can push it if the input is confirmed. The sticker stays
        // hidden while the input dialog is open.
        @Override
        public void onDoubleClick(TextStickerView view) {
            currentEditTextStickerView = view;

            originalStep = new BeautyPigeonStep();
            originalStep.type = 2;
            originalStep.add = false;
            originalStep.tag = (int) view.getTag();
            originalStep.addTextStep(view);
            currentEditTextStickerView.setVisibility(View.GONE);

            BeautyPigeonTextInputFragment fragment = new BeautyPigeonTextInputFragment();
            fragment.show(getSupportFragmentManager().beginTransaction(), "BeautyPigeonTextInputFragment");
        }

        // Only the view and its list entry are removed; the history lists stay as they are.
        @Override
        public void onDelete(TextStickerView view) {
            container.removeView(view);
            textStickerViews.remove(view);
        }
    };
    // 监听鸽眼框的点击事件
    private PigeonEyeStickerView.IOnClickRectListener onPigeonEyeRectClickListener = new PigeonEyeStickerView.IOnClickRectListener() {
        // Selects the eye sticker and clears the helpers on the pigeon, QR and text stickers.
        @Override
        public void onClick(PigeonEyeStickerView view) {
            currentEditImage = view;
            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.invalidate();
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.invalidate();
            }
            for (TextStickerView v : textStickerViews) {
                v.isShowHelpBox = false;
                v.invalidate();
            }
        }

        // Records the eye sticker's path and item state as a delete step before removing the view,
        // so an undo can rebuild it from eyePath and restore the state.
        @Override
        public void onDeleteClick(PigeonEyeStickerView view) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.eyePath = eyeStickerView.getCurrentItem().bitmapPath;
            step.add = false;
            step.delete = true;
            step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
            step.type = 4;
            step.tag = (int) eyeStickerView.getTag();
            container.removeView(eyeStickerView);
            eyeStickerView = null;
            if (currentEditImage == view) {
                currentEditImage = null;
            }

            // Type 4 steps are dropped from redoList. Redo of a non-add type 4 step calls
            // getCurrentItem on eyeStickerView, which is null once the sticker is deleted.
            undoList.add(0, step);
            for (Iterator<BeautyPigeonStep> it = redoList.iterator(); it.hasNext(); ) {
                BeautyPigeonStep s = it.next();
                if (s.type == 4) {
                    it.remove();
                }
            }
            undoRedoEnable();
        }
    };
    // 监听二维码框的点击事件
    private PigeonQRStickerView.IOnClickRectListener onPigeonQrRectClickListener = new PigeonQRStickerView.IOnClickRectListener() {
        // Selects the QR sticker and clears the helpers on the pigeon, eye and text stickers.
        @Override
        public void onClick(PigeonQRStickerView view) {
            currentEditImage = view;
            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.invalidate();
            }
            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.invalidate();
            }
            for (TextStickerView v : textStickerViews) {
                v.isShowHelpBox = false;
                v.invalidate();
            }
        }

        // Mirrors the eye delete. eyePath here holds the record URL from which undo regenerates
        // the QR image.
        @Override
        public void onDeleteClick(PigeonQRStickerView view) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.eyePath = qrStickerView.getCurrentItem().bitmapPath;
            step.add = false;
            step.delete = true;
            step.addPigeonQRStep(qrStickerView.getCurrentItem());
            step.type = 5;
            step.tag = (int) qrStickerView.getTag();
            container.removeView(qrStickerView);
            qrStickerView = null;
            if (currentEditImage == view) {
                currentEditImage = null;
            }

            // Type 5 steps are purged from redoList for the same reason as the type 4 steps in the
            // eye delete handler: their redo reads qrStickerView, which is now null.
            undoList.add(0, step);
            for (Iterator<BeautyPigeonStep> it = redoList.iterator(); it.hasNext(); ) {
                BeautyPigeonStep s = it.next();
                if (s.type == 5) {
                    it.remove();
                }
            }
            undoRedoEnable();
        }
    };
    // 监听鸽照框的点击事件
    private PigeonStickerView.IOnClickRectListener onPigeonRectClickListener = new PigeonStickerView.IOnClickRectListener() {
        // Selects the pigeon sticker and clears the helpers on the eye, QR and text stickers.
        @Override
        public void onClick(PigeonStickerView view) {
            currentEditImage = view;
            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.invalidate();
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.invalidate();
            }
            for (TextStickerView v : textStickerViews) {
                v.isShowHelpBox = false;
                v.invalidate();
            }
        }
    };
    /**
     * Loading dialog of SaveImageTask. It is shown in onPreExecute and dismissed and cleared on
     * completion or cancellation.
     */
    Dialog saveDialog;

    /**
     * scale must be read before init, because init sizes the container from it. The bitmap cache
     * must exist before init, because formPigeonEye already uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_pigeon_edit);
        setStatusBarBgColor("#000000");

        // The launching intent must carry extras; getExtras() returns null without them, and this
        // line would then throw.
        beautyPigeonContent = (BeautyPigeonContent) getIntent().getExtras().get("data");
        beautyPigeonPackageInfo = (BeautyPigeonPackageInfo) getIntent().getExtras().get("info");
        scale = beautyPigeonContent.scale;
        // The limit is in bytes because sizeOf returns each bitmap's byte count rather than the
        // default of one per entry.
        mLruCache = new LruCache<String, Bitmap>(mTotalSize / 5) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        // getPhotoWallpaperList runs after init because it sets the background on bgImageView and
        // sends scale with the request.
        init();
        getPhotoWallpaperList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first collapses the add-eye menu, then asks for confirmation if there are edits, and
     * only otherwise leaves.
     */
    @Override
    public void onBackPressed() {
        if (isBtnShow) {
            isBtnShow = false;
            hideBtnAnim();
        } else if (edited) {
            showBackTips();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the views, sizes the status-bar spacer and the container, and creates the stickers in
     * a fixed order. It then wires every toolbar button and starts the one-key hint.
     */
    private void init() {
        View statusBar = findViewById(R.id.status_bar);
        ImmersedStatusbarUtils.initAfterSetContentView(this, null);
        int height = BarUtils.getStatusBarHeight(this);
        // The spacer view takes the real status bar height, so the content below starts under it.
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = height;
        params.width = ScreenUtils.getScreenWidth();
        statusBar.setLayoutParams(params);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edited) {
                    showBackTips();
                } else {
                    finish();
                }
            }
        });

        btnAddEye = findViewById(R.id.add_eye);
        icAddEye = findViewById(R.id.add_eye_ic);
        btnContainer = findViewById(R.id.btn_container);
        btnTakePhoto = findViewById(R.id.take_photo);
        btnAlbum = findViewById(R.id.album);
        container = findViewById(R.id.container);
        bgImageView = findViewById(R.id.bg);
        bgImageView.setDoubleTapEnabled(false);
        bgImageView.setScaleEnabled(false);
        bgImageView.setScrollEnabled(false);
        bgImageView.setTag(tagIndex++);
        oneKeyBtn = findViewById(R.id.btn_one_key);
        tipsOneKey = findViewById(R.id.btn_one_key_tips);
        addTextMenuBtn = findViewById(R.id.add_text);
        addModify = findViewById(R.id.add_modify);
        addBg = findViewById(R.id.add_bg);
        titleBar = findViewById(R.id.title_bar);
        undoBtn = findViewById(R.id.undo);
        redoBtn = findViewById(R.id.redo);
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);
        addRingNumBtn = findViewById(R.id.add_ring_num);
        saveBtn = findViewById(R.id.save);

        ViewGroup.LayoutParams p = container.getLayoutParams();
        // Container width is the screen width minus a 15 dp margin on each side. With a 1080 px
        // screen and 15 dp converting to 45 px, the width is 990. scale 0 gives a height of 990 *
        // 7 / 9 = 770, and any other scale gives 990 * 9 / 7 = 1272 after integer division.
        p.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(this, 15) * 2;
        if (scale == 0) {
            p.height = p.width * 7 / 9;
        } else {
            p.height = p.width * 9 / 7;
        }
        showWidth = p.width;
        showHeight = p.height;
        container.setLayoutParams(p);

        // The call order fixes tags 1 to 5 and the stacking: the pigeon is added first and lies
        // under the eye and the three text stickers added after it.
        formPigeon();
        formPigeonEye();
        formTitle();
        formRingNum();
        formContent();
        // Expands the add-eye menu unless it is already open.
        btnAddEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBtnShow) {
                    isBtnShow = true;
                    showBtnAnim();
                }
            }
        });
        // Tapping the overlay around the two picker buttons collapses the menu.
        btnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnShow) {
                    isBtnShow = false;
                    hideBtnAnim();
                }
            }
        });
        // Adds a text sticker with placeholder text and records it as an add step, so undo can
        // remove it. The new sticker is then selected and hidden, and the text input dialog is
        // opened for it.
        addTextMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextStickerView textStickerView = new TextStickerView(BeautyPigeonEditActivity.this);
                // Each new sticker starts 10 px further right and down per text sticker already
                // present. With a 990 × 770 container and three existing stickers, it starts at
                // (525, 415).
                textStickerView.setLayout_x(showWidth / 2 + textStickerViews.size() * 10);
                textStickerView.setLayout_y(showHeight / 2 + textStickerViews.size() * 10);

                textStickerView.isShowHelpBox = true;
                textStickerView.setmWidth(showWidth);
                textStickerView.setmHeight(showHeight);

                textStickerView.setTag(tagIndex++);
                textStickerView.setPerLineTextLength(50);
                textStickerView.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
                textStickerView.setText("双击此处编辑文字");
                container.addView(textStickerView);
                textStickerViews.add(0, textStickerView);

                BeautyPigeonStep step = new BeautyPigeonStep();
                step.type = 2;
                step.add = true;
                step.tag = (int) textStickerView.getTag();
                step.addTextStep(textStickerView);
                undoList.add(0, step);
                undoRedoEnable();
                // originalStep is cleared because the add step above already covers this sticker.
                // saveInputTextEdit then pushes nothing extra for this session.
                originalStep = null;

                textStickerView.setOnClickRectListener(onClickRectListener);

                if (pigeonStickerView != null) {
                    pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                    pigeonStickerView.invalidate();
                }
                if (eyeStickerView != null) {
                    eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                    eyeStickerView.invalidate();
                }
                if (qrStickerView != null) {
                    qrStickerView.getCurrentItem().isDrawHelpTool = false;
                    qrStickerView.invalidate();
                }
                for (TextStickerView view : textStickerViews) {
                    if (textStickerView.getTag() != view.getTag()) {
                        view.isShowHelpBox = false;
                        view.invalidate();
                    }
                }

                currentEditTextStickerView = textStickerView;
                currentEditTextStickerView.setVisibility(View.GONE);

                BeautyPigeonTextInputFragment fragment = new BeautyPigeonTextInputFragment();
                fragment.show(getSupportFragmentManager().beginTransaction(), "BeautyPigeonTextInputFragment");
            }
        });
        // Opens the image edit fragment for the selected image sticker, or for the pigeon if none
        // is selected. The sticker's state is first saved in originalStep as a type 3, 4 or 5
        // step, so savePicEdit can push it and cancelPicEdit can revert to it.
        addModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected eye or QR sticker also has its bitmapPath recorded in eyePath,
                // because undo reloads the image from that path.
                if (currentEditImage != null) {
                    originalStep = new BeautyPigeonStep();
                    if (currentEditImage instanceof PigeonStickerView) {
                        originalStep.add = false;
                        originalStep.addPigeonStep(pigeonStickerView.getCurrentItem());
                        originalStep.type = 3;
                        originalStep.tag = (int) pigeonStickerView.getTag();
                    }
                    if (currentEditImage instanceof PigeonEyeStickerView) {
                        originalStep.eyePath = eyeStickerView.getCurrentItem().bitmapPath;
                        originalStep.add = false;
                        originalStep.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                        originalStep.type = 4;
                        originalStep.tag = (int) eyeStickerView.getTag();
                    }
                    if (currentEditImage instanceof PigeonQRStickerView) {
                        originalStep.eyePath = qrStickerView.getCurrentItem().bitmapPath;
                        originalStep.add = false;
                        originalStep.addPigeonQRStep(qrStickerView.getCurrentItem());
                        originalStep.type = 5;
                        originalStep.tag = (int) qrStickerView.getTag();
                    }
                } else {
                    currentEditImage = pigeonStickerView;
                    originalStep = new BeautyPigeonStep();
                    originalStep.add = false;
                    originalStep.addPigeonStep(pigeonStickerView.getCurrentItem());
                    originalStep.type = 3;
                    originalStep.tag = (int) pigeonStickerView.getTag();
                }

                // The edited sticker enters editing mode with its helper shown. The other image
                // stickers are made unselectable, so touches during the session go only to the
                // edited one.
                if (currentEditImage instanceof PigeonStickerView) {
                    pigeonStickerView.getCurrentItem().isDrawHelpTool = true;
                    pigeonStickerView.setEditing(true);
                    pigeonStickerView.invalidate();

                    if (eyeStickerView != null) {
                        eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                        eyeStickerView.setSelectable(false);
                        eyeStickerView.invalidate();
                    }
                    if (qrStickerView != null) {
                        qrStickerView.getCurrentItem().isDrawHelpTool = false;
                        qrStickerView.setSelectable(false);
                        qrStickerView.invalidate();
                    }
                }
                if (currentEditImage instanceof PigeonEyeStickerView) {
                    eyeStickerView.getCurrentItem().isDrawHelpTool = true;
                    eyeStickerView.setEditing(true);
                    eyeStickerView.invalidate();

                    if (pigeonStickerView != null) {
                        pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                        pigeonStickerView.setSelectable(false);
                        pigeonStickerView.invalidate();
                    }
                    if (qrStickerView != null) {
                        qrStickerView.getCurrentItem().isDrawHelpTool = false;
                        qrStickerView.setSelectable(false);
                        qrStickerView.invalidate();
                    }
                }
                if (currentEditImage instanceof PigeonQRStickerView) {
                    qrStickerView.getCurrentItem().isDrawHelpTool = true;
                    qrStickerView.setEditing(true);
                    qrStickerView.invalidate();

                    if (pigeonStickerView != null) {
                        pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                        pigeonStickerView.setSelectable(false);
                        pigeonStickerView.invalidate();
                    }
                    if (eyeStickerView != null) {
                        eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                        eyeStickerView.setSelectable(false);
                        eyeStickerView.invalidate();
                    }
                }
                // Text stickers are also locked; savePicEdit and cancelPicEdit make every sticker
                // selectable again.
                for (TextStickerView view : textStickerViews) {
                    view.isShowHelpBox = false;
                    view.setSelectable(false);
                    view.invalidate();
                }

                fragment = new BeautyPigeonEditPicFragment();
                replaceFragment(fragment);
            }
        });
        // Opens the background picker. All stickers are first locked and deselected, and the
        // committed bgPath is captured as a type 1 step. The picker receives that path under
        // "data".
        addBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pigeonStickerView != null) {
                    pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                    pigeonStickerView.setSelectable(false);
                    pigeonStickerView.invalidate();
                }
                if (eyeStickerView != null) {
                    eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                    eyeStickerView.setSelectable(false);
                    eyeStickerView.invalidate();
                }
                if (qrStickerView != null) {
                    qrStickerView.getCurrentItem().isDrawHelpTool = false;
                    qrStickerView.setSelectable(false);
                    qrStickerView.invalidate();
                }
                for (TextStickerView v1 : textStickerViews) {
                    v1.isShowHelpBox = false;
                    v1.setSelectable(false);
                    v1.invalidate();
                }

                // setNewPigeonImageBg pushes this snapshot when a new background is committed, and
                // cancelPigeonImagePreBg restores its path.
                originalStep = new BeautyPigeonStep();
                originalStep.type = 1;
                originalStep.add = false;
                originalStep.tag = (int) bgImageView.getTag();
                originalStep.path = bgPath;

                fragment = new BeautyPigeonBgSelectFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", bgPath);
                fragment.setArguments(bundle);
                replaceFragment(fragment);
            }
        });
        // Switches to the next background in the list; see oneKeyBg.
        oneKeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneKeyBg();
            }
        });
        // Opens the record search dialog, prefilled with the card's ring number.
        // addPigeonRecordAndQRCode places the resulting QR code and text.
        addRingNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeautyPigeonAddRecordSearchFragment fragment = new BeautyPigeonAddRecordSearchFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", beautyPigeonContent.ringNumber);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager().beginTransaction(), "BeautyPigeonAddRecordSearchFragment");
            }
        });
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        redoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });
        // Takes an eye photo with the camera, cropped to a square and compressed. The result comes
        // back to onActivityResult with request code 909.
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnShow) {
                    isBtnShow = false;
                    hideBtnAnim();
                }
                // Set before launching, because onActivityResult ignores results unless
                // selectPicType is PICTURE_EYE.
                selectPicType = PICTURE_EYE;
                PictureSelector.create(BeautyPigeonEditActivity.this)
                        .openCamera(SelectMimeType.ofImage())
                        .setCropEngine(new ImageFileCropByAspectRatioEngine(BeautyPigeonEditActivity.this, 1, 1))
                        .setCompressEngine(new ImageFileCompressEngine())
                        .setLanguage(-1)
                        .isOriginalControl(true)
                        .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(BeautyPigeonEditActivity.this))
                        .forResultActivity(909);
            }
        });
        // Picks one image from the gallery with a square crop. The result comes back to
        // onActivityResult with request code 188.
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnShow) {
                    isBtnShow = false;
                    hideBtnAnim();
                }
                selectPicType = PICTURE_EYE;
                PictureSelector.create(BeautyPigeonEditActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setLanguage(-1)
                        .setMaxSelectNum(1)
                        .setMinSelectNum(1)
                        .setImageSpanCount(4)
                        .setSelectionMode(1)
                        .isPreviewImage(true)
                        .isPreviewVideo(true)
                        .isDisplayCamera(true)
                        .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(BeautyPigeonEditActivity.this))
                        .setCropEngine(new ImageFileCropByAspectRatioEngine(BeautyPigeonEditActivity.this, 1, 1))
                        .isOpenClickSound(false)
                        .isMaxSelectEnabledMask(true)
                        .isPreviewFullScreenMode(true)
                        .isWithSelectVideoImage(false)
                        .isOnlyObtainSandboxDir(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            }
        });
        // Exports the card through SaveImageTask.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bgPath)) {
                    return;
                }
                // The background is decoded at full size on the main thread and passed as the
                // task's single parameter. An empty bgPath, as before any background has been
                // applied, makes the button do nothing.
                new SaveImageTask().execute(ImageUtils.getBitmap(bgPath));
            }
        });

        // 设置 新手提示 动画效果
        setOneKeyTipsAnim();
    }

    /**
     * Shows the one-key hint only while the preference "beauty_pigeon_one_key_tips" is true, which
     * is its default. Once the animation ends or the hint is tapped, the preference is set to
     * false and the hint never shows again.
     */
    private void setOneKeyTipsAnim() {
        SPUtils sp = new SPUtils("sougetianxia");
        if (sp.getBoolean("beauty_pigeon_one_key_tips", true)) {
            tipsOneKey.setVisibility(View.VISIBLE);
            // Bounces the hint 10 px down and up over keyframes 0, 10, 0, -10, 0 in pixels.
            PropertyValuesHolder objectAnimatorTranslationY = PropertyValuesHolder.ofFloat("translationY", 0, 10, 0, -10, 0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tipsOneKey, objectAnimatorTranslationY);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    tipsOneKey.setVisibility(View.GONE);
                    sp.put("beauty_pigeon_one_key_tips", false);
                }
            });
            objectAnimator.setDuration(2000);
            // A repeat count of 4 plays the 2000 ms cycle five times, so the hint hides after
            // about 10 seconds.
            objectAnimator.setRepeatCount(4);
            objectAnimator.start();
            // Tapping the hint hides it at once and stores the flag; the running animation still
            // ends and stores the flag again.
            tipsOneKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsOneKey.setVisibility(View.GONE);
                    sp.put("beauty_pigeon_one_key_tips", false);
                }
            });
        } else {
            tipsOneKey.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the pigeon sticker over the whole container at showWidth × showHeight with the
     * card's scale type, and gives it the next tag (1 after init).
     */
    private void formPigeon() {
        pigeonStickerView = new PigeonStickerView(this);
        pigeonStickerView.setOnClickRectListener(onPigeonRectClickListener);
        pigeonStickerView.setLayout_x(showWidth);
        pigeonStickerView.setLayout_y(showHeight);
        pigeonStickerView.setScaleType(scale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        pigeonStickerView.setLayoutParams(params);
        container.addView(pigeonStickerView);
        pigeonStickerView.setTag(tagIndex++);

        // The pigeon image is decoded now from beautyPigeonContent.pigeon but attached only when
        // the 500 ms timer fires on the main thread. bindUntilEvent(DESTROY) drops the callback if
        // the activity is destroyed first.
        Bitmap originalBitmap = ImageUtils.getBitmap(beautyPigeonContent.pigeon);
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                pigeonStickerView.addBitImage(originalBitmap);
            }
        });
    }

    /**
     * Creates the eye sticker like the pigeon sticker, with the next tag (2 after init), and loads
     * the card's eye image.
     */
    private void formPigeonEye() {
        eyeStickerView = new PigeonEyeStickerView(this);
        eyeStickerView.setOnClickRectListener(onPigeonEyeRectClickListener);
        eyeStickerView.setLayout_x(showWidth);
        eyeStickerView.setLayout_y(showHeight);
        eyeStickerView.setScaleType(scale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
        eyeStickerView.setLayoutParams(params);
        container.addView(eyeStickerView);
        eyeStickerView.setTag(tagIndex++);

        // Checks the cache by path first, so the same file is decoded only once while its entry
        // stays cached.
        editBitmap = mLruCache.get(beautyPigeonContent.eye);
        if (editBitmap == null) {
            editBitmap = ImageUtils.getBitmap(beautyPigeonContent.eye);
            mLruCache.put(beautyPigeonContent.eye, editBitmap);
        }
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                eyeStickerView.addBitImage(editBitmap);
                // bitmapPath is set so later steps can record which file the eye shows, and undo
                // or redo can reload it through the cache.
                eyeStickerView.getCurrentItem().bitmapPath = beautyPigeonContent.eye;
                editBitmap = null;
            }
        });
    }

    /**
     * Builds the title text sticker: text type 1, a bundled font, a 2.5 scale and a colour given
     * as a hex string. Like the ring number and content stickers, it is inserted at index 0 of
     * textStickerViews and reacts to taps through onClickRectListener.
     */
    private void formTitle() {
        TextStickerView title = new TextStickerView(this);
        title.setTextType(1);
        title.setmWidth(showWidth);
        title.setmHeight(showHeight);

        title.setTag(tagIndex++);
        title.setTextColorValue("EF0000");
        title.setFontTypefacePath("fonts/huawenxingkai.ttf");
        title.setmScale(2.5f);
        title.setPerLineTextLength(50);
        title.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
        title.setText(beautyPigeonContent.title);

        container.addView(title);
        textStickerViews.add(0, title);
        title.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Builds the ring number text sticker with text type 2, a 1.5 scale and the card's scale type.
     */
    private void formRingNum() {
        TextStickerView ringNum = new TextStickerView(this);
        ringNum.setTextType(2);
        ringNum.setmWidth(showWidth);
        ringNum.setmHeight(showHeight);
        ringNum.setScaleType(scale);

        ringNum.setTag(tagIndex++);
        ringNum.setTextColorValue("000000");
        ringNum.setFontTypefacePath("fonts/fangzhengqingkebenyuesongjianti.TTF");
        ringNum.setmScale(1.5f);
        ringNum.setPerLineTextLength(50);
        ringNum.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
        ringNum.setText(beautyPigeonContent.ringNumber);

        container.addView(ringNum);
        textStickerViews.add(0, ringNum);
        ringNum.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Builds the content text sticker with text type 3, the default font and the card's scale
     * type. After init the text list is ordered content, ring number, title.
     */
    private void formContent() {
        TextStickerView content = new TextStickerView(this);
        content.setTextType(3);
        content.setmWidth(showWidth);
        content.setmHeight(showHeight);
        content.setScaleType(scale);

        content.setTag(tagIndex++);
        content.setTextColorValue("000000");
        content.setPerLineTextLength(50);
        content.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
        content.setText(beautyPigeonContent.content);

        container.addView(content);
        textStickerViews.add(0, content);
        content.setOnClickRectListener(onClickRectListener);
    }

    /**
     * Places a QR code for recordUrl, creating the QR sticker if it does not exist, and makes it
     * the selected image. If content is non-empty, it also adds that text as a new text sticker.
     * Both changes are recorded as undo steps.
     */
    public void addPigeonRecordAndQRCode(String content, String recordUrl) {
        boolean isAdd = false;
        if (qrStickerView == null) {
            qrStickerView = new PigeonQRStickerView(this);
            qrStickerView.setOnClickRectListener(onPigeonQrRectClickListener);
            qrStickerView.setLayout_x(showWidth);
            qrStickerView.setLayout_y(showHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
            qrStickerView.setLayoutParams(params);
            container.addView(qrStickerView);
            qrStickerView.setTag(tagIndex++);
            isAdd = true;
        }
        // The previously selected image sticker leaves select mode before the QR sticker takes
        // over as currentEditImage.
        if (currentEditImage != null) {
            currentEditImage.setSelectMode(false);
        }
        currentEditImage = qrStickerView;
        StyledDialog.buildLoading(this, "正在添加二维码", true, true).show();

        // The QR image is the generated code with logo, merged above a bottom text resource. It is
        // cached under recordUrl, so regenerating it for the same URL hits the cache.
        editBitmap = mLruCache.get(recordUrl);
        if (editBitmap == null) {
            Bitmap bitmap = ShareImageUtil.createQRCodeWithLogo(recordUrl, this);
            Bitmap bottom = ImageUtils.getBitmap(getResources(), R.mipmap.item_beauty_pigeon_qr_bottom_text);
            editBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, bottom);
            mLruCache.put(recordUrl, editBitmap);
        }
        // The timer callback needs an effectively final copy of isAdd.
        boolean finalIsAdd = isAdd;
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // A new sticker records an add step after the image is attached. For an existing
                // sticker, the previous URL and item state are captured first, then the image is
                // replaced, so undo can restore the old QR code.
                if (finalIsAdd) {
                    qrStickerView.addBitImage(editBitmap);
                    qrStickerView.getCurrentItem().bitmapPath = recordUrl;

                    BeautyPigeonStep step = new BeautyPigeonStep();
                    step.eyePath = recordUrl;
                    step.add = true;
                    step.addPigeonQRStep(qrStickerView.getCurrentItem());
                    step.type = 5;
                    step.tag = (int) qrStickerView.getTag();

                    undoList.add(0, step);
                } else {
                    BeautyPigeonStep step = new BeautyPigeonStep();
                    step.eyePath = qrStickerView.getCurrentItem().bitmapPath;
                    step.add = false;
                    step.addPigeonQRStep(qrStickerView.getCurrentItem());
                    step.type = 5;
                    step.tag = (int) qrStickerView.getTag();

                    undoList.add(0, step);

                    qrStickerView.addBitImage(editBitmap);
                    qrStickerView.getCurrentItem().bitmapPath = recordUrl;
                }
                editBitmap = null;

                StyledDialog.dismissLoading();
                undoRedoEnable();
            }
        });

        // The content text is added the same way as with the add-text button, but it keeps its
        // helper box shown and opens no input dialog.
        if (!TextUtils.isEmpty(content)) {
            TextStickerView view = new TextStickerView(this);
            view.setLayout_x(showWidth / 2 + textStickerViews.size() * 10);
            view.setLayout_y(showHeight / 2 + textStickerViews.size() * 10);

            view.isShowHelpBox = true;
            view.setmWidth(showWidth);
            view.setmHeight(showHeight);

            view.setTag(tagIndex++);
            view.setPerLineTextLength(50);
            view.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
            view.setText(content);
            container.addView(view);
            textStickerViews.add(0, view);

            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 2;
            step.add = true;
            step.tag = (int) view.getTag();
            step.addTextStep(view);
            undoList.add(0, step);
            undoRedoEnable();

            view.setOnClickRectListener(onClickRectListener);

            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.invalidate();
            }
            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.invalidate();
            }
            for (TextStickerView v : textStickerViews) {
                if (view.getTag() != v.getTag()) {
                    v.isShowHelpBox = false;
                    v.invalidate();
                }
            }
        }
    }

    /**
     * Commits a background: decodes it at full size, stores the path in bgPath and fits the image
     * to the view. No step is recorded here; callers that need history push one themselves.
     */
    public void setPigeonImageBg(String path) {
        Bitmap bitmap = ImageUtils.getBitmap(path);
        bgPath = path;
        bgImageView.setImageBitmap(bitmap);
        bgImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Ends a background session without a change. Every sticker is made selectable again, and the
     * path saved in originalStep is restored, decoded at the container size.
     */
    public void cancelPigeonImagePreBg() {
        if (pigeonStickerView != null) {
            pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
            pigeonStickerView.setSelectable(true);
        }
        if (eyeStickerView != null) {
            eyeStickerView.getCurrentItem().isDrawHelpTool = false;
            eyeStickerView.setSelectable(true);
        }
        if (qrStickerView != null) {
            qrStickerView.getCurrentItem().isDrawHelpTool = false;
            qrStickerView.setSelectable(true);
        }
        for (TextStickerView v : textStickerViews) {
            v.isShowHelpBox = false;
            v.setSelectable(true);
        }

        Bitmap bitmap = ImageUtils.getBitmap(originalStep.path, showWidth, showHeight);
        bgPath = originalStep.path;
        bgImageView.setImageBitmap(bitmap);
        bgImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Ends a background session with a change. The stickers are unlocked, the old path captured in
     * originalStep is pushed as a type 1 step, and bgPath takes the new path. The image itself is
     * not reloaded here; the view keeps whatever setPigeonImagePreBg last showed.
     */
    public void setNewPigeonImageBg(String newPath) {
        if (pigeonStickerView != null) {
            pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
            pigeonStickerView.setSelectable(true);
        }
        if (eyeStickerView != null) {
            eyeStickerView.getCurrentItem().isDrawHelpTool = false;
            eyeStickerView.setSelectable(true);
        }
        if (qrStickerView != null) {
            qrStickerView.getCurrentItem().isDrawHelpTool = false;
            qrStickerView.setSelectable(true);
        }
        for (TextStickerView v : textStickerViews) {
            v.isShowHelpBox = false;
            v.setSelectable(true);
        }

        // Undo of this step calls setPigeonImageBg with the old path and puts the current path on
        // redoList.
        undoList.add(0, originalStep);
        bgPath = newPath;
        undoRedoEnable();
    }

    /**
     * Shows a candidate background without touching bgPath, so saving, undo and
     * cancelPigeonImagePreBg still work from the committed path.
     */
    public void setPigeonImagePreBg(String path) {
        Bitmap bitmap = ImageUtils.getBitmap(path);
        bgImageView.setImageBitmap(bitmap);
        bgImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Confirms the text input. The sticker is put back in the list if needed, and the snapshot
     * from the double tap is pushed if there is one. The other stickers are then locked, and a
     * fresh snapshot is taken for the styling session in BeautyPigeonAddTextFragment. saveTextEdit
     * later pushes that snapshot, and cancelTextEdit reverts to it.
     */
    public void saveInputTextEdit() {
        // A sticker missing from the list is appended at the end, not at index 0.
        if (textStickerViews.indexOf(currentEditTextStickerView) == -1) {
            textStickerViews.add(currentEditTextStickerView);
        }

        // originalStep is null when the session began with the add-text button, whose add step is
        // already on undoList.
        if (originalStep != null) {
            undoList.add(0, originalStep);
        }
        undoRedoEnable();

        if (pigeonStickerView != null) {
            pigeonStickerView.setSelectable(false);
            pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
            pigeonStickerView.invalidate();
        }
        if (eyeStickerView != null) {
            eyeStickerView.setSelectable(false);
            eyeStickerView.getCurrentItem().isDrawHelpTool = false;
            eyeStickerView.invalidate();
        }
        if (qrStickerView != null) {
            qrStickerView.setSelectable(false);
            qrStickerView.getCurrentItem().isDrawHelpTool = false;
            qrStickerView.invalidate();
        }
        for (TextStickerView v : textStickerViews) {
            if (currentEditTextStickerView.getTag() != v.getTag()) {
                v.setSelectable(false);
                v.isShowHelpBox = false;
                v.invalidate();
            }
        }

        originalStep = new BeautyPigeonStep();
        originalStep.type = 2;
        originalStep.add = false;
        originalStep.tag = (int) currentEditTextStickerView.getTag();
        originalStep.addTextStep(currentEditTextStickerView);

        // An already shown BeautyPigeonAddTextFragment is kept instead of being replaced with a
        // new instance.
        if (fragment == null || !(fragment instanceof BeautyPigeonAddTextFragment)) {
            fragment = new BeautyPigeonAddTextFragment();
            replaceFragment(fragment);
        }

        // The sticker enters editing mode; saveTextEdit and cancelTextEdit end it.
        currentEditTextStickerView.setEditing(true);
    }

    /**
     * Ends the styling session by pushing the snapshot taken in saveInputTextEdit and unlocking
     * every other sticker. It requires that snapshot to be non-null.
     */
    public void saveTextEdit() {
        if (textStickerViews.indexOf(currentEditTextStickerView) == -1) {
            textStickerViews.add(currentEditTextStickerView);
        }

        // Undo of this entry calls reversionTextStep on the sticker with the same tag, returning
        // it to its state before styling.
        undoList.add(0, originalStep);
        undoRedoEnable();

        if (pigeonStickerView != null) {
            pigeonStickerView.setSelectable(true);
            pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
        }
        if (eyeStickerView != null) {
            eyeStickerView.setSelectable(true);
            eyeStickerView.getCurrentItem().isDrawHelpTool = false;
        }
        if (qrStickerView != null) {
            qrStickerView.setSelectable(true);
            qrStickerView.getCurrentItem().isDrawHelpTool = false;
        }
        for (TextStickerView v : textStickerViews) {
            if (currentEditTextStickerView.getTag() != v.getTag()) {
                v.setSelectable(true);
                v.isShowHelpBox = false;
            }
        }

        currentEditTextStickerView.setEditing(false);
    }

    /**
     * Discards the styling session: the sticker is returned to the snapshot from
     * saveInputTextEdit, the others are unlocked, and nothing is pushed.
     */
    public void cancelTextEdit() {
        originalStep.reversionTextStep(currentEditTextStickerView);

        if (pigeonStickerView != null) {
            pigeonStickerView.setSelectable(true);
            pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
        }
        if (eyeStickerView != null) {
            eyeStickerView.setSelectable(true);
            eyeStickerView.getCurrentItem().isDrawHelpTool = false;
        }
        if (qrStickerView != null) {
            qrStickerView.setSelectable(true);
            qrStickerView.getCurrentItem().isDrawHelpTool = false;
        }
        for (TextStickerView v : textStickerViews) {
            if (currentEditTextStickerView.getTag() != v.getTag()) {
                v.setSelectable(true);
                v.isShowHelpBox = false;
            }
        }

        currentEditTextStickerView.setEditing(false);
    }

    /**
     * Ends an image edit session. The edited sticker leaves editing mode but keeps its helper,
     * every other sticker becomes selectable again, and the snapshot taken by the modify button is
     * pushed as one step.
     */
    public void savePicEdit() {
        if (currentEditImage instanceof PigeonStickerView) {
            pigeonStickerView.getCurrentItem().isDrawHelpTool = true;
            pigeonStickerView.setEditing(false);
            pigeonStickerView.invalidate();

            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.setSelectable(true);
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.setSelectable(true);
            }
        }
        if (currentEditImage instanceof PigeonEyeStickerView) {
            eyeStickerView.getCurrentItem().isDrawHelpTool = true;
            eyeStickerView.setEditing(false);
            eyeStickerView.invalidate();

            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.setSelectable(true);
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.setSelectable(true);
                qrStickerView.invalidate();
            }
        }
        if (currentEditImage instanceof PigeonQRStickerView) {
            qrStickerView.getCurrentItem().isDrawHelpTool = true;
            qrStickerView.setEditing(false);
            qrStickerView.invalidate();

            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.setSelectable(true);
            }
            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.setSelectable(true);
            }
        }
        for (TextStickerView v : textStickerViews) {
            v.isShowHelpBox = false;
            v.setSelectable(true);
        }

        // originalStep must still hold the snapshot from the modify button here; it is cleared
        // after the push, so a second call would push null.
        undoList.add(0, originalStep);
        originalStep = null;
        undoRedoEnable();
    }

    /**
     * Discards an image edit session. The stickers are unlocked as in savePicEdit, then the edited
     * sticker's item is returned to the snapshot and its displayed bitmap is rebuilt with
     * setTempBitmap. Nothing is pushed.
     */
    public void cancelPicEdit() {
        if (currentEditImage instanceof PigeonStickerView) {
            pigeonStickerView.getCurrentItem().isDrawHelpTool = true;
            pigeonStickerView.setEditing(false);
            pigeonStickerView.invalidate();

            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.setSelectable(true);
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.setSelectable(true);
            }
        }
        if (currentEditImage instanceof PigeonEyeStickerView) {
            eyeStickerView.getCurrentItem().isDrawHelpTool = true;
            eyeStickerView.setEditing(false);
            eyeStickerView.invalidate();

            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.setSelectable(true);
            }
            if (qrStickerView != null) {
                qrStickerView.getCurrentItem().isDrawHelpTool = false;
                qrStickerView.setSelectable(true);
                qrStickerView.invalidate();
            }
        }
        if (currentEditImage instanceof PigeonQRStickerView) {
            qrStickerView.getCurrentItem().isDrawHelpTool = true;
            qrStickerView.setEditing(false);
            qrStickerView.invalidate();

            if (pigeonStickerView != null) {
                pigeonStickerView.getCurrentItem().isDrawHelpTool = false;
                pigeonStickerView.setSelectable(true);
            }
            if (eyeStickerView != null) {
                eyeStickerView.getCurrentItem().isDrawHelpTool = false;
                eyeStickerView.setSelectable(true);
            }
        }
        for (TextStickerView v : textStickerViews) {
            v.isShowHelpBox = false;
            v.setSelectable(true);
        }

        // Reverting happens after the unlock, and only for the sticker type held in
        // currentEditImage.
        if (currentEditImage instanceof PigeonEyeStickerView) {
            originalStep.reversionPigeonEyeStep(eyeStickerView.getCurrentItem());
            eyeStickerView.getCurrentItem().setTempBitmap();
            eyeStickerView.invalidate();
        }
        if (currentEditImage instanceof PigeonStickerView) {
            originalStep.reversionPigeonStep(pigeonStickerView.getCurrentItem());
            pigeonStickerView.getCurrentItem().setTempBitmap();
            pigeonStickerView.invalidate();
        }
        if (currentEditImage instanceof PigeonQRStickerView) {
            originalStep.reversionPigeonQRStep(qrStickerView.getCurrentItem());
            qrStickerView.getCurrentItem().setTempBitmap();
            qrStickerView.invalidate();
        }
        originalStep = null;
    }

    /**
     * Fades the overlay in over 500 ms while the camera and album buttons slide up from 40 dp and
     * 100 dp below their places, and the add icon turns to 45 degrees.
     */
    private void showBtnAnim() {
        btnContainer.setVisibility(View.VISIBLE);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(btnContainer, alpha);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();

        // The alpha holder is shared with the button animators, so both buttons fade in together
        // with the overlay.
        PropertyValuesHolder translationYPhoto = PropertyValuesHolder.ofFloat("translationY", DisplayUtil.dip2px(this, 40), 0);
        ObjectAnimator animatorPhoto = ObjectAnimator.ofPropertyValuesHolder(btnTakePhoto, alpha, translationYPhoto);
        animatorPhoto.setDuration(500);
        animatorPhoto.start();
        PropertyValuesHolder translationYAlbum = PropertyValuesHolder.ofFloat("translationY", DisplayUtil.dip2px(this, 100), 0);
        ObjectAnimator animatorAlbum = ObjectAnimator.ofPropertyValuesHolder(btnAlbum, alpha, translationYAlbum);
        animatorAlbum.setDuration(500);
        animatorAlbum.start();

        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0, 45);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(icAddEye, rotation);
        rotationAnimator.setDuration(500);
        rotationAnimator.start();
    }

    /**
     * Plays showBtnAnim in reverse: the buttons slide back down and fade out, and the icon returns
     * to 0 degrees.
     */
    private void hideBtnAnim() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(btnContainer, alpha);
        alphaAnimator.setDuration(500);
        // The overlay becomes GONE at the end of the fade, so it stops catching taps. Alpha stays
        // 0, so the next showBtnAnim starts from transparent.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnContainer.setVisibility(View.GONE);
                btnContainer.setAlpha(0);
            }
        });
        alphaAnimator.start();

        PropertyValuesHolder translationYPhoto = PropertyValuesHolder.ofFloat("translationY", 0, DisplayUtil.dip2px(this, 40));
        ObjectAnimator animatorPhoto = ObjectAnimator.ofPropertyValuesHolder(btnTakePhoto, alpha, translationYPhoto);
        animatorPhoto.setDuration(500);
        animatorPhoto.start();
        PropertyValuesHolder translationYAlbum = PropertyValuesHolder.ofFloat("translationY", 0, DisplayUtil.dip2px(this, 100));
        ObjectAnimator animatorAlbum = ObjectAnimator.ofPropertyValuesHolder(btnAlbum, alpha, translationYAlbum);
        animatorAlbum.setDuration(500);
        animatorAlbum.start();

        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 45, 0);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(icAddEye, rotation);
        rotationAnimator.setDuration(500);
        rotationAnimator.start();
    }

    /**
     * Receives the eye image from the camera or the gallery. It creates the eye sticker if needed,
     * attaches the cropped image after 500 ms, and records an add step or a replace step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Other request codes, non-OK results, or a selectPicType other than PICTURE_EYE are
            // ignored. Only the first selected item is used, and its crop output path serves both
            // as cache key and as the eye's bitmapPath.
            if (selectPicType == PICTURE_EYE && (requestCode == 188 || requestCode == 909)) {
                // 图片选择结果回调
                final LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);

                // isAdd records whether the eye sticker had to be created here. The timer callback
                // reads its final copy to decide between an add step and a replace step.
                boolean isAdd = false;
                if (eyeStickerView == null) {
                    eyeStickerView = new PigeonEyeStickerView(this);
                    eyeStickerView.setOnClickRectListener(onPigeonEyeRectClickListener);
                    eyeStickerView.setLayout_x(showWidth);
                    eyeStickerView.setLayout_y(showHeight);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                    eyeStickerView.setLayoutParams(params);
                    container.addView(eyeStickerView);
                    eyeStickerView.setTag(tagIndex++);
                    isAdd = true;
                }
                if (currentEditImage != null) {
                    currentEditImage.setSelectMode(false);
                }
                currentEditImage = eyeStickerView;

                StyledDialog.buildLoading(this, "正在添加鸽眼", true, true).show();
                editBitmap = mLruCache.get(localMedia.getCutPath());
                if (editBitmap == null) {
                    editBitmap = ImageUtils.getBitmap(localMedia.getCutPath());
                    mLruCache.put(localMedia.getCutPath(), editBitmap);
                }
                boolean finalIsAdd = isAdd;
                Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A new sticker gets an add step, which undo answers by removing the
                        // sticker again.
                        if (finalIsAdd) {
                            eyeStickerView.addBitImage(editBitmap);
                            eyeStickerView.getCurrentItem().bitmapPath = localMedia.getCutPath();

                            BeautyPigeonStep step = new BeautyPigeonStep();
                            step.eyePath = localMedia.getCutPath();
                            step.add = true;
                            step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                            step.type = 4;
                            step.tag = (int) eyeStickerView.getTag();

                            undoList.add(0, step);
                        } else {
                            // An existing sticker's previous path and state are captured before
                            // the new image replaces them, so undo can reload the old file.
                            BeautyPigeonStep step = new BeautyPigeonStep();
                            step.eyePath = eyeStickerView.getCurrentItem().bitmapPath;
                            step.add = false;
                            step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                            step.type = 4;
                            step.tag = (int) eyeStickerView.getTag();

                            undoList.add(0, step);

                            eyeStickerView.addBitImage(editBitmap);
                            eyeStickerView.getCurrentItem().bitmapPath = localMedia.getCutPath();
                        }
                        editBitmap = null;

                        StyledDialog.dismissLoading();
                        undoRedoEnable();
                    }
                });
            }
        }
    }

    /**
     * The title bar is hidden but keeps its space while the fragment occupies R.id.fragment. The
     * transaction is not added to the back stack, so Back does not reverse it.
     */
    private void replaceFragment(Fragment newFragment) {
        titleBar.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, newFragment);
        transaction.commit();
    }

    /**
     * Removes the fragment stored in the field and shows the title bar again. The field must be
     * non-null here, and it is cleared so the next session creates a new fragment.
     */
    public void removeFragment() {
        titleBar.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        fragment = null;
    }

    /**
     * Requests the background list for the current user and scale, applies the first entry as the
     * initial background, and decorates the list for display: a header, item types and one
     * separator before the system entries.
     */
    private void getPhotoWallpaperList() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        Observable<BaseBean<ArrayList<BeautyPigeonBG>>> observable = retrofit.create(BeautyPigeonService.class).getPhotoWallpaperList(TaskManager.getInstance().getUserKey(), scale);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<BaseBean<ArrayList<BeautyPigeonBG>>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonBG>>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(BaseBean<ArrayList<BeautyPigeonBG>> bgBaseBean) {
                // Only a "success" status is handled. Any other status, or an error (onError does
                // nothing), leaves bgs as the empty list created with the field, which makes
                // oneKeyBg return at once.
                if ("success".equals(bgBaseBean.status)) {
                    bgs = bgBaseBean.value;

                    // 默认第一个
                    BeautyPigeonBgModel model = new BeautyPigeonBgModel(BeautyPigeonEditActivity.this);
                    // The first server entry becomes the starting background, marked selected.
                    // This happens before the header is inserted.
                    BeautyPigeonBG bg = bgs.get(0);

                    // An entry counts as available when it is flagged downloaded or its file
                    // exists locally. imgUrl is then replaced by the local path from getBGImgPath,
                    // and that path is applied. Otherwise BeautyPigeonBgModel downloads the entry,
                    // and onComplete does the same with the returned path.
                    if (bg.download || model.bgImgExist(bg.imgUrl)) {
                        bg.download = true;
                        bg.selected = true;
                        bg.imgUrl = model.getBGImgPath(bg.imgUrl);
                        setPigeonImageBg(bg.imgUrl);
                    } else {
                        model.setBg(bg).setListener(new BeautyPigeonBgModel.IOnBgDownloadListener() {
                            @Override
                            public void onProgress(int percent) {
                            }

                            @Override
                            public void onComplete(String path) {
                                bg.download = true;
                                bg.selected = true;
                                bg.imgUrl = model.getBGImgPath(path);
                                setPigeonImageBg(bg.imgUrl);
                            }
                        });
                        model.downloadBg();
                    }

                    // Entries whose belongToEnum is "BELONG_TO_SYSTEM" get itemType 3, all others
                    // itemType 1.
                    for (int i = 0; i < bgs.size(); i++) {
                        if ("BELONG_TO_SYSTEM".equals(bgs.get(i).belongToEnum)) {
                            bgs.get(i).itemType = 3;
                        } else {
                            bgs.get(i).itemType = 1;
                        }
                    }
                    // Inserts one itemType 2 separator just before the first system entry. For
                    // example, [U1, U2, S1, S2] becomes [U1, U2, sep, S1, S2], and after the
                    // header below it becomes [head, U1, U2, sep, S1, S2].
                    for (int i = 0; i < bgs.size(); i++) {
                        if ("BELONG_TO_SYSTEM".equals(bgs.get(i).belongToEnum)) {
                            BeautyPigeonBG end = new BeautyPigeonBG();
                            end.itemType = 2;
                            bgs.add(i, end);
                            break;
                        } else {
                            bgs.get(i).itemType = 1;
                        }
                    }
                    // The header goes in last, at index 0, so oneKeyBg can wrap around to index 1
                    // and skip it.
                    BeautyPigeonBG head = new BeautyPigeonBG();
                    head.itemType = 0;
                    bgs.add(0, head);
                }
            }

            // Errors are swallowed, so the editor keeps working with no background list.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 一键鸽照效果
     */
    private void oneKeyBg() {
        // Advances the background to the selectable entry (itemType 1 or 3) after the one matching
        // bgPath, wrapping to the start. An empty bgs, as before the list request succeeds, makes
        // this a no-op. No history step is recorded.
        if (bgs == null || bgs.isEmpty()) {
            return;
        }

        // One model instance serves the whole scan; its setBg and listener are used only by the
        // branch that returns.
        BeautyPigeonBgModel model = new BeautyPigeonBgModel(this);
        for (int i = 0; i < bgs.size(); i++) {
            BeautyPigeonBG bg = bgs.get(i);
            if (bg.itemType == 3 || bg.itemType == 1) {
                // With no background yet, the first selectable entry is applied, downloading it
                // first if needed, and the scan stops there.
                if (TextUtils.isEmpty(bgPath)) {
                    if (bg.download || model.bgImgExist(bg.imgUrl)) {
                        bg.download = true;
                        bg.selected = true;
                        bg.imgUrl = model.getBGImgPath(bg.imgUrl);
                        setPigeonImageBg(bg.imgUrl);
                    } else {
                        model.setBg(bg).setListener(new BeautyPigeonBgModel.IOnBgDownloadListener() {
                            @Override
                            public void onProgress(int percent) {
                            }

                            @Override
                            public void onComplete(String path) {
                                bg.download = true;
                                bg.selected = true;
                                bg.imgUrl = model.getBGImgPath(path);
                                setPigeonImageBg(bg.imgUrl);
                            }
                        });
                        model.downloadBg();
                    }
                    return;
                } else {
                    // bgPath is compared with imgUrl. This class rewrites imgUrl to the local path
                    // from getBGImgPath before applying an entry, so entries applied here or in
                    // getPhotoWallpaperList can match.
                    if (bgPath.equals(bg.imgUrl)) {
                        // With [head, U1, U2, sep, S1, S2] and bgPath matching U2 at i = 2, index
                        // 3 is the separator and the loop moves on to S1 at 4. A match on S2 at i
                        // = 5 gives index 6, which is past the end, so the scan wraps to U1 at 1.
                        int index = i + 1;
                        if (index >= bgs.size()) {
                            index = 1;
                        }
                        // A separator is only ever inserted directly before a system entry, and
                        // the wrap resumes at 1, past the header, so this loop stops on a
                        // selectable entry.
                        while (bgs.get(index).itemType != 3 && bgs.get(index).itemType != 1) {
                            index++;
                        }
                        BeautyPigeonBG onKey = bgs.get(index);
                        if (onKey.itemType == 3 || onKey.itemType == 1) {
                            if (onKey.download || model.bgImgExist(onKey.imgUrl)) {
                                onKey.download = true;
                                onKey.selected = true;
                                onKey.imgUrl = model.getBGImgPath(onKey.imgUrl);
                                setPigeonImageBg(onKey.imgUrl);
                            } else {
                                model.setBg(onKey).setListener(new BeautyPigeonBgModel.IOnBgDownloadListener() {
                                    @Override
                                    public void onProgress(int percent) {
                                    }

                                    @Override
                                    public void onComplete(String path) {
                                        onKey.download = true;
                                        onKey.selected = true;
                                        onKey.imgUrl = model.getBGImgPath(path);
                                        setPigeonImageBg(onKey.imgUrl);
                                    }
                                });
                                model.downloadBg();
                            }
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when no branch above returned, that is when bgPath matched no selectable
        // entry. Nothing changes and both history lists are kept.
    }

    /**
     * Reapplies the newest redo step. It first pushes a step that captures the current state onto
     * undoList, so undo and redo can alternate indefinitely. The redo button is enabled only while
     * redoList is non-empty, so remove(0) always has an entry to take.
     */
    private void redo() {
        BeautyPigeonStep oldStep = redoList.remove(0);
        // Background redo: the current path goes onto undoList, and the stored path becomes the
        // committed background.
        if (oldStep.type == 1) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 1;
            step.add = false;
            step.tag = (int) bgImageView.getTag();
            step.path = bgPath;
            undoList.add(0, step);

            setPigeonImageBg(oldStep.path);
            bgPath = oldStep.path;
        }
        // Pigeon redo: the current item state is captured for undo, the stored state is restored,
        // and setTempBitmap rebuilds the displayed bitmap.
        if (oldStep.type == 3) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 3;
            step.add = false;
            step.tag = (int) pigeonStickerView.getTag();
            step.addPigeonStep(pigeonStickerView.getCurrentItem());
            undoList.add(0, step);

            oldStep.reversionPigeonStep(pigeonStickerView.getCurrentItem());
            pigeonStickerView.getCurrentItem().setTempBitmap();
            pigeonStickerView.invalidate();
        }
        // Text redo searches for the sticker by the step's tag.
        if (oldStep.type == 2) {
            boolean canUndo = false;
            TextStickerView target = null;
            for (int i = 0; i < textStickerViews.size(); i++) {
                TextStickerView current = textStickerViews.get(i);
                if (oldStep.tag == (int) current.getTag()) {
                    target = current;
                    canUndo = true;
                    break;
                }
            }
            // The sticker exists, so its current state is saved as a non-add step and the stored
            // state is applied.
            if (canUndo) {
                BeautyPigeonStep step = new BeautyPigeonStep();
                step.type = 2;
                step.add = false;
                step.tag = oldStep.tag;
                step.addTextStep(target);
                undoList.add(0, step);

                oldStep.reversionTextStep(target);
            } else {
                // No sticker has this tag, which is the case after undo removed an added sticker.
                // A view is rebuilt under the same tag and filled by reversionTextStep. oldStep
                // itself is pushed, and because undo set its add flag to true, the next undo
                // removes the view again.
                TextStickerView textStickerView = new TextStickerView(this);
                textStickerView.setTag(oldStep.tag);
                textStickerView.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
                container.addView(textStickerView);
                textStickerView.setOnClickRectListener(onClickRectListener);
                textStickerViews.add(0, textStickerView);

                oldStep.reversionTextStep(textStickerView);
                undoList.add(0, oldStep);
            }
        }
        // Eye redo covers three cases: rebuilding a sticker whose add was undone, deleting again a
        // sticker whose delete was undone, and swapping the image back.
        if (oldStep.type == 4) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 4;
            step.tag = oldStep.tag;

            // The rebuilt view takes a new tag, while the undo step keeps the tag stored in
            // oldStep.
            if (oldStep.add) {
                eyeStickerView = new PigeonEyeStickerView(this);
                eyeStickerView.setOnClickRectListener(onPigeonEyeRectClickListener);
                eyeStickerView.setLayout_x(showWidth);
                eyeStickerView.setLayout_y(showHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                eyeStickerView.setLayoutParams(params);
                container.addView(eyeStickerView);
                eyeStickerView.setTag(tagIndex++);

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    editBitmap = ImageUtils.getBitmap(oldStep.eyePath);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                // The image is attached after 100 ms. The undo step is already on undoList at that
                // point and is filled with the sticker's state inside this callback, before
                // oldStep's state is applied.
                Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eyeStickerView.addBitImage(editBitmap);
                        editBitmap = null;
                        eyeStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                        step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                        oldStep.reversionPigeonEyeStep(eyeStickerView.getCurrentItem());
                        eyeStickerView.invalidate();
                    }
                });
                step.add = true;
                step.eyePath = oldStep.eyePath;
            } else if (oldStep.delete) {
                // The delete is repeated: the sticker's state is captured for undo, then the view
                // is removed and the field and selection are cleared.
                step.add = false;
                step.delete = true;
                step.eyePath = oldStep.eyePath;
                step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                container.removeView(eyeStickerView);
                eyeStickerView = null;
                if (currentEditImage instanceof PigeonEyeStickerView) {
                    currentEditImage = null;
                }
            } else {
                // The image is swapped back: the current path and state go to the undo step, then
                // the path stored in oldStep is reloaded through the cache and its state restored.
                // A redraw follows after 100 ms.
                step.add = false;
                step.eyePath = eyeStickerView.getCurrentItem().bitmapPath;
                step.addPigeonEyeStep(eyeStickerView.getCurrentItem());

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    editBitmap = ImageUtils.getBitmap(oldStep.eyePath);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                eyeStickerView.addBitImage(editBitmap);
                editBitmap = null;

                eyeStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                oldStep.reversionPigeonEyeStep(eyeStickerView.getCurrentItem());

                Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eyeStickerView.invalidate();
                    }
                });
            }

            undoList.add(0, step);
        }
        // QR redo follows the eye branches. Its bitmaps are regenerated from the record URL stored
        // in eyePath when the cache misses.
        if (oldStep.type == 5) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 5;
            step.tag = oldStep.tag;

            if (oldStep.add) {
                qrStickerView = new PigeonQRStickerView(this);
                qrStickerView.setOnClickRectListener(onPigeonQrRectClickListener);
                qrStickerView.setLayout_x(showWidth);
                qrStickerView.setLayout_y(showHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                qrStickerView.setLayoutParams(params);
                container.addView(qrStickerView);
                qrStickerView.setTag(tagIndex++);

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    Bitmap bitmap = ShareImageUtil.createQRCodeWithLogo(oldStep.eyePath, this);
                    Bitmap bottom = ImageUtils.getBitmap(getResources(), R.mipmap.item_beauty_pigeon_qr_bottom_text);
                    editBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, bottom);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        qrStickerView.addBitImage(editBitmap);
                        editBitmap = null;
                        qrStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                        step.addPigeonQRStep(qrStickerView.getCurrentItem());
                        oldStep.reversionPigeonQRStep(qrStickerView.getCurrentItem());
                        qrStickerView.invalidate();
                    }
                });
                step.add = true;
                step.eyePath = oldStep.eyePath;
            } else if (oldStep.delete) {
                step.add = false;
                step.delete = true;
                step.eyePath = oldStep.eyePath;
                step.addPigeonQRStep(qrStickerView.getCurrentItem());
                container.removeView(qrStickerView);
                qrStickerView = null;
                if (currentEditImage instanceof PigeonQRStickerView) {
                    currentEditImage = null;
                }
            } else {
                step.add = false;
                step.eyePath = qrStickerView.getCurrentItem().bitmapPath;
                step.addPigeonQRStep(qrStickerView.getCurrentItem());

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    Bitmap bitmap = ShareImageUtil.createQRCodeWithLogo(oldStep.eyePath, this);
                    Bitmap bottom = ImageUtils.getBitmap(getResources(), R.mipmap.item_beauty_pigeon_qr_bottom_text);
                    editBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, bottom);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                qrStickerView.addBitImage(editBitmap);
                editBitmap = null;

                qrStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                oldStep.reversionPigeonQRStep(qrStickerView.getCurrentItem());

                Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        qrStickerView.invalidate();
                    }
                });
            }

            undoList.add(0, step);
        }
        undoRedoEnable();
    }

    /**
     * Reverts the newest undo step and pushes a step with the current state onto redoList. The
     * undo button is enabled only while undoList is non-empty, so remove(0) always has an entry.
     */
    private void undo() {
        BeautyPigeonStep oldStep = undoList.remove(0);
        if (oldStep.type == 1) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 1;
            step.add = false;
            step.tag = (int) bgImageView.getTag();
            step.path = bgPath;
            redoList.add(0, step);

            setPigeonImageBg(oldStep.path);
            bgPath = oldStep.path;
        }
        if (oldStep.type == 3) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 3;
            step.add = false;
            step.tag = (int) pigeonStickerView.getTag();
            step.addPigeonStep(pigeonStickerView.getCurrentItem());
            redoList.add(0, step);

            oldStep.reversionPigeonStep(pigeonStickerView.getCurrentItem());
            pigeonStickerView.getCurrentItem().setTempBitmap();
            pigeonStickerView.invalidate();
        }
        // The text sticker is looked up by the tag stored in the step. If none has it, for example
        // after onDelete removed it, the step is discarded and nothing is added to redoList.
        if (oldStep.type == 2) {
            for (int i = 0; i < textStickerViews.size(); i++) {
                TextStickerView current = textStickerViews.get(i);
                if (oldStep.tag == (int) current.getTag()) {
                    BeautyPigeonStep step = new BeautyPigeonStep();
                    step.type = 2;
                    step.tag = oldStep.tag;
                    step.addTextStep(current);
                    // Undoing a text add removes the view and its listener. The redo step keeps
                    // add true and the sticker's content, so redo can rebuild it under the same
                    // tag.
                    if (oldStep.add) {
                        container.removeView(current);
                        current.setOnClickRectListener(null);
                        textStickerViews.remove(current);
                        step.add = true;
                    } else {
                        step.add = false;
                        oldStep.reversionTextStep(current);
                    }
                    redoList.add(0, step);
                    break;
                }
            }
        }
        // Eye undo covers three cases: removing an added sticker, rebuilding a deleted one, and
        // swapping back a replaced image.
        if (oldStep.type == 4) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 4;
            step.tag = oldStep.tag;
            // The sticker's current state and path go to the redo step before the view is removed
            // and the field is cleared.
            if (oldStep.add) {
                step.add = true;
                step.eyePath = oldStep.eyePath;
                step.addPigeonEyeStep(eyeStickerView.getCurrentItem());

                oldStep.reversionPigeonEyeStep(eyeStickerView.getCurrentItem());
                container.removeView(eyeStickerView);
                eyeStickerView = null;
                if (currentEditImage instanceof PigeonEyeStickerView) {
                    currentEditImage = null;
                }
            } else if (oldStep.delete) {
                // The deleted sticker is rebuilt under a new tag, its image reloaded from eyePath
                // and its saved state restored, and it is redrawn after 200 ms. The redo step
                // keeps delete true and takes the new tag, so redo removes this view again.
                step.add = false;
                step.delete = true;

                eyeStickerView = new PigeonEyeStickerView(this);
                eyeStickerView.setOnClickRectListener(onPigeonEyeRectClickListener);
                eyeStickerView.setLayout_x(showWidth);
                eyeStickerView.setLayout_y(showHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                eyeStickerView.setLayoutParams(params);
                container.addView(eyeStickerView);
                eyeStickerView.setTag(tagIndex++);

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    editBitmap = ImageUtils.getBitmap(oldStep.eyePath);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                eyeStickerView.addBitImage(editBitmap);
                editBitmap = null;
                eyeStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                oldStep.reversionPigeonEyeStep(eyeStickerView.getCurrentItem());
                Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eyeStickerView.invalidate();
                    }
                });

                step.eyePath = oldStep.eyePath;
                step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                step.type = 4;
                step.tag = (int) eyeStickerView.getTag();
            } else {
                // The replaced image comes back: the current path and state go to redoList, the
                // older file from oldStep.eyePath is attached and its saved state restored.
                step.add = false;
                step.eyePath = eyeStickerView.getCurrentItem().bitmapPath;
                step.addPigeonEyeStep(eyeStickerView.getCurrentItem());
                step.delete = false;

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    editBitmap = ImageUtils.getBitmap(oldStep.eyePath);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                eyeStickerView.addBitImage(editBitmap);
                editBitmap = null;

                eyeStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                oldStep.reversionPigeonEyeStep(eyeStickerView.getCurrentItem());

                Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eyeStickerView.invalidate();
                    }
                });
            }

            redoList.add(0, step);
        }
        // QR undo mirrors the eye branches, regenerating the QR image from the stored record URL
        // when the cache has no entry for it.
        if (oldStep.type == 5) {
            BeautyPigeonStep step = new BeautyPigeonStep();
            step.type = 5;
            step.tag = oldStep.tag;
            if (oldStep.add) {
                step.add = true;
                step.eyePath = oldStep.eyePath;
                step.addPigeonQRStep(qrStickerView.getCurrentItem());

                oldStep.reversionPigeonQRStep(qrStickerView.getCurrentItem());
                container.removeView(qrStickerView);
                qrStickerView = null;
                if (currentEditImage instanceof PigeonQRStickerView) {
                    currentEditImage = null;
                }
            } else if (oldStep.delete) {
                step.add = false;
                step.delete = true;

                qrStickerView = new PigeonQRStickerView(this);
                qrStickerView.setOnClickRectListener(onPigeonQrRectClickListener);
                qrStickerView.setLayout_x(showWidth);
                qrStickerView.setLayout_y(showHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                qrStickerView.setLayoutParams(params);
                container.addView(qrStickerView);
                qrStickerView.setTag(tagIndex++);

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    Bitmap bitmap = ShareImageUtil.createQRCodeWithLogo(oldStep.eyePath, this);
                    Bitmap bottom = ImageUtils.getBitmap(getResources(), R.mipmap.item_beauty_pigeon_qr_bottom_text);
                    editBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, bottom);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                qrStickerView.addBitImage(editBitmap);
                editBitmap = null;
                qrStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;

                oldStep.reversionPigeonQRStep(qrStickerView.getCurrentItem());
                Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        qrStickerView.invalidate();
                    }
                });

                step.eyePath = oldStep.eyePath;
                step.addPigeonQRStep(qrStickerView.getCurrentItem());
                step.type = 5;
                step.tag = (int) qrStickerView.getTag();
            } else {
                step.add = false;
                step.eyePath = qrStickerView.getCurrentItem().bitmapPath;
                step.addPigeonQRStep(qrStickerView.getCurrentItem());
                step.delete = false;

                editBitmap = mLruCache.get(oldStep.eyePath);
                if (editBitmap == null) {
                    Bitmap bitmap = ShareImageUtil.createQRCodeWithLogo(oldStep.eyePath, this);
                    Bitmap bottom = ImageUtils.getBitmap(getResources(), R.mipmap.item_beauty_pigeon_qr_bottom_text);
                    editBitmap = ImageUtils.mergeTopBottomBitmap(bitmap, bottom);
                    mLruCache.put(oldStep.eyePath, editBitmap);
                }
                qrStickerView.addBitImage(editBitmap);
                editBitmap = null;
                qrStickerView.getCurrentItem().bitmapPath = oldStep.eyePath;
                oldStep.reversionPigeonQRStep(qrStickerView.getCurrentItem());
                Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        qrStickerView.invalidate();
                    }
                });
            }

            redoList.add(0, step);
        }
        undoRedoEnable();
    }

    /**
     * edited follows whether undoList is non-empty or older steps were dropped. Undoing every step
     * therefore lets back/exit proceed without the confirm dialog only when none were dropped.
     */
    private void undoRedoEnable() {
        // The button states are set from the list sizes before trimming runs.
        if (undoList.size() > 0) {
            undoBtn.setEnabled(true);
            edited = true;
        } else {
            edited = historyTrimmed;
            undoBtn.setEnabled(false);
        }
        if (redoList.size() > 0) {
            redoBtn.setEnabled(true);
        } else {
            redoBtn.setEnabled(false);
        }
        // Only index 10 is removed, the oldest entry once a push brings a list to 11. Each caller
        // here pushes at most one step per list before calling, so the lists stay at 10. For
        // example, an eleventh edit drops the first one and sets historyTrimmed.
        if (undoList.size() > 10) {
            undoList.remove(10);
            historyTrimmed = true;
        }
        if (redoList.size() > 10) {
            redoList.remove(10);
        }
    }

    /**
     * Confirmation dialog from the latest showBackTips call.
     */
    private Dialog backDialog;

    /**
     * Asks before leaving with unsaved edits. Confirming dismisses the dialog and finishes the
     * activity; cancelling only dismisses it. Each call inflates a new dialog and replaces
     * backDialog.
     */
    private void showBackTips() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("当前编辑效果将会丢失，确认退出编辑？");
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                finish();
            }
        });
        // buildCustom centres the inflated layout; both buttons reach the dialog through
        // backDialog, which is assigned here before any tap can happen.
        backDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Renders the card on a worker thread. The loading dialog is shown before the work starts, and
     * the result is handled back on the main thread.
     */
    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        private String savePath;

        /**
         * Both cancellation callbacks only dismiss and clear the loading dialog, the same way
         * onPostExecute does.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }

        /**
         * Runs on the main thread before doInBackground, so the loading dialog is visible during
         * the render.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = StyledDialog.buildLoading(BeautyPigeonEditActivity.this, "正在编辑图片", true, true).show();
        }

        /**
         * On success the new file is announced to the media scanner through
         * ACTION_MEDIA_SCANNER_SCAN_FILE. The preview screen is opened with the file path under
         * "image" and the card data and package info it was launched with. On failure only the
         * dialog closes.
         */
        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
            if (b) {
                File file = new File(savePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);

                Bundle bundle = new Bundle();
                bundle.putString("image", savePath);
                bundle.putSerializable("data", beautyPigeonContent);
                bundle.putSerializable("info", beautyPigeonPackageInfo);
                ActivityUtil.startActivity(BeautyPigeonEditActivity.this, BeautyPigeonEditPreviewActivity.class, bundle);
            }
        }

        /**
         * Composes the export in background-bitmap pixels. The pigeon, eye and QR stickers are
         * drawn in that order, then the text stickers in list order from index 0.
         */
        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // Each save writes a new file named by the current millisecond under the app's
            // external files dir, for example .../belrorel/temp/1700000000000.jpg.
            savePath = getExternalFilesDir("belrorel") + "/temp/" + System.currentTimeMillis() + ".jpg";
            // The file name is the save time in milliseconds, so repeated saves produce separate
            // files.
            File file = new File(savePath);

            // This matrix maps the background bitmap into the view. Stickers are positioned in
            // view coordinates, so its inverse is needed to bring them onto the bitmap.
            Matrix matrix = bgImageView.getImageViewMatrix();

            // copy with mutable true gives the ARGB_8888 bitmap a Canvas can draw into, leaving
            // the decoded background untouched.
            Bitmap target = Bitmap.createBitmap(bitmaps[0]).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(target);

            // The nine values go through Matrix3 to get the inverse. For example, a 2000 px wide
            // background shown 990 px wide at offset 0 has a scale of 0.495, and its inverse
            // scales by about 2.02, so a sticker corner at view x = 100 lands at bitmap x ≈ 202.
            float[] values = new float[9];
            matrix.getValues(values);
            Matrix3 m = new Matrix3(values);
            Matrix3 m3 = m.inverseMatrix();
            float[] values2 = m3.getValues();
            Matrix matrix2 = new Matrix();
            matrix2.setValues(values2);

            // Each sticker's own matrix, followed by the inverse, maps its show bitmap straight
            // into background pixels.
            if (pigeonStickerView != null) {
                PigeonStickerItem item = pigeonStickerView.getCurrentItem();

                // postConcat is applied to a copy of item.matrix, so the sticker stays where it
                // is on screen.
                Matrix drawMatrix = new Matrix(item.matrix);
                drawMatrix.postConcat(matrix2);
                canvas.drawBitmap(item.getShowBitmap(), drawMatrix, null);
            }
            if (eyeStickerView != null) {
                PigeonEyeStickerItem item = eyeStickerView.getCurrentItem();

                Matrix drawMatrix = new Matrix(item.matrix);
                drawMatrix.postConcat(matrix2);
                canvas.drawBitmap(item.getShowBitmap(), drawMatrix, null);
            }
            if (qrStickerView != null) {
                PigeonQRStickerItem item = qrStickerView.getCurrentItem();

                Matrix drawMatrix = new Matrix(item.matrix);
                drawMatrix.postConcat(matrix2);
                canvas.drawBitmap(item.getShowBitmap(), drawMatrix, null);
            }
            // Text stickers draw themselves instead of through a matrix. The canvas gets only the
            // inverse's translation, truncated to whole pixels, and its two scale factors. save
            // and restore keep one text's transform from carrying over to the next.
            for (TextStickerView v : textStickerViews) {
                float[] values3 = new float[9];
                matrix2.getValues(values3);
                // For example, an inverse with scale 2.02 and translation (-12.7, 0) becomes
                // translate(-12, 0) followed by scale(2.02, 2.02). Position, size and angle then
                // come from the view's layout_x, layout_y, mScale and mRotateAngle.
                int transX = (int) values3[Matrix.MTRANS_X];
                int transY = (int) values3[Matrix.MTRANS_Y];
                float scaleX = values3[Matrix.MSCALE_X];
                float scaleY = values3[Matrix.MSCALE_Y];
                canvas.save();
                canvas.translate(transX, transY);
                canvas.scale(scaleX, scaleY);
                v.drawText(canvas, v.layout_x, v.layout_y, v.mScale, v.mRotateAngle);
                canvas.restore();
            }

            // The result of ImageUtils.save is returned as is. false skips the media scan and the
            // preview in onPostExecute.
            return ImageUtils.save(target, file, Bitmap.CompressFormat.JPEG);
        }
    }
}

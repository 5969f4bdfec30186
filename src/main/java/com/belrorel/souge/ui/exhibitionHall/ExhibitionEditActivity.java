/*
 * Edit screen for one showroom pigeon. It receives the pigeon and its showroom summary as intent
 * extras, fills the form, and lets the user change images, one video, directory, status, sex, eye
 * type and text fields, or delete the item. On submit, validate copies the form into fields.
 * uploadImages then pushes each new image to Qiniu in order and joins every URL into imgs, then
 * uploadVideo uploads the video and its cover when needed, and editPigeonInfo sends everything in
 * one request. Every upload needs uploadToken, which onCreate fetches in the background; picker,
 * recorder and directory results come back through onActivityResult.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.MediaUtils;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventExhibitionPigeonDeleteSuccess;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionDir;
import com.belrorel.souge.bean.exhibition.enums.MemberExhibitionLevelEnum;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.video.TenSecondVideoRecordActivity;
import com.belrorel.souge.widget.SwitchButton;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Activity that is also the click listener for the form rows registered in initView; onClick
 * dispatches on the view id.
 */
public class ExhibitionEditActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    RecyclerView videoView;

    TextView dirView;

    View topSettingView;
    TextView topCount;

    SwitchButton switchButton;
    TextView statusView;

    View priceContainer;
    EditText priceView;
    EditText freightView;

    EditText ringNumView;
    TextView sexView;
    TextView pigeonEyeSandView;
    EditText featherColorView;
    EditText lineageView;
    EditText titleView;
    EditText descriptionView;
    EditText rankView;


    TextView btn;

    View topTips;
    View tips;

    View statusArrow;

    /**
     * Qiniu upload token from getUploadToken; while it is empty, the submit button fetches it
     * again instead of starting uploads.
     */
    private String uploadToken;
    /**
     * Passed to PictureSelector as the selection mode for image picking; the video picker uses
     * mode 1 instead.
     */
    private int selectMode = 2;// 多选
    /**
     * Upper bound on images across existing and new ones: the adapter caps at this and selectPic
     * asks only for the remainder.
     */
    private int maxSelectNum = 9;
    private boolean isCompress = true;
    private GridImageAdapter adapter;
    /**
     * Backing list of the image grid. Entries tagged with custom data "uploaded" already hold
     * remote URLs and are reused as-is on submit.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    private ImageEngine imageEngine;
    private boolean isShow = true;
    Dialog videoSelectDialog;// 选择视频的dialog
    /**
     * Request code for the in-app recorder; distinct from DIR (3) and the picker code 188, which
     * onActivityResult compares against.
     */
    private static final int VIDEO = 2;// 跳转到别的界面用到的请求码
    /**
     * Backing list of the video grid; holds at most one entry, since the adapter max is 1 and each
     * result replaces the contents.
     */
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();
    private GridImageAdapter videoAdapter;
    private Dialog permissionTipsDialog;
    /**
     * Request code for the directory picker screen; its result sets showHallDirectoryId.
     */
    private static final int DIR = 3;
    private Pigeon pigeon;
    /**
     * -1 means no directory chosen; validate rejects any negative value. setView replaces it with
     * the pigeon's current directory id.
     */
    private long showHallDirectoryId = -1;
    /**
     * Status code sent to the server: 1 display only, 2 priced sale, 3 sold. It stays null until
     * setView or the status dialog sets it, and validate rejects null.
     */
    private Integer showHallStatusType = null;
    private String ringNum;
    private String name;
    /**
     * Sex code from the dialog: 2, 1 or 0 for its three buttons, or the enum index from setView;
     * null is allowed on submit.
     */
    private Integer sexType = null;
    /**
     * Eye type code from the dialog (1, 2, 3 or 0 for the fourth button) or the enum index; null
     * is allowed on submit.
     */
    private Integer eyedSandType = null;
    private String featherColor;
    private String lineage;
    private String detailDescription;
    /**
     * Mirror of the top switch; the switch listener and setView keep it in sync, and it is sent as
     * is.
     */
    private boolean toped = false;
    /**
     * Set by validate only when status is 2, from the typed yuan amount times 100 rounded.
     */
    private Integer price = null;// 价格 单位：分
    private Integer transportationFee = null;// 运费 单位：分
    /**
     * Sort rank sent on submit; validate sets 0 when the field is blank.
     */
    private int rank;
    /**
     * Comma-joined image URLs built up by uploadImages. The submit click resets it to an empty
     * string so the first URL is stored without a leading comma; a failed or cancelled upload sets
     * it to null.
     */
    private String imgs;
    /**
     * Index of the next selectMedia entry for uploadImages. It is reset to 0 after the last image
     * or on a failed or cancelled upload, so the next submit starts over.
     */
    private int imgUploadedSize = 0;
    /**
     * Remote video URL sent on submit, taken from an already uploaded entry or from doUploadVideo.
     */
    private String videoUrl;
    /**
     * Remote cover image URL, taken from an already uploaded entry or from doUploadVideoFrame.
     */
    private String videoImg;
    /**
     * Showroom summary (level, pinned counts, uid). init and the top switch listener read it, and
     * setView checks it for null.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    private Dialog statusSelectDialog;
    private Dialog sexSelectDialog;
    private Dialog eyeSandSelectDialog;
    /**
     * Pinned items other than this one: init subtracts one when this pigeon is already pinned, so
     * re-saving a pinned item does not count it twice.
     */
    private int topNum;
    private Dialog setTopPigeonDialog;
    private Dialog permissionTopDialog;
    private Dialog deleteDialog;
    /**
     * Whether the sale tip banner was dismissed before, read once in init from shared preferences.
     */
    private boolean hasShowFirstTips;


    /**
     * initView must run first because init and setView use the bound views. getUploadToken runs
     * last and returns asynchronously, so a quick submit can still find the token empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_edit);
        initView();
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("编辑展品");
        init();
        setView();
        getUploadToken();
    }

    /**
     * Binds every form view to its field and routes the clickable rows, the submit button, delete
     * and the tip button to onClick.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.recycler_video);
        dirView = findViewById(R.id.dir);
        topSettingView = findViewById(R.id.top_setting);
        topCount = findViewById(R.id.top_count);
        switchButton = findViewById(R.id.switch_btn);
        statusView = findViewById(R.id.status);
        priceContainer = findViewById(R.id.price_container);
        priceView = findViewById(R.id.price);
        freightView = findViewById(R.id.freight);
        ringNumView = findViewById(R.id.ring_num);
        sexView = findViewById(R.id.sex);
        pigeonEyeSandView = findViewById(R.id.eye_sand);
        featherColorView = findViewById(R.id.feather_color);
        lineageView = findViewById(R.id.lineage);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        rankView = findViewById(R.id.rank);
        btn = findViewById(R.id.ok);

        topTips = findViewById(R.id.top_tips);

        tips = findViewById(R.id.tips);

        statusArrow = findViewById(R.id.status_arrow);

        dirView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        pigeonEyeSandView.setOnClickListener(this);
        pigeonEyeSandView.setOnClickListener(this);
        btn.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.tips_btn).setOnClickListener(this);
    }

    /**
     * Reads the "data" (pigeon) and "info" (showroom) extras. The pigeon is dereferenced here, so
     * the caller must always pass it.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        pigeon = (Pigeon) bundle.get("data");
        exhibitionBaseInfo = (ExhibitionBaseInfo) bundle.get("info");
        if (exhibitionBaseInfo != null) {
            // Example: topNum 3 with this pigeon already pinned gives 2, so switching pin on again
            // stays under a total of 3 and shows no warning.
            topNum = exhibitionBaseInfo.topNum;
            if (pigeon.toped) {
                topNum -= 1;
            }
        }
        // Both money fields get the same input filter, so typed values stay in the money format
        // that validate parses with Float.parseFloat.
        priceView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        freightView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                toped = isChecked;
                // Only turning the switch on can trigger the warning. With topNum 3 and
                // totalTopNum 3, checking shows the dialog, whose button unchecks the switch; that
                // calls this listener again with false and resets toped without another dialog.
                if (topNum >= exhibitionBaseInfo.totalTopNum && toped) {
                    showSetTopPigeonDialog();
                }
            }
        });

        // The tip banner shows until the tip button stores true under this key; the flag is read
        // here only, so the banner's state follows the value loaded at startup.
        SPUtils spUtils = new SPUtils("sougetianxia");
        hasShowFirstTips = spUtils.getBoolean("exhibition_show_sale_first_tips", false);
        if (hasShowFirstTips) {
            topTips.setVisibility(View.GONE);
        } else {
            topTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each branch compares the same view id, so exactly one action runs per click.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Opens the directory picker with the showroom passed along; onActivityResult with DIR
        // writes the chosen id and name.
        if (viewId == R.id.dir) {
            Bundle dirBundle = new Bundle();
            dirBundle.putString("uid", exhibitionBaseInfo.uid);
            dirBundle.putSerializable("data", exhibitionBaseInfo);
            ActivityUtil.startActivityForResult(this, ExhibitionDirActivity.class, dirBundle, DIR);
        }

        if (viewId == R.id.status) {
            // Free-level (V0) showrooms cannot change status, and sold items are locked; only
            // other cases open the status dialog.
            if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
                showToast("免费用户无法选择状态，请开通展厅高级功能");
            } else {
                if (pigeon.showHallStatusEnum == PigeonShowHallStatusEnum.已售出) {
                    showToast("展品已售出不可编辑");
                } else {
                    showStatusSelectDialog();
                }
            }
        }

        if (viewId == R.id.sex) {
            showSexSelectDialog();
        }
        if (viewId == R.id.eye_sand) {
            showPigeonEyeSandSelectDialog();
        }

        // validate both checks the form and copies it into fields. With no token yet, the tap only
        // refetches it and the user must tap again; otherwise the upload chain starts from an
        // empty imgs.
        if (viewId == R.id.ok) {
            if (validate()) {
                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                } else {
                    imgs = "";
                    uploadImages();
                }
            }
        }

        if (viewId == R.id.delete) {
            showDeleteDialog();
        }

        // Only persists the dismissed flag. hasShowFirstTips in memory is not updated, so the
        // status dialog keeps using the value loaded in init.
        if (viewId == R.id.tips_btn) {
            SPUtils spUtils = new SPUtils("sougetianxia");
            spUtils.put("exhibition_show_sale_first_tips", true);
        }
    }

    private void getPigeonDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class)
                .getPigeonDetail(TaskManager.getInstance().getUserKey(), pigeon.id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Pigeon>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Pigeon> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            pigeon = baseBean.value;
                            exhibitionBaseInfo = pigeon.showHallDTO;
                            setView();
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }

                    }
                });
    }

    /**
     * Bottom sheet whose buttons set sexType to 2, 1 or 0 with the matching label; cancel only
     * closes it.
     */
    private void showSexSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_sex_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexType = 2;
                sexView.setText("雄性");
                sexSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexType = 1;
                sexView.setText("雌性");
                sexSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexType = 0;
                sexView.setText("未知");
                sexSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexSelectDialog.dismiss();
            }
        });
        // The field is assigned before any button can be tapped, so the listeners above dismiss
        // this same dialog.
        sexSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        sexSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Status sheet with two choices; the sold state (3) is never offered here and only comes from
     * the server data in setView.
     */
    private void showStatusSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_exhibition_status_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHallStatusType = 1;
                statusView.setText("仅展示");
                // Display-only status needs no price, so the price block and both tip views are
                // hidden.
                priceContainer.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                topTips.setVisibility(View.GONE);
                statusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHallStatusType = 2;
                statusView.setText("定价销售");
                priceContainer.setVisibility(View.VISIBLE);
                tips.setVisibility(View.VISIBLE);
                // For priced sale the first-time banner reappears unless it was dismissed before
                // this screen opened.
                if (hasShowFirstTips) {
                    topTips.setVisibility(View.GONE);
                } else {
                    topTips.setVisibility(View.VISIBLE);
                }
                statusSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusSelectDialog.dismiss();
            }
        });
        statusSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        statusSelectDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Eye type sheet mapping its four buttons to codes 1, 2, 3 and 0; cancel leaves eyedSandType
     * unchanged.
     */
    private void showPigeonEyeSandSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_eye_sand_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyedSandType = 1;
                pigeonEyeSandView.setText("砂眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyedSandType = 2;
                pigeonEyeSandView.setText("黄眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyedSandType = 3;
                pigeonEyeSandView.setText("牛眼");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyedSandType = 0;
                pigeonEyeSandView.setText("其他");
                eyeSandSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyeSandSelectDialog.dismiss();
            }
        });
        eyeSandSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        eyeSandSelectDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Builds both media grids and copies the pigeon into the fields and views. Every control is
     * editable unless the pigeon is sold.
     */
    private void setView() {
        boolean isEdit = false;
        if (pigeon.showHallStatusEnum != PigeonShowHallStatusEnum.已售出) {
            isEdit = true;
        } else {
            isEdit = false;
        }
        // 个人图片
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ExhibitionEditActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(ExhibitionEditActivity.this, 15), false));
        adapter = new GridImageAdapter(ExhibitionEditActivity.this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        adapter.setEditAble(isEdit);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
        // Existing images arrive as one comma-separated string. "a.jpg,b.jpg" becomes two entries
        // whose compress and real paths are the URL, marked compressed and "uploaded", so
        // uploadImages reuses the URL and does not send the file again.
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            selectMedia.clear();
            String[] imgUrls = pigeon.imgs.split(",");
            for (String imgUrl : imgUrls) {
                LocalMedia media = new LocalMedia();
                media.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(imgUrl));
                media.setCompressPath(imgUrl);
                media.setRealPath(imgUrl);
                media.setCompressed(true);
                media.setCustomData("uploaded");
                selectMedia.add(media);
            }
            adapter.setData(selectMedia);
        }

        // 鸽子视频
        FullyGridLayoutManager videoManager = new FullyGridLayoutManager(ExhibitionEditActivity.this, 3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(videoManager);
        videoAdapter = new GridImageAdapter(ExhibitionEditActivity.this, selectVideo);
        videoAdapter.setSelectMax(1);
        videoAdapter.setEditAble(isEdit);
        videoView.setAdapter(videoAdapter);
        setVideoAdapterListener();
        // The video is restored only when both its URL and its cover exist; with either missing
        // the grid starts empty and uploadVideo sends nothing.
        if (!TextUtils.isEmpty(pigeon.videoUrl)
                && !TextUtils.isEmpty(pigeon.videoImg)) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(pigeon.videoUrl);
            media.setVideoThumbnailPath(pigeon.videoImg);
            media.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(pigeon.videoUrl));
            media.setCustomData("uploaded");
            selectVideo.clear();
            selectVideo.add(media);
            videoAdapter.setData(selectVideo);
        }

        // The pigeon must carry its directory, since its id and name are read without a null
        // check.
        showHallDirectoryId = pigeon.showHallDirectory.id;
        dirView.setText(pigeon.showHallDirectory.name);
        name = pigeon.name;
        titleView.setText(name);
        ringNum = pigeon.ringNum;
        ringNumView.setText(ringNum);
        featherColor = pigeon.featherColor;
        featherColorView.setText(featherColor);
        if (pigeon.sexEnum != null) {
            sexType = pigeon.sexEnum.getIndex();
            sexView.setText(pigeon.sexEnum.getName());
        }
        if (pigeon.eyedSandEnum != null) {
            eyedSandType = pigeon.eyedSandEnum.getIndex();
            pigeonEyeSandView.setText(pigeon.eyedSandEnum.getName());
        }
        lineage = pigeon.lineage;
        lineageView.setText(lineage);
        detailDescription = pigeon.detailDescription;
        descriptionView.setText(detailDescription);
        // Maps the enum index 1, 2 or 3 to the status code, label and price block; only index 2
        // fills price and freight, converting the stored fen values to text.
        if (pigeon.showHallStatusEnum != null) {
            if (pigeon.showHallStatusEnum.getIndex() == 1) {
                showHallStatusType = 1;
                statusView.setText("仅展示");
                priceContainer.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            }
            if (pigeon.showHallStatusEnum.getIndex() == 2) {
                showHallStatusType = 2;
                statusView.setText("定价销售");
                priceContainer.setVisibility(View.VISIBLE);
                priceView.setText(MoneyLongToString.convertWithoutPoint(pigeon.price));
                freightView.setText(MoneyLongToString.convertWithoutPoint(pigeon.transportationFee));
                tips.setVisibility(View.VISIBLE);
            }
            if (pigeon.showHallStatusEnum.getIndex() == 3) {
                showHallStatusType = 3;
                statusView.setText("已售出");
                priceContainer.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            }
        }
        toped = pigeon.toped;
        switchButton.setChecked(toped);
        rank = pigeon.rank;
        rankView.setText(String.valueOf(rank));
        // The counter text reads exhibitionBaseInfo.topNum directly, which still includes this
        // pigeon. The V0 level hides the pin row and status arrow and greys the status text, and
        // for other levels a sold item also hides the arrow.
        if (exhibitionBaseInfo != null) {
            topCount.setText("已置顶" + exhibitionBaseInfo.topNum + "/3羽");
            if (exhibitionBaseInfo.memberPhotoLevelEnum == MemberExhibitionLevelEnum.MEMBER_PHOTO_LEVEL_V0) {
                topSettingView.setVisibility(View.GONE);
                statusArrow.setVisibility(View.GONE);
                statusView.setTextColor(Color.parseColor("#999999"));
            } else {
                topSettingView.setVisibility(View.VISIBLE);
                statusArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                statusView.setTextColor(isEdit ? Color.parseColor("#222222") : Color.parseColor("#999999"));
            }
        }
        // These calls lock the main text fields and pickers for a sold item; images and video are
        // locked through setEditAble above.
        ringNumView.setEnabled(isEdit);
        sexView.setEnabled(isEdit);
        pigeonEyeSandView.setEnabled(isEdit);
        featherColorView.setEnabled(isEdit);
        lineageView.setEnabled(isEdit);
        titleView.setEnabled(isEdit);
        descriptionView.setEnabled(isEdit);

    }

    /**
     * Tapping an image previews the list from that position; the add cell opens the gallery
     * picker.
     */
    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic();
            }
        });
    }

    /**
     * Opens the PictureSelector preview on the given list at position, zooming from the grid view
     * it came from; the image and video grids both use it.
     */
    private void picPreView(int position, ArrayList<LocalMedia> list, RecyclerView recyclerView) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)//是否全屏预览
                .isVideoPauseResumePlay(true)//视频预览时是否生命周期结束暂停播放
                .isPreviewZoomEffect(true, recyclerView)//预览图片元素缩放效果
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                    @Override
                    public int getLayoutResourceId(Context context, int resourceSource) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, list);
    }

    private void selectPic() {
        int appMemorySize = TaskManager.getInstance().getAppMemorySize();
        if (appMemorySize > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        // Allows only the free slots: with 4 images already chosen, at most 5 more. The result
        // comes back under code 188, shared with the video picker.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum - selectMedia.size())
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频/音频
                .isDisplayCamera(true)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                .isPreviewFullScreenMode(true)// 预览图片是否全屏，不显示状态栏
                .isWithSelectVideoImage(false)// 图片和视频是否可以同选,只针对单选模式
                .isOnlyObtainSandboxDir(false)// 是否支持应用私有目录目录
                .setImageEngine(imageEngine)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }

    /**
     * Same preview behaviour for the video grid; its add cell opens the record-or-pick sheet.
     */
    private void setVideoAdapterListener() {
        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectVideo, videoView);
            }

            @Override
            public void openPicture() {
                videoBottomSelector();
            }
        });
    }

    /**
     * First button records in the app once camera, audio and media permissions are all granted,
     * asking first if not; second button picks a video from the gallery.
     */
    private void videoBottomSelector() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_add_pigeon, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
                String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"};
                if (XXPermissions.isGranted(ExhibitionEditActivity.this, permissions)) {
                    recordVideo();
                } else {
                    showPermissionsDialog(permissions);
                }
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
                selectVideo();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
            }
        });
        videoSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        videoSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Single-choice video picker that filters out clips longer than 30 seconds; it returns under
     * code 188 like the image picker.
     */
    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)// 单选
                .isPreviewVideo(true)// 是否可预览视频/音频
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setFilterVideoMaxSecond(30)// 设置过滤视频的最大时长(s)
                .forResult(188);
    }

    /**
     * Explanation dialog; its button shows a top banner, starts the system permission request and
     * closes itself. Recording starts only when every permission is granted, and either callback
     * closes the banner.
     */
    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(ExhibitionEditActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    recordVideo();
                                } else {
                                    showToast("发布鸽鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("发布鸽鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }

                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * The recorder returns the file path in the "data" extra and a frame path in "frame", read
     * under VIDEO in onActivityResult.
     */
    private void recordVideo() {
        ActivityUtil.startActivityForResult(this, TenSecondVideoRecordActivity.class, VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch, but super is still called below.
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO) {
                String filePath = data.getStringExtra("data");
                String videoFrame = data.getStringExtra("frame");
                // A freshly recorded clip has no "uploaded" tag, so uploadVideo will upload both
                // it and its frame.
                LocalMedia media = new LocalMedia();
                media.setRealPath(filePath);
                media.setVideoThumbnailPath(videoFrame);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(filePath));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(media);
                    videoAdapter.setData(selectVideo);
                }
            }
            if (requestCode == 188) {
                // 图片、视频、音频选择结果回调
                ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                // Code 188 serves both pickers, so the first item's mime type decides: a video
                // replaces the video list, and images are appended, e.g. 3 existing plus 2 new
                // gives 5.
                if (PictureMimeType.isHasVideo(selectList.get(0).getMimeType())) {
                    if (TextUtils.isEmpty(selectList.get(0).getVideoThumbnailPath())) {
                        // A picked video without a thumbnail gets one from getFrame. That path is
                        // filled in asynchronously and may still be empty briefly.
                        getFrame(selectList.get(0));
                    }
                    selectVideo = selectList;
                    videoAdapter.setData(selectList);
                } else {
                    selectMedia.addAll(selectList);
                    adapter.setData(selectMedia);
                }
            }

            if (requestCode == DIR) {
                Bundle bundle = data.getExtras();
                // The directory screen returns the chosen directory as the "data" extra.
                ExhibitionDir dir = (ExhibitionDir) bundle.get("data");
                showHallDirectoryId = dir.id;
                dirView.setText(dir.name);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes a cover from the first frame, scaled to at most 480 px wide with the same aspect ratio
     * (1920x1080 becomes 480x270; smaller frames keep their size). The PNG is saved under the
     * app's "shortVideo" files directory, then Luban compresses it.
     */
    private void getFrame(LocalMedia media) {
        PLMediaFile mMediaFile = new PLMediaFile(media.getRealPath());
        PLVideoFrame first = mMediaFile.getVideoFrameByIndex(0, true);
        int targetWidth, targetHeight;
        if (first.getWidth() > 480) {
            targetWidth = 480;
            targetHeight = (int) ((double) first.getHeight() / first.getWidth() * 480);
        } else {
            targetWidth = first.getWidth();
            targetHeight = first.getHeight();
        }
        String base = getExternalFilesDir("shortVideo").getAbsolutePath();
        String fileName = base + System.currentTimeMillis() + "_edit.png";
        long saveVal = System.currentTimeMillis();
        Bitmap compressBitmap = ImageUtils.compressByScale(first.toBitmap(), targetWidth, targetHeight);
        // The bitmap is taken before release, so freeing the media file here does not affect the
        // saved image.
        mMediaFile.release();
        ImageUtils.save(compressBitmap, fileName, Bitmap.CompressFormat.PNG);
        Luban.with(this)
                .load(fileName)
                .ignoreBy(100)
                .setTargetDir(base)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));// 过滤gif格式
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int index, File compressFile) {
                        String cmpScheme = compressFile.getAbsolutePath();
                        // On success the compressed file becomes the thumbnail; on error the
                        // uncompressed PNG is used, so media always ends with a cover path once
                        // Luban reports back.
                        media.setVideoThumbnailPath(cmpScheme);
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        media.setVideoThumbnailPath(fileName);
                    }
                }).launch();
    }

    /**
     * Uploads images one at a time by calling itself after each one. Example: [uploaded A, local
     * B] gives imgs "A", then B uploads and imgs becomes "A,urlB"; the index then equals the size,
     * so it resets to 0 and the video step starts.
     */
    private void uploadImages() {
        if (imgUploadedSize < selectMedia.size()) {
            LocalMedia media = selectMedia.get(imgUploadedSize);
            // Entries already on the server add their URL and move on at once, with no network
            // call.
            if ("uploaded".equals(media.getCustomData())) {
                if (TextUtils.isEmpty(imgs)) {
                    imgs = media.getCompressPath();
                } else {
                    imgs += "," + media.getCompressPath();
                }
                imgUploadedSize += 1;
                StyledDialog.dismissLoading();
                uploadImages();
            } else {
                UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
                uploadQiniuFile.setShowProgressDialog(true);
                uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                    @Override
                    public void onStart() {
                        StyledDialog.buildLoading(ExhibitionEditActivity.this, "正在上传图片...", false, false).show();
                    }

                    @Override
                    public void onProgress(int percent) {

                    }

                    @Override
                    public void onSuccess(String imgUrl) {
                        if (TextUtils.isEmpty(imgs)) {
                            imgs = imgUrl;
                        } else {
                            imgs += "," + imgUrl;
                        }
                        imgUploadedSize += 1;
                        StyledDialog.dismissLoading();
                        uploadImages();
                    }

                    // A failure resets the index and imgs and re-enables the button, so the next
                    // submit starts over from the first image; cancel does the same without
                    // reporting.
                    @Override
                    public void onFailed(String errorMsg) {
                        // 上报自定义错误
                        MobclickAgent.reportError(ExhibitionEditActivity.this, errorMsg);
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }

                    @Override
                    public void onCancel() {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                        imgUploadedSize = 0;
                        imgs = null;
                    }
                });
                // Upload source preference: compressed file, then cropped file, then the original
                // path.
                if(media.isCompressed()){
                    uploadQiniuFile.upload(media.getCompressPath(), uploadToken, 19);
                }else if(media.isCut()){
                    uploadQiniuFile.upload(media.getCutPath(), uploadToken, 19);
                }else{
                    uploadQiniuFile.upload(media.getRealPath(), uploadToken, 19);
                }
            }
        } else {
            imgUploadedSize = 0;
            uploadVideo();
        }
    }

    /**
     * Runs after all images are done. With no video it submits directly; an already uploaded video
     * reuses its URL and cover; a new one needs the token and goes through doUploadVideo.
     */
    private void uploadVideo() {
        if (selectVideo.isEmpty()) {
            editPigeonInfo();
        } else {
            LocalMedia media = selectVideo.get(0);
            if (!"uploaded".equals(media.getCustomData())) {
                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                    showToast("请重试");
                } else {
                    doUploadVideo();
                }
            } else {
                videoUrl = media.getRealPath();
                videoImg = media.getVideoThumbnailPath();
                editPigeonInfo();
            }
        }
    }

    /**
     * Uploads the local video file, stores its URL, then chains to the cover upload; a failure is
     * reported and shown, and the chain stops there.
     */
    private void doUploadVideo() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(String imgUrl) {
                videoUrl = imgUrl;
                doUploadVideoFrame();
            }

            @Override
            public void onFailed(String errorMsg) {
                // 上报自定义错误
                MobclickAgent.reportError(ExhibitionEditActivity.this, errorMsg);
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {

            }
        });
        uploadQiniuFile.upload(selectVideo.get(0).getRealPath(), uploadToken, 20);
    }

    /**
     * Uploads the cover image and, on success, stores its URL and submits the form; this is the
     * last step of a new-video submit.
     */
    private void doUploadVideoFrame() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
                StyledDialog.buildLoading(ExhibitionEditActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(String imgUrl) {
                videoImg = imgUrl;
                StyledDialog.dismissLoading();
                editPigeonInfo();
            }

            @Override
            public void onFailed(String errorMsg) {
                // 上报自定义错误
                MobclickAgent.reportError(ExhibitionEditActivity.this, errorMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }
        });
        uploadQiniuFile.upload(selectVideo.get(0).getVideoThumbnailPath(), uploadToken, 21);
    }

    /**
     * Sends every field gathered by validate and the upload steps in one request. The subscription
     * is bound to the activity's DESTROY event, a success closes the screen, and any other status
     * shows the server's error tip.
     */
    private void editPigeonInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .editPigeonInfo(TaskManager.getInstance().getUserKey(),
                        showHallDirectoryId,
                        showHallStatusType,
                        sexType,
                        eyedSandType,
                        pigeon.id,
                        name,
                        ringNum,
                        featherColor,
                        imgs,
                        lineage,
                        videoUrl,
                        videoImg,
                        detailDescription,
                        toped,
                        price,
                        transportationFee,
                        rank
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionEditActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            ExhibitionEditActivity.this.finish();
                        } else {
                            showToast(baseBean.errorTip);
                        }

                    }
                });
    }

    /**
     * Stores the token needed for all uploads. A network error shows a network-error message and
     * leaves uploadToken empty.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // On success the token is stored for later uploads; any other status shows
                        // the server's tip and leaves the token unset.
                        if ("success".equals(baseBean.status)) {
                            uploadToken = baseBean.value;
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Deletes the item on the server. On success it closes the detail screen through TaskManager,
     * posts an EventBus event with the pigeon for other screens, and finishes this one.
     */
    private void deleteShowHallPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .deleteShowHallPigeon(TaskManager.getInstance().getUserKey(),
                        pigeon.id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionEditActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            showToast("删除成功");
                            TaskManager.getInstance().finishActivity(ExhibitionDetailActivity.class);
                            EventBus.getDefault().post(new EventExhibitionPigeonDeleteSuccess(pigeon));
                            ExhibitionEditActivity.this.finish();
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    /**
     * Warning shown when pinning would exceed the limit; its button unchecks the switch, which
     * runs the switch listener again with false.
     */
    private void showSetTopPigeonDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        content.setText("置顶数量已超过3羽，需先取消其他置顶才能再次置顶");
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchButton.isChecked()) {
                    switchButton.setChecked(false);
                }
                setTopPigeonDialog.dismiss();
            }
        });
        setTopPigeonDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Confirmation dialog; the delete button starts the request and then closes the dialog, and
     * cancel only closes it.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("确认删除改展品？");
        TextView ok = view.findViewById(R.id.ok);
        ok.setText("删除");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShowHallPigeon();
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Copies every text field into its member first, even when a check fails, then checks in
     * order: at least one image, a directory, a status, and for status 2 both price and freight,
     * then ring number and title. Sex and eye type are optional.
     */
    private boolean validate() {
        ringNum = ringNumView.getText().toString().trim();
        name = titleView.getText().toString().trim();
        String priceStr = priceView.getText().toString().trim();
        String freightStr = freightView.getText().toString().trim();

        featherColor = featherColorView.getText().toString().trim();
        lineage = lineageView.getText().toString().trim();
        detailDescription = descriptionView.getText().toString().trim();
        String rankStr = rankView.getText().toString().trim().trim();
        if (selectMedia.size() < 1) {
            showToast("请选择信鸽图片");
            return false;
        }
        if (showHallDirectoryId < 0) {
            showToast("请选择目录");
            return false;
        }
        if (showHallStatusType == null) {
            showToast("请选择展品状态");
            return false;
        }
        if (showHallStatusType == 2) {
            if (TextUtils.isEmpty(priceStr)) {
                showToast("请输入信鸽价格");
                return false;
            } else {
                // Yuan text to fen: "12.5" gives 1250; Math.round corrects float error, e.g. "0.1"
                // times 100 is 10.0000001 and rounds to 10.
                price = Math.round(Float.parseFloat(priceStr) * 100);
            }
            if (TextUtils.isEmpty(freightStr)) {
                showToast("请输入信鸽运费");
                return false;
            } else {
                // 单位：元 转 分
                transportationFee = Math.round(Float.parseFloat(freightStr) * 100);
            }
        }
        if (TextUtils.isEmpty(ringNum)) {
            showToast("请输入足环号");
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            showToast("请输入标题");
            return false;
        }
        // A blank rank becomes 0; any other text is parsed as an int.
        if (TextUtils.isEmpty(rankStr)) {
            rank = 0;
        } else {
            rank = Integer.parseInt(rankStr);
        }
        return true;
    }

    /**
     * Top banner explaining the permission request, built on TaskManager's current context; it is
     * kept in permissionTopDialog so the permission callbacks can close it.
     */
    private void showTopPermissionDialog(String text) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = view.findViewById(R.id.content);
        content.setText(text);
    }

    /**
     * The null check and reset make repeated calls harmless, since both permission callbacks call
     * this.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

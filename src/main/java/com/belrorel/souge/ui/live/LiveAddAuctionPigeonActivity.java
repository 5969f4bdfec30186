/*
 * Collects the data for one pigeon auction listing and submits it to the live service. The listing
 * has text fields, up to nine images, an optional single video, and choices for colour, eye, sex
 * and type made from bottom-sheet lists. A submit tap checks login, validates the fields and
 * requires at least one image, then uploads the images. When the image upload completes, the video
 * is uploaded if one was chosen, and the listing request is sent last. That request reuses the
 * timestamp returned by the image upload and sends the money fields in hundredths.
 */
package com.belrorel.souge.ui.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadAuctionPigeonVideo;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.video.TenSecondVideoRecordActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

public class LiveAddAuctionPigeonActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {

    /**
     * Filled from the edit fields by validate on every submit tap, and read later by
     * addLiveAuctionPigeon.
     */
    private String title, content, price, step, freight, rank;
    /**
     * Request code for the ten-second recorder. Both gallery pickers use 188 instead, and
     * onActivityResult tells those two apart by MIME type.
     */
    private static final int VIDEO = 2;


    private GridImageAdapter adapter;
    private GridImageAdapter videoAdapter;
    /**
     * These two lists back the image and video grids. onActivityResult may replace either one with
     * the list the picker returns, then passes the new list to its adapter through setData.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();
    RecyclerView recyclerView, videoView;
    private int selectMode = 2;
    private int maxSelectNum = 9;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;
    private boolean isShow = false; //应用内存大于128时为true
    private int chooseMode = SelectMimeType.ofImage();
    TextView save, add, yuse, yansha, type, gentle;
    /**
     * Chosen by which submit button was tapped. Read in the success branch of
     * addLiveAuctionPigeon, and reset to false on failure paths.
     */
    private boolean isSaveAndAdd = false;
    /**
     * Value returned by UploadImage.uploadImg. It is passed unchanged to the video upload and to
     * the listing request.
     */
    private String timeStamp;

    EditText editTitleView;
    EditText editContentView;
    EditText editPriceView;
    EditText editStepView;
    EditText editFreightView;
    EditText editPropertyView;
    EditText num;
    private ImageEngine imageEngine;


    /**
     * Set by the bottom-sheet dialogs. typeId is preset to "0" in onCreate, and the other ids stay
     * null until the user picks an option.
     */
    private String yuseId = null, yanshaID = null, gentleID = null, numId = null, typeId = null;
    /**
     * Each name list is built from the item list at the same index in onCreate, so a name's
     * position matches its item's position.
     */
    private List<String> yuseList = new ArrayList<>(), yanshaList = new ArrayList<>(), gentleList = new ArrayList<>(), typeList = new ArrayList<>();
    private List<FilterRule.FilterItem> yuseItemList = new ArrayList<>(), yanshaItemList = new ArrayList<>(), gentleItemList = new ArrayList<>(), typeItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_add_auction_pigeon);
        // Must run before the grid setup below, which uses recyclerView and videoView, and before
        // the freight filter, which uses editFreightView.
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("拍卖信鸽添加");
        // Both grids are three-column vertical grids. The image grid allows maxSelectNum (9)
        // entries, and the video grid allows one.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();
        FullyGridLayoutManager videoManager = new FullyGridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);
        videoView.setLayoutManager(videoManager);
        videoAdapter = new GridImageAdapter(this, selectVideo);
        videoAdapter.setSelectMax(1);  // 设置单选视频

        videoView.setAdapter(videoAdapter);
        setVideoAdapterListener();

        // Only the freight field gets this filter. validate checks freight just for emptiness
        // before addLiveAuctionPigeon parses it.
        editFreightView.setFilters(new InputFilter[]{new MoneyInputFilter()});

        // The option lists are built in code. Each FilterItem pairs a display name with the id
        // stored when it is chosen.
        FilterRule.FilterItem yuseQita = new FilterRule.FilterItem();
        yuseQita.id = "0";
        yuseQita.itemName = "其他";

        FilterRule.FilterItem yuse4 = new FilterRule.FilterItem();
        yuse4.id = "1";
        yuse4.itemName = "雨点";

        FilterRule.FilterItem yuse5 = new FilterRule.FilterItem();
        yuse5.id = "2";
        yuse5.itemName = "白条";

        FilterRule.FilterItem yuse6 = new FilterRule.FilterItem();
        yuse6.id = "3";
        yuse6.itemName = "白";

        FilterRule.FilterItem yuse7 = new FilterRule.FilterItem();
        yuse7.id = "4";
        yuse7.itemName = "红轮";

        FilterRule.FilterItem yuse8 = new FilterRule.FilterItem();
        yuse8.id = "5";
        yuse8.itemName = "绛红";

        FilterRule.FilterItem yuse9 = new FilterRule.FilterItem();
        yuse9.id = "6";
        yuse9.itemName = "黑";

        FilterRule.FilterItem yuse10 = new FilterRule.FilterItem();
        yuse10.id = "7";
        yuse10.itemName = "石板";


        FilterRule.FilterItem yuse11 = new FilterRule.FilterItem();
        yuse11.id = "8";
        yuse11.itemName = "灰";

        // Add order sets display order. "其他" has the lowest id, "0", but is added last, so it
        // shows at the bottom.
        yuseItemList.add(yuse4);
        yuseItemList.add(yuse5);
        yuseItemList.add(yuse6);
        yuseItemList.add(yuse7);
        yuseItemList.add(yuse8);
        yuseItemList.add(yuse9);
        yuseItemList.add(yuse10);
        yuseItemList.add(yuse11);
        yuseItemList.add(yuseQita);

        // Names are copied in item-list order, so yuseList.indexOf(name) gives the index of the
        // matching item in yuseItemList.
        for (FilterRule.FilterItem yuseItem : yuseItemList) {
            yuseList.add(yuseItem.itemName);
        }

        FilterRule.FilterItem gentle1 = new FilterRule.FilterItem();
        gentle1.id = "1";
        gentle1.itemName = "雌";

        FilterRule.FilterItem gentle2 = new FilterRule.FilterItem();
        gentle2.id = "2";
        gentle2.itemName = "雄";


        gentleItemList.add(gentle1);
        gentleItemList.add(gentle2);
        for (FilterRule.FilterItem gentleItem : gentleItemList) {
            gentleList.add(gentleItem.itemName);
        }

        FilterRule.FilterItem yanshaQita = new FilterRule.FilterItem();
        yanshaQita.id = "0";
        yanshaQita.itemName = "其他";

        FilterRule.FilterItem yansha2 = new FilterRule.FilterItem();
        yansha2.id = "1";
        yansha2.itemName = "沙眼";

        FilterRule.FilterItem yansha3 = new FilterRule.FilterItem();
        yansha3.id = "2";
        yansha3.itemName = "黄眼";

        FilterRule.FilterItem yansha4 = new FilterRule.FilterItem();
        yansha4.id = "3";
        yansha4.itemName = "牛眼";


        yanshaItemList.add(yansha2);
        yanshaItemList.add(yansha3);
        yanshaItemList.add(yansha4);
        yanshaItemList.add(yanshaQita);

        for (FilterRule.FilterItem yanshaItem : yanshaItemList) {
            yanshaList.add(yanshaItem.itemName);
        }


        FilterRule.FilterItem typeQita = new FilterRule.FilterItem();
        typeQita.itemName = "其他";
        typeQita.id = "0";

        FilterRule.FilterItem typeXue = new FilterRule.FilterItem();
        typeXue.itemName = "血统鸽";
        typeXue.id = "1";

        FilterRule.FilterItem type1 = new FilterRule.FilterItem();
        type1.itemName = "成绩鸽";
        type1.id = "2";

        FilterRule.FilterItem type2 = new FilterRule.FilterItem();
        type2.itemName = "天落鸟";
        type2.id = "3";

        typeItemList.add(typeXue);
        typeItemList.add(type1);
        typeItemList.add(type2);
        typeItemList.add(typeQita);

        for (FilterRule.FilterItem typeItem : typeItemList) {
            typeList.add(typeItem.itemName);
        }
        // Type starts at "其他" (id "0"), so it already has a value even if the dialog is never
        // opened.
        typeId = "0";
        type.setText("其他");


    }

    /**
     * In the image grid, tapping a tile previews the current selection at that position, and the
     * add tile opens the image picker.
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
     * Opens a full-screen preview of the given list, starting at position, with a zoom effect
     * anchored to the given grid. It serves both the image grid and the video grid.
     */
    private void picPreView(int position, ArrayList<LocalMedia> previewMedias, RecyclerView recyclerView) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true, recyclerView)
                .setInjectLayoutResourceListener(new OnInjectLayoutResourceListener() {
                    @Override
                    public int getLayoutResourceId(Context context, int viewType) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, previewMedias);

    }

    /**
     * Sets isShow from the app memory size, then opens the gallery for images only, up to nine.
     * Current selectMedia is passed in as pre-selected data, so the result under request code 188
     * is the complete new selection rather than an addition.
     */
    private void selectPic() {
        long memorySize = TaskManager.getInstance().getAppMemorySize();
        if (memorySize > 128) {
            isShow = true;
        } else {
            isShow = false;
        }
        PictureSelector.create(this)
                .openGallery(chooseMode)
                .setLanguage(-1)
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(selectMode)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(true)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setSelectedData(selectMedia)
                .setImageEngine(imageEngine)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }


    /**
     * In the video grid, tapping a tile previews the video, and the add tile offers the
     * record-or-pick sheet.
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
     * Binds the views and routes clicks for the two submit buttons and the four option labels into
     * onClick.
     */
    private void initView() {
        save = findViewById(R.id.btn);
        add = findViewById(R.id.add);
        editTitleView = (EditText) findViewById(R.id.title);
        editContentView = (EditText) findViewById(R.id.content);
        editPriceView = (EditText) findViewById(R.id.price);
        editStepView = (EditText) findViewById(R.id.step);
        editFreightView = (EditText) findViewById(R.id.freight);
        editPropertyView = (EditText) findViewById(R.id.ed_propity);
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.recycler_video);
        yuse = findViewById(R.id.yuse);
        yansha = findViewById(R.id.yansha);
        type = findViewById(R.id.type);
        gentle = findViewById(R.id.gentle);
        num = findViewById(R.id.num);

        save.setOnClickListener(this);
        add.setOnClickListener(this);
        yuse.setOnClickListener(this);
        yansha.setOnClickListener(this);
        gentle.setOnClickListener(this);
        type.setOnClickListener(this);
    }


    /**
     * Both submit buttons run the same checks and differ only in the isSaveAndAdd flag they set
     * before starting the upload chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type:
                showTypeDialog();
                break;
            case R.id.yuse:
                showYuseDialog();
                break;
            case R.id.yansha:
                showYanshaDialog();
                break;
            case R.id.gentle:
                showGentleDialog();
                break;
            case R.id.btn:
                // A user who is not logged in is sent to login and nothing is submitted, so the
                // button must be tapped again afterwards.
                if (!TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().login();
                    return;
                }
                if (!validate()){
                    return;
                }
                // Checked after validate, so field errors are reported first. At least one image
                // is required, and the video is optional.
                if (selectMedia.size() < 1) {
                    showToast("请选择信鸽图片");
                    return;
                }
                isSaveAndAdd = false;
                uploadImg();
                break;
            case R.id.add:
                if (!TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().login();
                    return;
                }
                if (!validate()){
                    return;
                }
                if (selectMedia.size() < 1) {
                    showToast("请选择信鸽图片");
                    return;
                }
                isSaveAndAdd = true;
                uploadImg();
                break;
            case R.id.layout_topbar_back:
                finish();
                break;
        }
    }

    /**
     * Maps the tapped text back to its item through its index in yuseList. For example, "其他" is at
     * index 8, so yuseItemList.get(8) gives id "0".
     */
    private void showYuseDialog() {
        StyledDialog.buildBottomItemDialog(this, yuseList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                int index = yuseList.indexOf(text);
                FilterRule.FilterItem item = yuseItemList.get(index);
                yuseId = item.id;
                yuse.setText(text);
            }
        }).show();
    }

    /**
     * Same mapping as the colour dialog. For example, "沙眼" is at index 0, which gives id "1".
     */
    private void showYanshaDialog() {
        StyledDialog.buildBottomItemDialog(this, yanshaList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                int index = yanshaList.indexOf(text);
                FilterRule.FilterItem item = yanshaItemList.get(index);
                yanshaID = item.id;
                yansha.setText(text);
            }
        }).show();
    }

    private void showGentleDialog() {
        StyledDialog.buildBottomItemDialog(this, gentleList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The id is taken from the position, not looked up. Position 0 ("雌") gives "1" and
                // position 1 ("雄") gives "2", matching the ids of gentle1 and gentle2.
                gentleID = String.valueOf(position + 1);
                gentle.setText(text);
            }
        }).show();
    }

    /**
     * Uses the same index lookup. For example, "天落鸟" at index 2 gives typeId "3".
     */
    private void showTypeDialog() {
        StyledDialog.buildBottomItemDialog(this, typeList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                int index = typeList.indexOf(text);
                FilterRule.FilterItem item = typeItemList.get(index);
                typeId = item.id;
                type.setText(text);
            }
        }).show();
    }


    /**
     * Sends the listing with the user key and the upload timestamp. Price, step and freight go
     * through Math.round(value * 100), so "12.5" becomes 1250 and "10" becomes 1000. The request
     * runs on the io scheduler, and its result is handled on the main thread.
     */
    private void addLiveAuctionPigeon() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        Observable<BaseBean<AuctionPigeon>> addAuctionPigeon = retrofit.create(LiveService.class).addLiveAuctionPigeon(TaskManager.getInstance().getUserKey(),
                timeStamp, title, content, Math.round(Double.parseDouble(price) * 100), Math.round(Double.parseDouble(step) * 100),
                Math.round(Double.parseDouble(freight) * 100), null, null);
        addAuctionPigeon.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    @Override
                    public void onNext(BaseBean<AuctionPigeon> baseBean) {
                        // A status other than "success" keeps the screen open with the server's
                        // error tip, so the user can correct the fields and submit again.
                        if (baseBean.getStatus().equals("success")) {
                            // For "save and add another", open a fresh copy of this screen
                            // before this one closes. A plain save only closes.
                            if (isSaveAndAdd) {
                                ActivityUtil.startActivity(LiveAddAuctionPigeonActivity.this, LiveAddAuctionPigeonActivity.class);
                                LiveAddAuctionPigeonActivity.this.finish();
                            } else {
                                isSaveAndAdd = false;
                                LiveAddAuctionPigeonActivity.this.finish();
                            }
                        } else {
                            isSaveAndAdd = false;
                            showToast(baseBean.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSaveAndAdd = false;
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                        // On success, onNext finishes the activity and this callback then
                        // dismisses the submitting dialog.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        // onStart runs when the subscription begins, so this loading dialog covers
                        // the whole request until onComplete or onError dismisses it.
                        StyledDialog.buildLoading(LiveAddAuctionPigeonActivity.this, "正在提交...", true, false).show();
                    }
                });
    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Runs only after the images have uploaded. It passes the stored timeStamp and the
        // selected video. Only uploadCompleted moves on to the listing request, and both error
        // callbacks stop the chain with a network error.
        UploadAuctionPigeonVideo uploadAuctionPigeonVideo = new UploadAuctionPigeonVideo(timeStamp, selectVideo, new UploadAuctionPigeonVideo.IUploadVideoListener() {

            @Override
            public void uploadSuccess(String timeStamp) {
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void uploadError(String tip) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void uploadCompleted() {
                StyledDialog.dismissLoading();
                addLiveAuctionPigeon();
            }

            @Override
            public void uploadStart() {
                StyledDialog.buildLoading(LiveAddAuctionPigeonActivity.this, "正在上传视频", false, false).show();
            }
        });
        uploadAuctionPigeonVideo.uploadVideo();
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        // Starts the chain. This activity is the listener, so uploadStart, uploadCompleted and the
        // error callbacks below drive the next steps.
        UploadImage uploadImage = new UploadImage("16", selectMedia, this);
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * Nothing happens per success here. The next step waits for uploadCompleted.
     */
    @Override
    public void uploadSuccess(String picIds) {
    }

    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void uploadError(String tip) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    /**
     * With no video the listing is sent straight away. Otherwise the video upload runs first, and
     * its own completion sends the listing.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        if (selectVideo.size() == 0) {
            addLiveAuctionPigeon();
        } else {
            uploadVideo();
        }
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }


    /**
     * Shows an explanation dialog first. Its button shows the top banner, starts the permission
     * request, and closes the explanation right away without waiting for the result. Recording
     * starts only when every permission is granted. A partial grant or a denial shows a toast, and
     * both outcomes close the banner.
     */
    private void showPermissionsDialog(String[] permission) {
        View permissionTipsView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tips = permissionTipsView.findViewById(R.id.text);
        tips.setText("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        permissionTipsView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(LiveAddAuctionPigeonActivity.this).permission(permission).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            recordVideo();
                        } else {
                            showToast("发布鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        showToast("发布鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                        permissionTopDialogDismiss();
                    }
                });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, permissionTipsView, Gravity.CENTER).show();
    }

    private void recordVideo() {
        ActivityUtil.startActivityForResult(LiveAddAuctionPigeonActivity.this, TenSecondVideoRecordActivity.class, VIDEO);
    }

    /**
     * Only RESULT_OK results are handled. A cancelled recording or picker leaves both selections
     * as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VIDEO: // 拍视频回调
                    // The recorder returns the file path in the "data" extra. The MIME type is
                    // derived from that path so the grid and preview can treat the file as video.
                    String videoPath = data.getStringExtra("data");
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setRealPath(videoPath);
                    localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                    Log.i("callBack_result", selectMedia.size() + "");
                    if (selectVideo != null) {
                        // Clears and refills the list in place, so a new recording replaces any
                        // earlier video and the one-item limit holds.
                        selectVideo.clear();
                        selectVideo.add(localMedia);
                        videoAdapter.setData(selectVideo);
                    }
                    break;
            }
            switch (requestCode) {
                case 188: // 相册选择回调
                    // Code 188 is shared by both pickers, so the MIME type of the first item
                    // decides which grid receives the result. A result from selectVideo contains
                    // one video and goes to the video grid. A result from selectPic contains
                    // images and replaces selectMedia.
                    ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                    if (PictureMimeType.isHasVideo(result.get(0).getMimeType())) {
                        // 视频类型
                        selectVideo = result;
                        videoAdapter.setData(selectVideo);
                    } else {
                        // 图片类型
                        selectMedia = result;
                        adapter.setData(selectMedia);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Option 0 records a new video, asking for permissions first only if they are not yet all
     * granted. Option 1 picks an existing video from the gallery.
     */
    private void videoBottomSelector() {
        List<String> strings = new ArrayList<>();
        strings.add("拍摄视频");
        strings.add("从手机选择（上传小于3分钟的视频）");
        StyledDialog.buildBottomItemDialog(this, strings, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    // Camera and microphone are for recording. The three media-read permissions
                    // are checked together with them, so isGranted succeeds only when all five are
                    // held.
                    String[] permission = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    };
                    if (XXPermissions.isGranted(LiveAddAuctionPigeonActivity.this, permission)) {
                        recordVideo();
                    } else {
                        showPermissionsDialog(permission);
                    }
                }
                if (position == 1) {
                    selectVideo();
                }
            }
        }).show();
    }

    /**
     * Opens the gallery for one video of at most 180 seconds, with no camera entry. Because it
     * uses request code 188, the result is routed by MIME type in onActivityResult.
     */
    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)// 外部传入图片加载引擎
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setSelectedData(selectVideo)
                .setFilterVideoMaxSecond(180) // 查询多少秒以内的视频
                .forResult(188);
    }

    /**
     * Trims each field into its member, then checks them in order. The first failure shows its
     * prompt and returns false. A price that cannot be parsed gets the same prompt as an empty
     * one. Price may be 0 but not negative, and step must be at least 10, so "9.5" fails and "10"
     * passes. numId is stored untrimmed, and an empty rank becomes "0".
     */
    private boolean validate() {
        title = editTitleView.getText().toString().trim();
        content = editContentView.getText().toString().trim();
        price = editPriceView.getText().toString().trim();
        step = editStepView.getText().toString().trim();
        freight = editFreightView.getText().toString().trim();
        rank =  editPropertyView.getText().toString().trim();
        numId =  num.getText().toString();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入信鸽介绍", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(this, "请输入信鸽起拍价", Toast.LENGTH_SHORT).show();
            return false;
        }
        float priceValue;
        try {
            priceValue = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入信鸽起拍价", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (priceValue < 0) {
            Toast.makeText(this, "信鸽起拍价不能少于0元", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(step)) {
            Toast.makeText(this, "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        }
        float stepValue;
        try {
            stepValue = Float.parseFloat(step);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (stepValue < 10) {
            Toast.makeText(this, "加价幅度不能少于10元", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(freight)) {
            Toast.makeText(this, "请输入信鸽运费", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(rank)) {
            rank = "0";
        }
        return true;
    }

    /**
     * Shows a full-width banner at the top, built on TaskManager's current context, that the user
     * can cancel. The field is kept so permissionTopDialogDismiss can close it after the
     * permission result.
     */
    private void showTopPermissionDialog(String msg) {
        View topView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), topView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tvContent = topView.findViewById(R.id.content);
        tvContent.setText(msg);
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

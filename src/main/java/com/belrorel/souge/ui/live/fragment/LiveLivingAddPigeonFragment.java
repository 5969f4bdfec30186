/*
 * Collects an auction pigeon's text fields, photos and an optional video in a bottom-sheet dialog,
 * then submits them to a live session's auction through LiveService. Submission is a chain:
 * onClick checks login and validate(), uploadImg sends the photos and stores the returned
 * timeStamp, then the UploadImage callbacks either upload the single video under that same
 * timeStamp or go straight to addLiveAuctionPigeon, which posts the form with amounts in cents. A
 * successful post opens a popup whose two buttons report through IOnAddPigeonListener and close
 * the fragment. Photos and video are both picked through PictureSelector with request code 188,
 * and onActivityResult tells them apart by the first item's MIME type.
 */
package com.belrorel.souge.ui.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadAuctionPigeonVideo;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ScreenUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UploadImage.IUploadImageListener so that photo-upload callbacks land on this
 * fragment's own methods, while the video upload uses an anonymous listener in uploadVideo.
 */
public class LiveLivingAddPigeonFragment extends DialogFragment implements UploadImage.IUploadImageListener, View.OnClickListener {

    /**
     * Holds the "make top" confirmation popup from showMakeTopDialog, not the fragment's own
     * bottom dialog, which onCreateDialog keeps in a local variable of the same name.
     */
    private Dialog dialog;

    EditText editTitleView;
    EditText editContentView;
    EditText editPriceView;
    EditText editStepView;
    EditText editPropertyView;
    EditText editFreightView;
    RecyclerView recyclerView;
    RecyclerView videoView;

    TextView yuse;
    TextView yansha;
    TextView gentle;
    TextView type;
    EditText num;

    /**
     * The six strings below are filled by validate() from the trimmed inputs and read later by
     * addLiveAuctionPigeon, so validate() must run before each submit.
     */
    private String title;
    private String content;
    private String price;
    private String step;
    private String freight;
    private String rank;

    Button save;
    Button add;
    ImageView closeBtn;

    private Activity activity;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;

    private AuctionProject subject;

    private GridImageAdapter adapter;
    private GridImageAdapter videoAdapter;

    private ImageEngine imageEngine;

    /**
     * Selected photos; onActivityResult replaces this reference with each new picker result, and
     * the image adapter is then given the new list through setData.
     */
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    //选中的视频
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();

    /**
     * Passed unchanged to setSelectionMode in selectPic; the video picker passes 1 instead.
     */
    private int selectMode = 2;
    private int maxSelectNum = 9;
    /**
     * Recomputed on every selectPic call from the app memory size, and decides whether the gallery
     * shows a camera entry.
     */
    private boolean isShow = true;

    private boolean enableCrop = false;

    // 是否开启压缩
    private boolean isCompress = true;



    private int chooseMode = SelectMimeType.ofImage();



    /**
     * Ids chosen in the bottom pickers; each stays null until the user picks an entry, except
     * typeId, which onCreateDialog presets to "0".
     */
    private String yuseId = null;
    private String yanshaID = null;
    private String gentleID = null;
    private String numId = null;
    private String typeId = null;

    /**
     * Each label list is built from the item list below it in the same order, so a position
     * returned by a bottom picker indexes both lists.
     */
    private List<String> yuseList = new ArrayList<>();
    private List<String> yanshaList = new ArrayList<>();
    private List<String> gentleList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();

    private List<FilterRule.FilterItem> yuseItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> yanshaItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> gentleItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> typeItemList = new ArrayList<>();

    /**
     * Both come from the fragment arguments in onCreateDialog and are sent with every
     * addLiveAuctionPigeon request.
     */
    private long liveId;
    private String chatRoomId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // A local Dialog shadows the dialog field, so this bottom sheet is never stored there.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //将布局设置给Dialog
        dialog.setContentView(R.layout.fragment_live_living_add_pigeon);
        //获得dialog的window窗口
        dialog.setCanceledOnTouchOutside(true);  //设置点击周围可以取消
        Window window = dialog.getWindow();

        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗口
        lp.gravity = Gravity.BOTTOM;
        // The sheet takes 85% of the screen height; for a 2000-pixel screen that gives (int)(2000
        // * 0.85f) = 1700 pixels.
        lp.height = (int)(ScreenUtils.getScreenHeight() * 0.85f);
        window.setAttributes(lp);
        dialog.getWindow().setAttributes(lp);
        // initView has to run before the grid and picker setup below, because that setup uses the
        // views it binds.
        initView(dialog);

        Bundle bundle = getArguments();

        // The caller must supply the live id as a long under "data" and the chat room id as a
        // string under "id"; a missing long reads back as 0.
        liveId = bundle.getLong("data");
        chatRoomId = bundle.getString("id");


        // Both grids show four cells per row; the photo grid is capped at maxSelectNum (9) and the
        // video grid at one item.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TaskManager.getInstance().getCurrentContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter is built around the current selectMedia list, so a picker result must be
        // handed over with adapter.setData when that field is replaced.
        adapter = new GridImageAdapter(TaskManager.getInstance().getCurrentContext(), selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();

        setAdapterListener();

        FullyGridLayoutManager videoManager = new FullyGridLayoutManager(TaskManager.getInstance().getCurrentContext(), 4, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(videoManager);
        videoAdapter = new GridImageAdapter(TaskManager.getInstance().getCurrentContext(), selectVideo);
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);

        setVideoAdapterListener();

        // Freight is the only amount field given MoneyInputFilter; price and step are checked
        // numerically in validate() instead.
        editFreightView.setFilters(new InputFilter[]{new MoneyInputFilter()});


        FilterRule.FilterItem itemYuse = new FilterRule.FilterItem();
        itemYuse.id = "0";
        itemYuse.itemName = "其他";

        FilterRule.FilterItem itemYuse1 = new FilterRule.FilterItem();
        itemYuse1.id = "1";
        itemYuse1.itemName = "雨点";

        FilterRule.FilterItem itemYuse2 = new FilterRule.FilterItem();
        itemYuse2.id = "2";
        itemYuse2.itemName = "白条";

        FilterRule.FilterItem itemYuse3 = new FilterRule.FilterItem();
        itemYuse3.id = "3";
        itemYuse3.itemName = "白";

        FilterRule.FilterItem itemYuse4 = new FilterRule.FilterItem();
        itemYuse4.id = "4";
        itemYuse4.itemName = "红轮";

        FilterRule.FilterItem itemYuse5 = new FilterRule.FilterItem();
        itemYuse5.id = "5";
        itemYuse5.itemName = "绛红";

        FilterRule.FilterItem itemYuse6 = new FilterRule.FilterItem();
        itemYuse6.id = "6";
        itemYuse6.itemName = "黑";

        FilterRule.FilterItem itemYuse7 = new FilterRule.FilterItem();
        itemYuse7.id = "7";
        itemYuse7.itemName = "石板";

        FilterRule.FilterItem itemYuse8 = new FilterRule.FilterItem();
        itemYuse8.id = "8";
        itemYuse8.itemName = "灰";

        // The "其他" item with id "0" is added last, so picker positions 0 to 7 map to ids "1" to
        // "8" and position 8 maps to "0"; the eye and type lists follow the same rule.
        yuseItemList.add(itemYuse1);
        yuseItemList.add(itemYuse2);
        yuseItemList.add(itemYuse3);
        yuseItemList.add(itemYuse4);
        yuseItemList.add(itemYuse5);
        yuseItemList.add(itemYuse6);
        yuseItemList.add(itemYuse7);
        yuseItemList.add(itemYuse8);
        yuseItemList.add(itemYuse);

        for (FilterRule.FilterItem item : yuseItemList
        ) {
            yuseList.add(item.itemName);
        }

        FilterRule.FilterItem itemSex = new FilterRule.FilterItem();
        itemSex.id = "1";
        itemSex.itemName = "雌";

        FilterRule.FilterItem itemSex1 = new FilterRule.FilterItem();
        itemSex1.id = "2";
        itemSex1.itemName = "雄";

        // Only two entries here, so position 0 gives id "1" and position 1 gives id "2".
        gentleItemList.add(itemSex);
        gentleItemList.add(itemSex1);

        for (FilterRule.FilterItem item : gentleItemList
        ) {
            gentleList.add(item.itemName);
        }

        FilterRule.FilterItem itemEyes = new FilterRule.FilterItem();
        itemEyes.id = "0";
        itemEyes.itemName = "其他";


        FilterRule.FilterItem itemEyes1 = new FilterRule.FilterItem();
        itemEyes1.id = "1";
        itemEyes1.itemName = "沙眼";

        FilterRule.FilterItem itemEyes2 = new FilterRule.FilterItem();
        itemEyes2.id = "2";
        itemEyes2.itemName = "黄眼";

        FilterRule.FilterItem itemEyes3 = new FilterRule.FilterItem();
        itemEyes3.id = "3";
        itemEyes3.itemName = "牛眼";

        yanshaItemList.add(itemEyes1);
        yanshaItemList.add(itemEyes2);
        yanshaItemList.add(itemEyes3);
        yanshaItemList.add(itemEyes);

        for (FilterRule.FilterItem item : yanshaItemList
        ) {
            yanshaList.add(item.itemName);
        }

        FilterRule.FilterItem itemType = new FilterRule.FilterItem();
        itemType.itemName = "其他";
        itemType.id = "0";
        FilterRule.FilterItem itemType1 = new FilterRule.FilterItem();
        itemType1.itemName = "血统鸽";
        itemType1.id = "1";


        FilterRule.FilterItem itemType2 = new FilterRule.FilterItem();
        itemType2.itemName = "成绩鸽";
        itemType2.id = "2";

        FilterRule.FilterItem itemType3 = new FilterRule.FilterItem();
        itemType3.itemName = "天落鸟";
        itemType3.id = "3";

        typeItemList.add(itemType1);
        typeItemList.add(itemType2);
        typeItemList.add(itemType3);
        typeItemList.add(itemType);
        for (FilterRule.FilterItem item : typeItemList
        ) {
            typeList.add(item.itemName);
        }
        // Type is the only picker with a default, shown as the last "其他" entry with id "0"; the
        // other pickers stay blank until the user chooses.
        typeId = "0";
        type.setText("其他");

        // The close view is also bound to closeBtn in initView, but only this listener reacts to
        // taps, dismissing the whole fragment.
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;

    }

    /**
     * A tap on the grid's add cell opens the photo gallery, and a tap on a thumbnail opens a
     * full-screen preview of selectMedia at that position.
     */
    private void setAdapterListener() {

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void openPicture() {
                selectPic();
            }

            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }
        });
    }

    /**
     * Shared by the photo and video grids: the list and RecyclerView passed in decide which items
     * are previewed and which grid the zoom effect starts from.
     */
    private void picPreView(int position, ArrayList<LocalMedia> selectMedia, RecyclerView recyclerView) {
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
                    public int getLayoutResourceId(Context context, int type) {
                        return 0;
                    }
                })
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {
                        return null;
                    }
                })
                .startActivityPreview(position, false, selectMedia);
    }

    /**
     * The gallery is opened with selectMedia as the preselected data, so earlier picks stay ticked
     * and the returned list replaces the old one in onActivityResult.
     */
    private void selectPic() {
        // the camera entry is only offered when enough memory is available
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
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
                .isDisplayCamera(isShow)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(activity))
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
     * The video grid's add cell opens a bottom menu choosing between recording and picking a file
     * instead of going to the gallery directly.
     */
    private void setVideoAdapterListener() {

        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void openPicture() {
                videoBottomSelector();
            }

            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectVideo, videoView);
            }
        });
    }


    /**
     * Photo upload failures close the loading dialog and show a toast; nothing is retried, so the
     * user taps again, which runs validate() and the whole upload again.
     */
    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadError(String error) {
        StyledDialog.dismissLoading();
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Per-file keys are not kept here; the record is tied to the uploads through the shared
     * timeStamp instead.
     */
    @Override
    public void uploadSuccess(String key) {

    }

    /**
     * Runs once the photos are uploaded, and is also called directly by the save button when there
     * are no photos; with no video it posts the record at once, otherwise the video is uploaded
     * first under the same timeStamp.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        if (selectVideo.size() == 0)
            addLiveAuctionPigeon();
        else
            uploadVideo();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在提交图片...", true, false).show();
    }


    /**
     * Only the two submit buttons and the four picker labels get this fragment as click listener;
     * the num field is read as plain text in validate().
     */
    private void initView(Dialog dialog) {
        save = dialog.findViewById(R.id.btn);
        add = dialog.findViewById(R.id.add);

        editTitleView = dialog.findViewById(R.id.title);
        editContentView = dialog.findViewById(R.id.content);
        editPriceView = dialog.findViewById(R.id.price);
        editStepView = dialog.findViewById(R.id.step);
        editFreightView = dialog.findViewById(R.id.freight);


        editPropertyView = dialog.findViewById(R.id.ed_propity);

        closeBtn = dialog.findViewById(R.id.close);

        recyclerView = dialog.findViewById(R.id.recycler);
        videoView = dialog.findViewById(R.id.recycler_video);

        yuse = dialog.findViewById(R.id.yuse);
        yansha = dialog.findViewById(R.id.yansha);
        type = dialog.findViewById(R.id.type);
        gentle = dialog.findViewById(R.id.gentle);
        num = dialog.findViewById(R.id.num);

        save.setOnClickListener(this);
        add.setOnClickListener(this);

        yuse.setOnClickListener(this);
        yansha.setOnClickListener(this);
        gentle.setOnClickListener(this);
        type.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The add button requires at least one photo before anything is uploaded.
        if (id == R.id.add) {
            if (TaskManager.getInstance().isLogin()) {
                if (validate()) {
                    if (selectMedia.size() < 1) {
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请选择信鸽图片", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadImg();
                    }
                }
            } else {
                TaskManager.getInstance().login();
            }
        } else if (id == R.id.btn) {
            if (TaskManager.getInstance().isLogin()) {
                if (validate()) {
                    if (selectMedia.size() < 1) {
                        // No images to upload: a new time stamp links the video, if any, to the record,
                        // and the save goes on as after an image upload.
                        timeStamp = System.currentTimeMillis() + "";
                        uploadCompleted();
                    } else {
                        uploadImg();
                    }
                }
            } else {
                TaskManager.getInstance().login();
            }
        } else if (id == R.id.yuse) {
            // The picker returns a position into yuseList, which is used to read the matching id
            // from yuseItemList; the label shown is the tapped text.
            StyledDialog.buildBottomItemDialog(activity, yuseList, "取消", new MyItemDialogListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    yuseId = yuseItemList.get(position).id;
                    yuse.setText(text);
                }
            }).show();
        } else if (id == R.id.yansha) {
            StyledDialog.buildBottomItemDialog(activity, yanshaList, "取消", new MyItemDialogListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    yanshaID = yanshaItemList.get(position).id;
                    yansha.setText(text);
                }
            }).show();
        } else if (id == R.id.gentle) {
            StyledDialog.buildBottomItemDialog(activity, gentleList, "取消", new MyItemDialogListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    gentleID = gentleItemList.get(position).id;
                    gentle.setText(text);
                }
            }).show();
        } else if (id == R.id.type) {
            StyledDialog.buildBottomItemDialog(activity, typeList, "取消", new MyItemDialogListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    typeId = typeItemList.get(position).id;
                    type.setText(text);
                }
            }).show();
        }


    }


    /**
     * Posts the form under the current timeStamp, so uploadImg or the save button must have set it
     * first, and validate() must have filled title, content, price, step and freight.
     */
    private void addLiveAuctionPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .addLiveAuctionPigeon(
                        TaskManager.getInstance().getUserKey(),
                        timeStamp,
                        title,
                        content,
                        Math.round(Double.parseDouble(price) * 100),
                        Math.round(Double.parseDouble(step) * 100),
                        Math.round(Double.parseDouble(freight) * 100),
                        liveId,
                        chatRoomId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<AuctionPigeon>>() {
                    // onStart shows the loading dialog and onComplete or onError closes it, so
                    // each request shows exactly one loading period.
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<AuctionPigeon> baseData) {

                        // Only the status "success" counts as saved; any other status shows the
                        // server's error tip and leaves the sheet open so the form can be sent
                        // again.
                        if (baseData.getStatus().equals("success")) {  //成功
                            showMakeTopDialog(baseData.value);
                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), baseData.getErrorTip(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在提交...", true, false).show();

                    }
                });
    }


    /**
     * Uses the same timeStamp as the photo upload so the video and the photos belong to the same
     * record; the record is only posted after the video completes.
     */
    private void uploadVideo() {

        new UploadAuctionPigeonVideo(timeStamp, selectVideo, new UploadAuctionPigeonVideo.IUploadVideoListener() {

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void uploadError(String error) {
                StyledDialog.dismissLoading();
                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void uploadSuccess(String key) {
            }

            // The success path of the video upload; each failure path only closes the loading
            // dialog and shows a toast, so no record is posted.
            @Override
            public void uploadCompleted() {
                StyledDialog.dismissLoading();
                addLiveAuctionPigeon();
            }

            @Override
            public void uploadStart() {
                StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在上传视频", false, false).show();
            }
        }).uploadVideo();

    }

    /**
     * uploadImg assigns this from UploadImage.uploadImg(), and a save without images makes a new
     * one. The same value is then passed to the video upload and to addLiveAuctionPigeon, so all
     * three calls share it.
     */
    private String timeStamp;

    private void uploadImg() {
        // The "16" argument is passed to UploadImage as is.
        UploadImage uploadImage = new UploadImage("16", selectMedia,
                this);
        timeStamp = uploadImage.uploadImg();
    }

    /**
     * Shows an explanation dialog first; only its button starts the system permission request, and
     * the tips dialog closes right after that request begins.
     */
    private void showPermissionsDialog(String[] permissions) {

        LayoutInflater factory = LayoutInflater.from(activity);
        final View textEntryView = factory.inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = textEntryView.findViewById(R.id.text);
        textView.setText("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
        textEntryView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner repeats the reason while the system prompt is on screen, and both
                // permission callbacks remove it through permissionTopDialogDismiss.
                showTopPermissionDialog("发布鸽子视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        // Recording starts only when every requested permission is granted; a
                        // partial grant shows the same toast as a denial.
                        if (all) {
                            recordVideo();
                        } else {
                            Toast.makeText(activity, "拍摄鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开", Toast.LENGTH_SHORT).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(activity, "拍摄鸽子视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开", Toast.LENGTH_SHORT).show();
                        permissionTopDialogDismiss();
                    }
                });

                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, textEntryView, Gravity.CENTER)
                .show();
    }


    //录制视频
    private void recordVideo() {

    }

    /**
     * A result is only used when it comes back OK with code 188; cancelling the picker leaves both
     * selections unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                // Only the first item's MIME type is checked: a video there makes the whole result
                // the new selectVideo, otherwise it replaces selectMedia.
                LocalMedia item = result.get(0);
                String mimeType = item.getMimeType();
                if (PictureMimeType.isHasVideo(mimeType)) {
                    selectVideo = result;
                    videoAdapter.setData(selectVideo);
                } else {
                    selectMedia = result;
                    adapter.setData(selectMedia);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private static final int VIDEO = 2;

    /**
     * Position 0 records a video after the permission check and position 1 opens the video
     * gallery; the cancel entry matches neither, so nothing happens.
     */
    private void videoBottomSelector() {
        List<String> entryList = new ArrayList<>();
        entryList.add("拍摄视频");
        entryList.add("从手机选择（上传小于3分钟的视频）");
        StyledDialog.buildBottomItemDialog((Activity) TaskManager.getInstance().getCurrentContext(), entryList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {

                if (position == 0) {
                    // Camera, microphone and the three READ_MEDIA permissions are checked
                    // together, so recording starts directly only when all five are already
                    // granted.
                    String[] permissions = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                    };
                    if (XXPermissions.isGranted(activity, permissions)) {
                        recordVideo();
                    } else {
                        showPermissionsDialog(permissions);
                    }
                }

                if (position == 1) {
                    selectVideo();
                }
            }
        }).show();
    }


    /**
     * One video at a time, with the camera entry hidden, and videos longer than 60 * 3 = 180
     * seconds filtered out of the gallery.
     */
    private void selectVideo() {

        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(activity))
                .isOpenClickSound(false)
                .setSelectedData(selectVideo)
                .setFilterVideoMaxSecond(60 * 3)
                .forResult(188);

    }

    /**
     * Reads all inputs into the fields first, then stops at the first failing check and shows its
     * toast, so only one message appears per tap.
     */
    private boolean validate() {
        title = editTitleView.getText().toString().trim();
        content = editContentView.getText().toString().trim();
        price = editPriceView.getText().toString().trim();
        step = editStepView.getText().toString().trim();
        freight = editFreightView.getText().toString().trim();
        rank = editPropertyView.getText().toString().trim();
        numId = num.getText().toString();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入信鸽介绍", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入信鸽起拍价", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A value that is not a number shows the same message as an empty price; a price of 0 is
        // accepted.
        float priceValue;
        try {
            priceValue = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入信鸽起拍价", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (priceValue < 0) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "信鸽起拍价不能少于0元", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(step)) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        }
        float stepValue;
        try {
            stepValue = Float.parseFloat(step);
        } catch (NumberFormatException e) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The step must be at least 10 yuan: "9.5" is rejected and "10" passes.
        if (stepValue < 10) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "加价幅度不能少于10元", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Freight is only checked for presence here.
        if (TextUtils.isEmpty(freight)) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "请输入信鸽运费", Toast.LENGTH_SHORT).show();
            return false;
        }
        // An empty rank becomes "0" rather than failing validation.
        if (TextUtils.isEmpty(rank)) {
            rank = "0";
        }

        return true;
    }


    /**
     * May stay null; showMakeTopDialog checks it before each call, and the fragment still closes
     * either way.
     */
    private IOnAddPigeonListener addPigeonListener;

    public void setOnAddPicClickListener(IOnAddPigeonListener addPigeonListener) {
        this.addPigeonListener = addPigeonListener;
    }

    public interface IOnAddPigeonListener {
        void addPigeon();

        void addTopPigeon(AuctionPigeon auctionPigeon);
    }

    /**
     * Shown after a successful post; "ok" passes the saved pigeon to addTopPigeon, "cancel" calls
     * addPigeon, and both close the popup and then this fragment.
     */
    private void showMakeTopDialog(AuctionPigeon auctionPigeon) {
        View contentView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.s_dialog_2_button_light_black, null);
        TextView textView = contentView.findViewById(R.id.content);
        textView.setText("是否同时将该拍卖鸽置顶让观众更好看到？");
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addPigeonListener != null)
                    addPigeonListener.addTopPigeon(auctionPigeon);
                dialog.dismiss();
                dismiss();
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addPigeonListener != null)
                    addPigeonListener.addPigeon();
                dialog.dismiss();
                dismiss();
            }

        });
        // The field is assigned after the listeners are set, but the buttons can only be tapped
        // once the popup is shown, so dialog is set by then.
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.CENTER).show();
    }


    /**
     * A full-width dialog pinned to the top of the screen that the user can also dismiss by
     * tapping outside it.
     */
    private void showTopPermissionDialog(String message) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentView = view.findViewById(R.id.content);
        contentView.setText(message);
    }

    /**
     * Clearing the field after dismissing makes later calls do nothing, since both permission
     * callbacks call this.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

/*
 * Lets a user edit the introduction of an existing exhibition hall and submit it: name, region,
 * phone, weixin, introduction text, up to nine images and one video. onCreate fetches an upload
 * token and the hall's current details, and setView fills the form and builds the image and video
 * grids, tagging items that came from the server with the custom data "uploaded". On submit,
 * validate copies the form into fields. uploadImages then works through selectMedia one item per
 * callback and joins the URLs into imgs, uploadVideo uploads the video and then its cover, and
 * editPigeonInfo posts everything. The upload token, the image index, the URL fields and both
 * media lists are shared state that these steps read and change in that order. Picture and video
 * pickers open only after the matching permission dialogs have run.
 */
package com.belrorel.souge.ui.exhibitionHall;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.bean.exhibition.ExhibitionHallIntro;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.fragment.AddressSelectFragment;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.belrorel.souge.view.impl.setting.adapter.GridImageAdapter;
import com.belrorel.souge.view.impl.video.TenSecondVideoRecordActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Also acts as the click listener for the address field and the submit button, both wired in
 * initView; the two grids get their own listeners in setView.
 */
public class ExhibitionHallIntroPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "data" extra in onCreate; its id keys both the detail request and the edit
     * request.
     */
    private ExhibitionBaseInfo exhibitionBaseInfo;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * True while the address picker is on screen, so onBackPressed hides the picker instead of
     * leaving the screen.
     */
    private boolean addressFragmentShow = false;
    private AddressSelectFragment addressSelectFragment;

    /**
     * Start as the server's values in setView and are overwritten by validate from
     * selectedProvince and selectedCity just before submitting.
     */
    private long provinceId;
    private long cityId;
    /**
     * These strings are the request body of editPigeonInfo; imgs is a comma-joined URL list built
     * by uploadImages, and videoUrl and videoImg are set by uploadVideo or by its two upload
     * steps.
     */
    private String name;
    private String introduction;
    private String telephone;
    private String weixin;
    private String imgs;
    private String videoUrl;
    private String videoImg;

    Dialog videoSelectDialog;

    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;
    /**
     * Request code for the recording screen; picker results come back under the literal 188
     * instead.
     */
    private final static int  VIDEO=2;
    private final static int  DIR=3;
    /**
     * Back the image grid and the video grid; the delete callbacks swap these references for the
     * adapter's list, so uploads see removals.
     */
    private ArrayList<LocalMedia> selectMedia=new ArrayList<>();
    private ArrayList<LocalMedia> selectVideo=new ArrayList<>();
    private GridImageAdapter adapter;
    private GridImageAdapter videoAdapter;
    /**
     * Passed to setSelectionMode for images only; the video picker passes 1.
     */
    private int selectMode=2;
    /**
     * Caps the image grid; the picker is given the remaining room, e.g. with 4 images already
     * chosen it allows 9 - 4 = 5 more.
     */
    private int maxSelectNum = 9;
    /**
     * Recomputed on every selectPic call and decides whether the picker shows its camera button.
     */
    private boolean isShow=true;
    private boolean isCompress = true;
    private ImageEngine imageEngine;

    /**
     * The video flow needs camera, microphone and media-read permissions; picPermissions below
     * holds only the media reads and gates the image picker.
     */
    private String[] permissions= new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO};
    private String[] picPermissions= new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * Index of the next image that uploadImages handles; it returns to 0 when the chain finishes,
     * fails or is cancelled, so the next submit starts from the first image.
     */
    private int imgUploadedSize=0;
    /**
     * Fetched in onCreate; if it is still empty when submit is tapped, a new fetch starts and the
     * user has to tap again.
     */
    private String uploadToken;
    /**
     * Set either by the address picker with full City objects or by setView with only the id
     * filled; validate refuses to submit while selectedCity is null.
     */
    public City selectedCity;
    public City selectedProvince;



    EditText nameView;
    TextView addressView;
    EditText phoneView;
    EditText weichatView;
    EditText contentView;
    RecyclerView recyclerView;
    RecyclerView videoView;
    View btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_hall_intro_publish);
        initView();
        // Must run after initView and before loadDetail, which reads the id of this object.
        exhibitionBaseInfo= (ExhibitionBaseInfo) getIntent().getExtras().get("data");

        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("展厅简介");
        // Shows the user's nickname and locks the field; once the detail request succeeds, setView
        // replaces the text with the hall's stored name.
        nameView.setText(TaskManager.getInstance().getUser().nickName);
        nameView.setEnabled(false);
        // Token and detail are requested in parallel; neither waits for the other.
        getUploadToken();
        loadDetail();
    }

    /**
     * Binds the form views; only the address field and the submit button get click handling here.
     */
    private void initView() {
        nameView = (EditText) findViewById(R.id.name);
        addressView = (TextView) findViewById(R.id.address);
        phoneView = (EditText) findViewById(R.id.phone);
        weichatView = (EditText) findViewById(R.id.weichat);
        contentView = (EditText) findViewById(R.id.content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        videoView = (RecyclerView) findViewById(R.id.recycler_video);
        btn = findViewById(R.id.ok);
        addressView.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // fragmentManager is only assigned in showAddressFragment, and this flag is only set after
        // that method has run, so hiding here always has a manager.
        if(addressFragmentShow){
            addressFragmentShow =false;
            fragmentManager.beginTransaction().hide(addressSelectFragment).commit();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Submit path: validation fails with a toast; a missing token triggers a fetch and stops;
        // otherwise imgs is reset to an empty string so the upload chain builds a fresh list.
        if (view.getId() == R.id.ok) {
            if (validate()) {
                if (TextUtils.isEmpty(uploadToken)) {
                    getUploadToken();
                } else {
                    imgs="";
                    uploadImages();
                }
            }
        }
        // Opens the region picker; the flag is set first so the back key closes the picker.
        if(view.getId()==R.id.address){
            addressFragmentShow =true;
            showAddressFragment();
        }
    }


    /**
     * The first call creates the picker fragment, adds it to the address_selector container and
     * stores the fragment manager; later calls only show the existing fragment. The selection
     * listener is attached again on every call.
     */
    private void showAddressFragment(){
        if(addressSelectFragment ==null){
            addressSelectFragment =new AddressSelectFragment();
            addressSelectFragment.setSelectArea(2);
            fragmentManager=getSupportFragmentManager();
            transaction=fragmentManager.beginTransaction();
            transaction.add(R.id.address_selector, addressSelectFragment);
            transaction.commit();
        }else {
            fragmentManager.beginTransaction().show(addressSelectFragment).commit();
        }
        // A selection keeps the province and city (the area argument is ignored) and shows their
        // names joined; an outside tap only hides the fragment.
        addressSelectFragment.setOnAddressSelectedListener(new AddressSelectFragment.IOnAddressSelectedListener() {
            @Override
            public void addressSelected(City mProvince, City mCity, City mArea) {
                addressFragmentShow =false;
                selectedProvince =mProvince;
                selectedCity =mCity;
                addressView.setText(mProvince.getName()+mCity.getName());
            }

            @Override
            public void outSideClicked() {
                addressFragmentShow =false;
                fragmentManager.beginTransaction().hide(addressSelectFragment).commit();
            }
        });
    }


    /**
     * Called only after loadDetail succeeds, so both grid adapters and their listeners exist only
     * from that point on. Copies the server values into the fields and the views, then rebuilds
     * both grids from the stored media.
     */
    private void setView(ExhibitionHallIntro exhibitionHallIntro) {
        name =exhibitionHallIntro.name;
        nameView.setText(name);
        selectedProvince =new City();
        provinceId =exhibitionHallIntro.provinceId;
        selectedProvince.id = provinceId;
        selectedCity =new City();
        cityId =exhibitionHallIntro.cityId;
        selectedCity.id = cityId;

        addressView.setText(exhibitionHallIntro.locationInfo);
        telephone =exhibitionHallIntro.telephone;
        phoneView.setText(telephone);
        weixin = exhibitionHallIntro.weixin;
        weichatView.setText(weixin);
        introduction = exhibitionHallIntro.introduction;
        contentView.setText(introduction);

        // Three-column image grid backed directly by selectMedia.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ExhibitionHallIntroPublishActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(ExhibitionHallIntroPublishActivity.this, selectMedia);
        adapter.setAddIcon(R.mipmap.add_img);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine=GlideEngine.createGlideEngine();
        setAdapterListener();
        // A stored value such as "a.jpg,b.jpg" becomes two grid items; the list is cleared first
        // so a reload does not duplicate entries.
        if(!TextUtils.isEmpty(exhibitionHallIntro.images)){
            selectMedia.clear();
            String[] imagArray=exhibitionHallIntro.images.split(",");
            for(String img:imagArray){
                LocalMedia localMedia=new LocalMedia();
                localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(img));
                // The server URL goes into both compress and real path, and the custom data is set
                // to "uploaded". uploadImages then reads getCompressPath as the final URL instead of
                // uploading the file.
                localMedia.setCompressPath(img);
                localMedia.setRealPath(img);
                localMedia.setCompressed(true);
                localMedia.setCustomData("uploaded");
                selectMedia.add(localMedia);
                adapter.setData(selectMedia);
            }
        }

        // Video grid with the same three-column layout but room for a single item.
        FullyGridLayoutManager videoManager = new FullyGridLayoutManager(ExhibitionHallIntroPublishActivity.this, 3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(videoManager);
        videoAdapter = new GridImageAdapter(ExhibitionHallIntroPublishActivity.this, selectVideo);
        videoAdapter.setAddIcon(R.mipmap.add_video);
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);
        setVideoAdapterListener();
        // An existing video is restored only when both its URL and its cover URL are present.
        if(!TextUtils.isEmpty(exhibitionHallIntro.videoUrl)&&!TextUtils.isEmpty(exhibitionHallIntro.videoImg)){
            LocalMedia localMedia=new LocalMedia();
            // An existing video keeps its remote URL as the real path and its cover URL as the
            // frame path. uploadVideo reuses both directly when it is marked "uploaded".
            localMedia.setRealPath(exhibitionHallIntro.videoUrl);
            localMedia.setVideoThumbnailPath(exhibitionHallIntro.videoImg);
            localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaHttpUrl(exhibitionHallIntro.videoUrl));
            localMedia.setCustomData("uploaded");
            selectVideo.clear();
            selectVideo.add(localMedia);
            videoAdapter.setData(selectVideo);
        }
    }

    /**
     * 设置adapter监听
     */
    private void setAdapterListener() {
        // Tapping an item opens the preview; tapping the add tile opens the picker straight away
        // if media read is granted, otherwise the explanation dialog.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position,selectMedia,recyclerView);
            }

            @Override
            public void openPicture() {
                if(XXPermissions.isGranted(ExhibitionHallIntroPublishActivity.this,picPermissions)){
                    selectPic();
                }else {
                    showPicPermissionsDialog(picPermissions);
                }
            }
        });
        // Keeps selectMedia pointing at the adapter's list after a removal, so uploadImages and
        // the remaining picker room match what is on screen.
        adapter.setOnItemDeleteClickListener(new GridImageAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position, ArrayList<LocalMedia> localMedias) {
                selectMedia=localMedias;
            }
        });
    }

    /**
     * Opens a full-screen preview of the given list at position, zooming from that grid's items;
     * the same method serves both the image and the video grid.
     */
    private void picPreView(int position, ArrayList<LocalMedia> selectMedia, RecyclerView recyclerView){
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
                    public int getLayoutResourceId(Context context, int resourceSource) {
                        return 0;
                    }})
                .setInjectActivityPreviewFragment(new OnInjectActivityPreviewListener() {
                    @Override
                    public PictureSelectorPreviewFragment onInjectPreviewFragment() {

                        return null;}})
                .startActivityPreview(position, false, selectMedia);
    }

    /***图片选择*/
    private void selectPic() {
        // The camera button is offered only when the app memory size reported by TaskManager
        // exceeds 128.
        if(TaskManager.getInstance().getAppMemorySize()>128){
            isShow=true;
        }else {
            isShow=false;
        }
        // 进入相册
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

                .setLanguage(-1) // 设置语言
                .setMaxSelectNum(maxSelectNum-selectMedia.size())// 最大图片选择数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(selectMode)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(isShow)// 是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))// 设置自定义相机输出目录
                .isOpenClickSound(false)// 是否开启点击声音
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .isPreviewFullScreenMode(true)// 全屏预览
                .isWithSelectVideoImage(false)// 视频和图片是否可以同选
                .isOnlyObtainSandboxDir(false)// 是否只获取自定义相机输出目录下的文件
                .setImageEngine(imageEngine)// 外部传入图片加载引擎，必传项
                .setCompressEngine(new ImageFileCompressEngine())// 设置压缩引擎
                .forResult(188);//结果回调onActivityResult requestCode
    }


    /**
     * 设置adapter监听
     */
    private void setVideoAdapterListener() {
        // The video add tile needs the full permission set before the record-or-pick menu is
        // shown.
        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position,selectVideo,videoView);
            }

            @Override
            public void openPicture() {
                if(XXPermissions.isGranted(ExhibitionHallIntroPublishActivity.this,permissions)){
                    videoBottomSelector();
                }else {
                    showPermissionsDialog(permissions);
                }
            }
        });
        // As with images, keeps selectVideo in step with the adapter after a delete, so
        // uploadVideo sees an empty list and skips video upload.
        videoAdapter.setOnItemDeleteClickListener(new GridImageAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position, ArrayList<LocalMedia> localMedias) {
                selectVideo=localMedias;
            }
        });
    }

    /**
     * Bottom sheet with three buttons: btn_1 records, btn_2 picks from the gallery, cancel closes.
     * Each button dismisses the sheet first; videoSelectDialog is assigned below, before any
     * button can be tapped.
     */
    private void videoBottomSelector(){
        View view= LayoutInflater.from(ExhibitionHallIntroPublishActivity.this).inflate(R.layout.bottom_menu_loft_add_pigeon, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelectDialog.dismiss();
                recordVideo();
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
        videoSelectDialog = StyledDialog.buildCustomBottomSheet(ExhibitionHallIntroPublishActivity.this,view).show();
        videoSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Single-video gallery pick limited to videos of 30 seconds or less; its result also arrives
     * under 188, and onActivityResult tells it apart from images by mime type.
     */
    private void selectVideo(){
        // 进入相册
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(imageEngine)// 外部传入图片加载引擎，必传项
                .setMaxSelectNum(1)// 最大图片选择数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(1)// 多选 or 单选
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(false)// 是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))// 设置自定义相机输出目录
                .isOpenClickSound(false)// 是否开启点击声音
                .setFilterVideoMaxSecond(30) // 查询多少秒以内的视频
                .setRecordVideoMaxSecond(10)
                .forResult(188);//结果回调onActivityResult requestCode
    }

    /**
     * Shows an explanation dialog first. Its button shows a top banner with the same text, starts
     * the permission request, and closes the explanation dialog immediately, without waiting for
     * the answer.
     */
    private void showPermissionsDialog(String[] permissions){
        View view= LayoutInflater.from(ExhibitionHallIntroPublishActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView=view.findViewById(R.id.text);
        textView.setText("发布视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("发布视频需要您允许相机、麦克风和存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(ExhibitionHallIntroPublishActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissionList, boolean isAll) {
                                // Only a full grant opens the video menu; a partial grant or a
                                // denial shows a toast, and both paths close the top banner.
                                if (isAll) {
                                    videoBottomSelector();
                                }else {
                                    showToast("发布视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("发布视频需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog=StyledDialog.buildCustom(ExhibitionHallIntroPublishActivity.this,view, Gravity.CENTER).show();
    }

    /**
     * Image counterpart of showPermissionsDialog: same dialog flow, but only the media-read
     * permissions are requested and a full grant opens selectPic.
     */
    private void showPicPermissionsDialog(String[] permissions){
        View view= LayoutInflater.from(ExhibitionHallIntroPublishActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView=view.findViewById(R.id.text);
        textView.setText("发布图片需要您允许存储权限，以方便您拍摄和保存视频！");

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("发布图片需要您允许存储权限，以方便您拍摄和保存视频！");
                XXPermissions.with(ExhibitionHallIntroPublishActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissionList, boolean isAll) {
                                if (isAll) {
                                    selectPic();
                                }else {
                                    showToast("发布图片需要您允存储权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("发布图片需要您允存储权限,您需要到系统设置里打开");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog=StyledDialog.buildCustom(ExhibitionHallIntroPublishActivity.this,view, Gravity.CENTER).show();
    }

    /**
     * The recording screen returns the video path in the "data" extra and a cover frame in
     * "frame", under the VIDEO request code.
     */
    private void recordVideo(){
        ActivityUtil.startActivityForResult(ExhibitionHallIntroPublishActivity.this, TenSecondVideoRecordActivity.class,VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results are handled; super is still called for every result.
        if (resultCode == RESULT_OK) {
            // A recorded video replaces whatever was in the video grid, with the returned frame as
            // its cover.
            if (requestCode == VIDEO) {
                String videoPath = data.getStringExtra("data");
                String frameImg = data.getStringExtra("frame");
                LocalMedia localMedia = new LocalMedia();
                localMedia.setRealPath(videoPath);
                localMedia.setVideoThumbnailPath(frameImg);
                localMedia.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));

                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(localMedia);
                    videoAdapter.setData(selectVideo);
                }
            }
            // The first picked item's mime type decides the branch: a video replaces selectVideo,
            // while images are appended to selectMedia after the items already there.
            if (requestCode == 188) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                if (PictureMimeType.isHasVideo(result.get(0).getMimeType())) {
                    // Gallery videos may come without a thumbnail; getFrame then makes one from
                    // the first frame and attaches it to the same LocalMedia.
                    if(TextUtils.isEmpty(result.get(0).getVideoThumbnailPath())){
                        getFrame(result.get(0));
                    }

                    selectVideo= result;
                    videoAdapter.setData(result);
                }else {
                    selectMedia.addAll(result);
                    adapter.setData(selectMedia);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes a cover from frame 0, scaling it to at most 480 px wide while keeping the aspect
     * ratio. For example, a 1920x1080 frame becomes 480 wide and 1080 / 1920 * 480 = 270 high,
     * while a 400x300 frame keeps its size.
     */
    private void getFrame(LocalMedia localMedia) {
        PLMediaFile file = new PLMediaFile(localMedia.getRealPath());
        PLVideoFrame frame = file.getVideoFrameByIndex(0, true);
        int frameWidth = frame.getWidth();
        int width;
        int height;
        // 封面宽度最大480，按比例缩放
        if (frameWidth > 480) {
            width = 480;
            height = (int) ((double) frame.getHeight() / frame.getWidth() * 480);
        } else {
            width = frame.getWidth();
            height = frame.getHeight();
        }

        // The PNG path is built from the shortVideo external files directory string and the
        // current time in milliseconds.
        String dir = getExternalFilesDir("shortVideo").getAbsolutePath();
        String path = dir +  System.currentTimeMillis() + "_edit.png";
        long time = System.currentTimeMillis();
        Bitmap scale = ImageUtils.compressByScale(frame.toBitmap(), width, height);
        // The media file is released once the frame bitmap has been taken, before the scaled copy
        // is written to disk.
        file.release();
        ImageUtils.save(scale, path, Bitmap.CompressFormat.PNG);
        // Luban skips files under 100 KB and, through the filter, empty paths and GIFs. On success
        // the compressed file replaces the cover path. On error the uncompressed PNG path is used.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(dir)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int i, File file) {
                        localMedia.setVideoThumbnailPath(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(int i, Throwable throwable) {
                        localMedia.setVideoThumbnailPath(path);
                    }
                }).launch();
    }


    // 逐张上传图片，全部完成后再上传视频
    private void uploadImages(){
        // Each call handles one image at index imgUploadedSize and calls itself again from the
        // success path. For example, with a server image then a new photo: the first call adds the
        // stored URL, giving "u1"; the second uploads and adds ",u2", giving "u1,u2"; the third
        // finds index 2 equal to the size, resets the index and moves on to the video.
        if(imgUploadedSize<selectMedia.size()){
            LocalMedia media=selectMedia.get(imgUploadedSize);
            // Server images add their stored URL without any network call and recurse at once.
            if("uploaded".equals(media.getCustomData())){
                if(TextUtils.isEmpty(imgs)){
                    imgs=media.getCompressPath();
                }else {
                    imgs=imgs+","+media.getCompressPath();
                }
                imgUploadedSize++;
                StyledDialog.dismissLoading();
                uploadImages();
            }else {
                // A fresh upload helper is made for each file; its onStart shows a loading dialog
                // that onSuccess dismisses before moving on to the next index.
                UploadQiniuFile uploadQiniuFile=new UploadQiniuFile();
                uploadQiniuFile.setShowProgressDialog(true);
                uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                    @Override
                    public void onStart() {
                        StyledDialog.buildLoading(ExhibitionHallIntroPublishActivity.this,"正在上传图片...",false,false).show();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        if(TextUtils.isEmpty(imgs)){
                            imgs=url;
                        }else {
                            imgs=imgs+","+url;
                        }
                        imgUploadedSize++;
                        StyledDialog.dismissLoading();
                        uploadImages();
                    }

                    @Override
                    public void onFailed(String error) {
                        // On failure or cancel, the counter and imgs are cleared and the chain
                        // stops, so the next submit repeats every image from the start.
                        MobclickAgent.reportError(ExhibitionHallIntroPublishActivity.this,error);
                        StyledDialog.dismissLoading();
                        showToast("上传失败请重试");
                        btn.setEnabled(true);
                        imgUploadedSize=0;
                        imgs=null;
                    }

                    @Override
                    public void onCancel() {
                        StyledDialog.dismissLoading();
                        btn.setEnabled(true);
                        imgUploadedSize=0;
                        imgs=null;
                    }
                });
                // Uploads the compressed file if there is one, otherwise the cropped file,
                // otherwise the original path.
                if(media.isCompressed()){
                    uploadQiniuFile.upload(media.getCompressPath(),uploadToken,22);
                }else if(media.isCut()){
                    uploadQiniuFile.upload(media.getCutPath(),uploadToken,22);
                }else {
                    uploadQiniuFile.upload(media.getPath(),uploadToken,22);
                }
            }
        }else {
            imgUploadedSize=0;
            uploadVideo();
        }
    }

    /**
     * With no video the form is submitted directly; a server video reuses its stored URL and
     * cover; a new video is uploaded only when a token is held.
     */
    private void uploadVideo(){
        if(selectVideo.isEmpty()){
            editPigeonInfo();
        }else {
            LocalMedia media=selectVideo.get(0);
            if("uploaded".equals(media.getCustomData())){
                videoUrl=media.getRealPath();
                videoImg=media.getVideoThumbnailPath();
                editPigeonInfo();
            }else {
                if(!TextUtils.isEmpty(uploadToken)) {
                    doUploadVideo();
                }else {
                    // Without a token, a fetch starts and the user is asked to try again; the
                    // images gathered so far are collected again on the next submit.
                    getUploadToken();
                    showToast("请重试");
                }
            }
        }
    }

    /**
     * Uploads the video file from its real path; only a success moves on to the cover upload, and
     * a failure shows a toast and stops the chain.
     */
    private void doUploadVideo(){
        UploadQiniuFile uploadQiniuFile=new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                videoUrl =url;
                doUploadVideoFrame();
            }

            @Override
            public void onFailed(String error) {
                MobclickAgent.reportError(ExhibitionHallIntroPublishActivity.this,error);
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {

            }
        });
        uploadQiniuFile.upload(selectVideo.get(0).getRealPath(),uploadToken,23);
    }

    /**
     * Uploads the cover from the thumbnail path and submits the form once it succeeds; a failure
     * or cancel closes the loading dialog and stops.
     */
    private void doUploadVideoFrame(){
        UploadQiniuFile uploadQiniuFile=new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
                StyledDialog.buildLoading(ExhibitionHallIntroPublishActivity.this,"正在上传视频封面",false,false).show();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                videoImg =url;
                StyledDialog.dismissLoading();
                editPigeonInfo();
            }

            @Override
            public void onFailed(String error) {
                MobclickAgent.reportError(ExhibitionHallIntroPublishActivity.this,error);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }
        });
        uploadQiniuFile.upload(selectVideo.get(0).getVideoThumbnailPath(),uploadToken,24);
    }


    /**
     * Posts every form field with the hall id and the user key, as the last step of the submit
     * chain. A loading dialog is shown in onStart and dismissed on completion or error. The
     * subscription is bound to DESTROY, so its callbacks stop once the activity is destroyed.
     */
    private void editPigeonInfo(){
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .editShowHall(TaskManager.getInstance().getUserKey(),exhibitionBaseInfo.id,provinceId,cityId,name,telephone,weixin,introduction,imgs,videoUrl, videoImg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ExhibitionHallIntro>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionHallIntro>>() {
                    @Override
                    public void onNext(@NonNull BaseBean<ExhibitionHallIntro> baseBean) {
                        // A "success" status closes the screen; any other status shows the
                        // server's error tip and leaves the form as it is.
                        if(baseBean.getStatus().equals("success")){
                            showToast("提交成功");
                            finish();
                        }else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionHallIntroPublishActivity.this,"正在提交...",true,false).show();
                    }
                });
    }


    /**
     * Stores the token only on a "success" status; otherwise the server's tip is shown and
     * uploadToken keeps its previous value.
     */
    private void getUploadToken(){
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> result) {
                        if("success".equals(result.status)){
                            uploadToken=result.value;
                        }else{
                            showToast(result.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();

                    }
                });
    }

    /**
     * Loads the hall's current details: "success" fills the form through setView, "error" shows
     * the tip, and other statuses are ignored.
     */
    private void loadDetail() {
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class).loadDetail(exhibitionBaseInfo.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<ExhibitionHallIntro>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ExhibitionHallIntro>>() {
                    @Override
                    public void onNext(@NonNull BaseBean<ExhibitionHallIntro> exhibitionHallIntroBaseBean) {
                        if (exhibitionHallIntroBaseBean.getStatus().equals("success")) {
                            setView(exhibitionHallIntroBaseBean.value);
                        } else if (exhibitionHallIntroBaseBean.getStatus().equals("error")) {
                            showToast(exhibitionHallIntroBaseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();

                    }
                });
    }

    /**
     * Copies the trimmed text of each field into its field even when a check fails. Name, region
     * and introduction are required, while phone and weixin may be empty.
     */
    private boolean validate(){
        name =nameView.getText().toString().trim();
        telephone =phoneView.getText().toString().trim();
        weixin = weichatView.getText().toString().trim();
        introduction = contentView.getText().toString().trim();

        if(TextUtils.isEmpty(name)){
            showToast("请输入展厅名称");
            return false;
        }
        if(selectedCity ==null){
            Toast.makeText(this,"请选择所在地区",Toast.LENGTH_SHORT).show();
            return false;
        }

        // Both ways of filling selectedCity also fill selectedProvince, so reading both ids here
        // follows the null check on the city alone.
        provinceId = selectedProvince.id;
        cityId = selectedCity.id;

        if(TextUtils.isEmpty(introduction)){
            showToast("请输入展厅简介");
            return false;
        }

        return true;
    }

    /**
     * Shows the explanation text in a cancellable banner at the top, built on TaskManager's
     * current context, and keeps it so permissionTopDialogDismiss can close it.
     */
    private void showTopPermissionDialog(String text){
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog= StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),view, Gravity.TOP,1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView=view.findViewById(R.id.content);
        textView.setText(text);
    }
    /**
     * Clears the reference after dismissing, so later calls, such as from a second permission
     * callback, do nothing.
     */
    private void permissionTopDialogDismiss(){
        if(permissionTopDialog!=null){
            permissionTopDialog.dismiss();
            permissionTopDialog=null;
        }
    }

}

package com.belrorel.souge.view.impl.auction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectActivityPreviewListener;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadAuctionPigeonVideo;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.SPUtils;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Form for adding a pigeon to an auction project. It collects pigeon, father and mother images and
 * videos, uploads them in a fixed chain, then submits the listing with the resulting URLs.
 */
public class AuctionPigeonAddActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener {
    RecyclerView recyclerView, recyclerViewFather, recyclerViewMother;
    RecyclerView videoView, videoViewFather, videoViewMother;
    TextView save, add;
    EditText num, editTitleView, editContentView, editPriceView, editStepView, editFreightView, editPropertyView, editContentViewFather, editContentViewMother;
    TextView yuse, yansha, gentle, type;

    RadioButton radioYes, radioNo;
    TextView openBtn, tipsText, tips;
    View tipsContainer;


    /**
     * Request codes for the recorder. They must stay distinct from each other and from
     * PictureConfig.CHOOSE_REQUEST, since onActivityResult switches on all of them together.
     */
    private static final int VIDEO = 2;
    private static final int VIDEO_FATHER = 3;
    private static final int VIDEO_MOTHER = 4;

    /**
     * Values for selectMediaType. They tell which section's lists a picker result belongs to.
     */
    private static final int PIGEON = 5;
    private static final int FATHER = 6;
    private static final int MOTHER = 7;

    private GridImageAdapter adapter, videoAdapter, adapterFather, adapterMother, videoAdapterFather, videoAdapterMother;
    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();
    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();

    private ArrayList<LocalMedia> selectMediaFather = new ArrayList<>();
    private ArrayList<LocalMedia> selectVideoFather = new ArrayList<>();

    private ArrayList<LocalMedia> selectMediaMother = new ArrayList<>();
    private ArrayList<LocalMedia> selectVideoMother = new ArrayList<>();

    private int selectMode = SelectModeConfig.MULTIPLE;

    private int maxSelectNum = 9;
    private ImageEngine imageEngine;
    private boolean isShow = true;
    private boolean isCompress = true;

    //当前拍卖项目
    private AuctionProject subject;

    //存储时间戳
    private String timeStamp;
    private String title;
    private String content;
    private String price;
    private String step;
    private String freight;
    private String rank;

    private String fatherImgUrl;
    private String fatherVideoUrl;
    private String fatherVideoFrameUrl;
    private String contentFather;

    private String motherImgUrl;
    private String motherVideoUrl;
    private String motherVideoFrameUrl;
    private String contentMother;
    //要选择的媒体类型
    private int selectMediaType;
    //拍摄回调
    private int videoRequestCode;

    private String uploadToken;

    private int chooseMode = SelectMimeType.ofImage();

    //是否保存并继续
    private boolean isSaveAndAdd = false;

    private String yuseId = null;
    private String yanshaID = null;
    private String gentleID = null;
    private String numId = null;

    private String typeId = null;

    private List<String> yuseList = new ArrayList<>();
    private List<String> yanshaList = new ArrayList<>();
    private List<String> gentleList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();


    private List<FilterRule.FilterItem> yuseItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> yanshaItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> gentleItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> typeItemList = new ArrayList<>();

    //是否是推广信鸽
    private CheckPromotion mCheckPromotion;
    private boolean extension = false;
    //保存已上传的图片数量
    private int imgUploadedSize = 0;


    private Dialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_pigeon_add);
        initView();
        setWhiteStatusBar();
        // The launching intent must carry an AuctionProject under "data"; the save-and-add restart
        // passes it the same way. It is read before getRestSellerRightsNum, which uses subject.id.
        subject = (AuctionProject) getIntent().getExtras().get("data");
        getRestSellerRightsNum();
        getUploadToken();
        setBackListener();
        setCustomTitle("拍卖信鸽添加");
        isCompress = new SPUtils("sougetianxia").getBoolean("image_compress");


        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);

        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();


        FullyGridLayoutManager mangerFather = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerViewFather.setLayoutManager(mangerFather);
        adapterFather = new GridImageAdapter(this, selectMediaFather);
        adapterFather.setSelectMax(maxSelectNum);
        recyclerViewFather.setAdapter(adapterFather);
        setAdapterFatherListener();

        FullyGridLayoutManager mangerMother = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerViewMother.setLayoutManager(mangerMother);
        adapterMother = new GridImageAdapter(this, selectMediaMother);
        adapterMother.setSelectMax(maxSelectNum);
        recyclerViewMother.setAdapter(adapterMother);
        setAdapterMotherListener();

        FullyGridLayoutManager videoManger = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(videoManger);
        videoAdapter = new GridImageAdapter(this, selectVideo);
        // 只留一个
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);

        setAdapterVideoListener();


        FullyGridLayoutManager videoFatherManger = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        videoViewFather.setLayoutManager(videoFatherManger);
        videoAdapterFather = new GridImageAdapter(this, selectVideoFather);
        // 只留一个
        videoAdapterFather.setSelectMax(1);
        videoViewFather.setAdapter(videoAdapterFather);

        setAdapterVideoFatherListener();

        FullyGridLayoutManager videoMotherManger = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        videoViewMother.setLayoutManager(videoMotherManger);
        videoAdapterMother = new GridImageAdapter(this, selectVideoMother);
        // 只留一个
        videoAdapterMother.setSelectMax(1);
        videoViewMother.setAdapter(videoAdapterMother);

        setAdapterVideoMotherListener();

        //限制住邮费的输入框
        editFreightView.setFilters(new InputFilter[]{new MoneyInputFilter()});


        FilterRule.FilterItem yuseBlank = new FilterRule.FilterItem();
        yuseBlank.id = "0";
        yuseBlank.itemName = "其他";
        FilterRule.FilterItem yuseYudian = new FilterRule.FilterItem();
        yuseYudian.id = "1";
        yuseYudian.itemName = "雨点";
        FilterRule.FilterItem yuseBaitiao = new FilterRule.FilterItem();
        yuseBaitiao.id = "2";
        yuseBaitiao.itemName = "白条";
        FilterRule.FilterItem yuseBai = new FilterRule.FilterItem();
        yuseBai.id = "3";
        yuseBai.itemName = "白";

        FilterRule.FilterItem yuseHong = new FilterRule.FilterItem();
        yuseHong.id = "4";
        yuseHong.itemName = "红轮";
        FilterRule.FilterItem yuseLv = new FilterRule.FilterItem();
        yuseLv.id = "5";
        yuseLv.itemName = "绛红";

        FilterRule.FilterItem yuseHei = new FilterRule.FilterItem();
        yuseHei.id = "6";
        yuseHei.itemName = "黑";

        FilterRule.FilterItem yuseShiban = new FilterRule.FilterItem();
        yuseShiban.id = "7";
        yuseShiban.itemName = "石板";


        FilterRule.FilterItem yuseHui = new FilterRule.FilterItem();
        yuseHui.id = "8";
        yuseHui.itemName = "灰";

        // The items are added in display order with "其他" last; the names list below follows this
        // same order.
        yuseItemList.add(yuseYudian);
        yuseItemList.add(yuseBaitiao);
        yuseItemList.add(yuseBai);
        yuseItemList.add(yuseHong);
        yuseItemList.add(yuseLv);
        yuseItemList.add(yuseHei);
        yuseItemList.add(yuseShiban);
        yuseItemList.add(yuseHui);
        yuseItemList.add(yuseBlank);

        for (FilterRule.FilterItem item : yuseItemList) {
            yuseList.add(item.itemName);
        }


        //设置雄雌
        FilterRule.FilterItem gentleMale = new FilterRule.FilterItem();
        gentleMale.id = "1";
        gentleMale.itemName = "雌";

        FilterRule.FilterItem gentleFemale = new FilterRule.FilterItem();
        gentleFemale.id = "2";
        gentleFemale.itemName = "雄";

        gentleItemList.add(gentleMale);
        gentleItemList.add(gentleFemale);
        for (FilterRule.FilterItem item : gentleItemList) {
            gentleList.add(item.itemName);
        }


        FilterRule.FilterItem yanshaBlank = new FilterRule.FilterItem();
        yanshaBlank.id = "0";
        yanshaBlank.itemName = "其他";

        FilterRule.FilterItem yanshaSha = new FilterRule.FilterItem();
        yanshaSha.id = "1";
        yanshaSha.itemName = "沙眼";

        FilterRule.FilterItem yanshaHuang = new FilterRule.FilterItem();
        yanshaHuang.id = "2";
        yanshaHuang.itemName = "黄眼";

        FilterRule.FilterItem yanshaNiu = new FilterRule.FilterItem();
        yanshaNiu.id = "3";
        yanshaNiu.itemName = "牛眼";

        yanshaItemList.add(yanshaSha);
        yanshaItemList.add(yanshaHuang);
        yanshaItemList.add(yanshaNiu);
        yanshaItemList.add(yanshaBlank);

        for (FilterRule.FilterItem item : yanshaItemList) {
            yanshaList.add(item.itemName);
        }


        FilterRule.FilterItem pigeonTypeBlank = new FilterRule.FilterItem();
        pigeonTypeBlank.itemName = "其他";
        pigeonTypeBlank.id = "0";

        FilterRule.FilterItem pigeonTypeXuetonggz = new FilterRule.FilterItem();
        pigeonTypeXuetonggz.itemName = "血统鸽";
        pigeonTypeXuetonggz.id = "1";

        FilterRule.FilterItem pigeonTypeChengjigz = new FilterRule.FilterItem();
        pigeonTypeChengjigz.itemName = "成绩鸽";
        pigeonTypeChengjigz.id = "2";

        FilterRule.FilterItem pigeonTypeTianluoniao = new FilterRule.FilterItem();
        pigeonTypeTianluoniao.itemName = "天落鸟";
        pigeonTypeTianluoniao.id = "3";

        typeItemList.add(pigeonTypeXuetonggz);
        typeItemList.add(pigeonTypeChengjigz);
        typeItemList.add(pigeonTypeTianluoniao);
        typeItemList.add(pigeonTypeBlank);

        for (FilterRule.FilterItem item : typeItemList) {
            typeList.add(item.itemName);
        }

        // Type defaults to "其他" (id "0"), so, unlike feather and eye, it never needs a choice.
        typeId = "0";
        type.setText("其他");


        // Titles are capped at 30 characters.
        editTitleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});


    }


    private void setAdapterListener() {
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMedia, recyclerView);
            }

            @Override
            public void openPicture() {
                selectPic(PIGEON, selectMedia);
            }
        });
    }

    private void setAdapterFatherListener() {
        adapterFather.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMediaFather, recyclerViewFather);
            }

            @Override
            public void openPicture() {
                selectPic(FATHER, selectMediaFather);
            }
        });
    }

    private void setAdapterMotherListener() {
        adapterMother.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectMediaMother, recyclerViewMother);
            }

            @Override
            public void openPicture() {
                selectPic(MOTHER, selectMediaMother);
            }
        });
    }

    private void setAdapterVideoListener() {
        videoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectVideo, videoView);
            }

            @Override
            public void openPicture() {
                videoRequestCode = VIDEO;
                selectMediaType = PIGEON;
                videoBottomSelector();
            }
        });
    }


    private void setAdapterVideoFatherListener() {
        videoAdapterFather.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectVideoFather, videoViewFather);
            }

            @Override
            public void openPicture() {
                videoRequestCode = VIDEO_FATHER;
                selectMediaType = FATHER;
                videoBottomSelector();
            }
        });
    }

    private void setAdapterVideoMotherListener() {
        videoAdapterMother.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                picPreView(position, selectVideoMother, videoViewMother);
            }

            @Override
            public void openPicture() {
                videoRequestCode = VIDEO_MOTHER;
                selectMediaType = MOTHER;
                videoBottomSelector();
            }
        });
    }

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
                .startActivityPreview(position, false, selectMedia);

    }

    /**
     * 选择媒体
     */
    private void selectPic(int mediaType, ArrayList<LocalMedia> selectList) {
        // Stored so onActivityResult can route the result to this section's list.
        selectMediaType = mediaType;

        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            isShow = true;
        } else {
            //小于128 不再显示预览
            isShow = false;
        }

        PictureSelectionModel model = PictureSelector.create(this)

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
                .isWithSelectVideoImage(false)//是否可同时选择图片和视频
                .isOnlyObtainSandboxDir(false)
                .setSelectedData(selectList)
                .setImageEngine(imageEngine);

        if (isCompress) {
            model.setCompressEngine(new ImageFileCompressEngine());
        }
        model.forResult(PictureConfig.CHOOSE_REQUEST);

    }


    private void initView() {
        save = findViewById(R.id.btn);
        add = findViewById(R.id.add);
        editTitleView = findViewById(R.id.title);
        editContentView = findViewById(R.id.content);
        editPriceView = findViewById(R.id.price);
        editStepView = findViewById(R.id.step);
        editFreightView = findViewById(R.id.freight);
        editPropertyView = findViewById(R.id.ed_propity);
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.recycler_video);
        yuse = findViewById(R.id.yuse);
        yansha = findViewById(R.id.yansha);
        type = findViewById(R.id.type);
        gentle = findViewById(R.id.gentle);
        num = findViewById(R.id.num);

        radioNo = findViewById(R.id.radio_no);
        radioYes = findViewById(R.id.radio_yes);
        openBtn = findViewById(R.id.open);
        tipsText = findViewById(R.id.tips_text);
        tipsContainer = findViewById(R.id.tips_container);
        tips = findViewById(R.id.tips);

        recyclerViewFather = findViewById(R.id.recycler_father);
        videoViewFather = findViewById(R.id.recycler_video_father);
        recyclerViewMother = findViewById(R.id.recycler_mother);
        videoViewMother = findViewById(R.id.recycler_video_mother);
        editContentViewFather = findViewById(R.id.ed_content_father);
        editContentViewMother = findViewById(R.id.ed_content_mother);

        save.setOnClickListener(this);
        add.setOnClickListener(this);
        yuse.setOnClickListener(this);
        yansha.setOnClickListener(this);
        gentle.setOnClickListener(this);
        type.setOnClickListener(this);
        openBtn.setOnClickListener(this);
    }

    /**
     * Wires the promotion radios and the member tip. It runs from onNext or onError of
     * getRestSellerRightsNum, after mCheckPromotion has been set or left null.
     */
    private void setView() {
        radioYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    extension = true;
                }
            }
        });

        radioNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    extension = false;
                }
            }
        });

        // This replaces the listener initView set on openBtn, so onClick never sees R.id.open.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(AuctionPigeonAddActivity.this, SellerSetMealActivity.class);
            }
        });

        // Checked after the listeners are attached, so the "no" listener runs and extension starts
        // as false.
        radioNo.setChecked(true);

        String message;
        // With no promotion data, "yes" is disabled and a zero-points message is shown in place of
        // the server text.
        if (mCheckPromotion == null) {
            //默认未开通会员
            tipsContainer.setVisibility(View.VISIBLE);
            radioYes.setEnabled(false);
            message = "本月剩余推广点<em>0</em>点";
        } else {
            if ("MEMBER_IN".equals(mCheckPromotion.memberStatusEnum)) {
                //开通会员
                tipsContainer.setVisibility(View.GONE);
            } else {
                //未开通会员
                tipsContainer.setVisibility(View.VISIBLE);
            }

            radioYes.setEnabled(true);
            radioNo.setEnabled(true);

            message = mCheckPromotion.message;
            tips.setText(mCheckPromotion.content);
        }

        tipsText.setText("（");

        // The message may hold HTML-like markup. Jsoup strips it to plain text, and the text of
        // each <em> element is coloured where that element stands in it. For
        // "本月剩余推广点<em>0</em>点", the plain text is "本月剩余推广点0点" and characters 7 to 8 are
        // highlighted. The spot is found by briefly marking it just before the element, so an
        // earlier occurrence of the same text is not coloured.
        Document document = Jsoup.parse(message);
        String text = document.text();
        Elements highlightItems = document.getElementsByTag("em");
        SpannableString spannableString = new SpannableString(text);
        for (Element highlightItem : highlightItems) {
            String highlightPart = highlightItem.text();
            highlightItem.before("\u0001");
            int from = document.text().indexOf('\u0001');
            highlightItem.previousSibling().remove();
            int indexOfStart = text.indexOf(highlightPart, from);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)), indexOfStart, indexOfStart + highlightPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipsText.append(spannableString);
        tipsText.append("）");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // Both buttons require login, a passing validate and at least one pigeon image.
                // Father and mother media are optional.
                if (TaskManager.getInstance().isLogin()) {
                    if (validate()) {
                        if (selectMedia.size() < 1) {
                            showToast("请选择信鸽图片");
                            return;
                        }
                        isSaveAndAdd = false;
                        uploadImg();
                    }
                } else {
                    TaskManager.getInstance().login();
                }

                break;

            case R.id.add:
                if (TaskManager.getInstance().isLogin()) {
                    if (validate()) {
                        if (selectMedia.size() < 1) {
                            showToast("请选择信鸽图片");
                            return;
                        }
                        // The only difference from the save button. The flag decides whether a
                        // fresh form opens after success.
                        isSaveAndAdd = true;
                        uploadImg();
                    }
                } else {
                    TaskManager.getInstance().login();
                }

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

            case R.id.type:
                showTypeDialog();
                break;


            case R.id.layout_topbar_back:
                finish();
                break;

        }
    }

    private void showYuseDialog(){
        MyItemDialogListener l = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The id is found by matching the tapped text in yuseList, which is built in the
                // same order as yuseItemList. This requires item names to be unique. The ids
                // themselves don't have to follow list order; "其他" has id "0" but sits last.
                yuseId = yuseItemList.get(yuseList.indexOf(text)).id;
                yuse.setText(text);
            }
        };

        StyledDialog.buildBottomItemDialog(this, yuseList, "取消", l).show();

    }

    private void showYanshaDialog(){
        MyItemDialogListener l = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                yanshaID = yanshaItemList.get(yanshaList.indexOf(text)).id;
                yansha.setText(text);
            }
        };

        StyledDialog.buildBottomItemDialog(this, yanshaList, "取消", l).show();

    }

    private void showGentleDialog(){
        MyItemDialogListener l = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The id is derived from the position, not looked up. This only works while
                // gentleItemList keeps id equal to index + 1 ("1" at 0, "2" at 1).
                gentleID = String.valueOf(position + 1);
                gentle.setText(text);
            }
        };

        StyledDialog.buildBottomItemDialog(this, gentleList, "取消", l).show();

    }

    private void showTypeDialog(){
        MyItemDialogListener l = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                typeId = typeItemList.get(typeList.indexOf(text)).id;
                type.setText(text);
            }
        };

        StyledDialog.buildBottomItemDialog(this, typeList, "取消", l).show();

    }

    /**
     * 添加信鸽
     */
    private void addAuctionPigeon() {

        // Freight, start price and step are sent as long values equal to the typed amount times
        // 100. For example, "12.5" is sent as 1250. Validation has already ensured the three
        // strings are non-empty, and the upload chain has filled the URL fields before this runs.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .addAuctionPigeon(TaskManager.getInstance().getUserKey(),
                        subject.id,
                        Math.round(Double.parseDouble(freight) * 100),
                        Math.round(Double.parseDouble(price) * 100),
                        Math.round(Double.parseDouble(step) * 100),
                        content,
                        title,
                        timeStamp,
                        gentleID,
                        yuseId,
                        yanshaID,
                        numId,
                        typeId,
                        extension ? 1 : 0,
                        fatherImgUrl,
                        fatherVideoUrl,
                        fatherVideoFrameUrl,
                        contentFather,
                        motherImgUrl,
                        motherVideoUrl,
                        motherVideoFrameUrl,
                        contentMother
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the flags and image URLs are reset, so the next tap rebuilds
                        // them from scratch.
                        fatherImgUrl = null;
                        motherImgUrl = null;
                        isSaveAndAdd = false;
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            if (isSaveAndAdd) {
                                // "Save and add" opens a fresh copy of this screen for the same
                                // auction project, then closes this one. The new copy starts with
                                // empty fields and its own token and promotion requests.
                                ActivityUtil.startActivity(AuctionPigeonAddActivity.this, AuctionPigeonAddActivity.class, subject);
                                AuctionPigeonAddActivity.this.finish();
                            } else {
                                isSaveAndAdd = false;
                                AuctionPigeonAddActivity.this.finish();
                            }
                        } else {
                            // A non-success status is handled like a network error: the image URLs
                            // and the save-and-add flag are cleared, and the server's value is
                            // shown as a toast.
                            fatherImgUrl = null;
                            motherImgUrl = null;
                            isSaveAndAdd = false;
                            showToast((String) bean.getValue());
                        }

                    }
                });
    }

    /**
     * With no pigeon video the chain goes straight to the father images. Otherwise it continues
     * from uploadCompleted, and an upload error stops it.
     */
    private void uploadVideo() {
        if (selectVideo.isEmpty()) {
            uploadFatherImage();
        } else {
            UploadAuctionPigeonVideo upload = new UploadAuctionPigeonVideo(timeStamp, selectVideo, new UploadAuctionPigeonVideo.IUploadVideoListener() {
                @Override
                public void uploadStart() {
                    StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "正在上传视频", false, false).show();
                }


                @Override
                public void uploadCompleted() {
                    StyledDialog.dismissLoading();
                    uploadFatherImage();
                }

                @Override
                public void uploadSuccess(String url) {

                }

                @Override
                public void uploadError(String msg) {
                    StyledDialog.dismissLoading();
                    StyledDialog.dismissLoading();
                    showNetworkError();
                }

                @Override
                public void onError(Throwable e) {
                    StyledDialog.dismissLoading();
                    showNetworkError();
                }
            });

            upload.uploadVideo();
        }
    }


    /**
     * Starts the upload chain. Pigeon images, then the pigeon video, father images, father video
     * and cover, mother images, mother video and cover, then addAuctionPigeon. Each empty step is
     * skipped, and any failure stops the chain until the user taps again.
     */
    private void uploadImg() {
        UploadImage uploadImage = new UploadImage("3", selectMedia, this);
        // The timestamp returned here is reused for the pigeon video upload and sent with the add
        // request.
        timeStamp = uploadImage.uploadImg();
    }

    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    /**
     * The pigeon images are finished, so the chain continues with the pigeon video.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        uploadVideo();
    }

    @Override
    public void uploadSuccess(String url) {

    }

    @Override
    public void uploadError(String msg) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }


    private void uploadFatherImage() {
        if (selectMediaFather.isEmpty()) {
            uploadFatherVideo();
        } else {
            // Without a token the chain stops here. A new token is requested and the user is asked
            // to tap again; the same rule applies to each later step.
            if (TextUtils.isEmpty(uploadToken)) {
                getUploadToken();
                showToast("请重试");
            } else {
                doUploadFatherImage();
            }
        }
    }

    private void uploadFatherVideo() {
        if (selectVideoFather.isEmpty()) {
            uploadMotherImage();
        } else {
            if (TextUtils.isEmpty(uploadToken)) {
                getUploadToken();
                showToast("请重试");
            } else {
                doUploadFatherVideo();
            }
        }
    }

    private void uploadMotherImage() {
        if (selectMediaMother.isEmpty()) {
            uploadMotherVideo();
        } else {
            if (TextUtils.isEmpty(uploadToken)) {
                getUploadToken();
                showToast("请重试");
            } else {
                doUploadMotherImage();
            }
        }
    }

    private void uploadMotherVideo() {
        if (selectVideoMother.isEmpty()) {
            addAuctionPigeon();
        } else {
            if (TextUtils.isEmpty(uploadToken)) {
                getUploadToken();
                showToast("请重试");
            } else {
                doUploadMotherVideo();
            }
        }
    }

    /**
     * Fetched in onCreate and again whenever an upload step finds it empty. The subscription ends
     * on DESTROY. A non-success status leaves the token unchanged.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if ("success".equals(bean.status)) {
                            uploadToken = bean.value;
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Uploads the father images one at a time, recursing from onSuccess until imgUploadedSize
     * reaches the list size. imgUploadedSize is shared with doUploadMotherImage, so it must be 0
     * on entry and is reset before the mother step starts. Three images give "u1", then "u1,u2",
     * then "u1,u2,u3" in fatherImgUrl.
     */
    private void doUploadFatherImage() {
        if (imgUploadedSize < selectMediaFather.size()) {
            LocalMedia media = selectMediaFather.get(imgUploadedSize);
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(true);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onStart() {
                    StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "正在上传图片...", false, false).show();
                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onCancel() {
                    StyledDialog.dismissLoading();
                    // A cancel clears both the counter and the partial URL list, so the next
                    // attempt starts again from the first image.
                    imgUploadedSize = 0;
                    fatherImgUrl = null;
                }

                @Override
                public void onSuccess(String uploadFileUrl) {
                    // The first URL is stored bare and later ones are appended after a comma. This
                    // is why fatherImgUrl must be null before a new attempt, or old URLs would
                    // lead the list.
                    if (TextUtils.isEmpty(fatherImgUrl)) {
                        fatherImgUrl = uploadFileUrl;
                    } else {
                        fatherImgUrl = fatherImgUrl + "," + uploadFileUrl;
                    }
                    imgUploadedSize++;
                    StyledDialog.dismissLoading();
                    doUploadFatherImage();
                }

                @Override
                public void onFailed(String errorMsg) {
                    MobclickAgent.reportError(AuctionPigeonAddActivity.this, errorMsg);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    imgUploadedSize = 0;
                    fatherImgUrl = null;
                }
            });
            // Upload order of preference is the compressed file, then the cropped file, then the
            // original path.
            if (media.isCompressed()) {
                uploadQiniuFile.upload(media.getCompressPath(), uploadToken, 10);
            } else if (media.isCut()) {
                uploadQiniuFile.upload(media.getCutPath(), uploadToken, 10);
            } else {
                uploadQiniuFile.upload(media.getRealPath(), uploadToken, 10);
            }
        } else {
            // All father images are done. The counter goes back to 0 before the chain moves on,
            // because the mother images reuse it as their index.
            imgUploadedSize = 0;
            uploadFatherVideo();
        }
    }

    /**
     * Same sequential upload as doUploadFatherImage, building motherImgUrl. It relies on
     * imgUploadedSize having been reset to 0 when the father images finished or when that step was
     * skipped.
     */
    private void doUploadMotherImage() {
        if (imgUploadedSize < selectMediaMother.size()) {
            LocalMedia media = selectMediaMother.get(imgUploadedSize);
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(true);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onStart() {
                    StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "正在上传图片...", false, false).show();
                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onCancel() {
                    StyledDialog.dismissLoading();
                    imgUploadedSize = 0;
                    motherImgUrl = null;
                }

                @Override
                public void onSuccess(String uploadFileUrl) {
                    if (TextUtils.isEmpty(motherImgUrl)) {
                        motherImgUrl = uploadFileUrl;
                    } else {
                        motherImgUrl = motherImgUrl + "," + uploadFileUrl;
                    }
                    imgUploadedSize++;
                    StyledDialog.dismissLoading();
                    doUploadMotherImage();
                }

                @Override
                public void onFailed(String errorMsg) {
                    MobclickAgent.reportError(AuctionPigeonAddActivity.this, errorMsg);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    imgUploadedSize = 0;
                    motherImgUrl = null;
                }
            });
            if (media.isCompressed()) {
                uploadQiniuFile.upload(media.getCompressPath(), uploadToken, 13);
            } else if (media.isCut()) {
                uploadQiniuFile.upload(media.getCutPath(), uploadToken, 13);
            } else {
                uploadQiniuFile.upload(media.getRealPath(), uploadToken, 13);
            }
        } else {
            // All mother images are done. The counter is reset so a later attempt starts from
            // index 0.
            imgUploadedSize = 0;
            uploadMotherVideo();
        }
    }


    /**
     * Only index 0 is uploaded; the father video list holds at most one item. On success the cover
     * frame is uploaded next. A failure only shows a toast and ends the chain.
     */
    private void doUploadFatherVideo() {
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
            public void onCancel() {
            }

            @Override
            public void onSuccess(String uploadFileUrl) {
                fatherVideoUrl = uploadFileUrl;
                doUploadFatherVideoFrame();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(AuctionPigeonAddActivity.this, errorMsg);
                showToast("上传失败请重试");
            }
        });
        uploadQiniuFile.upload(selectVideoFather.get(0).getRealPath(), uploadToken, 11);
    }

    /**
     * Uploads the father video's cover frame from getVideoThumbnailPath, then continues with the
     * mother images.
     */
    private void doUploadFatherVideoFrame() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
                StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onSuccess(String uploadFileUrl) {
                fatherVideoFrameUrl = uploadFileUrl;

                StyledDialog.dismissLoading();
                uploadMotherImage();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(AuctionPigeonAddActivity.this, errorMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }
        });
        uploadQiniuFile.upload(selectVideoFather.get(0).getVideoThumbnailPath(), uploadToken, 12);
    }

    /**
     * Same as the father video: upload index 0, then its cover, then submit.
     */
    private void doUploadMotherVideo() {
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
            public void onCancel() {
            }

            @Override
            public void onSuccess(String uploadFileUrl) {
                motherVideoUrl = uploadFileUrl;
                doUploadMotherVideoFrame();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(AuctionPigeonAddActivity.this, errorMsg);
                showToast("上传失败请重试");
            }
        });
        uploadQiniuFile.upload(selectVideoMother.get(0).getRealPath(), uploadToken, 14);
    }

    private void doUploadMotherVideoFrame() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onStart() {
                StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onSuccess(String uploadFileUrl) {
                motherVideoFrameUrl = uploadFileUrl;

                StyledDialog.dismissLoading();
                // The last upload step. The add request is sent only after the mother cover
                // succeeds.
                addAuctionPigeon();
            }

            @Override
            public void onFailed(String errorMsg) {
                MobclickAgent.reportError(AuctionPigeonAddActivity.this, errorMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }
        });
        uploadQiniuFile.upload(selectVideoMother.get(0).getVideoThumbnailPath(), uploadToken, 15);
    }


    /**
     * 录制视频
     */
    private void recordVideo() {
        ActivityUtil.startActivityForResult(this, TenSecondVideoRecordActivity.class, videoRequestCode);
    }

    /**
     * VIDEO, VIDEO_FATHER and VIDEO_MOTHER return a recorded file from
     * TenSecondVideoRecordActivity, with the video path in "data" and the cover in "frame".
     * CHOOSE_REQUEST returns picker results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VIDEO:
                    String path = data.getStringExtra("data");
                    String videoFramePath = data.getStringExtra("frame");
                    LocalMedia media = new LocalMedia();
                    media.setRealPath(path);
                    media.setVideoThumbnailPath(videoFramePath);
                    media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(path));

                    Log.i("callBack_result", selectMedia.size() + "");
                    if (selectVideo != null) {
                        // A recording replaces any existing video, which keeps the one-item limit
                        // the video adapters are set to.
                        selectVideo.clear();
                        selectVideo.add(media);
                        videoAdapter.setData(selectVideo);
                    }


                    break;
                case VIDEO_FATHER:
                    String pathF = data.getStringExtra("data");
                    String videoFramePathF = data.getStringExtra("frame");
                    LocalMedia mediaF = new LocalMedia();
                    mediaF.setRealPath(pathF);
                    mediaF.setVideoThumbnailPath(videoFramePathF);
                    mediaF.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(pathF));

                    Log.i("callBack_result", selectMedia.size() + "");
                    if (selectVideoFather != null) {
                        selectVideoFather.clear();
                        selectVideoFather.add(mediaF);
                        videoAdapterFather.setData(selectVideoFather);
                    }


                    break;
                case VIDEO_MOTHER:
                    String pathM = data.getStringExtra("data");
                    String videoFramePathM = data.getStringExtra("frame");
                    LocalMedia mediaM = new LocalMedia();
                    mediaM.setRealPath(pathM);
                    mediaM.setVideoThumbnailPath(videoFramePathM);
                    mediaM.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(pathM));

                    Log.i("callBack_result", selectMedia.size() + "");
                    if (selectVideoMother != null) {
                        selectVideoMother.clear();
                        selectVideoMother.add(mediaM);
                        videoAdapterMother.setData(selectVideoMother);
                    }


                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);

                    // Both the image picker and the video picker return under CHOOSE_REQUEST. The
                    // first item's mime type picks the video or image lists, and selectMediaType,
                    // set before the picker opened, picks pigeon, father or mother. Both pickers
                    // require at least one item, so index 0 exists.
                    if (PictureMimeType.isHasVideo(selectList.get(0).getMimeType())) {

                        // 获取视频预览封面
                        if (TextUtils.isEmpty(selectList.get(0).getVideoThumbnailPath())) {
                            // getFrame writes the cover path onto this same LocalMedia object. The
                            // object is then placed in the video list below, so the list entry
                            // receives the path once compression finishes.
                            getFrame(selectList.get(0));
                        }

                        if (selectMediaType == PIGEON) {
                            // The picker was opened with the current list as selected data, so its
                            // result replaces the whole list rather than being added to it.
                            selectVideo = selectList;
                            videoAdapter.setData(selectVideo);
                        }

                        if (selectMediaType == FATHER) {
                            selectVideoFather = selectList;
                            videoAdapterFather.setData(selectVideoFather);
                        }

                        if (selectMediaType == MOTHER) {
                            selectVideoMother = selectList;
                            videoAdapterMother.setData(selectVideoMother);
                        }

                    } else {


                        if (selectMediaType == PIGEON) {
                            selectMedia = selectList;
                            adapter.setData(selectMedia);
                        }

                        if (selectMediaType == FATHER) {
                            selectMediaFather = selectList;
                            adapterFather.setData(selectMediaFather);
                        }

                        if (selectMediaType == MOTHER) {
                            selectMediaMother = selectList;
                            adapterMother.setData(selectMediaMother);
                        }

                    }

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取视频第一帧作为封面
     *
     * @param media 视频
     */
    private void getFrame(LocalMedia media) {
        // Takes frame 0 of the video, caps its width at 480 px while keeping the aspect ratio,
        // saves it as a PNG and hands it to Luban. A 1920×1080 frame becomes 480×270. A frame
        // already 480 px wide or less keeps its size.
        PLMediaFile mMediaFile = new PLMediaFile(media.getRealPath());
        PLVideoFrame mediaInfo = mMediaFile.getVideoFrameByIndex(0, true);

        int outputWidth = mediaInfo.getWidth();
        int outputHeight = mediaInfo.getHeight();

        if (outputWidth > 480) {
            outputWidth = 480;
            outputHeight = (int) (((double) mediaInfo.getHeight() / mediaInfo.getWidth()) * outputWidth);
        }

        String dirPath = getExternalFilesDir("shortVideo").getAbsolutePath();
        String name = System.currentTimeMillis() + "_";
        String path = dirPath + name + "edit.png";
        long timeStamp = System.currentTimeMillis();

        Bitmap bmp = ImageUtils.compressByScale(mediaInfo.toBitmap(), outputWidth, outputHeight);
        mMediaFile.release();
        // The PNG saved here is the input that Luban compresses next. Luban writes its output to
        // dirPath.
        ImageUtils.save(bmp, path, Bitmap.CompressFormat.PNG);

        //设置图片压缩
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(dirPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    // This runs asynchronously after getFrame returns. Until it fires, the media's
                    // video frame path stays empty.
                    @Override
                    public void onSuccess(int scrIndex, File compressFile) {
                        String videoFramePath = compressFile.getAbsolutePath();
                        media.setVideoThumbnailPath(videoFramePath);
                    }

                    @Override
                    public void onError(int scrIndex, Throwable e) {
                        media.setVideoThumbnailPath(path);
                    }
                }).launch();
    }

    /**
     * Callers set videoRequestCode and selectMediaType first; recording uses the former and
     * gallery picking the latter.
     */
    private void videoBottomSelector() {
        List<String> selectList = new ArrayList<>();
        selectList.add("拍摄视频");
        selectList.add("从手机选择（上传小于3分钟的视频）");
        MyItemDialogListener l = new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    // Only camera and microphone are checked here. The request in
                    // showPermissionDialog also asks for media read permissions.
                    if (XXPermissions.isGranted(AuctionPigeonAddActivity.this, Permission.CAMERA,
                            Permission.RECORD_AUDIO)) {
                        recordVideo();
                    } else {
                        showPermissionDialog();
                    }
                }
                if (position == 1) {
                    if (selectMediaType == PIGEON) {
                        selectVideo(selectVideo);
                    }

                    if (selectMediaType == FATHER) {
                        selectVideo(selectVideoFather);
                    }

                    if (selectMediaType == MOTHER) {
                        selectVideo(selectVideoMother);
                    }
                }
            }
        };

        StyledDialog.buildBottomItemDialog(AuctionPigeonAddActivity.this, selectList, "取消", l).show();
    }

    /**
     * Shows an explanation first, then a top banner while the system permission request runs.
     * Recording starts only when every requested permission is granted.
     */
    private void showPermissionDialog() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tv = contentView.findViewById(R.id.text);
        tv.setText("请允许“相机”和“麦克风”权限，以保证能正常拍照或视频拍摄！");
        contentView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "请允许“相机”和“麦克风”权限，以保证能正常拍照或视频拍摄！";
                showTopPermissionDialog(msg);

                XXPermissions.with(AuctionPigeonAddActivity.this).permission(Permission.CAMERA)
                        .permission(Permission.RECORD_AUDIO)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.READ_MEDIA_VIDEO)
                        .permission(Permission.READ_MEDIA_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    recordVideo();
                                } else {
                                    showToast("您拒绝打开相应权限，不能拍摄视频哦");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("您拒绝打开相应权限，不能拍摄视频哦");
                                permissionTopDialogDismiss();

                            }
                        });
                // Dismissed right after the request is issued; the callbacks close the top banner.
                permissionDialog.dismiss();

            }
        });


        permissionDialog = StyledDialog.buildCustom(this, contentView, Gravity.CENTER).show();

    }


    private void selectVideo(List<LocalMedia> selectVideo) {
        // Single selection with the camera entry hidden. Videos longer than 180 seconds are
        // filtered out, matching the "under 3 minutes" menu text.
        PictureSelectionModel model = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setSelectedData(selectVideo)
                .setFilterVideoMaxSecond(3 * 60);
        model.forResult(PictureConfig.CHOOSE_REQUEST);

    }


    /**
     * Reads every field into its string and checks the required ones in order, showing the first
     * failure as a toast. The start price must be at least 0 and the step at least 1. Freight only
     * has to be non-empty; its input filter limits its format.
     */
    private boolean validate() {
        // The image URL strings are built by appending, so they are cleared at the start of every
        // submit. This keeps a retry from carrying over URLs from an earlier attempt.
        fatherImgUrl = null;
        motherImgUrl = null;
        fatherVideoUrl = null;
        fatherVideoFrameUrl = null;
        motherVideoUrl = null;
        motherVideoFrameUrl = null;
        title = editTitleView.getText().toString().trim();
        content = editContentView.getText().toString().trim();
        price = editPriceView.getText().toString().trim();
        step = editStepView.getText().toString().trim();
        freight = editFreightView.getText().toString().trim();
        rank = editPropertyView.getText().toString().trim();
        numId = num.getText().toString();

        contentFather = editContentViewFather.getText().toString().trim();
        contentMother = editContentViewMother.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(yuseId)) {
            Toast.makeText(this, "请选择羽色", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(yanshaID)) {
            Toast.makeText(this, "请选择眼砂", Toast.LENGTH_SHORT).show();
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

        if (Float.parseFloat(price) < 0) {
            Toast.makeText(this, "信鸽起拍价不能少于0元", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(step)) {
            Toast.makeText(this, "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (Float.parseFloat(step) < 1) {
            Toast.makeText(this, "加价幅度不能少于1元", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(freight)) {
            Toast.makeText(this, "请输入信鸽运费", Toast.LENGTH_SHORT).show();
            return false;
        }

        // An empty rank defaults to "0".
        if (TextUtils.isEmpty(rank)) {
            rank = "0";
        }

        return true;
    }

    /**
     * Loads this seller's promotion data for the auction project and then wires the form through
     * setView.
     */
    private void getRestSellerRightsNum() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getRestSellerRightsNum(TaskManager.getInstance().getUserKey(), subject.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionPigeonAddActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        setView();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> bean) {
                        if ("success".equals(bean.getStatus())) {
                            mCheckPromotion = bean.value;
                        } else {
                            showToast(bean.errorTip);
                        }
                        // Runs on both success and non-success status, so the form is still wired
                        // when the server rejects the request.
                        setView();
                    }
                });

    }


    private Dialog permissionTopDialog;

    /**
     * 显示顶部权限申请引导弹窗
     */
    private void showTopPermissionDialog(String msg) {
        View permissionView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Uses TaskManager's current context for the dialog. The field keeps the latest dialog so
        // permissionTopDialogDismiss can close it.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), permissionView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        TextView permissionContent = permissionView.findViewById(R.id.content);
        permissionContent.setText(msg);
    }

    /**
     * Clears the field so a second call does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

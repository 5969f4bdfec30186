package com.belrorel.souge.view.impl.sale;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.shop.QueryRate;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadImage;
import com.belrorel.souge.model.upload.UploadPigeonVideo;
import com.belrorel.souge.model.upload.UploadQiniuFile;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.view.impl.other.IntroducePopularizeActivity;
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
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 添加在售鸽子
 */
public class AddSalePigeonActivity extends BaseActivity implements UploadImage.IUploadImageListener, View.OnClickListener{
    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    TextView layoutTopbarDone;
    ImageView layoutTopbarIvDone;
    TextView layoutTopbarTextviewDoneButton;
    TextView ok;
    EditText editTitleView;
    EditText editContentView;
    EditText editPriceView;
    EditText editExpensesView;
    EditText editPropertyView;

    RecyclerView recyclerView, recyclerViewFather, recyclerViewMother;
    RecyclerView videoView, videoViewFather, videoViewMother;
    TextView yuse;
    TextView yansha;
    TextView gentle;
    TextView type;
    EditText num;
    TextView tips;
    RadioButton radioNo;
    RadioButton radioYes;
    TextView openBtn;
    TextView tipsText;
    TextView tipsRule;
    View tipsContainer;
    EditText editContentViewFather, editContentViewMother;

    private ArrayList<LocalMedia> selectMedia = new ArrayList<>();

    private ArrayList<LocalMedia> selectVideo = new ArrayList<>();

    private ArrayList<LocalMedia> selectMediaFather = new ArrayList<>();
    private ArrayList<LocalMedia> selectVideoFather = new ArrayList<>();

    private ArrayList<LocalMedia> selectMediaMother = new ArrayList<>();
    private ArrayList<LocalMedia> selectVideoMother = new ArrayList<>();


    /**
     * Picker selection mode for the image gallery, used with maxSelectNum for multi-picture
     * selection.
     */
    private int selectMode = 2;

    private int maxSelectNum = 9;

    private GridImageAdapter adapter, adapterFather, adapterMother;
    private GridImageAdapter videoAdapter, videoAdapterFather, videoAdapterMother;

    private ImageEngine imageEngine;
    private boolean isShow = true;
    private boolean enableCrop = false;
    private boolean isCompress = true;
    private int chooseMode = SelectMimeType.ofImage();

    private String price;
    private String rank;
    private String content;
    private String timeStamp;
    private String expenses;
    private String title;

    private String yuseId = null, yanshaID = null, gentleID = null, numId = null, typeId = null;
    private Dialog dialog;
    private QueryRate mQueryRate;
    /**
     * PIGEON, FATHER and MOTHER mark which section a picker result belongs to, through
     * selectMediaType. VIDEO, VIDEO_FATHER and VIDEO_MOTHER are request codes for the recorder.
     */
    private static final int PIGEON = 5, VIDEO = 2, VIDEO_FATHER = 3, VIDEO_MOTHER = 4, FATHER = 6, MOTHER = 7;
    private int selectMediaType;
    private CheckPromotion mCheckPromotion;
    private Dialog businessDialog;

    private List<String> yuseList = new ArrayList<>();
    private List<String> yanshaList = new ArrayList<>();
    private List<String> gentleList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    private List<FilterRule.FilterItem> yuseItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> yanshaItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> gentleItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> typeItemList = new ArrayList<>();
    private boolean extension = false;
    private Dialog permissionDialog;
    private Dialog popularizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_pigeon_add);
        initView();
        setWhiteStatusBar();
        showTitleBar();
        isCompress = new SPUtils("sougetianxia").getBoolean("image_compress");
        // Three requests start together: the fee rate (behind a loading dialog), the publish
        // quota, and the upload token that the father and mother uploads need.
        queryRate();
        checkPublishPigeonNum();
        getUploadToken();
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        imageEngine = GlideEngine.createGlideEngine();
        setAdapterListener();

        FullyGridLayoutManager managerFather = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewFather.setLayoutManager(managerFather);
        adapterFather = new GridImageAdapter(this, selectMediaFather);
        adapterFather.setSelectMax(maxSelectNum);
        recyclerViewFather.setAdapter(adapterFather);
        setAdapterFatherListener();

        FullyGridLayoutManager managerMother = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerViewMother.setLayoutManager(managerMother);
        adapterMother = new GridImageAdapter(this, selectMediaMother);
        adapterMother.setSelectMax(maxSelectNum);
        recyclerViewMother.setAdapter(adapterMother);
        setAdapterMotherListener();

        FullyGridLayoutManager videoManager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        videoView.setLayoutManager(videoManager);
        videoAdapter = new GridImageAdapter(this, selectVideo);
        // One video per section, because the upload code reads only index 0.
        videoAdapter.setSelectMax(1);
        videoView.setAdapter(videoAdapter);
        setAdapterVideoListener();

        FullyGridLayoutManager videoManagerFather = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        videoViewFather.setLayoutManager(videoManagerFather);
        videoAdapterFather = new GridImageAdapter(this, selectVideoFather);
        videoAdapterFather.setSelectMax(1);
        videoViewFather.setAdapter(videoAdapterFather);
        setAdapterVideoFatherListener();

        FullyGridLayoutManager videoManagerMother = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        videoViewMother.setLayoutManager(videoManagerMother);
        videoAdapterMother = new GridImageAdapter(this, selectVideoMother);
        videoAdapterMother.setSelectMax(1);
        videoViewMother.setAdapter(videoAdapterMother);
        setAdapterVideoMotherListener();
        // Price and freight pass through MoneyInputFilter before validate parses them.
        editPriceView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        editExpensesView.setFilters(new InputFilter[]{new MoneyInputFilter()});

        // Fixed option tables. Each id is the value sent to the server, and each name is what the
        // dialog shows. The 其他 entry (id "0") is added last so it sits at the bottom.
        FilterRule.FilterItem yuseMemberFilterItem0 = new FilterRule.FilterItem();
        yuseMemberFilterItem0.id = "0";
        yuseMemberFilterItem0.itemName = "其他";
        FilterRule.FilterItem yuseMemberFilterItem1 = new FilterRule.FilterItem();
        yuseMemberFilterItem1.id = "1";
        yuseMemberFilterItem1.itemName = "雨点";
        FilterRule.FilterItem yuseMemberFilterItem2 = new FilterRule.FilterItem();
        yuseMemberFilterItem2.id = "2";
        yuseMemberFilterItem2.itemName = "白条";
        FilterRule.FilterItem yuseMemberFilterItem3 = new FilterRule.FilterItem();
        yuseMemberFilterItem3.id = "3";
        yuseMemberFilterItem3.itemName = "白";
        FilterRule.FilterItem yuseMemberFilterItem4 = new FilterRule.FilterItem();
        yuseMemberFilterItem4.id = "4";
        yuseMemberFilterItem4.itemName = "红轮";
        FilterRule.FilterItem yuseMemberFilterItem5 = new FilterRule.FilterItem();
        yuseMemberFilterItem5.id = "5";
        yuseMemberFilterItem5.itemName = "绛红";
        FilterRule.FilterItem yuseMemberFilterItem6 = new FilterRule.FilterItem();
        yuseMemberFilterItem6.id = "6";
        yuseMemberFilterItem6.itemName = "黑";
        FilterRule.FilterItem yuseMemberFilterItem7 = new FilterRule.FilterItem();
        yuseMemberFilterItem7.id = "7";
        yuseMemberFilterItem7.itemName = "石板";
        FilterRule.FilterItem yuseMemberFilterItem8 = new FilterRule.FilterItem();
        yuseMemberFilterItem8.id = "8";
        yuseMemberFilterItem8.itemName = "灰";
        yuseItemList.add(yuseMemberFilterItem1);
        yuseItemList.add(yuseMemberFilterItem2);
        yuseItemList.add(yuseMemberFilterItem3);
        yuseItemList.add(yuseMemberFilterItem4);
        yuseItemList.add(yuseMemberFilterItem5);
        yuseItemList.add(yuseMemberFilterItem6);
        yuseItemList.add(yuseMemberFilterItem7);
        yuseItemList.add(yuseMemberFilterItem8);
        yuseItemList.add(yuseMemberFilterItem0);
        for (FilterRule.FilterItem item : yuseItemList) {
            yuseList.add(item.itemName);
        }

        FilterRule.FilterItem genderMemberFilterItem1 = new FilterRule.FilterItem();
        genderMemberFilterItem1.id = "1";
        genderMemberFilterItem1.itemName = "雌";
        FilterRule.FilterItem genderMemberFilterItem2 = new FilterRule.FilterItem();
        genderMemberFilterItem2.id = "2";
        genderMemberFilterItem2.itemName = "雄";
        gentleItemList.add(genderMemberFilterItem1);
        gentleItemList.add(genderMemberFilterItem2);
        for (FilterRule.FilterItem item : gentleItemList) {
            gentleList.add(item.itemName);
        }


        FilterRule.FilterItem yanshaMemberFilterItem0 = new FilterRule.FilterItem();
        yanshaMemberFilterItem0.id = "0";
        yanshaMemberFilterItem0.itemName = "其他";
        FilterRule.FilterItem yanshaMemberFilterItem1 = new FilterRule.FilterItem();
        yanshaMemberFilterItem1.id = "1";
        yanshaMemberFilterItem1.itemName = "沙眼";
        FilterRule.FilterItem yanshaMemberFilterItem2 = new FilterRule.FilterItem();
        yanshaMemberFilterItem2.id = "2";
        yanshaMemberFilterItem2.itemName = "黄眼";
        FilterRule.FilterItem yanshaMemberFilterItem3 = new FilterRule.FilterItem();
        yanshaMemberFilterItem3.id = "3";
        yanshaMemberFilterItem3.itemName = "牛眼";
        yanshaItemList.add(yanshaMemberFilterItem1);
        yanshaItemList.add(yanshaMemberFilterItem2);
        yanshaItemList.add(yanshaMemberFilterItem3);
        yanshaItemList.add(yanshaMemberFilterItem0);
        for (FilterRule.FilterItem item : yanshaItemList) {
            yanshaList.add(item.itemName);
        }

        FilterRule.FilterItem typeMemberFilterItem0 = new FilterRule.FilterItem();
        typeMemberFilterItem0.itemName = "其他";
        typeMemberFilterItem0.id = "0";
        FilterRule.FilterItem typeMemberFilterItem1 = new FilterRule.FilterItem();
        typeMemberFilterItem1.itemName = "血统鸽";
        typeMemberFilterItem1.id = "1";
        FilterRule.FilterItem typeMemberFilterItem2 = new FilterRule.FilterItem();
        typeMemberFilterItem2.itemName = "成绩鸽";
        typeMemberFilterItem2.id = "2";
        FilterRule.FilterItem typeMemberFilterItem3 = new FilterRule.FilterItem();
        typeMemberFilterItem3.itemName = "天落鸟";
        typeMemberFilterItem3.id = "3";
        typeItemList.add(typeMemberFilterItem1);
        typeItemList.add(typeMemberFilterItem2);
        typeItemList.add(typeMemberFilterItem3);
        typeItemList.add(typeMemberFilterItem0);
        for (FilterRule.FilterItem item : typeItemList) {
            typeList.add(item.itemName);
        }
        // Type starts as 其他, so typeId is never empty, and validate does not check it.
        typeId = "0";
        type.setText("其他");
        // The title is limited to 30 characters.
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
                // The recorder result returns with this request code, and selectMediaType decides
                // which list a gallery pick replaces.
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

    /**
     * Previews the tapped item from the given list. The grid is passed so the preview can zoom
     * from it.
     */
    private void picPreView(int position, ArrayList<LocalMedia> selectList, RecyclerView recyclerView) {
        PictureSelector.create(this)
                .openPreview()
                .setImageEngine(imageEngine)
                .setVideoPlayerEngine(null)
                .setLanguage(-1)
                .isPreviewFullScreenMode(true)  // 是否全屏预览
                .isVideoPauseResumePlay(true)   // 预览界面全屏播放时是否暂停可恢复播放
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
                .startActivityPreview(position, false, selectList);
    }

    /**
     * Opens the image gallery with up to maxSelectNum pictures, preselecting the section's current
     * list. The returned list replaces it in onActivityResult. The camera entry is shown only when
     * getAppMemorySize() is above 128.
     */
    private void selectPic(int type, ArrayList<LocalMedia> selectList) {
        selectMediaType = type;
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
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(imageEngine)
                .setSelectedData(selectList)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void showTitleBar() {
        layoutTopbarTitle.setText("添加定价信鸽");
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout) findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = (TextView) findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = (TextView) findViewById(R.id.layout_topbar_done);
        layoutTopbarIvDone = (ImageView) findViewById(R.id.layout_topbar_iv_done);
        layoutTopbarTextviewDoneButton = (TextView) findViewById(R.id.layout_topbar_textview_done_button);
        ok = (TextView) findViewById(R.id.ok);
        editTitleView = findViewById(R.id.title_text);
        editContentView = findViewById(R.id.ed_content);
        editPriceView = findViewById(R.id.ed_price);
        editExpensesView = findViewById(R.id.ed_yunfei);
        editPropertyView = findViewById(R.id.ed_propity);
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.recycler_video);
        tips = findViewById(R.id.tips);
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
        tipsRule = findViewById(R.id.tips_rule);

        recyclerViewFather = findViewById(R.id.recycler_father);
        videoViewFather = findViewById(R.id.recycler_video_father);
        recyclerViewMother = findViewById(R.id.recycler_mother);
        videoViewMother = findViewById(R.id.recycler_video_mother);

        editContentViewFather = findViewById(R.id.ed_content_father);
        editContentViewMother = findViewById(R.id.ed_content_mother);

        layoutTopbarBack.setOnClickListener(this);
        ok.setOnClickListener(this);
        yuse.setOnClickListener(this);
        yansha.setOnClickListener(this);
        gentle.setOnClickListener(this);
        type.setOnClickListener(this);
    }

    /**
     * Called after checkPublishPigeonNum succeeds. Each radio button sets extension only when it
     * becomes checked, so the flag follows the selected button. radioNo is checked here, so
     * publishing starts without promotion.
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
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(AddSalePigeonActivity.this, SellerSetMealActivity.class);
            }
        });
        radioNo.setChecked(true);
        String tipString;
        // With no promotion data, the promotion option is disabled and the tip shows zero
        // remaining points.
        if (mCheckPromotion == null) {
            tipsContainer.setVisibility(View.VISIBLE);
            radioYes.setEnabled(false);
            tipString = "本月剩余推广点<em>0</em>点";
        } else {
            // Users whose status is MEMBER_IN do not see the promotion tip block. Everyone else
            // does.
            if ("MEMBER_IN".equals(mCheckPromotion.memberStatusEnum)) {
                tipsContainer.setVisibility(View.GONE);
            } else {
                tipsContainer.setVisibility(View.VISIBLE);
            }
            radioYes.setEnabled(true);
            radioNo.setEnabled(true);
            tipString = this.mCheckPromotion.message;
            tipsRule.setText(mCheckPromotion.content);
        }
        tipsText.setText("（");
        // Jsoup turns the HTML into plain text. Each <em> text is then coloured where its element
        // stands in that text. For "本月剩余推广点<em>0</em>点", the text is "本月剩余推广点0点" and the span
        // covers index 7 to 8. The spot is found by briefly marking it just before the element, so
        // an earlier copy of the same characters is not coloured.
        Document document = Jsoup.parse(tipString);
        String tipText = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString stringBuilder = new SpannableString(tipText);
        for (Element tipItem : elements) {
            String emText = tipItem.text();
            int emTextLength = emText.length();
            tipItem.before("\u0001");
            int from = document.text().indexOf('\u0001');
            tipItem.previousSibling().remove();
            int emIndex = tipText.indexOf(emText, from);
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)), emIndex, emIndex + emTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipsText.append(stringBuilder);
        tipsText.append("）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_back:
                finish();
                break;
            // Requires login first, then a valid form, then at least one main picture. Main
            // pictures are the only required media. The server is asked about promotion before
            // anything is uploaded.
            case R.id.ok:
                if (TaskManager.getInstance().isLogin()){
                    if (validate()) {
                        if (selectMedia.size() < 1) {
                            showToast("请选择信鸽图片");
                        } else {
                            remindPostPigeonInfo();
                        }
                    }
                }else {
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
            default:
                break;
        }
    }

    /**
     * Options appear in list order, with 其他 last. The id is found through the tapped text, not the
     * position, so the display order can change without breaking the mapping. Two options with the
     * same name would both map to the first one.
     */
    private void showYuseDialog() {
        StyledDialog.buildBottomItemDialog(this, yuseList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                yuseId = yuseItemList.get(yuseList.indexOf(text)).id;
                yuse.setText(text);
            }
        }).show();
    }

    private void showYanshaDialog() {
        StyledDialog.buildBottomItemDialog(this, yanshaList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                yanshaID = yanshaItemList.get(yanshaList.indexOf(text)).id;
                yansha.setText(text);
            }
        }).show();
    }

    /**
     * Unlike the other pickers, the id here is position + 1. This matches only while
     * gentleItemList holds ids 1 and 2 in that order.
     */
    private void showGentleDialog() {
        StyledDialog.buildBottomItemDialog(this, gentleList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                gentleID = String.valueOf(position + 1);
                gentle.setText(text);
            }
        }).show();
    }

    private void showTypeDialog() {
        StyledDialog.buildBottomItemDialog(this, typeList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                typeId = typeItemList.get(typeList.indexOf(text)).id;
                type.setText(text);
            }
        }).show();
    }

    /**
     * A non-success status hides the fee note and leaves mQueryRate null, which later skips the
     * fee rules dialog. The loading dialog opened in onStart closes in onError or onComplete.
     */
    private void queryRate() {
        RetrofitProvider.provideRetrofitInstance(0).create(SaleService.class).queryRate(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.getStatus().equals("success")) {
                            QueryRate queryRate = new QueryRate();
                            ReflectUtil.mapToObject((Map) bean.getValue(), queryRate);
                            mQueryRate = queryRate;
                            tips.setText(queryRate.mark);
                            tips.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在加载...", false, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });


    }

    /**
     * Price and freight are typed in yuan and sent as whole cents, so "12.5" becomes 1250. The
     * amount is rounded to the nearest cent. price and expenses must already be
     * non-empty (validate checks this). Father and mother URLs stay null when that section had no
     * media, and the promotion choice goes as 1 or 0.
     */
    private void publishPigeon() {
        RetrofitProvider.provideRetrofitInstance(0).create(SaleService.class)
                .loadGood(TaskManager.getInstance().getUserKey(), content, (int) Math.round(Double.parseDouble(price) * 100), timeStamp,
                        title, (int) Math.round(Double.parseDouble(expenses) * 100), rank, AppUtils.getAppVersionCode(this),
                        gentleID, yuseId, yanshaID, numId, typeId, extension ? 1 : 0,
                        fatherImgUrl, fatherVideoUrl, fatherVideoFrameUrl, contentFather,
                        motherImgUrl, motherVideoUrl, motherVideoFrameUrl, contentMother)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // On success the server message is shown and the screen closes. An error
                        // whose text mentions 广告推广 opens the promotion dialog instead of a toast.
                        // Other statuses show nothing.
                        if (bean.getStatus().equals("success")) {
                            showToast(bean.getValue());
                            finish();
                        } else if (bean.getStatus().equals("error")) {
                            if (bean.getValue().contains("广告推广")) {
                                showPopularizeDialog(bean.getValue());
                            } else {
                                showToast(bean.getValue());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * With no main video, the chain goes straight to the father pictures. Otherwise it continues
     * only from uploadCompleted, and errors end it.
     */
    private void uploadVideo(){
        if (selectVideo.isEmpty()) {
            uploadFatherImage();
            return;
        }
        new UploadPigeonVideo(timeStamp, selectVideo, new UploadPigeonVideo.IUploadVideoListener() {
            @Override
            public void uploadSuccess(String url) {

            }

            @Override
            public void uploadError(String result) {
                StyledDialog.dismissLoading();
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void onError(Throwable e) {
                StyledDialog.dismissLoading();
                showNetworkError();
            }

            @Override
            public void uploadCompleted() {
                StyledDialog.dismissLoading();
                uploadFatherImage();
            }

            @Override
            public void uploadStart() {
                StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在上传视频", false, false).show();
            }
        }).uploadVideo();
    }

    /**
     * UploadImage reports back through this activity's listener methods. The timeStamp it returns
     * is passed to UploadPigeonVideo and to publishPigeon.
     */
    private void uploadImg() {
        UploadImage uploadImage = new UploadImage("2", selectMedia, this);
        timeStamp = uploadImage.uploadImg();
    }


    @Override
    public void uploadStart() {
        StyledDialog.buildLoading(this, "正在提交图片...", true, false).show();
    }

    @Override
    public void uploadSuccess(String msg) {

    }

    @Override
    public void uploadError(String result) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    @Override
    public void onError(Throwable e) {
        StyledDialog.dismissLoading();
        showNetworkError();
    }

    /**
     * Main pictures are done, so the chain continues with the main video.
     */
    @Override
    public void uploadCompleted() {
        StyledDialog.dismissLoading();
        uploadVideo();
    }

    private String uploadToken;
    private String fatherImgUrl, fatherVideoUrl, fatherVideoFrameUrl, contentFather, motherImgUrl, motherVideoUrl, motherVideoFrameUrl, contentMother;
    /**
     * Shared index for both the father and the mother picture loops. Each loop resets it to 0 when
     * it finishes, fails or is cancelled. This lets the next loop, or a retry, start again from
     * the first picture.
     */
    private int imgUploadedSize = 0;
    /**
     * Each step of the upload chain skips itself when its list is empty and hands on to the next
     * step. The order is: main pictures, main video, father pictures, father video and cover,
     * mother pictures, mother video and cover, then publishPigeon. If there is no upload token,
     * the chain stops, a new token is requested, and the user must press submit again.
     */
    private void uploadFatherImage() {
        if (selectMediaFather.isEmpty()) {
            uploadFatherVideo();
        } else if (TextUtils.isEmpty(uploadToken)) {
            getUploadToken();
            showToast("请重试");
        } else {
            fatherImgUrl = null;
            doUploadFatherImage();
        }
    }

    private void uploadFatherVideo() {
        if (selectVideoFather.isEmpty()) {
            uploadMotherImage();
        } else if (TextUtils.isEmpty(uploadToken)) {
            getUploadToken();
            showToast("请重试");
        } else {
            doUploadFatherVideo();
        }
    }

    private void uploadMotherImage() {
        if (selectMediaMother.isEmpty()) {
            uploadMotherVideo();
        } else if (TextUtils.isEmpty(uploadToken)) {
            getUploadToken();
            showToast("请重试");
        } else {
            motherImgUrl = null;
            doUploadMotherImage();
        }
    }

    private void uploadMotherVideo() {
        if (selectVideoMother.isEmpty()) {
            publishPigeon();
        } else if (TextUtils.isEmpty(uploadToken)) {
            getUploadToken();
            showToast("请重试");
        } else {
            doUploadMotherVideo();
        }
    }

    /**
     * Bound to the activity's destroy event. A failed request leaves uploadToken empty, so the
     * father and mother upload steps then stop and ask for a retry.
     */
    private void getUploadToken() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getUploadToken(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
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
     * Uploads father pictures one at a time. Each success appends the returned URL and calls this
     * method again with the next index. Once the index reaches the list size, the chain moves on
     * to the father video. With pictures A and B the field ends up as "urlA,urlB".
     */
    private void doUploadFatherImage() {
        if (imgUploadedSize < selectMediaFather.size()) {
            LocalMedia feedbackImageItem = selectMediaFather.get(imgUploadedSize);
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(true);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    // The URLs are kept as one comma-separated string, and the first one has no
                    // leading comma.
                    if (TextUtils.isEmpty(fatherImgUrl)) {
                        fatherImgUrl =  imgUrl;
                    } else {
                        fatherImgUrl +=  "," + imgUrl;
                    }
                    imgUploadedSize++;
                    StyledDialog.dismissLoading();
                    doUploadFatherImage();
                }

                @Override
                public void onStart() {
                    StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在上传图片...", false, false).show();
                }

                @Override
                public void onCancel() {
                    StyledDialog.dismissLoading();
                    // A cancel drops the URLs collected so far and rewinds the index, so a later
                    // submission uploads the whole list again instead of appending to a partial
                    // string. The chain stops here.
                    imgUploadedSize = 0;
                    fatherImgUrl =  null;
                }

                @Override
                public void onFailed(String errMsg) {
                    MobclickAgent.reportError(AddSalePigeonActivity.this, errMsg);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    // A failure is reported to analytics and resets the index and URL string, the
                    // same way a cancel does. publishPigeon is not reached.
                    imgUploadedSize = 0;
                    fatherImgUrl =  null;
                }

                @Override
                public void onProgress(int progress) {

                }
            });
            // Uses the compressed file if there is one, then the cropped one, and otherwise the
            // original path.
            if (feedbackImageItem.isCompressed()) {
                uploadQiniuFile.upload(feedbackImageItem.getCompressPath(), uploadToken, 10);
            } else if (feedbackImageItem.isCut()) {
                uploadQiniuFile.upload(feedbackImageItem.getCutPath(), uploadToken, 10);
            } else {
                uploadQiniuFile.upload(feedbackImageItem.getRealPath(), uploadToken, 10);
            }
        } else {
            imgUploadedSize = 0;
            uploadFatherVideo();
        }
    }

    /**
     * Same loop as the father pictures, but it writes motherImgUrl and continues to the mother
     * video when done.
     */
    private void doUploadMotherImage() {
        if (imgUploadedSize < selectMediaMother.size()) {
            LocalMedia feedbackImageItem = selectMediaMother.get(imgUploadedSize);
            UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
            uploadQiniuFile.setShowProgressDialog(true);
            uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    if (TextUtils.isEmpty(motherImgUrl)) {
                        motherImgUrl =  imgUrl;
                    } else {
                        motherImgUrl +=  "," + imgUrl;
                    }
                    imgUploadedSize++;
                    StyledDialog.dismissLoading();
                    doUploadMotherImage();
                }

                @Override
                public void onStart() {
                    StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在上传图片...", false, false).show();
                }

                @Override
                public void onCancel() {
                    StyledDialog.dismissLoading();
                    imgUploadedSize = 0;
                    motherImgUrl =  null;
                }

                @Override
                public void onFailed(String errMsg) {
                    MobclickAgent.reportError(AddSalePigeonActivity.this, errMsg);
                    StyledDialog.dismissLoading();
                    showToast("上传失败请重试");
                    imgUploadedSize = 0;
                    motherImgUrl =  null;
                }

                @Override
                public void onProgress(int progress) {

                }
            });
            if (feedbackImageItem.isCompressed()) {
                uploadQiniuFile.upload(feedbackImageItem.getCompressPath(), uploadToken, 13);
            } else if (feedbackImageItem.isCut()) {
                uploadQiniuFile.upload(feedbackImageItem.getCutPath(), uploadToken, 13);
            } else {
                uploadQiniuFile.upload(feedbackImageItem.getRealPath(), uploadToken, 13);
            }
        } else {
            imgUploadedSize = 0;
            uploadMotherVideo();
        }
    }

    /**
     * The father video goes up first. Only its success starts the cover upload, and only the
     * cover's success moves on to the mother pictures. A failure shows a toast and ends the chain.
     */
    private void doUploadFatherVideo() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                fatherVideoUrl = url;
                doUploadFatherVideoFrame();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String errMsg) {
                MobclickAgent.reportError(AddSalePigeonActivity.this, errMsg);
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // Only the first entry is read. The father video grid allows one item, and the gallery
        // picker for videos returns at most one.
        uploadQiniuFile.upload(selectVideoFather.get(0).getRealPath(), uploadToken, 11);
    }

    private void doUploadFatherVideoFrame() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                fatherVideoFrameUrl = url;
                StyledDialog.dismissLoading();
                uploadMotherImage();
            }

            @Override
            public void onStart() {
                StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onFailed(String errMsg) {
                MobclickAgent.reportError(AddSalePigeonActivity.this, errMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // The cover path comes either from the recorder's "frame" extra or from getFrame. getFrame
        // fills it in asynchronously after compression.
        uploadQiniuFile.upload(selectVideoFather.get(0).getVideoThumbnailPath(), uploadToken, 12);
    }

    private void doUploadMotherVideo() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                motherVideoUrl = url;
                doUploadMotherVideoFrame();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String errMsg) {
                MobclickAgent.reportError(AddSalePigeonActivity.this, errMsg);
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        uploadQiniuFile.upload(selectVideoMother.get(0).getRealPath(), uploadToken, 14);
    }

    /**
     * Last upload step. Its success calls publishPigeon directly.
     */
    private void doUploadMotherVideoFrame() {
        UploadQiniuFile uploadQiniuFile = new UploadQiniuFile();
        uploadQiniuFile.setShowProgressDialog(true);
        uploadQiniuFile.setUploadListener(new UploadQiniuFile.IOnQiniuFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                motherVideoFrameUrl = url;
                StyledDialog.dismissLoading();
                publishPigeon();
            }

            @Override
            public void onStart() {
                StyledDialog.buildLoading(AddSalePigeonActivity.this, "正在上传视频封面", false, false).show();
            }

            @Override
            public void onCancel() {
                StyledDialog.dismissLoading();
            }

            @Override
            public void onFailed(String errMsg) {
                MobclickAgent.reportError(AddSalePigeonActivity.this, errMsg);
                StyledDialog.dismissLoading();
                showToast("上传失败请重试");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        uploadQiniuFile.upload(selectVideoMother.get(0).getVideoThumbnailPath(), uploadToken, 15);
    }

    private void recordVideo() {
        ActivityUtil.startActivityForResult(AddSalePigeonActivity.this, TenSecondVideoRecordActivity.class, videoRequestCode);
    }

    /**
     * Request code for the recorder. It is set by whichever video grid opened the chooser (VIDEO,
     * VIDEO_FATHER or VIDEO_MOTHER), and onActivityResult uses it to pick the section.
     */
    private int videoRequestCode;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recorder results carry the video path in "data" and the cover in "frame". Each result
        // replaces the single entry in that section's video list.
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO) {
                String videoPath = data.getStringExtra("data");
                String framePath = data.getStringExtra("frame");
                LocalMedia media = new LocalMedia();
                media.setRealPath(videoPath);
                media.setVideoThumbnailPath(framePath);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideo != null) {
                    selectVideo.clear();
                    selectVideo.add(media);
                    videoAdapter.setData(selectVideo);
                }
            } if (requestCode == VIDEO_FATHER) {
                String videoPath = data.getStringExtra("data");
                String framePath = data.getStringExtra("frame");
                LocalMedia media = new LocalMedia();
                media.setRealPath(videoPath);
                media.setVideoThumbnailPath(framePath);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideoFather != null) {
                    selectVideoFather.clear();
                    selectVideoFather.add(media);
                    videoAdapterFather.setData(selectVideoFather);
                }
            } if (requestCode == VIDEO_MOTHER) {
                String videoPath = data.getStringExtra("data");
                String framePath = data.getStringExtra("frame");
                LocalMedia media = new LocalMedia();
                media.setRealPath(videoPath);
                media.setVideoThumbnailPath(framePath);
                media.setMimeType(MediaUtils.getMimeTypeFromMediaUrl(videoPath));
                Log.i("callBack_result", selectMedia.size() + "");
                if (selectVideoMother != null) {
                    selectVideoMother.clear();
                    selectVideoMother.add(media);
                    videoAdapterMother.setData(selectVideoMother);
                }
            }else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                ArrayList<LocalMedia> r = PictureSelector.obtainSelectorList(data);
                if (PictureMimeType.isHasVideo(r.get(0).getMimeType())) {
                    // A video picked from the gallery may have no cover, so getFrame makes one. It
                    // finishes after the list is stored and fills the path in on the same
                    // LocalMedia.
                    if (TextUtils.isEmpty(r.get(0).getVideoThumbnailPath())) {
                        getFrame(r.get(0));
                    }
                    if (selectMediaType == PIGEON) {
                        selectVideo = r;
                        videoAdapter.setData(selectVideo);
                    }
                    if (selectMediaType == FATHER) {
                        selectVideoFather = r;
                        videoAdapterFather.setData(selectVideoFather);
                    }
                    if (selectMediaType == MOTHER) {
                        selectVideoMother = r;
                        videoAdapterMother.setData(selectVideoMother);
                    }
                } else {
                    if (selectMediaType == PIGEON) {
                        selectMedia = r;
                        adapter.setData(selectMedia);
                    }
                    if (selectMediaType == FATHER) {
                        selectMediaFather = r;
                        adapterFather.setData(selectMediaFather);
                    }
                    if (selectMediaType == MOTHER) {
                        selectMediaMother = r;
                        adapterMother.setData(selectMediaMother);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the first frame and scales it to at most 480 pixels wide, keeping the aspect ratio. It
     * saves the frame as PNG, compresses it with Luban, and puts the compressed path into the
     * video's cover path. A 1920×1080 frame becomes 480×270, and a 320×240 frame keeps its size.
     */
    private void getFrame(LocalMedia media) {
        PLMediaFile mMediaFile = new PLMediaFile(media.getRealPath());
        PLVideoFrame mFrame = mMediaFile.getVideoFrameByIndex(0, true);
        int frameThumbnailWidth;
        int frameThumbnailHeight;
        if (mFrame.getWidth() > 480) {
            frameThumbnailWidth = 480;
            frameThumbnailHeight = (int) ((double) mFrame.getHeight() / (double) mFrame.getWidth() * frameThumbnailWidth);
        } else {
            frameThumbnailWidth = mFrame.getWidth();
            frameThumbnailHeight = mFrame.getHeight();
        }
        Bitmap bitmap = ImageUtils.compressByScale(mFrame.toBitmap(), frameThumbnailWidth, frameThumbnailHeight);
        mMediaFile.release();
        String saveDiretory = getExternalFilesDir(
                "shortVideo").getAbsolutePath();
        String saveFilePath = saveDiretory + System.currentTimeMillis() + "_edit.png";
        String localPath = System.currentTimeMillis() + "";
        boolean isSaved = ImageUtils.save(bitmap, saveFilePath, Bitmap.CompressFormat.PNG);
        Luban.with(this)
                .load(saveFilePath)
                .ignoreBy(100)
                .setTargetDir(saveDiretory)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Luban skips empty paths and GIFs.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        media.setVideoThumbnailPath(file.getAbsolutePath());
                    }

                    // On a compression error the uncompressed PNG becomes the cover.
                    @Override
                    public void onError(int index, Throwable e) {
                        media.setVideoThumbnailPath(saveFilePath);
                    }
                }).launch();
    }

    /**
     * Reads every field into the members publishPigeon sends, then checks them in order and stops
     * at the first problem with a toast. Title, the yuse and yansha choices, description, price
     * and freight are required. Gender, type, number and the father and mother texts are not
     * checked, and rank becomes "0" when empty.
     */
    private boolean validate() {
        title = editTitleView.getText().toString().trim();
        content = editContentView.getText().toString().trim();
        price = editPriceView.getText().toString().trim();
        expenses = editExpensesView.getText().toString().trim();
        rank = editPropertyView.getText().toString().trim();
        // Taken as typed, without trimming, and it may be empty.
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
            Toast.makeText(this, "请输入信鸽价格", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Compared in yuan, so 0.99 is refused while 1 passes.
        if (Float.parseFloat(price) < 1) {
            Toast.makeText(this, "信鸽价格不能少于1元", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(expenses)) {
            Toast.makeText(this, "请输入信鸽运费", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(rank)) {
            rank = "0";
        }
        return true;
    }

    /**
     * Option 0 records a video and needs camera, microphone and media read permissions all
     * granted. Option 1 opens the gallery for the section stored in selectMediaType.
     */
    private void videoBottomSelector() {
        List<String> buttonList = new ArrayList<>();
        buttonList.add("拍摄视频");
        buttonList.add("从手机选择（上传小于3分钟的视频）");
        StyledDialog.buildBottomItemDialog(this, buttonList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {//拍摄视频
                    boolean isGranted = XXPermissions.isGranted(AddSalePigeonActivity.this, Permission.CAMERA,
                            Permission.RECORD_AUDIO, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO);
                    if (isGranted) {
                        recordVideo();
                    } else {
                        showPermissionDialog();
                    }
                }
                if (position == 1) {//从手机选择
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
        }).show();

    }
    private Dialog permissionTopDialog;
    private void showPermissionDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = inflate.findViewById(R.id.text);
        textView.setText("请允许“相机”和“麦克风”权限，以保证能正常拍照或视频拍摄！");
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner explains the request while the system dialog is up, and both
                // callbacks remove it. The pre-permission dialog is dismissed right after the
                // request starts.
                showTopPermissionDialog("请允许“相机”和“麦克风”权限，以保证能正常拍照或视频拍摄！");
                // 申请多个权限
                XXPermissions.with(AddSalePigeonActivity.this)
                        .permission(Permission.CAMERA, Permission.RECORD_AUDIO, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Recording starts only when every requested permission was
                                // granted. A partial grant gets the same refusal toast as a
                                // denial.
                                if (!all) {
                                    showToast("您拒绝打开相应权限，不能拍摄视频哦");
                                } else {
                                    recordVideo();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("您拒绝打开相应权限，不能拍摄视频哦");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionDialog.dismiss();
            }
        });
        permissionDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }
    /**
     * Allows one video of 10 to 30 seconds, with the camera entry hidden. The result comes back
     * through onActivityResult with CHOOSE_REQUEST.
     */
    private void selectVideo(List<LocalMedia> selectList) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .setSelectedData(selectList)
                .setFilterVideoMaxSecond(30)
                .setFilterVideoMinSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Reached only when mQueryRate is non-null, since the only caller checks it first. Confirming
     * starts the upload.
     */
    private void showDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_query_rate, null);
        TextView title = inflate.findViewById(R.id.title);
        title.setText("手续费规则");
        TextView content = inflate.findViewById(R.id.content);
        content.setText(mQueryRate.markDetal);
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadImg();
            }
        });
        dialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Splits the message at the last full-width comma. The text up to and including the comma is
     * plain, and the rest becomes a link to IntroducePopularizeActivity. With no such comma,
     * lastIndexOf gives -1, lastIndex becomes 0, the plain part is empty, and the whole message is
     * the link.
     */
    private void showPopularizeDialog(String value) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_popularize, null);
        TextView title = dialogView.findViewById(R.id.title);
        TextView content = dialogView.findViewById(R.id.content);
        title.setText("提示");
        int lastIndex = value.lastIndexOf("，") + 1;
        String temp1 = value.substring(0, lastIndex);
        String temp2 = value.substring(lastIndex);
        content.setText(temp1);
        SpannableString spannableString = new SpannableString(temp2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtil.startActivity(AddSalePigeonActivity.this, IntroducePopularizeActivity.class);
                popularizeDialog.dismiss();
            }
        };
        spannableString.setSpan(clickableSpan, 0, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps a coloured block from showing over the link when it is
        // tapped. LinkMovementMethod is what lets the ClickableSpan receive the tap.
        content.setHighlightColor(Color.TRANSPARENT);
        content.append(spannableString);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popularizeDialog.dismiss();
            }
        });
        popularizeDialog = StyledDialog.buildCustom(this, dialogView, Gravity.CENTER).show();
    }

    /**
     * On success the result drives the promotion controls in setView, and code 0 also shows the
     * plan dialog right away. Errors are ignored, so setView is never called and the promotion
     * controls keep their layout defaults.
     */
    private void checkPublishPigeonNum() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class).checkPublishPigeonNum(TaskManager.getInstance().getUserKey(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> bean) {
                        if ("success".equals(bean.getStatus())) {
                            mCheckPromotion = bean.value;
                            if (bean.value.code == 0) {
                                showOpenVipDialog(bean.value);
                            }
                            setView();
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
     * Sends the current promotion choice. On success the dialog from showOpenVipDialog always
     * appears, and its button is the only way on to the upload.
     */
    private void remindPostPigeonInfo() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class).remindPostPigeonInfo(TaskManager.getInstance().getUserKey(), extension ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AddSalePigeonActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> bean) {
                        if ("success".equals(bean.getStatus())) {
                            mCheckPromotion = bean.value;
                            showOpenVipDialog(bean.value);
                        } else {
                            showToast(bean.errorTip);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * code 0 means the main button opens the seller plan screen, labelled 升级套餐 for MEMBER_IN users
     * and 开通商家套餐 otherwise. code 1 means it validates the form and starts the upload. Any other
     * code shows 发布, and the button only closes the dialog.
     */
    private void showOpenVipDialog(CheckPromotion promotion) {
        View inflate = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                businessDialog.dismiss();
                // Cancelling with code 0 closes the screen as well. The exception is when
                // promotion was chosen and restPromotionNum is 0; then the screen stays open.
                if (promotion.code == 0 && (!extension || promotion.restPromotionNum != 0)) {
                    AddSalePigeonActivity.this.finish();
                }

            }
        });
        TextView button = inflate.findViewById(R.id.ok);
        if (promotion.code == 0) {
            if ("MEMBER_IN".equals(promotion.memberStatusEnum)) {
                button.setText("升级套餐");
            } else {
                button.setText("开通商家套餐");
            }
        } else {
            button.setText("发布");
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotion.code == 0) {
                    ActivityUtil.startActivity(AddSalePigeonActivity.this, SellerSetMealActivity.class);
                }
                if (promotion.code == 1) {
                    // Fields are read again so the values sent are those on screen when the button
                    // is pressed, not those from the first check.
                    if (validate()) {
                        // The fee rules dialog comes first only when the rate query succeeded and
                        // asks for it. Its confirm button starts the same upload.
                        if (mQueryRate != null && mQueryRate.isShowDetailTip()) {
                            showDialog();
                        } else {
                            uploadImg();
                        }
                    }
                }
                businessDialog.dismiss();
            }
        });
        TextView contentText = inflate.findViewById(R.id.content);
        contentText.setText("");
        // Same <em> colouring as in setView, using the primary colour. The content text is cleared
        // first so the dialog shows only this message.
        Document document = Jsoup.parse(promotion.message);
        String tipText = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString stringBuilder = new SpannableString(tipText);
        for (Element tipItem : elements) {
            String emText = tipItem.text();
            int emTextLength = emText.length();
            tipItem.before("\u0001");
            int from = document.text().indexOf('\u0001');
            tipItem.previousSibling().remove();
            int emIndex = tipText.indexOf(emText, from);
            stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), emIndex, emIndex + emTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentText.append(stringBuilder);
        businessDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
        // The dialog can be closed only through its buttons.
        businessDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Built on TaskManager's current context, not this activity, and can be dismissed by a tap
     * outside.
     */
    private void showTopPermissionDialog(String tip) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = inflate.findViewById(R.id.content);
        content.setText(tip);
    }

    /**
     * Does nothing when no banner is shown. Clearing the field makes a second call a no-op.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}

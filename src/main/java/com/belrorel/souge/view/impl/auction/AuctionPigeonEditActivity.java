package com.belrorel.souge.view.impl.auction;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.sale.adapter.EditPigeonImageAdapter;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Edits an auction pigeon passed in the launching intent under "data". It pre-fills the form from
 * that object, loads the seller's promotion status to enable or disable the promotion choice, and
 * submits changes with amounts converted to cents.
 */
public class AuctionPigeonEditActivity extends BaseActivity implements View.OnClickListener {

    TextView ok, cancel;
    EditText editTitleView;
    EditText editContentView;
    EditText editPriceView;
    EditText editStepView;
    EditText editFreightView;
    EditText editPropertyView;

    EditText editContentViewFather;
    EditText editContentViewMother;

    View videoContainer;
    ImageView videoView;
    View picContainerFather;
    View picContainerMother;
    TextView type;
    TextView gentle;
    TextView yuse;
    TextView yansha;
    View videoContainerFather;
    ImageView videoViewFather;
    View videoContainerMother;
    ImageView videoViewMother;

    private CheckPromotion mCheckPromotion;

    TextView openBtn;
    TextView tipsText;
    TextView tips;
    View tipsContainer;
    RadioButton radioNo;
    RadioButton radioYes;
    EditText num;
    private String title;
    private String content;
    private String price;
    private String freight;
    private String step;
    private String rank;
    /**
     * Ids stay null until a stored value matches a known name or the user picks from a dialog.
     * validate() requires yuseId and yanshaID, but not the others.
     */
    private String yuseId = null;
    private String yanshaID = null;
    private String gentleID = null;
    private String numId = null;
    private String typeId = null;
    /**
     * Each name list is built from its FilterItem list in the same order. A name's index therefore
     * equals its item's index, and the dialogs rely on this to map a picked name back to its id.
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
     * Whether the pigeon is submitted with promotion on; sent as 1 or 0.
     */
    private boolean extension = false;
    private String contentFather;
    private String contentMother;

    RecyclerView recyclerView;
    RecyclerView recyclerViewFather;
    RecyclerView recyclerViewMother;
    private EditPigeonImageAdapter adapter;
    private EditPigeonImageAdapter adapterPicFather;
    private EditPigeonImageAdapter adapterPicMother;
    private AuctionPigeon pigeon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView() must run before anything below touches a view field, and pigeon must be read
        // before getRestSellerRightsNum(), which sends pigeon.auctionProjectId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_pigeon_edit);
        initView();
        setWhiteStatusBar();
        pigeon = (AuctionPigeon) getIntent().getExtras().get("data");
        // Asynchronous: setView(), which installs the radio listeners and the open button handler,
        // runs only when the request finishes. If the request errors, setView() runs with no
        // promotion data.
        getRestSellerRightsNum();
        setBackListener();
        setCustomTitle("编辑拍卖信鸽");
        // Only freight gets the money filter; price and step are validated later instead.
        editFreightView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        FilterRule.FilterItem item = new FilterRule.FilterItem();
        item.id = "0";
        item.itemName = "其他";

        FilterRule.FilterItem item1 = new FilterRule.FilterItem();
        item1.id = "1";
        item1.itemName = "雨点";

        FilterRule.FilterItem item2 = new FilterRule.FilterItem();
        item2.id = "2";
        item2.itemName = "白条";

        FilterRule.FilterItem item3 = new FilterRule.FilterItem();
        item3.id = "3";
        item3.itemName = "白";

        FilterRule.FilterItem item4 = new FilterRule.FilterItem();
        item4.id = "4";
        item4.itemName = "红轮";

        FilterRule.FilterItem item5 = new FilterRule.FilterItem();
        item5.id = "5";
        item5.itemName = "绛红";

        FilterRule.FilterItem item6 = new FilterRule.FilterItem();
        item6.id = "6";
        item6.itemName = "黑";

        FilterRule.FilterItem item7 = new FilterRule.FilterItem();
        item7.id = "7";
        item7.itemName = "石板";

        FilterRule.FilterItem item8 = new FilterRule.FilterItem();
        item8.id = "8";
        item8.itemName = "灰";

        // "其他" (id "0") is added last so it appears at the bottom of the dialog. The ids do not
        // follow list order, so never derive a colour id from a dialog position.
        yuseItemList.add(item1);
        yuseItemList.add(item2);
        yuseItemList.add(item3);
        yuseItemList.add(item4);
        yuseItemList.add(item5);
        yuseItemList.add(item6);
        yuseItemList.add(item7);
        yuseItemList.add(item8);
        yuseItemList.add(item);

        for (FilterRule.FilterItem itemTemp : yuseItemList) {
            yuseList.add(itemTemp.itemName);
        }

        FilterRule.FilterItem item9 = new FilterRule.FilterItem();
        item9.id = "1";
        item9.itemName = "雌";

        FilterRule.FilterItem item10 = new FilterRule.FilterItem();
        item10.id = "2";
        item10.itemName = "雄";
        gentleItemList.add(item9);
        gentleItemList.add(item10);

        for (FilterRule.FilterItem itemTemp : gentleItemList) {
            gentleList.add(itemTemp.itemName);
        }

        FilterRule.FilterItem item11 = new FilterRule.FilterItem();
        item11.id = "0";
        item11.itemName = "其他";

        FilterRule.FilterItem item12 = new FilterRule.FilterItem();
        item12.id = "1";
        item12.itemName = "沙眼";

        FilterRule.FilterItem item13 = new FilterRule.FilterItem();
        item13.id = "2";
        item13.itemName = "黄眼";

        FilterRule.FilterItem item14 = new FilterRule.FilterItem();
        item14.id = "3";
        item14.itemName = "牛眼";

        // As with colours, "其他" goes last; the ids come from the items, not from positions.
        yanshaItemList.add(item12);
        yanshaItemList.add(item13);
        yanshaItemList.add(item14);
        yanshaItemList.add(item11);

        for (FilterRule.FilterItem itemTemp : yanshaItemList) {
            yanshaList.add(itemTemp.itemName);
        }

        FilterRule.FilterItem item15 = new FilterRule.FilterItem();
        item15.itemName = "其他";
        item15.id = "0";

        FilterRule.FilterItem item16 = new FilterRule.FilterItem();
        item16.itemName = "血统鸽";
        item16.id = "1";

        FilterRule.FilterItem item17 = new FilterRule.FilterItem();
        item17.itemName = "成绩鸽";
        item17.id = "2";

        FilterRule.FilterItem item18 = new FilterRule.FilterItem();
        item18.itemName = "天落鸟";
        item18.id = "3";

        // The type list follows the same layout: "其他" last, id "0".
        typeItemList.add(item16);
        typeItemList.add(item17);
        typeItemList.add(item18);
        typeItemList.add(item15);

        for (FilterRule.FilterItem itemTemp : typeItemList) {
            typeList.add(itemTemp.itemName);
        }
        editTitleView.setText(pigeon.auctionTitle);
        editTitleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editContentView.setText(pigeon.detailContent);
        // Stored amounts are in cents and shown in yuan. updateAuctionPigeon() multiplies by 100
        // again, e.g. 1500 shows as "15" and is sent back as 1500.
        editPriceView.setText(String.valueOf(pigeon.beginPrice / 100));
        editStepView.setText(String.valueOf(pigeon.eachAddPrice / 100));
        editFreightView.setText(String.valueOf(pigeon.transportationExpenses / 100));
        num.setText(String.valueOf(pigeon.ringNum));
        // Stored enums are matched by display name, not by id. A value that matches no item leaves
        // yuseId null, and validate() then forces the user to pick one.
        if (!TextUtils.isEmpty(pigeon.featherColorEnum)) {
            for (FilterRule.FilterItem itemTemp : yuseItemList) {
                if (itemTemp.itemName.equals(pigeon.featherColorEnum)) {
                    yuseId = itemTemp.id;
                    yuse.setText(itemTemp.itemName);
                }
            }
        }
        if (!TextUtils.isEmpty(pigeon.eyedStandEnum)) {
            for (FilterRule.FilterItem itemTemp : yanshaItemList) {
                if (itemTemp.itemName.equals(pigeon.eyedStandEnum)) {
                    yanshaID = itemTemp.id;
                    yansha.setText(itemTemp.itemName);
                }
            }
        }
        // An empty type defaults to "其他" with id "0". A non-empty value that matches no name
        // leaves typeId unset.
        if(TextUtils.isEmpty(pigeon.pigeonTypeEnum)){
            typeId = "0";
            type.setText("其他");
        }else{
            for (FilterRule.FilterItem itemTemp : typeItemList) {
                if (itemTemp.itemName.equals(pigeon.pigeonTypeEnum)) {
                    typeId = itemTemp.id;
                    type.setText(itemTemp.itemName);
                }
            }
        }
        if (!TextUtils.isEmpty(pigeon.sexEnum)) {
            for (FilterRule.FilterItem itemTemp : gentleItemList) {
                if (itemTemp.itemName.equals(pigeon.sexEnum)) {
                    gentleID = itemTemp.id;
                    gentle.setText(itemTemp.itemName);
                }
            }
        }
        // Only this mode value counts as promotion on; any other value, including null, selects
        // "no".
        if ("PIGEON_MODE_WAIT_SELECT".equals(pigeon.pigeonModeEnum)) {
            radioYes.setChecked(true);
            extension = true;
        } else {
            radioNo.setChecked(true);
            extension = false;
        }

        // imgs is one comma-separated string. The adapter gets a fixed-size list backed by the
        // split array, and the image browser gets the whole original string plus the tapped index.
        if (!TextUtils.isEmpty(pigeon.imgs)) {
            String[] imgs = pigeon.imgs.split(",");
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            adapter = new EditPigeonImageAdapter(Arrays.asList(imgs));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle data = new Bundle();
                    data.putInt("index", position);
                    data.putString("data", pigeon.imgs);
                    ActivityUtil.startActivity(AuctionPigeonEditActivity.this, ImageBrowseActivity.class, data);
                }
            });
        }
        // The preview uses videoImg while playback uses videoUrl; both are passed to the player
        // under "data" and "string".
        if (pigeon.hasVideo) {
            videoContainer.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(this, pigeon.videoImg, videoView);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", pigeon.videoUrl);
                    bundle.putString("string", pigeon.videoImg);
                    ActivityUtil.startActivity(AuctionPigeonEditActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        setFatherView();
        setMotherView();
    }

    private void initView() {
        ok = (TextView) findViewById(R.id.ok);
        cancel = (TextView) findViewById(R.id.cancel);
        editTitleView = (EditText) findViewById(R.id.title);
        editContentView = (EditText) findViewById(R.id.content);
        editPriceView = (EditText) findViewById(R.id.price);
        editStepView = (EditText) findViewById(R.id.step);
        editFreightView = (EditText) findViewById(R.id.freight);
        editPropertyView = (EditText) findViewById(R.id.ed_propity);
        videoContainer = findViewById(R.id.video_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        videoView = (ImageView) findViewById(R.id.video_img);
        yuse = (TextView) findViewById(R.id.yuse);
        yansha = (TextView) findViewById(R.id.yansha);
        type = (TextView) findViewById(R.id.type);

        gentle = (TextView) findViewById(R.id.gentle);
        num = (EditText) findViewById(R.id.num);

        radioNo = (RadioButton) findViewById(R.id.radio_no);
        radioYes = (RadioButton) findViewById(R.id.radio_yes);

        openBtn = (TextView) findViewById(R.id.open);
        tipsText = (TextView) findViewById(R.id.tips_text);
        tipsContainer = findViewById(R.id.tips_container);
        tips = (TextView) findViewById(R.id.tips);

        picContainerFather = findViewById(R.id.pic_container_father);
        recyclerViewFather = (RecyclerView) findViewById(R.id.recycler_father);

        videoContainerFather = findViewById(R.id.video_container_father);
        videoViewFather = (ImageView) findViewById(R.id.video_img_father);
        editContentViewFather = (EditText) findViewById(R.id.ed_content_father);

        picContainerMother = findViewById(R.id.pic_container_mother);
        recyclerViewMother = (RecyclerView) findViewById(R.id.recycler_mother);

        videoContainerMother = findViewById(R.id.video_container_mother);
        videoViewMother = (ImageView) findViewById(R.id.video_img_mother);
        editContentViewMother = (EditText) findViewById(R.id.ed_content_mother);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        yuse.setOnClickListener(this);
        yansha.setOnClickListener(this);
        gentle.setOnClickListener(this);
        type.setOnClickListener(this);
        openBtn.setOnClickListener(this);
    }

    private void setFatherView() {
        // With no extra info, both parent media sections are hidden and the introduce field keeps
        // its layout default. The same rules apply in setMotherView().
        if (pigeon.pigeonExtraInfo == null) {
            picContainerFather.setVisibility(View.GONE);
            videoContainerFather.setVisibility(View.GONE);
        } else {
            // Empty introduce text is not written, so the field keeps any existing text.
            if (!TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherIntroduce)) {
                editContentViewFather.setText(pigeon.pigeonExtraInfo.fatherIntroduce);
            }
            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherImgUrl)) {
                picContainerFather.setVisibility(View.GONE);
            } else {
                picContainerFather.setVisibility(View.VISIBLE);
                String[] imgs = pigeon.pigeonExtraInfo.fatherImgUrl.split(",");
                FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
                recyclerViewFather.setLayoutManager(manager);
                adapterPicFather = new EditPigeonImageAdapter(Arrays.asList(imgs));
                recyclerViewFather.setAdapter(adapterPicFather);
                adapterPicFather.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle data = new Bundle();
                        data.putInt("index", position);
                        data.putString("data", pigeon.pigeonExtraInfo.fatherImgUrl);
                        ActivityUtil.startActivity(AuctionPigeonEditActivity.this, ImageBrowseActivity.class, data);
                    }
                });
            }

            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.fatherVideoImgUrl)) {
                videoContainerFather.setVisibility(View.GONE);
            } else {
                videoContainerFather.setVisibility(View.VISIBLE);
                GlideLoadUtils.getInstance().glideLoad(this, pigeon.pigeonExtraInfo.fatherVideoImgUrl, videoViewFather);
                videoViewFather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", pigeon.pigeonExtraInfo.fatherVideoUrl);
                        bundle.putString("string", pigeon.pigeonExtraInfo.fatherVideoImgUrl);
                        ActivityUtil.startActivity(AuctionPigeonEditActivity.this, VideoPlayerActivity.class, bundle);
                    }
                });
            }
        }

    }

    private void setMotherView() {
        if (pigeon.pigeonExtraInfo == null) {
            picContainerMother.setVisibility(View.GONE);
            videoContainerMother.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherIntroduce)) {
                editContentViewMother.setText(pigeon.pigeonExtraInfo.motherIntroduce);
            }
            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherImgUrl)) {
                picContainerMother.setVisibility(View.GONE);
            } else {
                picContainerMother.setVisibility(View.VISIBLE);
                String[] imgs = pigeon.pigeonExtraInfo.motherImgUrl.split(",");
                FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
                recyclerViewMother.setLayoutManager(manager);
                adapterPicMother = new EditPigeonImageAdapter(Arrays.asList(imgs));
                recyclerViewMother.setAdapter(adapterPicMother);
                adapterPicMother.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle data = new Bundle();
                        data.putInt("index", position);
                        data.putString("data", pigeon.pigeonExtraInfo.motherImgUrl);
                        ActivityUtil.startActivity(AuctionPigeonEditActivity.this, ImageBrowseActivity.class, data);
                    }
                });
            }

            if (TextUtils.isEmpty(pigeon.pigeonExtraInfo.motherVideoImgUrl)) {
                videoContainerMother.setVisibility(View.GONE);
            } else {
                videoContainerMother.setVisibility(View.VISIBLE);
                GlideLoadUtils.getInstance().glideLoad(this, pigeon.pigeonExtraInfo.motherVideoImgUrl, videoViewMother);
                videoViewMother.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", pigeon.pigeonExtraInfo.motherVideoUrl);
                        bundle.putString("string", pigeon.pigeonExtraInfo.motherVideoImgUrl);
                        ActivityUtil.startActivity(AuctionPigeonEditActivity.this, VideoPlayerActivity.class, bundle);
                    }
                });
            }
        }

    }

    /**
     * Runs only after the promotion request returns, including when the status is not "success".
     * In that case mCheckPromotion is null and the disabled branch applies.
     */
    private void setView() {
        radioYes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    extension = true;
                }
            }
        });
        radioNo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    extension = false;
                }
            }
        });
        // Replaces the click listener set on openBtn in initView(), which onClick() has no case
        // for.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity(AuctionPigeonEditActivity.this, SellerSetMealActivity.class);
            }
        });
        String tipsTemp;
        // No promotion data: "yes" is disabled and the tip reads zero points. Disabling does not
        // uncheck it, so a pigeon loaded with promotion on keeps extension true.
        if (mCheckPromotion == null) {
            tipsContainer.setVisibility(View.VISIBLE);
            radioYes.setEnabled(false);
            tipsTemp = "本月剩余推广点<em>0</em>点";
        } else {
            // Members hide the tip container, but "yes" stays enabled for them as for everyone
            // with promotion data.
            if ("MEMBER_IN".equals(mCheckPromotion.memberStatusEnum)) {
                tipsContainer.setVisibility(View.GONE);
            } else {
                tipsContainer.setVisibility(View.VISIBLE);
            }
            radioYes.setEnabled(true);
            radioNo.setEnabled(true);
            tipsTemp = mCheckPromotion.message;
            tips.setText(mCheckPromotion.content);
        }

        // The tip text is wrapped in full-width parentheses around the styled message.
        tipsText.setText("（");
        // The message is HTML: the tags are stripped for display, and each <em> text is coloured
        // where its element stands in the plain text. For example, "本月剩余推广点<em>0</em>点" becomes
        // "本月剩余推广点0点", with the span covering index 7 to 8. The spot is found by briefly marking
        // it just before the element, so an earlier occurrence of the same text is not coloured.
        Document doc = Jsoup.parse(tipsTemp);
        // This local shadows the tips TextView field for the rest of the method.
        String tips = doc.text();
        Elements elements = doc.getElementsByTag("em");
        SpannableString ss = new SpannableString(tips);
        for (Element element : elements) {
            String tempStr = element.text();
            element.before("\u0001");
            int from = doc.text().indexOf('\u0001');
            element.previousSibling().remove();
            int patternInt = tips.indexOf(tempStr, from);
            int start = patternInt;
            int end = patternInt + tempStr.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipsText.append(ss);
        tipsText.append("）");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_topbar_back: {
                finish();
            }
            break;
            case R.id.ok: {
                // The login check comes before validation, so a logged-out user is sent to log in
                // without seeing validation messages.
                if (!TaskManager.getInstance().isLogin()) {
                    TaskManager.getInstance().login();
                    return;
                }
                // validate() also fills the fields that updateAuctionPigeon() sends, so it must
                // run first.
                if (validate())
                    updateAuctionPigeon();
            }
            break;
            case R.id.cancel: {
                finish();
            }
            break;
            case R.id.yuse: {
                showYuseDialog();
            }
            break;
            case R.id.yansha: {
                showYanshaDialog();
            }
            break;
            case R.id.type: {
                showTypeDialog();
            }
            break;
            case R.id.gentle: {
                showGentleDialog();
            }
            break;
        }
    }


    private void showYuseDialog() {
        StyledDialog.buildBottomItemDialog(this, yuseList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The tapped name is mapped back to its item through the shared index of the two
                // parallel lists.
                int index = yuseList.indexOf(text);
                yuseId = yuseItemList.get(index).id;
                yuse.setText(text);
            }
        }).show();
    }

    private void showYanshaDialog() {
        StyledDialog.buildBottomItemDialog(this, yanshaList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                int index = yanshaList.indexOf(text);
                yanshaID = yanshaItemList.get(index).id;
                yansha.setText(text);
            }
        }).show();
    }

    private void showGentleDialog() {
        StyledDialog.buildBottomItemDialog(this, gentleList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Unlike the other dialogs, the id is derived from position: 0 maps to "1" (雌) and
                // 1 maps to "2" (雄). This only holds while gentleItemList keeps that order and
                // those ids.
                gentleID = String.valueOf(position + 1);
                gentle.setText(text);
            }
        }).show();
    }

    private void showTypeDialog() {
        StyledDialog.buildBottomItemDialog(this, typeList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                int index = typeList.indexOf(text);
                typeId = typeItemList.get(index).id;
                type.setText(text);
            }
        }).show();
    }

    /**
     * Yuan strings are converted to cents rounded to the nearest cent, e.g. "12.5" becomes
     * 1250. All values sent are those stored by the last validate() call.
     */
    private void updateAuctionPigeon() {
        AuctionService requestService = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        requestService.updateAuctionPigeon(TaskManager.getInstance().getUserKey(), pigeon.id,
                Math.round(Double.parseDouble(price) * 100), Math.round(Double.parseDouble(step) * 100), Math.round(Double.parseDouble(freight) * 100),
                content, gentleID, yuseId, yanshaID, typeId, numId, extension ? 1 : 0, title,contentFather,contentMother)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is dismissed in onComplete or onError. On success the
                        // screen closes; otherwise the server's errorTip is shown.
                        StyledDialog.buildLoading(AuctionPigeonEditActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean data) {
                        if (data.getStatus().equals("success")) {
                            finish();
                        } else {
                            showToast(data.errorTip);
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
                });
    }

    private boolean validate() {
        // Reads and trims every input into fields before any check. The checks run in a fixed
        // order, so only the first failing one shows a toast.
        title = editTitleView.getText().toString().trim();
        content = editContentView.getText().toString().trim();
        price = editPriceView.getText().toString().trim();
        step = editStepView.getText().toString().trim();
        freight = editFreightView.getText().toString().trim();
        rank = editPropertyView.getText().toString().trim();
        // The ring number is sent untrimmed and is not required.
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
        } else if (Float.parseFloat(price) < 0) {
            Toast.makeText(this, "信鸽起拍价不能少于0元", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(step)) {
            Toast.makeText(this, "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        } else if (Float.parseFloat(step) < 1) {
            Toast.makeText(this, "加价幅度不能少于1元", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(freight)) {
            Toast.makeText(this, "请输入信鸽运费", Toast.LENGTH_SHORT).show();
            return false;
        }

        // rank defaults to "0" when blank.
        if (TextUtils.isEmpty(rank)) {
            rank = "0";
        }
        return true;
    }

    private void getRestSellerRightsNum() {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getRestSellerRightsNum(TaskManager.getInstance().getUserKey(), pigeon.auctionProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionPigeonEditActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<CheckPromotion> data) {
                        // setView() runs whether or not the status is "success". On failure the
                        // toast is shown, and setView() then uses the no-promotion branch.
                        if ("success".equals(data.getStatus())) {
                            mCheckPromotion = data.value;
                        } else {
                            showToast(data.errorTip);
                        }
                        setView();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                        setView();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}

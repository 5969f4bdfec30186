package com.belrorel.souge.view.impl.sale;

import android.app.Dialog;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.CheckPromotion;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.QueryRate;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.ui.seller.SellerSetMealActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.other.ImageBrowseActivity;
import com.belrorel.souge.view.impl.other.IntroducePopularizeActivity;
import com.belrorel.souge.view.impl.other.VideoPlayerActivity;
import com.belrorel.souge.view.impl.sale.adapter.EditPigeonImageAdapter;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Screen for editing an existing priced pigeon listing. It is opened with the extras "index" and
 * "data" (a GoodsRecord). On a successful save it returns the same index with the updated record,
 * so the caller can replace its row.
 */
public class EditSalePigeonActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layoutTopbarBack;
    TextView layoutTopbarTitle;
    TextView layoutTopbarDone;
    ImageView layoutTopbarIvDone;
    TextView layoutTopbarTextviewDoneButton;
    TextView ok;
    TextView cancel;
    EditText editTitleView;
    EditText editContentView;
    EditText editPriceView;
    EditText editExpensesView;
    EditText editPropertyView;
    View videoContainer;
    RecyclerView recyclerView;
    ImageView videoView;
    TextView tips;
    TextView yuse;
    TextView yansha;
    TextView gentle;
    TextView type;
    EditText num;
    private EditPigeonImageAdapter adapterPicFather;
    EditText editContentViewFather;

    RadioButton radioNo;
    RadioButton radioYes;
    TextView openBtn;
    TextView tipsText;
    View tipsContainer;
    TextView tipsRule;
    View picContainerFather;
    RecyclerView recyclerViewFather;
    View videoContainerFather;
    ImageView videoViewFather;
    View picContainerMother;
    RecyclerView recyclerViewMother;
    View videoContainerMother;
    ImageView videoViewMother;
    EditText editContentViewMother;

    private EditPigeonImageAdapter adapter;
    private EditPigeonImageAdapter adapterPicMother;
    private Dialog dialog;

    /**
     * Ids from the pickers that are sent to the server. Each stays null until the user makes a
     * choice or one is matched from the record.
     */
    private String yuseId = null;
    private String yanshaID = null;
    private String gentleID = null;
    private String numId = null;
    private String typeId = null;

    /**
     * Each name list holds the display names of the item list beside it, in the same order. The
     * pickers map a tapped name back to its item by position, so names must stay unique within a
     * list.
     */
    private List<String> yuseList = new ArrayList<>();
    private List<String> yanshaList = new ArrayList<>();
    private List<String> gentleList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    private List<FilterRule.FilterItem> yuseItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> yanshaItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> gentleItemList = new ArrayList<>();
    private List<FilterRule.FilterItem> typeItemList = new ArrayList<>();

    private GoodsRecord data;

    /**
     * Filled by validate() and read by updatePigeonInfo(), so validate() must run before every
     * submit.
     */
    private String title, content, price, expenses, rank, contentFather;
    private String contentMother;
    private int index;
    private QueryRate mQueryRate;
    private CheckPromotion mCheckPromotion;
    private Dialog businessDialog;
    /**
     * True when the listing is promoted. It is sent to the server as 1 or 0.
     */
    private boolean extension = false;

    private Dialog popularizeDialog;

    private void showTitleBar() {
        layoutTopbarTitle.setText("编辑定价信鸽");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sale_pigeon);
        initView();
        setWhiteStatusBar();
        showTitleBar();
        // index is only echoed back in the result; data drives everything this screen shows.
        index = getIntent().getExtras().getInt("index");
        data = (GoodsRecord) getIntent().getExtras().get("data");
        // Both requests start here. The fee tip and the promotion controls are filled in when
        // their responses arrive.
        queryRate();
        checkPublishPigeonNum();
        editPriceView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        editExpensesView.setFilters(new InputFilter[]{new MoneyInputFilter()});
        // Feather colour choices. "其他" (id 0) is created first but added last, so it shows at the
        // bottom of the picker while the ids keep their values.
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
        yuseItemList.add(item1);
        yuseItemList.add(item2);
        yuseItemList.add(item3);
        yuseItemList.add(item4);
        yuseItemList.add(item5);
        yuseItemList.add(item6);
        yuseItemList.add(item7);
        yuseItemList.add(item8);
        yuseItemList.add(item);
        for (FilterRule.FilterItem item9 : yuseItemList) {
            yuseList.add(item9.itemName);
        }
        // Sex choices. The ids are 1 and 2 in list order, which showGentleDialog() relies on.
        FilterRule.FilterItem item9 = new FilterRule.FilterItem();
        item9.id = "1";
        item9.itemName = "雌";
        FilterRule.FilterItem item10 = new FilterRule.FilterItem();
        item10.id = "2";
        item10.itemName = "雄";
        gentleItemList.add(item9);
        gentleItemList.add(item10);
        for (FilterRule.FilterItem item11 : gentleItemList) {
            gentleList.add(item11.itemName);
        }
        // Eye sand choices, with "其他" (id 0) added last as with the colours.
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
        yanshaItemList.add(item12);
        yanshaItemList.add(item13);
        yanshaItemList.add(item14);
        yanshaItemList.add(item11);
        for (FilterRule.FilterItem item15 : yanshaItemList) {
            yanshaList.add(item15.itemName);
        }
        // Type choices, with "其他" (id 0) added last as with the colours.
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
        typeItemList.add(item16);
        typeItemList.add(item17);
        typeItemList.add(item18);
        typeItemList.add(item15);
        for (FilterRule.FilterItem item19 : typeItemList) {
            typeList.add(item19.itemName);
        }
        editTitleView.setText(data.title);
        // This is set after setText, so a stored title longer than 30 characters is shown whole.
        // Only later edits are capped at 30.
        editTitleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editContentView.setText(data.content);
        // Amounts are stored in hundredths and shown in whole units, e.g. 12500 shows as "125".
        // updatePigeonInfo() multiplies back by 100.
        editPriceView.setText(String.valueOf(data.pigeonPrice / 100));
        editExpensesView.setText(String.valueOf(data.transportationExpenses / 100));
        num.setText(String.valueOf(data.ringNum));
        // The record carries display names rather than ids, so the id is found by matching names.
        // A name that is not in the list leaves the id null, and validate() will then ask for a
        // choice.
        if (!TextUtils.isEmpty(data.featherColorEnum)) {
            for (FilterRule.FilterItem item19 : yuseItemList) {
                if (item19.itemName.equals(data.featherColorEnum)) {
                    yuseId = item19.id;
                    yuse.setText(item19.itemName);
                }
            }
        }
        if (!TextUtils.isEmpty(data.eyedStandEnum)) {
            for (FilterRule.FilterItem item19 : yanshaItemList) {
                if (item19.itemName.equals(data.eyedStandEnum)) {
                    yanshaID = item19.id;
                    yansha.setText(item19.itemName);
                }
            }
        }
        // A missing type defaults to "其他" (id 0). Unlike colour and eye sand, type and sex are not
        // checked by validate().
        if (TextUtils.isEmpty(data.pigeonTypeEnum)) {
            typeId = "0";
            type.setText("其他");
        } else {
            for (FilterRule.FilterItem item19 : typeItemList) {
                if (item19.itemName.equals(data.pigeonTypeEnum)) {
                    typeId = item19.id;
                    type.setText(item19.itemName);
                }
            }
        }
        if (!TextUtils.isEmpty(data.sexEnum)) {
            for (FilterRule.FilterItem item19 : gentleItemList) {
                if (item19.itemName.equals(data.sexEnum)) {
                    gentleID = item19.id;
                    gentle.setText(item19.itemName);
                }
            }
        }
        // A listing already in PIGEON_MODE_SELECT cannot be switched back to unpromoted. The "no"
        // option is disabled and extension starts true.
        if ("PIGEON_MODE_SELECT".equals(data.pigeonModeEnum)) {
            radioNo.setEnabled(false);
            radioYes.setChecked(true);
            extension = true;
        } else {
            radioNo.setChecked(true);
            radioNo.setEnabled(true);
        }
        if (!TextUtils.isEmpty(data.getGoodImg())) {
            // Image URLs arrive as one comma-separated string. On tap, the browser gets the whole
            // string plus the tapped position.
            String[] imageUrls = data.getGoodImg().split(",");
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            adapter = new EditPigeonImageAdapter(Arrays.asList(imageUrls));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    bundle.putString("data", data.goodImg);
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, ImageBrowseActivity.class, bundle);
                }
            });
        }
        // The video block is shown only when hasVideo is set. The player receives both the video
        // URL and the thumbnail URL.
        if (data.hasVideo) {
            videoContainer.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(EditSalePigeonActivity.this,
                    data.videoImg, videoView);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.videoUrl);
                    bundle.putString("string", data.videoImg);
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
        }
        setFatherView();
        setMotherView();
    }

    private void initView() {
        layoutTopbarBack = (LinearLayout)findViewById(R.id.layout_topbar_back);
        layoutTopbarTitle = (TextView)findViewById(R.id.layout_topbar_title);
        layoutTopbarDone = (TextView)findViewById(R.id.layout_topbar_done);
        layoutTopbarIvDone = (ImageView)findViewById(R.id.layout_topbar_iv_done);
        layoutTopbarTextviewDoneButton = (TextView)findViewById(R.id.layout_topbar_textview_done_button);
        ok = (TextView)findViewById(R.id.ok);
        cancel = (TextView)findViewById(R.id.cancel);
        editTitleView = (EditText)findViewById(R.id.title_text);
        editContentView = (EditText)findViewById(R.id.ed_content);
        editPriceView = (EditText)findViewById(R.id.ed_price);
        editExpensesView = (EditText)findViewById(R.id.ed_yunfei);
        editPropertyView = (EditText)findViewById(R.id.ed_propity);
        videoContainer = (View)findViewById(R.id.video_container);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        videoView = (ImageView)findViewById(R.id.video_img);
        tips = (TextView)findViewById(R.id.tips);
        yuse = (TextView)findViewById(R.id.yuse);
        yansha = (TextView)findViewById(R.id.yansha);
        type = (TextView)findViewById(R.id.type);
        gentle = (TextView)findViewById(R.id.gentle);
        num = (EditText)findViewById(R.id.num);
        radioNo = (RadioButton)findViewById(R.id.radio_no);
        radioYes = (RadioButton)findViewById(R.id.radio_yes);
        openBtn = (TextView)findViewById(R.id.open);
        tipsText = (TextView)findViewById(R.id.tips_text);
        tipsContainer = (View)findViewById(R.id.tips_container);
        tipsRule = (TextView)findViewById(R.id.tips_rule);
        picContainerFather = (View)findViewById(R.id.pic_container_father);
        recyclerViewFather = (RecyclerView)findViewById(R.id.recycler_father);
        videoContainerFather = (View)findViewById(R.id.video_container_father);
        videoViewFather = (ImageView)findViewById(R.id.video_img_father);
        editContentViewFather = (EditText)findViewById(R.id.ed_content_father);
        picContainerMother = (View)findViewById(R.id.pic_container_mother);
        recyclerViewMother = (RecyclerView)findViewById(R.id.recycler_mother);
        videoContainerMother = (View)findViewById(R.id.video_container_mother);
        videoViewMother = (ImageView)findViewById(R.id.video_img_mother);
        editContentViewMother = (EditText)findViewById(R.id.ed_content_mother);
        layoutTopbarBack.setOnClickListener(EditSalePigeonActivity.this);
        ok.setOnClickListener(EditSalePigeonActivity.this);
        cancel.setOnClickListener(EditSalePigeonActivity.this);
        yuse.setOnClickListener(EditSalePigeonActivity.this);
        yansha.setOnClickListener(EditSalePigeonActivity.this);
        gentle.setOnClickListener(EditSalePigeonActivity.this);
        type.setOnClickListener(EditSalePigeonActivity.this);
    }

    /**
     * Shows the father's intro, pictures and video. With no extra info, both media blocks are
     * hidden and the intro stays as laid out.
     */
    private void setFatherView() {
        if (data.pigeonExtraInfo == null) {
            picContainerFather.setVisibility(View.GONE);
            videoContainerFather.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(data.pigeonExtraInfo.fatherIntroduce)) {
            editContentViewFather.setText(data.pigeonExtraInfo.fatherIntroduce);
        }

        if (TextUtils.isEmpty(data.pigeonExtraInfo.fatherImgUrl)) {
            picContainerFather.setVisibility(View.GONE);
        } else {
            picContainerFather.setVisibility(View.VISIBLE);
            String[] imageUrls = data.pigeonExtraInfo.fatherImgUrl.split(",");
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            recyclerViewFather.setLayoutManager(manager);
            adapterPicFather = new EditPigeonImageAdapter(Arrays.asList(imageUrls));
            recyclerViewFather.setAdapter(adapterPicFather);
            adapterPicFather.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    bundle.putString("data", data.pigeonExtraInfo.fatherImgUrl);
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, ImageBrowseActivity.class, bundle);
                }
            });
        }

        if (TextUtils.isEmpty(data.pigeonExtraInfo.fatherVideoImgUrl)) {
            videoContainerFather.setVisibility(View.GONE);
        } else {
            videoContainerFather.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(this, data.pigeonExtraInfo.fatherVideoImgUrl, videoViewFather);
            videoViewFather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.pigeonExtraInfo.fatherVideoUrl);
                    bundle.putString("string", data.pigeonExtraInfo.fatherVideoImgUrl);
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Same as setFatherView(), using the mother's fields.
     */
    private void setMotherView() {
        if (data.pigeonExtraInfo == null) {
            picContainerMother.setVisibility(View.GONE);
            videoContainerMother.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(data.pigeonExtraInfo.motherIntroduce)) {
            editContentViewMother.setText(data.pigeonExtraInfo.motherIntroduce);
        }

        if (TextUtils.isEmpty(data.pigeonExtraInfo.motherImgUrl)) {
            picContainerMother.setVisibility(View.GONE);
        } else {
            picContainerMother.setVisibility(View.VISIBLE);
            String[] imageUrls = data.pigeonExtraInfo.motherImgUrl.split(",");
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            recyclerViewMother.setLayoutManager(manager);
            adapterPicMother = new EditPigeonImageAdapter(Arrays.asList(imageUrls));
            recyclerViewMother.setAdapter(adapterPicMother);
            adapterPicMother.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    bundle.putString("data", data.pigeonExtraInfo.motherImgUrl);
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, ImageBrowseActivity.class, bundle);
                }
            });
        }

        if (TextUtils.isEmpty(data.pigeonExtraInfo.motherVideoImgUrl)) {
            videoContainerMother.setVisibility(View.GONE);
        } else {
            videoContainerMother.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(this, data.pigeonExtraInfo.motherVideoImgUrl, videoViewMother);
            videoViewMother.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", data.pigeonExtraInfo.motherVideoUrl);
                    bundle.putString("string", data.pigeonExtraInfo.motherVideoImgUrl);
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Runs only after checkPublishPigeonNum() succeeds or its request fails, so the radio listeners
     * and promotion tips exist only from then on. On a non-success status, extension keeps the
     * value set in onCreate.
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
                ActivityUtil.startActivity(EditSalePigeonActivity.this, SellerSetMealActivity.class);
            }
        });
        String tipText;
        // With no promotion data, the "yes" option is disabled and the tip shows zero points left.
        if (mCheckPromotion == null) {
            tipsContainer.setVisibility(View.VISIBLE);
            radioYes.setEnabled(false);
            tipText = "本月剩余推广点<em>0</em>点";
        } else {
            // A seller whose status is MEMBER_IN sees no tips block.
            if ("MEMBER_IN".equals(mCheckPromotion.memberStatusEnum)) {
                tipsContainer.setVisibility(View.GONE);
            } else {
                tipsContainer.setVisibility(View.VISIBLE);
            }
            tipText = mCheckPromotion.message;
            tipsRule.setText(mCheckPromotion.content);
        }
        tipsText.setText("（");
        // Strip the markup and colour the text of every <em> element
        Document document = Jsoup.parse(tipText);
        String text = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString spannableString = new SpannableString(text);
        int index;
        // Each highlight lands where its em element stands in the plain text, found by briefly
        // marking the spot just before it, so an earlier copy of the same text is not coloured. For
        // "本月剩余推广点<em>0</em>点" the plain text is "本月剩余推广点0点", and the "0" at index 7 to 8 is
        // coloured.
        for (Element element : elements) {
            String str = element.text();
            element.before("\u0001");
            int from = document.text().indexOf('\u0001');
            element.previousSibling().remove();
            index = text.indexOf(str, from);
            spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(android.R.color.holo_blue_bright)),
                    index, index + str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        tipsText.append(spannableString);
        tipsText.append("）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.gentle:
                showGentleDialog();
                break;
            case R.id.layout_topbar_back:
                finish();
                break;
            // Submit flow: a user who is not logged in is sent to login first, then the inputs are
            // validated before any request is made.
            case R.id.ok:
                if (TaskManager.getInstance().isLogin()) {
                    if (validate()) {
                        // A listing that is already promoted needs no new promotion check.
                        // Switching an unpromoted listing to promoted first asks the server about
                        // promotion points, and the submit then continues only from the dialog
                        // shown by checkPromotionNum().
                        if (extension) {
                            if ("PIGEON_MODE_SELECT".equals(data.pigeonModeEnum)) {
                                // When the rate data asks for fee details, the fee dialog is shown
                                // and the save happens only on confirm. Without rate data, the
                                // save goes straight through.
                                if (mQueryRate != null && mQueryRate.isShowDetailTip()) {
                                    showDialog();
                                } else {
                                    updatePigeonInfo();
                                }
                            } else {
                                checkPromotionNum();
                            }
                        } else {
                            if (mQueryRate != null && mQueryRate.isShowDetailTip()) {
                                showDialog();
                            } else {
                                updatePigeonInfo();
                            }
                        }
                    }
                } else {
                    TaskManager.getInstance().login();
                }
                break;
            case R.id.type:
                showTypeDialog();
                break;
            case R.id.yansha:
                showYanshaDialog();
                break;
            case R.id.yuse:
                showYuseDialog();
                break;
        }
    }

    private void showYuseDialog() {
        StyledDialog.buildBottomItemDialog(this, yuseList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, final int which) {
                // Finds the item by the tapped name's position in the name list, which relies on
                // both lists being in the same order.
                yuseId = yuseItemList.get(yuseList.indexOf(text)).id;
                yuse.setText(text);
            }
        }).show();
    }

    private void showYanshaDialog() {
        StyledDialog.buildBottomItemDialog(this, yanshaList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, final int which) {
                yanshaID = yanshaItemList.get(yanshaList.indexOf(text)).id;
                yansha.setText(text);
            }
        }).show();
    }

    private void showGentleDialog() {
        StyledDialog.buildBottomItemDialog(this, gentleList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, final int which) {
                // Derives the id from the tapped position: 0 gives "1" (雌) and 1 gives "2" (雄).
                // Reordering gentleItemList would break this mapping.
                gentleID = String.valueOf(which + 1);
                gentle.setText(text);
            }
        }).show();
    }

    private void showTypeDialog() {
        StyledDialog.buildBottomItemDialog(this, typeList, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, final int which) {
                typeId = typeItemList.get(typeList.indexOf(text)).id;
                type.setText(text);
            }
        }).show();
    }

    /**
     * Loads the fee info. The loading dialog cannot be cancelled and is closed on error or on
     * completion. If the status is not "success", mQueryRate stays null and no fee dialog will be
     * offered.
     */
    private void queryRate() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SaleService.class)
                .queryRate(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(EditSalePigeonActivity.this, "正在加载...", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            QueryRate queryRate = new QueryRate();
                            // Copies the response map into QueryRate by field name.
                            ReflectUtil.mapToObject((Map<String, Object>)baseBean.getValue(), queryRate);
                            mQueryRate = queryRate;
                            tips.setText(queryRate.mark);
                            tips.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.GONE);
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
     * Sends the edited listing. Amounts go in hundredths, e.g. price "125.5" is sent as 12550 and
     * expenses "10" as 1000.
     */
    private void updatePigeonInfo() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SaleService.class)
                .updatePigeonInfo(TaskManager.getInstance().getUserKey(),
                        data.id,
                        content,
                        (int) Math.round(Double.parseDouble(expenses) * 100),
                        (int) Math.round(Double.parseDouble(price) * 100),
                        gentleID,
                        yuseId,
                        yanshaID,
                        typeId,
                        numId,
                        extension ? 1 : 0,
                        title,
                        contentFather,
                        contentMother)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<GoodsRecord>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(EditSalePigeonActivity.this, "正在提交...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<GoodsRecord> baseBean) {
                        // On success, hands the updated record back with the original index and
                        // closes. An "error" status shows the server's tip and keeps the screen
                        // open; any other status does nothing.
                        if (baseBean.getStatus().equals("success")) {
                            Intent intent = new Intent();
                            intent.putExtra("index", index);
                            intent.putExtra("data", baseBean.value);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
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
     * Reads every input into the fields and checks them in order, stopping at the first failure
     * with a toast. It returns true only when title, colour, eye sand, intro, price (at least 1)
     * and expenses are all present.
     */
    private boolean validate() {
        title = editTitleView.getText().toString().trim();
        content = editContentView.getText().toString().trim();
        price = editPriceView.getText().toString().trim();
        expenses = editExpensesView.getText().toString().trim();
        rank = editPropertyView.getText().toString().trim();

        // The ring number is taken untrimmed and is not required.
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
        // Parsed only after the emptiness check above. The price must be at least 1 in whole
        // units.
        if (Float.parseFloat(price) < 1) {
            Toast.makeText(this, "信鸽价格不能少于1元", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(expenses)) {
            Toast.makeText(this, "请输入信鸽运费", Toast.LENGTH_SHORT).show();
            return false;
        }

        // An empty rank becomes "0".
        if (TextUtils.isEmpty(rank)) {
            rank = "0";
        }
        return true;
    }

    /**
     * Fee rule dialog. Its ok button submits, and cancel only closes it.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_query_rate, null);
        ((TextView) view.findViewById(R.id.title)).setText("手续费规则");
        ((TextView) view.findViewById(R.id.content)).setText(mQueryRate.markDetal);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePigeonInfo();
            }
        });
        dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the message with the part after the last full-width comma turned into a link to the
     * promotion intro.
     */
    private void showPopularizeDialog(String message) {
        View view = getLayoutInflater().inflate(R.layout.dialog_popularize, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        title.setText("提示");
        // The part after the last full-width comma becomes a link
        int index = message.lastIndexOf("，");
        // Moving past the comma keeps it in the plain part, so "A，B" gives "A，" and the link "B".
        // With no comma, lastIndexOf gives -1, index becomes 0, and the whole message is the link.
        index ++;
        String s1 = message.substring(0, index);
        content.setText(s1);
        String s2 = message.substring(index);
        SpannableString spanableInfo = new SpannableString(s2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtil.startActivity(EditSalePigeonActivity.this, IntroducePopularizeActivity.class);
                popularizeDialog.dismiss();
            }
        };
        spanableInfo.setSpan(clickableSpan, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash on the link.
        content.setHighlightColor(Color.TRANSPARENT);
        content.append(spanableInfo);
        // Without this movement method the ClickableSpan receives no taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popularizeDialog.dismiss();
            }
        });
        popularizeDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * Loads the promotion status at start. On a network error the controls are set up without
     * promotion data. On a non-success status only the server's tip is shown and setView() is not
     * called.
     */
    private void checkPublishPigeonNum() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .checkPublishPigeonNum(TaskManager.getInstance().getUserKey(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            mCheckPromotion = baseBean.value;
                            // Code 0 prompts the user to open or upgrade the seller plan before
                            // the controls are set up.
                            if (baseBean.value.code == 0) {
                                showOpenVipDialog(baseBean.value);
                            }
                            setView();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        setView();
                    }

                });
    }

    /**
     * Called when an unpromoted listing is switched to promoted. The answer is always shown in
     * showOpenVipDialog(), which decides whether the submit goes ahead.
     */
    private void checkPromotionNum() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .checkPromotionNum(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<CheckPromotion>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<CheckPromotion> response) {
                        if ("success".equals(response.status)) {
                            mCheckPromotion = response.value;
                            showOpenVipDialog(response.value);
                        } else {
                            showToast(response.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * Promotion dialog. With code 0, ok opens the seller plan screen; with code 1, ok validates
     * and submits; with any other code, ok only closes the dialog. Touching outside does not close
     * it.
     */
    private void showOpenVipDialog(CheckPromotion checkPromotion) {
        View view = getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black_and_primary, null);
        view.findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        businessDialog.dismiss();
                        if (checkPromotion.code == 0 && extension) {
                            int restPromotionNum = checkPromotion.restPromotionNum;
                        }
                    }
                });
        TextView ok = ((TextView) view.findViewById(R.id.ok));
        // With code 0, members are offered an upgrade and others are offered a new plan. Any other
        // code labels the button as publish.
        if (checkPromotion.code == 0) {
            if ("MEMBER_IN".equals(checkPromotion.memberStatusEnum)) {
                ok.setText("升级套餐");
            } else {
                ok.setText("开通商家套餐");
            }
        } else {
            ok.setText("发布");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPromotion.code == 0) {
                    ActivityUtil.startActivity(EditSalePigeonActivity.this, SellerSetMealActivity.class);
                }
                if (checkPromotion.code == 1) {
                    // validate() refreshes the fields that updatePigeonInfo() reads.
                    if (validate()) {
                        if (mQueryRate != null && mQueryRate.isShowDetailTip()) {
                            showDialog();
                        } else {
                            updatePigeonInfo();
                        }
                    }
                }
                businessDialog.dismiss();
            }
        });
        TextView tvContent = (TextView) view.findViewById(R.id.content);
        tvContent.setText("");
        // Same em highlighting as in setView(), but using the primary colour.
        Document document = Jsoup.parse(checkPromotion.message);
        String text = document.text();
        Elements elements = document.getElementsByTag("em");
        SpannableString spannableString = new SpannableString(text);
        int index;
        for (Element element : elements) {
            String str = element.text();
            element.before("\u0001");
            int from = document.text().indexOf('\u0001');
            element.previousSibling().remove();
            index = text.indexOf(str, from);
            spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    index, index + str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        tvContent.append(spannableString);
        businessDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        businessDialog.setCanceledOnTouchOutside(false);
    }
}

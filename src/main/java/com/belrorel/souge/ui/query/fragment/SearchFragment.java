/*
 * Drives a search screen with two query modes, ring number (GRADE) and owner name (OWNER), plus a
 * two-tab top pager, a server-fed promotion banner and a membership-expiry reminder dialog. Input
 * from the auto-complete box is checked in validate(), which also stores the trimmed text in
 * content. search() then reads content together with searchType and adds a results child fragment
 * on top of the R.id.fragment container. The banner data goes through getSellerCenterSlideList()
 * into bannerVos and bannerImgs, and initIndicator() then builds one dot per banner and starts
 * paging. Opening the second top tab is gated on login and the READ_MEDIA_* permissions, with a
 * pre-request explanation dialog and a top banner dialog shown while the system prompt is open.
 */
package com.belrorel.souge.ui.query.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.SlideTargetEnum;
import com.belrorel.souge.bean.event.EventHomeCompetition;
import com.belrorel.souge.bean.home.HomeBanner;
import com.belrorel.souge.bean.mall.PigeonMedicineCategory;
import com.belrorel.souge.bean.mall.PigeonMedicineSubject;
import com.belrorel.souge.bean.user.Member;
import com.belrorel.souge.bean.user.MemberLastTimeRemindInfo;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.eyeAppraise.EyeAppraiseHistoryFragment;
import com.belrorel.souge.ui.home.BannerSplashActivity;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineListActivity;
import com.belrorel.souge.ui.query.adapter.SearchTopIndicatorAdapter;
import com.belrorel.souge.ui.viewHolder.CustomViewHolder;
import com.belrorel.souge.ui.vip.VipCenterActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.HomeActivity;
import com.belrorel.souge.view.impl.other.ShareLinkFragment;
import com.belrorel.souge.view.impl.user.LoginActivity;
import com.belrorel.souge.widget.sougeAutoCompleteTextView.SougeAutoCompleteTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFragment extends LazyFragment {
    /**
     * Last member record from loadUserMemberInfo(); null until a successful response, and
     * removeSearchWebviewFragment() does nothing while it is null.
     */
    public Member mMember;
    private SougeAutoCompleteTextView key;
    private TextView search;
    private RadioButton gradeBtn, ownerBtn;
    private ImageView logo;
    private View searchBar;
    private String content;
    private Dialog permissionTipsDialog, permissionTopDialog, Dialog, tipsDialog;
    private FixedIndicatorView topIndicatorView;
    private SViewPager topViewPager;
    public IndicatorViewPager topIndicatorViewPager;
    private SearchTopIndicatorAdapter topIndicatorAdapter;
    private View gradeTextContainer;
    private View ownerTextContainer;
    private LinearLayout indicator;
    private Banner banner;
    private View bannerContainer;
    /**
     * One dot view per banner entry, in the same order as bannerVos, so a page index modulo the
     * banner count selects its dot.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorSelectedResId = R.drawable.mall_banner_indicator_selected;
    private int mIndicatorUnselectedResId = R.drawable.mall_banner_indicator_unselected;
    /**
     * Banner entries from the server; a click position and a dot index both resolve against this
     * list, and bannerImgs is filled from it in the same order.
     */
    private ArrayList<HomeBanner> bannerVos = new ArrayList<HomeBanner>();
    private List<String> bannerImgs = new ArrayList<String>();
    /**
     * Raw page position of the previously selected banner page, used to switch its dot back to
     * unselected on the next selection.
     */
    private int lastPosition = 0;
    public EyeAppraiseHistoryFragment eyeAppraiseHistoryFragment;
    public static final int GRADE = 1;
    public static final int OWNER = 2;

    /**
     * Current query mode, defaulting to GRADE to match the ring-number history key set on the
     * input box in init(); the radio buttons switch it and it is passed to the results fragment as
     * "type".
     */
    private int searchType = GRADE;
    private boolean shareEnable = false;
    private boolean animHasShowed = false;

    /**
     * Builds the views in order (input widgets, top pager, banner references), then stamps the
     * creation time and requests the banner list, which needs bannerContainer, banner and
     * indicator to already be looked up.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        activity = getActivity();
        setContentView(R.layout.fragment_search);
        init();
        initTopIndicator();
        initBanner();
        // This timestamp is the start of the six-hour window checked in onResumeLazy().
        SPUtils sp = new SPUtils("sougetianxia");
        sp.put("search_time", System.currentTimeMillis());

        getSellerCenterSlideList();
    }

    /**
     * Re-applies a white status bar with dark text whenever the page becomes visible, but only
     * after lazy creation has run (isInit), since activity is set in onCreateViewLazy().
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInit) {
            BarUtils.setColor(activity, Color.parseColor("#FFFFFF"), 0);
            BarUtils.setStatusTextColor(true, activity);
        }
    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        indicator = (LinearLayout) findViewById(R.id.banner_indicator);
        bannerContainer = findViewById(R.id.banner_container);
    }

    /**
     * Sets up the fixed top tab strip over a non-swipeable pager, so tabs change only through
     * indicator clicks or setCurrentItem().
     */
    private void initTopIndicator() {
        topViewPager = (SViewPager) findViewById(R.id.viewpager);
        topIndicatorView = (FixedIndicatorView) findViewById(R.id.indicator);
        topIndicatorView.setSelectedItemBoldType(true);
        topIndicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(),
                R.mipmap.bg_scroll_bar_red));
        // Tab 0 always passes through (false). Tab 1 returns true, meaning the indicator treats
        // the click as handled, while the user is logged out (a login is started) or the media
        // permissions are missing (checkPSPermission() then shows the request dialog).
        topIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int itemPosition) {

                if (itemPosition == 0) {
                    return false;
                } else if (itemPosition == 1) {
                    if (TaskManager.getInstance().isLogin()) {
                        boolean isGranted = checkPSPermission();
                        return !isGranted;
                    } else {
                        TaskManager.getInstance().login();
                        return true;
                    }
                }
                return false;
            }
        });
        topIndicatorViewPager = new IndicatorViewPager(topIndicatorView, topViewPager);
        int selectedColor = Color.parseColor("#D9483B");
        int unselectedColor = Color.parseColor("#333333");
        topIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
                selectedColor, unselectedColor).setSize(17, 17));

        // Keeps both neighbouring pages alive, and turning off swiping forces every tab change
        // through the click gate above.
        topViewPager.setOffscreenPageLimit(2);
        topViewPager.setCanScroll(false);
        topIndicatorAdapter = new SearchTopIndicatorAdapter(getChildFragmentManager(),
                TaskManager.getInstance().getCurrentContext());
        topIndicatorViewPager.setAdapter(topIndicatorAdapter);
    }

    /**
     * Explanation dialog shown before a storage request; its button opens the top notice, asks for
     * the permissions and closes itself, and when all are granted it moves the pager to tab 1
     * without animation.
     */
    private void showPermissionsPTXTDialog(String[] permissions) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("P图系统需要你允许存储权限，以方便您选取保存P好的鸽子照片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("P图系统需要你允许存储权限，以方便您选取保存P好的鸽子照片！");
                XXPermissions.with(activity).permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    topIndicatorViewPager.setCurrentItem(1, false);
                                } else {
                                    showToast("P图工具需先获取手机相应权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                // A denial marked do-not-ask-again opens the membership alert from
                                // showDialog(); any other denial only shows a toast.
                                if (doNotAskAgain) {
                                    showDialog();
                                } else {
                                    showToast("P图工具需先获取手机相应权限,您需要到系统设置里打开");
                                }
                                permissionTopDialogDismiss();
                            }
                        });
                // The explanation dialog is closed right after the request starts, while the top
                // notice stays up until one of the callbacks dismisses it.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * On each resume, refreshes membership for logged-in users and clears stacked result pages
     * once more than six hours (6*60*60*1000 = 21,600,000 ms) have passed since the stored
     * search_time.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (TaskManager.getInstance().isLogin()) {
            loadUserMemberInfo();
        }
        SPUtils sp = new SPUtils("sougetianxia");
        long l = sp.getLong("search_time");
        if (System.currentTimeMillis() - l > 6 * 60 * 60 * 1000) {
            removeSearchWebviewFragment();
            // The timestamp is reset even when removeSearchWebviewFragment() removed nothing
            // because mMember was still null, so the next clearing is six hours after this resume.
            sp.put("search_time", System.currentTimeMillis());
        }
    }

    /**
     * Looks up the input widgets and wires mode switching, drop-down history, item selection and
     * the search button; the membership reminder request is started last.
     */
    private void init() {
        logo = (ImageView) findViewById(R.id.logo);
        searchBar = findViewById(R.id.search_bar);
        gradeBtn = (RadioButton) findViewById(R.id.grade);
        ownerBtn = (RadioButton) findViewById(R.id.owner);
        key = (SougeAutoCompleteTextView) findViewById(R.id.content);
        gradeTextContainer = findViewById(R.id.grade_text_container);
        ownerTextContainer = findViewById(R.id.owner_text_container);

        // Each mode uses its own history store name, so switching modes rebuilds the drop-down
        // adapter from the other list and swaps the visible help text.
        gradeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    searchType = GRADE;
                    // search is assigned later in init(); this listener only reads it once the
                    // user checks the button, after init() has finished.
                    search.setText("查成绩");
                    key.setHint("输入统一环或特比环可查询");
                    key.setSP_NAME("sougetianxia_ring_num");
                    key.setCustomAdapter();
                    gradeTextContainer.setVisibility(View.VISIBLE);
                    ownerTextContainer.setVisibility(View.GONE);
                }
            }
        });
        ownerBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    searchType = OWNER;
                    search.setText("查鸽主");
                    key.setHint("请输入鸽主参赛名");
                    key.setSP_NAME("sougetianxia_ower");
                    key.setCustomAdapter();
                    gradeTextContainer.setVisibility(View.GONE);
                    ownerTextContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // Initial history store matches the default GRADE mode.
        key.setSP_NAME("sougetianxia_ring_num");
        key.setCustomAdapter();
        key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The drop-down is shown in a posted Runnable so it runs after focus handling
                // finishes, and only if the current activity is not finishing, because opening a
                // popup on a finishing window can fail.
                if (hasFocus && !key.isPopupShowing()) {
                    key.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!((Activity) TaskManager.getInstance().getCurrentContext()).isFinishing()) {
                                key.showDropDown();
                            }
                        }
                    });
                }
            }
        });
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = key.getText().toString().trim();
                // A tap on an empty box reopens the history list; when there is text, the tap does
                // nothing extra.
                if (!key.isPopupShowing() && TextUtils.isEmpty(content)) {
                    key.showDropDown();
                }
            }
        });
        // Picking a history item runs search() directly without validate(), because a stored
        // history entry comes from an earlier search.
        key.setOnCustomItemSelectedListener(new SougeAutoCompleteTextView.IOnCustomItemSelectedListener() {
            @Override
            public void itemSelected(String item) {
                key.dismissDropDown();
                content = key.getText().toString().trim();
                search();
            }
        });
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path validates first; validate() also stores the trimmed text in
                // content for search() to use.
                if (validate()) {
                    search();
                }
            }
        });
        isShowPopup();
    }

    /**
     * Asks the server for the membership reminder state and opens the countdown dialog only when
     * the status is "success", a value is present and isInMemberLimitTimeStatus() is true; network
     * errors are silently ignored.
     */
    private void isShowPopup() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getMemberLastTimeRemindInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<MemberLastTimeRemindInfo>>() {
                    @Override
                    public void onNext(BaseBean<MemberLastTimeRemindInfo> memberLastTimeRemindInfoBaseBean) {
                        if (memberLastTimeRemindInfoBaseBean.status.equals("success")) {
                            if (memberLastTimeRemindInfoBaseBean.value != null && memberLastTimeRemindInfoBaseBean.value.isInMemberLimitTimeStatus()) {
                                showdialog(memberLastTimeRemindInfoBaseBean.value);
                            }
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
     * Builds the membership countdown dialog: the timer runs for the gap between server current
     * time and end time, and both messages get their em-tagged parts coloured red by returnText().
     */
    private void showdialog(MemberLastTimeRemindInfo memberLastTimeRemindInfo) {

        View view = getLayoutInflater().inflate(R.layout.dialog_count_down, null);
        CountdownView countdownView = view.findViewById(R.id.countdown);
        LinearLayout count_down_ly = view.findViewById(R.id.count_down_ly);
        TextView dismissText = view.findViewById(R.id.count_down_text1);
        LinearLayout count_down_ly2 = view.findViewById(R.id.count_down_ly2);
        TextView dismissText2 = view.findViewById(R.id.count_down_text2);
        TextView gopay = view.findViewById(R.id.count_down_gopay);
        TextView cancel = view.findViewById(R.id.count_down_cancel);
        // Math.abs makes the duration non-negative whichever time is later, e.g. current 1,000 and
        // end 61,000 give a 60,000 ms countdown.
        countdownView.start(Math.abs(memberLastTimeRemindInfo.getCurrentTime() - memberLastTimeRemindInfo.getEndTime()));

        dismissText.append(returnText(memberLastTimeRemindInfo.getLastMessage()));
        dismissText2.append(returnText(memberLastTimeRemindInfo.getExtendMessage()));

        // Runs once before the first draw, when the line count is known, and sets the row's weight
        // sum to that count; returning false skips that frame so the next draw uses the new
        // weights.
        dismissText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                count_down_ly.setWeightSum(dismissText.getLineCount()); //getLineCount()获得行数
                dismissText.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        dismissText2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                count_down_ly2.setWeightSum(dismissText2.getLineCount()); //getLineCount()获得行数
                dismissText2.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        // Dialog here is the field holding the shown dialog; its window width attribute is then
        // scaled to 80 percent, e.g. 1000 becomes 800.
        Dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
        WindowManager.LayoutParams wlp = Dialog.getWindow().getAttributes();
        wlp.width = (int) (wlp.width * 0.8);
        Dialog.getWindow().setAttributes(wlp);
        Dialog.setCanceledOnTouchOutside(true);
        Dialog.setCancelable(true);

        // Opens the VIP page with a flag marking it as launched from the dialog and the
        // extension-day text, then closes the dialog.
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("isdialog", true);
                b.putString("isdialog_content", memberLastTimeRemindInfo.getExtendDayStr());
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), VipCenterActivity.class, b);
                Dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
            }
        });
    }

    /**
     * 返回SpannableString，<em> 标签内的文字标红
     *
     * @param html 含 <em> 标签的文本
     */
    private SpannableString returnText(String html) {
        // Jsoup removes the tags and text() gives the plain string. Each em element's text is then
        // found with indexOf and coloured. Example: "Only <em>3</em> days left" becomes "Only 3
        // days left", with the red span over [5, 6).
        Document doc = Jsoup.parse(html);
        String string = doc.text();
        Elements elementsByTag = doc.getElementsByTag("em");
        SpannableString sp = new SpannableString(string);
        for (Element element : elementsByTag) {
            String price = element.text();
            // indexOf returns the first match, so when an em text also appears earlier in the
            // string, the span goes on that earlier occurrence.
            int i = string.indexOf(price);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Red_D9483B)), i, i + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * Shows the share sheet as a dialog fragment on the activity's fragment manager, passing the
     * Link as a serializable "data" argument.
     */
    public void showShareFragment(Link link) {
        DialogFragment f = new ShareLinkFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", link);
        f.setArguments(b);
        f.show(getActivity().getSupportFragmentManager().beginTransaction(), "share_fragment");
    }

    /**
     * Fetches the member record and logs a "query" analytics event. On success it calls clear()
     * when membership changes from non-member to member, or when the first loaded record is
     * already a member, and then stores the new record in mMember.
     */
    private void loadUserMemberInfo() {
        MobclickAgent.onEvent(getActivity(), "query");
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .loadUserMemberInfo(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Member>() {
                    @Override
                    public void onNext(Member member) {
                        if ("success".equals(member.getStatus())) {
                            if (mMember != null) {
                                if (!mMember.isMember) {
                                    // Only a non-member to member change triggers clear(); a
                                    // member turning into a non-member only updates mMember.
                                    if (mMember.isMember != member.isMember) {
                                        clear();
                                    }
                                }
                            } else {
                                if (member.isMember) {
                                    clear();
                                }
                            }
                            mMember = member;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous mMember is left as it was, and any loading
                        // dialog is closed.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the banner list and is bound to the fragment's DESTROY event, so a response arriving
     * after destruction is not delivered to views that no longer exist.
     */
    public void getSellerCenterSlideList() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(SellerService.class)
                .getSellerCenterSlideList(SlideTargetEnum.APPOINT_COMPETITION_LIVE.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<HomeBanner>>>() {
                    // A failed request hides the whole banner area rather than leaving it empty.
                    @Override
                    public void onError(Throwable e) {
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HomeBanner>> value) {

                        // An empty list also hides the banner area. A non-empty list replaces
                        // bannerVos, rebuilds bannerImgs in the same order and rebuilds the dots
                        // and pages.
                        if (value.status.equals("success")) {
                            if (value.getValue().size() == 0) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                bannerVos = value.getValue();
                                bannerContainer.setVisibility(View.VISIBLE);
                                bannerImgs.clear();
                                for (HomeBanner banner : bannerVos) {
                                    bannerImgs.add(banner.img);
                                }
                                initIndicator();
                            }
                        } else {
                            // Non-success responses show the server's error text, and the banner
                            // area keeps its previous visibility.
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds the dot row, one dot per banner with the first one selected, then configures
     * paging, page and click listeners, and starts autoplay.
     */
    private void initIndicator() {
        // Old dots are removed first so that a repeated load does not append a second set.
        indicator.removeAllViews();
        indicatorImages.clear();

        for (int i = 0; i < bannerVos.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
        //广告区域
        banner.setAutoPlay(true);
        // Keeping every page offscreen means each banner page is kept loaded once it has been
        // created.
        banner.setOffscreenPageLimit(bannerImgs.size());
        banner.setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomViewHolder();
            }
        }).setBannerStyle(0);
        //设置指示器
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions are reduced modulo the banner count before indexing the dots, e.g.
                // with 3 banners position 4 maps to dot (4+3)%3 = 1, so raw page positions past
                // the list length still pick a valid dot.
                indicatorImages.get((lastPosition + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorUnselectedResId);
                indicatorImages.get((position + bannerVos.size()) % bannerVos.size()).setImageResource(mIndicatorSelectedResId);

                // Stored raw, since the next selection applies the same modulo step.
                lastPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The click position indexes bannerVos directly. The slide type then picks the
                // target: medicine subject or category lists, the mall with index 10, the home
                // competition tab, or a generic splash page.
                HomeBanner homeBanner = bannerVos.get(position);
                if ("PIGEON_MEDICINE_TOP_SLIDE_PROJECT".equals(homeBanner.homeSlideType)) {
                    PigeonMedicineSubject pigeonMedicineSubject = new PigeonMedicineSubject();
                    // businessId must be a decimal long; Long.parseLong throws
                    // NumberFormatException for any other text.
                    pigeonMedicineSubject.id = Long.parseLong(homeBanner.businessId);
                    pigeonMedicineSubject.title = homeBanner.title;
                    ActivityUtil.startActivity(activity, PigeonMedicineListActivity.class, pigeonMedicineSubject);

                } else if ("PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_BRAND".equals(homeBanner.homeSlideType) || "PIGEON_MEDICINE_TOP_SLIDE_CATEGORY_TYPE".equals(homeBanner.homeSlideType)) {

                    PigeonMedicineCategory pigeonMedicineCategory = new PigeonMedicineCategory();
                    pigeonMedicineCategory.id = Long.parseLong(homeBanner.businessId);
                    pigeonMedicineCategory.title = homeBanner.title;
                    ActivityUtil.startActivity(activity, PigeonMedicineListActivity.class, pigeonMedicineCategory);
                } else if ("PIGEON_MEDICINE_TOP_SLIDE_COUPON".equals(homeBanner.homeSlideType)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 10);
                    ActivityUtil.startActivity(activity, MallActivity.class, bundle);
                } else if (homeBanner.homeSlideType.equals("APPOINT_COMPETITION_LIVE")) {
                    // The live-competition slide only works inside HomeActivity. It switches that
                    // activity's pager to page 0 and posts an EventHomeCompetition for listeners
                    // there.
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).viewPager.setCurrentItem(0, false);
                        EventBus.getDefault().post(new EventHomeCompetition());
                        MobclickAgent.onEvent(activity, "search_match");
                    }
                } else if(!homeBanner.homeSlideType.equals("noOperator")) {
                    ActivityUtil.startActivity(activity, BannerSplashActivity.class, homeBanner);
                }

            }
        });
        // Started only after pages and listeners are set, so autoplay never runs on an
        // unconfigured banner.
        banner.start();
    }

    /**
     * Saves the query to the current mode's history, then adds a results fragment carrying content
     * as "data" and searchType as "type".
     */
    private void search() {
        key.saveHistory();
        SearchWebviewFragment fragment = new SearchWebviewFragment();
        Bundle b = new Bundle();
        b.putString("data", content);
        b.putInt("type", searchType);
        fragment.setArguments(b);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // add, not replace, so each search stacks another results fragment in the container;
        // removeSearchWebviewFragment() removes every one of them.
        ft.add(R.id.fragment, fragment);
        ft.commit();
    }

    /**
     * Logged-in users get the history fragment added over the container and kept in
     * eyeAppraiseHistoryFragment; other users are sent to login.
     */
    public void eyeAppraiseHistory() {
        if (TaskManager.getInstance().isLogin()) {
            eyeAppraiseHistoryFragment = new EyeAppraiseHistoryFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fragment, eyeAppraiseHistoryFragment);
            ft.commit();
        } else {
            TaskManager.getInstance().login();
        }

    }

    //搜索校验
    private boolean validate() {
        // Stores the trimmed text for search(). Empty input fails with a mode-specific toast.
        // GRADE input must contain four consecutive digits, and OWNER input must contain no ASCII
        // letters and none of the listed symbols.
        content = key.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if (searchType == GRADE) {
                showToast("请输入统一环或特比环查询");
                return false;
            } else if (searchType == OWNER) {
                showToast("请输入鸽主参赛名");
                return false;
            }
        } else {
            if (searchType == GRADE) {
                // The four digits must be adjacent: "2013-01-00001" passes on "2013", while
                // "12-34" fails and opens the format dialog.
                if (!content.matches("^.*\\d{4}.*$")) {
                    showNoForNumDialog();
                    return false;
                }
            } else if (searchType == OWNER) {
                // The letter check comes before the symbol check, so text failing both shows only
                // the letter message.
                if (hasLetter(content)) {
                    showToast("查询内容不能包含字母！");
                    return false;
                }
                if (checkSpecialSym(content)) {
                    showToast("查询内容不能包含特殊符！");
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Explains the four-digit rule with example formats; tapping outside or the OK button closes
     * it.
     */
    private void showNoForNumDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null, false);
        ((TextView) view.findViewById(R.id.content)).setText("查询的足环号至少需要4位数字,请重新输入！参考格式 统一环：2013-01-00001  特比环：16丰泽夏80203");
        TextView ok = view.findViewById(R.id.ok);
        Dialog dialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    //判断是否包含字母
    private boolean hasLetter(String content) {
        // Only A-Z and a-z count, so full-width or other non-ASCII letters pass this check.
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                return true;
            }
        }
        return false;
    }

    //判断是否包含特殊符
    private boolean checkSpecialSym(String str) {
        // A single character class, so find() succeeds on any one listed character anywhere,
        // including a plain space: "Zhang San" is rejected while "ZhangSan" passes this check.
        String regEx = "[`~!@#$^&*()=|{}':;',\\\\[\\\\].<>《》/?~！@#￥……&*（）|{}【】‘；：”“'。，、？ ]";
        Pattern pattern = Pattern.compile(regEx);
        //matcher ：是查找
        Matcher matcher = pattern.matcher(str);

        return matcher.find();
    }

    /**
     * Builds a format-error message around the given input; the OK listener reads tipsDialog,
     * which is assigned just below before the dialog can be tapped.
     */
    private void showTipsDialog(String numStr) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_query_tips, null);
        TextView content = view.findViewById(R.id.content);
        content.append("抱歉，您输入的内容： ");
        content.append(numStr);
        content.append(" 格式有误！请按照格式输入。参考格式： 统一环：2013-01-000001 特比环：16丰泽夏80203");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        tipsDialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
    }


    public void clear() {
    }

    /**
     * Removes the given child fragment in its own committed transaction.
     */
    public void removeFragment(Fragment currentFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.remove(currentFragment);
        ft.commit();
    }

    /**
     * Returns true when a history fragment was removed and the field cleared, and false when none
     * was open, so callers can tell whether anything was closed.
     */
    public boolean removeEyeAppraiseHistoryFragment() {
        if (eyeAppraiseHistoryFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(eyeAppraiseHistoryFragment);
            ft.commit();
            eyeAppraiseHistoryFragment = null;
            return true;
        } else {
            return false;
        }
    }

    public void removeSearchWebviewFragment() {
        // Clears nothing until a member record has been loaded, and removes each
        // SearchWebviewFragment child in a separate transaction.
        if (mMember != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof SearchWebviewFragment) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }
        }
    }


    /**
     * Returns true when all three media permissions are already held. Otherwise it shows the
     * explanation dialog and returns false, and the request itself starts only after the user taps
     * that dialog's button.
     */
    private boolean checkPSPermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
        };
        if (XXPermissions.isGranted(activity, permissions)) {
            //已有权限
            return true;
        } else {
            //没有权限,请求权限
            showPermissionsPSDialog(permissions);
            return false;
        }
    }

    /**
     * Same flow as the other storage explanation dialog, but every result only ends in a toast and
     * closing the top notice; it never switches tabs.
     */
    private void showPermissionsPSDialog(String[] permissions) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("鸽照设计需要你允许存储权限，以方便您选取鸽子、鸽眼图片和保存图片！");
                XXPermissions.with(activity).permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    // Toasts use the application context, so they do not depend on
                                    // this fragment still being attached when the result arrives.
                                    Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                Toast.makeText(TaskManager.getApplication(), "保存设计鸽照需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    /**
     * Top-gravity notice shown while the system permission prompt is open; it is kept in
     * permissionTopDialog so the permission callbacks can close it.
     */
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),
                view, Gravity.TOP, 1).show();

        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        TextView contentTx = view.findViewById(R.id.content);
        contentTx.setText(content);
    }

    /**
     * The field is nulled after dismissing, so a second call, for example from both callbacks,
     * does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

    /**
     * Membership alert whose first button opens the VIP centre and whose second button only closes
     * it.
     */
    private void showDialog() {
        StyledDialog.buildMdAlert(getActivity(), "提示", "查看该鸽所有比赛成绩，需开通年费会员50元无限次数查询！是否开通？", new MyDialogListener() {
            @Override
            public void onFirst() {
                ActivityUtil.startActivity(getActivity(),VipCenterActivity.class);
            }

            @Override
            public void onSecond() {
            }
        }).show();
    }

    /**
     * Run after a login from this screen: it reloads membership and, if TaskManager still holds an
     * ILoginListener, clears that slot.
     */
    private ILoginListener loginListener = new ILoginListener() {
        @Override
        public void login() {
            loadUserMemberInfo();
            Object data = TaskManager.getInstance().getData();
            if (data != null && data instanceof ILoginListener) {
                TaskManager.getInstance().setData(null);
            }
        }
    };

    /**
     * The listener is stored in TaskManager before the login screen opens, so it is already in
     * place when the login completes.
     */
    public void login() {
        TaskManager.getInstance().setData(loginListener);
        ActivityUtil.startActivity(getActivity(), LoginActivity.class);
    }


}

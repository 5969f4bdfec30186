/*
 * Shows the logged-in user's live level privileges. Users who are not logged in are sent to login
 * and the screen closes; otherwise views are bound, seven pager fragments are built, listeners are
 * wired and the card info is fetched. The response sets the invisibility switch and level badge,
 * routes each grade entry to its fragment by grade name, and moves to the page for the user's
 * range. Each selected page pushes that fragment's data to LevelPrivilegeListUtils and refills the
 * gift list. Toggling the switch posts the new state and reverts it on failure.
 */
package com.belrorel.souge.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LevelPrivilegeBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.fragment.LevelPrivilegeFragment;
import com.belrorel.souge.ui.live.adapter.LevelPrivilegeAdapter;
import com.belrorel.souge.ui.live.utils.LevelPrivilegeListUtils;
import com.belrorel.souge.ui.live.utils.LevelUtils;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ImageLoadUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LevelPrivilegeActivity extends BaseActivity {

    ImageView imgQuestion;
    ImageView imgBack;
    ImageView imgUser;
    TextView tvName;
    Switch switchBtn;
    FrameLayout layoutLevel;
    TextView tvLevel;
    RecyclerView recyGift;
    ViewPager vpager;
    ImageView imgLockLabel;
    TextView tvLevelLabel;
    ImageView imgLabel;
    RelativeLayout layoutLabel;
    ImageView imgLockSepcial;
    TextView tvLevelSpecial;
    ImageView imgSpecial;
    RelativeLayout layoutEnterSpecial;
    ImageView imgLockSkin;
    TextView tvLevelSkin;
    ImageView imgSkin;
    RelativeLayout layoutChatSkin;


    /**
     * One fragment per grade page, created in initDatas; indexes 0 to 6 match both the grade names
     * in setItemFragDatas and the page indexes chosen from myCurRange.
     */
    private List<LevelPrivilegeFragment> fragmentList = new ArrayList<>();

    private LevelPrivilegeAdapter mAdapter;
    private LevelUtils levelUtils;
    private LevelPrivilegeListUtils levelPrivilegeListUtils;
    /**
     * Range value from levelUtils.getLevelInRange for the displayed level; getDataSuccess uses it
     * for the badge background and the starting page.
     */
    private int myCurRange;
    /**
     * Holds both requests' subscriptions so onDestroy can drop their callbacks.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_privilege);
        initView();
        initSystemBar();
        boolean login = TaskManager.getInstance().isLogin();
        // The requests and header below use the logged-in user's key and profile, so without a
        // login nothing else is built.
        if (!login) {
            TaskManager.getInstance().login();
            finish();
            return;
        } else {
            levelUtils = new LevelUtils();
            levelPrivilegeListUtils = new LevelPrivilegeListUtils(this);
            // initDatas must fill fragmentList before initViews sizes the pager from it.
            // requestDatas runs last because its callback indexes fragmentList and uses mAdapter.
            initTitles();
            initDatas();
            initViews();
            requestDatas();
        }
    }

    /**
     * setStatusBarColor exists only from Lollipop. The flags let content draw under the now
     * transparent status bar and request dark status icons.
     */
    private void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);

            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    private void initView() {
        vpager = findViewById(R.id.vpager);
        imgQuestion = findViewById(R.id.img_question);
        imgBack = findViewById(R.id.img_back);
        imgUser = findViewById(R.id.img_user);
        tvName = findViewById(R.id.tv_name);
        switchBtn = findViewById(R.id.siwtch_btn);
        layoutLevel = findViewById(R.id.layout_level);
        tvLevel = findViewById(R.id.tv_level);

        recyGift = findViewById(R.id.recycler_gift);

        imgLockLabel = findViewById(R.id.img_lock_label);
        tvLevelLabel = findViewById(R.id.tv_level_label);
        imgLabel = findViewById(R.id.img_label);
        layoutLabel = findViewById(R.id.layout_label);

        imgLockSepcial = findViewById(R.id.img_lock_sepcial);
        tvLevelSpecial = findViewById(R.id.tv_level_special);
        imgSpecial = findViewById(R.id.img_special);
        layoutEnterSpecial = findViewById(R.id.layout_enter_special);

        imgLockSkin = findViewById(R.id.img_lock_skin);
        tvLevelSkin = findViewById(R.id.tv_level_skin);
        imgSkin = findViewById(R.id.img_skin);
        layoutChatSkin = findViewById(R.id.layout_chat_skin);
    }

    /**
     * Fetches card info for the current user key on an io thread and handles it on the main
     * thread. A success goes to getDataSuccess; an error only shows a toast with the throwable's
     * message.
     */
    private void requestDatas() {
        Observable<BaseBean<LevelPrivilegeBean>> privilegeBeanObservable = RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getCardInfo(TaskManager.getInstance().getUserKey());
        disposables.add(privilegeBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<LevelPrivilegeBean>>() {
                    @Override
                    public void accept(BaseBean<LevelPrivilegeBean> levelPrivilegeBeanBaseBean) throws Exception {
                        getDataSuccess(levelPrivilegeBeanBaseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("网络异常:" + throwable.getMessage());
                    }
                }));
    }

    private void getDataSuccess(BaseBean<LevelPrivilegeBean> levelPrivilegeBeanBaseBean) {
        // Any status other than "success" stops here with the server's error tip, leaving the
        // screen unfilled.
        if (!"success".equals(levelPrivilegeBeanBaseBean.status)) {
            showToast(levelPrivilegeBeanBaseBean.errorTip + "");
            return;
        }

        switchBtn.setChecked(levelPrivilegeBeanBaseBean.value.getLiveInvisibility());
        int level = levelPrivilegeBeanBaseBean.value.getNow().getLevel();
        // Level 0 hides the badge and is then handled as level 1 for the range lookup and the
        // text, so such a user sees "1".
        if (level == 0) {
            layoutLevel.setVisibility(View.GONE);
            level = 1;
        } else {
            layoutLevel.setVisibility(View.VISIBLE);
        }
        myCurRange = levelUtils.getLevelInRange(level);
        tvLevel.setText(level + "");

        // Range 0 keeps the default background, and any exception from the lookup or drawable load
        // is swallowed so the rest of the screen still fills.
        try {
            if (myCurRange != 0) {
                int levelBg = levelUtils.getLevgelBg(myCurRange);
                layoutLevel.setBackground(getResources().getDrawable(levelBg));
            }
        } catch (Exception ex) {
        }

        // Fragments get their data before page 0 is applied, because vpagerSelect and
        // updatePrivilegeList read fragmentList.get(0).getData(). Page 0 is applied by hand
        // because setCurrentItem to the page already shown does not fire onPageSelected.
        setFragmentDatas(levelPrivilegeBeanBaseBean.value, level);
        levelPrivilegeListUtils.vpagerSelect(levelPrivilegeListUtils.getCurRang(0), fragmentList.get(0).getData());
        LevelPrivilegeBean.ItemBean itemBean = fragmentList.get(0).getData();
        updatePrivilegeList(itemBean, levelPrivilegeListUtils.getLevel(levelPrivilegeListUtils.getCurRang(0)));

        // Range to page: 1→0, 10→1, 25→2, 30→3, 38→4, 50→5, 70→6; any other value leaves the pager
        // on page 0. For example, range 25 scrolls to page 2, and its onPageSelected refreshes the
        // gift list for that grade.
        switch (myCurRange) {
            case 1:
                vpager.setCurrentItem(0, true);
                break;
            case 10:
                vpager.setCurrentItem(1, true);
                break;
            case 25:
                vpager.setCurrentItem(2, true);
                break;
            case 30:
                vpager.setCurrentItem(3, true);
                break;
            case 38:
                vpager.setCurrentItem(4, true);
                break;
            case 50:
                vpager.setCurrentItem(5, true);
                break;
            case 70:
                vpager.setCurrentItem(6, true);
                break;
        }
    }

    /**
     * Builds one list in the order current grade, unlocked grades, locked grades, with unlock
     * flags set on the items themselves. getNow is dereferenced without a check; null unlocked or
     * locked lists are skipped.
     */
    private void setFragmentDatas(LevelPrivilegeBean value, int curLeve) {

        List<LevelPrivilegeBean.ItemBean> gradeList = new ArrayList<>();

        LevelPrivilegeBean.ItemBean itemBeanNow = value.getNow();
        itemBeanNow.setUnlock(true);
        gradeList.add(itemBeanNow);

        if (value.getUnLockedList() != null) {
            for (int i = 0; i < value.getUnLockedList().size(); i++) {
                LevelPrivilegeBean.ItemBean itemBean = value.getUnLockedList().get(i);
                itemBean.setUnlock(true);
                gradeList.add(itemBean);
            }
        }

        if (value.getLockedList() != null) {
            for (int i = 0; i < value.getLockedList().size(); i++) {
                LevelPrivilegeBean.ItemBean itemBean = value.getLockedList().get(i);
                itemBean.setUnlock(false);
                gradeList.add(itemBean);
            }
        }

        // -1 means no match. The loop stops at the first match, so at most one such entry is
        // removed.
        int removePosition = -1;

        for (int i = 0; i < gradeList.size(); i++) {
            if ("普通".equals(gradeList.get(i).getLivePrivilegeTypeEnum())) {
                removePosition = i;

                break;
            }
        }


        // The "普通" entry is dropped unless it is the current grade at the head of the list
        if (removePosition > 0) {
            gradeList.remove(removePosition);
        }

        // Entries are routed in list order, so if two entries share a grade name the same fragment
        // receives both, the later one last.
        for (int i = 0; i < gradeList.size(); i++) {
            setItemFragDatas(gradeList.get(i).getLivePrivilegeTypeEnum(), gradeList.get(i), curLeve);
        }
    }

    /**
     * Maps a grade name to fragment index 0 to 6. A name with no match, such as "普通" when it stays
     * as the current grade, reaches no fragment. type must be non-null since equals is called on
     * it.
     */
    private void setItemFragDatas(String type, LevelPrivilegeBean.ItemBean itemBean, int curLevel) {

        if (type.equals("黄铜")) {
            fragmentList.get(0).setItemBean(itemBean, curLevel);

        } else if (type.equals("青铜")) {
            fragmentList.get(1).setItemBean(itemBean, curLevel);

        } else if (type.equals("白银")) {
            fragmentList.get(2).setItemBean(itemBean, curLevel);

        } else if (type.equals("紫星")) {
            fragmentList.get(3).setItemBean(itemBean, curLevel);

        } else if (type.equals("蓝钻")) {
            fragmentList.get(4).setItemBean(itemBean, curLevel);

        } else if (type.equals("星冠")) {
            fragmentList.get(5).setItemBean(itemBean, curLevel);

        } else if (type.equals("荣耀")) {
            fragmentList.get(6).setItemBean(itemBean, curLevel);

        }
    }

    private void initViews() {
        // The switch toggles before the click listener runs, so setLevelVisible reads the new
        // state. setChecked from code fires no click, so reverting does not send a request.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelVisible();
            }
        });

        vpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The superclass may hand back a fragment the FragmentManager already holds, such
                // as one restored after recreation, instead of getItem's. Storing it keeps
                // fragmentList pointing at the fragments on screen.
                LevelPrivilegeFragment fragment = (LevelPrivilegeFragment) super.instantiateItem(container, position);
                fragmentList.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        // A limit equal to the page count (seven) keeps every page's fragment alive while the user
        // swipes.
        vpager.setOffscreenPageLimit(fragmentList.size());
        vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same steps as the initial apply in getDataSuccess, for the page the user lands
                // on.
                levelPrivilegeListUtils.vpagerSelect(levelPrivilegeListUtils.getCurRang(position), fragmentList.get(position).getData());
                LevelPrivilegeBean.ItemBean itemBean = fragmentList.get(position).getData();
                updatePrivilegeList(itemBean, levelPrivilegeListUtils.getLevel(levelPrivilegeListUtils.getCurRang(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Header avatar and name come from the cached user once, at setup.
        ImageLoadUtils.loadImaWithWidth(this, TaskManager.getInstance().getUser().headImg, imgUser, 1, R.color.white);
        tvName.setText(TaskManager.getInstance().getUser().nickName + "");
        // Starts empty; updatePrivilegeList fills it for each selected page.
        mAdapter = new LevelPrivilegeAdapter(new ArrayList<LevelPrivilegeBean.ItemBean.GiftListBean>());
        recyGift.setAdapter(mAdapter);
        recyGift.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initTitles() {
        imgBack.setOnClickListener(view -> finish());
        imgQuestion.setOnClickListener(view -> {
            // Opens the level rules page in WebViewActivity, started from TaskManager's current
            // context.
            ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), WebViewActivity.class, "http://m.levelapp.example/live/getLevelRuleInfo.html");
        });
    }

    private void initDatas() {

        // Insertion order fixes each fragment's page index, which setItemFragDatas and the range
        // switch rely on.
        fragmentList.add(LevelPrivilegeFragment.getInstance(0));
        fragmentList.add(LevelPrivilegeFragment.getInstance(1));
        fragmentList.add(LevelPrivilegeFragment.getInstance(2));
        fragmentList.add(LevelPrivilegeFragment.getInstance(3));
        fragmentList.add(LevelPrivilegeFragment.getInstance(4));
        fragmentList.add(LevelPrivilegeFragment.getInstance(5));
        fragmentList.add(LevelPrivilegeFragment.getInstance(6));
    }

    /**
     * Shown after each successful toggle, in either direction. It is centered and can be closed by
     * tapping outside or by the OK button.
     */
    private void showHidingDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_icon_content_ok, null, false);
        view.findViewById(R.id.icon).setVisibility(View.GONE);
        TextView tvContent = view.findViewById(R.id.content);
        tvContent.setText("开启等级隐身特权后，将隐藏所有外露的等级，包括：等级勋章，入场特效，仍保留专属礼物特权");
        TextView tvOk = view.findViewById(R.id.ok);
        tvOk.setText("我知道了");
        tvOk.setTextColor(getResources().getColor(R.color.colorPrimary));
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        dialog.setCanceledOnTouchOutside(true);

        tvOk.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
    }

    private void updatePrivilegeList(LevelPrivilegeBean.ItemBean itemBean, int level) {
        // A null item or an empty gift list hides the list.
        List<LevelPrivilegeBean.ItemBean.GiftListBean> mList = itemBean == null ? null : itemBean.getGiftList();

        if (mList == null || mList.size() == 0 || itemBean == null) {
            recyGift.setVisibility(View.GONE);
        } else {
            recyGift.setVisibility(View.VISIBLE);
            // Level and unlock state are set before the new data, so the rows are bound with the
            // values for this page.
            mAdapter.setLevelAndLock(level, itemBean.isUnlock());
            mAdapter.setNewData(mList);
        }
    }

    /**
     * Sends the switch's current state for the user key. A non-"success" status or a network error
     * flips the switch back so it shows the previous state; a success shows the explanation
     * dialog.
     */
    private void setLevelVisible() {
        Observable<BaseBean> baseBeanObservable = RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .setLevelVisible(TaskManager.getInstance().getUserKey(), switchBtn.isChecked());
        disposables.add(baseBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if (!"success".equals(baseBean.status)) {
                            switchBtn.setChecked(!switchBtn.isChecked());
                            showToast(baseBean.errorTip + "");
                            return;
                        } else {
                            showHidingDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        switchBtn.setChecked(!switchBtn.isChecked());
                        showToast("网络异常：" + throwable.getMessage());
                    }
                }));
    }

    public RelativeLayout getLayoutLabel() {
        return layoutLabel;
    }

    public RelativeLayout getLayoutEnterSpecial() {
        return layoutEnterSpecial;
    }

    public RelativeLayout getLayoutChatSkin() {
        return layoutChatSkin;
    }

    public ImageView getImgLockLabel() {
        return imgLockLabel;
    }

    public TextView getTvLevel() {
        return tvLevel;
    }

    public TextView getTvLevelLabel() {
        return tvLevelLabel;
    }

    public ImageView getImgLabel() {
        return imgLabel;
    }

    public ImageView getImgLockSepcial() {
        return imgLockSepcial;
    }

    public TextView getTvLevelSpecial() {
        return tvLevelSpecial;
    }

    public ImageView getImgSpecial() {
        return imgSpecial;
    }

    public ImageView getImgLockSkin() {
        return imgLockSkin;
    }

    public TextView getTvLevelSkin() {
        return tvLevelSkin;
    }

    public ImageView getImgSkin() {
        return imgSkin;
    }

    @Override
    protected void onDestroy() {
        // Clearing first stops pending callbacks from touching views once the activity is
        // destroyed.
        disposables.clear();
        super.onDestroy();
        // Null when onCreate finished early for a user who was not logged in, since the helper is
        // never created on that path.
        if (levelPrivilegeListUtils != null) {
            levelPrivilegeListUtils.recycler();
            levelPrivilegeListUtils = null;
        }

        levelUtils = null;
    }
}

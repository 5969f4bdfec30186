/*
 * Runs the mall screen: four tabs, each showing a fragment from MallIndicatorAdapter inside a
 * non-swipeable pager, with cart and order badge counts and an optional popup for claiming
 * coupons. onCreate reads the starting tab from the intent and calls init, which wires the
 * indicator, pager, badges and coupon button. Tab clicks change the top bar, or start login for
 * the cart and order tabs when logged out. onResume refreshes both badges. The coupon popup flows
 * from getPopupCouponList to showCouponDialog the first time, then to setCouponItems. Both claim
 * calls rebuild the list afterwards through the shared coupons field.
 */
package com.belrorel.souge.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.bean.shop.OrderNums;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.ui.coupon.MyCouponActivity;
import com.belrorel.souge.ui.mall.adapter.MallIndicatorAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MallActivity extends BaseActivity {

    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Number of tabs and pages. It sizes firstTimeLoad and sets the pager's offscreen limit.
     */
    private static final int fragmentCount = 4;
    public SViewPager viewPager;
    public MallIndicatorAdapter mallIndicatorAdapter;
    public View couponMy;
    private Badge cartBadgeView;
    private Badge orderBadgeView;
    private View bogusCart;
    private View bogusOrder;
    /**
     * Analytics event names indexed by tab position, so their order must match the adapter's tab
     * order.
     */
    private String[] tabOnEvent = {"mall_home", "mall_coupon", "mall_cart", "mall_order"};
    /**
     * Per-tab flag that is true once a page has been selected. A second selection then triggers
     * the fragment's lazy refresh instead of marking the flag.
     */
    private boolean[] firstTimeLoad = new boolean[fragmentCount];

    private Dialog couponDialog;
    private LinearLayout couponContainer;
    private ArrayList<Coupon> coupons;
    private TextView btn;
    /**
     * Comma-joined IDs of coupons not yet claimed in the current list, or null when every coupon
     * is claimed. It is rebuilt by setCouponItems and sent by the claim-all button.
     */
    private String ids;
    /**
     * Count of unclaimed coupons in the current list. When it is zero, the claim-all button is
     * hidden.
     */
    private int notGetNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEnableSlidingBack(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        setBackListener();
        setCustomTitle("鸽药官方自营商城");
        for (int i = 0; i < fragmentCount; i++) {
            firstTimeLoad[i] = false;
        }
        // Tab 0 starts marked because it is the page normally shown first, so its first later
        // selection already refreshes.
        firstTimeLoad[0] = true;
        Bundle bundle = getIntent().getExtras();
        int index = 0;
        if (bundle != null) {
            // the tab index is carried in the tens digit
            int value = (Integer) bundle.get("index");
            // For example, an extra of 31 opens tab 3 (the order tab) and 10 opens tab 1 (the
            // coupon tab). Values below 10 give tab 0.
            index = value / 10;
            int subIndex = value % 10;
        }
        // The click listener logs the event for taps; an opening tab other than home is logged
        // here instead.
        if (index != 0) {
            MobclickAgent.onEvent(this, tabOnEvent[index]);
        }
        init(index);
        // The flag is cleared before the request, so the popup is fetched at most once each time
        // the flag is set.
        if (TaskManager.getInstance().showHomeMallCouponDialog()) {
            TaskManager.getInstance().setShowHomeMallCouponDialog(false);
            getPopupCouponList();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // init has already created cartBadgeView, so it is non-null here. The cart count comes
        // from the cached user, while the order count is fetched from the server.
        if (TaskManager.getInstance().isLogin()) {
            getOrderNums();
            cartBadgeView.setBadgeNumber((int) TaskManager.getInstance().getUser().cargoNums);
        } else {
            cartBadgeView.setBadgeNumber(0);
        }
    }

    private void init(int index) {
        bogusCart = findViewById(R.id.btn_3);
        bogusOrder = findViewById(R.id.btn_4);

        viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);

        indicator = (FixedIndicatorView) findViewById(R.id.tabmain_indicator);
        // The selected tab text is red and the others are grey.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED,
                Color.parseColor("#B5B5B5")));
        // Changes the top bar to suit the clicked tab: back button and title for home, the
        // my-coupons button for tab 1. Tabs 2 and 3 require login first.
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {

            @Override
            public boolean onItemClick(View clickItemView, int position) {
                MobclickAgent.onEvent(MallActivity.this, tabOnEvent[position]);
                if (position == 0) {
                    findViewById(R.id.layout_topbar_back).setVisibility(View.VISIBLE);
                    couponMy.setVisibility(View.GONE);
                    setCustomTitle("鸽药官方自营商城");
                } else if (position == 1) {
                    findViewById(R.id.layout_topbar_back).setVisibility(View.GONE);
                    couponMy.setVisibility(View.VISIBLE);
                    setCustomTitle("鸽药商城领券中心");
                } else if (position == 2) {
                    // When logged out, login is started and true is returned to the indicator with
                    // the top bar unchanged.
                    if (TaskManager.getInstance().isLogin()) {
                        findViewById(R.id.layout_topbar_back).setVisibility(View.GONE);
                        couponMy.setVisibility(View.GONE);
                        setCustomTitle("购物车");
                    } else {
                        TaskManager.getInstance().login();
                        return true;
                    }
                } else {
                    if (TaskManager.getInstance().isLogin()) {
                        findViewById(R.id.layout_topbar_back).setVisibility(View.GONE);
                        couponMy.setVisibility(View.GONE);
                        setCustomTitle("订单中心");
                    } else {
                        TaskManager.getInstance().login();
                        return true;
                    }
                }
                // The top bar has been updated for the chosen tab; returning false lets the
                // indicator handle the click as usual.
                return false;
            }

        });

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        MallIndicatorAdapter indicatorAdapter = new MallIndicatorAdapter(getSupportFragmentManager(), MallActivity.this);
        indicatorViewPager.setAdapter(indicatorAdapter);
        this.mallIndicatorAdapter = indicatorAdapter;
        // Swiping is turned off, so pages change only through the indicator or setCurrentItem.
        viewPager.setCanScroll(false);
        // A limit of 4 keeps every tab's fragment alive while another tab is shown.
        viewPager.setOffscreenPageLimit(fragmentCount);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                if (firstTimeLoad[index]) {
                    ((LazyFragment) mallIndicatorAdapter.getCurrentFragment()).onFragmentChangeLazy();
                } else {
                    firstTimeLoad[index] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The opening tab is selected without animation before couponMy is looked up. The tab-1
        // top bar is therefore set separately at the end of init.
        indicatorViewPager.setCurrentItem(index, false);

        // The tab click listener above uses couponMy. It is safe because clicks only run after
        // init has assigned it here.
        couponMy = findViewById(R.id.coupon);
        couponMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MallActivity.this, "mall_coupon_my");
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), MyCouponActivity.class);
                } else {
                    TaskManager.getInstance().login();
                }
            }
        });
        couponMy.setVisibility(View.GONE);


        // Both badges start at 0 with the same style and are pinned to the top end of the btn_3
        // and btn_4 views. onResume, getOrderNums and setCartNum update them.
        cartBadgeView = new QBadgeView(this).bindTarget(bogusCart).setBadgeNumber(0).setBadgeTextSize(10, true).setBadgeBackgroundColor(0xFFDF3031).setBadgeTextColor(Color.WHITE).
                stroke(Color.WHITE, 1, false).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(20, 4, true);

        orderBadgeView = new QBadgeView(this).bindTarget(bogusOrder).setBadgeNumber(0).setBadgeTextSize(10, true).setBadgeBackgroundColor(0xFFDF3031).setBadgeTextColor(Color.WHITE).
                stroke(Color.WHITE, 1, false).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(20, 4, true);

        // Matches the top bar to what the click listener sets for tab 1, because an opening tab
        // chosen from the intent is not a click.
        if (index == 1) {
            findViewById(R.id.layout_topbar_back).setVisibility(View.GONE);
            couponMy.setVisibility(View.VISIBLE);
            setCustomTitle("鸽药商城领券中心");
        }
    }

    /**
     * Asks the server for the buyer's order counts by user key and shows their total on the order
     * badge. A failed status shows the server's value as a toast, and a network error shows the
     * generic error.
     */
    private void getOrderNums() {
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .queryNums(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            Map<String, Object> map = (Map<String, Object>) baseBean.getValue();
                            OrderNums orderNums = new OrderNums();
                            ReflectUtil.mapToObject(map, orderNums);

                            // The badge shows the sum of five order states. For example, counts 1,
                            // 2, 0, 3, 0 give 6.
                            int num = orderNums.waitPayNum + orderNums.waitSendGoodNum + orderNums.alreadySendGoodNum + orderNums.waitCommentNum + orderNums.drawBackGoodNum;
                            orderBadgeView.setBadgeNumber(num);
                        } else {
                            showToast((String) baseBean.getValue());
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
     * Lets other code, such as a tab fragment, update the cart badge directly.
     */
    public void setCartNum(int num) {
        cartBadgeView.setBadgeNumber(num);
    }

    /**
     * Inflates the coupon popup, sizes its images to the screen width minus 80 dp, wires the
     * cancel and claim-all buttons, fills the coupon rows and shows the dialog. The coupons list
     * must already be set.
     */
    private void showCouponDialog() {
        LayoutInflater inflater = LayoutInflater.from(TaskManager.getInstance().getCurrentContext());
        View view = inflater.inflate(R.layout.dialog_mall_coupon, null);

        final View titleBg = view.findViewById(R.id.title_bg);
        final View bottomBg = view.findViewById(R.id.bottom_bg);
        couponContainer = view.findViewById(R.id.coupon_container);

        ViewGroup.LayoutParams params = titleBg.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(this, 80);
        // The header height follows from the width by a fixed ratio. For example, a width of 1000
        // px gives a height of 534 px.
        params.height = (int) (params.width / 1.8722466960352422);
        titleBg.setLayoutParams(params);

        params = bottomBg.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(this, 80);
        bottomBg.setLayoutParams(params);


        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();

            }
        });
        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MallActivity.this, "mall_coupon_getall");
                if (TaskManager.getInstance().isLogin()) {
                    // Claims all unclaimed coupons at once, using the ids that setCouponItems last
                    // built.
                    addCouponUserRecordList(ids);
                } else {
                    TaskManager.getInstance().setData(loginListener);
                    TaskManager.getInstance().login();
                }
            }
        });

        setCouponItems();

        // The dialog is stored so that later calls to getPopupCouponList refresh its rows instead
        // of opening a second dialog.
        couponDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.CENTER).show();
    }

    /**
     * Rebuilds the popup rows from coupons and recomputes ids and notGetNum. It needs
     * couponContainer and btn from showCouponDialog, so it must not run before the dialog is
     * built.
     */
    private void setCouponItems() {
        couponContainer.removeAllViews();
        notGetNum = 0;
        ids = null;
        // For example, coupons 5 (claimed), 7 and 9 (unclaimed) give ids "7,9" and notGetNum 2.
        // All three rows are still added.
        for (Coupon coupon : coupons) {
            if (!coupon.couponUserGot) {
                if (TextUtils.isEmpty(ids)) {
                    ids = coupon.couponId + "";
                } else {
                    ids = ids + "," + coupon.couponId;
                }
                notGetNum++;
            }
            couponContainer.addView(couponItem(coupon));
        }
        // With nothing left to claim, the claim-all button is hidden.
        if (notGetNum == 0) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one coupon row with the reduce amount, the threshold text, the details and the scope
     * name.
     */
    private View couponItem(final Coupon coupon) {
        View view = getLayoutInflater().inflate(R.layout.item_dailog_mall_coupon, null);
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);

        money.setText(MoneyLongToString.convertWithoutPoint(coupon.reduceMoney));
        content.setText("满" + MoneyLongToString.convertWithoutPoint(coupon.reachMoney) + "元使用");
        title.setText(coupon.couponDetails);
        detail.setText(coupon.couponScopeName);
        // A claimed coupon shows btn_2, which only closes the dialog. An unclaimed coupon shows
        // btn_1, which claims that one coupon, or starts login first.
        if (coupon.couponUserGot) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    couponDialog.dismiss();

                }
            });
        } else {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TaskManager.getInstance().isLogin()) {
                        addCouponUserRecord(coupon.couponId);
                    } else {
                        TaskManager.getInstance().setData(loginListener);
                        TaskManager.getInstance().login();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Fetches the popup coupons for the user key. The dialog is shown the first time, and the rows
     * are refreshed on later calls.
     */
    private void getPopupCouponList() {

        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getPopupCouponList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> bean) {
                        // A failed status, a null list or an empty list leaves the dialog
                        // untouched, so an empty list never opens it.
                        if ("success".equals(bean.status) && bean.value != null && bean.value.size() > 0) {
                            coupons = bean.value;
                            // couponDialog is only set in showCouponDialog, so this branch picks
                            // between first display and refresh.
                            if (couponDialog == null) {
                                showCouponDialog();
                            } else {
                                setCouponItems();
                            }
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
     * Claims several coupons by comma-joined IDs while a loading dialog is shown. The loading
     * dialog is dismissed on completion or error.
     */
    private void addCouponUserRecordList(String couponIds) {

        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .addCouponUserRecordList(TaskManager.getInstance().getUserKey(), couponIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> bean) {
                        if ("success".equals(bean.status)) {
                            showToast("优惠券领取成功");
                            // On success, the returned list replaces coupons directly, so the
                            // popup updates without another fetch.
                            coupons = bean.value;
                            setCouponItems();
                        } else {
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }
                });
    }


    /**
     * Claims a single coupon while a loading dialog is shown.
     */
    private void addCouponUserRecord(long couponId) {
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .addCouponUserRecord(TaskManager.getInstance().getUserKey(), couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if ("success".equals(bean.status)) {
                            showToast("优惠券领取成功");
                        } else {
                            showToast(bean.errorTip);
                        }
                        // Runs whether the claim succeeded or not, so the popup reflects the
                        // server's current claimed states.
                        getPopupCouponList();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Handed to TaskManager before login is started from the popup. When called, it clears
     * TaskManager's data if that data is an ILoginListener.
     */
    private ILoginListener loginListener = new ILoginListener() {
        @Override
        public void login() {
            Object obj = TaskManager.getInstance().getData();
            if (obj != null && obj instanceof ILoginListener) {
                TaskManager.getInstance().setData(null);
            }
        }
    };
}

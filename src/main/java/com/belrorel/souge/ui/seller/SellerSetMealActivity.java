/*
 * Shows the seller's current package and lets them pick a package to open or upgrade, then sends
 * them to the cashier and reports the outcome. onCreate binds views, fetches the customer-service
 * chat account, wires the contact, detail and upgrade buttons, and requests the member info. That
 * response fills the header, sets isUp and the level image, and only then builds the four package
 * tabs through init. The upgrade button loads the selectable configurations into a single-choice
 * dialog, whose confirm button creates an order and passes its record id to VIPCashierActivity. A
 * RESULT_OK return for RECHARGE shows the stored mark text. All network calls share the
 * disposables container, which onDestroy clears.
 */
package com.belrorel.souge.ui.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.SellerMemberInfo;
import com.belrorel.souge.bean.seller.SellerMemberList;
import com.belrorel.souge.bean.seller.SellerPay;
import com.belrorel.souge.bean.user.Rongyun;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.seller.adapter.DialogSetmealAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.view.impl.pay.VIPCashierActivity;
import com.belrorel.souge.view.impl.seller.adapter.SetMealFragmentIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Map;

public class SellerSetMealActivity extends BaseActivity {
    /**
     * Request code for the cashier screen; onActivityResult reacts only to this code.
     */
    private static final int RECHARGE = 0x39;
    FixedIndicatorView setMealIndicator;
    SViewPager setMealViewPager;
    RelativeLayout openDetailed;
    ImageView setMealHeadImage;
    TextView setMealName;
    ImageView setMealImage;
    LinearLayout openSetMeal;
    TextView openSetMealText;
    TextView openSetMealText2;
    private IndicatorViewPager indicatorViewPager;
    private Dialog exitDialog, SetMealDialog;
    /**
     * Number of package tabs, matching the four entries in tabNames; it is also the pager's
     * offscreen limit, so every tab page stays created.
     */
    private static final int fragmentCount = 4;
    private String[] tabNames = {"免费套餐", "普通套餐", "高级套餐", "金牌套餐"};
    private SetMealFragmentIndicatorAdapter setMealFragmentIndicatorAdapter;
    private int now_lv = 0;//当前套餐等级
    /**
     * Set to true only when member info reports MEMBER_IN. It is copied onto each configuration
     * item and decides the dialog title and whether the tip shows.
     */
    private boolean isUp = false;//是否支持升级
    //当前等级可以更改其他的几个等级 数据（免费升级 n 高级 套餐等等）
    private SellerMemberInfo.SellerMemberMsgMapBean sellerMemberMsgMapBean = new SellerMemberInfo.SellerMemberMsgMapBean();
    //可升级套餐
    private SellerMemberList sellerMemberLists = new SellerMemberList();
    private DialogSetmealAdapter dialogSetmealAdapter;
    /**
     * Id of the configuration picked in the dialog. It is reset to the first item's id each time
     * the dialog opens and is sent when the order is created.
     */
    private String memberSellerConfigId = "";
    /**
     * Filled from the order response and shown in the success dialog after the cashier returns.
     */
    private String mark = "";//充值等信息 Tips

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_set_meal);
        initView();
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setCustomTitle("套餐开通");
        setBackListener();
        // Fetches the chat account up front, so the contact button can open a conversation on its
        // first tap.
        if (rongyun == null){
            getSystemRongYunAccount();//获取平台客服融云账号  用于联系客服
        }

        setMealViewPager.setCanScroll(true);
        openSetMealText2.setOnClickListener(new View.OnClickListener() {//联系客服
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_olservice");


                // Without a login the tap starts the login flow. If the user is logged in but the
                // account has not loaded, the tap only retries the fetch and opens no chat.
                if (TaskManager.getInstance().isLogin()) {
                    if (rongyun == null)
                        getSystemRongYunAccount();//获取平台客服融云账号  用于联系客服
                    else
                        ChatRoomKit.startConversation(SellerSetMealActivity.this, rongyun.eUserId, rongyun.nickName);
                } else {
                    TaskManager.getInstance().login();

                }

            }
        });
        openDetailed.setOnClickListener(new View.OnClickListener() {//详情介绍
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_detail");

                ActivityUtil.startActivity(SellerSetMealActivity.this, SellerSetMealDetailedDescriptionActivity.class);
            }
        });
        openSetMeal.setOnClickListener(new View.OnClickListener() {//提交升级

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_up");

                // The dialog opens only after this list arrives and is non-empty.
                getSellerMemberList();
            }
        });

        getSellerMemberInfo();//获取用户的套餐开通信息

    }

    private void initView() {

        setMealIndicator = findViewById(R.id.setMealIndicator);
        setMealViewPager = findViewById(R.id.setMealViewPager);
        openDetailed = findViewById(R.id.openDetailed);
        setMealHeadImage = findViewById(R.id.setMealHeadImage);
        setMealName = findViewById(R.id.setMealName);
        setMealImage = findViewById(R.id.setMealImage);
        openSetMeal = findViewById(R.id.open_set_meal);
        openSetMealText = findViewById(R.id.open_set_meal_text);
        openSetMealText2 = findViewById(R.id.open_set_meal_text2);
    }

    /**
     * 获取可升级套餐列表
     */
    private void getSellerMemberList() {
        // Each request builds its service from provideRetrofitInstance(0), runs on the io
        // scheduler and delivers results on the main thread, so the callbacks can touch views
        // directly.
        Retrofit three = RetrofitProvider.provideRetrofitInstance(0);
        SellerService service2 = three.create(SellerService.class);
        Observable<BaseBean<SellerMemberList>> observable = service2.getSellerMemberList(TaskManager.getInstance().getUserKey());
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<SellerMemberList>>() {
                    @Override
                    public void onNext(BaseBean<SellerMemberList> baseBean) {

                        if (baseBean.status.equals("success")) {
                            //成功
                            if (baseBean.value != null) {
                                sellerMemberLists = baseBean.value;
                                //默认显示第一个为选中
                                for (int i = 0; i < sellerMemberLists.memberSellerConfigList.size(); i++) {
                                    sellerMemberLists.memberSellerConfigList.get(i).setSelected(false);
                                    sellerMemberLists.memberSellerConfigList.get(i).setUp(isUp);
                                }
                                // showSetMealDialog reads item 0, so it is called only for a
                                // non-empty list.
                                if (!sellerMemberLists.memberSellerConfigList.isEmpty()) {
                                    sellerMemberLists.memberSellerConfigList.get(0).setSelected(true);
                                    showSetMealDialog();
                                }
                            }
                        } else if (baseBean.status.equals("error")) {
                            // Only an error status shows its tip; any other non-success status is
                            // dropped without feedback.
                            ToastUtil.show_center(getApplicationContext(), baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 获取用户的套餐开通信息
     */
    private void getSellerMemberInfo() {
        Retrofit three = RetrofitProvider.provideRetrofitInstance(0);
        SellerService service2 = three.create(SellerService.class);
        Observable<BaseBean<SellerMemberInfo>> observable = service2.getSellerMemberInfo(TaskManager.getInstance().getUserKey());
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<SellerMemberInfo>>() {
                    @Override
                    public void onNext(BaseBean<SellerMemberInfo> baseBean) {

                        if (baseBean.status.equals("success")) {
                            //成功
                            if (baseBean.value != null) {
                                RequestOptions options = new RequestOptions()
                                        .optionalCircleCrop();
                                Glide.with(getBaseContext()).load(baseBean.value.headImg).apply(options).into(setMealHeadImage);
                                setMealName.setText(baseBean.value.nickName);
                                // Keeps the per-level message lists that getSetMealLis later
                                // serves by tab key.
                                sellerMemberMsgMapBean = baseBean.value.getSellerMemberMsgMap();
                                // Any other status leaves isUp false and the button text as the
                                // layout set it.
                                if (baseBean.value.memberStatusEnum.equals("MEMBER_IN")) {
                                    //支持更改套餐
                                    isUp = true;
                                    openSetMealText.setText("升级套餐");
                                }

                                // Maps the level string to now_lv 0–3 and its badge. For example,
                                // MEMBER_SELLER_LEVEL_V2 sets now_lv to 2 and loads the
                                // two_set_meal drawable. An unknown level keeps the previous
                                // now_lv and leaves the image unchanged.
                                switch (baseBean.value.memberSellerLevelEnum) {
                                    case "MEMBER_SELLER_LEVEL_V0":
                                        now_lv = 0;
                                        Glide.with(getBaseContext()).load(R.drawable.free_set_meal).into(setMealImage);
                                        break;
                                    case "MEMBER_SELLER_LEVEL_V1":
                                        now_lv = 1;
                                        Glide.with(getBaseContext()).load(R.drawable.one_set_meal).into(setMealImage);
                                        break;
                                    case "MEMBER_SELLER_LEVEL_V2":
                                        now_lv = 2;
                                        Glide.with(getBaseContext()).load(R.drawable.two_set_meal).into(setMealImage);
                                        break;
                                    case "MEMBER_SELLER_LEVEL_V3":
                                        now_lv = 3;
                                        Glide.with(getBaseContext()).load(R.drawable.three_set_meal).into(setMealImage);
                                        break;
                                    default:
                                        break;
                                }
                                // Tabs are built only for a success response that has a value;
                                // otherwise the pager gets no adapter.
                                init();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Binds the tab indicator to the pager through SetMealFragmentIndicatorAdapter and tabNames.
     * It runs from the member-info callback, so each successful response creates a new
     * IndicatorViewPager and adapter.
     */
    private void init() {
        setMealIndicator.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red_long));
        indicatorViewPager = new IndicatorViewPager(setMealIndicator, setMealViewPager);
        float unSelectSize = 12;
        float selectSize = 12;
        // Equal selected and unselected sizes mean the tabs change only color, between red and
        // gray.
        setMealIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#D9483B"), Color.parseColor("#666666")).setSize(selectSize, unSelectSize));
        setMealViewPager.setOffscreenPageLimit(fragmentCount);
        setMealFragmentIndicatorAdapter = new SetMealFragmentIndicatorAdapter(getSupportFragmentManager(), this, tabNames);
        indicatorViewPager.setAdapter(setMealFragmentIndicatorAdapter);
        indicatorViewPager.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {

                // Shifting by one maps tab positions 0–3 to events ending _1 to _4. For example,
                // the third tab (position 2) logs me_seller_package_upgrade_3.
                switch (position + 1) {
                    case 1:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_1");
                        break;
                    case 2:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_2");
                        break;
                    case 3:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_3");
                        break;
                    case 4:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_seller_package_upgrade_4");
                        break;
                    default:
                        break;
                }
                // Returning false leaves the click to the indicator, so the tab still switches.
                return false;
            }
        });

    }

    /**
     * @param position P
     * @return 不同套餐不同位置的数据 List
     */
    public List<SellerMemberInfo.MEMBERSELLERLEVELVBean> getSetMealLis(String position) {
        List<SellerMemberInfo.MEMBERSELLERLEVELVBean> list;

        switch (position) {
            case ("0"):
                list = sellerMemberMsgMapBean.getMEMBER_SELLER_LEVEL_V0();
                break;
            case ("1"):
                list = sellerMemberMsgMapBean.getMEMBER_SELLER_LEVEL_V1();
                break;
            case ("2"):
                list = sellerMemberMsgMapBean.getMEMBER_SELLER_LEVEL_V2();
                break;
            case ("3"):
                list = sellerMemberMsgMapBean.getMEMBER_SELLER_LEVEL_V3();

                break;
            default:
                list = null;
                break;
        }

        return list;

    }

    private int oldSelection = 0;

    private void showSetMealDialog() {
        // Resets the selection state so that oldSelection, memberSellerConfigId and the selected
        // flag all point at item 0. The single-choice handler relies on oldSelection naming the
        // item that is currently selected.
        oldSelection = 0;
        // Clears any tip left from an earlier order, so the success dialog shows only text from
        // the next order response.
        mark = "";
        memberSellerConfigId = sellerMemberLists.memberSellerConfigList.get(0).getId();//默认选中第一个

        //默认显示第一个为选中
        sellerMemberLists.memberSellerConfigList.get(0).setSelected(true);

        View view = getLayoutInflater().inflate(R.layout.dialog_setmeal, null);

        TextView dialog_setmeal_content, dialog_setmeal_tips;
        TextView dialog_setmeal_button;

        dialog_setmeal_content = view.findViewById(R.id.dialog_setmeal_content);
        dialog_setmeal_tips = view.findViewById(R.id.dialog_setmeal_tips);
        dialog_setmeal_button = view.findViewById(R.id.dialog_setmeal_button);
        // The tip text is set in both cases, but it is hidden when not upgrading, so
        // upgradeMessageStr shows only for upgrades.
        if (isUp) {
            dialog_setmeal_content.setText("升级套餐");
        } else {
            dialog_setmeal_content.setText("商家套餐");
            dialog_setmeal_tips.setVisibility(View.GONE);
        }
        dialog_setmeal_tips.setText(sellerMemberLists.upgradeMessageStr);

        dialog_setmeal_button.setOnClickListener(new View.OnClickListener() {
            /**
             * 添加分组配置订单信息  MemberSellerConfigId
             */
            @Override
            public void onClick(View view) {

                // memberSellerConfigId was preset from item 0 when the dialog opened, so this
                // prompt appears only if that id is empty.
                if (memberSellerConfigId.equals(""))
                    showToast("请选择充值类型");
                else {
                    // The order request starts before this dialog closes, and it shows its own
                    // loading dialog.
                    createOrUpgradeSellerMember();
                    SetMealDialog.dismiss();
                }
            }
        });

        RecyclerView dialog_setmeal_rv = view.findViewById(R.id.dialog_setmeal_rv);
        dialogSetmealAdapter = new DialogSetmealAdapter(sellerMemberLists.memberSellerConfigList);
        dialog_setmeal_rv.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        dialog_setmeal_rv.setAdapter(dialogSetmealAdapter);

        //套餐 单选
        dialogSetmealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Single choice: clears the previous item, marks the tapped one, refreshes the
                // list and records its id. For example, with item 0 selected, tapping position 2
                // unselects 0, selects 2, takes item 2's id and sets oldSelection to 2.
                sellerMemberLists.memberSellerConfigList.get(oldSelection).setSelected(false);
                sellerMemberLists.memberSellerConfigList.get(position).setSelected(true);
                dialogSetmealAdapter.notifyDataSetChanged();
                memberSellerConfigId = sellerMemberLists.memberSellerConfigList.get(position).getId();
                oldSelection = position;
            }
        });

        WindowManager.LayoutParams attributes;
        // Kept in SetMealDialog so the confirm button can dismiss it; tapping outside or pressing
        // back also closes it.
        SetMealDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        attributes = SetMealDialog.getWindow().getAttributes();
        SetMealDialog.getWindow().setAttributes(attributes);
        SetMealDialog.setCanceledOnTouchOutside(true);
        SetMealDialog.setCancelable(true);
    }

    /**
     * 创建或升级用户开通套餐
     */
    private void createOrUpgradeSellerMember() {
        Retrofit three = RetrofitProvider.provideRetrofitInstance(0);
        SellerService service2 = three.create(SellerService.class);
        Observable<BaseBean<SellerPay>> observable = service2.createOrUpgradeSellerMember(TaskManager.getInstance().getUserKey(), memberSellerConfigId);
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<SellerPay>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerSetMealActivity.this, "请稍后", false, false).show();

                    }

                    @Override
                    public void onNext(BaseBean<SellerPay> baseBean) {

                        // Any non-success status opens the failure dialog with errorTip.
                        if (baseBean.status.equals("success")) {
                            //成功
                            if (baseBean.value != null) {
                                // Saves the mark for the success dialog, then parses foundRecordId
                                // as a long and passes it to the cashier under request code
                                // RECHARGE.
                                mark = baseBean.value.mark;
                                ActivityUtil.startActivityForResult(SellerSetMealActivity.this, VIPCashierActivity.class, Long.valueOf(baseBean.value.foundRecordId), RECHARGE);
                            }
                        } else {
                            //失败
                            showDialog(baseBean.errorTip, false);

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
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case RECHARGE:
                    //开通会员时 跳转充值页面， 支付完成后  会回调此方法
                    showDialog(mark, true);
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Builds a single-button dialog. Success shows the stored mark field rather than the errorTip
     * argument, uses the VIP tip icon and finishes the activity on OK; failure shows errorTip and
     * only closes.
     */
    private void showDialog(String errorTip, boolean isSuccess) {
        View view = getLayoutInflater().inflate(R.layout.setmeal_dialog_single_button_light_black_and_primary, null);
        ImageView dialog_img = view.findViewById(R.id.dialog_img);
        TextView content = view.findViewById(R.id.content);
        TextView btnOk = view.findViewById(R.id.ok);
        if (isSuccess) {

            dialog_img.setImageResource(R.mipmap.ic_vip_recharge_dialog_tip);
            content.setText(mark);
            btnOk.setText("确定");
        } else {
            dialog_img.setImageResource(R.mipmap.ic_dialog_tip);
            content.setText(errorTip);
            btnOk.setText("我知道了，谢谢！");
        }


        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSuccess) {
                    finish();
                }
                exitDialog.dismiss();

            }
        });
        WindowManager.LayoutParams attributes;
        exitDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        attributes = exitDialog.getWindow().getAttributes();
        exitDialog.getWindow().setAttributes(attributes);
        // Neither outside taps nor back close this dialog, so the OK button is the only way out.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
    }

    private Rongyun rongyun;

    /**
     * Holds every request subscription on this screen so they can be disposed of together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Clearing before super disposes of pending requests, so their callbacks do not touch
        // views or open dialogs after the activity is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Fetches the platform customer-service chat account used by the contact button. A non-success
     * response leaves rongyun null, so the next contact tap fetches again.
     */
    private void getSystemRongYunAccount() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service2 = retrofit.create(UserService.class);
        Observable<BaseBean> observable = service2.getSystemRongYunAccount();
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            rongyun = new Rongyun();
                            // Treats the raw value as a map and copies it onto a new Rongyun with
                            // ReflectUtil. Its id, nickname and avatar are then passed to
                            // ChatRoomKit.setUserInfoProvider.
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), rongyun);
                            ChatRoomKit.setUserInfoProvider(rongyun.eUserId, rongyun.nickName, rongyun.headImg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

}

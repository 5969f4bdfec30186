/*
 * Shows the user's ticket package screen: the remaining ticket count, the end date, and a
 * horizontal list of package configs the user can buy. onCreate reads the user log passed in and
 * picks one of three looks: no member, active member or expired member. Each look builds a fresh
 * adapter over configList, and onCreate then fills the header text and fetches the configs from
 * the server. Tapping an item changes the selection kept in selectedBeautyPigeonConfig, and the
 * buy button passes the selected id to openPsMember, which opens the cashier screen. A
 * purchase-success event from EventBus resets the expiry-warning flag in shared preferences and
 * reloads the user log to redraw the screen.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonConfig;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonUserPsLog;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.event.EventPigeonPicOpenedVipSuccess;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BeautyPigeonService;
import com.belrorel.souge.ui.pigeonPic.adapter.PigeonPicMemberItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PigeonPicMemberActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout bg;
    private View statusBar;
    private TextView name;
    private TextView status;
    private TextView num;
    private TextView unit;
    private TextView detail;
    private TextView expire;
    private TextView intro;
    private TextView btn;
    private FrameLayout infoBg;
    private ImageView back;
    private ImageView expirePic;
    private ImageView headView;
    private RecyclerView recycler;
    private PigeonPicMemberItemAdapter adapter;
    /**
     * Ticket status shown on screen. It comes first from the "data" intent extra and is later
     * replaced by userPsLogAndSave. Its photoEndTime and psMember may be null, so every view
     * choice checks them before comparing times.
     */
    private BeautyPigeonUserPsLog psLog;
    /**
     * Starts empty so the adapters built during onCreate have a list before psMemberConfig
     * replaces it with the server's configs. Adapters rebuilt later by the view setters reuse the
     * fetched list.
     */
    private List<BeautyPigeonConfig> configList = new ArrayList<>();
    /**
     * The chosen package, or null when none is chosen. It is kept in step with the defaultConfig
     * flag of list items and is read by the buy button.
     */
    private BeautyPigeonConfig selectedBeautyPigeonConfig;

    /**
     * Order matters here. initView must run before any view setter, and one of the three setters
     * always runs before psMemberConfig, so the adapter field exists when the configs arrive in
     * onNext.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_member);
        EventBus.getDefault().register(this);
        // The launching screen must pass a BeautyPigeonUserPsLog under the key "data".
        psLog = (BeautyPigeonUserPsLog) getIntent().getExtras().get("data");
        initView();
        name.setText(TaskManager.getInstance().getUser().nickName);
        RequestOptions options = new RequestOptions().optionalCircleCrop();//加载成圆形图片
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), TaskManager.getInstance().getUser().headImg, headView, options);
        // A missing end time, a missing package name or zero tickets all count as no membership.
        // Only when all three are present is the end time compared, and the comparison uses the
        // server-supplied currentTime rather than the device clock.
        if (psLog.photoEndTime == null || psLog.psMember == null || psLog.residueTicket == 0) {
            setNoMemberView();
        } else {
            // The comparison is strict, so an end time equal to currentTime already selects the
            // expired look.
            if (psLog.photoEndTime > psLog.currentTime) {
                setMemberView();
                // The stored tip date works as a one-shot flag, where zero means the warning has
                // not been shown for the current term. Example: an end time 2 days after
                // currentTime gives 172,800,000 ms, which is under 259,200,000. With a stored 0
                // the dialog appears and currentTime is saved, which suppresses it on later visits
                // until a purchase writes 0 back.
                SPUtils spUtils = new SPUtils("sougetianxia");
                long date = spUtils.getLong("pigeon_pic_member_expire_tip_date", 0L);
                // Warn once when fewer than three days remain
                if (psLog.photoEndTime - psLog.currentTime < 259200000L && date == 0L) {
                    showDialog("您的鸽照设计图券即将到期，过期后将自动失效，请尽快使用");
                    spUtils.put("pigeon_pic_member_expire_tip_date", psLog.currentTime);
                }
            } else {
                setMemberExpireView();
            }
        }
        // Runs after the view choice, so the header text reflects psLog whichever look was
        // applied.
        setView();
        psMemberConfig();
    }

    /**
     * Pairs with the register in onCreate so the event bus stops delivering to a destroyed screen.
     * It also closes any loading dialog that a pending config request left open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        StyledDialog.dismissLoading();
    }

    private void initView() {
        bg = findViewById(R.id.bg);
        statusBar = findViewById(R.id.status_bar);
        back = findViewById(R.id.back);
        detail = findViewById(R.id.detail);
        infoBg = findViewById(R.id.info_bg);
        headView = findViewById(R.id.head_view);
        name = findViewById(R.id.name);
        status = findViewById(R.id.status);
        num = findViewById(R.id.num);
        unit = findViewById(R.id.unit);
        expire = findViewById(R.id.expire);
        expirePic = findViewById(R.id.expire_pic);
        recycler = findViewById(R.id.recycler);
        intro = findViewById(R.id.intro);
        btn = findViewById(R.id.btn);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycler.setLayoutManager(mLayoutManager);
        // Adds spacing between package cards: 5dp converted to pixels, drawn in white.
        recycler.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#FFFFFF")));
        detail.setOnClickListener(this);
        back.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    /**
     * Builds a new adapter each time a look is applied. It uses the VIP item layout for active or
     * expired members and the plain layout otherwise. The new adapter wraps configList, so configs
     * already fetched reappear with their selection flags as they were.
     */
    private void setAdapter(boolean isOpen) {
        if (isOpen) {
            adapter = new PigeonPicMemberItemAdapter(configList, R.layout.item_pigeon_pic_member_vip);
        } else {
            adapter = new PigeonPicMemberItemAdapter(configList, R.layout.item_pigeon_pic_member);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With nothing selected, the tapped item becomes the selection. Tapping the
                // selected item again clears its flag and the selection, and tapping another item
                // clears every flag first. Example: with A selected, tapping B sets all flags
                // false, then selects and flags B; tapping B again sets B's flag false and the
                // selection to null.
                if (selectedBeautyPigeonConfig == null) {
                    selectedBeautyPigeonConfig = (BeautyPigeonConfig) adapter.getItem(position);
                    selectedBeautyPigeonConfig.defaultConfig = true;
                } else if (selectedBeautyPigeonConfig.id == ((BeautyPigeonConfig) adapter.getItem(position)).id) {
                    selectedBeautyPigeonConfig.defaultConfig = !selectedBeautyPigeonConfig.defaultConfig;
                    if (!selectedBeautyPigeonConfig.defaultConfig) {
                        selectedBeautyPigeonConfig = null;
                    }
                } else {
                    // Clearing every item in the adapter's data, not only the old selection, also
                    // drops flags on any other items.
                    for (BeautyPigeonConfig config : (List<BeautyPigeonConfig>) adapter.getData()) {
                        config.defaultConfig = false;
                    }
                    selectedBeautyPigeonConfig = (BeautyPigeonConfig) adapter.getItem(position);
                    selectedBeautyPigeonConfig.defaultConfig = true;
                }
                // Redraws all rows so both the newly flagged and the unflagged items update.
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);
    }

    /**
     * Fills the ticket count, the end-date line and the status label from psLog. Unlike the view
     * choice, a null psMember does not switch the expiry text. Example: with an end time set, 3
     * tickets and a null psMember, the screen shows "3", the formatted date with its suffix, and
     * the not-purchased status, because TextUtils.isEmpty treats null as empty.
     */
    private void setView() {
        num.setText(String.valueOf(psLog.residueTicket));
        if (psLog.photoEndTime == null || psLog.residueTicket == 0) {
            expire.setText("去购买>>");
            status.setText("未购买");
        } else {
            expire.setText(TimeUtils.millis2String(psLog.photoEndTime, "yyyy-MM-dd") + " 到期");
            if (TextUtils.isEmpty(psLog.psMember)) {
                status.setText("未购买");
            } else {
                status.setText(psLog.psMember);
            }
        }
    }

    /**
     * No-member look: dark text colors, the full service terms as intro text, a buy-now button,
     * the expired badge hidden and the plain item layout.
     */
    private void setNoMemberView() {
        bg.setBackgroundResource(R.mipmap.bg_pigeon_pic_top_un_open);
        infoBg.setBackgroundResource(R.mipmap.bg_pigeon_pic_info_un_open);
        name.setTextColor(Color.parseColor("#222222"));
        status.setTextColor(Color.parseColor("#999999"));
        num.setTextColor(Color.parseColor("#666666"));
        unit.setTextColor(Color.parseColor("#666666"));
        expire.setTextColor(Color.parseColor("#999999"));
        intro.setText("服务说明：\n" +
                "一、权益\n" +
                "a)艺术照设计服务权益，即搜鸽天下为用户提供的帮忙鸽照修图，设计成品艺术照等服务，包括但不限于需求沟通，艺术照设计，具体以实际提供为准。\n" +
                "b)艺术照服务分成不同等级，用户购买不同的艺术照数量服务，及可享受相等数量的艺术照设计数量服务。\n" +
                "\n" +
                "二、服务期限\n" +
                "艺术照设计服务的服务期限以用户选择并支付相关费用的期限为准，有效时间为1年，服务有效期到期后搜鸽天下将停止服务，剩余艺术照张数将失效无法使用；若在服务有效期前继续续费，剩余艺术照张数有效期将根据续费时间自动延后1年。\n" +
                "\n" +
                "三、收费\n" +
                "a)本服务是由搜鸽天下提供的收费服务，您需按照收费标准支付后，方可使用。\n" +
                "b)搜鸽天下可能会根据本服务的整体规划对收费标准等进行调整。\n" +
                "c)本服务一经开启后不可退款，请您在购买之前自信核对购买服务内容、价格和服务期限等信息。\n" +
                "\n" +
                "若您购买此项服务，及表示同意以上协议说明。\n");
        btn.setBackgroundResource(R.drawable.btn_round_corner_f35b6f_2_fb8768);
        btn.setText("立即购买");
        expirePic.setVisibility(View.GONE);
        setAdapter(false);
    }

    /**
     * Active-member look. It shares backgrounds, intro text and button with the expired look, and
     * differs only in white text and a hidden expired badge.
     */
    private void setMemberView() {
        bg.setBackgroundResource(R.mipmap.bg_pigeon_pic_top_open);
        infoBg.setBackgroundResource(R.mipmap.bg_pigeon_pic_info_open);
        name.setTextColor(Color.parseColor("#FFFFFF"));
        status.setTextColor(Color.parseColor("#FFFFFF"));
        num.setTextColor(Color.parseColor("#FFFFFF"));
        unit.setTextColor(Color.parseColor("#FFFFFF"));
        expire.setTextColor(Color.parseColor("#FFFFFF"));
        intro.setText("说明：\n" +
                "1.套餐有效期为1年，过期后图券将自动失效；\n" +
                "2.套餐开通后不支持退款；");
        btn.setBackgroundResource(R.drawable.btn_round_corner_cba068_2_e4c388);
        btn.setText("再次购买");
        expirePic.setVisibility(View.GONE);
        setAdapter(true);
    }

    /**
     * Expired-member look: the same as the active look, but with tinted text and the expired badge
     * visible.
     */
    private void setMemberExpireView() {
        bg.setBackgroundResource(R.mipmap.bg_pigeon_pic_top_open);
        infoBg.setBackgroundResource(R.mipmap.bg_pigeon_pic_info_open);
        name.setTextColor(Color.parseColor("#FFE5BB"));
        status.setTextColor(Color.parseColor("#FFE5BB"));
        num.setTextColor(Color.parseColor("#FFE5BB"));
        unit.setTextColor(Color.parseColor("#FFE5BB"));
        expire.setTextColor(Color.parseColor("#FFE5BB"));
        intro.setText("说明：\n" +
                "1.套餐有效期为1年，过期后图券将自动失效；\n" +
                "2.套餐开通后不支持退款；");
        btn.setBackgroundResource(R.drawable.btn_round_corner_cba068_2_e4c388);
        btn.setText("再次购买");
        expirePic.setVisibility(View.VISIBLE);
        setAdapter(true);
    }

    /**
     * Fetches the package configs on the io scheduler and delivers them on the main thread;
     * bindUntilEvent disposes the subscription when the screen is destroyed. A loading dialog
     * opens in onStart and is closed by onNext or onError.
     */
    public void psMemberConfig() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .psMemberConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<ArrayList<BeautyPigeonConfig>>>() {
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<BeautyPigeonConfig>> baseBean) {
                        StyledDialog.dismissLoading();
                        // Any status other than "success" keeps the current list and shows the
                        // server's error tip.
                        if (baseBean.status.equals("success")) {
                            configList = baseBean.value;
                            // The loop does not stop at the first match, so if the server flags
                            // several configs, the last one becomes the selection. With none
                            // flagged, the previous selection is left unchanged.
                            for (BeautyPigeonConfig config : configList) {
                                if (config.defaultConfig) {
                                    selectedBeautyPigeonConfig = config;
                                }
                            }
                            // The adapter gets the same list object just stored in configList, so
                            // adapters rebuilt later and this adapter share one list.
                            adapter.setNewData(baseBean.value);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(PigeonPicMemberActivity.this, "请稍后", true, false).show();
                    }
                });
    }

    /**
     * Reloads the user's ticket log and reapplies the look and header text with the same rules as
     * onCreate. It shows no loading dialog and, unlike onCreate, never shows the expiry warning.
     */
    public void userPsLogAndSave() {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .userPsLogAndSave(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<BeautyPigeonUserPsLog>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<BeautyPigeonUserPsLog> baseBean) {
                        if (baseBean.status.equals("success")) {
                            psLog = baseBean.value;
                            // A null end time, a null package name or zero tickets select the
                            // no-member view after a refresh, just as in onCreate, so both entry
                            // points pick the same view for the same data.
                            if (psLog.photoEndTime == null || psLog.psMember == null || psLog.residueTicket == 0) {
                                setNoMemberView();
                            } else {
                                if (psLog.photoEndTime > psLog.currentTime) {
                                    setMemberView();
                                } else {
                                    setMemberExpireView();
                                }
                            }
                            setView();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Sends the chosen config id together with the user key. On success, the returned record's id
     * and the pigeonPic good type are passed to CashierActivity as "id" and "name". A failure only
     * shows a toast or the network error and leaves the screen as it was.
     */
    public void openPsMember(long configId) {
        RetrofitProvider.provideRetrofitInstance(0).create(BeautyPigeonService.class)
                .openPsMember(TaskManager.getInstance().getUserKey(), configId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<FoundRecord>>() {
                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<FoundRecord> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", baseBean.value.id);
                            bundle.putSerializable("name", GoodType.pigeonPic);
                            ActivityUtil.startActivity(PigeonPicMemberActivity.this, CashierActivity.class, bundle);
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * The three ids are distinct, so the separate ifs act as a switch: details opens the
     * transaction screen, back closes the screen, and buy either asks for a package or calls
     * openPsMember with the selected id. The details and buy taps both log an analytics event
     * first, even when no package is chosen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail) {
            MobclickAgent.onEvent(this, "home_design_mypackage_details");
            ActivityUtil.startActivity(this, PigeonPicTransactionActivity.class);
        }
        if (id == R.id.back) {
            finish();
        }
        if (id == R.id.btn) {
            MobclickAgent.onEvent(this, "home_design_mypackage_buy");
            if (selectedBeautyPigeonConfig == null) {
                showToast("请选择套餐类型");
            } else {
                openPsMember(selectedBeautyPigeonConfig.id);
            }
        }
    }

    /**
     * Delivered on the main thread after a purchase succeeds elsewhere. The member look is applied
     * at once, before the refreshed log arrives, so the screen changes even if the refresh fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPigeonPicOpenedVipSuccess(EventPigeonPicOpenedVipSuccess event) {
        setMemberView();
        SPUtils spUtils = new SPUtils("sougetianxia");
        // Resetting the tip date to zero re-arms the one-time expiry warning in onCreate for the
        // new term.
        spUtils.put("pigeon_pic_member_expire_tip_date", 0L);
        userPsLogAndSave();
        showDialog("购买成功");
    }

    /**
     * Shows a centered single-button dialog with the given message. The view is inflated without a
     * parent, its text is set after the dialog is shown, and the button only dismisses the dialog.
     */
    private void showDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        TextView content = view.findViewById(R.id.content);
        TextView ok = view.findViewById(R.id.ok);
        content.setText(msg);
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
